/*
 * Holds one trend item's author, data, from, lastdate and link as nullable text and reads them
 * through explicit getter functions that return an empty string for null or for the word "null" in
 * any letter case.
 */
package com.meltatra.stockradars.Model

class TrendsDetail {
    internal var author: String? = null
    internal var data: String? = null
    internal var from: String? = null
    internal var lastdate: String? = null
    internal var link: String? = null

    /**
     * Leaves all five fields null, so every getter returns "" until the fields are set.
     */
    constructor() {

    }

    /**
     * Arguments are non-null, yet passing the text "null" still reads back as "" through the
     * getters.
     */
    constructor(author: String, data: String, from: String, lastdate: String, link: String) {
        this.author = author
        this.data = data
        this.from = from
        this.lastdate = lastdate
        this.link = link
    }

    fun getAuthor(): String {
        if (author == null)
            return ""
        // The !! is needed because Kotlin will not smart-cast a mutable property after its null
        // check.
        if (author!!.equals("null", ignoreCase = true)) {
            return ""
        }
        return author!!
    }

    fun getData(): String {
        if (data == null)
            return ""
        if (data!!.equals("null", ignoreCase = true)) {
            return ""
        }
        return data!!
    }

    fun getFrom(): String {
        if (from == null)
            return ""
        if (from!!.equals("null", ignoreCase = true)) {
            return ""
        }
        return from!!
    }

    fun getLastdate(): String {
        if (lastdate == null)
            return ""
        if (lastdate!!.equals("null", ignoreCase = true)) {
            return ""
        }
        return lastdate!!
    }

    fun getLink(): String {
        if (link == null)
            return ""
        if (link!!.equals("null", ignoreCase = true)) {
            return ""
        }
        return link!!
    }
}
