/*
 * Checks that TickerWithoutPortFragment lists trades pushed over the realtime stream. The session
 * is preset as user 1001, the fragment is hosted through Host.fragment, and api.connectSocket
 * opens the stream. Once the server reports exactly one open stream, the test pushes trades built
 * by trade() and one quote change. It then reads the rows back through the ListView's adapter.
 * Teardown closes the socket before stopping the server.
 */
package com.meltatra.stockradars.Ticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Ticker.SR.TickerWithoutPortFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The ticker (this build's TickerWithoutPortFragment, as MainActivity shows it for MENU_TICKER):
 * trades the stand-in server sends on the realtime event stream appear as rows, newest
 * highlighted; quote changes without a trade add no row.
 */
@RunWith(RobolectricTestRunner.class)
public class TickerTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.getUserModel().setUser_id("1001");
        api.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        api.closeSocketCompletely();
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /**
     * Builds one trade message in insertion order. Time and change are fixed because only the
     * symbol and price are checked.
     */
    private static Map<String, Object> trade(String symbol, String side, double price, double volume) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("symbol", symbol);
        t.put("time", "103015");
        t.put("side", side);
        t.put("price", price);
        t.put("volume", volume);
        t.put("change", 0.1);
        return t;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tradesOfTheEventStreamFillTheTicker() {
        TickerWithoutPortFragment ticker = new TickerWithoutPortFragment();
        AppCompatActivity host = Host.fragment(ticker);

        api.connectSocket();
        // Waiting for exactly one open stream means the pushes below go out only after the client
        // is listening.
        until(() -> server.openStreams() == 1);

        // The list and row ids here come from the com.ai.market_anyware.scbs R class, not from
        // this app's R.
        ListView list = ticker.requireView().findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        server.push(trade("SPETRO", "B", 32.25, 500));
        until(() -> list.getAdapter().getCount() == 1);

        // A quote change is no trade: no row.
        server.setPrice("KSBANK", 120);
        // If the quote change had added a row, the count would reach 2 before this trade and row 1
        // would show KSBANK, failing the symbol check below.
        server.push(trade("MEKTEL", "S", 8.5, 1200));
        until(() -> list.getAdapter().getCount() == 2);

        ListAdapter adapter = list.getAdapter();
        // getView with a null convertView inflates a fresh row for each position, so the rows can
        // be read without laying out the list.
        View first = adapter.getView(0, null, list);
        assertEquals("SPETRO", text(first, com.ai.market_anyware.scbs.R.id.symbol));
        assertEquals("32.25", text(first, com.ai.market_anyware.scbs.R.id.price));
        View second = adapter.getView(1, null, list);
        assertEquals("MEKTEL", text(second, com.ai.market_anyware.scbs.R.id.symbol));
        // The price 8.5 is displayed as "8.50", which shows the ticker formats prices with two
        // decimals, as with 32.25 above.
        assertEquals("8.50", text(second, com.ai.market_anyware.scbs.R.id.price));
    }
}
