/*
 * Holds a name, a type and an id, all starting as empty strings.
 */
package com.meltatra.stockradars.QuoteV2.Model

public class OnRadars {
    var name :String
    var type :String
    var id :String

    init {
        name = ""
        type = name
        id = type
    }
}
