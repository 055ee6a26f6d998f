/*
 * Feeds a draggable stock grid built on BaseDynamicGridAdapter. Each ITStockDetail is shown either
 * as a quote tile or, when its symbol is "EMPTY_FAV", as an empty favourite slot. The displayed
 * items live in the base class and are read through getItems. A separate stockList is kept
 * alongside them: getCount uses it as a null guard and the delete handler uses it as scratch
 * space. style decides which text view shows price and which shows percent change. showDel and
 * isRadarsBuilder switch the delete button and the look of empty slots.
 */
package com.meltatra.stockradars.View;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class StockAdapter extends BaseDynamicGridAdapter {

    private ArrayList<ITStockDetail> stockList;
    private Context context;
    private String style;
    private boolean isRadarsBuilder = false;
    private boolean showDel = false;
    /**
     * Handler() binds to the looper of the thread that constructs the adapter. The adapter must
     * therefore be built on the main thread for setDataFromAnyThread to update the UI.
     */
    final Handler mHandler = new Handler();

    public boolean isRadarsBuilder() {
        return isRadarsBuilder;
    }

    public void setIsRadarsBuilder(boolean isRadarsBuilder) {
        this.isRadarsBuilder = isRadarsBuilder;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * This keeps the caller's own list, unlike set and the constructor, which copy. A later delete
     * will clear and refill that caller-owned list.
     */
    public void setStockList(ArrayList<ITStockDetail> stockList) {
        super.set(stockList);
        this.stockList = stockList;
    }

    public StockAdapter(Context context, ArrayList<ITStockDetail> stockList, int columnCount, String style) {
        super(context, stockList, columnCount);
        StockAdapter.this.context = context;
        StockAdapter.this.style = style;
        // This keeps a private copy, separate from the list handed to the base class.
        StockAdapter.this.stockList = new ArrayList<>(stockList);
    }

    static class ViewHolder {
        LinearLayout backGround;
        BlinkTextView symbol;
        TypefaceTextView alias;
        BlinkTextView price;
        BlinkTextView change;
        BlinkTextView perChange;
        ImageView star;
        ImageButton delBtn;

        /**
         * When style is "close", lastPrice shows the price and perChange shows the percent change.
         * Any other style swaps the two views. style must not be null.
         */
        private ViewHolder(View v, final int position, String style) {
            backGround = (LinearLayout) v.findViewById(R.id.main_layout);
            delBtn = (ImageButton) v.findViewById(R.id.btnDel);
            symbol = (BlinkTextView) v.findViewById(R.id.symbol);
            alias = (TypefaceTextView) v.findViewById(R.id.alias);
            if (style.equals("close")) {
                price = (BlinkTextView) v.findViewById(R.id.lastPrice);
                perChange = (BlinkTextView) v.findViewById(R.id.perChange);
            } else {
                price = (BlinkTextView) v.findViewById(R.id.perChange);
                perChange = (BlinkTextView) v.findViewById(R.id.lastPrice);
            }
            change = (BlinkTextView) v.findViewById(R.id.change);
            star = (ImageView) v.findViewById(R.id.icon);
        }

    }

    /**
     * Posting runs notifyDataSetChanged on the handler's thread whatever thread the caller is on.
     */
    void setDataFromAnyThread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ITStockDetail row = getItem(position);

        ViewHolder ViewHolder;
        // A holder is built once per inflated view and reused through its tag. A recycled view
        // keeps its old visibilities, so both branches below set each view's visibility again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.stockitem_adapter, null);
            ViewHolder = new ViewHolder(convertView, position, style);
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (ViewHolder) convertView.getTag();
        }

        ViewHolder.alias.setVisibility(View.GONE);
        // "EMPTY_FAV" marks an empty favourite slot
        if (row.getSymbol().equals("EMPTY_FAV")) {
            ViewHolder.backGround.setBackgroundResource(R.drawable.black_with_border);
            ViewHolder.symbol.setVisibility(View.GONE);
            ViewHolder.price.setVisibility(View.GONE);
            ViewHolder.change.setVisibility(View.GONE);
            ViewHolder.perChange.setVisibility(View.GONE);
            ViewHolder.star.setVisibility(View.VISIBLE);
            ViewHolder.delBtn.setVisibility(View.GONE);
            ViewHolder.alias.setVisibility(View.GONE);
            // In radars builder mode, even the star is hidden and the slot is drawn without a
            // border.
            if (isRadarsBuilder) {
                ViewHolder.star.setVisibility(View.GONE);
                ViewHolder.backGround.setBackgroundResource(R.drawable.black_without_border);
            }
        } else {

            ViewHolder.symbol.setVisibility(View.VISIBLE);
            ViewHolder.price.setVisibility(View.VISIBLE);
            ViewHolder.change.setVisibility(View.VISIBLE);
            ViewHolder.perChange.setVisibility(View.VISIBLE);
            ViewHolder.star.setVisibility(View.GONE);
            if (showDel) {
                ViewHolder.delBtn.setVisibility(View.VISIBLE);
                // The base list may have been reordered by dragging, so stockList is rebuilt from
                // it first. The tapped item is then replaced with a fresh EMPTY_FAV placeholder
                // and the result is passed through Util.reorderEmptyStock into set. position is
                // the index captured at bind time. For example, deleting B at position 1 of [A, B,
                // C] gives [A, EMPTY_FAV, C] before reordering.
                ViewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ITStockDetail temp = new ITStockDetail();
                        temp.setSymbol("EMPTY_FAV");
                        stockList.clear();
                        for (Object item : getItems()) stockList.add((ITStockDetail) item);
                        stockList.remove(position);
                        stockList.add(position, temp);
                        set(Util.reorderEmptyStock(stockList));
                        setDataFromAnyThread();
                    }
                });
            } else {
                ViewHolder.delBtn.setVisibility(View.GONE);
            }

            // The tile background is chosen from both percent change and absolute change.
            int back_color = Util.getColorDrawableForPercentChange(row.getPercentChange(),row.getChange());
            ViewHolder.backGround.setBackgroundResource(back_color);

            ViewHolder.symbol.setText(row.getSymbol());
            ViewHolder.price.setPriceWithBlink(row.getPrice(),false);
            ViewHolder.change.setChangeStyleByDouble(row.getChange());
            ViewHolder.perChange.setPChangeStyleByDouble(row.getPercentChange());
            // The alias line is shown only for country code "cn".
            if (StockRadarsAPI.INSTANCE.getCountryCode().equals("cn")) {
                ViewHolder.alias.setVisibility(View.VISIBLE);
                ViewHolder.alias.setText(row.getAlias());
            } else {
                ViewHolder.alias.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setShowDeleteButton(Boolean showDelete) {
        this.showDel = showDelete;
    }



    /**
     * The list goes to the base class, and a separate copy is kept in stockList.
     */
    public void set(ArrayList<ITStockDetail> items) {
        super.set(items);
        this.stockList = new ArrayList<>(items);
    }

    /**
     * Returns 0 until a list has been stored, and the base class count after that.
     */
    public int getCount() {
        if (stockList == null)
            return 0;
        else
            return super.getCount();
    }

    @SuppressWarnings("unchecked")
    public ITStockDetail getItem(int position) {
        // The base class holds untyped objects, so each one is cast back to ITStockDetail.
        return (ITStockDetail) getItems().get(position);
    }
}
