/*
 * Renders the flat country and market list shown by SelectCountryActivity. Header rows show the
 * country name with a flag image loaded through Picasso from the API's image URL. Market rows show
 * the market name and its acronym on a shaded background. Row views are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.meltatra.stockradars.Login.SelectCountry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.CountryMarketDataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectCountryAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater layoutInflater;
    /**
     * The same list object the activity holds, so adapter positions and the activity's click
     * positions refer to the same rows.
     */
    private ArrayList<CountryMarketDataModel> listData;

    public SelectCountryAdapter(Context context, ArrayList<CountryMarketDataModel> listData) {

        this.listData = listData;
        this._context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in the tag. Recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.select_country_listitem, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.des);
            holder.img = (ImageView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.radarimg);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.backgroundlayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(listData.get(position).getName());
        // A recycled view may come from either kind of row, so both branches set image visibility,
        // background and description visibility explicitly.
        if (listData.get(position).isCountry()) {
            String flagName;
            // Strip a trailing " (...)" suffix to get the flag file name
            try {
                // Cuts from " (" to the end, then uppercases. "Thailand (SET)" gives "THAILAND".
                // With no " (" the index is -1, substring throws, and the whole name is uppercased
                // instead.
                flagName = listData.get(position).getName().replace(listData.get(position).getName().substring(listData.get(position).getName().indexOf(" (")), "").toUpperCase();
            } catch (IndexOutOfBoundsException e) {
                flagName = listData.get(position).getName().toUpperCase();
            }

            // Builds the image URL plus "/images/flag/THAILAND.png" for the example above.
            Picasso.with(_context).load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/flag/" + flagName + ".png").into(holder.img);
            holder.img.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundColor(ContextCompat.getColor(_context, R.color.transparent));
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.GONE);
            holder.layout.setBackgroundColor(ContextCompat.getColor(_context, R.color.theme_shadow_color));
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(listData.get(position).getAcronym());
        }
        return convertView;
    }


    /**
     * Caches a row's child views so they are looked up once per inflated view.
     */
    static class ViewHolder {
        TextView name, desc;
        LinearLayout layout;
        ImageView img;

    }
}
