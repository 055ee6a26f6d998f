/*
 * Gson-mapped broker description. The flags, store_android, fullname and name come from the JSON
 * keys named in SerializedName, and the host, port, service, version and status fields use their
 * own property names. The three-argument constructor sets only name, full name and status, and
 * leaves everything else at its default.
 */
package com.meltatra.stockradars.Model

import com.google.gson.annotations.SerializedName

class BrokerDetail {
    @SerializedName("isRegister")
    var isRegister: Boolean = false
    @SerializedName("isSelectBroker")
    var isSelectBroker: Boolean = false
    @SerializedName("isStockRadars")
    var isStockRadars: Boolean = false
    @SerializedName("store_android")
    var store_android: String = ""

    @SerializedName("fullname")
    var brokerFullname: String = ""

    @SerializedName("name")
    var brokerName: String = ""

    var pullHost: String = ""
    var pushHost: String = ""
    var pushPort: Int = 0

    var portfolioService: String = ""

    var appVersion: String = ""

    var status: String = ""

    constructor() {}

    constructor(brokerName: String, brokerFullname: String, status: String) {
        this.brokerFullname = brokerFullname
        this.brokerName = brokerName
        this.status = status
    }

}
