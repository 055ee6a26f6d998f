/*
 * Runs the login screen, which logs in by single sign-on. The next button launches SSOActivity for
 * a result, and the UID it returns goes to the presenter, which asks this view to log in through
 * the shared StockRadarsAPI instance. The login outcome arrives later as a MessageLoginUpdate on
 * the default EventBus, received only between onResume and onPause. The presenter sorts its reason
 * string and calls back openMainActivity, showUpdateVersion or showErrorDialog. A spinner dialog
 * is shown before each login request and dismissed on each of those three outcomes. Setup also
 * starts a Siren version check against a remote JSON file.
 */
package com.meltatra.stockradars.Login.ScbsLogin

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.eggheadgames.siren.Siren
import com.eggheadgames.siren.SirenAlertType
import com.eggheadgames.siren.SirenVersionCheckType
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Controller.Setting.DisclamierActivity
import com.meltatra.stockradars.MainActivity
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.TypefaceTextView

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_login_scbs_mvp.*

import timber.log.Timber

class ScbsLoginMvpActivity : BaseMvpActivity<ScbsLoginMvpActivityInterface.Presenter>(),
        ScbsLoginMvpActivityInterface.View, View.OnClickListener {

    /**
     * Set in setupInstance; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var stockRadarsAPI: StockRadarsAPI
    /**
     * Process-wide default bus; this activity subscribes in onResume and unsubscribes in onPause,
     * so login events posted while it is paused are not delivered here.
     */
    private val mBus = EventBus.getDefault()
    /**
     * Created in setupView; the login calls show it and every result path dismisses it.
     */
    lateinit var loadingDialog: ProgressDialog
    /**
     * Request code given to startActivityForResult and matched in onActivityResult to recognise
     * the SSO screen's reply.
     */
    private val SSO_REQUEST: Int = 528
    /**
     * Remote JSON that Siren reads to decide whether a newer version exists.
     */
    private val SIREN_JSON_URL = "https://storage.googleapis.com/force-update-config/scbs-app-version.json"

    override fun getLayoutView(): Int {
        return R.layout.activity_login_scbs_mvp
    }

    override fun setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE
    }

    override fun createPresenter(): ScbsLoginMvpActivityInterface.Presenter {
        return ScbsLoginMvpActivityPresenter.create()
    }

    override fun setupView() {
        loadingDialog = initLoadingDialog()
        next_button.setOnClickListener(this)
        create_button.setOnClickListener(this)
        term_button.setOnClickListener(this)
        // Debug builds show a fixed development label; all other builds append Util.APP_VERSION.
        if ((BuildConfig.BUILD_TYPE.toLowerCase() == "debug")) {
            versionApp.text = "Copyright @ tradehouse.example\nVersion 3.1 (Develop Version)"
        } else {
            versionApp.text = "Copyright @ tradehouse.example\nVersion " + Util.APP_VERSION + " (60)"
        }
        checkCurrentAppVersion()
    }

    /**
     * Not cancelable by back press or outside touch, so the user cannot dismiss it while a login
     * request is pending.
     */
    fun initLoadingDialog(): ProgressDialog {
        val dialog = ProgressDialog(this, R.style.MyDialogTheme)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return dialog
    }

    override fun bindView() {

    }

    override fun initialize() {

    }

    override fun openRegisterPage() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(""))
        startActivity(browserIntent)
    }

    override fun openForgetPage() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(""))
        startActivity(browserIntent)
    }

    /**
     * Returns nothing; the result comes back asynchronously as a MessageLoginUpdate handled in
     * onEventMainThread.
     */
    override fun callLogin(username: String, password: String) {
        loadingDialog.show()

        stockRadarsAPI.loginWithUsernamePassword(username, password, "SCBS")
    }

    override fun callLoginWithSSO(ssoCode: String) {
        loadingDialog.show()
        stockRadarsAPI.loginWithSSO(ssoCode)
    }

    /**
     * Called after a "Success" reason. It requests favourites, sets the realtime flag and an empty
     * purchase list, and opens the socket only when the user model's flag reads "realtime" or
     * "ais".
     */
    override fun openMainActivity() {
        stockRadarsAPI.requestFavoriteList()

        stockRadarsAPI.setUserRealTime("realtime")

        var purchaseItem = ArrayList<Int>()
        stockRadarsAPI.setPurchasedItem(purchaseItem)

        val userRealtime = stockRadarsAPI.getUserModel().isRealtimeUser

        if (userRealtime == "realtime" || userRealtime == "ais") {
            stockRadarsAPI.connectSocket()
        }
        // Handler() binds to the calling thread's looper, here the main thread, since this path
        // starts in onEventMainThread. After 500 ms it dismisses the spinner and starts
        // MainActivity. A failed dismiss is only logged, so navigation still happens.
        val handler = android.os.Handler()
        handler.postDelayed({
            try {
                loadingDialog.dismiss()
            } catch (e: Exception) {
                Timber.e(e.localizedMessage)
            }

            startActivity(Intent(this@ScbsLoginMvpActivity, MainActivity::class.java))
        }, 500)


    }

    /**
     * Dismisses the spinner first so it does not stay up behind the message.
     */
    override fun showErrorDialog(text: String) {
        loadingDialog.dismiss()
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.ERROR_TITLE)
                .iconRes(R.drawable.ic_launcher)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .customView(R.layout.dialog_layout, false)
                .positiveText(R.string.OK_BUTTON)
                .positiveColorRes(R.color.white)
                .onPositive { dialog, which -> dialog.dismiss() }
                .show()
        // customView is non-null because the builder was given a layout. The text is written into
        // that layout's TextView after show().
        val dialogLayout = dialog.customView!!
        val dialogTextView = dialogLayout.findViewById(R.id.dialog_content_msg) as TypefaceTextView
        dialogTextView.text = text
    }

    /**
     * Used when the reason mentions updating. The positive button opens the store page and the
     * negative button just closes the dialog.
     */
    override fun showUpdateVersion(text: String) {
        loadingDialog.dismiss()
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .iconRes(R.drawable.ic_launcher)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .customView(R.layout.dialog_layout, false)
                .positiveText(R.string.Call_UPDATE)
                .positiveColorRes(R.color.white)
                .onPositive { dialog, which ->
                    var browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ai.market_anyware.scbs"))
                    startActivity(browserIntent)
                }
                .negativeText(R.string.CANCEL_BUTTON)
                .negativeColorRes(R.color.white)
                .onNegative { dialog, which ->
                }
                .show()
        val dialogLayout = dialog.customView!!
        val dialogTextView = dialogLayout.findViewById(R.id.dialog_content_msg) as TypefaceTextView
        dialogTextView.text = text
    }

    /**
     * Dispatches by comparing the clicked view with the synthetic view references.
     */
    override fun onClick(v: View?) {
        if (v == next_button) {
            openSSOWebview()
        } else if (v == create_button) {
            openBrowser("https://play.google.com/store/apps/details?id=com.scbs.letsinvest")
        } else if (v == term_button) {
            openDisclaimer()
        }
    }

    private fun openDisclaimer() {
        var intent = Intent()
        intent.setClass(this, DisclamierActivity::class.java)
        intent.putExtra("TITLE", "Term of use")
        startActivity(intent)
    }

    private fun openBrowser(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        startActivity(browserIntent)
    }

    override fun onBackPressed() {
        // Sends a local "FINISH" broadcast through the application context before normal back
        // handling, for any registered receiver to act on.
        LocalBroadcastManager.getInstance(Contextor.getInstance().context).sendBroadcast(Intent("FINISH"))
        super.onBackPressed()
    }

    private fun openSSOWebview() {
        val loginIntent: Intent = Intent(this, SSOActivity::class.java)
        startActivityForResult(loginIntent, SSO_REQUEST);
    }

    /**
     * Only SSO replies are handled here. A reply with RESULT_OK must carry a "UID" extra, because
     * both data and the extra are asserted non-null. Any other result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode === SSO_REQUEST) {
            if (resultCode === RESULT_OK) {
                var uid = data!!.getStringExtra("UID")
                Timber.d("UID received")
                presenter.onSettradeCallback(uid!!)
                // Set after the presenter call, which has already issued the login request.
                stockRadarsAPI.getUserModel().brokerName = "SCBs"
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onResume() {
        super.onResume()
        mBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted
     * MessageLoginUpdate; the reason string goes to the presenter to classify.
     */
    fun onEventMainThread(messageLoginUpdate: MessageLoginUpdate) {
        presenter.onLoginCallback(messageLoginUpdate.reason)
    }

    fun checkCurrentAppVersion() {
        val siren = Siren.getInstance(Contextor.getInstance().context)

        // Alert type per changed version part: a major bump forces the update, a minor bump offers
        // it, a patch bump allows skipping, and a revision change shows nothing.
        siren.setMajorUpdateAlertType(SirenAlertType.FORCE)
        siren.setMinorUpdateAlertType(SirenAlertType.OPTION)
        siren.setPatchUpdateAlertType(SirenAlertType.SKIP)
        siren.setRevisionUpdateAlertType(SirenAlertType.NONE)

        // Call check version
        siren.checkVersion(this, SirenVersionCheckType.IMMEDIATELY, SIREN_JSON_URL)
    }

    /**
     * Both state overrides only delegate to super.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }


}
