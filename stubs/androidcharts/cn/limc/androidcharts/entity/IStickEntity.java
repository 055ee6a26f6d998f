// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): one stick (bar) of a stick chart: high, low, date.
package cn.limc.androidcharts.entity;

public interface IStickEntity extends IHasDate {
    double getHigh();

    double getLow();
}
