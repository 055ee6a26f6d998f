/*
 * Drives the top-shareholder screen under Robolectric against a local StandInServer, signed in as
 * user 1001. Each test hosts TopShareholdersFragment, either directly or through MainActivity's
 * drawer, and then finds its child fragments by tag. RankFragment holds an outer RecyclerView of
 * rank rows, each with a header text and an inner rv_child list of shareholder rows. The helpers
 * force a layout so the rows exist, find a row by its header and collect the names shown. The
 * tests cover the disclaimer dialog, switching the period of a rank row, following from the rank
 * list, and declining the disclaimer.
 */
package com.meltatra.stockradars.TopShareholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.Login.ScbsLogin.ScbsLoginMvpActivity;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.MainListFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The Top Shareholder menu (MENU_TOP_SHAREHOLDER → TopShareholdersFragment, rank tab first)
 * against the stand-in server, signed in as user 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class TopShareholdersTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        StockRadarsAPI.INSTANCE.getUserModel().setUser_id("1001");
        StockRadarsAPI.INSTANCE.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }


    /**
     * RecyclerView creates child views only during layout, so an exact 1000 by 20000 pixel size is
     * forced; the large height lets every row of these short lists be bound, not just the first
     * screenful.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
    }

    /** The rank row with the given header. */
    private static View row(RecyclerView ranks, String header) {
        layout(ranks);
        // Only laid-out children are searched, and a missing header returns null instead of
        // throwing, so callers can keep polling with until.
        for (int i = 0; i < ranks.getChildCount(); i++) {
            View row = ranks.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtTopHeader)).getText().toString().equals(header)) {
                return row;
            }
        }
        return null;
    }

    /** The names shown in a list of shareholder rows. */
    private static List<String> names(RecyclerView list) {
        layout(list);
        List<String> out = new ArrayList<>();
        // The name view's id comes from the com.ai.market_anyware.scbs R class, not from the app's
        // own R.
        for (int j = 0; j < list.getChildCount(); j++) {
            out.add(((TextView) list.getChildAt(j).findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName))
                    .getText().toString());
        }
        return out;
    }

    private static List<String> names(RecyclerView ranks, String header) {
        View row = row(ranks, header);
        // A missing row gives an empty list, so a poll such as size() == 1 keeps waiting instead
        // of throwing.
        return row == null ? new ArrayList<>() : names((RecyclerView) row.findViewById(R.id.rv_child));
    }

    private RecyclerView rankList(TopShareholdersFragment top) {
        // Both the fragment and its view must exist, because requireView throws until the fragment
        // has a view.
        until(() -> top.getChildFragmentManager().findFragmentByTag("RankFragment") != null
                && top.getChildFragmentManager().findFragmentByTag("RankFragment").getView() != null);
        return top.getChildFragmentManager().findFragmentByTag("RankFragment").requireView().findViewById(R.id.rv_rank);
    }

    @Test
    public void rankListsShowTheServersShareholders() {
        TopShareholdersFragment top = new TopShareholdersFragment();
        Host.fragment(top);
        // The disclaimer shown on opening is accepted with its positive button before the ranks
        // are read.
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        RecyclerView ranks = rankList(top);
        // Waiting until this row shows one name gives the lists time to load; the other rows are
        // then read without a wait of their own.
        until(() -> names(ranks, "Top Loser (Institution)").size() == 1);
        assertEquals(Arrays.asList("Somboon Thanakit", "Prasert Wongchai", "Ratana Thanakit", "Nittaya Srisawat"),
                names(ranks, "Top Shareholders"));
        assertEquals(Arrays.asList("Thanakit", "Wongchai", "Srisawat"), names(ranks, "Top Surname"));
        assertEquals(Arrays.asList("Prasert Wongchai", "Somboon Thanakit"), names(ranks, "Top Gainer"));

        // Another period of a gainer row asks for that period.
        ((android.widget.RadioButton) row(ranks, "Top Gainer").findViewById(R.id.radio2)).setChecked(true);
        // This passes only once the latest gainer request carries period 1M, which radio2 selects;
        // an earlier request with another period does not satisfy it.
        until(() -> server.last("/ranking/list_top_gainer") != null
                && "1M".equals(server.last("/ranking/list_top_gainer").request.query.get("period")));
    }

    @Test
    public void followingFromTheRankListShowsUnderFollowing() {
        // With topShareholderFirstRun set to false in the app's preferences, the rank list is read
        // here with no disclaimer click.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.meltatra.stockradars", 0)
                .edit().putBoolean("topShareholderFirstRun", false).commit();
        TopShareholdersFragment top = new TopShareholdersFragment();
        Host.fragment(top);
        RecyclerView ranks = rankList(top);
        // Four names mean the Top Shareholders row is bound, so its first child is the first
        // shareholder.
        until(() -> names(ranks, "Top Shareholders").size() == 4);
        RecyclerView shareholders = row(ranks, "Top Shareholders").findViewById(R.id.rv_child);
        TextView follow = shareholders.getChildAt(0).findViewById(R.id.txtFollow);
        // The label reads Follow before the click, so the shareholder starts out unfollowed.
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        // The server's store is checked rather than the UI, which shows the follow of shareholder
        // 501 reached the server for user 1001.
        until(() -> server.store().followedShareholders("1001").contains("501"));

        // Switching to the following tab creates FollowingFragment, whose list is then waited on
        // and read the same way.
        top.requireView().findViewById(R.id.radioFollow).performClick();
        until(() -> top.getChildFragmentManager().findFragmentByTag("FollowingFragment") != null
                && top.getChildFragmentManager().findFragmentByTag("FollowingFragment").getView() != null);
        RecyclerView following = top.getChildFragmentManager().findFragmentByTag("FollowingFragment").requireView()
                .findViewById(R.id.rv_follow);
        // Equality with a one-element list means the followed shareholder is the only name shown.
        until(() -> names(following).equals(Arrays.asList("Somboon Thanakit")));
    }

    @Test
    public void declinedDisclaimerReturnsToTheMarketOverview() {
        // On a device FirebaseInitProvider does this before the app starts; Robolectric starts no providers.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Robolectric makes binding to this custom tabs action fail, so the app finds no such
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // Signed in through the login screen, which opens the main screen on the market overview.
        ScbsLoginMvpActivity login = Robolectric.buildActivity(ScbsLoginMvpActivity.class).setup().get();
        // After the SSO login the screen starts MainActivity; the test takes that intent from the
        // shadow and builds the activity with it.
        login.callLoginWithSSO("UID1001");
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // MainListFragment under the LandingPage tag marks the market overview as shown.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("LandingPage") instanceof MainListFragment);

        // Selects the top-shareholder entry the way the drawer does, by its menu string.
        main.onNavigationDrawerItemSelected(main.getString(R.string.MENU_TOP_SHAREHOLDER), 0, false);
        // No first-run preference is set here, so the disclaimer is expected to show once the
        // fragment is in the container.
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TopShareholdersFragment
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The negative button declines the disclaimer, after which the container is expected to
        // hold MainListFragment again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainListFragment);
    }
}
