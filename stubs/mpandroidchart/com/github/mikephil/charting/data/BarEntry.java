// Stand-in for MPAndroidChart (not served by the registry): a bar value, either one y or a stack of y values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] mYVals;
    private float mNegativeSum;
    private float mPositiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    /** A stacked bar: y is the sum of the values. */
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        setVals(vals);
    }

    public BarEntry(float x, float[] vals, Object data) {
        super(x, sum(vals), data);
        setVals(vals);
    }

    @Override
    public BarEntry copy() {
        BarEntry copy = new BarEntry(getX(), getY(), getData());
        copy.setVals(mYVals);
        return copy;
    }

    public float[] getYVals() {
        return mYVals;
    }

    public void setVals(float[] vals) {
        mYVals = vals;
        mNegativeSum = 0f;
        mPositiveSum = 0f;
        // A null array leaves y unchanged in this stub. The library's setVals always sets y to the
        // sum of the values, which is 0 for null.
        if (vals != null) {
            for (float f : vals) {
                if (f <= 0f) {
                    mNegativeSum += Math.abs(f);
                } else {
                    mPositiveSum += f;
                }
            }
            setY(sum(vals));
        }
    }

    public boolean isStacked() {
        return mYVals != null;
    }

    public float getNegativeSum() {
        return mNegativeSum;
    }

    public float getPositiveSum() {
        return mPositiveSum;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float f : vals) {
                sum += f;
            }
        }
        return sum;
    }
}
