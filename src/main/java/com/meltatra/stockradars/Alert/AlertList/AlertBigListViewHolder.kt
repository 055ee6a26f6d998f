/*
 * Holds one alert row's views, looked up once when the row is inflated so that binding can reuse
 * them.
 */
package com.meltatra.stockradars.Alert.AlertList

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R

class AlertBigListViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val mIconAlert = view.findViewById<ImageView>(R.id.biglist_alert_img)
    val mTextAlert = view.findViewById<TextView>(R.id.biglist_alert_txt)
    val mSwitchAlert = view.findViewById<Switch>(R.id.biglist_alert_switch)
    /**
     * This is the row's clickable container, and the adapter attaches both its click and
     * long-click handlers to it.
     */
    val mFont = view.findViewById<RelativeLayout>(R.id.layout_font)
}
