package com.meltatra.stockradars.QuoteV2.Insight.InsightPEonSector;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Bar data set that draws the bar at the highlight index (the company itself among its sector)
 * in the highlight colour and every other bar in the set's colour.
 */
public class CustomDataSet extends BarDataSet {

    private int hilightIndex = -1;

    public CustomDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setHilightIndex(int hilightIndex) {
        this.hilightIndex = hilightIndex;
    }

    public int getHilightIndex() {
        return hilightIndex;
    }

    @Override
    public int getColor(int index) {
        if (index == hilightIndex) {
            return getHighLightColor();
        }
        return super.getColor(index);
    }
}
