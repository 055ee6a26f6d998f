/*
 * Spinner adapter over plain report-name strings that uses the platform's simple spinner layouts
 * for both the closed view and the dropdown rows. Both getView and getDropDownView pass the row
 * that ArrayAdapter built to applyFont, which sets the typeface whose asset path is the font_eng2
 * string.
 */
package com.meltatra.stockradars.Report;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meltatra.stockradars.R;

import java.util.List;

/**
 * The report names of the report spinner, shown and dropped down in the app's font.
 */
public class SpinnerReportAdapter extends ArrayAdapter<String> {

    public SpinnerReportAdapter(Context context, List<String> reports) {
        super(context, android.R.layout.simple_spinner_item, reports);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return applyFont(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return applyFont(super.getDropDownView(position, convertView, parent));
    }

    /**
     * ArrayAdapter given a bare layout resource needs the whole row to be a TextView, which makes
     * this cast hold. A new Typeface is loaded from assets on every call.
     */
    private View applyFont(View view) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_eng2)));
        return view;
    }
}
