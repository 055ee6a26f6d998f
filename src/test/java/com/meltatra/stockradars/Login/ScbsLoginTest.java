/*
 * Drives the SCBS sign-in. signInOnSsoPage taps Next, takes the SSOActivity start for result,
 * builds that page and simulates its web client reaching a callback URL with a uid, then returns
 * the page's result intent. Each test hands that result back to the login activity by hand and
 * checks the outcome: MainActivity and the session token for UID1001, or a showing MaterialDialog
 * and no started activity for an unknown uid. The third test builds SSOFromStreamingActivity
 * directly with a URL extra and checks that a callback carrying a code starts MainActivity with
 * the same token.
 */
package com.meltatra.stockradars.Login;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Login.ScbsLogin.SSOActivity;
import com.meltatra.stockradars.Login.ScbsLogin.SSOFromStreamingActivity;
import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * SCBS login: next → the SSO page → its redirect's uid → loginWithSSO against the stand-in server; and the
 * Streaming app's SSO page, whose navigation with a code signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScbsLoginTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0).install();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared with the server stop so no later test reads a value left by this one.
        System.clearProperty("stockradars.server");
    }

    /** Returns the page's result after the SSO page redirects to a URL carrying the uid. */
    private Intent signInOnSsoPage(ScbsLoginMvpActivity login, String uid) {
        login.findViewById(R.id.next_button).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SSOActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(528, forResult.requestCode);
        // The start for result is also queued as a plain started intent. Removing it here lets the
        // tests' later peekNextStartedActivity see only starts made after the SSO page.
        shadowOf(login).getNextStartedActivity();
        SSOActivity page = Robolectric.buildActivity(SSOActivity.class, forResult.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Only the uid query parameter differs between tests. The page's client must answer with
        // RESULT_OK and a result intent, which the caller then inspects.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sso.securities.example/callback?uid=" + uid);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent();
    }

    @Test
    public void ssoLoginOpensMainScreen() {
        ScbsLoginMvpActivity login = Robolectric.buildActivity(ScbsLoginMvpActivity.class).setup().get();
        Intent result = signInOnSsoPage(login, "UID1001");
        // The page passes the uid from the callback URL on as the UID extra.
        assertEquals("UID1001", result.getStringExtra("UID"));

        // A fresh intent naming SSOActivity stands for the request. Robolectric matches it to the
        // pending request with filterEquals, which compares the component but not the extras.
        shadowOf(login).receiveResult(new Intent(login, SSOActivity.class), Activity.RESULT_OK, result);
        // The login then signs in over the network, so the start of MainActivity is polled rather
        // than read at once.
        assertTrue("the main screen opens after the login",
                waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("tok-1001-7f3a", StockRadarsAPI.INSTANCE.getUserModel().getToken());
    }

    @Test
    public void unknownSsoUserStaysOnLoginScreen() {
        ScbsLoginMvpActivity login = Robolectric.buildActivity(ScbsLoginMvpActivity.class).setup().get();
        Intent result = signInOnSsoPage(login, "NOBODY");
        shadowOf(login).receiveResult(new Intent(login, SSOActivity.class), Activity.RESULT_OK, result);
        // The refusal appears asynchronously; polling ends once the latest dialog is a
        // MaterialDialog.
        assertTrue("the refusal is shown", waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Null shows the login started nothing after the SSO page, since that page's start was
        // already taken off the queue in signInOnSsoPage.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void streamingAppCodeSignsInAndOpensMainScreen() {
        // Built directly with the URL extra rather than started from another screen, so no start
        // for result is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSOFromStreamingActivity.class)
                .putExtra("URL", "https://streaming.example/sso-login");
        SSOFromStreamingActivity page = Robolectric.buildActivity(SSOFromStreamingActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // A navigation to a URL carrying a code parameter makes this page itself, not a login
        // screen, sign in and start MainActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://streaming.example/callback?code=CODE1001");

        assertTrue("the main screen opens after the login",
                waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tok-1001-7f3a", StockRadarsAPI.INSTANCE.getUserModel().getToken());
    }
}
