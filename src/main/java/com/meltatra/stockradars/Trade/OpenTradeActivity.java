/*
 * Shows an account-opening web page inside an embedded WebView. onCreate binds the views,
 * registers this activity as their click listener, enables JavaScript, installs the custom client,
 * and loads the page at once. Tapping the image or text prompt reloads the same page through
 * openAccountWeb, and each call logs a "trade_open_account" event. The close view finishes the
 * activity.
 */
package com.meltatra.stockradars.Trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.View.TypefaceTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class OpenTradeActivity extends Activity  implements View.OnClickListener{

    WebView webView;
    ImageView imgOpen;
    ImageView close;
    TypefaceTextView txtOpenTrade;

    /**
     * The single page loaded on every openAccountWeb call.
     */
    String URL = "https://app.example/open/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_trade);

        FirebaseAnalytics.getInstance(this);

        imgOpen = findViewById(R.id.imgOpen);
        // These two view ids come from a different package's R class, and the inflated layout must
        // contain them for the lookups to return views.
        close = findViewById(com.ai.market_anyware.scbs.R.id.close);
        txtOpenTrade = findViewById(R.id.txtOpenTrade);
        webView = findViewById(com.ai.market_anyware.scbs.R.id.webView);

        imgOpen.setOnClickListener(this);
        close.setOnClickListener(this);
        txtOpenTrade.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The client is installed before the first load, so every navigation passes through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(new MyWebViewClient());

        openAccountWeb();
    }

    @Override
    public void onClick(View v) {
        if(v == imgOpen) {
            openAccountWeb();
        }else if(v == close) {
            finish();
        }else if(v == txtOpenTrade) {
            openAccountWeb();
        }
    }

    /**
     * Hides both prompt views and shows the WebView before loading, so each call reloads the page
     * and records one more tracking event.
     */
    private void openAccountWeb() {
        imgOpen.setVisibility(View.GONE);
        txtOpenTrade.setVisibility(View.GONE);

        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(URL);

        Util.trackEvent("trade_open_account");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Broker pages are handed to an external viewer instead of the embedded WebView
            if (url.contains("broker.example")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Returning false lets the WebView load any other URL itself.
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
