/*
 * Shows a disclaimer page in a WebView and picks both the address and whether the user must answer
 * based on who started the activity. Callers other than the two main-screen activities get a
 * read-only page with a close icon and the accept and decline buttons hidden. The two main-screen
 * activities instead get the buttons and no close icon, and they read the answer as the activity
 * result. In both cases the address is chosen from substrings of the application ID before the
 * page loads.
 */
package com.meltatra.stockradars.Login.GloblexLogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.Login.KimEngLogin.KimEngLoginActivity
import com.meltatra.stockradars.Login.KssLogin.KssLoginActivity
import com.meltatra.stockradars.Login.YuantaLogin.YuantaLoginMvpActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.View.BlinkTextView
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class DisclaimerWebViewActivity : Activity() {
    /**
     * Starts as the default address and is overwritten only by a matching application-ID check in
     * onCreate, so it must hold its final value before the loadUrl call that ends each branch.
     */
    private var DISCLAIMER_URL = "https://portal.example/disclaimer/default/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer_web_view)
        // callingActivity is non-null only when the activity was started for a result. A plain
        // startActivity call gives null here, both comparisons are true, and a read-only branch
        // runs. Only a for-result start from one of these two classes reaches the accept and
        // decline branch.
        if (callingActivity?.className != "com.meltatra.stockradars.BaseActivity" && callingActivity?.className != "com.meltatra.stockradars.MainActivity") {
            // Opened from a broker login screen: show the brand-specific disclaimer, read-only
            if (intent?.getStringExtra("classFrom")?.equals(KssLoginActivity::class.java.toString()) == true
                || intent?.getStringExtra("classFrom")?.equals(YuantaLoginMvpActivity::class.java.toString()) == true
                || intent?.getStringExtra("classFrom")?.equals(KimEngLoginActivity::class.java.toString()) == true) {

                // The classFrom extra is compared with Class.toString(), which has the form "class
                // <qualified name>". Callers must pass exactly that string; a bare class name
                // falls through to the default branch.
                findViewById<ImageView>(R.id.close).setOnClickListener { finish() }

                val buttonsLayout = findViewById<LinearLayout>(R.id.buttonsLayout)
                buttonsLayout.visibility = View.GONE

                // These checks form an if/else-if chain, so the first matching substring wins. An
                // ID that matches none of them keeps the field's initial address, and only the
                // first match also retitles the header.
                if (BuildConfig.APPLICATION_ID.contains("krungsri")) {
                    val info_name = findViewById<BlinkTextView>(R.id.info_name) as BlinkTextView
                    info_name.text = "Privacy Notice & Disclaimer"
                    DISCLAIMER_URL = "https://portal.example/disclaimer/partner-a/"
                } else if (BuildConfig.APPLICATION_ID.contains("mket")) {
                    DISCLAIMER_URL = "https://portal.example/disclaimer/partner-b/"
                } else if (BuildConfig.APPLICATION_ID.contains("scbs")) {
                    DISCLAIMER_URL = "https://portal.example/disclaimer/partner-c/"
                } else if (BuildConfig.APPLICATION_ID.contains("yuanta")) {
                    DISCLAIMER_URL = "https://portal.example/disclaimer/partner-d/"
                } else if (BuildConfig.APPLICATION_ID.contains("stockradars")) {
                    DISCLAIMER_URL = "https://portal.example/disclaimer/default/"
                }

                // The plain WebViewClient keeps link navigation inside this WebView. JavaScript is
                // enabled before loadUrl so the page's scripts run on the first load.
                findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
                findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
                findViewById<WebView>(R.id.webView).loadUrl(DISCLAIMER_URL)
            }else {
                // Any other caller: show the default disclaimer, read-only
                findViewById<ImageView>(R.id.close).setOnClickListener { finish() }

                val buttonsLayout = findViewById<LinearLayout>(R.id.buttonsLayout)
                buttonsLayout.visibility = View.GONE

                // No brand check runs in this branch, so the initial default address is
                // what loads.
                findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
                findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
                findViewById<WebView>(R.id.webView).loadUrl(DISCLAIMER_URL)

            }
        }
        else {
            // Opened from the main screens: the user must accept or decline
            val close: ImageView = findViewById(R.id.close)
            // With the close icon hidden, the user can leave only through the two buttons or the
            // system back key. Back finishes with the default result, RESULT_CANCELED, which is
            // the same as declining.
            close.visibility = View.GONE

            // This is the same application-ID chain as in the read-only branch, so both copies
            // must change together.
            if (BuildConfig.APPLICATION_ID.contains("krungsri")) {
                val info_name = findViewById<BlinkTextView>(R.id.info_name) as BlinkTextView
                info_name.text = "Privacy Notice & Disclaimer"
                DISCLAIMER_URL = "https://portal.example/disclaimer/partner-a/"
            } else if (BuildConfig.APPLICATION_ID.contains("mket")) {
                DISCLAIMER_URL = "https://portal.example/disclaimer/partner-b/"
            } else if (BuildConfig.APPLICATION_ID.contains("scbs")) {
                DISCLAIMER_URL = "https://portal.example/disclaimer/partner-c/"
            } else if (BuildConfig.APPLICATION_ID.contains("yuanta")) {
                DISCLAIMER_URL = "https://portal.example/disclaimer/partner-d/"
            } else if (BuildConfig.APPLICATION_ID.contains("stockradars")) {
                DISCLAIMER_URL = "https://portal.example/disclaimer/default/"
            }
            // Accept reports RESULT_OK to the caller's onActivityResult; the empty Intent carries
            // no extras.
            val acceptButton: AppCompatButton = findViewById(R.id.acceptButton)
            acceptButton.setOnClickListener {
                val returnIntent = Intent()
                setResult(RESULT_OK, returnIntent)
                finish()
            }


            val declineButton: AppCompatButton = findViewById(R.id.declineButton)
            declineButton.setOnClickListener {
                val returnIntent = Intent()
                setResult(RESULT_CANCELED, returnIntent)
                finish()
            }

            // The page loads only after both listeners are set and DISCLAIMER_URL has its final
            // value.
            findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()
            findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.webView).loadUrl(DISCLAIMER_URL)




        }
    }

    /**
     * Wrapping the base context makes layout inflation in this activity pass through ViewPump's
     * interceptors. This has to happen here, before onCreate inflates the layout.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }



}
