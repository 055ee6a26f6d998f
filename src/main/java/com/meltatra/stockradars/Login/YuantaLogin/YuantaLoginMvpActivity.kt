/*
 * Runs the login screen: user clicks go to the presenter, and the presenter calls back into this
 * activity's View methods to act on them. A login request is sent through the shared
 * StockRadarsAPI and returns nothing directly. Its result comes back later as a MessageLoginUpdate
 * on the EventBus, and the presenter's onLoginCallback turns that into opening MainActivity, an
 * update prompt or an error dialog. The "STOCKRADARS" preferences file is the state that
 * loadUserProfile and openMainActivity share: the remembered username is read when the screen
 * opens and written again after a successful login.
 */
package com.meltatra.stockradars.Login.YuantaLogin

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.afollestad.materialdialogs.MaterialDialog
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Login.GloblexLogin.DisclaimerWebViewActivity
import com.meltatra.stockradars.MainActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.TypefaceTextView

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_login_yuanta_mvp.*

import timber.log.Timber

class YuantaLoginMvpActivity : BaseMvpActivity<YuantaLoginMvpActivityInterface.Presenter>(), YuantaLoginMvpActivityInterface.View, View.OnClickListener {

    /**
     * Created in setupView; callLogin shows it, and the success, error and update paths dismiss
     * it, so reading it before setupView has run throws UninitializedPropertyAccessException.
     */
    lateinit var loadingDialog: ProgressDialog

    private lateinit var stockRadarsAPI: StockRadarsAPI
    /**
     * The default bus is the one the login result is posted on; onEventMainThread below is its
     * receiver.
     */
    private val mBus: EventBus = EventBus.getDefault()

    override fun getLayoutView(): Int {
        return R.layout.activity_login_yuanta_mvp
    }

    override fun initialize() {
    }

    override fun bindView() {
    }

    override fun setupInstance() {
        // Login calls on this instance return no result; the outcome arrives later as a
        // MessageLoginUpdate.
        stockRadarsAPI = StockRadarsAPI.INSTANCE

        // Registration lasts for the whole life of the screen, so a login result posted while
        // the screen is paused is still delivered here.
        mBus.register(this)
    }

    override fun setupView() {
        loadingDialog = initLoadingDialog()
        disclaimerdesc.movementMethod = ScrollingMovementMethod()
        // fromHtml turns the <u> tag into an underline span on the word.
        disclaimerdesc.text = Html.fromHtml("By continuing, you are agree to our <u>Disclaimer</u>")

        // The whole text view is the click target, not just the underlined word.
        disclaimerdesc.setOnClickListener({
            val disclaimerIntent = Intent(this, DisclaimerWebViewActivity::class.java)
            disclaimerIntent.putExtra("classFrom", YuantaLoginMvpActivity::class.java.toString())
            startActivity(disclaimerIntent)
        })

        next_button.setOnClickListener(this)
        register.setOnClickListener(this)
        forgotBtn.setOnClickListener(this)

        // Lower-casing the build type lets "Debug" and "DEBUG" match as well.
        if (BuildConfig.BUILD_TYPE.toLowerCase() == "debug")
            versionApp.text = "Version 3.1 (Develop Version)"
        else
            versionApp.text = "Version 3.1 (60)"

        loadUserProfile()
    }

    override fun onClick(v: View?) {
        // Branches compare view identity; clicks from any other view fall through and do nothing.
        when (v) {
            next_button -> {
                // Raw field text is passed on; the presenter does the blank check before any login
                // is sent.
                getPresenter().onLoginButtonClick(input_username.text.toString(), input_password.text.toString())
            }
            forgotBtn -> {
                getPresenter().onForgetButtonClick()
            }
            register -> {
                getPresenter().onRegisterButtonClick()
            }
        }
    }

    fun initLoadingDialog(): ProgressDialog {
        val dialogLoading = ProgressDialog(this, R.style.MyDialogTheme)
        // With both cancel paths off, the user cannot close the spinner, so only code dismisses it
        // while a request is pending.
        dialogLoading.setCancelable(false)
        dialogLoading.setCanceledOnTouchOutside(false)
        dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        return dialogLoading
    }

    private fun loadUserProfile() {
        val sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE)
        val user = sharedPreferences.getString("USER", "")
        val remember = sharedPreferences.getBoolean("REMEMBER", false)
        // When REMEMBER is false, the username field stays empty and the checkbox keeps its layout
        // default.
        if (remember) {
            input_username.setText(user)
            checkBox.isChecked = remember
        }
        // Any stored token is cleared whenever the login screen opens
        val editor = sharedPreferences.edit()
        editor.putString("USER_TOKEN", "")
        editor.apply()
    }

    override fun createPresenter(): YuantaLoginMvpActivityInterface.Presenter {
        return YuantaLoginMvpActivityPresenter.create()
    }

    override fun openRegisterPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("")
        startActivity(intent)
    }

    override fun openForgetPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("")
        startActivity(intent)
    }

    /**
     * Reached only after the presenter has rejected blank input. The dialog stays up until the bus
     * result leads to a dismiss.
     */
    override fun callLogin(username: String, password: String) {
        loadingDialog.show()

        stockRadarsAPI.loginWithUsernamePassword(username, password, "yuanta")
    }

    override fun openMainActivity() {
        // Uses the same file as loadUserProfile, so REMEMBER and USER written here decide what the
        // next visit pre-fills.
        val editor = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit()

        editor.putString("USER", input_username.text.toString())
        // The token is read from the API's user model, which the completed login is expected to
        // have filled.
        editor.putString("USER_TOKEN", stockRadarsAPI.getUserModel().token)
        editor.putString("USER_NAME", input_username.text.toString())
        editor.putBoolean("REMEMBER", checkBox.isChecked)

        editor.apply()

        stockRadarsAPI.setUserRealTime("realtime")
        stockRadarsAPI.setPurchasedItem(ArrayList())
        // The socket connects only when the user model reports "realtime" or "ais"; any other
        // value skips it.
        if (stockRadarsAPI.getUserModel().isRealtimeUser == "realtime" || stockRadarsAPI.getUserModel().isRealtimeUser == "ais") {
            stockRadarsAPI.connectSocket()
        }

        // The dialog is dismissed and MainActivity started after 500 ms. A dismiss failure is only
        // logged, and navigation still happens. This activity is not finished here.
        Handler().postDelayed({
            try {
                loadingDialog.dismiss()
            } catch (e: Exception) {
                Timber.e(e.localizedMessage)
            }
            startActivity(Intent(this, MainActivity::class.java))
        }, 500)
    }

    override fun showErrorDialog(text: String) {
        // The spinner is dismissed first so it does not stay on screen behind the error dialog.
        loadingDialog.dismiss()
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.ERROR_TITLE)
                .iconRes(R.drawable.ic_launcher)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .customView(R.layout.dialog_layout, false)
                .positiveText(R.string.OK_BUTTON)
                .positiveColorRes(R.color.white)
                .onPositive({ dialog, _ -> dialog.dismiss() })
                .show()
        // The message goes into the custom layout's text view after show(); the !! depends on
        // customView having been set in the builder above.
        val positiveAction = dialog.customView!!.findViewById(R.id.dialog_content_msg) as TypefaceTextView
        positiveAction.text = text
    }

    /**
     * Used when the login reason asks for an update. The positive button opens the store listing
     * and the negative button only closes the dialog.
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
                .onPositive({ _, _ ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.ai.market_anyware.scbs")
                    startActivity(intent)
                })
                .negativeText(R.string.CANCEL_BUTTON)
                .negativeColorRes(R.color.white)
                .onNegative({ _, _ -> })
                .show()
        val positiveAction = dialog.customView!!.findViewById(R.id.dialog_content_msg) as TypefaceTextView
        positiveAction.text = text
    }

    override fun onBackPressed() {
        // A local "FINISH" broadcast goes to any receiver registered for it before the default
        // back handling runs.
        LocalBroadcastManager.getInstance(Contextor.getInstance().context).sendBroadcast(Intent("FINISH"))
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Pairs with the register call in setupInstance; without it the default bus would keep
        // delivering to this destroyed activity.
        mBus.unregister(this)

        super.onDestroy()
    }

    /**
     * Under the EventBus naming convention, onEventMainThread runs on the UI thread, so the
     * presenter's callback can work with views directly.
     */
    fun onEventMainThread(messageLoginUpdate: MessageLoginUpdate) {
        getPresenter().onLoginCallback(messageLoginUpdate.reason)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }
}
