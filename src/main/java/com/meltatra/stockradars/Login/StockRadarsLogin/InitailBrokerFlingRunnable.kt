/*
 * Runs after the broker list's smooth scroll, finding that list through the scroll runnable's
 * activity and flinging it with zero velocity.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R

class InitailBrokerFlingRunnable(
    private val outer: InitailBrokerScrollRunnable
) : Runnable {

    override fun run() {
        outer.activity.findViewById<RecyclerView>(R.id.rv_broker).fling(0, 0)
    }
}
