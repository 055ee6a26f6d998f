package com.meltatra.stockradars.StockRadarsApi.soap;

/**
 * Market-information service of StockRealtimeModel (srv2). The model only builds it with its
 * listener: its pull methods are empty, so no operation of this service is called.
 */
public class info_2 {
    public IWsdl2CodeEvents eventHandler;

    public info_2(IWsdl2CodeEvents eventHandler) {
        this.eventHandler = eventHandler;
    }
}
