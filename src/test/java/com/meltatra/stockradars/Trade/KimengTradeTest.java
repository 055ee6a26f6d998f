/*
 * Tests KimengTradeActivity order entry under Robolectric against a local StandInServer. A
 * KimEngUser is signed in through BrokerSession, and the form is opened with OrderForm. One test
 * walks through the refusals for missing fields, then sends and confirms a buy. It checks the
 * status dialog, the new open row in the order list and the pin form field the server received.
 * The other test checks that a symbol typed over the opened one is the one passed to the confirm
 * screen.
 */
package com.meltatra.stockradars.Trade;

import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.KimEng.KimEngUser;
import com.meltatra.stockradars.Trade.Kimeng.KimengTradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Puts the default user model back in StockRadarsAPI's static field, which login replaced
        // by reflection and which would otherwise carry over to the next test.
        BrokerSession.use(null);
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private static KimengTradeActivity openTrade() {
        KimEngUser user = BrokerSession.login(new KimEngUser(), "KEUSER01", "ke-pass-01", "KEiTrade");
        // The session id and investor number are set by hand after login, because BrokerSession's
        // login stores neither.
        user.setSessionID("KE-SID-2001");
        user.setInvestorNumber("0801001-1");
        return OrderForm.open(KimengTradeActivity.class);
    }

    @Test
    public void refusesMissingFieldsAndPutsAGoodOrder() {
        KimengTradeActivity trade = openTrade();

        OrderForm.refusalsThenBuy(trade, "33.00", "111111");
        OrderForm.sendAndConfirm(trade);

        OrderForm.okOrderStatus("Order has been sent successfully (order 5001)");
        waitUntil("the order in the list", () -> OrderForm.orderRows(trade).contains("SPETRO B 33.00 100 O"));
        // The PIN is read from the form fields of the put-order request, which shows the typed PIN
        // reached the server.
        assertEquals("111111", server.last("/KEAPI/put_order.asp").request.form.get("pin"));
    }

    @Test
    public void aSymbolTypedOverTheOpenedOneIsTheOneConfirmed() {
        KimengTradeActivity trade = openTrade();
        // This is set before fillBuy, which fills only the side, price, volume and PIN, so KSBANK
        // stays in the symbol field.
        OrderForm.set(trade, R.id.trade_autocomplete_serach_symbol, "KSBANK");
        OrderForm.fillBuy(trade, "12.00", "111111");

        assertEquals("KSBANK", OrderForm.sendAndConfirm(trade).getIntent().getStringExtra("symbol"));
    }
}
