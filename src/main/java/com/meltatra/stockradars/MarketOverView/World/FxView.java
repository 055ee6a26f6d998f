/*
 * Shows a list of exchange rates with a flag for each currency, fetched through the shared
 * StockRadarsAPI instance. Construction inflates the layout, starts a rate pull and registers a
 * callback. The callback stores the list and posts updateView to the constructor's handler, and
 * updateView wraps the list in a fresh FxAdapter. Attach registers the same callback again, and
 * detach clears the model's callback only while it is still this view's. Each row's child views
 * are found once, cached in the row's tag, and filled from one ExchangeRate by the holder.
 */
package com.meltatra.stockradars.MarketOverView.World;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ExchangeRate;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.ArrayList;

public class FxView  extends LinearLayout {
    StockRadarsAPI stockRadarsAPI;
    ListView listView;
    /**
     * Drawable id of the last flag looked up. It is shared by all rows and written by
     * ViewHolder.updateData.
     */
    int img = 0;

    FxAdapter adapter;
    ArrayList<ExchangeRate> arrayList;
    Handler mainHandler;
    /**
     * Kept so the same instance can be registered again on attach and matched by identity on
     * detach.
     */
    StockRealtimeModel.FXCallBack fxCallBack;
    private Runnable updateUI = new Runnable() {
        public void run() {
            updateView();
        }
    };

    public FxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.fx_view, this, true);

        // Handler() binds to the constructing thread's looper, so the posted updateView runs on
        // that thread rather than on the delivering one.
        mainHandler = new Handler();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsAPI.pullExchangeRate();
        stockRadarsAPI.setOnFXCallBack(fxCallBack = new StockRealtimeModel.FXCallBack() {
            @Override
            public void onFXCallBack(ArrayList<ExchangeRate> ray) {
                // Only the reference is stored. The posted runnable shows whatever list is in the
                // field when it runs.
                arrayList = ray;
                mainHandler.post(updateUI);
            }
        });

        listView = (ListView)findViewById(R.id.recyclerView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stockRadarsAPI.setOnFXCallBack(fxCallBack);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The shared model would keep this view through its callback, so the callback is
        // released while detached (if it is still this view's) and set again on attach.
        if (stockRadarsAPI.getStockModel().mFXCallBack == fxCallBack) {
            stockRadarsAPI.setOnFXCallBack(null);
        }
        super.onDetachedFromWindow();
    }

    public void updateView(){
        // Builds a new adapter for every delivery. getCount calls list.size(), so a null list is
        // not expected here.
        adapter = new FxAdapter(getContext(), R.layout.fx_item, arrayList);
        listView.setAdapter(adapter);
        listView.invalidate();
    }


    public class FxAdapter extends ArrayAdapter<ExchangeRate> {

        Context context;
        int layoutResourceId;
        ArrayList<ExchangeRate> list = null;
        LayoutInflater mInflater;

        public FxAdapter(Context context, int layoutResourceId,
                         ArrayList<ExchangeRate> objects) {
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
            // All rows report id 0.
            return 0;
        }

        private class ViewHolder {

            ImageView flag;
            BlinkTextView name;
            BlinkTextView update;
            BlinkTextView time;
            BlinkTextView sell;
            BlinkTextView buy;

            public void updateData(ExchangeRate checklist) {
                name.setText(checklist.getCurrentcyName());
                // Sell gets a constant -1.0 and buy a constant 1.0 as the change argument, so the
                // sign passed is fixed per column and is not taken from the rate.
                sell.setTextWithChange(checklist.getSellPrice(),-1.0);
                buy.setTextWithChange(checklist.getBuyPrice(),1.0);
                update.setText(checklist.getUpdateDate());
                time.setText(checklist.getUpdateDateTime());
                try {
                    // Util.getFlagIconName turns the currency name into a drawable name, which
                    // getIdentifier resolves in this app's package; getIdentifier returns 0 when
                    // no drawable has that name. If anything here throws, the trace is printed and
                    // img keeps the value set for an earlier row.
                    img = context.getResources().getIdentifier(Util.getFlagIconName(checklist.getCurrentcyName()), "drawable", context.getPackageName());
                }
                catch (Exception e){e.printStackTrace();}
                flag.setImageResource(img);
            }

            public void setUp(View v) {
                flag = (ImageView)v.findViewById(R.id.flagimg);
                name = (BlinkTextView) v.findViewById(R.id.name);
                sell = (BlinkTextView) v.findViewById(R.id.sell);
                buy = (BlinkTextView) v.findViewById(R.id.buy);
                update = (BlinkTextView) v.findViewById(R.id.date);
                time = (BlinkTextView) v.findViewById(R.id.time);
            }
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FxAdapter.ViewHolder holder = new FxAdapter.ViewHolder();

            // Null means a new row: it is inflated without attaching it to the parent, and the
            // holder is stored in its tag. A recycled row brings its own holder with it.
            if (view == null) {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(layoutResourceId, viewGroup, false);
                holder.setUp(view);
                view.setTag(holder);
            } else {
                holder = (FxAdapter.ViewHolder) view.getTag();
            }

            holder.updateData(list.get(i));

            return view;
        }
    }
}
