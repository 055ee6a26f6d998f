/*
 * Exercises three settings screens against a local StandInServer, with user 1001's id and token
 * preset on the shared StockRadarsAPI so no login request is made. Each test reaches a screen
 * either by tapping a row of SettingFragment or by building the activity directly. It then acts on
 * the widgets and polls until the server's store or the UI reflects the change. The local
 * waitUntil wrapper adds the server's recorded requests to any failure message. Robolectric builds
 * the activities, and started intents are read from the shadow of the activity that started them.
 */
package com.meltatra.stockradars.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.Controller.Setting.Notification.NotificationSettingActivity;
import com.meltatra.stockradars.Controller.Setting.ProfileSettingActivity;
import com.meltatra.stockradars.Controller.Setting.SettingActivity;
import com.meltatra.stockradars.Controller.Setting.SettingFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The setting menu (MENU_SETTING → SettingFragment) against the stand-in server as user 1001:
 * its "Setting" row opens SettingActivity, whose turn-off-alert switch is kept in preferences and
 * sends the device registration; ProfileSettingActivity (the profile row, not shown in this
 * white-label build) shows the server's profile and saves the edited fields; the ThirdEyes row opens
 * NotificationSettingActivity with the server's switches, each change saved there.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        // Setting the id and token directly replaces a login, so requests carry the same token the
        // server issues for this user at SSO login.
        StockRadarsAPI.INSTANCE.getUserModel().setUser_id("1001");
        StockRadarsAPI.INSTANCE.getUserModel().setToken("tok-1001-7f3a");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void waitUntil(BooleanSupplier condition) {
        // The failure message includes server.requests(), so a wait that never succeeds shows
        // which calls reached the server.
        assertTrue("not reached; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /** Taps the setting menu's row with this label and returns the intent it starts. */
    private Intent tapMenuRow(int label) {
        // A bare AppCompatActivity hosts the menu fragment, and commitNow attaches it
        // synchronously so that requireView works immediately after.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingFragment menu = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        GridView grid = menu.requireView().findViewById(R.id.gridView_Setting);
        // Every row whose adapter item equals the label text is clicked. If none matches, nothing
        // is started, getNextStartedActivity returns null, and the caller fails on getComponent.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (host.getString(label).equals(grid.getAdapter().getItem(i))) {
                // A null view is passed and the position doubles as the row id for the grid's
                // item-click listener.
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(host).getNextStartedActivity();
    }

    private Map<String, Object> lastDevice() {
        // Returns the most recent device registration the server stored, or null while none has
        // arrived, so polling conditions can call it before the first request lands.
        return server.store().devices().isEmpty() ? null
                : server.store().devices().get(server.store().devices().size() - 1);
    }

    @Test
    public void turnOffAlertSwitchIsKeptAndSent() {
        Intent intent = tapMenuRow(R.string.MENU_SETTING);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        Switch turnOff = activity.findViewById(R.id.switch_turnoffalert);
        turnOff.performClick();
        // Turning the switch on sends a registration whose reg_id is TURN_OFF_ALERT in place of a
        // device id; the test waits for that record before checking the user id and the
        // preference.
        waitUntil(() -> lastDevice() != null && "TURN_OFF_ALERT".equals(lastDevice().get("reg_id")));
        assertEquals("1001", lastDevice().get("users_id"));
        // With a default of false, this passes only if the key was written as true.
        assertTrue(activity.getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).getBoolean("turnoffaleart", false));

        // Back on: the real device id is registered again.
        StockRadarsAPI.INSTANCE.DEVICE_ID = "fcm-device-1";
        // DEVICE_ID is set before the second click so the re-registration carries it; lastDevice()
        // is already non-null from the first click, so the next wait cannot fail on null.
        turnOff.performClick();
        waitUntil(() -> "fcm-device-1".equals(lastDevice().get("reg_id")));
        // Here the default is true, so only a stored false passes.
        assertTrue(!activity.getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).getBoolean("turnoffaleart", true));
    }

    @Test
    public void notificationSettingsShowTheServersListAndSaveASwitch() {
        Intent intent = tapMenuRow(R.string.ThirdEyes);
        assertEquals(NotificationSettingActivity.class.getName(), intent.getComponent().getClassName());
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();

        RecyclerView conditions = activity.findViewById(R.id.recyclerView2);
        RecyclerView favorites = activity.findViewById(R.id.recyclerView);
        // Both lists fill asynchronously from the server. Only the condition list is awaited, and
        // the favourites count is asserted right after without a separate wait.
        waitUntil(() -> conditions.getAdapter() != null && conditions.getAdapter().getItemCount() == 4);
        assertEquals(5, favorites.getAdapter().getItemCount());
        // RecyclerView children exist only after measure and layout, and rowText and rowSwitch
        // read them by child index.
        layOut(conditions);
        layOut(favorites);
        assertEquals("Price alerts", rowText(conditions, 0, R.id.txt_condition));
        assertTrue(rowSwitch(conditions, 0, R.id.swt_condition).isChecked());
        assertEquals("News of favourites", rowText(conditions, 2, R.id.txt_condition));
        assertFalse(rowSwitch(conditions, 2, R.id.swt_condition).isChecked());
        assertEquals("Favorite 1", rowText(favorites, 0, R.id.txt_favorite));

        // The condition at row 2 starts unchecked and must be stored as 1 under "noti:3", while
        // the favourite at row 0 must be stored as 0 under "fav:1"; here each server key runs one
        // above the zero-based row index.
        rowSwitch(conditions, 2, R.id.swt_condition).performClick();
        rowSwitch(favorites, 0, R.id.swt_favorite).performClick();
        waitUntil(() -> Integer.valueOf(1).equals(server.store().notificationSwitches("1001").get("noti:3"))
                && Integer.valueOf(0).equals(server.store().notificationSwitches("1001").get("fav:1")));
    }

    private static void layOut(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs of size 0 so the list sizes to its content, and
        // layout then gives it a 1000 by 3000 box in which its first rows are attached as
        // children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt indexes attached children, which line up with adapter positions only while
        // the list is scrolled to the top, as it is after layOut.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Switch rowSwitch(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void profileShowsServersProfileAndSavesEdits() {
        // This build (white-label) shows no profile row in the menu; the activity the row opens.
        ProfileSettingActivity activity = Robolectric.buildActivity(ProfileSettingActivity.class).setup().get();

        EditText firstName = activity.findViewById(R.id.edt_profile_firstname);
        // The form is filled from the server's profile after the activity is created, so the first
        // name is awaited before the other fields are read.
        waitUntil(() -> "Somchai".equals(firstName.getText().toString()));
        assertEquals("somchai@example.com", ((TextView) activity.findViewById(R.id.txt_profile_email)).getText().toString());
        assertEquals("0811111111", ((EditText) activity.findViewById(R.id.edt_profile_mobile)).getText().toString());

        firstName.setText("Somsak");
        ((EditText) activity.findViewById(R.id.edt_profile_mobile)).setText("0899999999");
        // The toast showing PROFILE_SAVED marks the end of the save round trip, and only after it
        // appears is the server's stored user read.
        activity.findViewById(R.id.btn_profile_save).performClick();
        waitUntil(() -> activity.getString(R.string.PROFILE_SAVED).equals(ShadowToast.getTextOfLatestToast()));

        // Fields the test did not touch, such as the last name and sex, must still hold the
        // server's values, showing that the save sends them along with the edited ones.
        Map<String, Object> user = server.store().user("1001");
        assertEquals("Somsak", user.get("firstname"));
        assertEquals("Rakdee", user.get("lastname"));
        assertEquals("0899999999", user.get("tel"));
        assertEquals("0", user.get("sex"));
        // An empty password field keeps the password.
        assertEquals("", server.last("/users").request.form.get("password"));
    }
}
