/*
 * Runs the shareholder search activity under Robolectric against a local StandInServer, with a
 * signed-in user set on StockRadarsAPI before the test and the server stopped after it. The test
 * types two characters and lets the main looper idle well past the search delay. It then types a
 * third character and waits until the list adapter holds two results. Finally it checks the first
 * match, that the search endpoint was called exactly once, and that the request's q parameter
 * carried the three-character text.
 */
package com.meltatra.stockradars.TopShareholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.Shareholder;
import com.meltatra.stockradars.TopShareholders.Search.ShareholderSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The shareholder search screen against the stand-in server: fewer than three characters ask
 * nothing; three are searched after the pause and the matches listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareholderSearchTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server on port 0, so a free port is picked; tearDown stops it and
        // clears the stockradars.server property.
        server = StandInServer.start(0).install();
        // The search runs as user 1001, with a session token set on the shared user model.
        StockRadarsAPI.INSTANCE.getUserModel().setUser_id("1001");
        StockRadarsAPI.INSTANCE.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        // On timeout the failure message lists every request the server received, which shows
        // whether a search was sent at all.
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    @Test
    public void fewerThanThreeCharactersSearchNothing() {
        ShareholderSearchActivity search = Robolectric.buildActivity(ShareholderSearchActivity.class).setup().get();
        EditText text = search.findViewById(R.id.autocomplete_search);
        ListView list = search.findViewById(R.id.autocomplete_list);

        text.setText("th");
        // Well past the pause before a search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        text.setText("tha");
        // The adapter can be null until the first results arrive, so it is checked before its
        // count is read.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Somboon Thanakit", ((Shareholder) list.getAdapter().getItem(0)).getName());
        // Only the three characters were asked for.
        assertEquals(1, server.requests("/topshareholder/v6.0/search").size());
        // The q query parameter of the latest search request holds the typed text as entered.
        assertEquals("tha", server.last("/topshareholder/v6.0/search").request.query.get("q"));
    }
}
