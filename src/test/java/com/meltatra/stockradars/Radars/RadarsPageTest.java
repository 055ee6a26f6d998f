package com.meltatra.stockradars.Radars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.Controller.RadarsFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment.RadarsPageFragment;
import com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage.SubRadarsPageActivity;
import com.meltatra.stockradars.Radars.SignalDetail.SignalDetailActivity;
import com.meltatra.stockradars.Radars.SettingRangeRadarsActivity;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The radars page (menu StockRadars / Radars → RadarsPageFragment, as MainActivity shows it)
 * against the stand-in server, signed in as its user 1001 (Thailand): the server's radar groups
 * and radars as cards; a radar opens the store for an unpaid user and, for a user who sees every
 * radar, its signals (SubRadarsPageActivity) and a signal its stocks (SignalDetailActivity); a
 * like on a signal is sent to the server; a radar opened from a menu title (Controller.RadarsFragment);
 * a signal's range setting (SettingRangeRadarsActivity) rearranges its stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarsPageTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;
    /**
     * The real-time user type found before the test, put back in tearDown.
     */
    private String userType;

    @Before
    public void setUp() {
        userType = api.getUserType();
        server = StandInServer.start(0).install();
        api.loginWithSSO("UID1001");
        // Waiting for user 1001's token and live stock data keeps the page from loading before the
        // sign-in completes.
        until(() -> "tok-1001-7f3a".equals(api.getUserModel().getToken()) && api.isDataStockAlive());
    }

    @After
    public void tearDown() {
        api.setUserRealTime(userType);
        // The range settings as SubRadarsPageActivity resets them.
        api.setIsRangeRadarsSetting(false);
        api.setSortRangeRadars("");
        api.setArrangeRangeRadars("");
        api.setDateRangeRadars("1");
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /** A menu screen as MainActivity shows it: the fragment in R.id.container under TAG_FRAGMENT. */

    private RecyclerView openPage() {
        RecyclerView cards = Host.fragment(new RadarsPageFragment()).findViewById(R.id.recyclerView_editor);
        // Four groups arrive from the server. The 1000 by 5000 layout that follows turns the cards
        // into child views that the helpers can read.
        until(() -> cards.getAdapter().getItemCount() == 4);
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 5000);
        return cards;
    }

    /** "Group: radar, radar" for each card shown. */
    private static List<String> cardTexts(RecyclerView cards) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            LinearLayout rows = card.findViewById(R.id.layout_card_radars);
            // Only laid-out children are read. For Technical with rows Breakout and Volume the
            // text is "Technical: Breakout, Volume": the first row follows a space and the others
            // follow commas.
            StringBuilder text = new StringBuilder(((TextView) card.findViewById(R.id.txt_card_name)).getText() + ":");
            for (int j = 0; j < rows.getChildCount(); j++) {
                text.append(j == 0 ? " " : ", ").append(((TextView) rows.getChildAt(j).findViewById(R.id.servicename)).getText());
            }
            out.add(text.toString());
        }
        return out;
    }

    private static View radarRow(RecyclerView cards, String name) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            LinearLayout rows = cards.getChildAt(i).findViewById(R.id.layout_card_radars);
            for (int j = 0; j < rows.getChildCount(); j++) {
                // Names must match exactly, and the first matching row across the cards is
                // returned.
                if (((TextView) rows.getChildAt(j).findViewById(R.id.servicename)).getText().toString().equals(name)) {
                    return rows.getChildAt(j);
                }
            }
        }
        // The failure lists every card's text so a missing or renamed radar shows up.
        throw new AssertionError("no radar " + name + " in " + cardTexts(cards));
    }

    private static List<String> gridSymbols(GridView grid) {
        List<String> out = new ArrayList<String>();
        // A grid with no adapter yet reads as empty, which lets callers poll it.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((ITStockDetail) grid.getAdapter().getItem(i)).getSymbol());
        }
        return out;
    }

    @Test
    public void pageListsTheServersRadarsAndAnUnpaidTapOpensTheStore() {
        // The type the store's user_type answer ("eod") sets after a StockRadars sign-in.
        api.setUserRealTime("eod");
        RecyclerView cards = openPage();
        List<String> texts = cardTexts(cards);
        assertTrue(texts.toString(), texts.contains("Technical: Breakout, Volume"));
        assertTrue(texts.toString(), texts.contains("Fundamental: Value"));
        assertTrue(texts.toString(), texts.contains("Special: Insider"));

        // With the "eod" type a radar tap goes to the store instead of its signals.
        radarRow(cards, "Breakout").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewRadarStoreActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRadarShowsItsSignalsAndASignalItsStocks() {
        // As the SCBS sign-in sets it on opening the main screen: every radar opens.
        api.setUserRealTime("realtime");
        RecyclerView cards = openPage();
        radarRow(cards, "Breakout").performClick();
        Intent toRadar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubRadarsPageActivity.class.getName(), toRadar.getComponent().getClassName());

        // Built from the started intent, so the radar's extras reach SubRadarsPageActivity as the
        // click set them.
        SubRadarsPageActivity radar = Robolectric.buildActivity(SubRadarsPageActivity.class, toRadar).setup().get();
        RecyclerView signals = radar.findViewById(R.id.rv_subradars);
        // Both the count request for radar 10 and the two signal rows must be in before the rows
        // are read.
        until(() -> server.last("/radars/count_radars/10") != null && signals.getAdapter().getItemCount() == 2);
        signals.measure(0, 0);
        signals.layout(0, 0, 1000, 3000);
        View first = signals.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Breakout 20 days", ((TextView) first.findViewById(R.id.servicename)).getText().toString());
        // The stock count fills in after the row text, so it is waited for separately.
        until(() -> "3".equals(((TextView) signals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.count)).getText().toString()));

        signals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sub_radars_layout).performClick();
        Intent toSignal = shadowOf(radar).getNextStartedActivity();
        SignalDetailActivity signal = Robolectric.buildActivity(SignalDetailActivity.class, toSignal).setup().get();
        // The grid's id comes from the com.ai.market_anyware.scbs R class, not this app's R.
        GridView grid = signal.findViewById(com.ai.market_anyware.scbs.R.id.gridView);
        until(() -> gridSymbols(grid).size() == 3);
        // The grid keeps the server's order of stocks, and the signal's title carries over as the
        // header.
        assertEquals(Arrays.asList("SPETRO", "MEKTEL", "DIGI88"), gridSymbols(grid));
        assertEquals("Breakout 20 days", ((TextView) signal.findViewById(R.id.txtHead)).getText().toString());
    }

    /** Signal 205 as SubRadarsPageActivity opens it. */
    private static Intent volumeSpike() {
        // ServiceId goes as a string extra and StockCount as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignalDetailActivity.class);
        intent.putExtra("ServiceName", "Volume spike");
        intent.putExtra("ServiceDesc", "Volume three times the 5-day average");
        intent.putExtra("ServiceId", "205");
        intent.putExtra("StockCount", 3);
        return intent;
    }

    @Test
    public void aLikeIsSentToTheServer() {
        // The controller is kept so the activity can be paused after the like.
        ActivityController<SignalDetailActivity> controller = Robolectric.buildActivity(SignalDetailActivity.class, volumeSpike()).setup();
        SignalDetailActivity signal = controller.get();
        TextView likes = signal.findViewById(R.id.txtLike);
        until(() -> "64".equals(likes.getText().toString()));

        signal.findViewById(R.id.like_layout).performClick();
        // The count goes from 64 to 65 on the screen at once, before any reply. The like request,
        // with react=like, is only looked for after the pause.
        assertEquals("65", likes.getText().toString());
        controller.pause();
        until(() -> server.last("/radars/like/205") != null);
        assertEquals("like", server.last("/radars/like/205").request.param("react"));
    }

    @Test
    public void aRadarFromAMenuTitleListsItsSignals() {
        // MainActivity's radar branch: the title as RADAR_NAME, the count given with it as the index.
        RadarsFragment radar = new RadarsFragment();
        Bundle args = new Bundle();
        args.putString("RADAR_NAME", "Value");
        args.putInt("ARG_RADAR_INDEX", 0);
        // The name Value with index 0 selects the Value radar, whose first signal is Low P/E.
        radar.setArguments(args);
        AppCompatActivity host = Host.fragment(radar);
        RecyclerView signals = host.findViewById(R.id.rv_radars);
        until(() -> signals.getAdapter().getItemCount() == 2);
        signals.measure(0, 0);
        signals.layout(0, 0, 1000, 3000);
        View first = signals.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Low P/E", ((TextView) first.findViewById(R.id.servicename)).getText().toString());
        assertEquals("Value", ((TextView) host.findViewById(R.id.txt_radars_name)).getText().toString());

        first.findViewById(R.id.sub_radars_layout).performClick();
        Intent toSignal = shadowOf(host).getNextStartedActivity();
        assertEquals(SignalDetailActivity.class.getName(), toSignal.getComponent().getClassName());
        // The signal id travels as a string extra, here "301".
        assertEquals("301", toSignal.getStringExtra("ServiceId"));
    }

    @Test
    public void theRangeSettingRearrangesASignalsStocks() {
        ActivityController<SignalDetailActivity> detail = Robolectric.buildActivity(SignalDetailActivity.class, volumeSpike()).setup();
        GridView grid = detail.get().findViewById(com.ai.market_anyware.scbs.R.id.gridView);
        until(() -> gridSymbols(grid).size() == 3);
        // This first order is the reverse of the one expected after the range setting.
        assertEquals(Arrays.asList("DIGI88", "NBANK", "SPETRO"), gridSymbols(grid));

        // The info icon opens the radar's description and range setting.
        detail.get().findViewById(com.ai.market_anyware.scbs.R.id.info_radars).performClick();
        Intent toRange = shadowOf(detail.get()).getNextStartedActivity();
        // The signal is paused while the setting screen is in front and resumed only after that
        // screen is destroyed, so its resume reloads the stocks.
        detail.pause();
        ActivityController<SettingRangeRadarsActivity> range = Robolectric.buildActivity(SettingRangeRadarsActivity.class, toRange).setup();
        TextView desc = range.get().findViewById(R.id.info_des);
        until(() -> desc.getText().toString().startsWith("Stocks trading at least three times"));

        // Together these choices ask for sorting by value in descending order, as the form sent to
        // the server confirms below.
        range.get().findViewById(R.id.range_radars_segmented_1).performClick();
        range.get().findViewById(R.id.range_radars_arrange_radio2).performClick();
        range.get().findViewById(R.id.range_radars_sort_radio1).performClick();
        range.get().onBackPressed();
        range.pause().stop().destroy();

        // Back on the signal, its stocks come again by value, highest first.
        detail.resume();
        until(() -> gridSymbols(grid).equals(Arrays.asList("SPETRO", "NBANK", "DIGI88")));
        // The request form for signal 205 carries sort=value and order=d.
        assertEquals("value", server.last("/symbol_in_radars_between/205").request.form.get("sort"));
        assertEquals("d", server.last("/symbol_in_radars_between/205").request.form.get("order"));
    }
}
