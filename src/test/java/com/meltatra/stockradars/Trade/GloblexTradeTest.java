package com.meltatra.stockradars.Trade;

import static com.meltatra.stockradars.Trade.BrokerSession.waitUntil;
import static org.junit.Assert.assertEquals;

import com.meltatra.stockradars.StockRadarsApi.Kss.KSSUser;
import com.meltatra.stockradars.Trade.Globlex.GloblexTradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Globlex order entry, GloblexTradeActivity as PageNavigator starts it for a plug-in broker (symbol,
 * price, state, side): missing fields refused in order, then a good order goes through ConfirmTradeActivity
 * to the stand-in Globlex Web API and shows, open, in the screen's order list.
 */
@RunWith(RobolectricTestRunner.class)
public class GloblexTradeTest {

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

    /** The Globlex user signed in, and the order form opened on SPETRO with no side. */
    private static GloblexTradeActivity openTrade() {
        KSSUser user = BrokerSession.login(new KSSUser(), "GLXUSER01", "glx-pass-01", "GLOBLEX");
        user.setTokenTypeBroker("Bearer");
        user.setSessionIDBroker("GLX-TOKEN-2005");
        user.setInvestorNumber("3005005-1");
        return OrderForm.open(GloblexTradeActivity.class);
    }

    @Test
    public void refusesMissingFieldsAndPutsAGoodOrder() {
        GloblexTradeActivity trade = openTrade();

        OrderForm.refusalsThenBuy(trade, "33.00", "555555");
        OrderForm.sendAndConfirm(trade);

        OrderForm.okOrderStatus("Order has been sent successfully.");
        waitUntil("the order in the list", () -> OrderForm.orderRows(trade).contains("SPETRO B 33.00 100 O"));
        assertEquals("555555", server.last("/api/order").request.form.get("Pin"));
    }

    @Test
    public void anOrderSentWhileTheNetworkIsDownIsRefused() {
        GloblexTradeActivity trade = openTrade();
        OrderForm.fillBuy(trade, "33.00", "555555");

        // The connection is lost: the server no longer answers at its address.
        String address = server.url();
        server.stop();
        System.setProperty("stockradars.server", address);
        OrderForm.sendAndConfirm(trade);
        OrderForm.okOrderStatus("Can't trade account.");
    }
}
