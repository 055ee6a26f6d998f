/*
 * Shows one stock symbol's daily close price and volume as a vertical list. newInstance stores the
 * symbol in the arguments under "SYMBOL", and setupInstance passes it on to the presenter. Each
 * onResume asks the presenter to fetch again, so returning to the screen reloads the data. The
 * presenter answers through setVolData, which hands the rows to the adapter. setupView creates
 * that adapter, so it must run before any data arrives, because the adapter is lateinit.
 */
package com.meltatra.stockradars.Quote.QuoteVolumeByDate

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.Model.VolByDate
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

class QuoteVolumeByDateMvpFragment: BaseMvpFragment<QuoteVolumeByDateMvpFragmentInterface.Presenter>(), QuoteVolumeByDateMvpFragmentInterface.View{
    companion object {
        fun newInstance(symbol: String): QuoteVolumeByDateMvpFragment {
            val myFragment = QuoteVolumeByDateMvpFragment()
            val args = Bundle()
            args.putString("SYMBOL", symbol)
            myFragment.arguments = args
            return myFragment
        }
    }

    internal var symbol=""
    override fun initialize() {

    }

    override fun setupInstance() {
        // An empty symbol is not forwarded, so the presenter keeps whatever symbol it already had.
        if(arguments!!.getString("SYMBOL") != ""){
            presenter.setSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    override fun createPresenter(): QuoteVolumeByDateMvpFragmentInterface.Presenter {
        return QuoteVolumeByDateMvpFragmentPresenter.create(StockRadarsAPI.INSTANCE)
    }

    override fun restoreView(savedInstanceState: Bundle) {

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_quote_volume_by_date
    }

    override fun setupView() {
        adapter = VolByDateAdapterKt(context!!)
        requireView().findViewById<RecyclerView>(R.id.rvVolByDate).setHasFixedSize(true)
        val llm = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvVolByDate).layoutManager = llm
        requireView().findViewById<RecyclerView>(R.id.rvVolByDate).adapter = adapter

    }

    override fun bindView(view: View) {

    }

    override fun onResume() {
        super.onResume()
        symbol = StockRadarsAPI.INSTANCE.isShowingSymbol
        presenter.callVolByDate()
    }

    override fun setVolData(data: List<VolByDate>) {
        // setVolData is reached from the network callback thread, so the adapter update is posted
        // to the UI thread. When no activity is attached, the rows are silently dropped.
        activity?.runOnUiThread{
            adapter.setVolByDateList(data)
        }
    }


    lateinit var adapter: VolByDateAdapterKt
}
