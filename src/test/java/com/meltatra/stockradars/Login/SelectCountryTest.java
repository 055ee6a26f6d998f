/*
 * Follows the first-run country flow. Building MainLandingActivity and idling the main looper
 * leads it to start SelectCountryActivity for a result, and that picker lists four rows fetched
 * from the test server. Tapping the SGX row sets the API's country code and market id and fetches
 * the stock-symbol file. It then shows a success dialog whose positive button ends the picker with
 * RESULT_OK and the country name. Delivering that result to the landing hides the broker-login
 * button and stores firstSelectCountry as false.
 */
package com.meltatra.stockradars.Login;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Login.SelectCountry.SelectCountryActivity;
import com.meltatra.stockradars.Login.StockRadarsLogin.MainLandingActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.CountryMarketDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Country selection as the landing opens it on first run: the server's countries and markets are
 * listed; a market tap sets the market, loads its stock file and returns the country to the landing.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryTest {

    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0).install();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared with the server stop so no later test reads a value left by this one.
        System.clearProperty("stockradars.server");
    }

    @Test
    public void marketTapSetsMarketAndReturnsCountry() {
        Activity landing = Robolectric.buildActivity(MainLandingActivity.class).setup().get();
        // Runs any work the landing posted during setup before its queue of started activities is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(SelectCountryActivity.class.getName(), forResult.intent.getComponent().getClassName());

        SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, forResult.intent).setup().get();
        ListView list = picker.findViewById(R.id.recyclerView);
        // The list fills only after the server answers, so its count is polled. The checks below
        // rely on row 2 being Singapore and row 3 being SGX.
        assertTrue("the server's countries are listed", waitUntil(() -> list.getAdapter().getCount() == 4));
        CountryMarketDataModel sgx = (CountryMarketDataModel) list.getAdapter().getItem(3);
        assertEquals("SGX", sgx.getName());
        assertEquals("Singapore", ((CountryMarketDataModel) list.getAdapter().getItem(2)).getName());

        // Counted before the tap so the later comparison proves that the tap itself fetched the
        // file, whatever requests came earlier.
        int before = server.requests("stocksymbol/datastock.txt").size();
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        // Both values are already set when the click returns, before the file download finishes.
        assertEquals("sg", StockRadarsAPI.INSTANCE.getCountryCode());
        assertEquals("xses", StockRadarsAPI.INSTANCE.getMic());
        // ProgressDialog is a subclass of AlertDialog, so the wait skips the loading dialog and
        // ends only at the next non-progress dialog.
        assertTrue("the market's stock file loads, then the change is confirmed",
                waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                        && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        assertTrue(server.requests("stocksymbol/datastock.txt").size() > before);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(picker.getString(R.string.SUCCESS), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button queued on the main thread, so the picker's result is set before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Tapping the SGX market row returns its country, Singapore, as the result string.
        assertEquals("Singapore", result.getStringExtra("result"));

        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed to the landing by hand.
        shadowOf(landing).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertEquals("outside Thailand the broker login is hidden",
                View.GONE, landing.findViewById(R.id.btnTradeWithSR).getVisibility());
        // With true as the default, the key must be stored as false for this check to pass.
        assertTrue(!landing.getSharedPreferences("STOCKRADARS", 0).getBoolean("firstSelectCountry", true));
    }
}
