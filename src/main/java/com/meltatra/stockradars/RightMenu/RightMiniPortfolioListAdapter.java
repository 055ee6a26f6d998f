/*
 * Binds portfolio holdings to compact rows showing symbol, market price and a gain/loss figure.
 * getView recycles rows through a ViewHolder stored in the view's tag and sets up autofit text on
 * each new row. setPercentUnrealized chooses between percent profit/loss and unrealized P/L
 * according to Util.isBroker(), and colors the value by its sign. A listener is optional; when one
 * is given, it is notified after a symbol tap has opened the quote page.
 */
package com.meltatra.stockradars.RightMenu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltatra.stockradars.Interface.AdapterInterface;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.text.DecimalFormat;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class RightMiniPortfolioListAdapter extends BaseAdapter {

	DecimalFormat volumeformat = new DecimalFormat("#,###");
	DecimalFormat percentformat = new DecimalFormat("0.00");
	DecimalFormat format = new DecimalFormat("#,###.00");
	
	Context context;
	List<Portfolio> listPort;
	AdapterInterface buttonListener;

	StockRadarsAPI stockRadarsAPI;

	int redColor;
	int greencolor;
	int whiteColor;

	/**
	 * With this constructor buttonListener stays null, so a symbol tap only navigates.
	 */
	public RightMiniPortfolioListAdapter(final Context context, List<Portfolio> listPort) {
		this.context = context;
		this.listPort = listPort;
	}

	public RightMiniPortfolioListAdapter(final Context context, List<Portfolio> listPort, AdapterInterface buttonListener) {
		this.context = context;
		this.listPort = listPort;
		this.buttonListener = buttonListener;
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
		return position;
	}


	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Color ids are set here on every bind, before setPercentUnrealized reads them.
		redColor = R.color.down_color;
		greencolor = R.color.up_color;
		whiteColor = R.color.white;

		LayoutInflater holderInf = LayoutInflater.from(context);

		stockRadarsAPI = StockRadarsAPI.INSTANCE;

		// A new row gets its view lookups, fonts and autofit helpers once, and a recycled row
		// reuses them through the tag.
		if (convertView == null) {
			convertView = holderInf.inflate(R.layout.right_mini_portfolio_column, parent, false);
			holder = new ViewHolder();

			holder.symbol = (TextView) convertView.findViewById(R.id.symbolValue);
			holder.mktValue = (TextView) convertView.findViewById(R.id.mktValue);
			holder.upl = (TextView) convertView.findViewById(R.id.unrealizedValue);

			// If the font fails to load, the text views keep their default typeface.
			try {
				holder.symbol.setTypeface(Typeface.createFromAsset(this.context.getAssets(), context.getString(R.string.font_eng2)));// set your font here
				holder.mktValue.setTypeface(Typeface.createFromAsset(this.context.getAssets(), context.getString(R.string.font_eng2)));// set your font here
				holder.upl.setTypeface(Typeface.createFromAsset(this.context.getAssets(), context.getString(R.string.font_eng2)));// set your font here
			} catch (Exception e) {
			}
			// Each helper refits its view on every later text change, recycled rows included.
			AutofitHelper.create(holder.symbol);
			AutofitHelper.create(holder.mktValue);
			AutofitHelper.create(holder.upl);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Portfolio port = listPort.get(position);

		holder.symbol.setText(""+port.getSymbol());
		if(StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade")){
			// The market price text is parsed with Double.valueOf and formatted without million
			// abbreviation.
			holder.mktValue.setText("" + UtilFormater.formatPriceNotMillion(Double.valueOf(port.getMarketPrice())));
		}else{
			holder.mktValue.setText("" + UtilFormater.formatPriceNotMillion(Double.valueOf(port.getMarketPrice())));
		}

		setPercentUnrealized(holder, port);

		holder.symbol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation and the listener call happen only for symbols found in the stock
				// data.
				if (StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(port.getSymbol())) {
					PageNavigator.INSTANCE.gotoQuoteActivity(context, port.getSymbol());
					if(buttonListener != null){
						buttonListener.buttonFinishPressed();
					}
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView symbol;
		TextView mktValue;
		TextView upl;
	}

	/**
	 * A positive value gets a "+" and the up color, a negative one relies on the format's own
	 * minus sign and the down color, and zero is white. With the "0.00" pattern, 1.5 shows
	 * "+1.50", -2.3 shows "-2.30" and 0 shows "0.00".
	 */
	private void setPercentUnrealized(ViewHolder holder,Portfolio portfolio){
		if(Util.isBroker()){
			// Broker builds show the percent profit/loss, and all other builds show the unrealized
			// P/L value.
			if (portfolio.getPercentProfitLoss() > 0) {
				holder.upl.setTextColor(context.getResources().getColor(greencolor));
				holder.upl.setText("+" + percentformat.format(portfolio.getPercentProfitLoss()));
			} else if (portfolio.getPercentProfitLoss() < 0) {
				holder.upl.setTextColor(context.getResources().getColor(redColor));
				holder.upl.setText("" + percentformat.format(portfolio.getPercentProfitLoss()));
			} else {
				holder.upl.setTextColor(context.getResources().getColor(whiteColor));
				holder.upl.setText("" + percentformat.format(portfolio.getPercentProfitLoss()));
			}
		}else{
			if (portfolio.getUpl() > 0) {
				holder.upl.setTextColor(context.getResources().getColor(greencolor));
				holder.upl.setText("+" + percentformat.format(portfolio.getUpl()));
			} else if (portfolio.getUpl() < 0) {
				holder.upl.setTextColor(context.getResources().getColor(redColor));
				holder.upl.setText("" + percentformat.format(portfolio.getUpl()));
			} else {
				holder.upl.setTextColor(context.getResources().getColor(whiteColor));
				holder.upl.setText("" + percentformat.format(portfolio.getUpl()));
			}
		}
	}
}
