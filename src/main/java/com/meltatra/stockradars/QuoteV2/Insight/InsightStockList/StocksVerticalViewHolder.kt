/*
 * Looks up each row's views once, when the holder is created, so that binding only sets their
 * contents.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStockList

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.TypefaceTextView

class StocksVerticalViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    /**
     * Shown only in the adapter's text mode, where it carries the symbol.
     */
    val customText: TypefaceTextView
    /**
     * Always shows the symbol, while desc shows the security name.
     */
    val service: TypefaceTextView
    val desc: TypefaceTextView
    val img: ImageView
    /**
     * Whole-row container that receives the tap listener.
     */
    val main_radars: LinearLayout


    init {
        customText = view.findViewById(R.id.security_info_item_text1)
        service = view.findViewById(R.id.security_info_item_text2)
        desc = view.findViewById(R.id.security_info_item_text3)
        img = view.findViewById(R.id.security_info_item_img)
        main_radars = view.findViewById(R.id.main_radars)
    }
}
