package com.meltatra.stockradars.HttpManager.Response

/**
 * Reply of the user service's "login" action (ApiServices.loginStockRadars). status is "yes" or
 * "no"; on "no", reason says why. Absent keys stay null.
 */
class LoginResponse {
    var status: String? = null
    var reason: String? = null
    var token: String? = null
    var users_id: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var fullname: String? = null
    var email: String? = null
}
