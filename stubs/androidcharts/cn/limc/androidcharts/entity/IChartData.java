// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): the indexed data of a chart.
package cn.limc.androidcharts.entity;

public interface IChartData<T> {
    int size();

    T get(int index);

    boolean hasData();
}
