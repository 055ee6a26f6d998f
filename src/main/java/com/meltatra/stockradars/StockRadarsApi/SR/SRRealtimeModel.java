package com.meltatra.stockradars.StockRadarsApi.SR;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;

/**
 * The StockRadars realtime model: pulls quotes, markets, sectors, most lists, bid/offer and
 * tickers from the realtime feed and posts the update messages the screens wait for.
 */
public class SRRealtimeModel extends StockRealtimeModel {

    public SRRealtimeModel() {
        super();
    }
}
