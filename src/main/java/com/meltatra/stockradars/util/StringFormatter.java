package com.meltatra.stockradars.util;

import java.text.DecimalFormat;

/**
 * Text forms of volumes and large values for the blinking quote views.
 */
public class StringFormatter {

    private static StringFormatter instance;

    public static StringFormatter getInstance() {
        if (instance == null) {
            instance = new StringFormatter();
        }
        return instance;
    }

    /**
     * Whole number with grouping, e.g. 1234567.4 gives "1,234,567".
     */
    public static String volumeStyle(double volume) {
        return new DecimalFormat("###,###,###,###,##0").format(volume);
    }

    /**
     * Values of a million or more (either sign) in millions with two decimals and "M", e.g.
     * 12345678 gives "12.35M"; smaller values with grouping and two decimals.
     */
    public static String bigPriceFormatStyle(double value) {
        DecimalFormat decimal = new DecimalFormat("###,###,###,##0.00");
        if (Math.abs(value) >= 1000000) {
            return decimal.format(value / 1000000) + "M";
        }
        return decimal.format(value);
    }

    /**
     * Same as bigPriceFormatStyle(double) for a number sent as text (grouping commas allowed);
     * text that is not a number is returned unchanged.
     */
    public static String bigPriceFormatStyle(String value) {
        try {
            return bigPriceFormatStyle(Double.parseDouble(value.replace(",", "")));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }
}
