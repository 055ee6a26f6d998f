// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): one point of a line: a value at a date.
package cn.limc.androidcharts.entity;

public class DateValueEntity implements IHasDate {
    private float value;
    private int date;

    public DateValueEntity(float value, int date) {
        this.value = value;
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public int getDate() {
        return date;
    }

    @Override
    public void setDate(int date) {
        this.date = date;
    }
}
