/*
 * Shows shareholder search results, one row each. A row has the shareholder's name, a remote image
 * loaded by Picasso from the image server plus the shareholder's image path, an icon found by
 * turning the shareholder's type into a drawable name, and the net worth formatted by
 * UtilFormater. The filter hands back the current list unchanged, so the rows come only from the
 * list given to the constructor. ShareholderSearchActivity builds a new adapter for each search
 * response.
 */
package com.meltatra.stockradars.TopShareholders.Search;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.Shareholder;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AutoSearchShareholderAdapter extends ArrayAdapter implements Filterable {

    Context context;
    List<Shareholder> shareholderList;
    private Filter filter;
    StockRadarsAPI stockRadarsAPI;

    public AutoSearchShareholderAdapter(Context context, int layoutResourceId, List<Shareholder> shareholderList) {
        super(context, layoutResourceId, shareholderList);
        this.context = context;

        this.shareholderList = shareholderList;
    }

    /**
     * Counts from this class's own field, so a list swapped in by publishResults is what the count
     * and rows reflect.
     */
    @Override
    public int getCount() {
        return shareholderList.size();
    }

    @Override
    public Object getItem(int position) {
        return shareholderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the holder pattern: views and fonts are set up only when a row is first inflated, and
     * recycled rows get the holder back from the view tag. The layout id given to the constructor
     * goes only to ArrayAdapter, because rows are inflated here from search_shareholder_item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_shareholder_item, parent, false);
            holder = new ViewHolder();
            holder.imgShareholder = (ImageView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.shareholderImg);
            holder.txtShareholderName = (TextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            holder.shareholderIcon = (ImageView) convertView.findViewById(R.id.shareholderIcon);
            holder.txtValue = (TextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.txtValue);
            holder.txtValue.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.txtShareholderName.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Shareholder shareholder = shareholderList.get(position);
        holder.txtShareholderName.setText("" + shareholder.getName());
        Picasso.with(context)
                .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + shareholder.getImage())
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imgShareholder);
        // Uses the shareholder type's text as a drawable name in this package. A type with no such
        // drawable gives id 0, and any exception from loading that id is caught so the rest of the
        // row still fills in.
        int imgsrc = context.getResources().getIdentifier(shareholder.getType() + "", "drawable", context.getPackageName());
        try {
            Picasso.with(context).load(imgsrc).into(holder.shareholderIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The net worth is converted to a double before being formatted for display.
        double value = Double.valueOf(shareholder.getNetworth());

        holder.txtValue.setText("" + UtilFormater.formatValueWithMillion(Double.valueOf(value)));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Creates the filter once and reuses it on later calls.
        if (filter == null)
            filter = new ShareholderFilter();

        return filter;
    }

    private class ShareholderFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Any chosen result becomes an empty string when converted to text.
            return "";
        }

        /**
         * Ignores the typed constraint and returns the whole current list with its size.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            results.values = shareholderList;
            results.count = shareholderList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result marks the data invalid. Otherwise the list is replaced and the rows
            // are redrawn.
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                shareholderList = (List<Shareholder>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    private class ViewHolder {

        ImageView imgShareholder, shareholderIcon;
        TextView txtShareholderName, txtValue;
    }
}
