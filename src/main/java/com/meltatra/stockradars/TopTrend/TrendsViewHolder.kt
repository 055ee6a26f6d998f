/*
 * Looks up the colour, symbol and percent views of one trends_listview_item row once, so the
 * adapter can rebind the row without searching the view tree again.
 */
package com.meltatra.stockradars.TopTrend

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.TypefaceTextView

class TrendsViewHolder(view : View) : RecyclerView.ViewHolder(view) {
    val mColor = view.findViewById<RelativeLayout>(R.id.trend_listview_color)
    val mSymbol = view.findViewById<TypefaceTextView>(R.id.trend_listview_symbol)
    val mPercent = view.findViewById<TypefaceTextView>(R.id.trend_listview_percent)
}
