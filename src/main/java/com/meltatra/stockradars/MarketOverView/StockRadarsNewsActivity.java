/*
 * Shows a news page in a WebView under a title, with a close button that finishes the activity.
 * The URL and title come from the launching intent's extras under "URL" and "TITLE". JavaScript is
 * enabled, and links tapped in the page load inside the same WebView.
 */
package com.meltatra.stockradars.MarketOverView;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;

public class StockRadarsNewsActivity extends ApplyFontActivity {
    WebView webView;
    TextView txtTitle;
    ImageView close;
    Bundle bundle;
    String url;
    String header;
    StockRadarsAPI stockRadarsAPI;

    StockRadarsRequestModel stockRadarsRequestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_news);

        webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        txtTitle = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL here and returning true keeps link navigation inside this WebView rather
        // than handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // Precondition: the launching intent must carry extras, otherwise getExtras returns null
        // and the next line throws.
        bundle = this.getIntent().getExtras();
        url = bundle.getString("URL");
        header = bundle.getString("TITLE");

        txtTitle.setText(header);
        // A missing "URL" extra gives a null URL here.
        webView.loadUrl(url);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StockRadarsNewsActivity.this.finish();
            }
        });
    }
}
