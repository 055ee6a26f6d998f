package com.meltatra.stockradars.HttpManager.Response

/**
 * Plain status reply of the radar like/dislike/follow calls.
 */
class NormalResponse {
    var status: String? = null
}
