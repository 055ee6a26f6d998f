// Stand-in for ValueBar, com.philjay.valuebar (not served by the registry): a View that keeps min/max/value/colour and draws the value as a filled bar.
package com.philjay.valuebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ValueBar extends View {
    private float min = 0f;
    private float max = 100f;
    private float value = 0f;
    private float interval = 1f;
    private int color = Color.rgb(39, 140, 230);
    private boolean drawBorder = true;
    private boolean drawMinMaxText = true;
    private boolean drawValueText = true;
    private boolean touchEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueBar(Context context) {
        super(context);
    }

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMinMax(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /** No animation frames: the bar goes straight to the end value. */
    public void animate(float from, float to, int durationMillis) {
        setValue(to);
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public float getInterval() {
        return interval;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setDrawBorder(boolean enabled) {
        drawBorder = enabled;
    }

    public boolean isDrawBorderEnabled() {
        return drawBorder;
    }

    public void setDrawMinMaxText(boolean enabled) {
        drawMinMaxText = enabled;
    }

    public boolean isDrawMinMaxTextEnabled() {
        return drawMinMaxText;
    }

    public void setDrawValueText(boolean enabled) {
        drawValueText = enabled;
    }

    public boolean isDrawValueTextEnabled() {
        return drawValueText;
    }

    /**
     * Only stored: this stub has no touch handling, so a touch never changes the value, unlike
     * ValueBar, which lets the user set the value by touch.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float range = max - min;
        if (range <= 0f) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (value - min) / range));
        paint.setColor(color);
        // Only the fill is drawn: the border, min/max text and value text that ValueBar draws are
        // skipped here, whatever the draw flags say.
        canvas.drawRect(0f, 0f, getWidth() * fraction, getHeight(), paint);
    }
}
