/*
 * Chart marker that looks up a caption in the given text list by the highlighted entry's x value
 * and shows it before the chart draws the marker.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.meltatra.stockradars.R;

import java.util.List;

/**
 * Chart marker that shows the text at the selected entry's index (the entry x value is the
 * index), centred above the touched point.
 */
public class MyTextMarker extends MarkerView {

    private TextView tvContent;
    private List<String> texts;

    public MyTextMarker(Context context, List<String> texts) {
        super(context, R.layout.custom_marker_view);
        this.texts = texts;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Truncates the float x, so 2.9 reads text 2; a null list or an out-of-range index shows
        // an empty string.
        int index = (int) e.getX();
        if (texts != null && index >= 0 && index < texts.size()) {
            tvContent.setText(texts.get(index));
        } else {
            tvContent.setText("");
        }
        // Called after setText, so the marker is measured with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves left by half the width and up by the full height, which puts the marker centred
        // above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
