/*
 * Drives the own-portfolio flow against a StandInServer for user 1001. A TradeActivity opened with
 * a SYMBOL extra first refuses a confirm with no side chosen, then keeps a buy on the server.
 * SRPortfolioFragment, hosted in an activity, then lists that record, and its long-press menu
 * deletes it. storedSymbols reads the server's side and listed reads the screen's side, so each
 * step is checked in both places. setUp gives each test a fresh server; tearDown clears the broker
 * session, stops the server and removes the stockradars.server property.
 */
package com.meltatra.stockradars.Portfolio;

import com.meltatra.stockradars.Host;
import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatra.stockradars.Portfolio.StockRadars.SRPortfolioFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Trade.BrokerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Json;
import standin.StandInServer;

/**
 * The user's own records: Portfolio.TradeActivity (as the own portfolio's row menu opens it, extra
 * SYMBOL) refuses a record with no side and keeps a buy on the portfolio server; the own
 * portfolio (SRPortfolioFragment) lists it, and its row menu deletes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnPortfolioTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
    }

    @After
    public void tearDown() {
        // Clears the session BrokerSession holds through its static use method, so no broker login
        // from this test outlives it.
        BrokerSession.use(null);
        server.stop();
        System.clearProperty("stockradars.server");
    }

    /**
     * Symbols of user 1001's records in the order the server store holds them, so an indexOf on
     * this list is also an index into portfolio("1001").
     */
    private List<String> storedSymbols() {
        List<String> out = new ArrayList<>();
        for (Object row : server.store().portfolio("1001")) {
            out.add(Json.str(Json.obj(row).get("symbol")));
        }
        return out;
    }

    /**
     * Inflates each adapter row and reads its symbol view; a missing adapter yields an empty list,
     * which lets waits poll before the fragment has bound any data.
     */
    private static List<String> listed(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.symbol)).getText().toString());
        }
        return out;
    }

    @Test
    public void buyRecordIsKeptThenDeleted() {
        BrokerSession.use(null);
        api.loginWithSSO("UID1001");
        // Both the token and a stock list of at least ten entries are required, so the trade
        // screen opens with the stock list already loaded.
        waitUntil("login", () -> "tok-1001-7f3a".equals(api.getUserModel().getToken()) && api.getAllStockList().size() >= 10);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class).putExtra("SYMBOL", "RICEF");
        TradeActivity record = Robolectric.buildActivity(TradeActivity.class, intent).setup().get();
        ((EditText) record.findViewById(R.id.edtVolume)).setText("500");
        ((EditText) record.findViewById(R.id.edtPrice)).setText("21.20");
        record.findViewById(R.id.btnConfirm).performClick();
        // Confirm with neither buy nor sell checked must show this toast instead of finishing the
        // screen.
        assertEquals("Please Select Buy or Sell", ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.radio_buy).performClick();
        record.findViewById(R.id.btnConfirm).performClick();
        // The activity finishing marks that the save completed, so only after this is the server
        // store read back.
        waitUntil("the record kept", () -> record.isFinishing());
        // Finds the record by its position among the stored symbols, so the lookup works whatever
        // other records user 1001 already holds; volume and price come back as the strings typed.
        Map<String, Object> kept = Json.obj(server.store().portfolio("1001").get(storedSymbols().indexOf("RICEF")));
        assertEquals("buy", kept.get("side"));
        assertEquals("500", kept.get("volume"));
        assertEquals("21.20", kept.get("price"));

        // Its list has the id recyclerView but is read as a ListView.
        AppCompatActivity host = Host.fragment(new SRPortfolioFragment());
        ListView list = host.findViewById(R.id.recyclerView);
        waitUntil("the own portfolio", () -> listed(list).contains("RICEF"));
        // KSBANK is a record the server already held; it is checked again after the delete to show
        // only RICEF was removed.
        assertTrue(listed(list).contains("KSBANK"));

        int row = listed(list).indexOf("RICEF");
        // Calls the long-click listener directly with a freshly inflated row view, passing the row
        // index as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_menu_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the confirm button's handlers run before the wait polls the
        // server and the list.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the record deleted", () -> !storedSymbols().contains("RICEF") && !listed(list).contains("RICEF"));
        // The delete request must name the symbol in its form body.
        assertEquals("RICEF", server.last("/portfolio/delete").request.form.get("symbol"));
        assertTrue(listed(list).contains("KSBANK"));
    }
}
