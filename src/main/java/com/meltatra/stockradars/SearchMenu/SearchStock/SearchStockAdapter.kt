/*
 * Shows stock search results in a RecyclerView. setStockList stores the list and redraws, and
 * onCreateViewHolder inflates the quote row layout. onBindViewHolder fills name, full name and
 * business type, picks an icon folder from the symbol's prefix, and reports row clicks to the
 * listener by position. loadIndexImage builds each icon URL from the image server base, that
 * folder and the symbol.
 */
package com.meltatra.stockradars.SearchMenu.SearchStock

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.R
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

class SearchStockAdapterKt(
    val context: Context,
    val listener: SearchQuoteListInterface
) :RecyclerView.Adapter<SearchStockViewHolder>() {

    /**
     * Null until setStockList runs, so getItemCount reports 0 before then.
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
        holder.txtSubTitle.text        = model.source.getnFullName()
        holder.txtDesc.text            = model.source.getnBUSINESSTYPET()

        //load icon

        val symbol = model.source.getnName()!!
        // The index prefixes are tested before the general dot test because they also start with a
        // dot. For example, ".SET50" goes to index, ".XYZ" to sector and "XYZ" to company_logo.
        if(symbol.startsWith(".SET") || symbol.startsWith(".sSET") || symbol.startsWith(".MAI")){
            loadIndexImage(symbol, holder.imgQuote, "index")
        }else if(symbol.startsWith(".")){
            loadIndexImage(symbol, holder.imgQuote, "sector")
        }else{
            loadIndexImage(symbol, holder.imgQuote, "company_logo")
        }

        // Reads adapterPosition when the click happens and skips NO_POSITION, so the listener gets
        // the row's current index.
        holder.layout.setOnClickListener {
            if(holder.adapterPosition != RecyclerView.NO_POSITION)
                listener.quotePressed(holder.adapterPosition)
        }

        // Both branches set visibility because holders are recycled. An empty business type hides
        // that line.
        if(holder.txtDesc.text.toString()==""){
            holder.txtDesc.visibility = View.GONE
        }else {
            holder.txtDesc.visibility = View.VISIBLE
        }
    }

    /**
     * The URL is base + "/images/" + folder + "/" + symbol with every dot removed + ".png". So
     * ".SET50" in index becomes ".../images/index/SET50.png". icon_radar shows until the load
     * ends. Glide runs on the context from Contextor, not on the adapter's context.
     */
    private fun loadIndexImage(symbol: String, imageView: ImageView, folder: String) {
        val instance = Contextor.getInstance()
        val cx: Context = instance.context
        Glide.with(cx)
            .load(
                StockRadarsAPI.INSTANCE.getImageURL() + "/images/" + folder + "/"
                        + symbol.replace(".", "") + ".png"
            )
            .placeholder(R.drawable.icon_radar)
            .into(imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchStockViewHolder {
        val itemView: View = LayoutInflater.from(this.context)
            .inflate(R.layout.view_search_quote_item, parent, false)

        return SearchStockViewHolder(itemView)
    }

    interface SearchQuoteListInterface{
        fun quotePressed(position:Int)
    }

}
