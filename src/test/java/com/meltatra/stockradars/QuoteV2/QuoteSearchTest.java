package com.meltatra.stockradars.QuoteV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.Quote.QuoteFragment2;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The older quote search (MainActivity's "Quote" → QuoteFragment2) over the server's stock list:
 * an unknown symbol entered is refused (no quote opened), a known one is listed alone and opens
 * its quote.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteSearchTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.loginWithSSO("UID1001");
        until(() -> api.isDataStockAlive() && api.checkIsFoundSymbolFromDataStockZip("SPETRO"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    /**
     * Fails the test with the server's logged requests when Wait.waitUntil returns false, so a
     * timeout shows what the screen asked for.
     */
    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    @Test
    public void unknownSymbolIsRefusedAndAKnownOneOpensItsQuote() {
        QuoteFragment2 search = QuoteFragment2.newInstance("", false);
        AppCompatActivity host = Host.fragment(search);
        EditText field = search.requireView().findViewById(R.id.serach_symbol);
        ListView list = search.requireView().findViewById(R.id.listview);
        // At least ten rows means the server's stock list has reached the adapter before any
        // symbol is typed.
        until(() -> list.getAdapter().getCount() >= 10);

        field.setText("nosuch");
        // The field upper-cases what is typed: "nosuch" reads back as "NOSUCH".
        assertEquals("NOSUCH", field.getText().toString());
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Runs the work the Enter key posted to the main looper, so any quote start is already
        // recorded before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        field.setText("spetro");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A known symbol narrows the list to its single row and opens its quote. NewQuoteActivity
        // needs no import because it shares this package.
        until(() -> list.getAdapter().getCount() == 1);
        Intent quote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(quote);
        assertEquals(NewQuoteActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("SPETRO", quote.getStringExtra("SYMBOL"));
    }
}
