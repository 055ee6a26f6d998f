/*
 * Lists revenue-sharing entries, each as a row with a label, a percentage text and an animated
 * fill bar. setRevenueSharing replaces the list and redraws it. The row's position indexes both
 * chartColor and drawableColor, so the seven-row cap keeps every lookup inside both arrays.
 */
package com.meltatra.stockradars.QuoteV2.Insight.RevenueSharing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharing

class RevenueSharingAdapterKt(val context: Context) : RecyclerView.Adapter<RevenueViewHolder>() {

    private var sharingList: List<RevenueSharing>? = null

    /**
     * Holds eight colors, but the row cap means only indexes 0 to 6 are ever read.
     */
    private var chartColor = intArrayOf(
            R.color.major1,
            R.color.major2,
            R.color.major3,
            R.color.major4,
            R.color.major5,
            R.color.major6,
            R.color.major7,
            R.color.transparent)

    private var drawableColor = intArrayOf(
            R.drawable.major_powerbar_set1,
            R.drawable.major_powerbar_set2,
            R.drawable.major_powerbar_set3,
            R.drawable.major_powerbar_set4,
            R.drawable.major_powerbar_set5,
            R.drawable.major_powerbar_set6,
            R.drawable.major_powerbar_set7)

    fun setRevenueSharing(sharingList: List<RevenueSharing>) {
        this.sharingList = sharingList
        notifyDataSetChanged()
    }

    // At most seven entries are shown, one per bar drawable
    override fun getItemCount(): Int {
        if (sharingList == null) {
            return 0
        }
        return if (sharingList!!.size > 7) {
            7
        } else {
            sharingList!!.size

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevenueViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.revenue_sharing_item, parent, false)

        return RevenueViewHolder(view)
    }

    override fun onBindViewHolder(holder: RevenueViewHolder, position: Int) {

        val revenueSharing = sharingList!![position]
        // A null or empty product name falls back to the operator name.
        if (revenueSharing.n_product == null || revenueSharing.n_product == "") {
            holder.txtProduct.text = revenueSharing.n_operator
        } else {
            holder.txtProduct.text = revenueSharing.n_product
        }
        holder.txtPercent.text = String.format("%s%%", String.format("%s", UtilFormater.formatValueNotMillion(revenueSharing.P_revenue)))

        // The bar is scaled from 0 to 100, so a percentage maps straight onto the fill.
        holder.revenueFill.setMinMax(0f, 100f)
        holder.revenueFill.setDrawValueText(false)
        holder.revenueFill.setDrawMinMaxText(false)
        holder.revenueFill.setDrawBorder(false)
        holder.revenueFill.setInterval(1f)
        holder.revenueFill.setTouchEnabled(false)
        // The absolute value is used, so -12.5 fills the bar to 12.5 while the text keeps the
        // formatter's output.
        holder.revenueFill.setValue(Math.abs(revenueSharing.P_revenue.toFloat()))
        holder.revenueFill.setColor(ContextCompat.getColor(context, chartColor[position]))
        holder.revenueFill.invalidate()
        // Animates the fill from 0 up to the same value that was set above.
        holder.revenueFill.animate(0f, Math.abs(revenueSharing.P_revenue.toFloat()), 1500)

        // The background drawable uses the same index as the fill color, so each row's two colors
        // stay matched.
        holder.revenueBar.setBackgroundResource(drawableColor[position])

    }

}
