/*
 * Opens the indices screen against a StandInServer with user 1001 signed in and waits for the
 * server's ten indices, six from SET and four from world markets. It then reads every laid-out row
 * as its symbol plus its last value. This checks both the names and the formatted numbers with
 * their thousands separators, along with the update date in the header.
 */
package com.meltatra.stockradars.MarketOverView;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.MarketOverView.LandingPage.Indies.IndiesActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The indices screen (IndiesActivity) lists the server's indices, SET's and the world's, with their values. */
@RunWith(RobolectricTestRunner.class)
public class IndicesTest {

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

    /** Symbol and last value of each row on screen. */
    private static List<String> rows(RecyclerView list) {
        // Exact 1080 by 5000 measure specs make the list tall enough for all ten rows to become
        // children; getChildCount counts only laid-out rows, so a shorter list would return fewer.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each entry joins the symbol and the last price with one space, so "SET Index" and
            // "1,385.25" give "SET Index 1,385.25".
            out.add(((TextView) row.findViewById(com.ai.market_anyware.scbs.R.id.symbol)).getText() + " "
                    + ((TextView) row.findViewById(R.id.lastPrice)).getText());
        }
        return out;
    }

    @Test
    public void indicesScreenListsTheServersIndices() {
        IndiesActivity indices = Robolectric.buildActivity(IndiesActivity.class).setup().get();
        RecyclerView list = indices.findViewById(R.id.rv_indices);
        // The six SET indices and the four world indices of the stand-in server.
        assertTrue("indices listed", waitUntil(() -> list.getAdapter().getItemCount() == 10));
        List<String> rows = rows(list);
        // The count is checked again on the laid-out children, because the adapter count alone
        // does not prove every row was drawn.
        assertEquals(rows.toString(), 10, rows.size());
        assertTrue(rows.toString(), rows.contains("SET Index 1,385.25"));
        assertTrue(rows.toString(), rows.contains("Dow Jones 38,714.77"));
        // Only the prefix is compared: "Last Update", two spaces, then the day.
        assertTrue(((TextView) indices.findViewById(R.id.tvDate)).getText().toString().startsWith("Last Update  15 Mar 2024"));
    }
}
