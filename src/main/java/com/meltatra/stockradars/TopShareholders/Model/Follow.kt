package com.meltatra.stockradars.TopShareholders.Model

/**
 * Reply of a follow or unfollow request: status ("ok" on success) and reason.
 */
class Follow {
    var status: String = ""
    var reason: String = ""
}
