/*
 * Opens the shareholder and surname profile activities with the extras the rank list supplies,
 * then polls until the server's holdings, trades and follow state appear on screen. screen() lays
 * out the whole decor view at a fixed large size and joins every TextView's text between '|'
 * marks. A check like contains("|X|") therefore matches a whole text and not part of a longer one.
 * The session is preset as user 1001, and the server's recorded requests are checked for the ids
 * that were sent.
 */
package com.meltatra.stockradars.TopShareholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.TopShareholders.Profile.Shareholder.NetWorthHistoryActivity;
import com.meltatra.stockradars.TopShareholders.Profile.SurNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The profiles the rank list opens (RankFragment: ShareHolderActivity with GROUP_POSITION and ID,
 * SurNameActivity with GROUP_POSITION and SURNAME) against the stand-in server: the holdings and
 * the trade history the server keeps for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareholderProfileTest {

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

    /** Every text on the screen (all pager pages laid out), separated by '|'. */
    private static String screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The exact 1080 by 20000 size gives long lists room to lay out rows well below the normal
        // screen height, so their texts exist as views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        // The leading '|' plus one after each text bounds every text on both sides, the first one
        // included.
        StringBuilder out = new StringBuilder("|");
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // Any TextView subclass counts here, buttons included, and empty texts still add a
            // separator.
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void shareholderProfileShowsHoldingsAndHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHolderActivity.class)
                .putExtra("GROUP_POSITION", 0).putExtra("ID", 501);
        ShareHolderActivity profile = Robolectric.buildActivity(ShareHolderActivity.class, intent).setup().get();
        // Holdings (stocks) and trades of shareholder 501.
        until(() -> screen(profile).contains("|Mr. Somboon Thanakit|")
                && screen(profile).contains("|SPETRO|") && screen(profile).contains("|KSBANK|")
                && screen(profile).contains("|2024-03-12|") && screen(profile).contains("|2024-02-20|"));
        // The server receives the id form field as the bracketed text "[501]", while the intent
        // carried the int 501.
        assertEquals("[501]", server.last("/profile/shareholder_activities").request.form.get("id"));
    }

    @Test
    public void followingFromTheProfileIsSavedAndReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHolderActivity.class)
                .putExtra("GROUP_POSITION", 0).putExtra("ID", 502);
        ShareHolderActivity profile = Robolectric.buildActivity(ShareHolderActivity.class, intent).setup().get();
        TextView follow = profile.findViewById(R.id.txtFollow);
        until(() -> screen(profile).contains("|Mrs. Ratana Thanakit|"));
        // The label starts as "Follow"; after the click it must read "Following", and the server
        // must have stored the follow under the string id "502" for user 1001.
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        until(() -> follow.getText().toString().equals("Following"));
        assertTrue(server.store().followedShareholders("1001").contains("502"));

        // Back hands the shareholder and its follow state to the list that opened the profile.
        profile.onBackPressed();
        // Going back sets the result intent for the opener, and its defaults of 0 and false make
        // both assertions fail if an extra is missing.
        Intent result = shadowOf(profile).getResultIntent();
        assertEquals(502, result.getIntExtra("SHAREHOLDER_ID", 0));
        assertTrue(result.getBooleanExtra("IS_FOLLOW", false));
    }

    @Test
    public void surnameProfileShowsTheFamilyHoldingsMembersAndHistory() {
        // The surname row is the third of the rank list (GROUP_POSITION 2).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurNameActivity.class)
                .putExtra("GROUP_POSITION", 2).putExtra("SURNAME", "Thanakit");
        // The family screen must show both members, holdings from each of them, and trades from
        // the combined history.
        SurNameActivity family = Robolectric.buildActivity(SurNameActivity.class, intent).setup().get();
        until(() -> screen(family).contains("|Mr. Somboon Thanakit|") && screen(family).contains("|Mrs. Ratana Thanakit|")
                && screen(family).contains("|LANRT|") && screen(family).contains("|MEKTEL|")
                && screen(family).contains("|2024-03-12|") && screen(family).contains("|2024-02-28|"));
    }

    @Test
    public void netWorthLineShowsTheFormattedWorthAndOpensItsHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareHolderActivity.class)
                .putExtra("GROUP_POSITION", 1).putExtra("ID", 601);
        ShareHolderActivity profile = Robolectric.buildActivity(ShareHolderActivity.class, intent).setup().get();
        // The net worth is shown in millions with thousands separators and two decimals, as in
        // "Net worth 50,355.00 M".
        until(() -> screen(profile).contains("|Net worth 50,355.00 M|"));
        TextView netWorth = profile.findViewById(R.id.txtDetail);
        assertEquals("Net worth 50,355.00 M", netWorth.getText().toString());
        // Clicking the line starts NetWorthHistoryActivity, and that started intent is reused to
        // build it so it receives the same extras.
        netWorth.performClick();

        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(NetWorthHistoryActivity.class.getName(), open.getComponent().getClassName());
        NetWorthHistoryActivity history = Robolectric.buildActivity(NetWorthHistoryActivity.class, open).setup().get();
        // The history counts as loaded only once the net-worth request has been recorded and the
        // total text has been filled.
        until(() -> server.last("/profile/get_shareholder_net_worth") != null
                && !((TextView) history.findViewById(R.id.txtNetWorth)).getText().toString().isEmpty());
        assertTrue(screen(history).contains("|Siam Heritage Holding Co., Ltd.|"));
    }
}
