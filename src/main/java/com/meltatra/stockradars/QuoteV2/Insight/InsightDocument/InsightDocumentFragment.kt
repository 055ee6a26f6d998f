/*
 * The fragment lists a symbol's documents, and the presenter decides which lines are visible
 * through the show/hide methods. A click sends that line's type key to the presenter, which may
 * call downloadPDF. The download runs on a new thread and writes the PDF to filesDir. Back on the
 * main thread, downloadDone gets the file path or downloadFail gets a message. showLoading and
 * dismissLoading share the one loadingDialog field, and showPDF hands a saved path to an outside
 * viewer.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDocument

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.meltatra.stockradars.BaseClass.BaseMvpFragment
import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.LoadingDialog
import com.meltatra.stockradars.data.network.StockRadarsFileService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_insight_document.*
import java.io.File

/**
 * 56-1 document section of the insight page: one line per document the file server lists for the
 * symbol (Business, Management, Financial, Annual Report). A click downloads the PDF into the
 * app's files and opens it in a PDF viewer.
 */
class InsightDocumentFragment : BaseMvpFragment<InsightDocumentFragmentInterface.Presenter>(),
        InsightDocumentFragmentInterface.View, View.OnClickListener {

    /**
     * Holds the most recent download subscription; onDestroy disposes it so no result reaches the
     * presenter after the fragment is destroyed.
     */
    private var downloadDisposable: Disposable? = null
    /**
     * Set by showLoading and cleared by dismissLoading; null while no dialog is shown.
     */
    private var loadingDialog: Dialog? = null

    override fun createPresenter(): InsightDocumentFragmentInterface.Presenter = InsightDocumentFragmentPresenter.create()

    override fun getLayoutView(): Int = R.layout.fragment_insight_document

    override fun setupInstance() {
        // The symbol is read once at setup from the shared API object, so the presenter keeps it
        // for this fragment's life.
        presenter.setSymbol(StockRadarsAPI.INSTANCE.isShowingSymbol)
    }

    override fun bindView(rootView: View) {
    }

    override fun setupView() {
        // All four lines share onClick, which tells them apart by view identity.
        txtDocBusiness.setOnClickListener(this)
        txtDocManagement.setOnClickListener(this)
        txtDocFinancial.setOnClickListener(this)
        txtDocAnnualReport.setOnClickListener(this)
    }

    override fun initialize() {
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        downloadDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v) {
            // These keys go to the presenter and come back as typeofDoc; "AnnualReport" picks the
            // annual request, and each key is also the file name part, as in
            // "<symbol>_Business.pdf".
            txtDocBusiness -> presenter.onClick("Business")
            txtDocManagement -> presenter.onClick("Management")
            txtDocFinancial -> presenter.onClick("Financial")
            txtDocAnnualReport -> presenter.onClick("AnnualReport")
        }
    }

    override fun showLoading() {
        // With no activity no dialog is made, and dismissLoading then only sees null.
        val act = activity ?: return
        loadingDialog = LoadingDialog.getInstance().getDialog(act)
        loadingDialog?.show()
    }

    override fun dismissLoading() {
        loadingDialog?.dismiss()
        // Clearing the field makes a second dismiss a no-op.
        loadingDialog = null
    }

    override fun showPDF(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The saved file is shared as a content URI under the authority "<application
        // id>.fileprovider"; the read flag lets the viewer open it without file permissions.
        intent.setDataAndType(FileProvider.getUriForFile(requireContext(), BuildConfig.APPLICATION_ID + ".fileprovider", File(path)), "application/pdf")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // With no app able to open the PDF, startActivity throws (ActivityNotFoundException)
            // and the message is shown instead.
            showToast(e.localizedMessage ?: "No PDF viewer")
        }
    }

    override fun showToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The annual report is one file per symbol; the other documents are read from the year
     * folder that the url names (…/56-1/<symbol>/<year>/<type>.pdf). The file is saved as
     * <symbol>_<type>.pdf in the app's files.
     */
    override fun downloadPDF(url: String, typeofDoc: String, symbol: String) {
        val service = StockRadarsFileService.create()
        // The annual report is matched ignoring case, so "annualreport" also takes this branch.
        val request = if (typeofDoc.equals("AnnualReport", true)) {
            service.loadDocumentAnnual(symbol)
        } else {
            // The year folder is the second-to-last path segment: ".../56-1/ABC/2023/Business.pdf"
            // splits so that parts[size-2] is "2023". A url with no "/" gives one part, so index
            // -1 throws here before any request starts.
            val parts = url.split("/")
            service.loadDocumentPDF(symbol, parts[parts.size - 2], typeofDoc)
        }
        // filesDir is read on the calling thread; the map block below runs on the new thread.
        val dir = requireContext().filesDir
        downloadDisposable = request
                .subscribeOn(Schedulers.newThread())
                .map { response ->
                    val body = response.body()
                    // A non-2xx answer or a missing body becomes an error, so downloadFail gets,
                    // for example, "Download failed (404)".
                    if (!response.isSuccessful || body == null) {
                        throw IllegalStateException("Download failed (" + response.code() + ")")
                    }
                    // The same symbol and type always map to the same name, so a new download
                    // replaces the earlier file.
                    val file = File(dir, symbol + "_" + typeofDoc + ".pdf")
                    // Both streams are closed by use even when the copy throws, and the error then
                    // goes to downloadFail.
                    body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    file.absolutePath
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ path ->
                    presenter.downloadDone(path)
                }, { throwable ->
                    presenter.downloadFail(throwable.localizedMessage ?: "Download failed")
                })
    }

    override fun hideNoData() {
        txtDocNoData?.visibility = View.GONE
    }

    override fun showNoData() {
        txtDocNoData?.visibility = View.VISIBLE
    }

    override fun showBusinessText() {
        hideNoData()
        txtDocBusiness.visibility = View.VISIBLE
    }

    override fun hideBusinessText() {
        txtDocBusiness.visibility = View.GONE
    }

    override fun showManagementText() {
        hideNoData()
        txtDocManagement.visibility = View.VISIBLE
    }

    override fun hideManagementText() {
        txtDocManagement.visibility = View.GONE
    }

    override fun showFinancialText() {
        hideNoData()
        txtDocFinancial.visibility = View.VISIBLE
    }

    override fun hideFinancialText() {
        txtDocFinancial.visibility = View.GONE
    }

    override fun showAnnualReportText() {
        hideNoData()
        txtDocAnnualReport.visibility = View.VISIBLE
    }

    override fun hideAnnualReportText() {
        txtDocAnnualReport.visibility = View.GONE
    }
}
