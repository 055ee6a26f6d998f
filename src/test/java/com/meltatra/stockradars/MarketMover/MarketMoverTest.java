/*
 * Exercises the two market mover fragments inside a Host against a StandInServer, with the API
 * singleton signed in as user 1001 before each test. The tests compare the RecyclerView's rows,
 * read one by one by shown, with the server's last answer, parsed by served, so each list must
 * match the server's order exactly. Spinner positions switch the list: position 2 loads the
 * /most/MG list, and positions 5 and 6 are favourite entries backed by the favourite lists the API
 * fetched beforehand.
 */
package com.meltatra.stockradars.MarketMover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.MarketMover.MVP.MVPMarketMoverFragment;
import com.meltatra.stockradars.MarketMover.SR.SRMarketMoverFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Json;
import standin.StandInServer;

/**
 * The market mover (MENU_MARKET_MOVER → MVPMarketMoverFragment; SRMarketMoverFragment is the
 * older form MainActivity also builds) against the stand-in server: the first list is the most
 * active by value, another market list and a favourite list chosen in the spinner; each shows the
 * server's stocks in the server's order.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMoverTest {

    private StandInServer server;
    /**
     * The same singleton the fragments read, so setting its user here signs every request they
     * make.
     */
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.getUserModel().setUser_id("1001");
        api.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    /**
     * Polls through Wait.waitUntil and, on timeout, fails with every request the server saw, which
     * shows what the screen asked for.
     */
    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }


    /** The symbols of the rows, top to bottom. */
    private static List<String> shown(RecyclerView list) {
        // measure(0, 0) measures without bounds, and the tall layout gives every row room, so
        // findViewHolderForAdapterPosition finds a holder for each position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row with no bound holder yields an empty string, so the list cannot equal the
            // served one until every row is laid out.
            symbols.add(row == null ? "" : ((TextView) row.itemView
                    .findViewById(com.ai.market_anyware.scbs.R.id.symbol)).getText().toString());
        }
        return symbols;
    }

    /** The symbols of the server's latest answer to a list request, in its order. */
    private List<String> served(String path) {
        List<String> symbols = new ArrayList<>();
        StandInServer.Exchange answer = server.last(path);
        if (answer != null) {
            // The body is a JSON object whose data array holds one object per quote; each symbol
            // field is taken in order. A path with no answer gives an empty list, which the waits
            // below reject by checking isEmpty first.
            for (Object quote : Json.arr(Json.obj(Json.parse(answer.responseText())).get("data"))) {
                symbols.add(Json.str(Json.obj(quote).get("symbol")));
            }
        }
        return symbols;
    }

    @Test
    public void mvpMoverShowsEachListInTheServersOrder() {
        api.requestFavoriteList();
        // The favourite lists must be in the API before the fragment is built; the wait requires
        // all five of user 1001's lists.
        until(() -> api.getFavList() != null && api.getFavList().getSubRadars().size() == 5);

        MVPMarketMoverFragment mover = new MVPMarketMoverFragment();
        Host.fragment(mover);
        RecyclerView list = mover.requireView().findViewById(R.id.recyclerView);
        // The first list shown is the /most/MA answer; the isEmpty check stops two empty lists
        // from matching before the server has replied.
        until(() -> !served("/most/MA").isEmpty() && shown(list).equals(served("/most/MA")));
        assertTrue(served("/most/MA").size() > 1);

        Spinner spinner = mover.requireView().findViewById(R.id.spinner);
        spinner.setSelection(2);
        until(() -> !served("/most/MG").isEmpty() && shown(list).equals(served("/most/MG")));
        // The MG list must differ from the MA list, or the previous wait could have passed on
        // stale rows.
        assertTrue(!served("/most/MG").equals(served("/most/MA")));

        // Favourite 2, as the server holds it.
        spinner.setSelection(6);
        // Reads the user's second favourite (index 1) straight from the server's store and checks
        // its two symbols, so the screen is compared with the server's data rather than with a
        // list held by the test.
        List<Object> favourite2 = Json.arr(Json.obj(server.store().favorites("1001").get(1)).get("symbols"));
        assertEquals(Arrays.asList("LANRT", "RICEF"), favourite2);
        until(() -> shown(list).equals(favourite2));
    }

    @Test
    public void aFavouriteEntryWithoutItsListShowsNoStocks() {
        // 2001 has no favourite lists, so the spinner keeps its placeholder entries.
        api.getUserModel().setUser_id("2001");
        api.getUserModel().setToken("tok-2001-aa01");
        api.requestFavoriteList();
        // Waiting for the list_all request as well as a non-null favourite list ensures the empty
        // result came from the server.
        until(() -> api.getFavList() != null && server.last("/favorite/list_all") != null);
        assertEquals(0, api.getFavList().getSubRadars().size());

        MVPMarketMoverFragment mover = new MVPMarketMoverFragment();
        Host.fragment(mover);
        RecyclerView list = mover.requireView().findViewById(R.id.recyclerView);
        until(() -> !served("/most/MA").isEmpty() && shown(list).equals(served("/most/MA")));

        Spinner spinner = mover.requireView().findViewById(R.id.spinner);
        // With no lists behind it, position 5 keeps the placeholder text Favorite 1.
        assertEquals("Favorite 1", spinner.getAdapter().getItem(5));
        spinner.setSelection(5);
        // Choosing a favourite entry with no list behind it must empty the list rather than leave
        // the previous rows.
        until(() -> shown(list).isEmpty());
    }

    @Test
    public void srMoverShowsTheMostActive() {
        SRMarketMoverFragment mover = new SRMarketMoverFragment();
        Host.fragment(mover);
        RecyclerView list = mover.requireView().findViewById(R.id.recyclerView);
        // Only checks that rows appear and that the MA list was requested; the order is not
        // compared for this fragment.
        until(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.last("/most/MA") != null);
    }
}
