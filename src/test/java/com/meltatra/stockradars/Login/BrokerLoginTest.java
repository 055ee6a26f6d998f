/*
 * Runs each broker's login activity under Robolectric against a local StandInServer. signIn types
 * the credentials and taps Next. assertSignedIn then checks that MainActivity was started and that
 * StockRadarsAPI.INSTANCE holds the expected session token. started drains the activity's queue of
 * started intents until it meets the wanted screen, so it is polled with waitUntil while the
 * login's network work runs. The KSS case adds a refusal dialog, found with shown, and a
 * two-factor web page. That page's OK result is handed back to the login activity by hand before
 * the sign-in completes.
 */
package com.meltatra.stockradars.Login;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Login.KimEngLogin.KimEngLoginActivity;
import com.meltatra.stockradars.Login.KssLogin.Kss2FaWebViewActivity;
import com.meltatra.stockradars.Login.KssLogin.KssLoginActivity;
import com.meltatra.stockradars.Login.YuantaLogin.YuantaLoginMvpActivity;
import com.meltatra.stockradars.Login.ZmicoLogin.ZmicoLoginActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

/**
 * The broker logins, each from its own activity as the host starts it, against the stand-in
 * server's broker users: the user and password typed, Next, and the main screen opens with the
 * user's session.
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerLoginTest {

    /**
     * Started before every test and stopped after it, so no test shares a server instance with
     * another.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0).install();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared together with stopping the server so that no later test reads a value left by
        // this one.
        System.clearProperty("stockradars.server");
    }

    /**
     * Consumes started intents one by one until one targets the given class. Intents before a
     * match are dropped, and false means the queue ran dry, so repeated polling never re-checks
     * old starts.
     */
    private static boolean started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents without a component are skipped rather than compared by class name.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Types the user and password and taps Next. */
    private static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.next_button).performClick();
    }

    /**
     * The token is only checked after the wait, because it is written by the same login flow that
     * starts MainActivity.
     */
    private void assertSignedIn(Activity login, String token) {
        assertTrue("the main screen opens", waitUntil(() -> started(login, MainActivity.class)));
        assertEquals(token, StockRadarsAPI.INSTANCE.getUserModel().getToken());
    }

    @Test
    public void kimEngSignsIn() {
        // Built with the BROKER extra its starter supplies; the Yuanta and KSS activities are
        // built without one.
        Activity login = Robolectric.buildActivity(KimEngLoginActivity.class,
                new Intent().putExtra("BROKER", "KEiTrade")).setup().get();
        signIn(login, "KEUSER01", "ke-pass-01");
        assertSignedIn(login, "tok-2001-aa01");
    }

    @Test
    public void yuantaSignsIn() {
        Activity login = Robolectric.buildActivity(YuantaLoginMvpActivity.class).setup().get();
        signIn(login, "YTUSER01", "yt-pass-01");
        assertSignedIn(login, "tok-2002-bb02");
    }

    @Test
    public void zmicoSignsIn() {
        Activity login = Robolectric.buildActivity(ZmicoLoginActivity.class,
                new Intent().putExtra("BROKER", "ZMICO")).setup().get();
        signIn(login, "ZMUSER01", "zm-pass-01");
        assertSignedIn(login, "tok-2004-dd04");
    }

    /** The screen's dialogs that show the message (the earlier tests' login screens still listen). */
    private static List<MaterialDialog> shown(Activity screen, String message) {
        // Keeps only showing MaterialDialogs that have a custom view and whose base context is
        // this screen, then matches the text in dialog_content_msg. The context filter stops
        // dialogs from other tests' login screens from being counted, which the one-dialog
        // assertion below depends on.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getCustomView() != null
                        && ((ContextWrapper) d.getContext()).getBaseContext() == screen)
                .map(d -> (MaterialDialog) d)
                .filter(d -> message.equals(((TextView) d.getCustomView().findViewById(R.id.dialog_content_msg)).getText().toString()))
                .collect(Collectors.toList());
    }

    /** KSS: a wrong password is refused once, then the login, then the two-factor steps: token, device check (unregistered), register, the confirmation page. */
    @Test
    public void kssSignsInThroughTwoFactorPage() {
        KssLoginActivity login = Robolectric.buildActivity(KssLoginActivity.class).setup().get();
        signIn(login, "KSSUSER01", "wrong-pass");
        // The refusal arrives only after the server answers, so it is polled. The next line then
        // checks that exactly one such dialog was raised for this screen.
        assertTrue("the refusal shows", waitUntil(() -> !shown(login, "Wrong password").isEmpty()));
        assertEquals("one dialog", 1, shown(login, "Wrong password").size());
        // Dismissed with its negative button so the retry starts with no refusal showing.
        shown(login, "Wrong password").get(0).getActionButton(DialogAction.NEGATIVE).performClick();

        signIn(login, "KSSUSER01", "kss-pass-01");
        // With the right password the login starts the two-factor page for a result rather than
        // MainActivity, so the for-result queue is polled.
        assertTrue("the two-factor page opens",
                waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Kss2FaWebViewActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("KSSUSER01", server.last("/api/Inquiry/CheckDevice").request.param("username"));
        // A start for result is also recorded in the plain started-intents queue. Taking it off
        // here leaves only later starts for assertSignedIn to scan.
        shadowOf(login).getNextStartedActivity();

        // Built from the very intent the login started, so the page sees the same extras.
        Kss2FaWebViewActivity page = Robolectric.buildActivity(Kss2FaWebViewActivity.class, forResult.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // Simulates the page navigating to the success URL; the page's client answers by setting
        // RESULT_OK, as the next line checks.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://access.securities.example/twofactorSuccess.aspx");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Robolectric does not pass results between separately built activities, so the page's
        // result intent is delivered to the login by hand, which lets the sign-in finish.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertSignedIn(login, "tok-2003-cc03");
    }
}
