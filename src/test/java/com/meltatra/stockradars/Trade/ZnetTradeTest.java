package com.meltatra.stockradars.Trade;

import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetUser;
import com.meltatra.stockradars.Trade.Znet.ZnetTradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Znet order entry, ZnetTradeActivity as the host starts it for the znet app (symbol, price,
 * state): missing fields refused in the screen's order (side, symbol, volume, limit price, PIN),
 * a wrong PIN refused by the service, then a good order, confirmed in the screen's own dialog,
 * reaches the stand-in Znet SOAP service and shows, open, in the order list.
 */
@RunWith(RobolectricTestRunner.class)
public class ZnetTradeTest {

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

    @Test
    public void refusesMissingFieldsAndPutsAGoodOrder() {
        // As the host does at start: the SOAP client set up, the day's symbols loaded.
        ZnetUser user = new ZnetUser();
        user.initPullService();
        StockRadarsAPI.INSTANCE.requestAllStockFile();
        BrokerSession.login(user, "ZMUSER01", "zm-pass-01", "ZMICO");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZnetTradeActivity.class)
                .putExtra("symbol", "SPETRO").putExtra("price", 0.0).putExtra("state", "Normal");
        ZnetTradeActivity trade = Robolectric.buildActivity(ZnetTradeActivity.class, intent).setup().get();
        waitUntil("the symbol", () -> "SPETRO".equals(((TextView) trade.findViewById(R.id.trade_autocomplete_serach_symbol)).getText().toString()));

        assertEquals("Please select buy or sell", OrderForm.send(trade));
        trade.findViewById(R.id.trade_radiobuy).performClick();
        OrderForm.set(trade, R.id.trade_autocomplete_serach_symbol, "");
        assertEquals("Please select symbol", OrderForm.send(trade));
        OrderForm.set(trade, R.id.trade_autocomplete_serach_symbol, "SPET");
        assertEquals("Please select symbol", OrderForm.send(trade));
        OrderForm.set(trade, R.id.trade_autocomplete_serach_symbol, "SPETRO");
        assertEquals("Please enter volume", OrderForm.send(trade));
        OrderForm.set(trade, R.id.trade_edit_vol, "0");
        assertEquals("Please enter volume", OrderForm.send(trade));
        OrderForm.set(trade, R.id.trade_edit_vol, "100");
        OrderForm.set(trade, R.id.trade_edit_price, "");
        assertEquals("Please enter price", OrderForm.send(trade));
        OrderForm.set(trade, R.id.trade_edit_price, "33.00");
        assertEquals("Please enter PIN", OrderForm.send(trade));
        // The typed PIN is what the Znet service checks: a wrong one is refused with its message.
        OrderForm.set(trade, R.id.trade_edit_pin, "000000");
        sendAndConfirm(trade);
        OrderForm.okOrderStatus("Invalid PIN");
        OrderForm.set(trade, R.id.trade_edit_pin, "zm-pass-01");
        sendAndConfirm(trade);

        OrderForm.okOrderStatus("Order complete (order 5001)");
        waitUntil("the order in the list", () -> OrderForm.orderRows(trade).contains("SPETRO B 33.00 100 O"));
        String put = "";
        for (StandInServer.Exchange x : server.requests("/Service.asmx")) {
            put = x.request.body.contains("PutOrderSign") ? x.request.body : put;
        }
        assertTrue(put, put.contains("<symbol>SPETRO</symbol>") && put.contains("<side>2</side>")
                && put.contains("<volume>100") && put.contains("<accountNo>2004004-1</accountNo>"));
    }

    /** Taps send and confirms in the screen's own dialog. */
    private static void sendAndConfirm(ZnetTradeActivity trade) {
        trade.findViewById(R.id.trade_button_send).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
