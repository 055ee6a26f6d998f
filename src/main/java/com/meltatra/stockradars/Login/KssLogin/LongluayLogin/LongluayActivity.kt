package com.meltatra.stockradars.Login.KssLogin.LongluayLogin

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.meltatra.stockradars.R

import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Longluay sign-up page, opened from the Longluay icon of the KSS login. Shows the page in a
 * WebView; the close icon returns to the login.
 */
class LongluayActivity : AppCompatActivity() {

    private val LONGLUAY_URL = "https://longluay.securities.example/register/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_longluay)

        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }

        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(LONGLUAY_URL)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
