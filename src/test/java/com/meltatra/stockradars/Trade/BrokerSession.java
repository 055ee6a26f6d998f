package com.meltatra.stockradars.Trade;

import static org.junit.Assert.assertTrue;

import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test side of a broker session: the build's StockRadarsAPI always makes an SRUser, so the broker's
 * user class is put in its place as the broker build would have it, then logged in the way the
 * broker's login screen does (StockRadarsAPI.loginWithUsernamePassword with the broker's name).
 */
public final class BrokerSession {

    private BrokerSession() {
    }

    /** Puts the user class in StockRadarsAPI's place (null: back to the default SRUser). */
    public static void use(StockUserModel user) {
        try {
            Field f = StockRadarsAPI.class.getDeclaredField("userModel");
            f.setAccessible(true);
            f.set(null, user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs the user in and waits for the day's symbol list (the data's ten symbols). The caller
     * then sets the broker's own session and the chosen account as the broker login hands them
     * over: the user-service login of this build stores neither (README: the broker users' sid).
     */
    public static <T extends StockUserModel> T login(T user, String username, String password, String broker) {
        use(user);
        StockRadarsAPI.INSTANCE.loginWithUsernamePassword(username, password, broker);
        waitUntil("login", () -> "Success".equals(user.loginStatus)
                && StockRadarsAPI.INSTANCE.getAllStockList().size() >= 10);
        return user;
    }

    /** Idles the main looper until the condition holds (20 s at most), else fails with the name. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        assertTrue("timed out waiting for " + what, Wait.waitUntil(condition));
    }
}
