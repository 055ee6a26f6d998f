package com.meltatra.stockradars.Portfolio;

import android.content.Intent;

/**
 * The portfolio's "+": the same symbol picker, but the picked symbol opens the portfolio's
 * buy/sell entry (TradeActivity) to record it in the portfolio.
 */
public class SearchSymbolActivity2 extends SearchSymbolActivity {

    @Override
    protected void onSymbolPicked(String symbol) {
        Intent intent = new Intent(this, TradeActivity.class);
        intent.putExtra("SYMBOL", symbol);
        startActivity(intent);
        finish();
    }
}
