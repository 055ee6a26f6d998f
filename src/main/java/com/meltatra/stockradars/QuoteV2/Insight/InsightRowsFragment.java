/*
 * Subclasses supply the layout, title, request, item parser and row text. onResume checks the
 * showing symbol, then either loads or redraws the cached rows. load subscribes on a new thread
 * and parses on the main thread. It stores the list in rows and draws one TextView per item.
 * onPause disposes the request in flight, and any failure ends in the no-data text.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.util.RxUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * A section of the insight page that shows one text row per item of a fundamental-host list (the
 * answer's "data") for the showing symbol; "no data" when the symbol is unknown or the list is empty.
 */
public abstract class InsightRowsFragment<T> extends Fragment {

    /**
     * Set in onCreate from the shared instance; subclasses use it in request.
     */
    protected StockRadarsAPI stockRadarsAPI;
    /**
     * Null until onCreateView; showRows returns early while it is null.
     */
    LinearLayout rowsLayout;
    TextView txtNoData;
    private Disposable disposable;
    /**
     * Starts empty and is replaced whole by each load. An empty result looks the same as "not
     * loaded", so the next resume requests again.
     */
    private List<T> rows = new ArrayList<>();

    protected abstract int layout();

    protected abstract String title();

    protected abstract Observable<ResponseBody> request(String symbol);

    protected abstract T parseItem(JSONObject item) throws JSONException;

    protected abstract String rowText(T item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain txtInsightTitle, insight_rows and txtNoData, which are looked up
        // by id below.
        View view = inflater.inflate(layout(), container, false);
        ((TextView) view.findViewById(R.id.txtInsightTitle)).setText(title());
        rowsLayout = (LinearLayout) view.findViewById(R.id.insight_rows);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String symbol = stockRadarsAPI.getIsShowingSymbol();
        // An unknown symbol shows no data and makes no request.
        if (!stockRadarsAPI.CheckStock(symbol)) {
            showNoData();
            return;
        }
        // Loaded once; returning to the page keeps the rows.
        if (rows.isEmpty()) {
            load(symbol);
        } else {
            showRows();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A request stopped here leaves rows empty, so the next onResume starts it again.
        RxUtil.dispose(disposable);
    }

    private void load(String symbol) {
        // An earlier request is dropped first, so only one subscription can write rows.
        RxUtil.dispose(disposable);
        disposable = request(symbol)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    rows = parseJson(responseBody.string());
                    showRows();
                }, throwable -> {
                    Timber.e(throwable.getLocalizedMessage());
                    showNoData();
                });
    }

    private List<T> parseJson(String json) {
        List<T> list = new ArrayList<>();
        try {
            // A missing "data" array or bad JSON leaves the list empty, which shows no data. A
            // failing item stops the loop but keeps the items before it: if the third of four
            // items fails, two rows remain.
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                list.add(parseItem(data.getJSONObject(i)));
            }
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
        }
        return list;
    }

    private void showRows() {
        // Rows that arrive with no view yet are drawn on a later onResume.
        if (rowsLayout == null) {
            return;
        }
        // Old rows are removed first, so redrawing on resume does not duplicate them.
        rowsLayout.removeAllViews();
        if (rows.isEmpty()) {
            showNoData();
            return;
        }
        txtNoData.setVisibility(View.GONE);
        for (T item : rows) {
            TextView row = new TextView(getContext());
            row.setText(rowText(item));
            rowsLayout.addView(row);
        }
    }

    /**
     * Null or the text "null" (a JSON null read as a string) becomes "N/A"; other values go to
     * million formatting.
     */
    protected String format(String value) {
        if (value == null || value.equals("null")) {
            return "N/A";
        }
        return Util.formatPriceWithMillionFormat(value);
    }

    private void showNoData() {
        // Null-checked because this can run from onResume or a failed request before the view
        // exists.
        if (txtNoData != null) {
            txtNoData.setVisibility(View.VISIBLE);
        }
    }
}
