package com.meltatra.stockradars.Login.ScbsLogin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.meltatra.stockradars.R

import kotlinx.android.synthetic.main.activity_sso.*

import timber.log.Timber

/**
 * The broker's SSO sign-in page, opened by ScbsLoginMvpActivity for result (528). Once the user
 * has signed in, the page redirects to a URL that carries the user's id as query parameter
 * "uid" (for instance https://sso.securities.example/callback?uid=...). That id goes back to the
 * caller as extra "UID" with RESULT_OK. Back or the toolbar arrow end with RESULT_CANCELED.
 */
class SSOActivity : AppCompatActivity() {

    private val SSO_URL = "https://sso.securities.example/login"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.setCookiesEnabled(true)

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uid = Uri.parse(url).getQueryParameter("uid")
                if (uid != null && uid != "") {
                    Timber.d("uid received")
                    val returnIntent = Intent()
                    returnIntent.putExtra("UID", uid)
                    setResult(RESULT_OK, returnIntent)
                    finish()
                    return true
                }
                // Every other page of the sign-in flow stays in this WebView.
                return false
            }
        }

        webView.loadUrl(SSO_URL)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
