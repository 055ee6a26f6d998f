/*
 * Shows a list of shareholder in/out entries, one row per item, using InOutViewHolder rows. The
 * list is null until setInOutList supplies one, and getItemCount reports 0 until then. Each bound
 * row shows the method text coloured by Util.getInOutColor, the date with an optional period, the
 * symbol and a company logo loaded with Glide. Tapping a row opens the quote page for that symbol.
 */
package com.meltatra.stockradars.TopShareholders.Profile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.PageNavigator
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholder

import me.grantland.widget.AutofitHelper

class InOutActivityAdapterKt(val context: Context) : RecyclerView.Adapter<InOutViewHolder>() {
    private var inOutShareholders: List<InOutShareholder>? = null

    /**
     * Replaces the whole list and redraws every row; no per-item change notice is sent.
     */
    fun setInOutList(inOutShareholders: List<InOutShareholder>) {
        this.inOutShareholders = inOutShareholders
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if(inOutShareholders != null) inOutShareholders!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InOutViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.shareholder_in_out_item, parent, false)
        return InOutViewHolder(view)
    }

    override fun onBindViewHolder(holder: InOutViewHolder, position: Int) {
        // The !! only runs after setInOutList, because getItemCount returns 0 while the list is
        // null.
        var inOutShareholder = inOutShareholders!![position]
        holder.txtMethod.text = inOutShareholder.method
        Util.getInOutColor(holder.txtMethod , inOutShareholder.method)
        // With dataDate D and period P the text reads "D (P)"; an empty period gives just "D".
        holder.txtDate.text = String.format("%s%s",inOutShareholder!!.dataDate,if(inOutShareholder!!.period != "") String.format(" (%s)", inOutShareholder!!.period) else "")
        AutofitHelper.create(holder.txtDate)
        val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.logoappstockradars)
                .error(R.drawable.logoappstockradars)

        holder.txtName.text = inOutShareholder.symbol

        // Logo URL is imageURL + "/images/company_logo/" + symbol + ".png"; the app logo shows
        // while loading and on failure.
        Glide.with(Contextor.getInstance().getContext())
                .load(StockRadarsAPI.INSTANCE.imageURL + "/images/company_logo/"+ inOutShareholder.symbol +".png")
                .apply(options).into(holder.imgView)
        // Set on every bind so a recycled row opens the symbol it now shows.
        holder.in_out_layout.setOnClickListener {
            PageNavigator.gotoQuoteActivity(context, inOutShareholder.symbol)
        }
    }
}
