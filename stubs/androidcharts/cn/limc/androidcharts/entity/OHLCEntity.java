// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a candle (open, high, low, close, date) with the fork's event text and type.
package cn.limc.androidcharts.entity;

public class OHLCEntity implements IStickEntity {
    private double open;
    private double high;
    private double low;
    private double close;
    private int date;
    private String event;
    /** The fork's event category number (0 = none). */
    private int eventType;

    public OHLCEntity() {
    }

    public OHLCEntity(double open, double high, double low, double close, int date) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.date = date;
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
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

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    @Override
    public int getDate() {
        return date;
    }

    @Override
    public void setDate(int date) {
        this.date = date;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
