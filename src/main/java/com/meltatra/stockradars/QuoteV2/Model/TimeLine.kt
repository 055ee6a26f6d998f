/*
 * Holds one timeline entry that Gson reads from JSON, with annotated properties mapping server
 * keys, some with a capitalized or alternate spelling, onto fields that are never initialized to
 * null. A single flat class carries slots for several kinds of entry, such as buy and sell ratios,
 * price and volume, corporate-action dates, dividend figures, news, push metadata and link/text
 * pairs, so one payload fills only some of them. Every property has an initializer, so Kotlin
 * emits a no-arg constructor and keys missing from the JSON keep 0.0, 0, "" or an empty list.
 * Properties without @Expose are skipped only when the Gson instance uses
 * excludeFieldsWithoutExposeAnnotation; otherwise Gson binds them by their Kotlin field names.
 */
package com.meltatra.stockradars.QuoteV2.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.meltatra.stockradars.StockRadarsApi.model.Currency

/**
 * A plain mutable holder with no behaviour of its own, so its values are whatever the parser or a
 * caller last assigned.
 */
class TimeLine {
    /**
     * Each of the r_ ratio fields accepts either the lowercase key or the key starting with a
     * capital R, and Gson writes the lowercase form back on serialization.
     */
    @Expose
    @SerializedName(value = "r_buy_customer", alternate = ["R_buy_customer"])
    var r_buy_customer: Double = 0.0
    @Expose
    @SerializedName(value = "r_buy_foreign", alternate = ["R_buy_foreign"])
    var r_buy_foreign: Double = 0.0
    @Expose
    @SerializedName(value = "r_buy_institute", alternate = ["R_buy_institute"])
    var r_buy_institute: Double = 0.0
    @Expose
    @SerializedName(value = "r_buy_proprietary", alternate = ["R_buy_proprietary"])
    var r_buy_proprietary: Double = 0.0
    @Expose
    @SerializedName(value = "r_sell_customer", alternate = ["R_sell_customer"])
    var r_sell_customer: Double = 0.0
    @Expose
    @SerializedName(value = "r_sell_foreign", alternate = ["R_sell_foreign"])
    var r_sell_foreign: Double = 0.0
    @Expose
    @SerializedName(value = "r_sell_institute", alternate = ["R_sell_institute"])
    var r_sell_institute: Double = 0.0
    @Expose
    @SerializedName(value = "r_sell_proprietary", alternate = ["R_sell_proprietary"])
    var r_sell_proprietary: Double = 0.0
    @Expose
    @SerializedName(value = "r_total", alternate = ["R_total"])
    var r_total: Double = 0.0
    /**
     * The JSON key I_TEMPLATE lands in an Int, so a payload without it leaves template at 0.
     */
    @Expose
    @SerializedName("I_TEMPLATE")
    var template: Int = 0
    @Expose
    @SerializedName("local_name")
    var local_name: String = ""
    /**
     * Volume and price stay as the raw text received; any arithmetic on them needs parsing first.
     */
    @Expose
    @SerializedName("volume")
    var volume: String = ""
    @Expose
    @SerializedName("price")
    var price: String = ""

    @Expose
    @SerializedName("method")
    var method: String = ""


    @Expose
    @SerializedName("S_NEWS")
    var s_NEWS: String = ""

    @Expose
    @SerializedName("N_FILE")
    var n_FILE: String = ""

    @Expose
    @SerializedName("heading")
    var heading: String = ""

    @Expose
    @SerializedName("source")
    var source: String = ""

    var onradars: List<OnRadars> = emptyList()
    @Expose
    @SerializedName("flag")
    var flag: String = ""


    @Expose
    @SerializedName("symbol_id")
    var symbol_id: String = ""

    @Expose
    @SerializedName("D_effect")
    var d_effect: String = ""

    @Expose
    @SerializedName("D_BOOK_CLOSING")
    var d_BOOK_CLOSING: String = ""

    @Expose
    @SerializedName("D_MEETING")
    var d_MEETING: String = ""

    @Expose
    @SerializedName("E_MEETING_AGENDA_E")
    var e_MEETING_AGENDA_E: String = ""

    @Expose
    @SerializedName("E_MEETING_AGENDA_T")
    var e_MEETING_AGENDA_T: String = ""

    @Expose
    @SerializedName("D_END_PAYMENT")
    var d_END_PAYMENT: String = ""

    @Expose
    @SerializedName("N_RATIO")
    var n_RATIO: String = ""

    /**
     * Either Z_EXERCISE_PRICE or Z_RIGHT_PRICE fills this field; Gson writes it back only under
     * Z_EXERCISE_PRICE.
     */
    @Expose
    @SerializedName(value = "Z_EXERCISE_PRICE", alternate = ["Z_RIGHT_PRICE"])
    var z_EXERCISE_PRICE: String = ""

    @Expose
    @SerializedName("D_BEGIN_PAYMENT")
    var d_BEGIN_PAYMENT: String = ""

    @Expose
    @SerializedName("D_PROVISION")
    var d_PROVISION: String = ""

    /**
     * Both notification dates lack annotations, so they follow the same binding rule as onradars.
     */
    var d_BEGIN_NOTIFICATION: String = ""

    var d_END_NOTIFICATION: String = ""

    @Expose
    @SerializedName("D_PAYMENT_DATE")
    var d_PAYMENT_DATE: String = ""

    @Expose
    @SerializedName("R_CAPITAL_RETURN_PER_SHARE")
    var r_CAPITAL_RETURN_PER_SHARE: String = ""

    @Expose
    @SerializedName("D_BEGIN_SUB")
    var d_BEGIN_SUB: String = ""

    @Expose
    @SerializedName("D_END_SUB")
    var d_END_SUB: String = ""

    @Expose
    @SerializedName("F_BENEFIT_TYPE")
    var f_BENEFIT_TYPE: String = ""

    @Expose
    @SerializedName("N_type")
    var N_type: String = ""

    /**
     * dividend_per_share and the spaced key "dividend per share" are two separate keys feeding two
     * separate fields, so a payload may fill either one, both or neither.
     */
    @Expose
    @SerializedName("dividend_per_share")
    var dividend_per_share: String = ""

    @Expose
    @SerializedName("dividend per share")
    var dividendPerShare: String = ""

    @Expose
    @SerializedName("P_DVD_YIELD")
    var p_DVD_YIELD: String = ""

    @Expose
    @SerializedName("D_PAYMENT")
    var d_PAYMENT: String = ""

    @Expose
    @SerializedName("E_SUB_COMPANY_T")
    var e_SUB_COMPANY_T: String = ""

    @Expose
    @SerializedName("E_SUB_COMPANY_E")
    var e_SUB_COMPANY_E: String = ""

    @Expose
    @SerializedName("RIGHT_RATIO")
    var righT_RATIO: String = ""


    /**
     * The recommendation and target-price fields carry no annotations, so an expose-only Gson
     * leaves them as empty strings.
     */
    var recommendation: String = ""
    var current_price: String = ""
    var target_price: String = ""
    var target_price_1w: String = ""
    var target_price_1m: String = ""
    var target_price_2m: String = ""
    var target_price_3m: String = ""


    @Expose
    @SerializedName("datadate")
    var datadate: String = ""
    @Expose
    @SerializedName("type")
    var type: String = ""
    @Expose
    @SerializedName("symbol")
    var symbol: String = ""
    @Expose
    @SerializedName("author")
    var author: String = ""
    @Expose
    @SerializedName("link")
    var link: String = ""
    @Expose
    @SerializedName("data")
    var data: String = ""
    @Expose
    @SerializedName("from")
    var from: String = ""

    @Expose
    @SerializedName("videoid")
    var videoId: String = ""
    @Expose
    @SerializedName("topic")
    var topic: String = ""

    @Expose
    @SerializedName("N_push_message")
    var n_push_message: String = ""

    @Expose
    @SerializedName("push_type")
    var push_type: String = ""

    @Expose
    @SerializedName("condition_id")
    var conditionId: String = ""

    @Expose
    @SerializedName("image_url")
    var img_url: String = ""

    @Expose
    @SerializedName("action")
    var action: String = ""

    @Expose
    @SerializedName("full_picture")
    var full_picture: String = ""

    @Expose
    @SerializedName("picture")
    var picture: String = ""

    /**
     * currencyList has no annotation and defaults to an empty list.
     */
    var currencyList: List<Currency> = emptyList()

    /**
     * isFirstVisible starts true on every new instance and is not tied to any JSON key by
     * annotation.
     */
    var isFirstVisible: Boolean = true




    /**
     * The background link and the four N_LINK_* and four N_TEXT_* keys fill separate string
     * fields, each defaulting to "" when its key is absent.
     */
    @Expose
    @SerializedName("N_BACKGROUND_LINK")
    var background_url: String = ""

    @Expose
    @SerializedName("N_LINK_A")
    var linkA: String = ""

    @Expose
    @SerializedName("N_LINK_B")
    var linkB: String = ""

    @Expose
    @SerializedName("N_LINK_C")
    var linkC: String = ""

    @Expose
    @SerializedName("N_LINK_D")
    var linkD: String = ""

    @Expose
    @SerializedName("N_TEXT_A")
    var textA: String = ""

    @Expose
    @SerializedName("N_TEXT_B")
    var textB: String = ""

    @Expose
    @SerializedName("N_TEXT_C")
    var textC: String = ""

    @Expose
    @SerializedName("N_TEXT_D")
    var textD: String = ""
}
