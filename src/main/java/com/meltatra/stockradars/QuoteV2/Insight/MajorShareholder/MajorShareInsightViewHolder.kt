/*
 * Holds the views of one shareholder row, looked up once when the holder is created so that
 * binding in the adapter does not repeat the lookups.
 */
package com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R

import de.hdodenhof.circleimageview.CircleImageView

class MajorShareInsightViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtName: TextView = view.findViewById(R.id.management_item_name_txt)
    val imgView: CircleImageView = view.findViewById(R.id.imgView)
    val txtRanking: TextView = view.findViewById(R.id.txtRanking)
    val txtPosition: TextView = view.findViewById(R.id.management_item_position_txt)
    /**
     * The row container carries the click listener and the rank-based background.
     */
    val major_shareholder_layout: LinearLayout = view.findViewById(R.id.major_shareholder_layout)
}
