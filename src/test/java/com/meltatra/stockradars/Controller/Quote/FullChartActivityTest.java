/*
 * Follows the path from the quote screen to the full chart against a local server. setUp logs in
 * through SSO, waits until the stock data contains MEKTEL and marks the user realtime. The test
 * sets MEKTEL's price on the server, opens the quote screen through PageNavigator and waits for
 * the loadNewChart broadcast before following the full-chart button's intent. It compares each bar
 * of the server's last /MEKTEL.graph response with the candle of the same date. It then raises RSI
 * 1 by one on the settings screen and checks that leaving the screen posts the new value and that
 * the server stores it.
 */
package com.meltatra.stockradars.Controller.Quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.Controller.Quote.TechnicalChart.ChartSetting;
import com.meltatra.stockradars.Controller.Quote.TechnicalChart.ChartSettingActivity;
import com.meltatra.stockradars.Controller.Quote.TechnicalChart.RsiSettingFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cn.limc.androidcharts.entity.IChartData;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.OHLCEntity;
import standin.Json;
import standin.StandInServer;

/**
 * The full chart (opened from the quote's candle chart with the symbol) against the stand-in
 * server: for the realtime user the SCBS login makes, with the server's chart setting, it charts
 * the server's daily bars, and a setting changed on its setting screen is saved
 * on the server when the user leaves that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FullChartActivityTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.loginWithSSO("UID1001");
        // Both parts are needed: the stock data must be loaded and must contain MEKTEL before the
        // quote screen can resolve the symbol.
        until(() -> api.isDataStockAlive() && api.checkIsFoundSymbolFromDataStockZip("MEKTEL"));
        // The SCBS login makes every user realtime.
        api.setUserRealTime("realtime");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    /** The charted candle of a day (yyyyMMdd), or null. */
    private static OHLCEntity candle(IChartData<IStickEntity> candles, int date) {
        // A null candles object is allowed by the loop condition, so the method returns null while
        // the chart has no data yet, which lets until() keep polling.
        for (int k = 0; candles != null && k < candles.size(); k++) {
            OHLCEntity c = (OHLCEntity) candles.get(k);
            // Dates are compared as yyyyMMdd integers, for example 20240315.
            if (c.getDate() == date) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void fullChartShowsTheServersBarsAndAChangedSettingIsSaved() {
        // Set before any screen opens so the graph response already carries the price; the candle
        // for 20240315 is expected to close at 59.25.
        server.setPrice("MEKTEL", 59.25);
        // The quote's candle chart loads the user's chart setting and opens the full chart.
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean settingLoaded = new AtomicBoolean();
        // The receiver only sets a flag; waiting for it makes sure the chart setting has loaded
        // before the full chart opens.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                settingLoaded.set(true);
            }
        }, new IntentFilter("loadNewChart"));
        PageNavigator.INSTANCE.gotoQuoteActivity(app, "MEKTEL");
        // The navigator only records a start on the application, so the activity is built here
        // from that recorded intent.
        NewQuoteActivity quote = Robolectric.buildActivity(NewQuoteActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        until(settingLoaded::get);
        quote.findViewById(R.id.fullchart).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FullChartActivity.class.getName(), open.getComponent().getClassName());
        FullChartActivity chart = Robolectric.buildActivity(FullChartActivity.class, open).setup().get();
        // Waits for both the graph request and a charted candle on 20240315, so the bars have been
        // put into the chart, not just fetched.
        until(() -> server.last("/MEKTEL.graph") != null
                && candle(chart.maslipcandlestickchart.getStickData(), 20240315) != null);
        List<Object> bars = Json.arr(Json.parse(server.last("/MEKTEL.graph").responseText().trim()));
        for (Object o : bars) {
            Map<String, Object> bar = Json.obj(o);
            // Server dates have their dashes removed to match the candle form: "2024-03-15"
            // becomes 20240315.
            OHLCEntity c = candle(chart.maslipcandlestickchart.getStickData(), Integer.parseInt(Json.str(bar.get("date")).replace("-", "")));
            assertNotNull(bar.toString(), c);
            // The 0.001 tolerance absorbs rounding between the JSON number and the candle's stored
            // close.
            assertEquals(bar.toString(), Json.num(bar.get("close")), c.getClose(), 0.001);
        }
        assertEquals(59.25, candle(chart.maslipcandlestickchart.getStickData(), 20240315).getClose(), 0.001);

        // The setting button opens the settings; RSI 1 one up, then back saves it on the server.
        chart.findViewById(R.id.settingBtn).performClick();
        Intent settings = shadowOf(chart).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(ChartSettingActivity.class.getName(), settings.getComponent().getClassName());
        ChartSettingActivity settingScreen = Robolectric.buildActivity(ChartSettingActivity.class, settings).setup().get();
        ViewPager pager = settingScreen.findViewById(R.id.pager);
        // Page 2 holds the RSI settings; idling lets the pager attach that fragment before the
        // fragment list is searched.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // get() throws if no RsiSettingFragment is attached, which fails the test at this point.
        Fragment rsi = settingScreen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RsiSettingFragment).findFirst().get();
        // The first child of setting_rows is the RSI 1 row; its fourth child is asserted to read
        // "+", so a layout change fails here with a clear message.
        ViewGroup rsi1Row = (ViewGroup) ((ViewGroup) rsi.requireView().findViewById(R.id.setting_rows)).getChildAt(0);
        // Read from the shared ChartSetting singleton, so the expected value follows whatever
        // setting the server supplied.
        int before = ChartSetting.getInstance().getRsi1Size();
        Button plus = (Button) rsi1Row.getChildAt(3);
        assertEquals("+", plus.getText().toString());
        plus.performClick();

        // Clearing the log means server.last can only find a save made by the back press, not an
        // earlier one.
        server.clearRequests();
        settingScreen.onBackPressed();
        String saved = String.valueOf(before + 1);
        // Checks the posted form field rsi1: with before = 14 the form must carry "15".
        until(() -> server.last("/graph/save_setting") != null
                && saved.equals(server.last("/graph/save_setting").request.form.get("rsi1")));
        assertEquals(saved, server.store().chartSetting("1001").get("rsi1"));
    }
}
