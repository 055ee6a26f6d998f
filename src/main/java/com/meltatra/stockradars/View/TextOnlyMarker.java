/*
 * For each highlighted entry, refreshContent reads the label and the text at the entry's index
 * through textAt, which Text2LineMarker also calls. The marker keeps the caller's list references
 * rather than copies.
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
 * Chart marker with a label line (for instance the year) and a text line, both taken at the
 * selected entry's index.
 */
public class TextOnlyMarker extends MarkerView {

    private TextView txtLabel, txtText;
    private List<String> labels, texts;

    public TextOnlyMarker(Context context, List<String> labels, List<String> texts) {
        super(context, R.layout.text_only_marker_view);
        this.labels = labels;
        this.texts = texts;
        txtLabel = (TextView) findViewById(R.id.txtMarkerLabel);
        txtText = (TextView) findViewById(R.id.txtMarkerText1);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates toward zero, so an x of 2.7 reads index 2.
        int index = (int) e.getX();
        txtLabel.setText(textAt(labels, index));
        txtText.setText(textAt(texts, index));
        super.refreshContent(e, highlight);
    }

    static String textAt(List<String> list, int index) {
        // A null list, a negative index or an index at or past the size all give an empty string
        // rather than an exception.
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return "";
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
