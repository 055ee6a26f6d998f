/*
 * Runs a single sign-on step inside a WebView and then hands the user to the main screen or back
 * to the splash screen. onCreate wipes cookies and web state, then loads the URL passed in the
 * "URL" extra; when a navigation carries a non-empty "code" query parameter, that value is passed
 * to StockRadarsAPI.loginWithSSO. The login outcome comes back as a MessageLoginUpdate on the
 * EventBus, which this activity receives only between onResume and onPause. A success reason
 * triggers data requests, socket setup and a switch to MainActivity, and other reasons open a
 * dialog.
 */
package com.meltatra.stockradars.Login.ScbsLogin

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.afollestad.materialdialogs.MaterialDialog
import com.meltatra.stockradars.MainActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.SplashActivity
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.TypefaceTextView

import de.greenrobot.event.EventBus

import im.delight.android.webview.AdvancedWebView

import kotlinx.android.synthetic.main.activity_sso.*

import timber.log.Timber

class SSOFromStreamingActivity : AppCompatActivity(), AdvancedWebView.Listener {

    /**
     * Default EventBus instance; onEventMainThread is only invoked while this activity is
     * registered, so an event posted while it is paused is not delivered here.
     */
    private val mBus = EventBus.getDefault()

    private lateinit var stockRadarsAPI: StockRadarsAPI

    /**
     * Runs after a successful login: requests the stock file and the favourite list, clears
     * purchased items, and closes both SSE sockets while ignoring any exception, so a socket that
     * is not open cannot block the switch.
     */
    private fun openMainActivity() {
        stockRadarsAPI!!.requestAllStockFile()
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false)
        try {
            StockRadarsAPI.INSTANCE.forceCloseSSESocket()
            StockRadarsAPI.INSTANCE.closeSSESocket()
        } catch (e: Exception) {
        }

        stockRadarsAPI!!.requestFavoriteList()
        StockRadarsAPI.INSTANCE.setUserRealTime("realtime")
        stockRadarsAPI!!.setPurchasedItem(ArrayList());

        // A socket is reconnected only for the values "realtime" or "ais"; any other value, or
        // null, skips connectSocket.
        val realtimeType: String? = StockRadarsAPI.INSTANCE.userModel.isRealtimeUser

        if (realtimeType == "realtime" || realtimeType == "ais") {
            StockRadarsAPI.INSTANCE.connectSocket()
        }
        // MainActivity is started 300 ms after this method returns, and this activity then
        // finishes so Back does not come back to the login page.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                this@SSOFromStreamingActivity!!.startActivity(Intent(this@SSOFromStreamingActivity!!, MainActivity::class.java))
                this@SSOFromStreamingActivity!!.finish()
            }
        }, 300)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(findViewById(R.id.toolbar))

        stockRadarsAPI = StockRadarsAPI.INSTANCE

        // A null extra is passed straight to loadUrl at the end of onCreate.
        val url = intent.getStringExtra("URL")

        webView.setListener(this, this);
        // Cookies, history, form data and cache are cleared before the first load, so each visit
        // starts the sign-on page from an empty web state.
        clearCookies(this);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        // Remote debugging of page content is turned on only when the app is built with the
        // debuggable flag.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        //support Java Script
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.allowContentAccess = false
        webView.settings.allowFileAccess = false
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true


        webView.setCookiesEnabled(true);
        webView.setThirdPartyCookiesEnabled(true);

        // The SSO page redirects with a "code" query parameter once the user is authenticated
        webView.webViewClient = object : WebViewClient() {
            // Each navigation is checked for a "code" parameter; for example, a redirect ending in
            // ?code=abc calls loginWithSSO("abc").
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val r = Uri.parse(url).getQueryParameter("code");
                if (r != null && r != "") {
                    println("uid received")

                    stockRadarsAPI.loginWithSSO(r);

                    // Returning false lets the WebView keep loading the redirect itself after the
                    // login call has been made.
                    return false;
                } else {
                    // Without a code, the URL is loaded by hand and true is returned, so the page
                    // stays inside this WebView.
                    view?.loadUrl(url);
                    return true;
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
            }
        }

        webView.loadUrl(url)

    }

    /**
     * Hands page HTML to Timber as a debug line.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        fun processHTML(html: String) {
            Timber.d(html)
        }
    }

    /**
     * Page errors are only logged; no retry or message is shown to the user.
     */
    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {

        Timber.d(description)
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {

    }

    override fun onExternalPageRequest(url: String?) {

    }

    override fun onPageFinished(url: String?) {

    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {

    }

    /**
     * Registering in onResume and unregistering in onPause keeps the event subscription tied to
     * the foreground period.
     */
    override fun onResume() {
        super.onResume()
        webView.onResume()
        mBus?.register(this)
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
        mBus?.unregister(this)
    }

    /**
     * Removes every cookie through the API that matches the running Android version.
     */
    fun clearCookies(context: Context) {
        // From API 22, removeAllCookies runs without a callback and flush writes the cleared state
        // to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {

            // Older devices need a CookieSyncManager; the final sync pushes the removals to
            // storage.
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    }

    /**
     * Example: "SUCCESS" opens the main screen because the check ignores case, while "Please
     * update version now" opens the update dialog because the reason is lowercased before the
     * contains check.
     */
    fun onEventMainThread(messageLoginUpdate: MessageLoginUpdate) {
        if (messageLoginUpdate.reason.equals("success", true)) {
            openMainActivity()
        } else {
            if (messageLoginUpdate.reason.toLowerCase().contains("please update version")) {
                showUpdateVersion(messageLoginUpdate.reason!!)
            } else {
                showErrorDialog(messageLoginUpdate.reason!!)
            }
        }
    }

    /**
     * The message goes into the custom layout's text view after show(), because the custom view is
     * read from the dialog it returns.
     */
    private fun showErrorDialog(content: String) {
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.ERROR_TITLE)
                .iconRes(R.drawable.ic_launcher)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .customView(R.layout.dialog_layout, false)
                .positiveText(R.string.OK_BUTTON)
                .positiveColorRes(R.color.white)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        val view: TypefaceTextView = dialog.customView!!.findViewById(R.id.dialog_content_msg)
        view.text = content
    }

    /**
     * The positive button opens a store page through an ACTION_VIEW intent; the negative button
     * only closes the dialog.
     */
    private fun showUpdateVersion(content: String) {
        val dialog = MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .iconRes(R.drawable.ic_launcher)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .customView(R.layout.dialog_layout, false)
                .positiveText(R.string.Call_UPDATE)
                .positiveColorRes(R.color.white)
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ai.market_anyware.scbs"))
                    startActivity(browserIntent)
                })
                .negativeText(R.string.CANCEL_BUTTON)
                .negativeColorRes(R.color.white)
                .onNegative(MaterialDialog.SingleButtonCallback { _, _ -> })
                .show()
        val view: TypefaceTextView = dialog.customView!!.findViewById(R.id.dialog_content_msg)
        view.text = content
    }

    /**
     * Back always abandons the sign-on flow and returns to the splash screen.
     */
    override fun onBackPressed() {
        openSplashScreen()
    }

    /**
     * Clears the socket flag, logs the user out and closes both SSE sockets, each step swallowing
     * exceptions so a failure cannot stop the return to the splash screen.
     */
    private fun openSplashScreen() {
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false)
        try {
            StockRadarsAPI.INSTANCE.userModel.logout();
        } catch (e: Exception) {

        }
        try {
            StockRadarsAPI.INSTANCE.forceCloseSSESocket()
            StockRadarsAPI.INSTANCE.closeSSESocket()
        } catch (e: Exception) {

        }

        val startIntent = Intent(this, SplashActivity::class.java)
        startIntent.action = Intent.ACTION_MAIN
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // CLEAR_TOP, with NEW_TASK added after it, removes activities above SplashActivity when it
        // is already in the task.
        startIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(startIntent)
        finish()
    }

    /**
     * The settings item is consumed without an action, and the toolbar's home arrow follows the
     * same path as the Back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_settings) {
            return true
        } else if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
