// Stand-in for MPAndroidChart (not served by the registry): a data set of a bar or line chart (adds the highlight colour).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IBarLineScatterCandleBubbleDataSet<T extends Entry> extends IDataSet<T> {
    int getHighLightColor();
}
