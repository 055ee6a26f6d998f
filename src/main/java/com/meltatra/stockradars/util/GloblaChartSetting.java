/*
 * Each public method styles either a chart or a data set, and the data-set methods end with
 * chart.setData, replacing whatever data was there. The bar path takes two calls:
 * barChartWithHilightStyle or barChartStyle first, then setDataBarChartStyle. That second call
 * refills the set at index 0 when one exists and otherwise builds a new one. lineChartYearlyStyle
 * prepares the line chart's axes, and the line data-set methods fill it.
 */
package com.meltatra.stockradars.util;

import android.graphics.Color;
import android.widget.ProgressBar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.meltatra.stockradars.QuoteV2.Insight.InsightPEonSector.CustomDataSet;

import java.util.ArrayList;

/**
 * Shared look of the insight charts. The data-set styles also put the styled sets on the chart,
 * so the callers later find them with getDataSetByIndex(0) (and 1).
 */
public class GloblaChartSetting {

    private static final int LINE_COLOR = Color.rgb(0, 150, 215);
    private static final int LINE2_COLOR = Color.rgb(255, 152, 0);
    private static final int GRID_COLOR = Color.rgb(80, 80, 80);
    private static final int TEXT_COLOR = Color.rgb(200, 200, 200);

    /** What the bar and the yearly line charts share: touch on, no description, legend, drag, zoom or right axis. */
    private static void plainChart(BarLineChartBase<?> chart) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        // Touch stays on while drag and zoom are off, so a tap only highlights an entry and shows
        // its marker.
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);
        // The right axis is off for every chart here. line2DataSetEpsPriceStyle turns it back on,
        // so running lineChartYearlyStyle after it would hide the price axis again.
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setGridColor(GRID_COLOR);
        leftAxis.setTextColor(TEXT_COLOR);
    }

    private static void plainBarChart(BarChart chart) {
        plainChart(chart);
        chart.setDrawBarShadow(false);
        chart.getXAxis().setTextColor(TEXT_COLOR);
    }

    /** Bar chart of a sector: one bar per company, the company itself highlighted (CustomDataSet). */
    public static void barChartWithHilightStyle(BarChart chart, int[] colors) {
        plainBarChart(chart);
        chart.getXAxis().setDrawLabels(false);
        // Starts empty: setDataBarChartStyle later finds this set at index 0 and only swaps its
        // values in, so this set and its color are kept.
        CustomDataSet set = new CustomDataSet(new ArrayList<BarEntry>(), "DataSet");
        // colors needs at least one entry or this throws ArrayIndexOutOfBoundsException; a second
        // entry, if given, sets the value text color.
        set.setColor(colors[0]);
        if (colors.length > 1) {
            set.setValueTextColor(colors[1]);
        }
        set.setDrawValues(false);
        BarData data = new BarData(set);
        data.setBarWidth(0.8f);
        chart.setData(data);
    }

    public static void barChartStyle(BarChart chart, int[] colors) {
        plainBarChart(chart);
        chart.setFitBars(true);
    }

    /** Puts the bars on the chart with the x labels taken by index. */
    public static void setDataBarChartStyle(BarChart chart, ArrayList<BarEntry> values, int[] colors, ArrayList<String> xLabels) {
        BarDataSet set;
        // Reuse path: the colors argument is not applied here. The data and then the chart are
        // notified so the axis ranges are recomputed for the new values.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set = new BarDataSet(values, "");
            set.setColors(colors);
            set.setDrawValues(false);
            BarData data = new BarData(set);
            data.setBarWidth(0.8f);
            chart.setData(data);
        }
        // Replaced on every call: entry x 0 takes xLabels[0], x 1 takes xLabels[1], and so on.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xLabels));
        chart.invalidate();
    }

    public static void lineChartYearlyStyle(LineChart chart) {
        plainChart(chart);
        chart.getXAxis().setDrawLabels(false);
        // Asks for about four left-axis labels; false means the count is not forced to exactly
        // four.
        chart.getAxisLeft().setLabelCount(4, false);
    }

    /**
     * The look shared by every yearly line: a 2f line, solid 3f dots, no values and no fill.
     */
    private static void yearlySet(LineDataSet set, int color) {
        set.setColor(color);
        set.setCircleColor(color);
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        set.setDrawFilled(false);
    }

    public static void lineDataSetYearlyStyle(LineChart chart, LineDataSet set) {
        yearlySet(set, LINE_COLOR);
        // Highlighting is off, so a tap on this chart draws no highlight line and shows no marker.
        set.setHighlightEnabled(false);
        chart.setData(new LineData(set));
    }

    public static void lineDataSetYearlyHilightStyle(LineChart chart, LineDataSet set) {
        yearlySet(set, LINE_COLOR);
        set.setHighlightEnabled(true);
        set.setHighLightColor(TEXT_COLOR);
        set.setDrawHorizontalHighlightIndicator(false);
        chart.setData(new LineData(set));
    }

    public static void lineDataSetYearlyHilightStyleHideCircle(LineChart chart, LineDataSet set) {
        yearlySet(set, LINE_COLOR);
        set.setDrawCircles(false);
        set.setHighlightEnabled(true);
        set.setHighLightColor(TEXT_COLOR);
        set.setDrawHorizontalHighlightIndicator(false);
        chart.setData(new LineData(set));
    }

    public static void line2DataSetYearlyHilightStyle(LineChart chart, LineDataSet set1, LineDataSet set2) {
        yearlySet(set1, LINE_COLOR);
        yearlySet(set2, LINE2_COLOR);
        set1.setHighLightColor(TEXT_COLOR);
        set2.setHighLightColor(TEXT_COLOR);
        set1.setDrawHorizontalHighlightIndicator(false);
        set2.setDrawHorizontalHighlightIndicator(false);
        // set1 ends up at index 0 and set2 at index 1, the order in which callers read them back.
        chart.setData(new LineData(set1, set2));
    }

    /** EPS against price: set1 (EPS) on the left axis at index 0, set2 (price) on the right at index 1. */
    public static void line2DataSetEpsPriceStyle(LineChart chart, LineDataSet set2, LineDataSet set1) {
        // The first argument is the price set: it is styled with LINE2_COLOR and put on the right
        // axis at index 1.
        yearlySet(set1, LINE_COLOR);
        yearlySet(set2, LINE2_COLOR);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set1.setHighLightColor(TEXT_COLOR);
        set2.setHighLightColor(TEXT_COLOR);
        // Re-enables the right axis that plainChart switched off, so the price set gets a scale of
        // its own without a second grid.
        chart.getAxisRight().setEnabled(true);
        chart.getAxisRight().setTextColor(TEXT_COLOR);
        chart.getAxisRight().setDrawGridLines(false);
        chart.setData(new LineData(set1, set2));
    }

    public static void arcProgressStyle(ProgressBar progressBar) {
        // A percent scale: progress runs from 0 to 100 and starts empty.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }
}
