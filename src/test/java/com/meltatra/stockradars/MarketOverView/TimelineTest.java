/*
 * Drives the timeline screen against a StandInServer that is installed for the app, after an SSO
 * sign-in done in setUp. The single test builds TimelineActivity and waits for the list of the
 * fragment tagged "Timeline" to fill. It then scrolls to make the fragment ask for another page,
 * opens the filter picker and feeds the picker's result back to the timeline by hand. Every check
 * on requests goes through lastForm, which reads only the newest /timeline/get_selected_timeline
 * request, so each check describes the latest page or filter asked for.
 */
package com.meltatra.stockradars.MarketOverView;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Timeline.NewTimelineFilterActivity;
import com.meltatra.stockradars.Timeline.TimelineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The timeline screen (TimelineActivity with MarketOverViewLandingTimeLineFragment): it opens with
 * the first two pages, asks for the next page on scrolling, and a filter picked on
 * NewTimelineFilterActivity reloads it with that filter's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * A new server for each test, started in setUp and stopped in tearDown, so recorded requests
     * never carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // The server is installed before the SSO call so that the login request goes to it.
        server = StandInServer.start(0).install();
        StockRadarsAPI.INSTANCE.loginWithSSO("UID1001");
        // The token is not checked right after loginWithSSO; the test polls until the user model
        // holds the expected token, because the timeline requests below need a signed-in user.
        assertTrue(waitUntil(() -> "tok-1001-7f3a".equals(StockRadarsAPI.INSTANCE.getUserModel().getToken())));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    /**
     * server.last gives null while the path has no recorded request, so this must only be called
     * once at least one timeline request exists; otherwise reading .request fails.
     */
    private String lastForm(String field) {
        return server.last("/timeline/get_selected_timeline").request.form.get(field);
    }

    @Test
    public void timelinePagesAndFilters() {
        // setup() runs the activity through create, start and resume, so the fragment's view
        // exists for the lookup below.
        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        // The list's id comes from the com.ai.market_anyware.scbs R class, not from this app's R.
        RecyclerView list = timeline.getSupportFragmentManager().findFragmentByTag("Timeline").requireView()
                .findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        // 12 cards on the server: page 0 holds 10, page 1 the other 2.
        assertTrue("both pages shown", waitUntil(() -> list.getAdapter().getItemCount() == 12));
        // Pages count from 0, so after two pages have been loaded the newest request asked for
        // page 1.
        assertEquals("1", lastForm("page"));

        // The list is measured and laid out by hand at 1080 x 1920 px so that it has bounds;
        // without a size, scrollBy would not move it.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 400);
        assertTrue("the next page is asked", waitUntil(() -> "2".equals(lastForm("page"))));
        // Before any filter is picked, paging requests are sent with type "main".
        assertEquals("main", lastForm("type"));

        // Robolectric records the started intent instead of launching the activity, so the picker
        // is built by hand from that recorded intent.
        timeline.findViewById(com.ai.market_anyware.scbs.R.id.filterIcon).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(timeline).getNextStartedActivityForResult();
        assertEquals(NewTimelineFilterActivity.class.getName(), forResult.intent.getComponent().getClassName());
        ActivityController<NewTimelineFilterActivity> controller =
                Robolectric.buildActivity(NewTimelineFilterActivity.class, forResult.intent);
        // The caller is set before setup() so the picker sees the timeline as the activity that
        // started it for a result.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(timeline, TimelineActivity.class));
        NewTimelineFilterActivity picker = controller.setup().get();
        RecyclerView filters = picker.findViewById(R.id.rv_filters);
        // The server's five filters and the "Market Stat" entry added for the timeline.
        assertTrue("filters listed", waitUntil(() -> filters.getAdapter().getItemCount() == 6));
        // Rows exist as children only after layout, and the search below walks only those laid-out
        // children.
        filters.measure(0, 0);
        filters.layout(0, 0, 1080, 1920);
        // Only rows that fall inside the 1920 px height are children, so a News row below that
        // height would leave news null.
        RecyclerView.ViewHolder news = null;
        for (int i = 0; i < filters.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = filters.getChildViewHolder(filters.getChildAt(i));
            if ("News".equals(((TextView) holder.itemView.findViewById(R.id.filterName)).getText().toString())) {
                news = holder;
            }
        }
        // Tapping the row finishes the picker with result code 1, which is
        // Activity.RESULT_FIRST_USER.
        news.itemView.findViewById(R.id.newFilterLayout).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());

        // Delivers the picker's result intent to the timeline under the original request intent,
        // as the framework would on return.
        shadowOf(timeline).receiveResult(forResult.intent, 1, shadowOf(picker).getResultIntent());
        // The adapter can be null while the list is rebuilt, hence the null check; 5 is the count
        // of NEWS cards the timeline must show.
        assertTrue("the filter's cards shown", waitUntil(() -> "NEWS".equals(lastForm("filter"))
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 5));
        // The first recorded request with filter NEWS must ask for page 0: a new filter restarts
        // paging instead of going on from page 2.
        assertEquals("0", server.requests("/timeline/get_selected_timeline").stream()
                .filter(e -> "NEWS".equals(e.request.form.get("filter"))).findFirst().get().request.form.get("page"));
    }
}
