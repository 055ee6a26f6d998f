// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a MACD chart View (sticks and/or diff/dea lines); keeps data and colours; draws nothing.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Holds a display type and four colours, each setter only storing its value; the type constants
 * are 1, 2 and 4, and the default is 4.
 */
public class MACDChart extends SlipStickChart {
    public static final int MACD_DISPLAY_TYPE_STICK = 1;
    public static final int MACD_DISPLAY_TYPE_LINE = 1 << 1;
    public static final int MACD_DISPLAY_TYPE_LINE_STICK = 1 << 2;

    private int macdDisplayType = MACD_DISPLAY_TYPE_LINE_STICK;
    private int positiveStickColor = Color.RED;
    private int negativeStickColor = Color.BLUE;
    private int diffLineColor = Color.WHITE;
    private int deaLineColor = Color.YELLOW;

    public MACDChart(Context context) {
        super(context);
    }

    public MACDChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MACDChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMacdDisplayType(int type) {
        macdDisplayType = type;
    }

    public int getMacdDisplayType() {
        return macdDisplayType;
    }

    public void setPositiveStickColor(int color) {
        positiveStickColor = color;
    }

    public int getPositiveStickColor() {
        return positiveStickColor;
    }

    public void setNegativeStickColor(int color) {
        negativeStickColor = color;
    }

    public int getNegativeStickColor() {
        return negativeStickColor;
    }

    public void setDiffLineColor(int color) {
        diffLineColor = color;
    }

    public int getDiffLineColor() {
        return diffLineColor;
    }

    public void setDeaLineColor(int color) {
        deaLineColor = color;
    }

    public int getDeaLineColor() {
        return deaLineColor;
    }
}
