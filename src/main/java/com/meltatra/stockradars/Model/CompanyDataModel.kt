/*
 * Holds one data point of company figures, filled by Gson from any of several JSON layouts or
 * built directly through the constructors.
 */
package com.meltatra.stockradars.Model

import com.google.gson.annotations.SerializedName

class CompanyDataModel() {
    @SerializedName("I_YEAR", alternate = arrayOf("symbol","N_symbol")) var name : String = ""
    @SerializedName("LABEL") var label : String = ""
    var isNA : Boolean = false
    @SerializedName("I_QUARTER") var quarter : String = ""
    /**
     * Gson accepts any of the listed keys here; if one JSON object carries more than one of them,
     * the last one read wins.
     */
    @SerializedName("R_VALUE", alternate = arrayOf("value","R_GPM","R_PE","R_EPS","R_CURRENT_RATIO","R_ROE","eps")) var ratio : Float = 0.0f
    @SerializedName("DATA2", alternate = arrayOf("R_NPM","R_PBV","R_DE","R_ROA","close")) var ratio2 : Float = 0.0f

    constructor(name: String, ratio: Float, ratio2: Float, isNA:Boolean) : this() {
        this.name = name
        this.ratio = ratio
        this.ratio2 = ratio2
        this.isNA = isNA
    }

    /**
     * Leaves ratio2 at 0.0f and label and quarter empty.
     */
    constructor(name: String, ratio: Float, isNA:Boolean) : this() {
        this.name = name
        this.ratio = ratio
        this.isNA = isNA
    }
}
