package com.meltatra.stockradars.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltatra.stockradars.R;

/**
 * Overlay laid over premium content for users who have not bought the radars: it shows the
 * purchase message and takes the clicks (its owner opens the store on click).
 */
public class PremiumBlockView extends RelativeLayout {

    public PremiumBlockView(Context context) {
        super(context);
        init();
    }

    public PremiumBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PremiumBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        TextView message = new TextView(getContext());
        message.setText(getContext().getString(R.string.PLEASE_PURCHASE_RADARS, getContext().getString(R.string.PREMIUM)));
        message.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(message, params);
    }
}
