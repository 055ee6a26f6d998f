package com.meltatra.stockradars.Radars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.School.SchoolFragment;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopTrend.TopTrendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The Top Trends menu (TopTrendFragment, its first page TopTrendsView) and the Radars School menu
 * (SchoolFragment) as MainActivity shows them, signed in as the stand-in server's user 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class TopTrendAndSchoolTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.loginWithSSO("UID1001");
        until(() -> "tok-1001-7f3a".equals(api.getUserModel().getToken()) && api.isDataStockAlive());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }


    @Test
    public void topTrendsShowTheServersTrends() {
        AppCompatActivity host = Host.fragment(new TopTrendFragment());
        // The trend list is looked up on each poll because its view may be absent when the
        // fragment first shows; five trends must arrive.
        until(() -> host.findViewById(R.id.right_list) != null
                && ((RecyclerView) host.findViewById(R.id.right_list)).getAdapter().getItemCount() == 5);
        RecyclerView trends = host.findViewById(R.id.right_list);
        RecyclerView stocks = host.findViewById(R.id.rv_trends);
        // The trends come from the /social endpoint with action get_top_trend.
        assertEquals("get_top_trend", server.last("/social").request.param("action"));
        // Measure and layout create the rows so the first trend's symbol can be read.
        trends.measure(0, 0);
        trends.layout(0, 0, 1000, 3000);
        assertEquals("SPETRO", ((TextView) trends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trend_listview_symbol)).getText().toString());
        // The stock grid leaves out the last entry.
        assertEquals(4, stocks.getAdapter().getItemCount());
    }

    @Test
    public void schoolShowsItsLessonsAndBackStepsThroughThem() {
        AppCompatActivity host = Host.fragment(new SchoolFragment());
        // Host places the fragment under the tag TAG_FRAGMENT, which is how it is found here.
        SchoolFragment school = (SchoolFragment) host.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
        WebView page = host.findViewById(R.id.kelive_webview);
        String home = host.getString(R.string.radars_school_url);
        assertEquals(home, shadowOf(page).getLastLoadedUrl());
        // The WebView loads nothing here: the test keeps its history as the page would.
        shadowOf(page).pushEntryToHistory(home);

        // A lesson link opens inside the page; back returns to the lessons, then leaves.
        String lesson = home + "lesson-1";
        // Returning true means the page loads the lesson itself rather than handing it off, and
        // that load is recorded as the last URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, lesson));
        assertEquals(lesson, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory(lesson);
        // The first back steps the page's history back to the lessons and leaves the host open.
        // With no history left, the second back finishes the host.
        school.onBackPressed();
        assertEquals(home, page.getOriginalUrl());
        assertFalse(host.isFinishing());
        school.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
