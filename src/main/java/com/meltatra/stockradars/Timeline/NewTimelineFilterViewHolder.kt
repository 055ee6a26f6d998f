/*
 * Caches the icon, name, description and tappable layout views of one filter row when the holder
 * is built, so each bind in NewTimelineFilterAdapter reuses them without another lookup.
 */
package com.meltatra.stockradars.Timeline

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.TypefaceTextView

class NewTimelineFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
    val filterName: TypefaceTextView = itemView.findViewById(R.id.filterName)
    val filterDesc: TypefaceTextView = itemView.findViewById(R.id.filterDes)
    val newFilterLayout: LinearLayout = itemView.findViewById(R.id.newFilterLayout)
}
