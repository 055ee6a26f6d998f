/*
 * Turns prices, values, volumes, currency rates and percentages into display strings, and picks a
 * colour resource for the direction of a movement. Every method is static; price formats take
 * their fraction length from the decimal setting read from StockRadarsAPI on each call, while the
 * million variants append the localised MILLION string fetched through Contextor. Patterns use
 * DecimalFormat, so grouping and decimal symbols follow the default locale and rounding is
 * half-even.
 */
package com.meltatra.stockradars.Model;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.text.DecimalFormat;

public class UtilFormater {

    /**
     * Created lazily on the first getInstance call; none of the static formatting methods use it.
     */
    private static UtilFormater instance = null;

    private UtilFormater() {

    }

    public static UtilFormater getInstance() {
        if (instance == null) {
            instance = new UtilFormater();
        }
        return instance;
    }

    public static DecimalFormat getPriceDecimal(){
        DecimalFormat priceDecimal = null;
        // Read on every call, so a change in the market's decimal setting applies to the next
        // format.
        String decimal =  StockRadarsAPI.INSTANCE.getDecimal();
        // Only the text "3" gives three fraction digits and anything else gives two, so 1234.5
        // shows as 1,234.500 or 1,234.50 under a comma-grouped locale.
        if(decimal.equals("3")){
            priceDecimal = new DecimalFormat("###,###,###,##0.000");
        }else{
            priceDecimal = new DecimalFormat("###,###,###,##0.00");
        }
        return priceDecimal;
    }

    public static String formatPriceNotMillion(Double value) {
        String price;
        // A null value shows as a dash here, while formatPriceNotMillionNA shows N/A for it.
        if (value != null) {
            price = getPriceDecimal().format(value);
        } else
            price = "-";
        return price;
    }

    public static String formatPriceNotMillionNA(Double value) {
        DecimalFormat priceDecimal = getPriceDecimal();
        String price;
        if (value != null) {
            price = priceDecimal.format(value);
        } else
            price = "N/A";
        return price;
    }

    public static String formatValueNotMillion(Double value) {
        // Always two fraction digits, whatever the market's decimal setting.
        DecimalFormat valueDecimal = new DecimalFormat("###,###,###,##0.00");
        String vlue;
        if (value != null) {
            vlue = valueDecimal.format(value);
        } else
            vlue = "-";
        return vlue;
    }

    public static String formatValueWithMillion(Double value) {
        DecimalFormat valueDecimal = new DecimalFormat("###,###,###,##0.00");
        String vlue;
        // value is unboxed, so it must not be null. Magnitudes of a million or more are scaled:
        // 2,500,000 becomes 2.50 followed by a space and the MILLION string, and -1,500,000
        // becomes -1.50 with the same suffix.
        if (value >= 1000000) {
            vlue = valueDecimal.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        } else if (value <= -1000000) {
            vlue = valueDecimal.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        } else {
            vlue = valueDecimal.format(value);
        }
        return vlue;
    }

    public static String formatValueWithMillionFloat(float value) {
        DecimalFormat valueDecimal = new DecimalFormat("###,###,###,##0.00");
        String vlue;
        // Same thresholds as the Double version, but the division is done in float, so large
        // inputs carry float precision.
        if (value >= 1000000) {
            vlue = valueDecimal.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        } else if (value <= -1000000) {
            vlue = valueDecimal.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        } else {
            vlue = valueDecimal.format(value);
        }
        return vlue;
    }

    public static String formatCurrencies(String value) {
        // Four fraction digits, so "1.5" becomes 1.5000; null gives an empty string, and
        // non-numeric text throws NumberFormatException from Double.valueOf.
        DecimalFormat valueDecimal = new DecimalFormat("###,##0.0000");
        String vlue = "";
        if (value != null) {
            vlue = valueDecimal.format(Double.valueOf(value));
        }
        return vlue;
    }

    public static String formatCurrenciesOperation(String value) {
        DecimalFormat valueDecimal = new DecimalFormat("###,##0.0000");
        String vlue = "";
        if (value != null) {
            // Positive rates get a leading plus, negatives keep the formatter's minus and zero
            // gets no sign, so "0.25" becomes +0.2500 and "-0.25" becomes -0.2500.
            if (Double.valueOf(value) > 0)
                vlue = "+" + valueDecimal.format(Double.valueOf(value));
            else
                vlue = valueDecimal.format(Double.valueOf(value));
        }
        return vlue;
    }

    public static String formatVolumeNotMillion(Double value) {
        // No fraction digits, so the value is rounded half-even: 1234.5 shows as 1,234 and 1235.5
        // as 1,236.
        DecimalFormat volumeDecimal = new DecimalFormat("###,###,###,###,###");
        String vlue;
        vlue = volumeDecimal.format(value);
        return vlue;
    }

    public static String formatVolumeNotMillion(String value) {
        DecimalFormat volumeDecimal = new DecimalFormat("###,###,###,###,###");
        String vlue;
        // Existing commas are removed before parsing, so "1,234,567" parses as 1234567 and is
        // grouped again.
        vlue = volumeDecimal.format(Double.valueOf(value.replace(",", "")));
        return vlue;
    }

    public static String formatVolumeNotMillionDecimal(String value) {
        DecimalFormat volumeDecimal = new DecimalFormat("###,###,###,###,##0.00");
        String vlue;
        // Same comma stripping, but two fraction digits are kept, so "1,234.5" becomes 1,234.50.
        vlue = volumeDecimal.format(Double.valueOf(value.replace(",", "")));
        return vlue;
    }

    public static String formatVolumeWithMillion(Double value) {
        DecimalFormat volumeDecimal = new DecimalFormat("###,###,###,###,###");
        DecimalFormat volumeDecimalDouble = new DecimalFormat("###,###,###,###,##0.00");
        String vlue;
        // Below a million in size the volume shows as a whole number, otherwise it is scaled with
        // two decimals: 999,999 stays 999,999 while 3,000,000 becomes 3.00 plus the MILLION
        // suffix.
        if (value >= 1000000) {
            vlue = volumeDecimalDouble.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        } else if (value <= -1000000) {
            vlue = volumeDecimalDouble.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        } else {
            vlue = volumeDecimal.format(value);
        }
        return vlue;
    }

    public static String formatVolumeWithMillion(String va) {
        DecimalFormat volumeDecimal = new DecimalFormat("###,###,###,###,###");
        DecimalFormat volumeDecimalDouble = new DecimalFormat("###,###,###,###,##0.00");
        String vlue;
        try {
            Double value = Double.valueOf(va);
            if (value >= 1000000) {
                vlue = volumeDecimalDouble.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
            } else if (value <= -1000000) {
                vlue = volumeDecimalDouble.format(value / 1000000) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
            } else {
                vlue = volumeDecimal.format(value);
            }
        } catch (NumberFormatException | NullPointerException e) {

            // Double.valueOf throws NumberFormatException on non-numeric text and
            // NullPointerException on null, so both cases show N/A instead of failing.
            vlue = "N/A";
        }


        return vlue;
    }


    public static String formatChange(double value) {
        String changeRate;
        // Only positive changes get an explicit plus and negatives rely on the formatter's minus,
        // so with two price digits 1.5 gives +1.50 and -1.5 gives -1.50.
        if (value == 0) {
            changeRate = formatPriceNotMillion(value);
        } else if (value > 0) {
            changeRate = "+" + formatPriceNotMillion(value);
        } else
            changeRate = formatPriceNotMillion(value);
        return changeRate;
    }

    public static String formatPercent(double value) {
        String changePer;
        // Same sign rule as formatChange with a percent sign appended, so 0 gives 0.00% and 2
        // gives +2.00%.
        if (value == 0) {
            changePer = formatPriceNotMillion(value) + "%";
        } else if (value > 0) {
            changePer = "+" + formatPriceNotMillion(value) + "%";
        } else
            changePer = formatPriceNotMillion(value) + "%";
        return changePer;
    }

    public static String formatPercentNoSign(double value) {
        String changePer;
        // All three branches build the same string, so the result never carries a plus and
        // negatives show only their minus.
        if (value == 0) {
            changePer = formatPriceNotMillion(value) + "%";
        } else if (value > 0) {
            changePer = formatPriceNotMillion(value) + "%";
        } else
            changePer = formatPriceNotMillion(value) + "%";
        return changePer;
    }

    public static int formatColorByPrior(double open, double prior) {
        int chagneColor;
        // Returns a colour resource id rather than a colour value, so callers must resolve it
        // through resources; a higher open picks the up colour and a lower one the down colour.
        if (open == prior) {
            chagneColor = R.color.no_change_color;
        } else if (open > prior) {
            chagneColor = R.color.up_color;
        } else {
            chagneColor = R.color.down_color;
        }
        return chagneColor;
    }

    public static int formatPercentColor(double value) {
        int chagneColor;
        // Same three-way choice on the sign of one value; NaN fails both comparisons and falls
        // through to the down colour.
        if (value == 0) {
            chagneColor = R.color.no_change_color;
        } else if (value > 0) {
            chagneColor = R.color.up_color;
        } else {
            chagneColor = R.color.down_color;
        }
        return chagneColor;
    }
}
