/*
 * Runs the login screen. The user picks a broker from a horizontally snapping list and signs in
 * with a username and password, or signs in through Facebook or LINE. Clicks and scroll changes go
 * to a presenter, and the presenter drives this screen back through the View interface methods.
 * Login results arrive as EventBus events while the activity is resumed. A first success saves
 * credentials and asks for favorites and the user type; that reply either opens MainActivity
 * straight away or connects a socket, and a second event then opens MainActivity. createPresenter
 * must run before setupInstance, because only createPresenter assigns stockRadarsAPI.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.auth.LineLoginApi
import com.meltatra.stockradars.BaseClass.BaseMvpActivity
import com.meltatra.stockradars.Login.GloblexLogin.DisclaimerWebViewActivity
import com.meltatra.stockradars.Login.Register.BrokerListAdapter
import com.meltatra.stockradars.Login.Register.BrokerRegisterActivity
import com.meltatra.stockradars.Login.SelectCountry.SelectCountryActivity
import com.meltatra.stockradars.MainActivity
import com.meltatra.stockradars.Model.BrokerDetail
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginRealtimeUpdate
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel
import com.meltatra.stockradars.Tutorial.TutorialActivity
import com.meltatra.stockradars.View.ErrorDialog
import com.meltatra.stockradars.View.SnapOnScrollListener
import com.squareup.picasso.Picasso

import de.greenrobot.event.EventBus

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_api_login.*

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class StockRadarsApiMvpActivity : BaseMvpActivity<StockRadarsApiMvpActivityInterface.Presenter>(), StockRadarsApiMvpActivityInterface.View, BrokerListAdapter.BrokerListInterface, View.OnClickListener {
    lateinit var request: GraphRequest
    lateinit var callbackManager: CallbackManager
    lateinit var adapter: BrokerListAdapter
    lateinit var loadingDialog: ProgressDialog
    /**
     * Holds the gender code that updateUI derives from the Facebook profile: "0", "1" or "2".
     */
    var sex = ""

    /**
     * Set once a Facebook or LINE login is started; saveUserdata checks them before it sends a
     * profile update after a social login.
     */
    internal var isFacebook = false
    internal var isLine = false

    /**
     * A non-empty ID decides which username and login type saveUserdata stores. fbId is checked
     * before mLineId, and an empty value falls through to the email branch.
     */
    private var fbId = ""
    private var mLineId = ""
    private var mLineImage = ""
    /**
     * Name parts sent in the profile update. They start as two empty strings, and the update is
     * sent only when exactly two parts exist and a social login is active.
     */
    private var firstAndLast = arrayOf("", "")

    lateinit var stockRadarsAPI: StockRadarsAPI
    lateinit var requestModel: StockRadarsRequestModel

    /**
     * Captured from the input field of the forgot-password dialog when that dialog is built, and
     * read by its positive-button handler.
     */
    private var forgetPasswordInput: EditText? = null

    /**
     * A single failure dialog that is built on the first invalidPassword call and reused
     * afterwards with new content.
     */
    var dialogFail: MaterialDialog? = null

    /**
     * The session stays null until the Custom Tabs service connects; both Custom Tab launches pass
     * whatever value it holds at that moment.
     */
    private var customTabsConnection: CustomTabsServiceConnection? = null
    private var customTabsSession: CustomTabsSession? = null

    /**
     * Filled from the launching intent's extras and forwarded to MainActivity. Both are cleared
     * after a "web" deeplink opens in a Custom Tab.
     */
    private var deeplinkSymbol: String = ""
    private var deeplinkOperation: String = ""

    /**
     * Request codes that select a branch in onActivityResult. Any other code is forwarded to the
     * Facebook callbackManager.
     */
    private val TAG_RESULT = 1234
    private val CODE_REGISTER = 888
    private val CODE_LINE_LOGIN = 123

    /**
     * Registered in onResume and unregistered in onPause, so the onEventMainThread handlers only
     * receive events while this screen is in the foreground.
     */
    private val mBus = EventBus.getDefault()

    override fun createPresenter(): StockRadarsApiMvpActivityInterface.Presenter {
        // Besides building the presenter, this assigns the shared API instance that setupInstance
        // and every later method depend on.
        stockRadarsAPI = StockRadarsAPI.INSTANCE
        return StockRadarsApiMvpActivityPresenter.create(stockRadarsAPI)
    }

    override fun getLayoutView() = R.layout.activity_api_login

    override fun initialize() {

    }

    override fun setupInstance() {
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this)
        // Routes replies from requestModel calls (user type, password reset) into
        // mRequestCallBack.
        requestModel.onRequestCallBack = mRequestCallBack
        // Must exist before setupView registers the Facebook button callback, and before
        // onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create()

        // A missing extras bundle or missing key becomes an empty string, so later comparisons
        // such as deeplinkOperation == "web" never see null.
        deeplinkSymbol = intent.extras?.getString("Quote") ?: ""
        deeplinkOperation = intent.extras?.getString("OPERATION") ?: ""
    }

    override fun bindView() {

    }

    override fun setupView() {
        // The presenter answers through showDebugOrProduction to set the version label.
        presenter.checkDebugOrProduction()
        // Binding starts early so that a session is more likely to be ready by the time a URL is
        // opened.
        connectCustomTabsService()

        adapter = BrokerListAdapter(this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_broker.layoutManager = layoutManager
        rv_broker.setHasFixedSize(true)
        rv_broker.adapter = adapter

        // PagerSnapHelper settles the list on one broker at a time, and SnapOnScrollListener
        // passes the snapped position to presenter.onBrokerChange.
        var helper: SnapHelper = PagerSnapHelper()
        helper.attachToRecyclerView(rv_broker)
        rv_broker.addOnScrollListener(SnapOnScrollListener(helper, SnapOnScrollListener.NOTIFY_ON_SCROLL
        ) {
            presenter.onBrokerChange(it)
        })

        val fontEng = Typeface.createFromAsset(assets, getString(R.string.font_eng2))
        edtEmail.typeface = fontEng
        edtPassword.typeface = fontEng
        email_layout.setTypeface(fontEng)
        password_layout.setTypeface(fontEng)

        btn_download.setOnClickListener(this)
        btnEmailLogin.setOnClickListener(this)
        txt_line_login.setOnClickListener(this)
        btnJoinNow.setOnClickListener(this)
        txtForgotPassword.setOnClickListener(this)
        imageCountryFlag.setOnClickListener(this)
        txtDisclaimer.setOnClickListener(this)

        // If creating the dialog throws, loadingDialog stays uninitialized; showLoading and
        // invalidPassword wrap their access to it in try blocks.
        try {
            loadingDialog = initLoadingDialog()
        } catch (ignore: Exception) {
        }

        // Only the email read permission is requested; on success the profile is fetched
        // separately with the returned access token.
        fb_login.setReadPermissions(Arrays.asList("email"))
        fb_login.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                requestFacebookProfile(loginResult.accessToken)
            }

            override fun onCancel() {
                Timber.d("Login attempt canceled.")
            }

            override fun onError(e: FacebookException) {
                invalidPassword("Please contract support.\nonError" + e.localizedMessage)
            }
        })

        // Started only after the adapter is assigned, because setBrokerListAdapter writes into
        // that adapter.
        presenter.callBrokerList()
    }

    /**
     * Posted to the decor view so it runs on the UI thread after the current work finishes. While
     * the "firstrun" preference is true (its default), it opens TutorialActivity; this method
     * never writes that flag. Otherwise, an OPERATION of "web" opens the Quote value as a URL in a
     * Custom Tab and clears both deeplink fields, so MainActivity does not receive them later.
     */
    private fun firstTimeLuanch() {
        val view: View = getWindow().getDecorView()
        view.post(object : Runnable {
            override fun run() {
                val prefs = getSharedPreferences("com.meltatra.stockradars", MODE_PRIVATE)
                val isFirstRun = prefs.getBoolean("firstrun", true)
                if (isFirstRun) {
                    val intent = Intent(this@StockRadarsApiMvpActivity, TutorialActivity::class.java)
                    startActivity(intent)
                } else {
                    // check if intent from Browser()
                    if (deeplinkOperation == "web") {
                        val customTabsIntent = CustomTabsIntent.Builder(customTabsSession).build()
                        customTabsIntent.launchUrl(this@StockRadarsApiMvpActivity, Uri.parse(deeplinkSymbol))
                        deeplinkSymbol = ""
                        deeplinkOperation = ""
                    }
                }
            }
        })
    }

    /**
     * Sends an asynchronous Graph "me" request for id, name, email and gender. A null data object
     * is ignored, and exceptions while reading it are shown through invalidPassword.
     */
    private fun requestFacebookProfile(accessToken: AccessToken) {

        request = GraphRequest.newMeRequest(accessToken) { data: JSONObject?, _: GraphResponse? ->
            if (data != null) {
                try {
                    // getStringFromJson returns "" for a missing key, so an absent email or gender
                    // does not abort the login.
                    val id = getStringFromJson(data, "id")
                    val email = getStringFromJson(data, "email")
                    val name = getStringFromJson(data, "name")
                    val gender = getStringFromJson(data, "gender")
                    updateUI(id, email, name, gender)
                }
                catch (ex: Exception) {
                    invalidPassword("Please contract support.\nException " + ex.localizedMessage)
                }
            }
        }
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,gender")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * JSONObject.getString throws JSONException for a missing key; this turns that case into an
     * empty string.
     */
    private fun getStringFromJson(data: JSONObject, keyStr: String): String {
        return try {
            data.getString(keyStr)
        } catch (e: JSONException) {
            ""
        }
    }

    // parse FB data from callback
    private fun updateUI(fb_id: String, email: String, name: String, gender: String) {
        sex = ""

        // Any value other than "male" or "female", including the "" given for a missing gender,
        // maps to "2".
        val s = when (gender) {
            "male" -> "0"
            "female" -> "1"
            else -> "2"
        }
        sex = s

        try {
            stockRadarsAPI.userModel.sex = sex
        } catch (ignore: Exception) {
        }
        try {
            stockRadarsAPI.userModel.email = email
        } catch (e: Exception) {
            stockRadarsAPI.userModel.email = ""
        }
        // Splits the name on runs of whitespace and drops only trailing empty parts. "Ann Lee"
        // gives firstName Ann and lastName Lee. "Mary Ann Smith" gives Mary and Ann, and Smith is
        // not stored. A single word such as "Cher" gives size 1, so the whole name becomes
        // firstName.
        firstAndLast = name.split(Regex("\\s+")).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (firstAndLast.size >= 2) {
            stockRadarsAPI.userModel.firstName = firstAndLast[0]
            stockRadarsAPI.userModel.lastName = firstAndLast[1]
        } else {
            stockRadarsAPI.userModel.firstName = name
            stockRadarsAPI.userModel.lastName = ""
        }

        // An empty id skips the login. isFacebook and fbId are set before loginWithFB, so they are
        // in place when the MessageLoginUpdate event reaches saveUserdata.
        if (fb_id.isNotEmpty()) {
            isFacebook = true
            fbId = fb_id
            stockRadarsAPI.loginWithFB(fb_id)
        }
    }

    override fun showDebugOrProduction(isDebug: Boolean) {
        if (isDebug) {
            txtVersion.text = "Version 3.1 (Develop Version)"
        } else {
            txtVersion.text = "Version 3.1 (60)"
        }
    }

    override fun getBrokerListFromAsset(): String {
        // use closes the reader after the whole asset has been read into one string.
        return assets.open("json/brokers.json").bufferedReader().use {
            it.readText()
        }
    }

    override fun setBrokerListAdapter(brokerlist: List<BrokerDetail>) {
        adapter.setBrokerList(brokerlist)
    }

    override fun setUsernameHint(hint: String) {
        email_layout.hint = hint
    }

    override fun setUsernameVisible(isVisible: Boolean) {
        email_layout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setPasswordVisible(isVisible: Boolean) {
        password_layout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setAnotherApiVisible(isVisible: Boolean) {
        // Unlike the setters that use GONE, INVISIBLE keeps the view's space in the layout, so the
        // surrounding controls do not shift.
        layoutAnotherAPI.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setCountryFlagVisible(isVisible: Boolean) {
        imageCountryFlag.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setCheckboxRememberVisible(isVisible: Boolean) {
        radio_remember_me.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setForgotPasswordVisible(isVisible: Boolean) {
        txtForgotPassword.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setEmailBtnVisible(isVisible: Boolean) {
        btnEmailLogin.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setDownloadBtnVisible(isVisible: Boolean) {
        btn_download.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setSignupBtnVisible(isVisible: Boolean) {
        btnJoinNow.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun changeWordingSignUp(textId: Int) {
        btnJoinNow.text = getString(textId)
    }

    override fun setBrokerName(broker: String) {
        // These setters write into the shared userModel. saveUserdata later reads lastedBrokerName
        // to decide autoLogin, and initailBroker reads brokerIndex.
        stockRadarsAPI.userModel.brokerName = broker
    }

    override fun setLastedBrokerName(broker: String) {
        stockRadarsAPI.userModel.lastedBrokerName = broker
    }

    override fun setBrokerIndex(index: Int) {
        stockRadarsAPI.userModel.brokerIndex = index
    }

    /**
     * Taps do nothing here; broker changes reach the presenter only through the snap scroll
     * listener set up in setupView.
     */
    override fun brokerPressed(position: Int) {
    }

    /**
     * First-stage login result. On success it saves credentials and starts the follow-up requests;
     * on failure the reason goes through checkResponse into the failure dialog.
     */
    fun onEventMainThread(messageLoginUpdate: MessageLoginUpdate) {
        loadingDialog.dismiss()
        if (messageLoginUpdate.status) {
            saveUserdata()
        } else {
            invalidPassword(messageLoginUpdate.reason)
        }
    }

    /**
     * Result of the socket connection started in mRequestCallBack. Only success opens
     * MainActivity.
     */
    fun onEventMainThread(messageLoginRealtimeUpdate: MessageLoginRealtimeUpdate) {
        loadingDialog.dismiss()
        if (messageLoginRealtimeUpdate.status) {
            startMainActivity()
        } else {
            invalidRealtimeServer()
        }
    }

    /**
     * Handles replies from requestModel. While the activity is not finishing, a failed reply shows
     * ErrorDialog and stops here; while it is finishing, a failed reply goes on to the method-name
     * checks. For "requestUserType", the payload is cast to a list of ints and passed to
     * setPurchasedItem. If isRealtimeUser is then none of "realtime", "ais" or "delay",
     * MainActivity opens at once; otherwise the socket connects and the MessageLoginRealtimeUpdate
     * handler finishes the flow.
     */
    private val mRequestCallBack = object : OnRequestCallBack {
        override fun onRequestCallBack(requestMethodName: String?, status: Boolean, reason: String?, any: Any?) {
            if (!isFinishing) {
                if (!status) {
                    ErrorDialog.showDialog(this@StockRadarsApiMvpActivity, getString(R.string.ERROR_TITLE), reason)
                    return
                }
            }
            if (requestMethodName == "requestUserType") {
                try {
                    val userType = any as ArrayList<Int>
                    stockRadarsAPI.setPurchasedItem(userType)
                    // delay, realtime, or ais
                    if (stockRadarsAPI.userModel.isRealtimeUser != "realtime" && stockRadarsAPI.userModel.isRealtimeUser != "ais" && stockRadarsAPI.userModel.isRealtimeUser != "delay") startMainActivity() else stockRadarsAPI.connectSocket()
                } catch (ex: Exception) {
                }
            } else if (requestMethodName == "requestFotgotPassword") {
                // A successful reset request reuses the failure dialog to show the confirmation
                // text.
                invalidPassword(getString(R.string.FORGET_PASSWORD_RESPONSE))

            }
        }
    }

    private fun invalidRealtimeServer() {
        invalidPassword(getString(R.string.login_invalidrealtime))
    }

    /**
     * Stores the login type and the current time as text. getLastTimeLogin parses that text with
     * the same pattern and Locale.ENGLISH, so the two patterns must stay identical.
     */
    private fun saveLastLoginType(type: String) {
        val editor = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit()
        editor.putString("LAST_LOGIN_TYPE", type)
        val sdFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
        val timeStamp = Calendar.getInstance()
        editor.putString("LAST_LOGIN_TIME", sdFormat.format(timeStamp.time))
        editor.apply()
    }

    /**
     * Chooses the stored username in this order: Facebook ID, then LINE ID, then the typed email.
     * autoLogin is true only when lastedBrokerName is exactly "StockRadars". For any other broker
     * the last login type is overwritten with "", which makes getLastTimeLogin show an empty label
     * on later resumes.
     */
    override fun saveUserdata() {
        val editor = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit()
        editor.putString("USER_ID", stockRadarsAPI.userModel.user_id)
        editor.putString("USER_TOKEN", stockRadarsAPI.userModel.token)
        editor.putString("USER_TYPE", stockRadarsAPI.userModel.loginType.toString())
        if (fbId != "") {
            try {
                editor.putString("USER_NAME", fbId)
                stockRadarsAPI.userModel.username = fbId
                saveLastLoginType("Facebook")
            } catch (ignore: Exception) {
            }

        } else if (mLineId != "") {
            try {
                editor.putString("USER_NAME", mLineId)
                editor.putString("LINE_IMAGE", mLineImage)
                stockRadarsAPI.userModel.username = mLineId
                saveLastLoginType("Line")
            } catch (ignore: Exception) {
            }

        } else {
            editor.putString("USER_NAME", edtEmail.text.toString())
            stockRadarsAPI.userModel.username = (edtEmail.text.toString())
            saveLastLoginType("Email")
        }

        if (stockRadarsAPI.userModel.lastedBrokerName == "StockRadars") {
            editor.putBoolean("autoLogin", true)
        } else {
            editor.putBoolean("autoLogin", false)
            saveLastLoginType("")
        }
        editor.apply()
        // The requestUserType reply continues the login in mRequestCallBack.
        requestModel.requestFavoriteList()
        requestModel.requestUserType()
        // A LINE login sets firstAndLast to the display name plus "", so it always meets the
        // size-2 test and sends an empty last name.
        if (firstAndLast.size == 2 && (isFacebook || isLine)) {
            requestModel.requestUpdateUserProfileCompleted(firstAndLast[0], firstAndLast[1], "", 2, "")
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any Facebook session each time the screen resumes, so the Facebook button starts
        // a fresh login.
        LoginManager.getInstance().logOut()
        mBus.register(this)
        // Refreshes the last-login label from preferences on every resume.
        getLastTimeLogin()
    }

    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
        // The presenter is told to unregister whenever the screen pauses.
        presenter.unRegister()
    }

    /**
     * LINE login is started directly here; every other button is handed to the presenter.
     */
    override fun onClick(view: View?) {
        when (view) {
            btn_download -> {
                presenter.onDownloadClick()
            }
            btnEmailLogin -> {
                presenter.onEmailLoginClick()
            }
            txt_line_login -> {
                val loginIntent = LineLoginApi.getLoginIntent(this, "YOUR_LINE_CHANNEL_ID")
                // The LINE result comes back to onActivityResult under CODE_LINE_LOGIN.
                startActivityForResult(loginIntent, CODE_LINE_LOGIN)
            }
            btnJoinNow -> {
                presenter.onRegisterClick()
            }
            txtForgotPassword -> {
                presenter.onForgotClick()
            }
            imageCountryFlag -> {
                presenter.onFlagClick()
            }
            txtDisclaimer -> {
                presenter.onDisclaimerClick()
            }
        }
    }

    /**
     * Save InstanceState
     */

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * The result comes back under CODE_REGISTER. On RESULT_OK, the username and password stored in
     * userModel are filled in and an email login is triggered.
     */
    override fun openRegisterActivity(from: String) {
        val myIntent = Intent()
        myIntent.putExtra("REGISTER_FROM", from)
        myIntent.setClass(this@StockRadarsApiMvpActivity, BrokerRegisterActivity::class.java)
        startActivityForResult(myIntent, CODE_REGISTER)
    }

    override fun openAppStore(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun initLoadingDialog(): ProgressDialog {
        // The dialog cannot be cancelled by the user; it closes only through the event handlers or
        // invalidPassword.
        val dialog = ProgressDialog(this, R.style.MyDialogTheme)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return dialog
    }

    /**
     * Closes the loading spinner, if one exists, and shows the mapped message. The one dialog is
     * reused: it is built on the first call, later calls only replace its content, and show is
     * skipped while it is already visible.
     */
    override fun invalidPassword(reason: String) {
        try {
            loadingDialog.dismiss()
        } catch (ignore: Exception) {
        }

        if (dialogFail == null) {
            dialogFail = MaterialDialog.Builder(this)
                    .title(R.string.app_name)
                    .content(checkResponse(reason))
                    .iconRes(R.drawable.ic_launcher)
                    .contentGravity(GravityEnum.CENTER)
                    .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                    .onPositive { dialog, _ -> dialog.dismiss() }
                    .positiveText(R.string.OK_BUTTON)
                    .build()
            // getContentView may return null, so the text size is set only when a content view
            // exists.
            dialogFail!!.getContentView()?.setTextSize(14f) // set Font size
        } else {
            dialogFail!!.setContent(checkResponse(reason)) // set Dialog message
        }
        if (!dialogFail!!.isShowing) {
            dialogFail!!.show()
        }
    }

    override fun getUsername(): String {
        return edtEmail.text.toString()
    }

    override fun getPassword(): String {
        return edtPassword.text.toString()
    }

    /**
     * Maps known server messages, by exact match, to localized strings. Only the "Please update
     * version" check is a substring match. Any other text is returned unchanged. For example,
     * "Access is Disable" becomes ACCESS_IS_DISABLE, and "Email already exist" shares the
     * invalid-credentials text.
     */
    fun checkResponse(message: String): String {
        var responseStr: String
        if (message == "Invalid Login or Password !!" || message == "Invalid username or password" || message == "The user name or password is incorrect." || message == "Email already exist") {
            responseStr = getString(R.string.INVALID_USERNAME_PASSWORD)

        } else if (message == "No Permission!!" || message == "Access is Disable") {
            responseStr = getString(R.string.ACCESS_IS_DISABLE)

        } else if (message == "Invalid username") {
            responseStr = getString(R.string.INVALID_USERNAME)

        } else if (message == "username already exists") {
            responseStr = getString(R.string.USERNAME_ALREADY)

        } else if (message == "account expired") {
            responseStr = getString(R.string.ACCOUNT_EXPIRE)

        } else if (message == "Authenticathing...") {
            responseStr = getString(R.string.AUTHENTICATING)

        } else if (message == "Login Complete") {
            responseStr = getString(R.string.LOGIN_COMPLETE)

        } else if (message == "Creating your account...") {
            responseStr = getString(R.string.CREATING_YOUR_ACCOUNT)

        } else if (message.contains("Please update version")) {
            responseStr = getString(R.string.UPDATE_VERSION)

        } else {
            responseStr = message
        }
        return responseStr
    }

    override fun getStringResource(resId: Int): String {
        return getString(resId)
    }

    override fun callLoginService(user: String, pass: String, broker: String) {
        // The spinner is shown before the login call; it is dismissed by the MessageLoginUpdate
        // handler or by invalidPassword.
        showLoading()
        val editor = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit()
        // Saves the email field, not the user argument, along with the remember-me state;
        // loadUserConfig reads both back.
        editor.putString("EMAILUSER", edtEmail.text.toString())
        editor.putBoolean("EMAILREMEMBER", radio_remember_me.isChecked)
        editor.apply()
        stockRadarsAPI.loginWithUsernamePassword(user, pass, broker)
    }

    private fun showLoading() {
        try {
            loadingDialog.show()
        } catch (ignore: Exception) {
        }

    }

    /**
     * A profile with a null userId is ignored. A null picture URL throws inside the nested
     * function, and the catch turns it into an empty image string.
     */
    private fun getLineProfile(profile: LineProfile) {
        if (profile.userId != null) {
            fun profileImage(): String = try {
                profile.pictureUrl!!.toString()
            } catch (e: NullPointerException) {
                ""
            }

            firstAndLast = arrayOf(profile.displayName, "")
            mLineImage = profileImage()
            isLine = true
            mLineId = profile.userId
            stockRadarsAPI.loginWithLine(profile.userId)
        }

    }

    /**
     * Only the else branch calls super and forwards to the Facebook callbackManager, so Facebook
     * results must arrive with a request code other than the three handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == CODE_REGISTER -> when {
                resultCode == RESULT_OK -> {
                    // A login is triggered only when both values exist in userModel; a RESULT_OK
                    // without them leaves the form unchanged.
                    if (stockRadarsAPI.userModel.username != null && stockRadarsAPI.userModel.password != null) {
                        edtEmail.setText(stockRadarsAPI.userModel.username)
                        edtPassword.setText(stockRadarsAPI.userModel.password)
                        presenter.onEmailLoginClick()
                    }
                }
                resultCode == RESULT_CANCELED -> //Write your code if there's no result
                    Timber.d("Cancelled")
            }
            requestCode == CODE_LINE_LOGIN -> {
                val result = LineLoginApi.getLoginResultFromIntent(data)
                when (result.responseCode) {
                    LineApiResponseCode.SUCCESS -> {
                        // Login successful
                        Timber.d("SUCCESS")
                        // On SUCCESS the LINE result is expected to carry a profile; the non-null
                        // assertion throws if it does not.
                        getLineProfile(result.lineProfile!!)
                    }
                    LineApiResponseCode.CANCEL ->
                        // Login canceled by user
                        Timber.e("LINE Login Canceled by user!!")

                    else -> {
                        // Login canceled due to other error
                        Timber.e("Login FAILED!")
                        Timber.e(result.errorData.toString())
                    }
                }
            }
            // Both outcomes clear the firstSelectCountry flag. Only RESULT_OK reads the "result"
            // extra and updates the flag image.
            requestCode == TAG_RESULT ->

                when {

                    resultCode == RESULT_OK -> {
                        changeFirstSelectCountry()
                        val myResult = data!!.getStringExtra("result")
                        setFlagImage(myResult)

                    }

                    resultCode == RESULT_CANCELED -> {
                        changeFirstSelectCountry()
                    }

                }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun changeFirstSelectCountry() {
        getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit()
                .putBoolean("firstSelectCountry", false)
                .apply()
    }

    /**
     * Removes the text from " (" onward and upper-cases the rest; for example, "Japan (JP)"
     * becomes "JAPAN". Without " (", indexOf returns -1, substring(-1) throws, and the catch
     * upper-cases the whole string. The removal uses replace, so every occurrence of that tail
     * text is removed.
     */
    private fun setFlagImage(mResult: String) {
        var removedBracket = ""

        try {
            val startIndexBracket = mResult.indexOf(" (")
            val textAfterBracket = mResult.substring(startIndexBracket)
            val strBeforedeletingAfter = mResult.replace(textAfterBracket, "", false)
            removedBracket = strBeforedeletingAfter.toUpperCase()

        } catch (ignore: IndexOutOfBoundsException) {
            // Country_Reterning don't have "("
            removedBracket = mResult.toUpperCase()
        }

        // The image URL is built from imageURL, the fixed "/images/flag/" path and the upper-cased
        // name with ".png" added.
        Picasso.with(this)
                .load(StockRadarsAPI.INSTANCE.imageURL + "/images/flag/" + removedBracket + ".png")
                .into(imageCountryFlag)

        // Check if country is Thailand call setBrokerThailand().

        if (removedBracket != "THAILAND") {
            // Only the exact name "THAILAND" selects the Thailand broker set; every other name
            // selects the national set.
            presenter.setBrokerNational()
        } else {
            presenter.setBrokerThailand()
        }

        // The button wording follows stockRadarsAPI.countryCode, not the name just shown on the
        // flag.
        if (stockRadarsAPI.countryCode == "th") {
            btnEmailLogin.text = getString(R.string.login_button_th)

        } else {
            btnEmailLogin.text = getString(R.string.login_button)
        }
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // Passes the deeplink values, which are empty if a "web" deeplink was already opened here.
        intent.putExtra("Quote", deeplinkSymbol)
        intent.putExtra("OPERATION", deeplinkOperation)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // Finishing removes the login screen, so Back from MainActivity does not return to it.
        this.finish()
    }

    override fun openFlagActivity() {
        val myIntent = Intent(this, SelectCountryActivity::class.java)
        startActivityForResult(myIntent, TAG_RESULT)
    }

    override fun openDisclaimerActivity() {
        val myIntent = Intent(this, DisclaimerWebViewActivity::class.java)
        startActivity(myIntent)
    }

    override fun openForgotPassword() {
        // The input starts with the current email text, and its callback does nothing. The
        // EditText is captured through apply and read when OK is pressed. Input that is empty
        // after trimming control characters and spaces shows the invalid-email alert instead of
        // sending a request; the reply arrives in mRequestCallBack as "requestFotgotPassword".
        MaterialDialog.Builder(this)
                .title(getString(R.string.FORGOT_PASSWORD_BUTTON))
                .content(getString(R.string.PLEASE_ENTER_EMAIL))
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .input(null, edtEmail.text.toString(), MaterialDialog.InputCallback { _, _ -> })
                .positiveText(R.string.OK_BUTTON)
                .onPositive { _, _ ->
                    val username = forgetPasswordInput!!.text.toString()
                    if (username.trim { it <= ' ' }.isNotEmpty()) {
                        requestModel.requestResetPasswordWithEmail(username)
                        return@onPositive
                    }
                    createInvalidEmailDialog()
                }
                .negativeText(R.string.CANCEL_BUTTON)
                .onNegative { dialog, _ -> dialog.dismiss() }
                .build()
                .apply { forgetPasswordInput = inputEditText }
                .show()
    }

    override fun openChromeCustomTab(url: String){

        // Create Custom Tab.

        val customTabs = CustomTabsIntent.Builder(customTabsSession).build()
        customTabs.launchUrl(this@StockRadarsApiMvpActivity, Uri.parse(url))
    }

    private fun createInvalidEmailDialog() {
        try {
            // Exceptions from building or showing the alert are ignored.
            AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.login_invalidemail)
                    .setCancelable(false)
                    .setNegativeButton(R.string.OK_BUTTON, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .setIcon(R.drawable.ic_launcher)
                    .show()
        } catch (ignore: Exception) {
        }

    }

    override fun loadUserConfig() {
        val sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE)
        // The saved email is restored only when remember-me was checked at the last login.
        val username = sharedPreferences.getString("EMAILUSER", "")
        val remember = sharedPreferences.getBoolean("EMAILREMEMBER", false)
        if (remember) {
            edtEmail.setText(username)
            radio_remember_me.isChecked = remember
        }
    }

    /**
     * Shows the label as "via <type>" with a friendly time. It blanks the label when either the
     * type or the time preference is empty, which includes the "" that saveUserdata writes for
     * brokers other than StockRadars.
     */
    private fun getLastTimeLogin() {
        val sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE)
        val type = sharedPreferences.getString("LAST_LOGIN_TYPE", "")
        val time = sharedPreferences.getString("LAST_LOGIN_TIME", "")

        if (type != "" && time != "") {
            val sdFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
            val timeStamp = Calendar.getInstance()
            // parse expects the exact pattern that saveLastLoginType wrote.
            timeStamp.time = sdFormat.parse(time)
            val friendlyTime = Util.getFriendlyTimeWithUTC(timeStamp.time)
            txtLastLogin.text = "Last Login : StockRadars via " + type + " (" + friendlyTime + ")"
        } else {
            txtLastLogin.text = ""
        }
    }

    override fun showLastLogin() {
        txtLastLogin.visibility = View.VISIBLE
    }

    override fun hideLastLogin() {
        txtLastLogin.visibility = View.GONE
    }

    /**
     * Binding completes asynchronously. customTabsSession is set only in
     * onCustomTabsServiceConnected, and disconnection leaves the old session in place.
     */
    fun connectCustomTabsService(){
        // Connect with ChromeTabs service.

        customTabsConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                createCustomTabsSession(client!!)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        // Binds to the service in the package named here; the returned result is not checked.
        CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", customTabsConnection!!)
    }

    fun createCustomTabsSession(client: CustomTabsClient){
        // Create Tabs session.

        customTabsSession = client.newSession(object : CustomTabsCallback() {})
    }

    /**
     * Falls back to "THAILAND" when the stored country name is null or empty, updates the flag and
     * brokers, and then runs the first-launch or deeplink check.
     */
    override fun checkCountry() {
        val countryName = stockRadarsAPI.countryName
        if (countryName != null && countryName != "") {
            setFlagImage(countryName)
        } else {
            setFlagImage("THAILAND")
        }

        firstTimeLuanch()
    }

    override fun initailBroker() {
        val brokerIndex = stockRadarsAPI.userModel.brokerIndex
        // Index 0 needs no scroll because the list already starts at the first broker.
        if (brokerIndex != 0) {
            // scroll to the saved broker once the list is laid out
            Handler().postDelayed({ rv_broker.smoothScrollToPosition(brokerIndex) }, 500L)
        }
    }
}
