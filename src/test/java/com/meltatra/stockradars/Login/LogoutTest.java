/*
 * Signs user UID1001 in through loginWithSSO, opens MainActivity with autoLogin stored as true,
 * finds the logout row in the drawer list by its label and taps it. After the confirmation's
 * positive button, it checks three things: SplashActivity was started with Logout=true,
 * MainActivity is finishing, and autoLogin is now false. It then builds SplashActivity from that
 * intent and checks that it opens ScbsLoginMvpActivity.
 */
package com.meltatra.stockradars.Login;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.browser.customtabs.CustomTabsService;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.firebase.provider.FirebaseInitProvider;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.StockRadarsApi.model.LeftMenuDao;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SplashActivity;
import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The menu's logout: its confirmation, then the launcher with Logout=true, which opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0).install();
        // on a device Firebase starts with the process, through the provider its manifest declares
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // a device without Chrome: the custom-tabs service does not bind
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared with the server stop so no later test reads a value left by this one.
        System.clearProperty("stockradars.server");
    }

    @Test
    public void menuLogoutReturnsToLoginScreen() {
        // The session must exist before MainActivity is built, so the test waits until the API
        // singleton holds the user's token.
        StockRadarsAPI.INSTANCE.loginWithSSO("UID1001");
        assertTrue(waitUntil(() -> "tok-1001-7f3a".equals(StockRadarsAPI.INSTANCE.getUserModel().getToken())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stored as true so the later false read proves the logout changed it; commit() writes
        // synchronously.
        main.getSharedPreferences("STOCKRADARS", 0).edit().putBoolean("autoLogin", true).commit();

        // The drawer fragment's root view is itself the ListView.
        ListView menu = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        String logout = main.getString(R.string.MENU_LOGOUT);
        int row = -1;
        // Scans every row without stopping, so a repeated label would give the last match, and row
        // stays -1 when none matches.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (logout.equals(((LeftMenuDao) menu.getAdapter().getItem(i)).getName())) {
                row = i;
            }
        }
        assertTrue("the menu has the logout row", row >= 0);
        menu.performItemClick(menu.getChildAt(row), row, row);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(main.getString(R.string.LOGOUT_SENTENCE_CONFIRM), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work the positive button queued on the main thread before the started intents
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Other activities may be started before the launcher, so intents are skipped until
        // SplashActivity. splash ends up null if the launcher was never started.
        Intent splash = shadowOf(main).getNextStartedActivity();
        while (splash != null && !SplashActivity.class.getName().equals(splash.getComponent().getClassName())) {
            splash = shadowOf(main).getNextStartedActivity();
        }
        assertTrue("the launcher opens", splash != null);
        assertTrue(splash.getBooleanExtra("Logout", false));
        assertTrue(main.isFinishing());
        // With true as the default, a missing key would fail too, so the key must be stored as
        // false.
        assertFalse(main.getSharedPreferences("STOCKRADARS", 0).getBoolean("autoLogin", true));

        // Built from the recorded intent so the Logout extra reaches the launcher.
        Activity launcher = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(ScbsLoginMvpActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
