/*
 * Walks the app from the launcher through login, SSO and the main screen on a 360 x 740 dp
 * configuration with native graphics, so views are measured, laid out and drawn. Every navigation
 * step goes through touch, which sends a down and an up event through the window root at the
 * view's centre and checks that the view itself received them. checkStarted builds whichever
 * activity the last touch started. checkScreen first runs frames so animations settle, then walks
 * the view tree with collectFaults and fails with every control or text that has no size or lies
 * outside the root. The main screen is covered through its overview cards, quick menu, top gainer
 * quote tabs, search drawer and each entry of the left drawer.
 */
package com.meltatra.stockradars;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.meltatra.stockradars.Login.ScbsLogin.SSOActivity;
import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.StockRadarsApi.model.LeftMenuDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The app on a phone of 360 x 740 dp, drawn with native graphics: from the launcher each way in is followed
 * by a touch at the control's place on the screen, and on every screen reached each control and text shown
 * has a size and lies on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0).install();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // With this action declared unbindable in Robolectric, a bind to the custom tabs service
        // fails at once instead of connecting.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    @Test
    public void eachWayInFromTheStartIsOnTheScreenAndAnswersATouch() {
        // The splash is launched with the launcher's MAIN intent, and the login activity is built
        // from the intent the splash recorded.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ScbsLoginMvpActivity login = Robolectric.buildActivity(ScbsLoginMvpActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        checkScreen(login.getWindow().getDecorView(), "login");
        // The next button starts the SSO activity, whose recorded intent is taken below.
        touch(login.getWindow().getDecorView(), login.findViewById(R.id.next_button));
        Intent ssoIntent = shadowOf(login).getNextStartedActivity();
        SSOActivity sso = Robolectric.buildActivity(SSOActivity.class, ssoIntent).setup().get();
        checkScreen(sso.getWindow().getDecorView(), "SSO page");
        WebView web = sso.findViewById(R.id.webView);
        // Instead of loading the SSO page, the callback URL is handed straight to the web view's
        // client, and this is what produces the SSO result passed to the login.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sso.securities.example/callback?uid=UID1001");
        // The login receives the SSO result as it would on returning from startActivityForResult.
        shadowOf(login).receiveResult(ssoIntent, Activity.RESULT_OK, shadowOf(sso).getResultIntent());
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still take it.
        assertTrue("the login opens the main screen", waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        View root = main.getWindow().getDecorView();
        // The overview list may not exist right after setup(), so the lookup is repeated until it
        // returns a view.
        RecyclerView cards = waitFor(() -> main.findViewById(R.id.rv_marketoverview));
        // More than two cards are needed because the quick menu and the gainer card are used at
        // positions 1 and 2.
        assertTrue("the overview cards", waitUntil(() -> cards.getAdapter().getItemCount() > 2));
        checkScreen(root, "overview");
        // Takes the disclaimer the main screen starts by itself, so that later
        // getNextStartedActivity calls see only what the touches start.
        checkStarted(main, "disclaimer");

        // The quick menu's first entry (Inbox), then the top gainer, which opens its quote and its tabs.
        cards.scrollToPosition(1);
        // The row binds only after the scroll, so find is polled for a shown quick menu layout
        // inside the list.
        touch(root, waitFor(() -> find(cards, R.id.quick_menu_layout)));
        checkStarted(main, "Inbox");
        cards.scrollToPosition(2);
        touch(root, waitFor(() -> find(cards, R.id.cv_stock_gainer)));
        Intent quoteIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewQuoteActivity.class.getName(), quoteIntent.getComponent().getClassName());
        Activity quote = Robolectric.buildActivity(NewQuoteActivity.class, quoteIntent).setup().get();
        // Each tab is touched and the quote screen is checked again, with the tab's resource entry
        // name in any fault message.
        for (int tab : new int[]{R.id.radioFundamental, R.id.radioTimeLine, R.id.radioRealTime}) {
            touch(quote.getWindow().getDecorView(), quote.findViewById(tab));
            checkScreen(quote.getWindow().getDecorView(), "quote " + quote.getResources().getResourceEntryName(tab));
        }

        // The toolbar's search opens the search drawer.
        DrawerLayout drawers = main.findViewById(R.id.drawer_layout);
        View search = main.findViewById(R.id.navigation_drawer_right);
        // Touching the toolbar's action_search opens the right drawer, navigation_drawer_right.
        touch(root, main.findViewById(R.id.action_search));
        assertTrue("search drawer", waitUntil(() -> drawers.isDrawerOpen(search)));
        checkScreen(root, "search drawer");
        // frames lets the closing animation finish, so the left drawer opens from a closed state
        // in the loop below.
        drawers.closeDrawers();
        frames(root);

        // Each entry of the left drawer, opened from the toolbar's menu button.
        ListView menu = main.findViewById(R.id.navigation_drawer);
        // Starts at 1, so the adapter's entry 0 is never opened.
        for (int i = 1; i < menu.getAdapter().getCount(); i++) {
            String title = ((LeftMenuDao) menu.getAdapter().getItem(i)).getName();
            touch(root, navigationButton(main.findViewById(R.id.toolbar)));
            // getLeft() == 0 checks that the drawer has slid fully in, not merely that it has
            // started opening.
            assertTrue(title + ": the drawer opens", drawers.isDrawerOpen(menu) && menu.getLeft() == 0);
            // The fragment held before the tap is compared below to tell whether the entry
            // replaced the page.
            Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container);
            // setSelection brings entry i into view; its child index is i minus the first visible
            // position, e.g. entry 9 with entry 3 first visible is child 6.
            menu.setSelection(i);
            frames(root);
            touch(root, menu.getChildAt(i - menu.getFirstVisiblePosition()));
            assertTrue(title + ": the drawer closes", waitUntil(() -> !drawers.isDrawerVisible(menu)));
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            // Three outcomes are handled: a showing dialog is checked and dismissed; an unchanged
            // fragment means an activity must have been started; otherwise the new page is
            // checked. isShowing filters out dialogs left over from earlier entries.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                checkScreen(dialog.getWindow().getDecorView(), title);
                dialog.dismiss();
            } else if (shown == before) {
                assertNotNull(title + " opens a screen or a page", shadowOf(main).getNextStartedActivity());
            } else {
                checkScreen(root, title);
            }
        }
    }

    /** Builds the activity that the last touch started and checks its screen. */
    private static void checkStarted(Activity from, String name) {
        // Takes the started intent, so it is consumed and not seen by the next check.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(name + " opens", started);
        try {
            // The class is loaded by its name from the intent; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, started).setup().get();
            frames(next.getWindow().getDecorView());
            checkScreen(next.getWindow().getDecorView(), name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The supplier is called once while polling and once more for the result, so it must give a
     * non-null view on that second call too.
     */
    private static <T> T waitFor(java.util.function.Supplier<T> view) {
        assertTrue("shown", waitUntil(() -> view.get() != null));
        return view.get();
    }

    /**
     * A depth-first search that returns the first shown view with the id, so views with the same
     * id that are not shown are passed over; for a view that is not a ViewGroup, the loop does not
     * run.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The menu button is taken to be the toolbar's first ImageButton child; with no such child,
     * the test fails.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no menu button");
    }

    /**
     * A finger down and up at the middle of the view, through the window: the view has to have a size, lie on
     * the screen and get the touch itself (nothing on top of it takes it).
     */
    private static void touch(View root, View view) {
        // frames runs first so layout and animations settle and the location read below is
        // current.
        frames(root);
        assertOnScreen(root, view, describe(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates, e.g. a 200 x 100 px view at 40,300 is touched at
        // 140,350.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        boolean[] reached = {false};
        // The listener only records that the event reached this view; returning false lets the
        // view handle the touch as usual, so its click still fires.
        view.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return false;
        });
        long now = SystemClock.uptimeMillis();
        // Both events enter at the root, so a view drawn on top of the target, or a parent that
        // intercepts, takes them and reached stays false; the up comes 50 ms after the down,
        // making it a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.setOnTouchListener(null);
        assertTrue(describe(view) + " is reached by a touch", reached[0]);
        frames(root);
    }

    /** Runs the main looper for 1.5 s of frames, each drawn as the screen would, so animations move on. */
    private static void frames(View root) {
        // The bitmap has the root's size; createBitmap throws if the root has a width or height of
        // 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 15 steps of 100 ms make the 1.5 s, and each step is drawn into the bitmap so work done
        // at draw time also runs.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(new Canvas(screen));
        }
    }

    /** Every control (clickable) and text shown outside scrolling lists has a size and lies on the screen. */
    private static void checkScreen(View root, String screen) {
        // All faults are gathered before failing, so one run reports every misplaced view on the
        // screen.
        frames(root);
        List<String> faults = new ArrayList<>();
        collectFaults(root, root, faults);
        if (!faults.isEmpty()) {
            fail(screen + ": " + faults);
        }
    }

    private static void collectFaults(View root, View view, List<String> faults) {
        // isShown is false for a hidden view or one under a hidden parent, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            // Robolectric's web view is never placed; its measure tells the room it was given.
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                faults.add(describe(view) + " is 0 px");
            }
            return;
        }
        // A view counts as a control if it has a click listener or is a text view with text; empty
        // text views are not checked.
        boolean control = view.hasOnClickListeners() || (view instanceof TextView && ((TextView) view).getText().length() > 0);
        if (control) {
            try {
                // The assertion's message is kept as the fault entry instead of stopping the walk.
                assertOnScreen(root, view, describe(view));
            } catch (AssertionError e) {
                faults.add(e.getMessage());
            }
        }
        // The scrolling container itself is checked, but its children may lie off the screen by
        // design, so the walk stops there.
        if (view instanceof AdapterView || view instanceof RecyclerView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof ViewPager || view instanceof android.widget.HorizontalScrollView) {
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectFaults(root, ((ViewGroup) view).getChildAt(i), faults);
        }
    }

    private static void assertOnScreen(View root, View view, String name) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // The view must fit wholly inside the root, e.g. in a 1080 px wide root, a 200 px view at
        // x 900 ends at 1100 and fails.
        assertTrue(name + " is off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
    }

    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        // A view without an id (id 0 or below) gets no suffix; an id with no entry name, such as a
        // generated one, is shown as a number.
        if (view.getId() > 0 && view.getResources() != null) {
            try {
                name += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                name += "#" + view.getId();
            }
        }
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }
}
