/*
 * Holds per-country settings whose text properties never read back as null: each getter turns a
 * stored null, or the word "null" in any letter case, into an empty string and returns any other
 * value unchanged. The stored value itself is not altered, so only reads are normalised.
 */
package com.meltatra.stockradars.Model

class CountryDetail {
    /**
     * For example, "NULL" and null both read as "", while " null" with a leading space is returned
     * as stored, since only an exact case-insensitive match is caught.
     */
    var market: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }

    /**
     * Not normalised like the text properties; stays 0 until set.
     */
    var decimal: Int = 0
    var disclaimer: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
    var flag: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
    var files_server: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
    var currentcy: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
    var default_symbol: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
    var social_service: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
    var radar_service: String? = null
        get() {
            if (field == null)
                return ""
            if (field.equals("null", ignoreCase = true)) {
                return ""
            }
            return field
        }
}
