// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a candlestick chart View with moving-average lines; keeps data, colours and settings; draws nothing.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.LineEntity;

/**
 * Only stores the moving-average lines and the candle colours and draws nothing from them, unlike
 * the library chart, which draws the candles and the lines.
 */
public class MASlipCandleStickChart extends SlipStickChart {
    private List<LineEntity<DateValueEntity>> linesData;
    private int decimalSize = 2;
    private int crossStarColor = Color.WHITE;
    private int positiveStickFillColor = Color.RED;
    private int positiveStickBorderColor = Color.RED;
    private int negativeStickFillColor = Color.GREEN;
    private int negativeStickBorderColor = Color.GREEN;

    public MASlipCandleStickChart(Context context) {
        super(context);
    }

    public MASlipCandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MASlipCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    public List<LineEntity<DateValueEntity>> getLinesData() {
        return linesData;
    }

    public void setDecimal_size(int size) {
        decimalSize = size;
    }

    public int getDecimal_size() {
        return decimalSize;
    }

    public void setCrossStarColor(int color) {
        crossStarColor = color;
    }

    public int getCrossStarColor() {
        return crossStarColor;
    }

    public void setPositiveStickFillColor(int color) {
        positiveStickFillColor = color;
    }

    public int getPositiveStickFillColor() {
        return positiveStickFillColor;
    }

    public void setPositiveStickBorderColor(int color) {
        positiveStickBorderColor = color;
    }

    public int getPositiveStickBorderColor() {
        return positiveStickBorderColor;
    }

    public void setNegativeStickFillColor(int color) {
        negativeStickFillColor = color;
    }

    public int getNegativeStickFillColor() {
        return negativeStickFillColor;
    }

    public void setNegativeStickBorderColor(int color) {
        negativeStickBorderColor = color;
    }

    public int getNegativeStickBorderColor() {
        return negativeStickBorderColor;
    }
}
