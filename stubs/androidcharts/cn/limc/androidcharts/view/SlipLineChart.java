// Stand-in for the app's fork of cn.limc.androidcharts (not served by the registry): a line chart View over a slidable window of points; keeps lines and settings, draws nothing.
package cn.limc.androidcharts.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.LineEntity;

public class SlipLineChart extends GridChart {
    private List<LineEntity<DateValueEntity>> linesData;

    public SlipLineChart(Context context) {
        super(context);
    }

    public SlipLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlipLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    public List<LineEntity<DateValueEntity>> getLinesData() {
        return linesData;
    }
}
