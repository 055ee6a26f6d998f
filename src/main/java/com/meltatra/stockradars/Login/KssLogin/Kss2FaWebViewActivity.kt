/*
 * Runs a two-factor step inside a WebView and reports the outcome to the caller as an activity
 * result. The start address comes from the "URL" extra, and every navigation is intercepted.
 * Reaching a twofactorSuccess.aspx page on the same host ends the activity with RESULT_OK, while
 * any other address is loaded in place. The close icon, or a confirmed back-key dialog, ends it
 * with RESULT_CANCELED.
 */
package com.meltatra.stockradars.Login.KssLogin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
import com.meltatra.stockradars.R
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import timber.log.Timber

class Kss2FaWebViewActivity : AppCompatActivity() {
    /**
     * Holds the start address. isTwoFactorSuccessUrl reads it for every navigation to compare
     * hosts, so it must stay the address the flow began on.
     */
    var KSS2FaUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kss_2fa_web_view)

        val extras = intent.extras
        if (extras != null) {
            // A missing key leaves the empty default rather than null.
            KSS2FaUrl = extras.getString("URL", "")
        }
        findViewById<ImageView>(R.id.close).setOnClickListener { cancelProcess() }

        findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).loadUrl(KSS2FaUrl)

        // Finish with RESULT_OK once the two-factor flow reaches its success page
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isTwoFactorSuccessUrl(url)) {
                    val returnIntent = Intent()
                    setResult(RESULT_OK, returnIntent)
                    finish()
                }else{
                    view.loadUrl(url)
                }
                return true
            }
        }

    }

    private fun isTwoFactorSuccessUrl(url: String): Boolean {
        val target = Uri.parse(url)
        val start = Uri.parse(KSS2FaUrl)
        val host = target.host ?: return false
        return host.equals(start.host, true)
                && (target.path ?: "").endsWith("/twofactorSuccess.aspx", true)
    }

    /**
     * Set by the first back press and cleared 2000 ms later by the posted runnable.
     */
    private var doubleBackToExitPressedOnce = false

    /**
     * The back key never finishes the activity directly. A first press only shows a toast, and a
     * second press within the 2000 ms window opens the cancel dialog.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            dialogLogout()
            return
        }
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * Shared by the close icon and the dialog's positive button, so both report RESULT_CANCELED.
     */
    private fun cancelProcess() {
        val intent = Intent()
        setResult(RESULT_CANCELED, intent)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * The positive answer dismisses the dialog and cancels the flow; the negative answer only
     * dismisses it and leaves the WebView as it was.
     */
    private fun dialogLogout(): Unit {
        val dialog_logout: MaterialDialog = MaterialDialog.Builder(this)
            .title("Cancel Login")
            .content("Do you want to go back to the login page?")
            .iconRes(R.drawable.ic_launcher)

            .contentGravity(GravityEnum.CENTER)
            .contentColorRes(R.color.white)
            .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
            .onPositive(object : SingleButtonCallback {
                override fun onClick(materialDialog: MaterialDialog, which: DialogAction) {
                    materialDialog.dismiss()
                    cancelProcess()
                }
            })
            .positiveText(R.string.YES_BUTTON)
            .positiveColorRes(R.color.theme_dialog_button_color)

            .onNegative(object : SingleButtonCallback {
                override fun onClick(materialDialog: MaterialDialog, which: DialogAction) {
                    materialDialog.dismiss()
                }
            })
            .negativeText(R.string.NO_BUTTON)
            .negativeColorRes(R.color.theme_dialog_button_color)
            .build()

        // contentView can be null, so a NullPointerException from the size change is only logged,
        // and the dialog still shows at its default text size.
        val contentTextView: TextView? = dialog_logout.contentView
        try {
            contentTextView!!.textSize=14f

        } catch (e: NullPointerException) {
            Timber.e("Error %s", e.localizedMessage)
        }

        // show is skipped when the dialog is already showing, and any exception from it is logged
        // rather than thrown.
        try {
            if (!dialog_logout.isShowing) {
                dialog_logout.show()
            }
        } catch (e: Exception) {
            Timber.e("Error %s", e.localizedMessage)
        }
    }

}
