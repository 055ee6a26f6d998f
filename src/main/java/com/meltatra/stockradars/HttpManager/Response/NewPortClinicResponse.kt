package com.meltatra.stockradars.HttpManager.Response

import com.meltatra.stockradars.Model.ClinicDetail

/**
 * Reply of the portfolio clinic service (ApiServices.requestNewPortClinic): the clinic's answers.
 */
class NewPortClinicResponse {
    var answerList: List<ClinicDetail> = ArrayList()
}
