/*
 * Binds a list of SecurityInfoItem into rows that show the symbol and security name plus either a
 * company logo or a text label, and reports row taps by position. The dataType flag picks the mode
 * and is read only while binding, so it must be set before setStockList triggers a full rebind.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightStockList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.model.SecurityInfoItem

class StocksVerticalAdapterKt(
    val context: Context,
    val listener: VerticalStockInfoAdapterListener
) : RecyclerView.Adapter<StocksVerticalViewHolder>() {

    private var stockList: List<SecurityInfoItem>? = null
    private var dataType = 0
    /**
     * Replaces the whole list and rebinds every row; there is no per-item change notification.
     */
    fun setStockList(stockList: List<SecurityInfoItem>) {
        this.stockList = stockList
        notifyDataSetChanged()
    }

    fun setDataType(dataType: Int) {
        this.dataType = dataType
    }

    /**
     * A null list, before setStockList is first called, counts as zero rows, which keeps
     * onBindViewHolder from reading it.
     */
    override fun getItemCount(): Int {
        return if (stockList != null)
            stockList!!.size
        else
            0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StocksVerticalViewHolder {
        return StocksVerticalViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.security_info_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: StocksVerticalViewHolder, position: Int) {
        val mSecurityInfoItem = stockList!![position]
        holder.service.text = mSecurityInfoItem.symbol
        holder.desc.text = mSecurityInfoItem.securityName

        when (dataType) {
            0 -> {
                holder.customText.visibility = View.GONE
                holder.img.visibility = View.VISIBLE
                // The app logo is shown while the image loads and if it fails, and downloaded
                // images are cached on disk.
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.logoappstockradars)
                    .error(R.drawable.logoappstockradars)
                // The URL is the image base plus the symbol, so symbol PTT with base B loads
                // B/images/company_logo/PTT.png.
                Glide.with(Contextor.getInstance().context)
                    .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + mSecurityInfoItem.symbol + ".png")
                    .apply(options)
                    .into(holder.img)

            }
            1 -> {
                // Mode 1 hides the logo and repeats the symbol in the custom text view.
                holder.customText.visibility = View.VISIBLE
                holder.img.visibility = View.GONE
                holder.customText.text = mSecurityInfoItem.symbol
            }
        }

        // The position is read at click time, so a row that moved since binding reports its
        // current index. RecyclerView.NO_POSITION means the holder has left the adapter.
        holder.main_radars.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION)
                listener.onSymbolSelect(holder.adapterPosition)
        }
    }

    interface VerticalStockInfoAdapterListener {
        fun onSymbolSelect(position: Int)
    }
}
