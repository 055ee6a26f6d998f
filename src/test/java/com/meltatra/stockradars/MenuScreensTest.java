/*
 * Exercises menu screens against a StandInServer, with the shared StockRadarsAPI user model set
 * directly to user 1001 and its token, so no login request is made. Fragments are hosted through
 * Host.fragment and activities are built with Robolectric. Each test acts on a view, waits through
 * waitFor, and then checks both what the screen shows and the form fields the server recorded.
 * latestDialogMessage reads the text of alert dialogs. An empty server.requests list proves that a
 * screen refused an action without making a network call.
 */
package com.meltatra.stockradars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Controller.FriendGetFriendFragment;
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderActivity;
import com.meltatra.stockradars.RadarsBuilder.RadarsBuilderFragment;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Menu screens against the stand-in server, signed in as its user 1001: the referral code of the
 * Promotion menu, the Radars Store, the Radars Builder (a radar saved, then listed by its menu) and
 * the profile row of the setting menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        // The id and token are written into the singleton's user model before any screen is built,
        // because the screens' requests are made as this user.
        StockRadarsAPI.INSTANCE.getUserModel().setUser_id("1001");
        StockRadarsAPI.INSTANCE.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails with a fixed message if the condition is still false when Wait.waitUntil stops
     * polling.
     */
    private void waitFor(BooleanSupplier condition) {
        assertTrue("condition not met in time", Wait.waitUntil(condition));
    }

    /**
     * Gives null when no alert dialog has been shown; otherwise it reads the standard
     * android.R.id.message view, which the dialog must contain.
     */
    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void referralCodeIsRedeemed() throws Exception {
        AppCompatActivity activity = Host.fragment(new FriendGetFriendFragment());
        ((EditText) activity.findViewById(R.id.edt_redeem_code)).setText("WELCOME30");
        activity.findViewById(R.id.btn_redeem).performClick();

        // Waiting for the dialog marks the point after which the /referral request is read from
        // the server's record.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("WELCOME30", server.last("/referral").request.form.get("redeem_code"));
        // The code field is emptied after a successful redeem.
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_redeem_code)).getText().toString());
    }

    @Test
    public void emptyReferralCodeIsRefusedWithoutRequest() throws Exception {
        AppCompatActivity activity = Host.fragment(new FriendGetFriendFragment());
        ((EditText) activity.findViewById(R.id.edt_redeem_code)).setText("   ");
        // Three spaces count as an empty code, so the input is checked after trimming.
        activity.findViewById(R.id.btn_redeem).performClick();
        // No request is made, so there is nothing to poll for; running the main looper's queued
        // work is enough to show the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.REDEEM_CODE_EMPTY), latestDialogMessage());
        assertTrue(server.requests("/referral").isEmpty());
    }

    @Test
    public void storeListsTheItemsAndCannotBill() throws Exception {
        NewRadarStoreActivity activity = Robolectric.buildActivity(NewRadarStoreActivity.class).setup().get();
        final RecyclerView rvStore = activity.findViewById(R.id.rv_store);
        // The store must show the three items it got from the server.
        waitFor(() -> rvStore.getAdapter().getItemCount() == 3);
        // Rows become children only after a layout, so the list is given 1000 x 3000 px before
        // getChildAt is used.
        rvStore.measure(0, 0);
        rvStore.layout(0, 0, 1000, 3000);

        // The first row's price button shows 199; tapping it must end in the refusal dialog and no
        // /store/purchase request.
        Button price = rvStore.getChildAt(0).findViewById(R.id.btn_store_price);
        assertEquals("199", price.getText().toString());
        price.performClick();

        assertTrue(latestDialogMessage().contains("Purchases are not available"));
        assertTrue(server.requests("/store/purchase").isEmpty());
    }

    @Test
    public void builderFiltersAndSavesUnderAName() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RadarsBuilderActivity.class);
        // The builder is opened with the FILTER extra set to the text for adding a new radar.
        intent.putExtra("FILTER", "add a new Radars");
        RadarsBuilderActivity activity = Robolectric.buildActivity(RadarsBuilderActivity.class, intent).setup().get();
        final ListView criteria = activity.findViewById(R.id.list_builder_criteria);
        // The criteria list fills only after the server answers, so the test polls until it has an
        // adapter with rows.
        waitFor(() -> criteria.getAdapter() != null && criteria.getAdapter().getCount() > 0);

        // set50 stays -1 if no row matches the label exactly, so the text must equal "Market:
        // SET50".
        int set50 = -1;
        for (int i = 0; i < criteria.getAdapter().getCount(); i++) {
            if (criteria.getAdapter().getItem(i).equals("Market: SET50")) {
                set50 = i;
            }
        }
        // A tap checks the row (the list is multiple-choice) and sends the new filter.
        criteria.performItemClick(null, set50, set50);
        // The null check is needed because last gives null until the first temp_filter request
        // arrives; with only SET50 checked, the filter sent is market=SET50.
        waitFor(() -> server.last("/builder/temp_filter") != null
                && "market=SET50".equals(server.last("/builder/temp_filter").request.form.get("filter")));

        ((EditText) activity.findViewById(R.id.edt_builder_name)).setText("My SET50");
        // Saving sends the current filter together with the typed name, and the BUILDER_SAVED
        // toast marks that the save has completed.
        activity.findViewById(R.id.btn_builder_save).performClick();
        waitFor(() -> activity.getString(R.string.BUILDER_SAVED).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("market=SET50", server.last("/builder/save_filter").request.form.get("filter"));
        assertEquals("My SET50", server.last("/builder/save_filter").request.form.get("filter_name"));

        // The Radars Builder menu then lists it with the user's other builder radar.
        AppCompatActivity menu = Host.fragment(new RadarsBuilderFragment());
        final ListView saved = menu.findViewById(R.id.list_builder_radars);
        // Two radars are expected: the one the server already held for the user and the one just
        // saved, which comes last at index 1.
        waitFor(() -> saved.getAdapter() != null && saved.getAdapter().getCount() == 2);
        // getView builds row 1 straight from the adapter, so the list does not need a layout.
        TextView last = saved.getAdapter().getView(1, null, saved).findViewById(R.id.txt_builder_item_name);
        assertEquals("My SET50", last.getText().toString());
    }
}
