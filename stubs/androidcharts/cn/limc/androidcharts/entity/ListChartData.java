// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): chart data backed by a list.
package cn.limc.androidcharts.entity;

import java.util.ArrayList;
import java.util.List;

public class ListChartData<T> implements IChartData<T> {
    private List<T> datas;

    public ListChartData() {
        this(new ArrayList<T>());
    }

    public ListChartData(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int size() {
        return datas.size();
    }

    @Override
    public T get(int index) {
        return datas.get(index);
    }

    @Override
    public boolean hasData() {
        return !datas.isEmpty();
    }

    public void add(T data) {
        datas.add(data);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }
}
