/*
 * Looks up each view of a topsurname_item row once, when the holder is created, so
 * SurnameRecycleViewAdapterKt can fill the row on every bind without searching again.
 */
package com.meltatra.stockradars.TopShareholders.Rank

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R

class SurnameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtRanking: TextView = view.findViewById<TextView>(R.id.txtRanking)
    val txtNo: TextView = view.findViewById(R.id.txtNo)
    val shareholderImg: ImageView = view.findViewById(R.id.shareholderImg)
    val txtShareholderName: TextView = view.findViewById(R.id.txtShareholderName)
    val txtValue: TextView = view.findViewById(R.id.txtValue)
    val surNameCount: TextView = view.findViewById(R.id.surNameCount)
    /**
     * The adapter attaches the tap listener to this layout, so a tap anywhere inside it reports
     * the row's surname.
     */
    val layout: LinearLayout = view.findViewById(R.id.layout)
}
