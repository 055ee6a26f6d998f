/*
 * Describes a radar service entry that can nest further radars in subRadars and carry a list of
 * stock symbols. Every nullable text property except type has a getter that hands back an empty
 * string for a stored null or for the word "null" in any letter case, so readers never get null or
 * that word, while the raw value stays in the backing field. Being Serializable, the whole tree,
 * child radars and symbol list included, can be written out and read back with its raw field
 * values.
 */
package com.meltatra.stockradars.Model

import java.io.Serializable

class Radar() : Serializable {
        /**
         * For example, a stored "Null" or null reads as "", whereas "null " with a trailing space
         * is not an exact match and is returned unchanged.
         */
        var value: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        /**
         * Assigning "" or "null" here gives the same result on read, so a caller cannot tell an
         * empty value from a missing one.
         */
        var servicetype: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        /**
         * Each Radar starts with its own empty list, so adding a child to one radar never shows up
         * in another; children follow the same getter rules.
         */
        var subRadars = ArrayList<Radar>()

        /**
         * Set by the one-argument constructor; otherwise null, which reads as "".
         */
        var servicename: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var icon: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var name: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var desc: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var price: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        /**
         * Reads are normalised on every access, not once on assignment, so a later setter call
         * with "NULL" also reads back as "".
         */
        var key: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }


        var iden: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }


        var builder: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }


        /**
         * A plain counter with no normalising getter; defaults to 0.
         */
        var count: Int = 0


        /**
         * Kept as raw text; no date parsing or format check happens here, so any string, including
         * a malformed one, is returned as stored.
         */
        var startDate: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var endDate: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var duration: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var purchased: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var expireDate: String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        /**
         * Like the other text properties, a value read before any assignment comes back as "".
         */
        var stockName : String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        var subfix : String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        /**
         * An id never assigned reads as "", so a missing id shows up to every caller as the empty
         * string rather than null.
         */
        var id : String? = null
                get() {
                        if (field == null)
                                return ""
                        if (field.equals("null", ignoreCase = true)) {
                                return ""
                        }
                        return field
                }

        /**
         * Group type of a radar card; the radars page sorts the cards by it as text.
         */
        var type: String? = null

        /**
         * Starts empty for each new Radar and, unlike the text properties, is returned as is with
         * no getter; it is serialised along with the radar.
         */
        var stockSymbolList = ArrayList<String>()

        /**
         * Chains to the no-argument constructor first, so both lists are created before
         * servicename is stored.
         */
        constructor(servicename: String) : this() {
                this.servicename = servicename
        }
}
