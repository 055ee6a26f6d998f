package com.meltatra.stockradars.HttpManager.Response

/**
 * Reply of the portfolio clinic service (ApiServices.requestNewPortClinic); the answers are kept
 * as Gson parsed them.
 */
class NewPortClinicResponse {
    var answerList: List<Any> = ArrayList()
}
