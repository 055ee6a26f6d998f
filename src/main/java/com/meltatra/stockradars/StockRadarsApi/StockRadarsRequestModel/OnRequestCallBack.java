package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;

/**
 * Result listener of the request models. method is the request name (see the Util tag
 * constants), objValue the parsed result (null on failure).
 */
public interface OnRequestCallBack {
    void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue);
}
