/*
 * Holds an alert item name and an open flag; getName returns an empty string when the name is null
 * or the text "null" in any letter case.
 */
package com.meltatra.stockradars.Model

class AlertBigItem {
    /**
     * Code in the same module can read this field directly and skip the "null" filtering done by
     * getName.
     */
    internal var name: String? = null
    var isOpen: Boolean = false

    fun getName(): String {
        return if (this.name == null || this.name!!.equals("null", ignoreCase = true)) {
            ""
        } else
            this.name!!
    }

    constructor(name: String, isOpen: Boolean) {
        this.name = name
        this.isOpen = isOpen
    }

    constructor() {}

    fun setName(name: String) {
        this.name = name
    }
}
