// Stand-in for MPAndroidChart (not served by the registry): a bar chart view that keeps its data and settings and can report where a bar lies.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Like the library, the X range is widened by half a bar on both sides. */
    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
    }

    public BarData getBarData() {
        return mData;
    }

    /** Fills {@code outputRect} with the bar's rectangle in view pixels (empty without data). */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        outputRect.set(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
        if (mData == null || e == null) {
            return;
        }
        IBarDataSet set = null;
        for (IBarDataSet s : mData.getDataSets()) {
            if (s.getEntryIndex(e) >= 0) {
                set = s;
                break;
            }
        }
        if (set == null) {
            return;
        }
        float half = mData.getBarWidth() / 2f;
        float left = e.getX() - half;
        float right = e.getX() + half;
        float top = e.getY() >= 0 ? e.getY() : 0f;
        float bottom = e.getY() <= 0 ? e.getY() : 0f;
        outputRect.set(xToPixel(left), yToPixel(top, set.getAxisDependency()),
                xToPixel(right), yToPixel(bottom, set.getAxisDependency()));
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public boolean isFitBarsEnabled() {
        return mFitBars;
    }
}
