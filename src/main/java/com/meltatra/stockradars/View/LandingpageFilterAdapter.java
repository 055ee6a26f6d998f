/*
 * List adapter for filter choices, backed by two lists indexed in parallel: filter names and their
 * descriptions. Each row shows the name, shows the description only when it is non-empty, and
 * shows an icon whose drawable name is built from the filter name. Rows are recycled through a
 * ViewHolder stored in the view's tag. The row count comes from filterList alone, so filterDesList
 * needs an entry for every filter position.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meltatra.stockradars.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LandingpageFilterAdapter extends BaseAdapter {

	Context context;
	List<String> filterList;
	List<String> filterDesList;
	
	/**
	 * Both lists are kept by reference, and each index in one must match the same index in the
	 * other.
	 */
	public LandingpageFilterAdapter(Context con, List<String> list,List<String> filterDesList) {
		context = con;
		filterList = list;
		this.filterDesList = filterDesList;
	}

	@Override
	public int getCount() {
		return filterList.size();
	}


	@Override
	public Object getItem(int position) {
		return filterList.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder  holder;
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Views are looked up and fonts are created from the font_eng2 asset only when a new row
		// is inflated; recycled rows reuse the holder.
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.filter_dialog_layout, parent, false);
			holder = new ViewHolder();
			holder.filterName = (TypefaceTextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.filterName);
			holder.filterDes = (TypefaceTextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.filterDes);
			holder.filterIcon= (ImageView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.filterIcon);

			holder.filterName.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
			holder.filterDes.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
			convertView.setTag(holder);
		} else 
			holder = (ViewHolder) convertView.getTag();

		holder.filterName.setText(filterList.get(position));
		holder.filterDes.setText(filterDesList.get(position));
		// Visibility is set in both branches because a recycled row may still be hidden from an
		// earlier empty description.
		if(filterDesList.get(position).equals("")){
            holder.filterDes.setVisibility(View.GONE);
        }else {
            holder.filterDes.setVisibility(View.VISIBLE);
        }

		// For example, "Top Gainers" becomes "ic_filter_top_gainers". getIdentifier returns 0 when
		// no such drawable exists.
		int res = context.getResources().getIdentifier("ic_filter_"+filterList.get(position).replace(" ", "_").toLowerCase(), "drawable", context.getPackageName());

		if (res == 0) res = R.drawable.icon_radar;
		Picasso.with(context).load(res).placeholder(R.drawable.icon_radar).into(holder.filterIcon);

        return convertView;
	}

/**
 * Caches the row's child views so they are not looked up again on reuse.
 */
private class ViewHolder {
	TypefaceTextView filterName,filterDes;
	ImageView filterIcon;
}
	

}
