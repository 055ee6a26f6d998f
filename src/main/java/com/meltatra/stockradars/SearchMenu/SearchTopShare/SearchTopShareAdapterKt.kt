/*
 * Shows a list of search results about people as RecyclerView rows. setStockList replaces the
 * whole list and redraws it, and until it is called the count is zero. onBindViewHolder fills each
 * row with a name, a bio and a photo loaded by Glide, and passes taps on to the listener.
 */
package com.meltatra.stockradars.SearchMenu.SearchTopShare

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.meltatra.stockradars.R
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder

class SearchTopShareAdapterKt(val context: Context, val listener: SearchHolderListInterface) : RecyclerView.Adapter<SearchStockViewHolder>() {

    private var stockList: List<SearchResultModel>? = null

    interface SearchHolderListInterface {
        fun quotePressed(position: Int)
    }

    fun setStockList(stockList: List<SearchResultModel>) {
        this.stockList =  stockList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (stockList != null) stockList!!.size
        else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchStockViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_search_holder_item, parent, false)
        return SearchStockViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchStockViewHolder, position: Int) {
        val model = stockList!![position]
        holder.txtTitle.text = formatedName(model.source.getnTitle(), model.source.getnFirstName()!!, model.source.getnLastName())
        // The subtitle is cleared on every bind so a reused holder shows no text from an earlier
        // row.
        holder.txtSubTitle.text = ""
        holder.txtDesc.text = model.source.getnBio() ?: ""
        Glide.with(context)
                .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.IMAGE_URL + model.source.getiPersonId() + ".jpg")
                .placeholder(R.drawable.ic_profile_placeholder)
                .into(holder.imgQuote)
        holder.layout.setOnClickListener {
            // The position is read when the tap happens rather than at bind time, so it stays
            // correct after items move; NO_POSITION means the holder no longer stands for an item.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.quotePressed(adapterPosition)
            }
        }
        // Both branches are needed because holders are reused: a row with an empty bio hides the
        // field, and a later row with a bio must show it again.
        if (holder.txtDesc.text.toString() == "") {
            holder.txtDesc.visibility = View.GONE
        } else {
            holder.txtDesc.visibility = View.VISIBLE
        }
    }

    private fun formatedName(title: String?, firstName: String, lasName: String?)
            : String {
        // With an empty first name, the title and last name are joined with no space, so "Dr." and
        // "Lee" give "Dr.Lee"; otherwise the result is "Dr.Ann Lee".
        return if (firstName.equals("", true)) title!! + lasName!!
            else "$title$firstName $lasName"
    }
}
