// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a line chart View that keeps its lines, prior (previous close) line and settings; draws nothing.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.LineEntity;

/**
 * Its setters only store values; prior starts at 0, and the lines list stays null until
 * setLinesData.
 */
public class LineChart extends GridChart {
    private List<LineEntity<DateValueEntity>> linesData;
    private int maxPointNum;
    private float prior;
    private int priorColor = Color.YELLOW;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    public List<LineEntity<DateValueEntity>> getLinesData() {
        return linesData;
    }

    public void setMaxPointNum(int maxPointNum) {
        this.maxPointNum = maxPointNum;
    }

    public int getMaxPointNum() {
        return maxPointNum;
    }

    public void setPrior(float prior) {
        this.prior = prior;
    }

    public float getPrior() {
        return prior;
    }

    public void setPrior_color(int color) {
        priorColor = color;
    }

    public int getPrior_color() {
        return priorColor;
    }
}
