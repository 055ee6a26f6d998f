/*
 * Backs the login screen's broker carousel with a list that starts empty and is swapped whole by
 * setBrokerList. Each bind sets the broker's full name and a click handler. The handler reports
 * the holder's adapter position at tap time, so the position stays correct if items move after
 * binding.
 */
package com.meltatra.stockradars.Login.Register

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Model.BrokerDetail
import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.TypefaceTextView

/**
 * The broker carousel of the login screen: one page per broker, showing its full name. A tap
 * reports the position to the listener.
 */
class BrokerListAdapter(private val listener: BrokerListInterface) : RecyclerView.Adapter<BrokerListAdapter.BrokerViewHolder>() {

    interface BrokerListInterface {
        fun brokerPressed(position: Int)
    }

    private var brokerList: List<BrokerDetail> = emptyList()

    /**
     * Stores the caller's list by reference and redraws every item, since no finer change
     * information is given.
     */
    fun setBrokerList(brokerList: List<BrokerDetail>) {
        this.brokerList = brokerList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrokerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.broker_list_item, parent, false)
        return BrokerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BrokerViewHolder, position: Int) {
        holder.txtBrokerName.text = brokerList[position].brokerFullname
        // adapterPosition is read when tapped. It can be RecyclerView.NO_POSITION (-1) if the item
        // is being removed, so the listener may receive -1.
        holder.itemView.setOnClickListener { listener.brokerPressed(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = brokerList.size

    class BrokerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtBrokerName: TypefaceTextView = itemView.findViewById(R.id.txtBrokerName)
    }
}
