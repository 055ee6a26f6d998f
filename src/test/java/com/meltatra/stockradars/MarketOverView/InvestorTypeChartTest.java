/*
 * Opens the investor-type chart with user 1001 signed in and waits for its first graph request. It
 * then switches to the custom range and picks a start day and an end day through the date picker
 * each date field opens. Each pick sends a by-date request to the StandInServer, and the screen
 * must then show that range's sums. pick drives the picker's fragment directly and drains the main
 * looper, so the effects of the OK click land before the next step.
 */
package com.meltatra.stockradars.MarketOverView;

import static com.meltatra.stockradars.Wait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.meltatra.stockradars.MarketOverView.LandingPage.InvestorTypeChartActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The investor-type chart (opened from the investor-type card): the custom range picked through
 * the two date pickers is asked of the server and its sums are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestorTypeChartTest {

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

    /** Taps the date field, picks the day on the picker it opens and presses OK. */
    private static void pick(InvestorTypeChartActivity chart, int field, int year, int month, int day) {
        chart.findViewById(field).performClick();
        // The picker is added through a platform fragment transaction; executing pending
        // transactions makes it findable by its tag at once.
        chart.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) chart.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based, as in Calendar, so 2 means March, which the requested path
        // 2024-03-12 confirms.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Runs the tasks the OK click posted on the main looper, so the field text is set and the
        // request is under way when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(InvestorTypeChartActivity chart, int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }

    @Test
    public void customRangeIsAskedAndSummed() {
        InvestorTypeChartActivity chart = Robolectric.buildActivity(InvestorTypeChartActivity.class).setup().get();
        assertTrue(waitUntil(() -> server.last("/timeline/investor_type_graph") != null));
        // Selects the custom range option before any date is picked.
        chart.findViewById(R.id.ratioCustom).performClick();

        pick(chart, R.id.txtStartDate, 2024, 2, 12);
        // After only the start day is picked, the request ends with an empty end segment and the
        // end field already shows 15 Mar 2024.
        assertTrue(waitUntil(() -> server.last("/get_investor_type_by_date/2024-03-12/") != null
                && text(chart, R.id.txtEndDate).equals("15 Mar 2024")));
        pick(chart, R.id.txtEndDate, 2024, 2, 14);
        assertTrue("the range is asked", waitUntil(() ->
                server.last("/get_investor_type_by_date/2024-03-12/2024-03-14") != null));
        // 12-14 March: institute net 387.07 - 151.74 + 317.23, value 48,302.10 + 43,870.33 + 51,230.80.
        assertTrue("the range's sums shown", waitUntil(() -> text(chart, R.id.txtTotolValueCustom).equals("143,403.23")));
        // The institute net accumulates in the same way: 387.07 - 151.74 + 317.23 = 552.56.
        assertEquals("552.56", text(chart, R.id.txtInstituteAccumulate));
        assertEquals("12 Mar 2024", text(chart, R.id.txtStartDate));
        assertEquals("14 Mar 2024", text(chart, R.id.txtEndDate));
    }
}
