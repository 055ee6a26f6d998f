// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a plain stick (e.g. a volume bar).
package cn.limc.androidcharts.entity;

public class StickEntity implements IStickEntity {
    private double high;
    private double low;
    private int date;

    public StickEntity() {
    }

    public StickEntity(double high, double low, int date) {
        this.high = high;
        this.low = low;
        this.date = date;
    }

    @Override
    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    @Override
    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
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
