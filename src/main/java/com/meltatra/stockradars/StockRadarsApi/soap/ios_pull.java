package com.meltatra.stockradars.StockRadarsApi.soap;

/**
 * Market-data pull service of StockRealtimeModel (srv1). The model only builds it with its
 * listener: its pull methods are empty, so no operation of this service is called.
 */
public class ios_pull {
    public IWsdl2CodeEvents eventHandler;

    public ios_pull(IWsdl2CodeEvents eventHandler) {
        this.eventHandler = eventHandler;
    }
}
