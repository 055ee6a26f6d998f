/*
 * Both chart interfaces end in makePretty, which divides by 1000 until the magnitude drops below
 * 1000. It then picks the suffix by how many divisions were made.
 */
package com.meltatra.stockradars.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Shortens large chart values with a suffix: 1500 becomes "1.5k", 2300000 becomes "2.3m",
 * 4100000000 becomes "4.1b". Used for bar values and for the value axis.
 */
public class ChartLargeValueFormatter implements IValueFormatter, IAxisValueFormatter {

    private static final String[] SUFFIX = new String[]{"", "k", "m", "b", "t"};

    /**
     * Grouping with at most one decimal; 999.96 never enters the loop yet prints "1,000" with no
     * suffix.
     */
    private final DecimalFormat format = new DecimalFormat("###,##0.#");

    public ChartLargeValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return makePretty(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value);
    }

    private String makePretty(double number) {
        double abs = Math.abs(number);
        int index = 0;
        // The index cap stops at "t": 5e15 divides four times to 5000 and prints "5,000t". Testing
        // abs keeps negatives working, so -2300000 gives "-2.3m".
        while (abs >= 1000 && index < SUFFIX.length - 1) {
            abs /= 1000;
            number /= 1000;
            index++;
        }
        return format.format(number) + SUFFIX[index];
    }
}
