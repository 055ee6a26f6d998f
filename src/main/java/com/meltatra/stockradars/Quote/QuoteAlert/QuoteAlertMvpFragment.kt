/*
 * Fragment side of the quote alert screen: it routes the bell, buy, sell and alert buttons to a
 * presenter built over the shared StockRadarsAPI instance, then carries out whatever that
 * presenter asks for. The symbol arrives in the arguments bundle filled by newInstance.
 * setupInstance passes it on, and the presenter answers by requesting pullAlert. Clicks go to the
 * presenter, which calls back openTrade, openAlert or showPurchaseDialog to start the matching
 * screen or dialog.
 */
package com.meltatra.stockradars.Quote.QuoteAlert

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton

import com.meltatra.stockradars.Alert.AlertZnetActivity
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.PageNavigator
import com.meltatra.stockradars.R
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI

class QuoteAlertMvpFragment : BaseMvpFragment<QuoteAlertMvpFragmentInterface.Presenter>(),
        QuoteAlertMvpFragmentInterface.View, View.OnClickListener {

    /**
     * API
     */
    val stockRadarsAPI: StockRadarsAPI = StockRadarsAPI.INSTANCE

    override fun getLayoutView(): Int {
        return R.layout.fragment_quote_alert
    }

    override fun createPresenter(): QuoteAlertMvpFragmentInterface.Presenter {
        return QuoteAlertMvpFragmentPresenter.create(stockRadarsAPI)
    }

    override fun bindView(view: View) {
    }

    override fun initialize() {
    }

    override fun setupInstance() {
        // Arguments must be set, as newInstance does, or the !! throws. An empty symbol skips
        // onSetSymbol, so the presenter keeps its empty symbol and no alerts are pulled here.
        if(arguments!!.getString("SYMBOL") != ""){
            presenter.onSetSymbol(arguments!!.getString("SYMBOL")!!)
        }
    }

    override fun setupView() {
        // All four click targets share this fragment as their listener, and onClick tells them
        // apart by comparing the view it receives.
        requireView().findViewById<ImageView>(R.id.alert_bell).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btn_buy).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btn_sell).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btn_alert).setOnClickListener(this)
    }

    override fun restoreView(savedInstanceState: Bundle) {
    }

    override fun pullAlert() {
        stockRadarsAPI.pullAlert()
    }

    override fun showPurchaseDialog() {
        val message = getString(R.string.PLEASE_PURCHASE_RADARS)

        // Cancelling the dialog by back press or an outside touch finishes the host activity. The
        // negative button only dismisses it, and the positive one opens the Radars Store screen.
        AlertDialog.Builder(context)
                .setTitle(getString(R.string.ALERT_TITLE_DEFAULT))
                .setMessage(message)
                .setPositiveButton("ไปเมนู Radars Store") { _, _ ->
                    val newRadarStoreIntent = Intent(activity, NewRadarStoreActivity::class.java)
                    activity!!.startActivity(newRadarStoreIntent)
                }
                .setNegativeButton("ลองเล่นแบบฟรีดูก่อน") { dialog, _ ->
                    dialog.dismiss()
                }
                .setIcon(R.drawable.r_radarsstore)
                .setOnCancelListener {
                    activity!!.finish()
                }
                .show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun openTrade(symbol:String,side:String) {
        // Opens trading with a price of 0.00 and the "Normal" condition for the given side, which
        // onClick sends as "buy" or "sell".
        PageNavigator.goToTradeWithCondition(context!!,symbol, 0.00, "Normal", side)
    }

    override fun openAlert(symbol: String, index: Int, isChecked:Boolean) {
        val i = Intent()
        // The SYMBOL, INDEX and CHECK extras carry the symbol, the position in the user's alert
        // settings (-1 when none matches) and whether that alert is enabled.
        i.setClass(requireContext(), AlertZnetActivity::class.java)
        i.putExtra("SYMBOL", symbol)
        i.putExtra("INDEX", index)
        i.putExtra("CHECK", isChecked)
        startActivity(i)
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again and compares it by reference. The bell and the alert
        // button both lead to onAlertClick.
        if(v == requireView().findViewById<ImageView>(R.id.alert_bell)) {
            presenter.onAlertClick()
        } else if(v == requireView().findViewById<AppCompatButton>(R.id.btn_buy)) {
            presenter.onTradeClick("buy")
        } else if(v == requireView().findViewById<AppCompatButton>(R.id.btn_sell)) {
            presenter.onTradeClick("sell")
        }else if(v == requireView().findViewById<AppCompatButton>(R.id.btn_alert)) {
            presenter.onAlertClick()
        }
    }

    companion object {
        /**
         * Stores the symbol under SYMBOL so setupInstance can read it back from the arguments,
         * which stay with the fragment when it is recreated.
         */
        fun newInstance(symbol:String): QuoteAlertMvpFragment {
            val quoteFragment = QuoteAlertMvpFragment()
            val bundle = Bundle()
            bundle.putString("SYMBOL", symbol)
            quoteFragment.arguments = bundle
            return quoteFragment
        }
    }
}
