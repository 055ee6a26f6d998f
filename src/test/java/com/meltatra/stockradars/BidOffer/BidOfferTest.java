/*
 * Drives the bid/offer fragment end to end against a local server started for each test. setUp
 * signs in a fixed user, asks for the favourite lists and waits until five sub-lists have arrived,
 * so the single test can rely on that state. The test checks that the first row's five bids and
 * offers match the server's last /bidoffer/SPETRO response, and that tapping a bid starts a VIEW
 * intent carrying the symbol and price. It then checks that confirming the filled-star dialog
 * saves the first list without SPETRO, and that the empty star on a stock from another group goes
 * through the list chooser into the third list. tearDown stops the server and clears the
 * stockradars.server property.
 */
package com.meltatra.stockradars.BidOffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.AddFavDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Json;
import standin.StandInServer;

/**
 * Bid/offer (MENU_BID_OFFER → BidOfferFragment_V2) against the stand-in server: the first
 * favourite list with each stock's best bids and offers, the trade deep link from a price, the
 * removal of a symbol through its filled star, and the addition of another through its empty star
 * and the list chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class BidOfferTest {

    private StandInServer server;
    /**
     * The shared singleton, so the user, token and favourite list written to it here are what the
     * fragment under test reads.
     */
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.getUserModel().setUser_id("1001");
        api.getUserModel().setToken("tok-1001-7f3a");
        // The request is asynchronous, so the wait needs both the recorded request and a parsed
        // list with exactly five sub-radars; a half-loaded list does not pass.
        api.requestFavoriteList();
        until(() -> server.last("/favorite/list_all") != null && api.getFavList() != null
                && api.getFavList().getSubRadars().size() == 5);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        // waitUntil returns false on timeout, and the message then lists every request the server
        // saw, which shows the call that never arrived.
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void favouriteListWithBidsOffersTradeRemovalAndAdd() {
        BidOfferFragment_V2 bidOffer = new BidOfferFragment_V2();
        AppCompatActivity host = Host.fragment(bidOffer);

        ListView list = bidOffer.requireView().findViewById(R.id.recyclerView);
        final ITStockDetail spetro = api.getStockBySymbol("SPETRO");
        // Waiting for bid1 > 0 on the shared stock object ensures the bid/offer response has been
        // applied before the row is rendered, not just that the list has its three rows.
        until(() -> list.getAdapter().getCount() == 3 && server.last("/bidoffer/SPETRO") != null && spetro.getBid1() > 0);

        // The row is built fresh through getView(0, null, list), so it does not depend on the
        // ListView having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("SPETRO", text(row, R.id.bo_symbol));
        // The five bids and offers as the server sent them.
        DecimalFormat price = new DecimalFormat("#,##0.00");
        // The expected prices are read back from the "data" object of the server's own response
        // rather than written into the test, so the check follows whatever the server produced.
        Map<String, Object> queue = Json.obj(Json.obj(Json.parse(server.last("/bidoffer/SPETRO").responseText())).get("data"));
        int[] bids = {R.id.bo_bid1, R.id.bo_bid2, R.id.bo_bid3, R.id.bo_bid4, R.id.bo_bid5};
        int[] offers = {R.id.bo_offer1, R.id.bo_offer2, R.id.bo_offer3, R.id.bo_offer4, R.id.bo_offer5};
        // Levels run 1 to 5 while the id arrays are 0-based, hence level - 1: level 3 compares
        // "bid3" with bo_bid3.
        for (int level = 1; level <= 5; level++) {
            // The format gives a thousands separator and two decimals, so 1234.5 must be shown as
            // "1,234.50".
            assertEquals(price.format(Json.num(queue.get("bid" + level))), text(row, bids[level - 1]));
            assertEquals(price.format(Json.num(queue.get("offer" + level))), text(row, offers[level - 1]));
        }

        // A bid opens the broker's trade screen (Streaming, by deep link) at that price.
        row.findViewById(R.id.bo_bid1).performClick();
        // getNextStartedActivity consumes the next recorded start, so the chooser lookup later
        // sees only the starts that follow.
        Intent trade = shadowOf(host).getNextStartedActivity();
        assertNotNull(trade);
        assertEquals(Intent.ACTION_VIEW, trade.getAction());
        assertTrue(trade.getDataString(), trade.getDataString().contains("symbol=SPETRO"));
        // The price is matched in the double's default string form, so 32.75 must appear as
        // "price=32.75" in the link.
        assertTrue(trade.getDataString(), trade.getDataString().contains("price=" + spetro.getBid1()));

        // The filled star asks, and removing saves the list without the symbol.
        row.findViewById(R.id.bo_fav).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> server.last("/favorite/save_list") != null);
        // Reads the server's store directly: index 0 is the first list, which must have lost
        // SPETRO but kept KSBANK, so only the one symbol was removed.
        List<Object> saved = Json.arr(Json.obj(server.store().favorites("1001").get(0)).get("symbols"));
        assertFalse(saved.toString(), saved.contains("SPETRO"));
        assertTrue(saved.toString(), saved.contains("KSBANK"));

        // The empty star of a stock outside the lists opens the list chooser; the chosen list is saved with it.
        Spinner group = bidOffer.requireView().findViewById(R.id.spinner);
        // Linear search for the spinner entry labelled "Most Active Value"; if the label were
        // absent the loop would run past the adapter's end and getItem would throw.
        int mostActive = 0;
        while (!"Most Active Value".equals(group.getAdapter().getItem(mostActive))) {
            mostActive++;
        }
        group.setSelection(mostActive);
        // Changing the group reloads the list asynchronously, so this polls until CPOWER appears.
        until(() -> positionOf(list, "CPOWER") >= 0);
        View cpower = list.getAdapter().getView(positionOf(list, "CPOWER"), null, list);
        assertEquals("CPOWER", text(cpower, R.id.bo_symbol));
        cpower.findViewById(R.id.bo_fav).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(AddFavDialogActivity.class.getName(), chooser.getComponent().getClassName());
        // The shadow only records the chooser's start, so the test builds the activity itself from
        // the recorded intent.
        AddFavDialogActivity lists = Robolectric.buildActivity(AddFavDialogActivity.class, chooser).setup().get();
        ListView names = lists.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        // Picks row 2 of the chooser, and the final wait expects CPOWER in favourites index 2 of
        // the store.
        names.performItemClick(names.getAdapter().getView(2, null, names), 2, 2);
        assertTrue(lists.isFinishing());
        until(() -> Json.arr(Json.obj(server.store().favorites("1001").get(2)).get("symbols")).contains("CPOWER"));
    }

    /**
     * Returns the first index whose ITStockDetail symbol equals the given one, or -1 when none
     * does; the cast assumes every adapter item is an ITStockDetail.
     */
    private static int positionOf(ListView list, String symbol) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (symbol.equals(((ITStockDetail) list.getAdapter().getItem(i)).getSymbol())) {
                return i;
            }
        }
        return -1;
    }
}
