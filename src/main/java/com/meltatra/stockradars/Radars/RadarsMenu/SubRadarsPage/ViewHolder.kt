/*
 * Holds the child views of one sub-radar row, found once when the holder is built so that binding
 * does not search the layout again. Every id must exist in the inflated row layout; otherwise a
 * non-null property fails when the holder is created.
 */
package com.meltatra.stockradars.Radars.RadarsMenu.SubRadarsPage

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.TypefaceTextView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val tvName: TypefaceTextView  =  view.findViewById(R.id.servicename)
    val tvDes: AppCompatTextView =  view.findViewById(R.id.servicedes)
    val imIcon: ImageView =  view.findViewById(R.id.servicethumb)
    val tvCount:TypefaceTextView = view.findViewById(R.id.count)
    val layout : LinearLayout = view.findViewById(R.id.sub_radars_layout)

}
