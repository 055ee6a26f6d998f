/*
 * Lays children side by side, each measured to the pager's own width, and moves between them by
 * scrolling this view. onInterceptTouchEvent takes over a gesture once it is mostly horizontal and
 * past the touch slop. onTouchEvent then drags the scroll position and, on release, picks a target
 * screen by fling velocity or by the nearest half. snapToScreen starts a Scroller animation and
 * records nextScreen. computeScroll advances that animation each frame and, when it ends, commits
 * nextScreen to currentScreen and notifies the listener.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A pager of full-width screens, one per child, laid out side by side. A horizontal swipe moves to
 * the neighbouring screen (a fast fling or a drag past half a screen), otherwise it snaps back.
 * The listener hears the index of each screen the pager settles on.
 */
public class HorizontalPager extends ViewGroup {

    public interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    /**
     * Fling threshold in pixels per second, compared with the velocity measured over 1000 ms in
     * onTouchEvent; it is not scaled by screen density.
     */
    private static final int SNAP_VELOCITY = 1000;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int maximumVelocity;

    private int currentScreen = 0;
    /**
     * -1 means no snap is pending; computeScroll resets it after one report, so each snap notifies
     * the listener once.
     */
    private int nextScreen = -1;
    private float lastMotionX;
    private float lastMotionY;
    private boolean isDragging = false;

    private OnScreenSwitchListener onScreenSwitchListener;

    public HorizontalPager(Context context) {
        this(context, null);
    }

    public HorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        this.onScreenSwitchListener = onScreenSwitchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child is forced to exactly the pager's width so one screen fills the view; the
        // parent's height spec passes through unchanged.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // An exact height from the parent wins; otherwise the tallest child sets the height.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
        // Keeps the current screen in view after a size change, e.g. screen 2 at width 1080
        // scrolls to 2160.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no horizontal slot, so the visible children after them shift left
            // by one width.
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asks for another frame so computeScroll keeps being called until the scroller
            // finishes.
            postInvalidate();
        } else if (nextScreen != -1) {
            // Clamped to the current child range before it becomes currentScreen.
            currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
            nextScreen = -1;
            if (onScreenSwitchListener != null) {
                onScreenSwitchListener.onScreenSwitched(currentScreen);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                lastMotionY = ev.getY();
                // A touch that lands while a snap is still animating is intercepted at once, so
                // the finger can catch the moving page.
                isDragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - lastMotionX);
                float dy = Math.abs(ev.getY() - lastMotionY);
                // Taking over needs both more than touchSlop pixels and more horizontal than
                // vertical travel from the down point; vertical gestures stay with the children.
                if (dx > touchSlop && dx > dy) {
                    isDragging = true;
                    // Resets the drag origin so onTouchEvent's first delta does not include the
                    // slop distance.
                    lastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        // True sends the rest of the gesture to this view's onTouchEvent instead of the child.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created lazily for each gesture and released on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward higher screens.
                int deltaX = (int) (lastMotionX - ev.getX());
                lastMotionX = ev.getX();
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                // Clamped to 0 through (count-1)×width, e.g. 3 screens at width 1080 allow 0 to
                // 2160, so a drag never shows space past either end.
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, capped at the system's maximum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                int width = getWidth();
                // A positive velocity is a rightward fling and goes back one screen; a leftward
                // one goes forward one. A fling never moves more than one screen.
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else if (width > 0) {
                    // Rounds to the nearest screen: at width 1080, a scroll of 1700 gives
                    // (1700+540)/1080 = 2, and a scroll of 1500 gives 1.
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                isDragging = false;
                break;
        }
        return true;
    }

    private void snapToScreen(int screen) {
        // Clamped to existing screens; with no children, min gives -1 and max lifts it to 0.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        nextScreen = screen;
        int delta = screen * getWidth() - getScrollX();
        // Lasts two milliseconds per pixel, e.g. a 540-pixel snap takes 1080 ms; a zero delta ends
        // on the next frame.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // The redraw calls computeScroll, which drives the animation.
        invalidate();
    }
}
