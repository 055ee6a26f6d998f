/*
 * Every property is a nullable String that starts as null, so a key the server leaves out stays
 * null after Gson reads the object instead of taking a default. Each property carries @Expose and
 * a @SerializedName equal to its own name, which keeps the JSON key fixed if the Kotlin name
 * changes and lets a Gson built to read only exposed fields still fill them.
 */
package com.meltatra.stockradars.StockRadarsApi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's technical-chart settings, read with Gson from the "data" object of /graph/setting and
 * sent back field by field to /graph/save_setting. JSON keys are the same names as the form fields
 * of the save call; every value travels as text.
 */
class ChartSettingModel {
    /**
     * Values like these are stored as the text received, so a caller that needs a number must
     * parse it and handle null or non-numeric text itself.
     */
    @Expose
    @SerializedName("rsi1")
    var rsi1: String? = null
    @Expose
    @SerializedName("rsi2")
    var rsi2: String? = null
    @Expose
    @SerializedName("c1rsi")
    var c1rsi: String? = null
    @Expose
    @SerializedName("c2rsi")
    var c2rsi: String? = null
    /**
     * Fields such as isshowavg are text, not Boolean; which value means shown is left to the code
     * that reads them.
     */
    @Expose
    @SerializedName("isshowavg")
    var isshowavg: String? = null
    @Expose
    @SerializedName("mvavgtype")
    var mvavgtype: String? = null
    @Expose
    @SerializedName("l1mvavg")
    var l1mvavg: String? = null
    @Expose
    @SerializedName("l2mvavg")
    var l2mvavg: String? = null
    @Expose
    @SerializedName("l3mvavg")
    var l3mvavg: String? = null
    @Expose
    @SerializedName("c1mvavg")
    var c1mvavg: String? = null
    @Expose
    @SerializedName("c2mvavg")
    var c2mvavg: String? = null
    @Expose
    @SerializedName("c3mvavg")
    var c3mvavg: String? = null
    @Expose
    @SerializedName("l1macd")
    var l1macd: String? = null
    @Expose
    @SerializedName("l2macd")
    var l2macd: String? = null
    @Expose
    @SerializedName("l3macd")
    var l3macd: String? = null
    @Expose
    @SerializedName("c1macd")
    var c1macd: String? = null
    @Expose
    @SerializedName("c2macd")
    var c2macd: String? = null
    @Expose
    @SerializedName("ltenkan")
    var ltenkan: String? = null
    @Expose
    @SerializedName("lkijun")
    var lkijun: String? = null
    @Expose
    @SerializedName("lsenkuob")
    var lsenkuob: String? = null
    @Expose
    @SerializedName("ctenkan")
    var ctenkan: String? = null
    @Expose
    @SerializedName("ckijun")
    var ckijun: String? = null
    @Expose
    @SerializedName("cchikuo")
    var cchikuo: String? = null
    /**
     * The only mixed-case keys; Gson matches keys case-sensitively, so the JSON must carry the
     * capital letters exactly.
     */
    @Expose
    @SerializedName("csenkouA")
    var csenkouA: String? = null
    @Expose
    @SerializedName("csenkouB")
    var csenkouB: String? = null
    @Expose
    @SerializedName("isshowichimoku")
    var isshowichimoku: String? = null
    @Expose
    @SerializedName("stotype")
    var stotype: String? = null
    @Expose
    @SerializedName("isshowbollingerbands")
    var isshowbollingerbands: String? = null
    @Expose
    @SerializedName("period")
    var period: String? = null
    @Expose
    @SerializedName("bollingerbands")
    var bollingerbands: String? = null
}
