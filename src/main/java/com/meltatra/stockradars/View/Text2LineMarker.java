/*
 * Uses the same lookup as TextOnlyMarker and shares its textAt bounds check. The entry's x value,
 * truncated to an int, indexes three parallel lists, so the caller must fill them in the order the
 * entries were plotted along x.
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
 * Chart marker with a label line and two text lines (one per plotted data set), all taken at the
 * selected entry's index.
 */
public class Text2LineMarker extends MarkerView {

    private TextView txtLabel, txtText1, txtText2;
    private List<String> labels, texts1, texts2;

    public Text2LineMarker(Context context, List<String> labels, List<String> texts1, List<String> texts2) {
        super(context, R.layout.text_2line_marker_view);
        this.labels = labels;
        this.texts1 = texts1;
        this.texts2 = texts2;
        txtLabel = (TextView) findViewById(R.id.txtMarkerLabel);
        txtText1 = (TextView) findViewById(R.id.txtMarkerText1);
        txtText2 = (TextView) findViewById(R.id.txtMarkerText2);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int index = (int) e.getX();
        txtLabel.setText(TextOnlyMarker.textAt(labels, index));
        txtText1.setText(TextOnlyMarker.textAt(texts1, index));
        txtText2.setText(TextOnlyMarker.textAt(texts2, index));
        // Called after the texts are set, so the marker is measured with the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so it sits centered
        // above the touched point; a 120 by 60 marker gets (-60, -60).
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
