/*
 * Holds the company-profile fields that Gson maps from JSON keys such as "company_profile" and
 * "dvd_policies"; a field keeps its false or empty default when its key is absent.
 */
package com.meltatra.stockradars.HttpManager.Response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompanyProfileBusinessResponse {
    @SerializedName("display")
    @Expose
    var display:Boolean = false

    @SerializedName("company_profile")
    @Expose
    var companyProfile:String = ""

    @SerializedName("website")
    @Expose
    var website:String = ""

    @SerializedName("dvd_policies")
    @Expose
    var dvdPolicies:String = ""

    @SerializedName("latest_type_of_report")
    @Expose
    var latestTypeOfReport:String = ""
}
