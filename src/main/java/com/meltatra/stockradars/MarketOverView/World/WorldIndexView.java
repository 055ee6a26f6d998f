/*
 * Shows a list of world market indices, each with a flag, value, change and update time, fetched
 * through the shared StockRadarsAPI instance. Construction inflates the layout, starts an index
 * pull and registers a callback. The callback stores the delivered list and posts updateView to
 * the handler created there, and updateView wraps the list in a new adapter. The same callback is
 * registered again on attach. On detach the model's callback is cleared only if it is still this
 * one. Rows reuse a holder cached in each row view's tag.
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
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.ArrayList;

public class WorldIndexView extends LinearLayout {
    StockRadarsAPI stockRadarsAPI;
    ListView listView;
    /**
     * Drawable id of the last flag resolved, shared across all rows.
     */
    int img = 0;

    WorldIndexAdapter adapter;
    ArrayList<WorldIndex> arrayList;
    Handler mainHandler;
    /**
     * Kept so this exact instance can be registered again on attach and compared on detach.
     */
    StockRealtimeModel.WorldInfoCallBack worldInfoCallBack;
    private Runnable updateUI = new Runnable() {
        public void run() {
            updateView();
        }
    };

    public WorldIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.worldindex_view, this, true);

        // Handler() binds to the constructing thread's looper, so updateView runs there no matter
        // which thread delivers the list.
        mainHandler = new Handler();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsAPI.pullWorldIndex();
        stockRadarsAPI.setOnWorldInfoCallBack(worldInfoCallBack = new StockRealtimeModel.WorldInfoCallBack() {
            @Override
            public void onWorldInfoCallBack(ArrayList<WorldIndex> ray) {
                // The posted runnable reads this field when it runs, so two quick deliveries both
                // end up showing the newer list.
                arrayList = ray;
                mainHandler.post(updateUI);
            }
        });

        listView = (ListView)findViewById(R.id.recyclerView);



    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stockRadarsAPI.setOnWorldInfoCallBack(worldInfoCallBack);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The shared model would keep this view through its callback, so the callback is
        // released while detached (if it is still this view's) and set again on attach.
        if (stockRadarsAPI.getStockModel().mWorldInfoCallBack == worldInfoCallBack) {
            stockRadarsAPI.setOnWorldInfoCallBack(null);
        }
        super.onDetachedFromWindow();
    }

    public void updateView(){
        // A fresh adapter is made each time. getCount uses list.size(), so the list must be
        // non-null by now.
        adapter = new WorldIndexAdapter(getContext(), R.layout.worldindex_list_item, arrayList);
        listView.setAdapter(adapter);
        listView.invalidate();
    }


    public class WorldIndexAdapter extends ArrayAdapter<WorldIndex> {

        Context context;
        int layoutResourceId;
        ArrayList<WorldIndex> list = null;
        LayoutInflater mInflater;

        public WorldIndexAdapter(Context context, int layoutResourceId,
                                 ArrayList<WorldIndex> objects) {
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

            ImageView flag;
            BlinkTextView marketName;
            BlinkTextView index;
            BlinkTextView change;
            BlinkTextView update;
            BlinkTextView time;

            public void updateData(WorldIndex checklist) {
                marketName.setText(checklist.getIndexName());
                // The index value is passed with the row's change, the same value shown in the
                // change column.
                index.setTextWithChange(checklist.getIndexValue(),checklist.getChange());
                change.setChangeWithColor(checklist.getChange());
                update.setText(checklist.getUpdateDate());
                time.setText(checklist.getUpdateDateTime());
                try {
                    // Util.getFlagIconName maps the index name to a drawable name, which is
                    // resolved in this package; getIdentifier yields 0 when no drawable matches.
                    // If the lookup throws, the trace is printed and img keeps the id set for an
                    // earlier row.
                    img = context.getResources().getIdentifier(Util.getFlagIconName(checklist.getIndexName()), "drawable", context.getPackageName());
                }
                catch (Exception e){e.printStackTrace();}
                flag.setImageResource(img);
            }

            public void setUp(View v) {
                flag = (ImageView)v.findViewById(R.id.flagimg);
                marketName = (BlinkTextView) v.findViewById(R.id.name);
                index = (BlinkTextView) v.findViewById(R.id.index);
                change = (BlinkTextView) v.findViewById(R.id.change);
                update = (BlinkTextView) v.findViewById(R.id.date);
                time = (BlinkTextView) v.findViewById(R.id.time);
            }
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();

            // Null means a new row is inflated, not attached to the parent, and its child views
            // are cached. Otherwise the row's cached holder replaces the one made above.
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
