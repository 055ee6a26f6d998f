/*
 * Chart marker that formats the highlighted entry's y value with
 * UtilFormater.formatPriceNotMillion before the chart draws it.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;

/**
 * Chart marker that shows the selected value in tvContent, centred above the touched point.
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(e.getY())));
        // The text is set before super.refreshContent, so the marker is measured and laid out with
        // the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves left by half the width and up by the full height, e.g. a 200×80 marker is drawn at
        // (-100, -80) from the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
