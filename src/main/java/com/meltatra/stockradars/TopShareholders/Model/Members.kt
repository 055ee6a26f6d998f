package com.meltatra.stockradars.TopShareholders.Model

/**
 * One person of a surname group (Gson, "members" array of the surname profile).
 */
class Members {
    var id: String = ""
    var title: String = ""
    var name: String = ""
    var image: String = ""
    var type: String = ""
    var networth: String = ""
    var following: Boolean = false
}
