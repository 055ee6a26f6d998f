/*
 * Styles two sliding charts from the androidcharts library and links them. initChartAll styles the
 * candlestick chart and gives it ohlcList, styles the volume chart and gives it volList, then
 * calls the setUpOHLCData hook. A redraw listener on the candle chart copies its visible window
 * and touch x to the volume chart, so both show the same sticks. Each init returns early when its
 * view is null or the fragment has no context, so the subclass must set the chart fields while
 * attached, before calling initChartAll.
 */
package com.meltatra.stockradars.Controller.Quote;

import android.graphics.Color;
import android.graphics.PointF;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;

import java.util.ArrayList;
import java.util.List;

import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.ListChartData;
import cn.limc.androidcharts.event.RedrawListener;
import cn.limc.androidcharts.view.MASlipCandleStickChart;
import cn.limc.androidcharts.view.SlipStickChart;

/**
 * Base of the small quote charts: a candlestick chart over a volume chart, both sliding together.
 * The subclass finds the two chart views, fills ohlcList and volList (one volume stick per
 * candle), and calls initChartAll to draw them.
 */
public class IntradayFragment extends Fragment {

    /**
     * Handed to the charts when initChartAll runs. volList[i] must belong to the same time as
     * ohlcList[i], because the volume chart is shown over the same index window.
     */
    protected List<IStickEntity> ohlcList = new ArrayList<>();
    protected List<IStickEntity> volList = new ArrayList<>();
    protected MASlipCandleStickChart maslipcandlestickchart;
    protected SlipStickChart slipstickchart;
    protected Button fullChart;

    public IntradayFragment() {
    }

    /**
     * The hook runs last, after both charts have their data.
     */
    public void initChartAll() {
        initMASlipCandleStickChart();
        initSlipStickChart();
        setUpOHLCData();
    }

    /** Hook for subclasses that derive more data from the candles; nothing here. */
    public void setUpOHLCData() {
    }

    protected void initMASlipCandleStickChart() {
        // Skips styling when the view is not set or the fragment is detached, since
        // ContextCompat.getColor below needs a context.
        if (maslipcandlestickchart == null || getContext() == null) {
            return;
        }
        maslipcandlestickchart.setLatitudeColor(Color.TRANSPARENT);
        maslipcandlestickchart.setLongitudeColor(Color.TRANSPARENT);
        maslipcandlestickchart.setBorderColor(Color.LTGRAY);
        maslipcandlestickchart.setLongitudeFontColor(Color.LTGRAY);
        maslipcandlestickchart.setLatitudeFontColor(Color.GRAY);
        maslipcandlestickchart.setPositiveStickBorderColor(ContextCompat.getColor(getContext(), R.color.line_chart_green));
        maslipcandlestickchart.setPositiveStickFillColor(ContextCompat.getColor(getContext(), R.color.line_chart_green));
        maslipcandlestickchart.setNegativeStickBorderColor(ContextCompat.getColor(getContext(), R.color.line_chart_red));
        maslipcandlestickchart.setNegativeStickFillColor(ContextCompat.getColor(getContext(), R.color.line_chart_red));
        maslipcandlestickchart.setCrossLinesColor(Color.WHITE);
        // Grid line counts that place the axis titles. The grid lines themselves were made
        // transparent above, so only their titles show.
        maslipcandlestickchart.setLatitudeNum(4);
        maslipcandlestickchart.setLongitudeNum(3);
        maslipcandlestickchart.setMinDisplayNumber(5);
        maslipcandlestickchart.setDisplayLongitudeTitle(true);
        maslipcandlestickchart.setDisplayLatitudeTitle(true);
        maslipcandlestickchart.setDisplayBorder(false);
        // The value range is worked out from the data rather than set by hand.
        maslipcandlestickchart.setAutoCalcValueRange(true);
        maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(ohlcList));
        // The volume chart follows the candles' window and touch point.
        maslipcandlestickchart.setOnRedrawListener(new RedrawListener() {
            @Override
            public void onRedraw(float x, int displayFrom, int displayNumber, int num) {
                // The volume chart may be missing when a subclass sets only the candle chart.
                if (slipstickchart == null) {
                    return;
                }
                slipstickchart.setDisplayFrom(displayFrom);
                slipstickchart.setDisplayNumber(displayNumber);
                // Only x is needed to line up the cross line, so y is 0.
                slipstickchart.setTouchPoint(new PointF(x, 0));
                // postInvalidate schedules a redraw and may be called off the UI thread.
                slipstickchart.postInvalidate();
            }
        });
        maslipcandlestickchart.postInvalidate();
    }

    protected void initSlipStickChart() {
        if (slipstickchart == null || getContext() == null) {
            return;
        }
        slipstickchart.setLatitudeColor(Color.DKGRAY);
        slipstickchart.setLongitudeColor(Color.DKGRAY);
        slipstickchart.setLongitudeFontColor(Color.GRAY);
        slipstickchart.setLatitudeFontColor(Color.GRAY);
        slipstickchart.setDisplayBorder(false);
        slipstickchart.setAutoCalcValueRange(true);
        slipstickchart.setBarColor(Color.GRAY);
        // The volume chart only follows the candle chart; it has no listener of its own.
        slipstickchart.setStickData(new ListChartData<IStickEntity>(volList));
        slipstickchart.postInvalidate();
    }
}
