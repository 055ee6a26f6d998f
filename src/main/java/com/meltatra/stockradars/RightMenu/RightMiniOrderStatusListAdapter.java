/*
 * Binds a list of orders to compact rows showing symbol, side, price and status. Rows are recycled
 * through a ViewHolder kept in each view's tag, so getView only inflates a new row when no
 * convertView is passed in. The list is kept by reference, and the adapter never changes it.
 * Deleting is handed off: the delete icon passes the row position to AdapterMiniOrderStatus, which
 * owns the dialog and the removal. Tapping a symbol opens its quote page when the symbol is known,
 * and tapping a status shows any rejection text in a dialog.
 */
package com.meltatra.stockradars.RightMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meltatra.stockradars.Interface.AdapterMiniOrderStatus;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.text.DecimalFormat;
import java.util.List;

public class RightMiniOrderStatusListAdapter extends BaseAdapter {

	DecimalFormat volumeformat = new DecimalFormat("#,###");
	DecimalFormat percentformat = new DecimalFormat("0.00");
	DecimalFormat format = new DecimalFormat("#,###.00");
	
	Context context;
	List<OrderInfo> listPort;
	private AlertDialog myAlertDialog;

	StockRadarsAPI stockRadarsAPI;

	int cancel;
	int redColor;
	int greencolor;
	int whiteColor;

	AdapterMiniOrderStatus adapterMiniOrderStatus;

	/**
	 * The caller's list is stored as is, so the caller must notify the adapter when it changes. If
	 * adapterMiniOrderStatus is null, the delete icon does nothing.
	 */
	public RightMiniOrderStatusListAdapter(final Context context, List<OrderInfo> listPort, AdapterMiniOrderStatus adapterMiniOrderStatus) {
		this.context = context;
		this.listPort = listPort;
		this.adapterMiniOrderStatus = adapterMiniOrderStatus;
	}

	@Override
	public int getCount() {
		return listPort.size();
	}

	@Override
	public Object getItem(int position) {
		return listPort.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}


	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		redColor = R.color.down_color;
		greencolor = R.color.up_color;
		whiteColor = R.color.white;

		LayoutInflater holderInf = LayoutInflater.from(context);

		stockRadarsAPI = StockRadarsAPI.INSTANCE;

		// Fonts and view lookups run only for a newly inflated row, and a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = holderInf.inflate(R.layout.right_mini_orderstatus_column, parent, false);
			holder = new ViewHolder();

			holder.symbol = (TypefaceTextView) convertView.findViewById(R.id.symbolValue);
			holder.side = (TypefaceTextView) convertView.findViewById(R.id.sideValue);
			holder.price = (TypefaceTextView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.priceValue);
			holder.status = (TypefaceTextView) convertView.findViewById(R.id.statusValue);
			holder.mDelete = (ImageView)convertView.findViewById(R.id.order_header_delete);

			try {
				holder.symbol.setTypeface(Typeface.createFromAsset(this.context.getAssets(), context.getString(R.string.font_eng2)));// set your font here
				holder.side.setTypeface(Typeface.createFromAsset(this.context.getAssets(), context.getString(R.string.font_eng2)));// set your font here
				holder.price.setTypeface(Typeface.createFromAsset(this.context.getAssets(), context.getString(R.string.font_eng2)));// set your font here
				holder.status.setTypeface(Typeface.createFromAsset(this.context.getAssets(), context.getString(R.string.font_eng2)));// set your font here
			} catch (Exception e) {
			}

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderInfo port = listPort.get(position);

		holder.symbol.setText(port.symbol);
		holder.side.setText(port.side);
		// The raw price is set first, so the row shows it even if the formatting below fails.
		holder.price.setText("" + port.priceString);

		try{
			// A price made only of letters is not numeric. For status "M" with a match price, it
			// shows as the text followed by the formatted match price in brackets, for example
			// "XYZ (12.50)"; otherwise it is passed to the formatter as is. When formatting throws
			// NumberFormatException, the raw string is restored.
			if(port.priceString.matches("[a-zA-Z]+")){
				if(port.status.equals("M") && port.matchPrice != null) {
					holder.price.setText(port.priceString + " (" + Util.formatPriceWithMillionFormat(port.matchPrice) + ")");
				}else{
					holder.price.setText(Util.formatPriceWithMillionFormat(port.priceString));
				}

			}else{
				holder.price.setText(Util.formatPriceWithMillionFormat(port.priceString));
			}
		}catch (NumberFormatException e){
			holder.price.setText(port.priceString);
		}


		holder.status.setText(port.status);

		// The delete icon shows only for status "O" or "PO" with isCancelable set. INVISIBLE
		// rather than GONE keeps the column width the same on every row.
		if(holder.status.getText().toString().equals("O") || holder.status.getText().toString().equals("PO")){
			if(port.isCancelable){
				holder.mDelete.setVisibility(View.VISIBLE);
			}else{
				holder.mDelete.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.mDelete.setVisibility(View.INVISIBLE);
		}

		// The listener is set again on every bind, so a recycled row deletes its current position,
		// not the one it first showed. Any exception from the delete path is swallowed.
		holder.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					deleteOrder(position);
				}catch (Exception e) {}
			}
		});

		// "B" and "S" get the bid and offer colors, and any other side value shows in yellow.
		if (port.side.equals("B")) {
			holder.side.setTextColor(context.getResources().getColor(R.color.bid_color));
		} else if (port.side.equals("S")) {
			holder.side.setTextColor(context.getResources().getColor(R.color.offer_color));
		} else {
			holder.side.setTextColor(context.getResources().getColor(R.color.yellow));
		}

		// Runs after the status text is set and is given the status view itself.
		Util.checkOrderStatus(port.status, holder.status);

		holder.symbol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(port.symbol)) {
					PageNavigator.INSTANCE.gotoQuoteActivity(context, port.symbol);
				}
			}
		});

		holder.status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens only when a non-empty rejection description exists.
				if(port.rejectedDescription != null && !port.rejectedDescription.equals("")) {
					showOrderStatus(port.rejectedDescription);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TypefaceTextView symbol;
		TypefaceTextView side;
		TypefaceTextView price;
		TypefaceTextView status;
		ImageView mDelete;
	}

	/**
	 * Builds a dialog titled "View Order" whose OK button does nothing beyond the dialog's own
	 * dismissal. A failure to show it, such as when the context can no longer host a window, is
	 * ignored.
	 */
	public void showOrderStatus(String result){
		myAlertDialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom)
				.setTitle("View Order")
				.setMessage(result)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.create();

		try {
			myAlertDialog.show();
		}catch (Exception e){}
	}

	public void deleteOrder(int position){
		if(adapterMiniOrderStatus != null){
			adapterMiniOrderStatus.showDeleteDialog(position);
		}
	}
}
