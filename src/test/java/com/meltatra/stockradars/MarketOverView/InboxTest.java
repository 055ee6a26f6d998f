/*
 * Opens the inbox activity against a StandInServer with user 1001 signed in and checks its paging:
 * the first request fills ten rows, and scrolling to the last of them asks for the next page,
 * after which all twelve of the server's messages are listed and the last one shows its text.
 */
package com.meltatra.stockradars.MarketOverView;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Inbox.InboxMvpActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The inbox (InboxMvpActivity, as MENU_INBOX opens it): the first page, then the next one on scrolling. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        StockRadarsAPI.INSTANCE.getUserModel().setUser_id("1001");
        StockRadarsAPI.INSTANCE.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    @Test
    public void inboxShowsTheNextPageOnScrolling() {
        InboxMvpActivity inbox = Robolectric.buildActivity(InboxMvpActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rv_activity);
        // 12 messages on the server, 10 a page.
        assertTrue("first page shown", waitUntil(() -> list.getAdapter().getItemCount() == 10));
        // The timeline request is a form post; its filter field selects the user's inbox.
        assertEquals("user_inbox", server.last("/timeline/get_selected_timeline").request.form.get("filter"));

        list.measure(0, 0);
        // Measured and laid out first so the scroll has a viewport to move within.
        list.layout(0, 0, 1080, 1920);
        // Position 9 is the last row of the first page, and reaching it is what triggers the next
        // request.
        list.scrollToPosition(9);
        assertTrue("next page shown", waitUntil(() -> list.getAdapter().getItemCount() == 12));
        assertTrue(server.requests("/timeline/get_selected_timeline").stream()
                .anyMatch(e -> "1".equals(e.request.form.get("page"))));
        list.scrollToPosition(11);
        // Laid out again after the scroll so the holder at position 11 is bound and can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView last = list.findViewHolderForAdapterPosition(11).itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtData);
        assertEquals("SPETRO reached your alert price 33.75", last.getText().toString());
    }
}
