/*
 * The symbol travels in the fragment arguments. Each draw reads the series and prices from the
 * stock detail cached in StockRadarsAPI rather than from the event. onResume registers on the
 * default EventBus, draws whatever is cached, then asks pullChartForStock for fresh data, and a
 * MessageStockUpdate for the same symbol redraws from the cache. onCreateView styles the chart
 * once, while drawChart rebuilds the data set, x-axis labels and prior-close line on every call.
 */
package com.meltatra.stockradars.Quote.QuoteIntradayChart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.TimeSeriesModel;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * Today's price line of one symbol, minute by minute, against its prior close (dashed line). The
 * series is pulled on resume and redrawn on each stock update of the symbol.
 */
public class QuoteIntradayChartFragmet extends Fragment {
    private static final String ARG_SYMBOL = "symbol";

    /**
     * The empty default keeps equals in the event handler and the lookups from meeting null when
     * no symbol argument was passed.
     */
    private String symbol = "";
    StockRadarsAPI stockRadarsAPI;
    EventBus mBus = EventBus.getDefault();
    LineChart chart;
    TextView txtNoData;

    public QuoteIntradayChartFragmet() {
    }

    public static QuoteIntradayChartFragmet newInstance(String symbol) {
        QuoteIntradayChartFragmet fragment = new QuoteIntradayChartFragmet();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, symbol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks matter: missing arguments, or a bundle without the key, keep the empty
        // symbol.
        if (getArguments() != null && getArguments().getString(ARG_SYMBOL) != null) {
            symbol = getArguments().getString(ARG_SYMBOL);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_intraday_chart, container, false);
        chart = (LineChart) view.findViewById(R.id.intraday_chart);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        // With description, legend, pinch and double-tap zoom and the left axis turned off, prices
        // show only on the right axis and times along the bottom.
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setTextColor(Color.LTGRAY);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setTextColor(Color.LTGRAY);
        chart.getXAxis().setDrawGridLines(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);
        // Drawing before the pull shows cached data at once; the update that follows the pull
        // redraws.
        drawChart();
        stockRadarsAPI.pullChartForStock(symbol);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    public void onEventMainThread(MessageStockUpdate messageStockUpdate) {
        // Updates for every symbol share this event type, so others are ignored.
        if (symbol.equals(messageStockUpdate.getSymbol())) {
            drawChart();
        }
    }

    /** Values come scaled by 100 ("25034" is 250.34); times are "HHmm". */
    private void drawChart() {
        ITStockDetail stock = stockRadarsAPI.getStockBySymbol(symbol);
        // chart is null until onCreateView has run. A missing stock returns before the label is
        // touched, leaving the screen as it was.
        if (chart == null || stock == null) {
            return;
        }
        List<TimeSeriesModel> series = stock.getChartTimeSeriesModel();
        // A missing or empty series shows the no-data label and stops here.
        if (series == null || series.isEmpty()) {
            txtNoData.setVisibility(View.VISIBLE);
            return;
        }
        txtNoData.setVisibility(View.GONE);
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<String> times = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            TimeSeriesModel model = series.get(i);
            try {
                // x is values.size(), not i, so a value that fails to parse leaves no gap. Its
                // time label is added after the value, so a failed parse skips both and times stay
                // in step. Example: "1005" becomes 1005 / 100 = 10.05.
                values.add(new Entry(values.size(), Float.parseFloat(model.getValue()) / 100f));
                String time = model.getTimeStr();
                // Four-character times gain a colon, so "0931" becomes "09:31"; any other length,
                // such as "931", stays as sent.
                times.add(time.length() == 4 ? time.substring(0, 2) + ":" + time.substring(2) : time);
            } catch (NumberFormatException e) {
                Timber.e(e.getLocalizedMessage());
            }
        }
        // The colour compares the current price with the prior close; a price equal to the prior
        // counts as green.
        int color = stock.getPrice() >= stock.getPrior()
                ? ContextCompat.getColor(getContext(), R.color.line_chart_green)
                : ContextCompat.getColor(getContext(), R.color.line_chart_red);
        LineDataSet set = new LineDataSet(values, symbol);
        set.setColor(color);
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setLineWidth(1.5f);
        chart.setData(new LineData(set));
        // IndexAxisValueFormatter labels x index n with times[n], which lines up because each x
        // was taken from values.size().
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(times));
        // Old limit lines are cleared first; otherwise every redraw would stack another prior
        // line.
        chart.getAxisRight().removeAllLimitLines();
        // A prior of zero or less draws no reference line.
        if (stock.getPrior() > 0) {
            LimitLine prior = new LimitLine((float) stock.getPrior(), "");
            // Dashes 10 long with gaps of 5, starting at phase 0.
            prior.enableDashedLine(10f, 5f, 0f);
            prior.setLineColor(Color.GRAY);
            chart.getAxisRight().addLimitLine(prior);
        }
        // invalidate makes the chart redraw with the new data, labels and limit line.
        chart.invalidate();
    }
}
