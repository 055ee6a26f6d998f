// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a stick (bar) chart View over a slidable window; keeps data and settings, maps x to sticks and reports touches; draws nothing.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;

import cn.limc.androidcharts.common.DataQuadrant;
import cn.limc.androidcharts.entity.IChartData;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.event.RedrawListener;

public class SlipStickChart extends GridChart {
    protected IChartData<IStickEntity> stickData;
    private int barColor = Color.YELLOW;
    private boolean disableTouch = false;
    private int dataMultiple = 1;
    private String axisYDecimalFormat = "#,##0";
    private boolean autoCalcValueRange = false;
    private RedrawListener onRedrawListener;

    public SlipStickChart(Context context) {
        super(context);
    }

    public SlipStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStickData(IChartData<IStickEntity> stickData) {
        this.stickData = stickData;
        if (autoCalcValueRange) {
            calcValueRange();
        }
    }

    public IChartData<IStickEntity> getStickData() {
        return stickData;
    }

    public void setBarColor(int color) {
        barColor = color;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setDisableTouch(boolean disable) {
        disableTouch = disable;
    }

    public boolean isDisableTouch() {
        return disableTouch;
    }

    public void setDataMultiple(int multiple) {
        dataMultiple = multiple;
    }

    public int getDataMultiple() {
        return dataMultiple;
    }

    public void setAxisYDecimalFormat(String format) {
        axisYDecimalFormat = format;
    }

    public String getAxisYDecimalFormat() {
        return axisYDecimalFormat;
    }

    public void setAutoCalcValueRange(boolean auto) {
        autoCalcValueRange = auto;
        if (auto) {
            calcValueRange();
        }
    }

    public boolean isAutoCalcValueRange() {
        return autoCalcValueRange;
    }

    public void setOnRedrawListener(RedrawListener listener) {
        onRedrawListener = listener;
    }

    public RedrawListener getOnRedrawListener() {
        return onRedrawListener;
    }

    @Override
    protected void onDisplayWindowChanged() {
        if (autoCalcValueRange) {
            calcValueRange();
        }
    }

    /** With auto range on: max/min become the highest high and lowest low in the shown window. */
    protected void calcValueRange() {
        if (stickData == null || !stickData.hasData()) {
            return;
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        int end = Math.min(stickData.size(), displayFrom + displayNumber);
        for (int i = Math.max(0, displayFrom); i < end; i++) {
            IStickEntity e = stickData.get(i);
            if (e == null) {
                continue;
            }
            max = Math.max(max, e.getHigh());
            min = Math.min(min, e.getLow());
        }
        if (max >= min) {
            maxValue = max;
            minValue = min;
        }
    }

    /** How many sticks are shown: the window, cut at the end of the data. */
    protected int shownCount() {
        if (stickData == null) {
            return 0;
        }
        return Math.max(0, Math.min(displayNumber, stickData.size() - displayFrom));
    }

    /** Index (within the shown window) of the stick under x, or -1 without data. */
    protected int shownIndexAt(float x) {
        int shown = shownCount();
        if (shown <= 0) {
            return -1;
        }
        float width = getDataAreaWidth();
        float start = getDataAreaStartX();
        if (width <= 0f || displayNumber <= 0) {
            return x >= start ? shown - 1 : 0;
        }
        int index = (int) ((x - start) / (width / displayNumber));
        return Math.max(0, Math.min(shown - 1, index));
    }

    /** The centre of the stick nearest to x (x itself when there is no data). */
    public PointF findNearbyStick(float x) {
        DataQuadrant q = getDataQuadrant();
        float centerY = q.getQuadrantStartY() + q.getQuadrantHeight() / 2f;
        int index = shownIndexAt(x);
        if (index < 0) {
            return new PointF(x, centerY);
        }
        float stickWidth = displayNumber > 0 ? getDataAreaWidth() / displayNumber : 0f;
        return new PointF(getDataAreaStartX() + stickWidth * (index + 0.5f), centerY);
    }

    /**
     * A touch at {@code point}: keeps it as the touch point and tells the redraw listener the
     * window and the index of the touched stick in the whole data.
     */
    public void touchDown(PointF point) {
        setTouchPoint(point);
        int index = point == null ? -1 : shownIndexAt(point.x);
        if (onRedrawListener != null && index >= 0) {
            onRedrawListener.onRedraw(point.x, displayFrom, displayNumber, displayFrom + index);
        }
        invalidate();
    }
}
