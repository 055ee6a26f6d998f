/*
 * Tests the StockRadarsAPI singleton against a local StandInServer: SSO login, a series of pull
 * requests, and the realtime event stream. The test object registers itself on the default
 * EventBus, and its onEventMainThread handlers append every message of the listed types to
 * received. Each step clears that list, makes one call, then waits until the expected message
 * appears, with first() picking the earliest message of a type. Teardown closes the socket first,
 * then unregisters from the bus and stops the server.
 */
package com.meltatra.stockradars.StockRadarsApi.SR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginRealtimeUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMarketUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSectorUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageServerColor;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTickerWithNumberUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

/**
 * The core API layer against the stand-in server: SRUser's SSO login (what ScbsLoginMvpActivity
 * and SSOFromStreamingActivity wait for) and SRRealtimeModel's pulls and event stream (what the
 * market screens wait for).
 */
@RunWith(RobolectricTestRunner.class)
public class SRCoreTest {

    private StandInServer server;
    /**
     * Appended to by the EventBus handlers and read by the polling conditions and by first().
     */
    private final List<Object> received = new ArrayList<>();
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    /**
     * EventBus finds these handlers by the onEventMainThread name and the parameter type, and each
     * one records the message as received.
     */
    public void onEventMainThread(MessageLoginUpdate m) { received.add(m); }
    public void onEventMainThread(MessageLoginRealtimeUpdate m) { received.add(m); }
    public void onEventMainThread(MessageStockUpdate m) { received.add(m); }
    public void onEventMainThread(MessageMarketUpdate m) { received.add(m); }
    public void onEventMainThread(MessageSectorUpdate m) { received.add(m); }
    public void onEventMainThread(MessageMost m) { received.add(m); }
    public void onEventMainThread(MessageTickerWithNumberUpdate m) { received.add(m); }
    public void onEventMainThread(MessageServerColor m) { received.add(m); }

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        // Registering this object is what routes the API's posted messages to the handlers above.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        api.closeSocketCompletely();
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** Runs the main looper until the condition holds (the HTTP work runs on its own threads). */
    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /**
     * Scans in arrival order and returns the first message of the given type, or null if none has
     * arrived, which the until conditions treat as not yet done.
     */
    private <T> T first(Class<T> type) {
        for (Object o : received) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }

    private void loginWithSSO(String uid) {
        // Clearing first ensures the awaited MessageLoginUpdate comes from this login and not from
        // an earlier one.
        received.clear();
        api.loginWithSSO(uid);
        until(() -> first(MessageLoginUpdate.class) != null);
    }

    @Test
    public void ssoLoginStoresTheSessionAndAnswersSuccess() {
        loginWithSSO("UID1001");

        MessageLoginUpdate message = first(MessageLoginUpdate.class);
        assertTrue(message.getStatus());
        assertEquals("Success", message.getReason());
        assertEquals("1001", api.getUserModel().getUser_id());
        assertEquals("1001", api.getUserModel().user_id);
        assertEquals("tok-1001-7f3a", api.getUserModel().getToken());
        assertEquals("SCB1001", api.getUserModel().getUsername());
        assertEquals("0012345", api.getUserModel().getInvestorNumber());
        // server.requests(path) lists the calls recorded for that path, and the first one must
        // carry the uid passed to loginWithSSO.
        assertEquals("UID1001", server.requests("/users/v6.0").get(0).request.param("uid"));

        // the session's data-stock file is read into the realtime model
        until(() -> api.isDataStockAlive());
        assertTrue(api.checkIsFoundSymbolFromDataStockZip("SPETRO"));

        api.getUserModel().logout();
        assertEquals("", api.getUserModel().getToken());
    }

    @Test
    public void unknownSsoUidIsRefusedWithTheServersReason() {
        loginWithSSO("NO-SUCH-UID");

        MessageLoginUpdate message = first(MessageLoginUpdate.class);
        assertFalse(message.getStatus());
        assertEquals("User not found", message.getReason());
    }

    @Test
    public void pullsFillTheModelAndPostTheirMessages() {
        // The stock object from before login is kept so the wait below can compare by reference,
        // since rebuilding the stock map puts a new object under the symbol.
        ITStockDetail before = api.getStockBySymbol("SPETRO");
        loginWithSSO("UID1001");
        // the session's data-stock file rebuilds the stock map when it arrives: let it land first
        until(() -> server.last("/stocksymbol/datastock.txt") != null && api.getStockBySymbol("SPETRO") != before);

        // Several pulls post MessageStockUpdate or MessageMarketUpdate, so received is cleared
        // before each one; otherwise an earlier message would satisfy the next wait.
        received.clear();
        api.pullStock("SPETRO");
        until(() -> received.stream().anyMatch(m -> m instanceof MessageStockUpdate
                && "SPETRO".equals(((MessageStockUpdate) m).getSymbol())));
        // This object is captured once, and the later ticker and stock-in-play waits inspect this
        // same instance, so they depend on the map not being rebuilt again during the test.
        ITStockDetail stock = api.getStockBySymbol("SPETRO");
        assertTrue(stock.getPrice() > 0);
        assertTrue(stock.getPrior() > 0);
        assertTrue(stock.getBid1() > 0);

        received.clear();
        api.pullMarket();
        until(() -> first(MessageMarketUpdate.class) != null);
        assertTrue(api.getMarket("SET").indexValue > 0);
        assertFalse(api.getMarketSatus().equals(""));

        received.clear();
        api.pullSector("BANK");
        until(() -> first(MessageSectorUpdate.class) != null);
        assertNotNull(api.getSecterByName(first(MessageSectorUpdate.class).getSymbol()));

        received.clear();
        // Even with a null argument, the reply must be a most-active list of type "MA" with more
        // than one entry.
        api.pullMostActiveVal(null);
        until(() -> first(MessageMost.class) != null);
        assertEquals("MA", first(MessageMost.class).getMostType());
        assertTrue(first(MessageMost.class).getMostList().size() > 1);

        received.clear();
        api.pullTickerOfStock("SPETRO");
        // The ticker pull counts as done only when a MessageStockUpdate has arrived and the held
        // stock's ticker array is no longer empty.
        until(() -> first(MessageStockUpdate.class) != null && !stock.getTickerArray().isEmpty());

        received.clear();
        // When 30 trades are requested, the message must carry exactly 30, so the server has to
        // hold at least that many for the symbol.
        api.pullTickerOfStockWithNumber("SPETRO", 30);
        until(() -> first(MessageTickerWithNumberUpdate.class) != null);
        assertEquals(30, first(MessageTickerWithNumberUpdate.class).getTickerList().size());

        received.clear();
        ArrayList<String> markets = new ArrayList<>();
        markets.add("SET");
        api.pullChartAllMarket(markets);
        // The chart pull also posts MessageMarketUpdate, and the non-empty SET time series tells
        // its result apart from a plain market update.
        until(() -> first(MessageMarketUpdate.class) != null && !api.getMarket("SET").chartTimeSeriesModel.isEmpty());

        received.clear();
        api.pullStockInPlay("SPETRO");
        until(() -> first(MessageStockUpdate.class) != null && !stock.getStockInPlayArray().isEmpty());

        received.clear();
        // pullIP is considered complete once a MessageServerColor arrives; nothing else about it
        // is checked.
        api.pullIP();
        until(() -> first(MessageServerColor.class) != null);
    }

    @Test
    public void feedLoginOpensTheEventStream() {
        loginWithSSO("UID1001");

        received.clear();
        // The connecting flag is set by hand before connectSocket, and the realtime login reply
        // must clear it, as checked below.
        api.setIsConnectingSocket(true);
        api.getStockModel().connectSocket("https://realtime.marketapp.example/emapi", 80, "SCB1001", "");
        until(() -> first(MessageLoginRealtimeUpdate.class) != null);
        assertTrue(first(MessageLoginRealtimeUpdate.class).getStatus());
        assertFalse(api.isConnectingSocket());

        // The test waits until the server counts an open stream before changing a price, so the
        // change is pushed after the client is connected.
        until(() -> server.openStreams() > 0);
        received.clear();
        // The price change reaches the client through the stream, and the wait requires both the
        // update message and the new price in the model.
        server.setPrice("SPETRO", 40.0);
        until(() -> first(MessageStockUpdate.class) != null
                && api.getStockBySymbol("SPETRO").getPrice() == 40.0);
    }
}
