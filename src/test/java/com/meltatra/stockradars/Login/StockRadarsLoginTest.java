/*
 * Drives the e-mail sign-in flow under Robolectric against a StandInServer started fresh for each
 * test. openEmailLogin builds the landing, clicks its e-mail button and then builds the login
 * screen from the exact intent the landing started, so each test begins where a user would.
 * shownMessage and startedIntent read back what the screens did: the latest dialog's text and the
 * started activities, which startedIntent drains from the shadow's queue. The session test then
 * clears the API singleton's cached models by reflection and relaunches through SplashActivity,
 * checking that the saved session, not the cleared models, signs every later request.
 */
package com.meltatra.stockradars.Login;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.browser.customtabs.CustomTabsService;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SplashActivity;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.Login.StockRadarsLogin.MainLandingActivity;
import com.meltatra.stockradars.Login.StockRadarsLogin.StockRadarsApiMvpActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import standin.StandInServer;

/**
 * The StockRadars landing: its e-mail button opens the e-mail login, which signs in against the
 * stand-in server's user service (refusals show the server's reason) and asks for an e-mail before
 * a password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class StockRadarsLoginTest {

    /**
     * Created in each test's setup and stopped in teardown, so no request log carries over between
     * tests.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        // Started and installed before any activity is built, because the screens begin requesting
        // as soon as they are set up.
        server = StandInServer.start(0).install();
        // on a device Firebase and the Facebook SDK start with the process, through the providers their manifests declare
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // Robolectric starts no providers on its own, so each one is created here and its onCreate
        // runs.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        // a device without Chrome: the custom-tabs service does not bind
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared after stopping so this server's setting does not outlive the test.
        System.clearProperty("stockradars.server");
    }

    /** The landing's e-mail button → the e-mail login screen as the landing starts it, broker list loaded. */
    private StockRadarsApiMvpActivity openEmailLogin() {
        // the country was chosen on an earlier start, so the landing opens no picker
        RuntimeEnvironment.getApplication().getSharedPreferences("STOCKRADARS", 0).edit()
                .putBoolean("firstSelectCountry", false).commit();
        // setup() takes the activity through create, start and resume, so the button exists and is
        // wired when it is clicked.
        Activity landing = Robolectric.buildActivity(MainLandingActivity.class).setup().get();
        landing.findViewById(R.id.bntLoginWithEmail).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue; the login screen is
        // then built with that same intent, extras included.
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(StockRadarsApiMvpActivity.class.getName(), intent.getComponent().getClassName());
        StockRadarsApiMvpActivity login = Robolectric.buildActivity(StockRadarsApiMvpActivity.class, intent).setup().get();
        RecyclerView brokers = login.findViewById(R.id.rv_broker);
        // Polled because the broker list arrives asynchronously after setup; five is the count the
        // server's list yields.
        assertTrue("the broker carousel fills from the server's list",
                waitUntil(() -> brokers.getAdapter() != null && brokers.getAdapter().getItemCount() == 5));
        return login;
    }

    /**
     * Returns the latest dialog's body text, or an empty string once that dialog is no longer
     * showing, so after the positive button dismisses a dialog a wait cannot match its old message
     * and only ends when the next dialog appears.
     */
    private static String shownMessage() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? dialog.getContentView().getText().toString() : "";
    }

    /**
     * True when an activity of the given class was started since the queue was last drained; see
     * startedIntent for what is consumed.
     */
    private static boolean started(Activity from, Class<?> screen) {
        return startedIntent(from, screen) != null;
    }

    /**
     * Pops started intents one at a time until one names the class and returns it; intents for
     * other classes are dropped along the way, so a later call never sees them. Null means the
     * queue ran out. Example: a queue of [A, Main] with screen Main returns Main and leaves the
     * queue empty.
     */
    private static Intent startedIntent(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void emailLoginRefusesEmptyAndWrongPasswordThenOpensMainScreen() {
        StockRadarsApiMvpActivity login = openEmailLogin();
        EditText email = login.findViewById(R.id.edtEmail);
        EditText password = login.findViewById(R.id.edtPassword);

        // Only the e-mail is filled in, so the click must stop at local validation.
        email.setText("somchai@example.com");
        login.findViewById(R.id.btnEmailLogin).performClick();
        assertEquals(login.getString(R.string.PLEASE_ENTER_EMAIL_PASSWORD), shownMessage());
        // No login request reached the server, so the empty password was caught on the device.
        assertTrue(server.requests("/users/").stream().noneMatch(e -> "login".equals(e.request.param("action"))));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        password.setText("wrong-pass");
        login.findViewById(R.id.btnEmailLogin).performClick();
        // The expected text is the server's refusal, not an app string, so the wait proves the
        // server's reason is passed through to the dialog.
        assertTrue("the server's reason is shown", waitUntil(() -> shownMessage().equals("Wrong password")));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        password.setText("radars123");
        login.findViewById(R.id.btnEmailLogin).performClick();
        // started drains the queue on each poll, so the wait ends on the first poll after
        // MainActivity is started.
        assertTrue("the main screen opens", waitUntil(() -> started(login, MainActivity.class)));
        // The token the server returned is kept in the API singleton, and the user id is kept in
        // the STOCKRADARS preferences.
        assertEquals("tok-1001-7f3a", StockRadarsAPI.INSTANCE.getUserModel().getToken());
        assertEquals("1001", login.getSharedPreferences("STOCKRADARS", 0).getString("USER_ID", ""));
    }

    @Test
    public void forgotPasswordWithBlankEmailShowsInvalidEmailDialog() {
        StockRadarsApiMvpActivity login = openEmailLogin();
        login.findViewById(R.id.txtForgotPassword).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getInputEditText().setText("   ");
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog invalid = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(invalid.isShowing());
        assertEquals(login.getString(R.string.login_invalidemail), shadowOf(invalid).getMessage().toString());
        assertTrue(server.requests("/users/").stream().noneMatch(e -> "user_reset_password".equals(e.request.param("action"))));
    }

    /** Signed in by e-mail, the app starts again as a new process from the launcher with a symbol. */
    @Test
    public void savedSessionStartsAsItsUserAndOpensTheSymbolsQuote() throws Exception {
        // A different account from the first test, so the user id and token checked below are
        // distinct from 1001's.
        StockRadarsApiMvpActivity login = openEmailLogin();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("malee@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("malee456");
        login.findViewById(R.id.btnEmailLogin).performClick();
        assertTrue("the main screen opens", waitUntil(() -> started(login, MainActivity.class)));
        // Waits until the stock data file has been fetched and the API can find MEKTEL in it, so
        // the relaunch below has that symbol available.
        assertTrue("the session's stock file is kept", waitUntil(() -> server.last("/stocksymbol/datastock.txt") != null
                && StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip("MEKTEL")));

        // a new process: fresh user and market models over the same preferences
        for (String model : new String[]{"userModel", "stockModel"}) {
            // Nulling the static fields makes the API rebuild both models, as after process death,
            // while the preferences written by the login stay in place.
            Field field = StockRadarsAPI.class.getDeclaredField(model);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Requests up to this point belong to the login; only the later ones are checked below.
        int before = server.requests().size();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(login, SplashActivity.class).putExtra("SYMBOL", "MEKTEL");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A one-element array lets the lambda store the matched intent, because a lambda can only
        // capture effectively final locals.
        Intent[] quote = new Intent[1];
        assertTrue("the symbol's quote opens", waitUntil(() -> (quote[0] = startedIntent(main, NewQuoteActivity.class)) != null));
        assertEquals("MEKTEL", quote[0].getStringExtra("SYMBOL"));

        List<StandInServer.Exchange> calls = server.requests().subList(before, server.requests().size());
        // At least one market-overview request must follow the relaunch; the path is lower-cased
        // before the prefix check, so its case does not matter.
        assertTrue(calls.stream().anyMatch(e -> e.request.path.toLowerCase().startsWith("/radars/v6.2/marketoverview/")));
        // Every versioned API call after the relaunch must carry this account's user id and token,
        // read back from the saved session; each assertion's message is the call's path, so a
        // failure names the call.
        calls.stream().filter(e -> e.request.path.startsWith("/radars/v6.2")).forEach(e -> {
            assertEquals(e.request.path, "1002", e.request.header("User-id"));
            assertEquals(e.request.path, "tok-1002-19c0", e.request.header("Token"));
        });
        // A session-timeout alert here would mean the restored credentials were refused.
        assertTrue("no timeout dialog", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog
                && main.getString(R.string.SESSION_TIMEOUT).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }
}
