/*
 * Smooth-scrolls the activity's broker list to the given position, then posts the fling runnable
 * 500 ms later on a Handler tied to the current thread's looper.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import android.os.Handler

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R

class InitailBrokerScrollRunnable(
    val activity : StockRadarsApiMvpActivity,
    private val position : Int
) : Runnable {

    override fun run() {
        activity.findViewById<RecyclerView>(R.id.rv_broker)
                .smoothScrollToPosition(this@InitailBrokerScrollRunnable.position)
        // The fling runnable reaches the activity through this runnable's public activity
        // property.
        Handler().postDelayed(InitailBrokerFlingRunnable(this),500)
    }
}
