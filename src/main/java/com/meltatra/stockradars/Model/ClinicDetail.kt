/*
 * Gson model for a clinic entry with header, subheader, author and a status code stored in state.
 * Each getter turns null or the text "null" (any case) into an empty string, and the setters
 * accept null. The no-argument constructor sets header and subheader to "" but leaves author null.
 * The other constructors fill in more fields as they take more arguments. With @Expose, these
 * fields are serialized even when Gson is set to exclude fields without the annotation.
 */
package com.meltatra.stockradars.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClinicDetail {

    @Expose
    @SerializedName("header")
    private var header: String? = null
    @Expose
    @SerializedName("subheader")
    private var subheader: String? = null
    @Expose
    @SerializedName("author")
    private var author: String? = null
    /**
     * The JSON key "status" maps to the property state.
     */
    @Expose
    @SerializedName("status")
    var state: Int = 0


    fun getHeader(): String {
        return if (header == null || header!!.equals("null", ignoreCase = true)) {
            ""
        } else
            header!!
    }

    fun getSubheader(): String = if (subheader == null || subheader!!.equals("null", ignoreCase = true)) {
        ""
    } else
        subheader!!

    fun getAuthor(): String {
        return if (author == null || author!!.equals("null", ignoreCase = true)) {
            ""
        } else
            author!!
    }

    /**
     * author stays null here, but getAuthor still returns "".
     */
    constructor() {
        state = 0
        header = ""
        subheader = ""
    }

    constructor(state: Int, header: String) {
        this.state = state
        this.header = header
    }

    constructor(state: Int, header: String, subheader: String) {
        this.state = state
        this.header = header
        this.subheader = subheader
    }

    constructor(state: Int, header: String, subheader: String, author: String) {
        this.state = state
        this.header = header
        this.subheader = subheader
        this.author = author
    }


    fun setHeader(header: String?) {
        this.header = header
    }


    fun setSubheader(subheader: String?) {
        this.subheader = subheader
    }


    fun setAuthor(author: String?) {
        this.author = author
    }
}
