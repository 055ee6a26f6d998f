/*
 * Opens NewQuoteActivity through PageNavigator and checks its tabs against a StandInServer. The
 * tests cover a stock's head price and insight tab, the sort switch on the volume analysis screen,
 * the tabs a warrant and an index get, and the timeline tab. open takes the intent PageNavigator
 * starts and builds the activity from it, so each test runs the activity as the app launches it.
 * setUp logs in and waits until the data-stock file has been fetched and the stock map rebuilt.
 * The rebuild is detected when getStockBySymbol returns a different SPETRO object than before the
 * login.
 */
package com.meltatra.stockradars.QuoteV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Wait;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.Quote.QuoteVolumeByPrice.VolumeAnalysisActivity;
import com.meltatra.stockradars.QuoteV2.Insight.InsightStockList.InsightStockListFragment;
import com.meltatra.stockradars.QuoteV2.RealTime.IndexRealtimeFragment;
import com.meltatra.stockradars.QuoteWDW.Insight.WDWInsightFragment;
import com.meltatra.stockradars.QuoteWDW.Realtime.WDWRealTimeFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The quote (NewQuoteActivity as PageNavigator.gotoQuoteActivity opens it) against the stand-in
 * server: the head shows the server's price, and the insight tab's sections show the server's
 * figures.
 */
@RunWith(RobolectricTestRunner.class)
public class NewQuoteActivityTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        // Kept for an identity comparison: the rebuild replaces the stock object, so a different
        // reference shows the new map is in place.
        ITStockDetail before = api.getStockBySymbol("SPETRO");
        api.loginWithSSO("UID1001");
        // the session's data-stock file rebuilds the stock map when it arrives: let it land first
        until(() -> server.last("/stocksymbol/datastock.txt") != null && api.getStockBySymbol("SPETRO") != before);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        // On failure, the message lists the server's recorded requests.
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    private NewQuoteActivity open(String symbol) {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the activity from the application context; Robolectric records the intent instead
        // of launching it.
        PageNavigator.INSTANCE.gotoQuoteActivity(app, symbol);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NewQuoteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewQuoteActivity.class, intent).setup().get();
    }

    /** Whether a TextView under root shows the text. */
    private static boolean shows(View root, String value) {
        if (root instanceof TextView) {
            return value.equals(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                if (shows(((ViewGroup) root).getChildAt(k), value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that point.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void stockQuoteShowsServersPriceAndInsightFigures() {
        // Sets the SPETRO price the server serves before the quote opens, so the head must show
        // 35.50 rather than the 34.25 seen in the volume test.
        server.setPrice("SPETRO", 35.50);
        NewQuoteActivity quote = open("SPETRO");
        TextView price = quote.findViewById(R.id.headview).findViewById(com.ai.market_anyware.scbs.R.id.price);
        until(() -> "35.50".equals(price.getText().toString()));

        // The insight tab: ratios, business, quarters, cash flow and management from the server.
        quote.findViewById(R.id.radioFundamental).performClick();
        View insight = quote.findViewById(R.id.fundamental_container);
        assertEquals(View.VISIBLE, insight.getVisibility());
        // Each section loads separately, so each one gets its own wait.
        until(() -> "12.02".equals(text(insight, R.id.txtPE)));
        until(() -> text(insight, R.id.business_txt).startsWith("Siam Petro Energy refines crude oil"));
        ViewGroup quarters = insight.findViewById(R.id.company_profile_quarter).findViewById(R.id.insight_rows);
        // The quarter section must show four rows, the first for Q1/2023.
        until(() -> quarters.getChildCount() == 4);
        assertTrue(((TextView) quarters.getChildAt(0)).getText().toString().startsWith("Q1/2023"));
        ViewGroup cashFlow = insight.findViewById(R.id.company_profile_cashflow).findViewById(R.id.insight_rows);
        // The cash-flow section must show five rows, the last starting with 2023 operating
        // figures.
        until(() -> cashFlow.getChildCount() == 5);
        assertTrue(((TextView) cashFlow.getChildAt(4)).getText().toString().startsWith("2023  Operating "));
        until(() -> shows(insight.findViewById(R.id.company_profile_management), "Mr. Somboon Thanakit"));

        // A document line downloads the PDF and hands it to a viewer through the app's provider.
        View business = insight.findViewById(R.id.txtDocBusiness);
        // The document line becomes visible only after the data arrives, so the test waits for it
        // before clicking.
        until(() -> business.getVisibility() == View.VISIBLE);
        business.performClick();
        // The download runs before the viewer starts, so the test peeks until an activity is
        // started and only then takes it.
        until(() -> shadowOf(quote).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(quote).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // A content URI carrying the read-grant flag lets another app's viewer open the downloaded
        // file.
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void volumeAnalysisKeepsTheSwitchedOrderWhenNewRowsArrive() {
        NewQuoteActivity quote = open("SPETRO");
        TextView price = quote.findViewById(R.id.headview).findViewById(com.ai.market_anyware.scbs.R.id.price);
        until(() -> "34.25".equals(price.getText().toString()));
        // The setting link of the realtime analysis section opens VolumeAnalysisActivity.
        quote.findViewById(R.id.realtime_analysis_container).findViewById(com.ai.market_anyware.scbs.R.id.txtSetting).performClick();
        Intent intent = shadowOf(quote).getNextStartedActivity();
        assertEquals(VolumeAnalysisActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VolumeAnalysisActivity> analysis = Robolectric.buildActivity(VolumeAnalysisActivity.class, intent).setup();
        HorizontalBarChart chart = analysis.get().findViewById(R.id.barChart);

        // The rows come highest price first; the switch puts the lowest first.
        until(() -> chart.getData() != null && "34.50".equals(chart.getXAxis().getFormattedLabel(0)));
        ((Switch) analysis.get().findViewById(R.id.switchVolumeAnalysis)).setChecked(true);
        // The switch re-sorts at once, so 33.50, the lowest price, is first without any wait.
        assertEquals("33.50", chart.getXAxis().getFormattedLabel(0));

        // Coming back to the screen pulls the rows again, and they keep the switch's order.
        Object shown = chart.getData();
        // Pause then resume pulls the rows again. Waiting for a new data reference proves the
        // reload happened before the order is checked.
        analysis.pause().resume();
        until(() -> chart.getData() != shown);
        assertEquals("33.50", chart.getXAxis().getFormattedLabel(0));
    }

    @Test
    public void warrantAndIndexOpenTheirOwnTabs() {
        // A warrant: the WDW realtime and insight pages, the terms from the server's quote.
        NewQuoteActivity warrant = open("DIGI88-W2");
        // A warrant symbol gets the WDW fragments in both containers.
        assertTrue(fragmentIn(warrant, R.id.realtime_container) instanceof WDWRealTimeFragment);
        assertTrue(fragmentIn(warrant, R.id.fundamental_container) instanceof WDWInsightFragment);
        warrant.findViewById(R.id.radioFundamental).performClick();
        View wdw = warrant.findViewById(R.id.fundamental_container);
        // Values 02 and 05 come from the server's quote for the warrant, and both must show before
        // the test goes on.
        until(() -> "DIGI88".equals(text(wdw, R.id.txtValue02)) && "3.00".equals(text(wdw, R.id.txtValue05)));

        // An index: the index realtime page, and the insight tab lists its member stocks.
        NewQuoteActivity index = open(".SET50");
        assertTrue(fragmentIn(index, R.id.realtime_container) instanceof IndexRealtimeFragment);
        assertTrue(fragmentIn(index, R.id.fundamental_container) instanceof InsightStockListFragment);
        // For an index, the fundamental radio carries the INSIGHT_STOCK label.
        assertEquals(index.getString(R.string.INSIGHT_STOCK), text(index.getWindow().getDecorView(), R.id.radioFundamental));
        index.findViewById(R.id.radioFundamental).performClick();
        RecyclerView stocks = index.findViewById(R.id.fundamental_container).findViewById(R.id.rv_stockList);
        // The index must list five member stocks.
        until(() -> stocks.getAdapter().getItemCount() == 5);
        // Zero measure specs are unspecified; measuring and then laying out attaches the rows so
        // shows can find their text.
        stocks.measure(0, 0);
        stocks.layout(0, 0, 1080, 1920);
        assertTrue(shows(stocks, "SPETRO"));
        assertTrue(shows(stocks, "LANRT"));
    }

    @Test
    public void timelineTabListsTheSymbolsCardsAndItsUpcomingEvents() {
        NewQuoteActivity quote = open("SPETRO");
        quote.findViewById(R.id.radioTimeLine).performClick();
        RecyclerView cards = quote.findViewById(R.id.timeline_container).findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        // Measures and lays out on every poll, because cards arrive over time and shows sees only
        // laid-out rows. The 20000 height leaves room for every card.
        until(() -> {
            cards.measure(0, 0);
            cards.layout(0, 0, 1080, 20000);
            // A card headline, an amount line and the meeting event must all be shown.
            return shows(cards, "SPETRO reports higher refining margin for Q4") && shows(cards, "0.8500 บาท/หุ้น")
                    && shows(cards, "Annual general meeting");
        });
        // The upcoming-event heading must be present once the events are shown.
        assertTrue(shows(cards, quote.getString(R.string.UPCOMING_EVENT)));
    }

    private static Fragment fragmentIn(NewQuoteActivity quote, int containerId) {
        // Returns whatever fragment the activity's fragment manager holds in that container, or
        // null.
        return quote.getSupportFragmentManager().findFragmentById(containerId);
    }
}
