/*
 * Backs an auto-complete field of stocks: a filter searches a full list and the adapter then shows
 * the filtered result. Two lists are kept, allStocks as the search source and stocks as what
 * getCount, getItem, getView and getSymbolAt read, and only the filter replaces stocks.
 * setAllStocks swaps the search source without changing the rows on screen until the next filter
 * run.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AutoStockAdapter extends ArrayAdapter<ITStockDetail> implements Filterable {
    private ArrayList<ITStockDetail> stocks;
    private ArrayList<ITStockDetail> allStocks;
    private Filter filter;


    public AutoStockAdapter(Context context, int textViewResourceId, ArrayList<ITStockDetail> items) {
        super(context, textViewResourceId, items);

        // Both lists start as separate copies of items, so changes to one reach neither the other
        // nor the list given to the superclass.
        this.stocks = new ArrayList<>(items)     ;
        this.allStocks = new ArrayList<>(items) ;
    }

    public void setAllStocks(ArrayList<ITStockDetail> list)
    {
        allStocks = list;
    }

    /**
     * Reads the filtered list, so index is a position among the rows now shown, not in allStocks.
     */
    public String getSymbolAt(int index)
    {
        String tmp = stocks.get(index).getSymbol();
        return tmp;
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public ITStockDetail getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.stock_auto_row, null);
        }
        ITStockDetail stock = stocks.get(position);
        if (stock != null) {
            TextView symbol = (TextView) v.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
            TextView alias = (TextView) v.findViewById(R.id.alias);
            // The typeface is rebuilt from the asset named by the font_eng2 string on every bind,
            // using the context held by Contextor rather than the adapter's own.
            Typeface type = Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(),  Contextor.getInstance().getContext().getResources().getString(R.string.font_eng2));

            symbol.setTypeface(type);
            alias.setTypeface(type);
            if (symbol != null) {
                symbol.setText(stock.getSymbol());
                // The symbol is also stored as the row's tag so it can be read back from the row
                // view.
                v.setTag(stock.getSymbol());
            }
            if (alias != null) {
                alias.setText(stock.getFullname());
            }

        }
        return v;
    }

    @Override
    public Filter getFilter() {

        if (filter == null){
            filter = new StockFilter();
        }
        return filter;
    }


    private class StockFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty constraint hands back the search list itself, not a copy, so every
            // stock is shown.
            if(constraint == null)
            {

                ArrayList<ITStockDetail> all = allStocks;

                results.values = all;
                results.count = all.size();
            }
            else if (constraint.length() == 0) {


                    ArrayList<ITStockDetail> all = allStocks;

                results.values = all;
                results.count = all.size();
            } else {


                ArrayList<ITStockDetail> listData = new ArrayList<>();

                // An exact symbol match is kept aside and put first after sorting
                ITStockDetail equalSymbol = null;
                // Matching ignores case and runs in priority order: exact symbol, symbol prefix,
                // text in the full name, then text in the alias; each stock is added at most once
                // and a null symbol never matches. Typing pt keeps a stock PT aside and adds PTT
                // by prefix.
                for (ITStockDetail x : allStocks) {
                    if(x.getSymbol() != null && x.getSymbol().toUpperCase().equals(constraint.toString().toUpperCase())) {
                        equalSymbol = x;

                    }
                    else if(x.getSymbol() != null && x.getSymbol().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        listData.add(x);
                    }
                    else
                    {
                        if(x.getSymbol() != null && x.getFullname() != null && x.getFullname().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            listData.add(x);
                        }
                        else if(x.getSymbol() != null && x.getAlias() != null && x.getAlias().toUpperCase().contains(constraint.toString().toUpperCase()))
                        {
                            listData.add(x);
                        }
                    }




                }

                    // Sorting by symbol length puts shorter, closer prefix matches first, and
                    // Collections.sort is stable so equal lengths keep their allStocks order. The
                    // exact match is inserted at index 0 only after sorting so it stays on top.
                    Collections.sort(listData, new SortLenghtComparator());

                if(equalSymbol != null) {
                    listData.add(0, equalSymbol);
                }

                results.values = listData;
                results.count = listData.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches, stocks keeps its previous contents and the list is only
            // invalidated.
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                stocks = (ArrayList<ITStockDetail>) results.values;
                notifyDataSetChanged();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a suggestion puts an empty string into the text field instead of the stock's
            // symbol or name.
            return "";
        }
        public class SortLenghtComparator implements Comparator<ITStockDetail>
        {
            public int compare(ITStockDetail left, ITStockDetail right) {
                return Integer.compare(left.getSymbol().length(), right.getSymbol().length());
            }
        }

        public class SortTypeComparator implements Comparator<ITStockDetail>
        {
            public int compare(ITStockDetail left, ITStockDetail right) {
                return left.getType().compareTo(right.getType());
            }
        }

    }


}
