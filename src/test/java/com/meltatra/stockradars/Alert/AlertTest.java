/*
 * Each test starts a fresh server in setUp, resets the shared StockRadarsAPI singleton to user
 * 1001 with two alert criteria, and drives real activities and fragments under Robolectric.
 * Replies arrive asynchronously, so every check that depends on one goes through until. until
 * polls and, on failure, prints the requests the server saw. Server state is read through its
 * store and request log, and app state through the API's user model.
 */
package com.meltatra.stockradars.Alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Host;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.AlertCriteria;
import com.meltatra.stockradars.View.AutoStockAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Json;
import standin.StandInServer;

/**
 * Alerts (MENU_ALERTS → AlertBigListFragment; a symbol → AlertZnetActivity) against the stand-in
 * server: a new alert of a symbol is saved with its price bounds, criteria and radars, listed,
 * switched off, and deleted after the long-press question; the list's add row opens the symbol
 * picker, whose search narrows the symbols and which refuses an unknown symbol.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    private StandInServer server;
    /**
     * INSTANCE is shared by every test and by the screens under test, so setUp overwrites each
     * field the tests rely on.
     */
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.getUserModel().setUser_id("1001");
        api.getUserModel().setToken("tok-1001-7f3a");
        // Cleared so that an alert list left by an earlier test cannot satisfy the size checks
        // below.
        api.getUserModel().setAlertSetting(null);
        // Two criteria, so the alert screen builds exactly two criteria rows; the first, Volume,
        // is the one the first test fills.
        ArrayList<AlertCriteria> criteria = new ArrayList<>();
        criteria.add(new AlertCriteria("Volume", "shares", "1"));
        criteria.add(new AlertCriteria("% Change", "%", "1"));
        api.setAlertCriteria(criteria);
        // SPETRO is priced at 32, between the bounds of 30 and 35 that the first test saves.
        api.getStockBySymbol("SPETRO").setPrice(32.0);
        api.setAppID("com.ai.market_anyware.scbs");
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the stockradars.server property, leaving no server setting behind for the next
        // test.
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        // Wait.waitUntil reports whether the condition came true in time. The failure message
        // lists the requests the server received, which shows which call never happened.
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /** Lays the list out and returns the holder of a row. */
    private static RecyclerView.ViewHolder row(RecyclerView rows, int position) {
        // Forces a measure and layout pass at 1000 by 2000 so the rows get holders; for a row that
        // was not laid out, findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(position);
    }

    private List<Object> storedAlerts() {
        return server.store().alerts("1001");
    }

    /**
     * INDEX -1 with CHECK false is how the symbol picker opens a new alert; tapping a listed alert
     * sends its index and CHECK true.
     */
    private AlertZnetActivity openAlert(String symbol, int index, boolean check) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertZnetActivity.class);
        intent.putExtra("SYMBOL", symbol);
        intent.putExtra("INDEX", index);
        intent.putExtra("CHECK", check);
        return Robolectric.buildActivity(AlertZnetActivity.class, intent).setup().get();
    }

    @Test
    public void newAlertIsSavedListedSwitchedOffAndDeleted() {
        // A new alert of SPETRO, as the symbol picker opens it.
        AlertZnetActivity alert = openAlert("SPETRO", -1, false);
        assertEquals("SPETRO", ((TextView) alert.findViewById(R.id.alert_symbol)).getText().toString());
        LinearLayout criteria = alert.findViewById(R.id.alert_criteria_layout);
        // One row per criterion set in setUp.
        assertEquals(2, criteria.getChildCount());

        ((Switch) alert.findViewById(R.id.alert_enable_switch)).setChecked(true);
        ((Switch) alert.findViewById(R.id.alert_price_switch)).setChecked(true);
        ((EditText) alert.findViewById(R.id.alert_upper)).setText("35");
        ((EditText) alert.findViewById(R.id.alert_lower)).setText("30");
        ((CheckBox) criteria.getChildAt(0).findViewById(R.id.criteria_check)).setChecked(true);
        ((EditText) criteria.getChildAt(0).findViewById(R.id.criteria_value)).setText("1000000");

        // The radars come back from the radar chooser.
        alert.findViewById(R.id.alert_onradars).performClick();
        // The chooser is started for a result; receiveResult below plays back its answer.
        Intent chooser = shadowOf(alert).getNextStartedActivityForResult().intent;
        assertEquals(OnRadarsTabActivity.class.getName(), chooser.getComponent().getClassName());
        // With no radars picked yet, the screen sends the text "Alert All Radars".
        assertEquals("Alert All Radars", chooser.getStringExtra("ONRADARS"));
        shadowOf(alert).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("result", "Breakout,Volume Spike,"));
        // The returned text ends in a comma; the label shows it without the trailing one.
        assertEquals("Breakout,Volume Spike", ((TextView) alert.findViewById(R.id.alert_onradars)).getText().toString());

        alert.findViewById(R.id.alert_save).performClick();
        // Saving finishes the screen at once, but the server call completes later, hence the wait
        // on the user model.
        assertTrue(alert.isFinishing());
        until(() -> api.getUserModel().getAlertSetting() != null && api.getUserModel().getAlertSetting().size() == 1);

        Map<String, Object> saved = Json.obj(storedAlerts().get(0));
        assertEquals("SPETRO", saved.get("symbol"));
        assertEquals("on", saved.get("enable"));
        String price = String.valueOf(saved.get("price_alert"));
        // The typed "35" and "30" are sent as "35.0" and "30.0", so the bounds are converted to
        // numbers before sending.
        assertTrue(price, price.contains("\"upper\":\"35.0\"") && price.contains("\"lower\":\"30.0\""));
        String sent = String.valueOf(saved.get("criteria"));
        assertTrue(sent, sent.contains("\"name\":\"Volume\"") && sent.contains("\"value\":\"1000000\"") && sent.contains("\"enable\":\"on\""));
        // The comma list from the chooser is stored as a JSON array string, with the empty entry
        // after the trailing comma dropped.
        assertEquals("[\"Breakout\",\"Volume Spike\"]", saved.get("on_radars"));

        AlertSetting listed = api.getUserModel().getAlertSetting().get(0);
        assertEquals("SPETRO", listed.getSymbol());
        assertTrue(listed.getEnable());
        assertEquals("35.0", listed.getPriceAlert().upper);

        // The alert list: the alert and the add row.
        AlertBigListFragment list = AlertBigListFragment.newInstance("", false);
        AppCompatActivity host = Host.fragment(list);
        // Waits on the request log rather than the adapter: at least two list fetches must have
        // reached the server before the rows are read.
        until(() -> server.requests("/alert/list_alert").size() >= 2);
        RecyclerView rows = list.requireView().findViewById(R.id.alert_recyclerView);
        // Two rows: the saved alert and the add row after it.
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = row(rows, 0);
        assertEquals("SPETRO", ((TextView) first.itemView.findViewById(R.id.biglist_alert_txt)).getText().toString());

        // Tapping the alert opens it at its index.
        first.itemView.findViewById(R.id.layout_font).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AlertZnetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SPETRO", opened.getStringExtra("SYMBOL"));
        // The defaults are the opposite of the expected values, so a missing INDEX or CHECK extra
        // fails the check instead of passing by default.
        assertEquals(0, opened.getIntExtra("INDEX", -1));
        assertTrue(opened.getBooleanExtra("CHECK", false));

        // The switch saves the alert switched off.
        ((Switch) first.itemView.findViewById(R.id.biglist_alert_switch)).setChecked(false);
        // The switch sends the change itself; only the stored enable flag shows that it took
        // effect.
        until(() -> "off".equals(Json.obj(storedAlerts().get(0)).get("enable")));

        // A long press asks, and removing deletes it on the server.
        first = row(rows, 0);
        // Looks the holder up again after the update rather than reusing the earlier one, which
        // may no longer be bound to row 0.
        first.itemView.findViewById(R.id.layout_font).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // Only the positive button deletes. The server store and the user model are both waited
        // on, and then only the add row remains.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> storedAlerts().isEmpty());
        until(() -> api.getUserModel().getAlertSetting().isEmpty());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void boundsAlreadyOnTheTickAreSavedAsTyped() {
        // DIGI88 trades between 2 and 5, where the tick is 0.02.
        AlertZnetActivity alert = openAlert("DIGI88", -1, false);
        ((Switch) alert.findViewById(R.id.alert_enable_switch)).setChecked(true);
        ((Switch) alert.findViewById(R.id.alert_price_switch)).setChecked(true);
        ((EditText) alert.findViewById(R.id.alert_upper)).setText("3.60");
        ((EditText) alert.findViewById(R.id.alert_lower)).setText("3.10");
        alert.findViewById(R.id.alert_save).performClick();
        // Saved behind the user's SPETRO alert.
        until(() -> storedAlerts().size() == 2);

        String price = String.valueOf(Json.obj(storedAlerts().get(1)).get("price_alert"));
        // Both bounds are already on the tick, so the saved values only lose their trailing zero:
        // "3.60" becomes "3.6".
        assertTrue(price, price.contains("\"upper\":\"3.6\"") && price.contains("\"lower\":\"3.1\""));
    }

    @Test
    public void symbolPickerSearchesOpensTheAlertAndRefusesAnUnknownSymbol() {
        // Loads the symbol file the picker searches; once NBANK is found, the file has arrived.
        api.requestAllStockFile();
        until(() -> api.checkIsFoundSymbol("NBANK"));

        // The alert list's last row opens the symbol picker in its place.
        AlertBigListFragment list = AlertBigListFragment.newInstance("", false);
        AppCompatActivity host = Host.fragment(list);
        RecyclerView rows = list.requireView().findViewById(R.id.alert_recyclerView);
        // The add row is the last one, at position 1 once the user's existing alert is listed.
        until(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 1).itemView.findViewById(R.id.layout_font).performClick();
        // Runs the pending fragment transaction so the picker is in the manager under
        // TAG_FRAGMENT.
        shadowOf(Looper.getMainLooper()).idle();
        SelectSymbolAlertFragment picker = (SelectSymbolAlertFragment) host.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
        EditText search = picker.requireView().findViewById(R.id.serach_symbol);
        ListView symbols = picker.requireView().findViewById(R.id.listview);

        // An unknown symbol entered is refused: no alert screen opens.
        search.setText("ZZZZ");
        // Enter submits the typed symbol; ZZZZ is not in the symbol file, so no activity may
        // start.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());

        // A name search lists the banks, shortest symbol first; a row opens a new alert of it.
        search.setText("bank");
        // Filtering may finish later, so the count is polled; shortest symbol first puts NBANK (5
        // letters) before KSBANK (6).
        until(() -> symbols.getAdapter().getCount() == 2);
        View first = symbols.getAdapter().getView(0, null, symbols);
        assertEquals("NBANK", ((TextView) first.findViewById(com.ai.market_anyware.scbs.R.id.symbol)).getText().toString());
        assertEquals("KSBANK", ((AutoStockAdapter) symbols.getAdapter()).getSymbolAt(1));
        symbols.performItemClick(first, 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AlertZnetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("NBANK", opened.getStringExtra("SYMBOL"));
        // Opposite defaults again: only real extras of -1 and false pass, the values openAlert
        // uses for a new alert.
        assertEquals(-1, opened.getIntExtra("INDEX", 0));
        assertFalse(opened.getBooleanExtra("CHECK", true));
    }

    @Test
    public void radarChooserLoadsTheAlertRadarsAndReturnsTheChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnRadarsTabActivity.class);
        intent.putExtra("INDEX", -1);
        intent.putExtra("SYMBOL", "SPETRO");
        intent.putExtra("ONRADARS", "Alert All Radars");
        OnRadarsTabActivity chooser = Robolectric.buildActivity(OnRadarsTabActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(R.id.onradars_listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Confirms the rows came from the alert radar endpoint rather than from some other source.
        assertNotNull(server.last("/radars/list_in_alert_by_app/"));

        chooser.findViewById(R.id.alert_remove_all).performClick();
        chooser.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Removing all returns an empty result, not the "Alert All Radars" text the screen was
        // opened with.
        assertEquals("", shadowOf(chooser).getResultIntent().getStringExtra("result"));
        assertFalse(shadowOf(chooser).getResultIntent().getStringExtra("result").contains("Alert All Radars"));
    }

    @Test
    public void radarChooserWhoseListFailsKeepsTheEarlierChoice() {
        // The server is gone, so the radar list never loads.
        server.stop();
        // install runs again after stop, so the chooser is set up against the stopped server.
        server.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnRadarsTabActivity.class);
        intent.putExtra("INDEX", 0);
        intent.putExtra("SYMBOL", "SPETRO");
        intent.putExtra("ONRADARS", "Breakout,Volume Spike,");
        OnRadarsTabActivity chooser = Robolectric.buildActivity(OnRadarsTabActivity.class, intent).setup().get();

        // Select all and remove all act on a list that never loaded; neither may change the
        // incoming choice.
        chooser.findViewById(R.id.alert_select_all).performClick();
        chooser.findViewById(R.id.alert_remove_all).performClick();
        chooser.onBackPressed();
        // The earlier text comes back exactly as it was passed in, trailing comma included.
        assertEquals("Breakout,Volume Spike,", shadowOf(chooser).getResultIntent().getStringExtra("result"));
    }
}
