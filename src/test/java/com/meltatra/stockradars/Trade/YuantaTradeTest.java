package com.meltatra.stockradars.Trade;

import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;

import com.meltatra.stockradars.StockRadarsApi.Yuanta.YuantaUser;
import com.meltatra.stockradars.Trade.Yuanta.YuantaTradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Yuanta order entry, YuantaTradeActivity as the host starts it for the yuanta app (symbol, price,
 * state, side): missing fields refused in order, then a good order goes through ConfirmTradeActivity
 * to the stand-in Yuanta server and shows, open, in the screen's order list.
 */
@RunWith(RobolectricTestRunner.class)
public class YuantaTradeTest {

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
        YuantaUser user = BrokerSession.login(new YuantaUser(), "YTUSER01", "yt-pass-01", "yuanta");
        user.setSessionID("YT-SID-2002");
        user.setInvestorNumber("0902002-1");
        YuantaTradeActivity trade = OrderForm.open(YuantaTradeActivity.class);

        OrderForm.refusalsThenBuy(trade, "33.00", "222222");
        OrderForm.sendAndConfirm(trade);

        OrderForm.okOrderStatus("Order has been sent successfully (order 5001)");
        waitUntil("the order in the list", () -> OrderForm.orderRows(trade).contains("SPETRO B 33.00 100 O"));
        assertEquals("222222", server.last("/put_order.aspx").request.form.get("pin"));
    }
}
