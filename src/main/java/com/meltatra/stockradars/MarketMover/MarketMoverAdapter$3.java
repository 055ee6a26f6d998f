package com.meltatra.stockradars.MarketMover;

import android.view.View;

import timber.log.Timber;

class MarketMoverAdapter$3 implements View.OnClickListener {

	final MarketMoverAdapter owner;
	final int position;

	MarketMoverAdapter$3(MarketMoverAdapter marketmoveradapter, int i) {
		owner = marketmoveradapter;
		position = i;
	}

	@Override
	public void onClick(View view) {
		// Opens the trade screen at the best offer of the row position captured when this listener
		// was created, logging symbol and offer first.
		Timber.d("MarketMoverPrice",owner.stocklist.get(position).getSymbol()+owner.stocklist.get(position).getOffer1());
		owner.openTrade(owner.stocklist.get(position).getSymbol(),owner.stocklist.get(position).getOffer1(),owner.stocklist.get(position).getOffer1String());
	}
}
