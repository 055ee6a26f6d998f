/*
 * Signs in through the SSO login against a StandInServer and builds MainActivity from the intent
 * the login started. It then waits until the landing fragment is the market overview. The overview
 * test lays the card list out on a very tall screen, gathers every text in it to find the server's
 * figures, and searches the view tree for the quick-menu list. The drawer test clicks each drawer
 * entry in turn and checks the outcome by kind: a fragment in the container, a browser intent for
 * a link, or the logout confirmation.
 */
package com.meltatra.stockradars.MarketOverView;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meltatra.stockradars.Alert.AlertBigListFragment;
import com.meltatra.stockradars.BidOffer.BidOfferFragment_V2;
import com.meltatra.stockradars.Controller.Setting.SettingFragment;
import com.meltatra.stockradars.Favorite.FavoriteFragment;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.MarketMover.MVP.MVPMarketMoverFragment;
import com.meltatra.stockradars.Radars.RadarsMenu.RadarsPageFragment.RadarsPageFragment;
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderFragment;
import com.meltatra.stockradars.School.SchoolFragment;
import com.meltatra.stockradars.Ticker.SR.TickerWithoutPortFragment;
import com.meltatra.stockradars.TopShareholders.TopShareholdersFragment;
import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenuRecyclerViewAdapter;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.MainListFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.LeftMenuDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

import standin.StandInServer;

/**
 * The main screen as the SSO login opens it: the Thai market overview (MainListFragment) with its
 * cards filled from the stand-in server; each left-drawer item opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StandInServer server;

    @Before
    public void startServer() {
        // Installed before Firebase and the activities are set up, so every request from the login
        // onwards goes to this server.
        server = StandInServer.start(0).install();
        // On a device FirebaseInitProvider does this before the app starts; Robolectric starts no providers.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // No browser with a Custom Tabs service here (Robolectric would bind any service with a null binder).
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    /** Every text shown under the view, laid out as on a tall screen. */
    private static List<String> texts(View root) {
        // A fixed 1080 by 20000 size lets every card lay out at once, so texts from cards far down
        // the list are collected too.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Buttons and other TextView subclasses are collected as well; groups are walked depth
        // first, so texts come out in view order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Signs in through the SCBS login screen and opens the main screen with the intent it starts. */
    private MainActivity openMainScreenAfterLogin() {
        ScbsLoginMvpActivity login = Robolectric.buildActivity(ScbsLoginMvpActivity.class).setup().get();
        // Passes a user id straight to the SSO step and skips the login form.
        login.callLoginWithSSO("UID1001");
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity can
        // take it after the wait.
        assertTrue("the login opens the main screen", waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue("the overview opens", waitUntil(() ->
                main.getSupportFragmentManager().findFragmentByTag("LandingPage") instanceof MainListFragment));
        return main;
    }

    @Test
    public void overviewCardsShowTheServersFigures() {
        MainActivity main = openMainScreenAfterLogin();
        Fragment overview = main.getSupportFragmentManager().findFragmentByTag("LandingPage");
        RecyclerView cards = overview.requireView().findViewById(R.id.rv_marketoverview);
        // The SET intraday card (with the buy/sell split of its members' volume), the top gainer, the
        // day's investor-type total, the dollar rate and the quick menu.
        boolean shown = waitUntil(() -> {
            List<String> t = texts(cards);
            // 53.56% buy and 46.44% sell add up to 100%. Figures are compared as the formatted
            // strings shown on screen, and the quick menu must exist and have rows before the wait
            // can end.
            return t.contains("1,385.25") && t.contains("Buy 53.56%") && t.contains("46.44% Sell") && t.contains("DIGI88")
                    && t.contains("47,655.42") && t.contains("35.8700") && quickMenu(cards) != null && quickMenu(cards).getAdapter().getItemCount() > 0;
        });
        // On failure the message lists every text found, showing what the cards held.
        assertTrue("cards: " + texts(cards), shown);
        // The app's Inbox and Timeline, then the server's four entries: each once.
        assertEquals(6, quickMenu(cards).getAdapter().getItemCount());
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is a
     * QuickMenuRecyclerViewAdapter; it returns null when there is none, which the wait treats as
     * not yet shown.
     */
    private static RecyclerView quickMenu(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof QuickMenuRecyclerViewAdapter) {
            return (RecyclerView) view;
        }
        // The loop condition also checks that the view is a group, so a leaf view ends the search
        // without a cast.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = quickMenu(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        MainActivity main = openMainScreenAfterLogin();
        // The navigation drawer fragment's root view is the ListView whose adapter holds
        // LeftMenuDao entries.
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).requireView();
        Map<String, Class<?>> fragments = new LinkedHashMap<>();
        fragments.put(main.getString(R.string.MENU_MARKET_MOVER), MVPMarketMoverFragment.class);
        fragments.put("StockRadars", RadarsPageFragment.class);
        fragments.put(main.getString(R.string.MENU_FAVORITE), FavoriteFragment.class);
        fragments.put(main.getString(R.string.MENU_BID_OFFER), BidOfferFragment_V2.class);
        fragments.put(main.getString(R.string.MENU_TICKER), TickerWithoutPortFragment.class);
        fragments.put(main.getString(R.string.MENU_TOP_SHAREHOLDER), TopShareholdersFragment.class);
        fragments.put(main.getString(R.string.MENU_RADARS_BUILDER), RadarsBuilderFragment.class);
        fragments.put(main.getString(R.string.MENU_ALERTS), AlertBigListFragment.class);
        fragments.put(main.getString(R.string.MENU_RADARS_SCHOOL), SchoolFragment.class);
        fragments.put(main.getString(R.string.MENU_SETTING), SettingFragment.class);
        fragments.put(main.getString(R.string.MENU_MARKET_OVERVIEW), MainListFragment.class);
        Map<String, String> links = new LinkedHashMap<>();
        // Link entries are matched by a substring of the URI each one opens, not by the whole
        // address.
        links.put("SCBS Research", "https://research.example/tha/home/");
        links.put(main.getString(R.string.MENU_TRADE), "page=PlaceOrder");
        links.put(main.getString(R.string.MENU_PORTFOLIO), "page=Portfolio");

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((LeftMenuDao) drawer.getAdapter().getItem(i)).getName());
        }
        // The walk starts at the second entry and visits the first one last.
        List<String> walk = new ArrayList<>(titles.subList(1, titles.size()));
        walk.add(titles.get(0));
        for (String title : walk) {
            int position = titles.indexOf(title);
            // getView builds the row for the click, and performItemClick calls the list's item
            // click listener with that position.
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            // Idling the main looper runs the fragment transaction or activity start the click
            // posted, before the outcome is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (fragments.containsKey(title)) {
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
                assertEquals(title, fragments.get(title), shown.getClass());
            } else if (links.containsKey(title)) {
                // getNextStartedActivity consumes the intent, so each link entry is checked
                // against its own start.
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(title, Intent.ACTION_VIEW, started.getAction());
                assertTrue(title + ": " + started.getData(), started.getDataString().contains(links.get(title)));
            } else {
                // Any entry in neither map must be logout, which asks for confirmation; the dialog
                // is dismissed so the walk can go on.
                assertEquals(main.getString(R.string.MENU_LOGOUT), title);
                MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
                assertEquals(main.getString(R.string.LOGOUT_SENTENCE_CONFIRM), confirm.getContentView().getText().toString());
                assertTrue(confirm.isShowing());
                confirm.dismiss();
            }
        }
        // Every title is in one of the maps or is logout, and the counts must match, so an added
        // or removed drawer entry fails here.
        assertEquals(titles.size(), fragments.size() + links.size() + 1);
    }
}
