/*
 * Shows alert items in a RecyclerView and reports taps, long presses and switch toggles to the
 * listener by adapter position. setAlertBigList replaces the whole list and redraws every row.
 * When a switch is toggled, the new flag is written into the item itself before the listener hears
 * of it.
 */
package com.meltatra.stockradars.Alert.AlertList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.Model.AlertBigItem
import com.meltatra.stockradars.R

class AlertBigListsAdapterKt( val context: Context, val listener: AlertBigListener):
    RecyclerView.Adapter<AlertBigListViewHolder>() {

    interface AlertBigListener {
        fun onSelectedAlertItem(position: Int)
        fun onSwitchChangeItem(position: Int)
        fun onLongClickAlertItem(position: Int)
    }

    /**
     * This stays null until setAlertBigList runs, and getItemCount then returns 0, so
     * onBindViewHolder is never reached with a null list.
     */
    private var mAlertBigList: List<AlertBigItem>? = null

    fun setAlertBigList(mAlertBigList: List<AlertBigItem>) {
        this.mAlertBigList = mAlertBigList
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mAlertBigList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertBigListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.alert_biglist_item, parent, false)
        return AlertBigListViewHolder(view)
    }

    override fun onBindViewHolder(holder: AlertBigListViewHolder, position: Int) {
        val item = mAlertBigList!![position]

        holder.mTextAlert.text = item.name

        // A recycled holder still has the previous item's listener, so it is cleared first;
        // otherwise setting isChecked would fire that listener for the wrong row.
        holder.mSwitchAlert.setOnCheckedChangeListener(null)
        holder.mSwitchAlert.isChecked = item.isOpen

        // The callbacks read holder.adapterPosition when the event happens, not the captured
        // position, which can go stale after the list changes.
        holder.mSwitchAlert.setOnCheckedChangeListener { _, isChecked ->
            mAlertBigList!![holder.adapterPosition].isOpen = isChecked
            listener.onSwitchChangeItem(holder.adapterPosition)
        }

        // Only the last row swaps its switch for the icon, so with 4 items just position 3 shows
        // it. INVISIBLE keeps the switch's space in the layout.
        if (position == mAlertBigList!!.size-1) {
            holder.mSwitchAlert.visibility = View.INVISIBLE
            holder.mIconAlert.visibility = View.VISIBLE
        } else {
            holder.mSwitchAlert.visibility = View.VISIBLE
            holder.mIconAlert.visibility = View.GONE
        }

        // This runs after the check above, so for matching application IDs the switch is hidden on
        // every row.
        if ( BuildConfig.APPLICATION_ID.contains("znet")  ) {
            holder.mSwitchAlert.visibility = View.INVISIBLE
        }

        holder.mFont.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                listener.onSelectedAlertItem(holder.adapterPosition)
            }
        })

        holder.mFont.setOnLongClickListener(object:View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
                listener.onLongClickAlertItem(holder.adapterPosition)
                // Returning true consumes the long press, so no click follows it.
                return true
            }
        })

    }

}
