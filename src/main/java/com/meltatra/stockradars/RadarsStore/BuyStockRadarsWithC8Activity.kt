/*
 * Screen for buying through an external web app. It builds a login link carrying the current
 * user's id, shows it, and copies it on tap. It also opens an article from the image and launches
 * an external app, or its store page when that app is absent. attachBaseContext wraps the context
 * so that ViewPump can process the views this screen inflates.
 */
package com.meltatra.stockradars.RadarsStore

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.TypefaceTextView

import io.github.inflationx.viewpump.ViewPumpContextWrapper

class BuyStockRadarsWithC8Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_stock_radars_with_c8)

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        // Built once here, so the shown text and both copy actions use the same string. The user
        // id is appended without encoding.
        val url = "https://radarsapp.example/radarsapp-x-carboneum/#/login?uid=" + StockRadarsAPI.INSTANCE.getUserModel().user_id
        findViewById<TextView>(R.id.url_layout).text = url

        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://medium.com/@carboneum.io/toshi-a13f22849567"))
            startActivity(intent)
        }

        findViewById<TextView>(R.id.url_layout).setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("url", url)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "DApp URL copied!", Toast.LENGTH_SHORT).show()
        }

        // Repeats the URL text's copy action, so tapping either area puts the same link on the
        // clipboard.
        findViewById<LinearLayout>(R.id.layout_copy).setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("url", url)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "DApp URL copied!", Toast.LENGTH_SHORT).show()
        }

        findViewById<LinearLayout>(R.id.toshi).setOnClickListener {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launchable activity. In that case the else branch opens the package's store listing
            // through a market URI.
            val launchIntent = this.packageManager.getLaunchIntentForPackage("org.toshi")
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//null pointer check in case package name was not found
                startActivity(launchIntent)
            } else {
                val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("market://details?id=org.toshi")
                }
                startActivity(viewIntent)
            }
        }

        val packageName = "org.toshi"
        // Checked only in onCreate, so installing the app while this screen is open leaves the
        // label stale until the activity is recreated.
        if (this.packageManager.getLaunchIntentForPackage(packageName) != null) {
            findViewById<TypefaceTextView>(R.id.title_toshi).text = this.resources.getString(R.string.open_toshi)
        } else {
            findViewById<TypefaceTextView>(R.id.title_toshi).text = this.resources.getString(R.string.download_toshi)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The wrap has to happen here, before setContentView inflates views, for ViewPump to see
        // them.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

}
