/*
 * Adapter that pairs gainers and losers by position, so row n shows the n-th gainer on one side
 * and the n-th loser on the other. The two lists and the row limit are set separately, and each
 * setter redraws everything. The row count follows the longer list, up to the limit. Each side
 * draws a bar whose layout weight grows with the size of the percent move, and tapping a symbol
 * reports it to the listener.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail
import com.meltatra.stockradars.View.BlinkTextView

class MostGainLossAdapterKt(val context: Context, val listener: MostGainerLoserListener) : RecyclerView.Adapter<GainLoseViewHolder>() {

    private var stocklistGain: List<ITStockDetail> = emptyList()
    private var stocklistLoser: List<ITStockDetail> = emptyList()
    /**
     * Maximum number of rows; it is 7 until setLimiter changes it.
     */
    private var limiter: Int = 7

    interface MostGainerLoserListener {
        fun onStockClicked(symbol: String)
    }

    fun setGainer(gainerList: List<ITStockDetail>) {
        this.stocklistGain = gainerList
        notifyDataSetChanged()
    }

    fun setLoser(loserList: List<ITStockDetail>) {
        this.stocklistLoser = loserList
        notifyDataSetChanged()
    }


    fun setLimiter(limiter: Int) {
        this.limiter = limiter
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // For example, with a limit of 7, 10 gainers and 3 losers, this gives min(7, max(10, 3)) =
        // 7 rows, and rows 3 to 6 have a blank loser side.
        return Math.min(this.limiter, Math.max(this.stocklistGain.size, this.stocklistLoser.size))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GainLoseViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.topgainlose_item, parent, false)
        return GainLoseViewHolder(view)

    }

    override fun onBindViewHolder(holder: GainLoseViewHolder, position: Int) {

        // Rows past the end of the shorter list take the else branch. Because holders are reused,
        // every field is reset there, including the click listener.
        if (position < stocklistGain.size) {
            val itStock = stocklistGain[position]
            holder.tvGainerStock.text = itStock.symbol
            holder.tvGainerPercent.setGainerPriceWithBlinkAndPercent(itStock.percentChange, false)
            val sym = itStock.symbol
            holder.tvGainerStock.setOnClickListener {listener.onStockClicked(sym)}
            holder.layoutGainer.visibility = View.VISIBLE
            // The weight is the change divided by 30, capped at 1 above 30%: a +15% move gives 15
            // / 30 = 0.5.
            if (itStock.percentChange > 30) {
                val params = LinearLayout.LayoutParams(0, RecyclerView.LayoutParams.MATCH_PARENT, 1f)
                holder.layoutGainer.layoutParams = params
            } else {
                val params = LinearLayout.LayoutParams(0, RecyclerView.LayoutParams.MATCH_PARENT, (itStock.percentChange / 30).toFloat())
                holder.layoutGainer.layoutParams = params
            }
        } else {
            holder.tvGainerStock.text = ""
            holder.tvGainerPercent.setGainerPriceWithBlinkAndPercent(0.0, false)
            holder.tvGainerStock.setOnClickListener(null)
            holder.layoutGainer.visibility = View.INVISIBLE
        }
        if (position < stocklistLoser.size) {
            val itStock = stocklistLoser[position]
            holder.tvLoserStock.text = itStock.symbol
            holder.tvLoserPercent.setPriceWithBlinkAndPercent(itStock.percentChange, false)
            val sym = itStock.symbol
            holder.tvLoserStock.setOnClickListener {listener.onStockClicked(sym)}
            holder.layoutLoser.visibility = View.VISIBLE
            // Loser changes are negative, so the sign is flipped: -12% gives 12 / 30 = 0.4, and
            // anything below -30% is capped at 1.
            if (itStock.percentChange < -30) {
                val params = LinearLayout.LayoutParams(0, RecyclerView.LayoutParams.MATCH_PARENT, 1f)
                holder.layoutLoser.layoutParams = params
            } else {
                val params = LinearLayout.LayoutParams(0, RecyclerView.LayoutParams.MATCH_PARENT, (itStock.percentChange * -1 / 30).toFloat())
                holder.layoutLoser.layoutParams = params
            }
        } else {
            holder.tvLoserStock.text = ""
            holder.tvLoserPercent.setPriceWithBlinkAndPercent(0.toDouble(), false)
            holder.tvLoserStock.setOnClickListener(null)
            holder.layoutLoser.visibility = View.INVISIBLE
        }
    }
}
