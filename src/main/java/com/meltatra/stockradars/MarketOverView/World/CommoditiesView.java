/*
 * Shows a list of commodity quotes fetched through the shared StockRadarsAPI instance. The
 * constructor inflates the layout, starts a pull and registers a callback. Each delivery stores
 * the list and posts updateView to the handler made in the constructor, and updateView rebuilds
 * the adapter for the ListView. The same callback is registered again on attach. On detach it is
 * cleared only if the model still holds this view's callback, so a callback that another view
 * registered later is left in place. Rows are bound through a view holder cached in each row
 * view's tag.
 */
package com.meltatra.stockradars.MarketOverView.World;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Commodities;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.ArrayList;

public class CommoditiesView extends LinearLayout {
    StockRadarsAPI stockRadarsAPI;
    ListView listView;

    CommoditieAdapter adapter;
    ArrayList<Commodities> arrayList;
    Handler mainHandler;
    /**
     * Kept in a field so the same instance can be registered again on attach and compared by
     * identity on detach.
     */
    StockRealtimeModel.CommoditiesCallBack commoditiesCallBack;
    private Runnable updateUI = new Runnable() {
        public void run() {
            updateView();
        }
    };

    public CommoditiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.commodities_view, this, true);

        // Handler() binds to the looper of the constructing thread, normally the UI thread, so
        // posted work runs there rather than on whichever thread delivers the data.
        mainHandler = new Handler();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsAPI.pullCommodities();

        stockRadarsAPI.setOnCommoditiesCallBack(commoditiesCallBack = new StockRealtimeModel.CommoditiesCallBack() {
            @Override
            public void onCommoditiesCallBack(ArrayList<Commodities> ray) {
                // Only the reference is stored. The posted runnable reads this field when it runs,
                // so two deliveries before it runs both end up showing the newer list.
                arrayList = ray;
                mainHandler.post(updateUI);
            }
        });

        listView = (ListView)findViewById(R.id.recyclerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stockRadarsAPI.setOnCommoditiesCallBack(commoditiesCallBack);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The shared model would keep this view through its callback, so the callback is
        // released while detached (if it is still this view's) and set again on attach.
        if (stockRadarsAPI.getStockModel().mCommoditiesCallBack == commoditiesCallBack) {
            stockRadarsAPI.setOnCommoditiesCallBack(null);
        }
        super.onDetachedFromWindow();
    }

    public void updateView() {
        // A new adapter wraps the current list on every delivery instead of updating the old one.
        // getCount calls list.size(), so the list must be non-null by the time this runs.
        adapter = new CommoditieAdapter(getContext(), R.layout.commodities_items, arrayList);
        listView.setAdapter(adapter);
        listView.invalidate();
    }

    public class CommoditieAdapter extends ArrayAdapter<Commodities> {

        Context context;
        int layoutResourceId;
        ArrayList<Commodities> list = null;
        LayoutInflater mInflater;

        public CommoditieAdapter(Context context, int layoutResourceId,
                                 ArrayList<Commodities> objects) {
            super(context, layoutResourceId, objects);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.list = objects;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        private class ViewHolder {

            BlinkTextView name;
            BlinkTextView symbol;
            BlinkTextView last;
            BlinkTextView update;
            BlinkTextView change;

            public void updateData(Commodities checklist) {
                name.setText(checklist.getName());
                symbol.setText(checklist.getSymbol());
                // The change is passed along with the last price; it is the same value that drives
                // the change column.
                last.setTextWithChange(checklist.getLast(),checklist.getChange());
                change.setChangeWithColor(checklist.getChange());
                update.setText(checklist.getUpdateDate());
            }

            public void setUp(View v) {
                name = (BlinkTextView) v.findViewById(R.id.name);
                symbol = (BlinkTextView) v.findViewById(R.id.symbol);
                last = (BlinkTextView) v.findViewById(R.id.lasttrade);
                update = (BlinkTextView) v.findViewById(R.id.date);
                change = (BlinkTextView) v.findViewById(R.id.change);
            }
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();

            // A null view means there is no recycled row, so one is inflated without attaching it
            // to the parent and its child views are cached in the tag. Otherwise the holder stored
            // in the tag replaces the one made above.
            if (view == null) {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(layoutResourceId, viewGroup, false);
                holder.setUp(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            holder.updateData(list.get(i));

            return view;
        }
    }

}
