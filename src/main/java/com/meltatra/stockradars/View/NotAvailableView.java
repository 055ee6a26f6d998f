/*
 * Builds its own content in code: every constructor calls init, which adds one centred, light-gray
 * TextView holding the NO_DATA string and stretches it across the width.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.R;

/**
 * Placeholder shown where a screen has no data to chart: a centred "No data" line. The screen
 * hides it once data arrives.
 */
public class NotAvailableView extends LinearLayout {

    public NotAvailableView(Context context) {
        super(context);
        init(context);
    }

    public NotAvailableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NotAvailableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Vertical orientation with CENTER gravity places the single child in the middle of the
        // view.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(R.string.NO_DATA);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
        // The MATCH_PARENT width lets the text's own CENTER gravity centre its lines across the
        // view.
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
