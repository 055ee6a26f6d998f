/*
 * Drives a session-timeout path end to end. A real SSO login against a local StandInServer yields
 * a token, and the server then revokes it. The next API call made for a screen must raise the
 * timeout dialog, and its OK button must send the user to SplashActivity flagged as a logout and
 * from there to the login screen. The shared StockRadarsAPI singleton carries the session from one
 * step to the next.
 */
package com.meltatra.stockradars;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;
import com.meltatra.stockradars.RadarsStore.StoreInfoActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Session timeout: a call answered "not match token" → the timeout dialog → OK → the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    private StandInServer server;

    @Before
    public void startServer() {
        // Port 0 lets the system choose a free port, and install() runs before the login so the
        // API calls go to this server.
        server = StandInServer.start(0).install();
    }

    @After
    public void stopServer() {
        server.stop();
        // The system property is cleared along with stopping the server, so no later test starts
        // with it set.
        System.clearProperty("stockradars.server");
    }

    @Test
    public void tokenMismatchShowsTimeoutThenLoginScreen() {
        StockRadarsAPI.INSTANCE.loginWithSSO("UID1001");
        // The login completes off the calling thread, so the test waits for the issued token
        // before it revokes that token on the server.
        assertTrue(waitUntil(() -> "tok-1001-7f3a".equals(StockRadarsAPI.INSTANCE.getUserModel().getToken())));
        // After this revocation, the next authenticated request is answered with the
        // token-mismatch reply that triggers the dialog.
        server.store().revokeToken("1001");

        Activity screen = Robolectric.buildActivity(StoreInfoActivity.class).setup().get();
        StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(screen).requestFilterList();
        assertTrue("the timeout dialog shows", waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.SESSION_TIMEOUT), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the OK click, so the started intent and
        // the preference write exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("Logout", false));
        // The default of true means this assertion passes only if autoLogin was actually written
        // as false.
        assertFalse(screen.getSharedPreferences("STOCKRADARS", 0).getBoolean("autoLogin", true));

        // The splash is built from the logout intent it was given, and it must route to the login
        // screen instead of logging in again.
        Activity launcher = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(ScbsLoginMvpActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
