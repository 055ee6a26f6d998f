package com.meltatra.stockradars.TopShareholders.Model

/**
 * One shareholder the user follows (Gson, "Following" array; keys are the property names).
 */
class FollowingData {
    var id: String = ""
    var title: String = ""
    var name: String = ""
    var image: String = ""
    var type: String = ""
    var networth: String = ""
    var following: Boolean = true
}
