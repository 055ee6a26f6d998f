package com.meltatra.stockradars.Model;

/**
 * Number patterns shared by the chart screens.
 */
public class StringsFormatter {
    public static final String DEFAULT_PRICE_FORMAT = "###,###,###,##0.00";
}
