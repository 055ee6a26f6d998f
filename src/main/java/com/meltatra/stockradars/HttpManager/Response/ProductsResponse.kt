package com.meltatra.stockradars.HttpManager.Response

/**
 * Reply of the radar store's /store/items/ call.
 */
class ProductsResponse {
    var listservices: List<ProductResponse> = ArrayList()
}
