/*
 * Tests the KE order list fragment against a StandInServer, with a broker session opened through
 * BrokerSession.login. The fragment goes into a plain FragmentActivity whose content is a
 * FrameLayout given the trade_fragment id, the container the transaction targets. Rows are read as
 * text through OrderForm.orderRows. cancelWithPin taps a row's delete control and passes the PIN
 * to answerPin, which fills the dialog and confirms it. tearDown clears the session with
 * BrokerSession.use(null) before stopping the server.
 */
package com.meltatra.stockradars.Portfolio;

import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meltatra.stockradars.Portfolio.OrderStatus.KimEng.KimEngOrderStatusFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.KimEng.KimEngUser;
import com.meltatra.stockradars.Trade.BrokerSession;
import com.meltatra.stockradars.Trade.OrderForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The KE order list (KimEngOrderStatusFragment, as the trade screens and the portfolio's Order tab
 * hold it): the account's orders from the stand-in server; a row's cancel asks for the PIN (a
 * blank one asks again, a wrong one is refused by the server) and the PIN cancels it there.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
    }

    @After
    public void tearDown() {
        BrokerSession.use(null);
        server.stop();
        System.clearProperty("stockradars.server");
    }

    /** Taps the row's cancel and answers the PIN dialog with the PIN. */
    private static void cancelWithPin(FragmentActivity host, int row, String pin) {
        // getGroupView builds a new header view for the row straight from the adapter, so its
        // delete control can be clicked without laying out the list.
        ExpandableListView list = host.findViewById(R.id.listview);
        View header = list.getExpandableListAdapter().getGroupView(row, false, null, list);
        header.findViewById(R.id.order_header_delete).performClick();
        answerPin(pin);
    }

    private static void answerPin(String pin) {
        // The dialog is taken before reset; reset clears Robolectric's record, so afterwards
        // getLatestAlertDialog returns only a dialog opened by this answer, such as a new PIN
        // prompt or the refusal.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.cancal_trade_edit_pin)).setText(pin);
        ShadowAlertDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the click before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOrdersAndCancelsWithThePin() {
        KimEngUser user = BrokerSession.login(new KimEngUser(), "KEUSER01", "ke-pass-01", "KEiTrade");
        // The session id and investor number are set directly on the logged-in user before the
        // fragment is built.
        user.setSessionID("KE-SID-2001");
        user.setInvestorNumber("0801001-1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container takes the id that the replace call below targets.
        container.setId(R.id.trade_fragment);
        host.setContentView(container);
        // commitNow attaches the fragment at once, so its list exists before polling starts.
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", "trade")).commitNow();

        waitUntil("the orders", () -> OrderForm.orderRows(host).contains("KSBANK B 135.00 100 O"));
        // A row reads symbol, side, price, volume and a status letter; the MEKTEL order must come
        // first.
        assertEquals("MEKTEL B 57.50 500 M", OrderForm.orderRows(host).get(0));
        int row = OrderForm.orderRows(host).indexOf("KSBANK B 135.00 100 O");
        // Entered at 143015: the afternoon time is shown as such.
        ExpandableListView list = host.findViewById(R.id.listview);
        // Child 0 of the row's group holds its details, built straight from the adapter.
        View detail = list.getExpandableListAdapter().getChildView(row, 0, true, null, list);
        assertEquals("2024/03/15 14:30:15", ((TextView) detail.findViewById(R.id.order_content_time)).getText().toString());

        // A single space counts as a blank PIN: a new PIN dialog appears and no cancel request
        // reaches the server.
        cancelWithPin(host, row, " ");
        assertTrue("a blank PIN asks again", ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancal_trade_edit_pin) != null);
        assertEquals(null, server.last("/KEAPI/put_cancel_order.asp"));
        // The repeated prompt is answered directly, because answerPin always works on the latest
        // dialog.
        answerPin("999999");
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Invalid PIN".equals(OrderForm.latestMessage()));
        // After the refusal, the row keeps its status letter O.
        assertTrue(OrderForm.orderRows(host).contains("KSBANK B 135.00 100 O"));

        // The same row index is reused because the refusal left the list unchanged.
        cancelWithPin(host, row, "111111");
        waitUntil("the cancelled order", () -> OrderForm.orderRows(host).contains("KSBANK B 135.00 100 C"));
        // The cancel request carries order number 4002 for this row.
        assertEquals("4002", server.last("/KEAPI/put_cancel_order.asp").request.form.get("orderno"));
    }
}
