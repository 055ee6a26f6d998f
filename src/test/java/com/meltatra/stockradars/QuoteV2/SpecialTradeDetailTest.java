/*
 * Opens each of the three special-trade detail screens. The shared API is set up directly as user
 * 1001 with a realtime type and SPETRO as the shown symbol, with no sign-in round trip. For each
 * screen the helper picks a start date and waits until the request and the chart match the
 * server's reply, then picks an end date and checks the full range the same way. Expected bar
 * counts are read back from the server's last reply through trades. tearDown puts the type back to
 * "eod" because the API instance outlives the test.
 */
package com.meltatra.stockradars.QuoteV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.meltatra.stockradars.Wait;
import com.meltatra.stockradars.QuoteV2.Insight.InsightBigLot.BiglotDetailActivity;
import com.meltatra.stockradars.QuoteV2.Insight.InsightNVDR.NvdrDetailActivity;
import com.meltatra.stockradars.QuoteV2.Insight.InsightShortSales.ShortSalesDetailActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Json;
import standin.StandInServer;

/**
 * The short-sale, big-lot and NVDR detail screens (opened by a tap on their insight charts) of a
 * paying user: a range picked with the start and end pickers is asked of the server, and its
 * trades are charted, a tapped bar showing its day.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTradeDetailTest {

    private StandInServer server;
    private final StockRadarsAPI api = StockRadarsAPI.INSTANCE;

    @Before
    public void setUp() {
        server = StandInServer.start(0).install();
        api.getUserModel().setUser_id("1001");
        api.getUserModel().setToken("tok-1001-7f3a");
        api.getUserModel().setIsRealtimeUser("realtime");
        // The detail screens show this symbol; showsRange checks it in txtSymbol.
        api.setIsShowingSymbol("SPETRO");
    }

    @After
    public void tearDown() {
        api.getUserModel().setIsRealtimeUser("eod");
        server.stop();
        System.clearProperty("stockradars.server");
    }

    private void until(BooleanSupplier condition) {
        assertTrue("no result; requests: " + server.requests(), Wait.waitUntil(condition));
    }

    @Test
    public void detailScreensChartTheTradesOfThePickedRange() {
        showsRange(ShortSalesDetailActivity.class, "shortsale");
        showsRange(BiglotDetailActivity.class, "biglot");
        showsRange(NvdrDetailActivity.class, "nvdr");
    }

    private void showsRange(Class<? extends Activity> screen, String kind) {
        Activity detail = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        assertEquals("SPETRO", ((TextView) detail.findViewById(R.id.txtSymbol)).getText().toString());
        BarLineChartBase<?> chart = detail.findViewById(R.id.barChart);

        // The picker month is zero-based: pick(detail, id, 2024, 1, 1) puts 2024-02-01 in the
        // path, and day 29 of month 1 gives 2024-02-29 below.
        String prefix = "/Special_trade/" + kind + "_in_range/SPETRO/2024-02-01/";
        pick(detail, R.id.txtStartDate, 2024, 1, 1);
        // Matches any end date, since only the start has been picked so far. The bar count must
        // equal the number of entries under the kind's key in the last reply.
        until(() -> server.last(prefix) != null && chart.getData() != null
                && chart.getData().getEntryCount() == trades(prefix, kind).size());

        pick(detail, R.id.txtEndDate, 2024, 1, 29);
        String range = prefix + "2024-02-29";
        until(() -> server.last(range) != null && chart.getData().getEntryCount() == trades(range, kind).size());
        List<String> days = new ArrayList<>();
        for (Object t : trades(range, kind)) {
            days.add(Json.str(Json.obj(t).get("datadate")));
        }
        // The list must be non-empty, and every returned day must lie in February 2024, the picked
        // range.
        assertTrue(days.toString(), !days.isEmpty() && days.stream().allMatch(d -> d.startsWith("2024-02")));

        // Highlights the first x value of data set 0, as a tap on a bar would; the date view must
        // then show one of the returned days.
        chart.highlightValue(0, 0);
        String shown = ((TextView) detail.findViewById(R.id.txtDate)).getText().toString();
        assertTrue(shown + " of " + days, days.contains(shown));
    }

    /** Picks a day in the date picker that the date view opens, as a user would. */
    private void pick(Activity detail, int dateViewId, int year, int month, int day) {
        detail.findViewById(dateViewId).performClick();
        // Lets the click's dialog show so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) detail.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull(picker);
        picker.onDayOfMonthSelected(year, month, day);
        // Hands the selected day to the screen's date listener, which asks for the range. The idle
        // after dismiss runs whatever that posted.
        picker.notifyOnDateListener();
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the last reply whose path contains pathPart and returns the array under kind, such as
     * "nvdr" for the NVDR screen.
     */
    private List<Object> trades(String pathPart, String kind) {
        return Json.arr(Json.obj(Json.parse(server.last(pathPart).responseText())).get(kind));
    }
}
