// Stand-in for MPAndroidChart (not served by the registry): one data point (x, y, optional attached data).
package com.github.mikephil.charting.data;

/**
 * Unlike MPAndroidChart's Entry, this stub has no icon and is not Parcelable.
 */
public class Entry {
    private float x = 0f;
    private float y = 0f;
    private Object data;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Entry copy() {
        return new Entry(x, getY(), data);
    }

    public boolean equalTo(Entry e) {
        return e != null && e.data == data && Math.abs(e.x - x) <= 0.00001f && Math.abs(e.getY() - getY()) <= 0.00001f;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + getY();
    }
}
