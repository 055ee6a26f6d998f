package com.meltatra.stockradars.Trade;

import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.KimEng.KimEngUser;
import com.meltatra.stockradars.Trade.Kimeng.KimengTradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * KE order entry, KimengTradeActivity as PageNavigator starts it for broker KEiTrade (symbol, price,
 * state, side): missing fields refused in order, then a good order goes through ConfirmTradeActivity
 * to the stand-in KE server and shows, open, in the screen's order list.
 */
@RunWith(RobolectricTestRunner.class)
public class KimengTradeTest {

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

    private static KimengTradeActivity openTrade() {
        KimEngUser user = BrokerSession.login(new KimEngUser(), "KEUSER01", "ke-pass-01", "KEiTrade");
        user.setSessionID("KE-SID-2001");
        user.setInvestorNumber("0801001-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KimengTradeActivity.class)
                .putExtra("symbol", "SPETRO").putExtra("price", 0.0).putExtra("state", "Normal").putExtra("side", "");
        KimengTradeActivity trade = Robolectric.buildActivity(KimengTradeActivity.class, intent).setup().get();
        waitUntil("the symbol", () -> "SPETRO".equals(((TextView) trade.findViewById(R.id.trade_autocomplete_serach_symbol)).getText().toString()));
        return trade;
    }

    @Test
    public void refusesMissingFieldsAndPutsAGoodOrder() {
        KimengTradeActivity trade = openTrade();

        OrderForm.refusalsThenBuy(trade, "33.00", "111111");
        OrderForm.sendAndConfirm(trade);

        OrderForm.okOrderStatus("Order has been sent successfully (order 5001)");
        waitUntil("the order in the list", () -> OrderForm.orderRows(trade).contains("SPETRO B 33.00 100 O"));
        assertEquals("111111", server.last("/KEAPI/put_order.asp").request.form.get("pin"));
    }

    @Test
    public void aSymbolTypedOverTheOpenedOneIsTheOneConfirmed() {
        KimengTradeActivity trade = openTrade();
        trade.findViewById(R.id.trade_radiobuy).performClick();
        OrderForm.set(trade, R.id.trade_autocomplete_serach_symbol, "KSBANK");
        OrderForm.set(trade, R.id.trade_edit_price, "12.00");
        OrderForm.set(trade, R.id.trade_edit_vol, "100");
        OrderForm.set(trade, R.id.trade_edit_pin, "111111");

        assertEquals("KSBANK", OrderForm.sendAndConfirm(trade).getIntent().getStringExtra("symbol"));
    }
}
