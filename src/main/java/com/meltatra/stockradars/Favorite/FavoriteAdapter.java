/*
 * Drives a draggable grid of favourite-stock tiles, binding each ITStockDetail to a recycled tile
 * that shows symbol, price, change and percent change for the chosen timeframe. Entries whose
 * symbol is "EMPTY_FAV" are placeholders and render as empty slots rather than stocks. Alongside
 * the base adapter's own item list, stockList holds a working copy that the delete handler
 * rebuilds and passes back through set(). Refreshes are posted to mHandler so they run on the
 * thread that created the adapter. Of the setters, only setTimeframe redraws by itself; style is
 * read only when a tile is first inflated.
 */
package com.meltatra.stockradars.Favorite;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

/**
 * The base grid adapter owns the displayed items and their drag order, which is why getItem and
 * the delete handler read getItems() rather than stockList.
 */
public class FavoriteAdapter extends BaseDynamicGridAdapter {
    /**
     * Working copy of the items: set() replaces it with a fresh copy, while setStockList stores
     * the caller's list itself. getCount reports zero while it is null.
     */
    private ArrayList<ITStockDetail> stockList;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * adapter, normally the UI thread.
     */
    final Handler mHandler = new Handler();
    /**
     * Compared with "close" in ViewHolder to decide which of two text views holds the price and
     * which the percent change.
     */
    private String style;
    private Context context;
    /**
     * When true, placeholder tiles drop the star and use the borderless background.
     */
    private boolean isRadarsBuilder = false;
    /**
     * Shows the per-tile delete button on real stocks. Tiles already bound are not redrawn when
     * this changes.
     */
    private boolean showDel = false;
    /**
     * Timeframe key matched in setChangeAndPChangeByTimeframe. "R" selects the realtime change
     * fields.
     */
    private String timeframe = "R";

    /**
     * The base class receives the caller's list. stockList gets its own copy, so later changes to
     * the caller's list do not reach it.
     */
    public FavoriteAdapter(Context context, ArrayList<ITStockDetail> items, int columnCount, String style) {
        super(context, items, columnCount);
        this.context = context;
        this.style = style;
        this.stockList = new ArrayList<ITStockDetail>(items);
    }

    /**
     * Takes effect only when tiles are next bound; this setter does not notify the grid.
     */
    public void setIsRadarsBuilder(boolean bool){
        isRadarsBuilder = bool;
    }

    /**
     * Only tiles inflated after this call use the new style, because a recycled view keeps the
     * ViewHolder it was built with.
     */
    public void setStyle(String style){
        this.style = style;
    }

    /**
     * The base items and stockList both receive the same list instance; no copy is made here,
     * unlike set().
     */
    public void setStockList(ArrayList<ITStockDetail> stockList){
        super.set(stockList);
        this.stockList = stockList;
    }

    /**
     * Redraws right away, since every bound tile takes its change values from the current
     * timeframe.
     */
    public void setTimeframe(String time){
        timeframe = time;
        notifyDataSetChanged();
    }

    /**
     * Posting instead of calling notifyDataSetChanged directly lets callers on any thread ask for
     * a redraw while the adapter is touched only on mHandler's thread.
     */
    void setDataFromAnyThread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one tile. A recycled view may still show another stock's state, so every branch sets
     * the visibility of each view it uses.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ITStockDetail stock = getItem(position);

        // Inflates and tags a ViewHolder only for new views. A reused view keeps the holder, and
        // so the style, it was created with.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stockitem_adapter, null);
            holder = new ViewHolder(convertView, style);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden by default. Only the stock branch shows it again, and only for the "cn" country
        // code.
        holder.alias.setVisibility(View.GONE);

        // Placeholder slot: every text and the delete button are hidden, and only the star on a
        // bordered background remains.
        if(stock.getSymbol().equals("EMPTY_FAV")){
            holder.backGround.setBackgroundResource(R.drawable.black_with_border);
            holder.symbol.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.change.setVisibility(View.GONE);
            holder.perChange.setVisibility(View.GONE);
            holder.star.setVisibility(View.VISIBLE);
            holder.delBtn.setVisibility(View.GONE);
            holder.alias.setVisibility(View.GONE);

            // In the radars builder the placeholder becomes a blank, borderless cell with no star.
            if(isRadarsBuilder){
                holder.star.setVisibility(View.GONE);
                holder.backGround.setBackgroundResource(R.drawable.black_without_border);
            }
        }else{
            // Real stock: the texts become visible and the star is hidden. The delete button
            // depends on showDel.
            holder.symbol.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.change.setVisibility(View.VISIBLE);
            holder.perChange.setVisibility(View.VISIBLE);
            holder.star.setVisibility(View.GONE);

            // The listener captures the position at bind time. It must be rebound whenever
            // positions shift, which happens after the delete triggers a redraw.
            if(showDel){
                holder.delBtn.setVisibility(View.VISIBLE);
                holder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Delete swaps the stock for an "EMPTY_FAV" placeholder at the same index,
                        // so the grid keeps its size. Example: [A, B, C] with position 1 gives [A,
                        // EMPTY_FAV, C] before Util.reorderEmptyStock runs.
                        ITStockDetail stock = new ITStockDetail();
                        stock.setSymbol("EMPTY_FAV");
                        stockList.clear();
                        // stockList is rebuilt from getItems() because that list reflects the
                        // user's current drag order.
                        for (Object item : getItems()) stockList.add((ITStockDetail) item);
                        stockList.remove(position);
                        stockList.add(position, stock);
                        set(Util.reorderEmptyStock(stockList));
                        setDataFromAnyThread();
                    }
                });
            }else
                holder.delBtn.setVisibility(View.GONE);

            //get information from stock to show on view
            holder.symbol.setText(stock.getSymbol());
            // Price is set without the blink effect (false), so it is simply rebinding rather than
            // marking a live price change.
            holder.price.setPriceWithBlink(stock.getPrice(), false);
            setChangeAndPChangeByTimeframe(holder, stock, timeframe);

            // Alias is shown only under the "cn" country code; otherwise the tile shows just the
            // symbol.
            if(StockRadarsAPI.INSTANCE.getCountryCode().equals("cn")){
                holder.alias.setVisibility(View.VISIBLE);
                holder.alias.setText(stock.getAlias());
            }else
                holder.alias.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sets the change and percent texts and the tile colour for one timeframe. Each period from 1M
     * to 5Y uses its own values when its timeframe price is non-null. Otherwise it falls back to
     * the IPO values when the IPO price is non-null, and to zeros when neither exists. Example: a
     * stock listed two months ago with "1Y" chosen has no 1Y price, so it shows its since-IPO
     * change.
     */
    private void setChangeAndPChangeByTimeframe(ViewHolder holder, ITStockDetail stock, String time){
        switch (time) {
            // Realtime change, the default timeframe.
            case "R":
                holder.change.setChangeStyleByDouble(stock.getChange());
                holder.perChange.setPChangeStyleByDouble(stock.getPercentChange());
                holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getPercentChange(), stock.getChange()));
                break;
            case "1M":
                if(stock.getTimeframePrice1M() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChange1M());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChange1M());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChange1M(), stock.getTimeframeChange1M()));
                }else if(stock.getTimeframePriceIPO() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChangeIPO());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChangeIPO());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChangeIPO(), stock.getTimeframeChangeIPO()));
                }else{
                    // No data for this period or since IPO: shows 0.0 and the colour Util gives
                    // for zero change.
                    holder.change.setChangeStyleByDouble(0.0);
                    holder.perChange.setPChangeStyleByDouble(0.0);
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(0.0, 0.0));
                }
                break;
            case "3M":
                if(stock.getTimeframePrice3M() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChange3M());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChange3M());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChange3M(), stock.getTimeframeChange3M()));
                }else if(stock.getTimeframePriceIPO() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChangeIPO());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChangeIPO());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChangeIPO(), stock.getTimeframeChangeIPO()));
                }else{
                    holder.change.setChangeStyleByDouble(0.0);
                    holder.perChange.setPChangeStyleByDouble(0.0);
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(0.0, 0.0));
                }
                break;
            case "6M":
                if(stock.getTimeframePrice6M() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChange6M());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChange6M());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChange6M(), stock.getTimeframeChange6M()));
                }else if(stock.getTimeframePriceIPO() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChangeIPO());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChangeIPO());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChangeIPO(), stock.getTimeframeChangeIPO()));
                }else{
                    holder.change.setChangeStyleByDouble(0.0);
                    holder.perChange.setPChangeStyleByDouble(0.0);
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(0.0, 0.0));
                }
                break;
            case "1Y":
                if(stock.getTimeframePrice1Y() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChange1Y());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChange1Y());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChange1Y(), stock.getTimeframeChange1Y()));
                }else if(stock.getTimeframePriceIPO() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChangeIPO());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChangeIPO());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChangeIPO(), stock.getTimeframeChangeIPO()));
                }else{
                    holder.change.setChangeStyleByDouble(0.0);
                    holder.perChange.setPChangeStyleByDouble(0.0);
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(0.0, 0.0));
                }
                break;
            case "3Y":
                if(stock.getTimeframePrice3Y() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChange3Y());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChange3Y());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChange3Y(), stock.getTimeframeChange3Y()));
                }else if(stock.getTimeframePriceIPO() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChangeIPO());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChangeIPO());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChangeIPO(), stock.getTimeframeChangeIPO()));
                }else{
                    holder.change.setChangeStyleByDouble(0.0);
                    holder.perChange.setPChangeStyleByDouble(0.0);
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(0.0, 0.0));
                }
                break;
            case "5Y":
                if(stock.getTimeframePrice5Y() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChange5Y());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChange5Y());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChange5Y(), stock.getTimeframeChange5Y()));
                }else if(stock.getTimeframePriceIPO() != null){
                    holder.change.setChangeStyleByDouble(stock.getTimeframeChangeIPO());
                    holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChangeIPO());
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChangeIPO(), stock.getTimeframeChangeIPO()));
                }else{
                    holder.change.setChangeStyleByDouble(0.0);
                    holder.perChange.setPChangeStyleByDouble(0.0);
                    holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(0.0, 0.0));
                }
                break;
            // Uses the IPO values directly, without the null check on the IPO price that the other
            // periods make before falling back to them.
            case "IPO":
                holder.change.setChangeStyleByDouble(stock.getTimeframeChangeIPO());
                holder.perChange.setPChangeStyleByDouble(stock.getTimeframePChangeIPO());
                holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getTimeframePChangeIPO(), stock.getTimeframeChangeIPO()));
                break;
            // Only the background is set here, so the change texts keep whatever the view showed
            // before.
            default:
                // unknown timeframe: colour by the realtime change
                holder.backGround.setBackgroundResource(Util.getColorDrawableForPercentChange(stock.getPercentChange(), stock.getChange()));
                break;
        }
    }

    /**
     * Like setIsRadarsBuilder, this waits for the next bind and does not itself redraw.
     */
    public void setShowDeleteButton(Boolean bool){
        showDel = bool;
    }

    /**
     * Base items take the list, and stockList gets a separate copy so later edits to the caller's
     * list do not change it.
     */
    public void set(ArrayList<ITStockDetail> s) {
        super.set(s);
        this.stockList = new ArrayList<ITStockDetail>(s);
    }

    /**
     * A null stockList gives zero tiles. Otherwise the count comes from the base adapter's items,
     * not from stockList.
     */
    @Override
    public int getCount() {
        return stockList == null ? 0 : super.getCount();
    }

    /**
     * Reads from the base item list so positions match the grid's current drag order.
     */
    @Override
    public ITStockDetail getItem(int position) {
        return (ITStockDetail) getItems().get(position);
    }

    /**
     * Caches the tile's child views so recycled views avoid repeated findViewById calls.
     */
    static class ViewHolder {
        LinearLayout backGround;
        ImageButton delBtn;
        BlinkTextView symbol;
        TypefaceTextView alias;
        BlinkTextView price;
        BlinkTextView perChange;
        BlinkTextView change;
        ImageView star;

        /**
         * The mapping chosen here stays with the view for as long as it is recycled.
         */
        private ViewHolder(View view, String style) {
            this.backGround = (LinearLayout) view.findViewById(R.id.main_layout);
            this.delBtn = (ImageButton) view.findViewById(R.id.btnDel);
            this.symbol = (BlinkTextView) view.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
            this.alias = (TypefaceTextView) view.findViewById(R.id.alias);

            if(style.equals("close")){
                this.price = (BlinkTextView) view.findViewById(R.id.lastPrice);
                this.perChange = (BlinkTextView) view.findViewById(R.id.perChange);
            }else{
                // Any style other than "close" swaps the two views, so the percent change appears
                // in the lastPrice view and the price in the perChange view.
                this.perChange = (BlinkTextView) view.findViewById(R.id.lastPrice);
                this.price = (BlinkTextView) view.findViewById(R.id.perChange);
            }

            this.change = (BlinkTextView) view.findViewById(R.id.change);
            this.star = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
