/*
 * Binds StockInPlay rows to list item views, showing buy and sell deals, price, and buy and sell
 * volumes in BlinkTextView cells, with alternating row backgrounds. getCount and getItem read the
 * adapter's own list field, which stockInPlayList can replace. getView inflates a row view once
 * and then reuses its cached cells through a ViewHolder tag.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByPrice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;
import com.meltatra.stockradars.View.BlinkTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StockInPlayAdapter extends ArrayAdapter<StockInPlay> {
	Context context;
	int layoutResourceId;
	ArrayList<StockInPlay> stockInPlayList;
	/**
	 * Reference price passed to setPriceByDouble along with each row's price.
	 */
	double prior;
	LayoutInflater mInflater;
	DecimalFormat df = new DecimalFormat("#,##0.00");
	DecimalFormat pf = new DecimalFormat("#,##0");
	int lastIndex = -1;
	private int listviewHeigh;


	/**
	 * context must be an Activity, because getView casts it to get the layout inflater.
	 */
	public StockInPlayAdapter(Context context,
                              int layoutResourceId,
                              ArrayList<StockInPlay> stockInPlayList, double prior) {
		super(context, layoutResourceId, stockInPlayList);

		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.stockInPlayList = stockInPlayList;
		lastIndex = 0;

		this.prior = prior;

	}

	/**
	 * Replaces only this field, not the list held by ArrayAdapter. Because getCount and getItem
	 * are overridden to read this field, the new list is used the next time the list view queries
	 * the adapter.
	 */
	public void stockInPlayList(ArrayList<StockInPlay> newList) {
		this.stockInPlayList = newList;
	}

	@Override
	public int getCount() {
		return stockInPlayList.size();
	}

	@Override
	public StockInPlay getItem(int i) {
		return stockInPlayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		// Lookups run only when a row view is inflated; a recycled view carries its holder in the
		// tag.
		if (convertView == null) {
			//create elements
			mInflater = ((Activity) context).getLayoutInflater();
			convertView = mInflater.inflate(layoutResourceId, parent, false);

			holder.dealbuy = (BlinkTextView) convertView.findViewById(R.id.dealbuy);
			holder.dealsell = (BlinkTextView) convertView.findViewById(R.id.dealsell);
			holder.price = (BlinkTextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.price);
			holder.buyvol = (BlinkTextView) convertView.findViewById(R.id.buyvol);
			holder.sellvol = (BlinkTextView) convertView.findViewById(R.id.sellvol);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.dealbuy.setVolumeWithSide(getItem(position).dealBuy,"B");
		holder.dealsell.setVolumeWithSide(getItem(position).dealSell,"S");
		holder.price.setPriceByDouble(getItem(position).price, prior);
		holder.buyvol.setVolumeWithSide(getItem(position).volumeBuy,"B");
		holder.sellvol.setVolumeWithSide(getItem(position).volumeSell,"S");

		// Even positions 0, 2, 4 get the odd_cell color and odd positions are set transparent.
		// Both branches set a background because a recycled view keeps the color of the row it
		// showed last.
		if ((position) % (2) == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.odd_cell));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	/**
	 * Caches the five cells of one row view so findViewById runs once per inflated row.
	 */
	private class ViewHolder {

		BlinkTextView dealbuy;
		BlinkTextView dealsell;
		BlinkTextView price;
		BlinkTextView buyvol;
		BlinkTextView sellvol;

	}
}
