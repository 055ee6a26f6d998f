/*
 * Draws a horizontal gauge with low and high price labels and a marker that slides to where the
 * current price falls between them. Callers store values with movePowerbarPoint, but nothing is
 * drawn until move runs, which the scroll listener triggers once, on the first scroll change after
 * construction, when the bar has a width. move clamps the position fraction to the range 0 to 1
 * and animates the marker's x from 0.
 */
package com.meltatra.stockradars.View;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltatra.stockradars.R;

import timber.log.Timber;

public class PowerBar extends LinearLayout {

    public ImageView powerbar, bar_point;
    public BlinkTextView high, low, desc, bar_price;
    int width;
    String descString;
    double highval, lowval, currentval;
    /**
     * True from construction until the first scroll-triggered move, then false, so later scrolls
     * do not replay the animation.
     */
    boolean isShow = false;

    public PowerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.powerbar, this, true);

        // get the views
        this.high = (BlinkTextView) findViewById(R.id.hight);
        this.low = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.low);
        this.bar_price = (BlinkTextView) findViewById(R.id.bar_price);
        this.desc = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.desc);
        this.bar_point = (ImageView) findViewById(R.id.bar_point);
        this.powerbar = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.powerbar);

        isShow = true;

        getViewTreeObserver().addOnScrollChangedListener(listener2);
    }

    /**
     * Only stores the values; they appear when move runs.
     */
    public void movePowerbarPoint(double highval, double lowval, double currentval, String descString) {

        this.highval = highval;
        this.lowval = lowval;
        this.currentval = currentval;
        this.descString = descString;

    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.width = powerbar.getWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener from being registered twice, since the constructor
        // already added it.
        getViewTreeObserver().removeOnScrollChangedListener(listener2);
        getViewTreeObserver().addOnScrollChangedListener(listener2);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(listener2);
        super.onDetachedFromWindow();
    }

    private ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Timber.d("PowerBar", "OnGlobalLayoutListener");
        }
    };
    // Runs the point animation once, on the first scroll after creation
    private ViewTreeObserver.OnScrollChangedListener listener2 = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            if (isShow) {
                width = powerbar.getWidth();
                move();
                isShow = false;
            }
        }
    };

    public void move() {

        // A zero width, as before layout, keeps the last known width.
        if ((powerbar.getWidth() != 0)) {
            this.width = powerbar.getWidth();
        }

        //ใส่ค่าที่ควรอยูหมุดข้อความ
        this.desc.setText(descString);

        //ใส่ค่าที่ราคา

        this.bar_price.setText("");


        // The labels widen to include an out-of-range price, e.g. low 10, high 20, current 8 shows
        // 8 as the low.
        if (currentval < lowval) {
            this.low.setPriceWithBlink(currentval, false);
        } else {
            this.low.setPriceWithBlink(lowval, false);
        }
        if (currentval > highval) {
            this.high.setPriceWithBlink(currentval, false);
        } else {
            this.high.setPriceWithBlink(highval, false);
        }

        // Example: low 10, high 20, current 15 gives 0.5. If high equals low, 0/0 gives NaN, which
        // becomes 0, and any other value gives an infinity, which is clamped to 1 or 0.
        float ans = (float) (currentval - lowval) / (float) (highval - lowval);

        if (ans > 1) {
            ans = (float) 1.0;
        } else if (ans < 0 || Float.isNaN(ans)) {
            ans = (float) 0;
        }
        //ใส่ค่าที่ทำให้หมุดเคลื่อนออกมา
        float movepixel = (ans * width);

        // With width 400 and fraction 0.5 the marker ends at 200 - 20 = 180 px after two seconds.
        ObjectAnimator anim = ObjectAnimator.ofFloat(bar_point, "x", 0, movepixel - 20);
        anim.setDuration(2000);

        anim.start();
    }

}
