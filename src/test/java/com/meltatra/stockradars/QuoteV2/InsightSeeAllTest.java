/*
 * Hosts the management and major-shareholder insight fragments one above the other in a plain
 * AppCompatActivity. The test checks that each section's see-more link starts its full-list
 * activity with the server's data. setUp signs in user 1001, waits for the data-stock data to
 * include SPETRO, marks the user realtime and sets SPETRO as the showing symbol. tearDown puts the
 * user back to eod, because the user model is shared through StockRadarsAPI.INSTANCE. Each started
 * activity is taken from the host's shadow and built from that intent, so the screen runs with
 * exactly what the section passed.
 */
package com.meltatra.stockradars.QuoteV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity;
import com.meltatra.stockradars.QuoteV2.Insight.InsightMajorFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightManagement.InsightManagementMvpFragment;
import com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder.MajorShareholderRankingActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Json;
import standin.StandInServer;

/**
 * The "see all" screens of the insight sections for a paying user: the management section opens
 * InsightDetailActivity with the server's whole list, the major-shareholder section opens
 * MajorShareholderRankingActivity with one tab per book closing of the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightSeeAllTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.loginWithSSO("UID1001");
        // The stock data must be alive and must contain SPETRO before the sections are asked for
        // that symbol.
        until(() -> api.isDataStockAlive() && api.checkIsFoundSymbolFromDataStockZip("SPETRO"));
        api.getUserModel().setIsRealtimeUser("realtime");
        api.setIsShowingSymbol("SPETRO");
    }

    @After
    public void tearDown() {
        // Resets the flag on the shared user model so later tests see eod again.
        api.getUserModel().setIsRealtimeUser("eod");
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /** Whether a TextView under root shows the text. */
    private static boolean shows(View root, String value) {
        // Searches the view tree depth-first for an exact text match. Only views already attached
        // as children are searched, so RecyclerView rows must be laid out first.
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

    private static void layOut(View view) {
        // Measures and lays out at a fixed 1080 x 1920, so a RecyclerView creates and binds the
        // rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void sectionsOpenTheirFullListsFromTheServer() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup runs onCreate.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        LinearLayout page = new LinearLayout(host);
        page.setOrientation(LinearLayout.VERTICAL);
        // Each fragment goes into a FrameLayout given the section's own id, so the replace calls
        // below find their containers.
        page.addView(frame(host, R.id.company_profile_management));
        page.addView(frame(host, R.id.company_profile_major));
        host.setContentView(page);
        InsightManagementMvpFragment management = InsightManagementMvpFragment.Companion.newInstance("SPETRO");
        InsightMajorFragment major = new InsightMajorFragment();
        // commitNow attaches both fragments at once, so their views exist when the waits start.
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.company_profile_management, management)
                .replace(R.id.company_profile_major, major).commitNow();

        // Management: see all lists every person the server names.
        until(() -> shows(management.requireView(), "Mr. Somboon Thanakit"));
        management.requireView().findViewById(R.id.management_seemore_txt).performClick();
        // Robolectric records the started activity instead of launching it; the test builds it
        // from this intent.
        Intent all = shadowOf(host).getNextStartedActivity();
        assertNotNull(all);
        assertEquals(InsightDetailActivity.class.getName(), all.getComponent().getClassName());
        InsightDetailActivity detail = Robolectric.buildActivity(InsightDetailActivity.class, all).setup().get();
        RecyclerView rows = detail.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        // The detail list holds three people, while the test checks only one name.
        assertEquals(3, rows.getAdapter().getItemCount());
        layOut(rows);
        assertTrue(shows(rows, "Ms. Arunee Phromma"));

        // Major shareholders: one tab per book closing, the newest listing its holders.
        until(() -> server.last("/major_shareholder/SPETRO") != null && InsightMajorFragment.getMajorShareHolderModel() != null);
        // The response's data array has one entry per book closing, and each entry is an array of
        // holder rows; the first entry is treated as the newest.
        List<Object> closings = Json.arr(Json.obj(Json.parse(server.last("/major_shareholder/SPETRO").responseText())).get("data"));
        major.requireView().findViewById(R.id.major_seemore_txt).performClick();
        Intent ranking = shadowOf(host).getNextStartedActivity();
        assertNotNull(ranking);
        assertEquals(MajorShareholderRankingActivity.class.getName(), ranking.getComponent().getClassName());
        MajorShareholderRankingActivity rankingScreen = Robolectric.buildActivity(MajorShareholderRankingActivity.class, ranking).setup().get();
        ViewPager pager = rankingScreen.findViewById(R.id.container);
        // The pager must have one page per book closing.
        assertEquals(closings.size(), pager.getAdapter().getCount());
        List<Object> newest = Json.arr(closings.get(0));
        TabLayout tabs = rankingScreen.findViewById(R.id.tabs);
        // The first tab's title is the D_BOOKCLOSED value of the newest closing's first row.
        assertEquals(Json.str(Json.obj(newest.get(0)).get("D_BOOKCLOSED")), tabs.getTabAt(0).getText().toString());
        // Idles the main looper so the pager creates its first page before that page's list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView holders = pager.getChildAt(0).findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        // The newest page must list as many holders as that closing has rows.
        until(() -> holders.getAdapter() != null && holders.getAdapter().getItemCount() == newest.size());
    }

    private static View frame(AppCompatActivity host, int id) {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(host);
        frame.setId(id);
        return frame;
    }
}
