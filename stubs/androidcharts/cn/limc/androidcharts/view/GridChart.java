// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): base chart View that keeps grid, axis, value-range and display-window settings; draws nothing.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.limc.androidcharts.common.DataQuadrant;

/**
 * Neither onDraw nor onTouchEvent is overridden, so a touch does not set the touch point or cause
 * a redraw; the library's GridChart draws grid, axes and titles and records touches itself.
 */
public abstract class GridChart extends View {
    public static final int AXIS_X_POSITION_BOTTOM = 1;
    public static final int AXIS_X_POSITION_TOP = 1 << 1;
    public static final int AXIS_Y_POSITION_LEFT = 1 << 2;
    public static final int AXIS_Y_POSITION_RIGHT = 1 << 3;

    private int axisXPosition = AXIS_X_POSITION_BOTTOM;
    private int axisYPosition = AXIS_Y_POSITION_LEFT;
    private float axisXTitleQuadrantHeight = 16f;
    private float axisYTitleQuadrantWidth = 16f;
    private float dataQuadrantPaddingTop = 5f;
    private float dataQuadrantPaddingBottom = 5f;
    private float dataQuadrantPaddingLeft = 5f;
    private float dataQuadrantPaddingRight = 5f;
    private int axisXColor = Color.RED;
    private int axisYColor = Color.RED;
    private int borderColor = Color.RED;
    private boolean displayBorder = true;
    private boolean displayLatitude = true;
    private boolean displayLongitude = true;
    private boolean displayLatitudeTitle = true;
    private boolean displayLongitudeTitle = true;
    private int latitudeNum = 4;
    private int longitudeNum = 3;
    private int latitudeColor = Color.BLACK;
    private int longitudeColor = Color.BLACK;
    private int latitudeFontColor = Color.RED;
    private int longitudeFontColor = Color.WHITE;
    private int latitudeFontSize = 12;
    private int longitudeFontSize = 12;
    private int crossLinesColor = Color.CYAN;
    private boolean displayCrossXOnTouch = true;
    private boolean displayCrossYOnTouch = true;
    private Typeface fontTf;
    private PointF touchPoint;

    protected double maxValue;
    protected double minValue;
    protected int displayFrom = 0;
    protected int displayNumber = 50;
    protected int minDisplayNumber = 20;

    public GridChart(Context context) {
        super(context);
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---- layout of the data area ----

    /** The view less the axis title strips (paddings included). */
    public DataQuadrant getDataQuadrant() {
        float width = getWidth();
        float height = getHeight();
        float startX = axisYPosition == AXIS_Y_POSITION_RIGHT ? 0f : axisYTitleQuadrantWidth;
        float endX = axisYPosition == AXIS_Y_POSITION_RIGHT ? width - axisYTitleQuadrantWidth : width;
        float startY = axisXPosition == AXIS_X_POSITION_TOP ? axisXTitleQuadrantHeight : 0f;
        float endY = axisXPosition == AXIS_X_POSITION_TOP ? height : height - axisXTitleQuadrantHeight;
        return new DataQuadrant(startX, startY, Math.max(startX, endX), Math.max(startY, endY));
    }

    protected float getDataAreaStartX() {
        return getDataQuadrant().getQuadrantStartX() + dataQuadrantPaddingLeft;
    }

    protected float getDataAreaWidth() {
        return Math.max(0f, getDataQuadrant().getQuadrantWidth() - dataQuadrantPaddingLeft - dataQuadrantPaddingRight);
    }

    public void setAxisXPosition(int axisXPosition) {
        this.axisXPosition = axisXPosition;
    }

    public int getAxisXPosition() {
        return axisXPosition;
    }

    public void setAxisYPosition(int axisYPosition) {
        this.axisYPosition = axisYPosition;
    }

    public int getAxisYPosition() {
        return axisYPosition;
    }

    public void setAxisXTitleQuadrantHeight(float height) {
        axisXTitleQuadrantHeight = height;
    }

    public float getAxisXTitleQuadrantHeight() {
        return axisXTitleQuadrantHeight;
    }

    public void setAxisYTitleQuadrantWidth(float width) {
        axisYTitleQuadrantWidth = width;
    }

    public float getAxisYTitleQuadrantWidth() {
        return axisYTitleQuadrantWidth;
    }

    public void setDataQuadrantPaddingTop(float padding) {
        dataQuadrantPaddingTop = padding;
    }

    public float getDataQuadrantPaddingTop() {
        return dataQuadrantPaddingTop;
    }

    public void setDataQuadrantPaddingBottom(float padding) {
        dataQuadrantPaddingBottom = padding;
    }

    public float getDataQuadrantPaddingBottom() {
        return dataQuadrantPaddingBottom;
    }

    public void setDataQuadrantPaddingLeft(float padding) {
        dataQuadrantPaddingLeft = padding;
    }

    public float getDataQuadrantPaddingLeft() {
        return dataQuadrantPaddingLeft;
    }

    public void setDataQuadrantPaddingRight(float padding) {
        dataQuadrantPaddingRight = padding;
    }

    public float getDataQuadrantPaddingRight() {
        return dataQuadrantPaddingRight;
    }

    // ---- grid and axes ----

    public void setAxisXColor(int color) {
        axisXColor = color;
    }

    public int getAxisXColor() {
        return axisXColor;
    }

    public void setAxisYColor(int color) {
        axisYColor = color;
    }

    public int getAxisYColor() {
        return axisYColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setDisplayBorder(boolean display) {
        displayBorder = display;
    }

    public boolean isDisplayBorder() {
        return displayBorder;
    }

    public void setDisplayLatitude(boolean display) {
        displayLatitude = display;
    }

    public boolean isDisplayLatitude() {
        return displayLatitude;
    }

    public void setDisplayLongitude(boolean display) {
        displayLongitude = display;
    }

    public boolean isDisplayLongitude() {
        return displayLongitude;
    }

    public void setDisplayLatitudeTitle(boolean display) {
        displayLatitudeTitle = display;
    }

    public boolean isDisplayLatitudeTitle() {
        return displayLatitudeTitle;
    }

    public void setDisplayLongitudeTitle(boolean display) {
        displayLongitudeTitle = display;
    }

    public boolean isDisplayLongitudeTitle() {
        return displayLongitudeTitle;
    }

    public void setLatitudeNum(int num) {
        latitudeNum = num;
    }

    public int getLatitudeNum() {
        return latitudeNum;
    }

    public void setLongitudeNum(int num) {
        longitudeNum = num;
    }

    public int getLongitudeNum() {
        return longitudeNum;
    }

    public void setLatitudeColor(int color) {
        latitudeColor = color;
    }

    public int getLatitudeColor() {
        return latitudeColor;
    }

    public void setLongitudeColor(int color) {
        longitudeColor = color;
    }

    public int getLongitudeColor() {
        return longitudeColor;
    }

    public void setLatitudeFontColor(int color) {
        latitudeFontColor = color;
    }

    public int getLatitudeFontColor() {
        return latitudeFontColor;
    }

    public void setLongitudeFontColor(int color) {
        longitudeFontColor = color;
    }

    public int getLongitudeFontColor() {
        return longitudeFontColor;
    }

    public void setLatitudeFontSize(int size) {
        latitudeFontSize = size;
    }

    public int getLatitudeFontSize() {
        return latitudeFontSize;
    }

    public void setLongitudeFontSize(int size) {
        longitudeFontSize = size;
    }

    public int getLongitudeFontSize() {
        return longitudeFontSize;
    }

    public void setFont_tf(Typeface typeface) {
        fontTf = typeface;
    }

    public Typeface getFont_tf() {
        return fontTf;
    }

    // ---- touch cross ----

    public void setCrossLinesColor(int color) {
        crossLinesColor = color;
    }

    public int getCrossLinesColor() {
        return crossLinesColor;
    }

    public void setDisplayCrossXOnTouch(boolean display) {
        displayCrossXOnTouch = display;
    }

    public boolean isDisplayCrossXOnTouch() {
        return displayCrossXOnTouch;
    }

    public void setDisplayCrossYOnTouch(boolean display) {
        displayCrossYOnTouch = display;
    }

    public boolean isDisplayCrossYOnTouch() {
        return displayCrossYOnTouch;
    }

    public void setTouchPoint(PointF touchPoint) {
        this.touchPoint = touchPoint;
    }

    public PointF getTouchPoint() {
        return touchPoint;
    }

    // ---- value range and display window ----

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setDisplayFrom(int displayFrom) {
        this.displayFrom = displayFrom;
        onDisplayWindowChanged();
    }

    public int getDisplayFrom() {
        return displayFrom;
    }

    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
        onDisplayWindowChanged();
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public void setMinDisplayNumber(int minDisplayNumber) {
        this.minDisplayNumber = minDisplayNumber;
    }

    public int getMinDisplayNumber() {
        return minDisplayNumber;
    }

    /** Called when the shown window moves; charts that auto-range recompute here. */
    protected void onDisplayWindowChanged() {
    }
}
