/*
 * Shows radar search results in a RecyclerView. setStockList stores the list and redraws, and
 * onCreateViewHolder inflates the radar row layout. onBindViewHolder fills the title and
 * description, loads each icon by the result's id, and reports row clicks to the listener by
 * position.
 */
package com.meltatra.stockradars.SearchMenu.SearchRadars

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meltatra.stockradars.R
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

class SearchRadarsAdapterKt(
    val context: Context,
    val listener: SearchRadarListInterface
) :RecyclerView.Adapter<SearchStockViewHolder>() {

    /**
     * Null until setStockList is first called, so getItemCount reports 0 and no row is bound
     * before then.
     */
    private var stockList: List<SearchResultModel>? = null

    fun setStockList(stockList: List<SearchResultModel>) {
        this.stockList = stockList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return stockList?.size?:0
    }

    override fun onBindViewHolder(holder: SearchStockViewHolder, position: Int) {
        val model = this.stockList?.get(position)

        holder.txtTitle.text           = model!!.source.getnName()
        holder.txtSubTitle.text        = ""
        holder.txtDesc.text            = model.source.getnThDesc() ?: ""

        //load icon
        Glide.with(context)
            .load(
                StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + model.id + ".png"
            )
            .error(R.drawable.ic_launcher)
            .into(holder.imgQuote)

        // Reads adapterPosition when the click happens, not the position from bind time, and skips
        // NO_POSITION. The listener therefore gets the row's current index.
        holder.layout.setOnClickListener {
            if(holder.adapterPosition != RecyclerView.NO_POSITION)
                listener.quotePressed(holder.adapterPosition)
        }

        // Both branches set visibility because a recycled holder may have been hidden by an
        // earlier bind. A null description becomes empty text, so that row's description
        // collapses.
        if(holder.txtDesc.text.toString()==""){
            holder.txtDesc.visibility = View.GONE
        }else {
            holder.txtDesc.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchStockViewHolder {
        val itemView: View = LayoutInflater.from(this.context)
            .inflate(R.layout.view_search_radars_item, parent, false)

        return SearchStockViewHolder(itemView)
    }

    interface SearchRadarListInterface{
        fun quotePressed(position:Int)
    }

}
