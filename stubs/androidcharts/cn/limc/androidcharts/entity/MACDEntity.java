// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): one MACD point (dea, diff, macd histogram, date).
package cn.limc.androidcharts.entity;

public class MACDEntity implements IStickEntity {
    private double dea;
    private double diff;
    private double macd;
    private int date;

    public MACDEntity() {
    }

    public MACDEntity(double dea, double diff, double macd, int date) {
        this.dea = dea;
        this.diff = diff;
        this.macd = macd;
        this.date = date;
    }

    public double getDea() {
        return dea;
    }

    public void setDea(double dea) {
        this.dea = dea;
    }

    public double getDiff() {
        return diff;
    }

    public void setDiff(double diff) {
        this.diff = diff;
    }

    public double getMacd() {
        return macd;
    }

    public void setMacd(double macd) {
        this.macd = macd;
    }

    /** The largest of the three values. */
    @Override
    public double getHigh() {
        return Math.max(Math.max(dea, diff), macd);
    }

    /** The smallest of the three values. */
    @Override
    public double getLow() {
        return Math.min(Math.min(dea, diff), macd);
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
