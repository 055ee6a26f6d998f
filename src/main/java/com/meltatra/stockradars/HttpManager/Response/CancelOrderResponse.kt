package com.meltatra.stockradars.HttpManager.Response

/**
 * Reply type of the broker cancel-order calls; no caller reads a field of it.
 */
class CancelOrderResponse
