/*
 * Binds a list of derivative warrants into RecyclerView rows that show the symbol, exercise price,
 * distance to last trade and broker logo, and reports row taps to a DWInterface listener.
 * setWarrentsList replaces the list and refreshes every row. In limited mode only the first four
 * items are counted.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDerivativeWarrant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.QuoteV2.Model.Warrant
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.squareup.picasso.Picasso

class DWListsAdapterKt(val context: Context, val listener: DWInterface) :
        RecyclerView.Adapter<DWViewHolder>() {
    private var warrantList: List<Warrant>? = null
    private var limiter: Boolean = true

    fun setWarrentsList(warrantList: List<Warrant>, limiter: Boolean) {
        this.warrantList = warrantList
        this.limiter = limiter
        notifyDataSetChanged()
    }

    /**
     * With limiter on, 10 warrants give 4 rows and 3 give 3; with it off, every warrant is shown.
     * Before any list is set, there are 0 rows.
     */
    override fun getItemCount(): Int {
        if (warrantList != null) {
            return ((if (limiter) Math.min(warrantList!!.size, 4) else warrantList!!.size))
        } else {
            return 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DWViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.dw_itemview, parent, false)
        return DWViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DWViewHolder, position: Int) {
        val warrant = warrantList!![position]
        holder.txtName.text = warrant.symbol
        holder.txtExercisePrice.text = warrant.exercisePrice
        holder.txtToLastTrade.text = warrant.toLastTrade
        // Rows are recycled, so the empty-broker branch cancels any pending logo load and clears
        // the image; otherwise a logo requested for an earlier row could appear here.
        if (warrant.broker != "") {
            holder.txtBroker.visibility = View.VISIBLE
            holder.txtBroker.text = warrant.broker
            Picasso.with(Contextor.getInstance().context)
                    .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/broker/" + warrant.broker + ".png")
                    .placeholder(R.drawable.logoappstockradars)
                    .error(R.drawable.logoappstockradars).into(holder!!.iconWarrant)
        } else {
            holder.txtBroker.visibility = View.GONE
            holder.txtBroker.text = ""
            Picasso.with(Contextor.getInstance().context).cancelRequest(holder.iconWarrant)
            holder.iconWarrant.setImageDrawable(null)
        }

        holder.dwLayout.setOnClickListener {
            // The position is read at click time, not captured at bind time, so it matches the
            // row's current place. NO_POSITION means the row is being removed, and the click is
            // dropped.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(adapterPosition)
            }
        }
    }

    interface DWInterface {
        public fun onItemClick(position: Int)
    }
}
