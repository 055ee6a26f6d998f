// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a value that belongs to a date (yyyyMMdd as int).
package cn.limc.androidcharts.entity;

public interface IHasDate {
    int getDate();

    void setDate(int date);
}
