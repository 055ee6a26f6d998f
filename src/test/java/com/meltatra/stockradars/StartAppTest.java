/*
 * Starts SplashActivity with a launcher intent on a fresh Robolectric install and checks that it
 * hands over to ScbsLoginMvpActivity and finishes itself. The login activity is then built from
 * that same intent, and its view tree is printed to standard output. Four controls must be present
 * and visible, and the version label must contain "Version". No StandInServer is started in this
 * class.
 */
package com.meltatra.stockradars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher on a fresh install opens this build's login screen (README: start command). */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOnFreshInstallShowsScbsLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ScbsLoginMvpActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows the splash removed itself once it started the login screen.
        assertTrue(splash.isFinishing());

        Activity login = Robolectric.buildActivity(ScbsLoginMvpActivity.class, next).setup().get();
        View root = login.findViewById(android.R.id.content);
        // The printed tree is only for reading in the test log; nothing is asserted on it.
        System.out.println("First screen: " + login.getClass().getSimpleName());
        print(root, "  ");
        // Each id must resolve, since findViewById gives null for a missing view and assertNotNull
        // catches that before getVisibility is called.
        for (int id : new int[]{R.id.next_button, R.id.create_button, R.id.term_button, R.id.versionApp}) {
            View v = login.findViewById(id);
            assertNotNull(v);
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertTrue(((TextView) login.findViewById(R.id.versionApp)).getText().toString().contains("Version"));
    }

    private static void print(View v, String indent) {
        // Text is quoted for every TextView, buttons included since they extend TextView; print
        // then recurses into ViewGroup children, adding two spaces of indent per level.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
