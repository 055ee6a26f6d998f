/*
 * Shows a line chart of exchange rates over time. onCreate hides the chart, sets up the close
 * button, registers a callback on the request model and asks for the currency chart. When the
 * callback gets a successful response under the name "requestChartCurrency", setData turns the
 * seven currency lists into coloured lines and shows the chart. Each chart point carries its
 * Currency object, so onValueSelected can write the currency, date and rate of a touched point
 * into the selection text.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.Currency;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.Currency;
import com.meltatra.stockradars.StockRadarsApi.model.CurrencyChart;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exchange rates against the baht over time: one line per currency of the currency graph
 * (requestCurrencyChart), dates along the x axis. Touching a point shows its currency, date and
 * rate. A failed request leaves the no-data text.
 */
public class CurrencyChartActivity extends Activity implements OnChartValueSelectedListener {

    /**
     * There are seven colours, one for each of the seven lists in setData, picked by the list's
     * index. A line therefore keeps its colour even when lists before it are skipped.
     */
    private static final int[] LINE_COLORS = {Color.rgb(66, 133, 244), Color.rgb(219, 68, 55),
            Color.rgb(244, 180, 0), Color.rgb(15, 157, 88), Color.rgb(171, 71, 188),
            Color.rgb(0, 172, 193), Color.rgb(255, 112, 67)};

    LineChart mChart;
    TextView txtNoData;
    TextView txtSelected;
    ImageView close;

    StockRadarsRequestModel stockRadarsRequestModel;

    /**
     * The request model reports through this single callback, so anything that failed or has
     * another request name is ignored. Only then is dataObject cast to CurrencyChart.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String name, boolean success, String message, Object dataObject) {
            if (!success || !name.equals("requestChartCurrency")) {
                return;
            }
            setData((CurrencyChart) dataObject);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_chart);

        mChart = (LineChart) findViewById(R.id.lineChart);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtSelected = (TextView) findViewById(R.id.txtDataDate);
        close = (ImageView) findViewById(R.id.close);

        mChart.setOnChartValueSelectedListener(this);
        mChart.getDescription().setEnabled(false);
        mChart.getXAxis().setDrawGridLines(false);
        // The chart stays hidden and the no-data text stays shown until setData builds at least
        // one line.
        mChart.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        stockRadarsRequestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(this);
        // The callback is set before the request is made.
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        stockRadarsRequestModel.requestCurrencyChart();
    }

    /**
     * A series whose currency is blank (a column the table did not have) gets no line. The x
     * labels are the dates of the first series.
     */
    private void setData(CurrencyChart currencyChart) {
        // The list order is fixed, and each list's index here chooses its colour in LINE_COLORS.
        List<List<Currency>> series = Arrays.asList(currencyChart.getCurrencyList1(), currencyChart.getCurrencyList2(),
                currencyChart.getCurrencyList3(), currencyChart.getCurrencyList4(), currencyChart.getCurrencyList5(),
                currencyChart.getCurrencyList6(), currencyChart.getCurrencyList7());

        ArrayList<String> xVals = new ArrayList<>();
        // Only the first list's dates label the axis. The other lines line up with it by position
        // in their lists, not by date.
        for (Currency currency : series.get(0)) {
            xVals.add(currency.getDataDate());
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            List<Currency> currencyList = series.get(i);
            if (currencyList.isEmpty() || currencyList.get(0).getCurrency() == null || currencyList.get(0).getCurrency().equals("")) {
                continue;
            }
            ArrayList<Entry> values = new ArrayList<>();
            for (int x = 0; x < currencyList.size(); x++) {
                Currency currency = currencyList.get(x);
                // x is the point's index in its own list, and y is the rate string parsed as a
                // float ("35.42" gives 35.42f), so every rate has to parse. The Currency is
                // attached to the point so a touch can show it.
                values.add(new Entry(x, Float.parseFloat(currency.getExchangeRate()), currency));
            }
            LineDataSet set = new LineDataSet(values, currencyList.get(0).getCurrency());
            set.setColor(LINE_COLORS[i]);
            set.setLineWidth(2f);
            set.setDrawCircles(false);
            set.setDrawValues(false);
            dataSets.add(set);
        }

        // With no lines at all, the no-data text stays and nothing is drawn.
        if (dataSets.isEmpty()) {
            return;
        }
        txtNoData.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
        // The formatter turns x into a label by index: x = 2 shows the third date of the first
        // list.
        mChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xVals));
        mChart.setData(new LineData(dataSets));
        mChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Currency currency = (Currency) e.getData();
        // The text joins currency code, date and rate with spaces, e.g. "USD <date> 35.42".
        txtSelected.setText(currency.getCurrency() + " " + currency.getDataDate() + " " + currency.getExchangeRate());
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity go through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
