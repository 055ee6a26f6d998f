/*
 * Shows recent trades as a fixed ring of tickerSize + 1 rows (12) under a row of header labels,
 * with the newest trade highlighted. Trades come in through setTickerListViewAdapter, which hops
 * to the UI thread. addLastExcuteStockToTickerList then writes each trade into the slot at
 * lastExcute_counter, replacing the row already there once all 12 are filled, and hands the list,
 * slot and row height to MySimpleArrayAdapter. checkIsCurrentStockAndPrice merges a trade into the
 * previous row when symbol, price and side all match, adding its volume instead of taking a new
 * slot. Only the constructor taking an AttributeSet inflates the children and builds the adapter;
 * the other two leave them null.
 */
package com.meltatra.stockradars.Ticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import java.util.ArrayList;

import timber.log.Timber;

public class TickerTableView extends LinearLayout
{
    Context context;
    private TickerListView tickerListView;
    private TextView symbol,side,price, vol, chg;
    private ArrayList<TickerItem> tickers;
    private ArrayList<String> favList;

    private MySimpleArrayAdapter adapter;
    /**
     * Highest slot index: the ring holds tickerSize + 1 rows, slots 0 to 11.
     */
    private int tickerSize = 11;
    private TickerItem currentTicker;
    /**
     * Slot the next trade is written to; it steps up after each write and wraps to 0 once it
     * passes tickerSize.
     */
    private int lastExcute_counter;


    public TickerTableView(Context context)
    {
        super(context, null);
    }


    public TickerTableView(Context context, AttributeSet atts)
    {
        super(context, atts);
        this.context = context;

        setOrientation(LinearLayout.HORIZONTAL);

        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalInflater.inflate(R.layout.ticker_table_view, this, true);

        tickerListView = (TickerListView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);

        symbol = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.symbol);
        side = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.side);
        price = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.price);
        vol = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.vol);
        chg = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.chg);


        applyTheme();

        tickers = new ArrayList<>();
        adapter = new MySimpleArrayAdapter(getContext(), R.layout.ticker_item, tickers);
        tickerListView.setAdapter(adapter);

    }


    public TickerTableView(Context context, AttributeSet attrs, int defAttr)
    {
        super(context, attrs, defAttr);

    }


    /**
     * May be called off the UI thread; the list changes only on the UI thread. Each call posts
     * its own runnable holding its own stock, so several calls landing before a run are all kept.
     */
    public void setTickerListViewAdapter(final ITStockDetail stockDetail, Activity activity)
    {
        try
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        addLastExcuteStockToTickerList(stockDetail);
                    }
                    catch (Exception ex)
                    {
                        // An exception while updating the list is logged and dropped, so it does
                        // not stop later trades.
                        Timber.e("Exception", ex.getMessage());
                    }
                }
            });
        }
        catch (Exception ex)
        {

        }

    }

    private void addLastExcuteStockToTickerList(ITStockDetail stock)
    {
        // Wraps the write slot: after the twelfth trade the counter is 12 and drops back to 0, so
        // slot 0, the oldest row, is written next.
        if(lastExcute_counter > tickerSize)
        {
            lastExcute_counter = 0;
        }

        // Has to run before the size check: a merge removes the previous row and moves the counter
        // back to its slot, which leaves the list below 12 so nothing else is removed.
        TickerItem currentTickerItem = checkIsCurrentStockAndPrice(stock);

        // Once the list holds 12 rows, the row in the target slot is dropped before the new one
        // goes in, keeping the size at 12.
        if(tickers.size() > tickerSize)
        {
            int lastrow = lastExcute_counter;
            tickers.remove(lastrow);
        }

        tickers.add(lastExcute_counter, currentTickerItem);

        // The row height comes from the list view's current height, so before the view is laid out
        // it is 0 px.
        adapter.setStockList(tickers, lastExcute_counter, tickerListView.getHeight(),  tickerSize);

        adapter.notifyDataSetChanged();

        lastExcute_counter++;
    }

    private TickerItem checkIsCurrentStockAndPrice(ITStockDetail stock)
    {

        // The first trade after start, or after clearTableTicker, always opens a new row.
        if(currentTicker==null)
        {
            currentTicker = new TickerItem(stock.getSymbol()
                    , stock.getLastTickerSide()
                    , stock.getPrice()
                    , stock.getVolume()
                    , stock.getChange()
                    , stock.getLastPrice()
                    , stock.getOldPrice());
        }
        else
        {
            // Prices must match exactly as doubles; e.g. two 100-share buys of the same symbol at
            // 5.50 in a row become one row showing 200.
            if(currentTicker.getSymbol().equals(stock.getSymbol()) && currentTicker.getPrice() == stock.getPrice() && currentTicker.getSide().equals(stock.getLastTickerSide()))
            {
                double updatevol = currentTicker.getVolume();
                // Last and old prices follow the newest trade, so the row's arrow compares against
                // that trade's old price.
                currentTicker.setLastPrice(stock.getLastPrice());
                currentTicker.setOldPrice(stock.getOldPrice());
                currentTicker.setVolume(updatevol + stock.getVolume());

                // Steps the counter back to the slot of the previous trade, wrapping 0 to
                // tickerSize, and removes that row so the updated item is re-added in the same
                // place.
                if(lastExcute_counter == 0)
                {
                    lastExcute_counter = tickerSize;
                }
                else
                {
                    lastExcute_counter--;
                }

                tickers.remove(lastExcute_counter);
            }
            else
            {
                // A differing trade replaces currentTicker with a new item, leaving the previous
                // row's item unchanged in the list.
                currentTicker = new TickerItem(stock.getSymbol()
                        , stock.getLastTickerSide()
                        , stock.getPrice()
                        , stock.getVolume()
                        , stock.getChange()
                        , stock.getLastPrice()
                        , stock.getOldPrice());
            }
        }

        return currentTicker;
    }


    public void invalidateListView()
    {
        adapter.notifyDataSetChanged();
    }


    /**
     * Also resetting currentTicker keeps the next trade from merging into a row that was cleared.
     */
    public void clearTableTicker()
    {
        tickers.clear();
        adapter.notifyDataSetChanged();
        lastExcute_counter = 0;
        currentTicker = null;
    }

	private void applyTheme(){
        StockRadarsAPI stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // All five header labels get the same font asset, loaded once per label.
        symbol.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
        side.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
        price.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
        vol.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
        chg.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
	}
}
