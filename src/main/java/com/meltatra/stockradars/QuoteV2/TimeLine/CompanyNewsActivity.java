/*
 * Shows a news story in a WebView with JavaScript on, where followed links stay in the same view
 * and the close button finishes the screen. A usable URL extra is loaded at once. Otherwise the
 * screen takes a request model from StockRadarsAPI, gives it mRequestCallBack, and asks for the
 * story by NEWS_ID. The callback then loads the address that comes back.
 */
package com.meltatra.stockradars.QuoteV2.TimeLine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;

/**
 * Shows one company news story in a WebView under its "HEADING". The story is the "URL" extra
 * when one is given; otherwise its address is asked for by the "NEWS_ID" extra
 * (requestCompanyNewsTimeLine) and loaded when it arrives.
 */
public class CompanyNewsActivity extends ApplyFontActivity {
    WebView webView;
    TextView txtTitle;
    ImageView close;
    String newsId;
    String header;
    String url;

    /**
     * Set only in the request branch, where it delivers the address through mRequestCallBack.
     */
    StockRadarsRequestModel stockRadarsRequestModel;

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            // The model reports by method name. Only a successful requestCompanyNewsTimeLine reply
            // is used, and its value is taken to be the address as a String. Other replies are
            // ignored.
            if (method.equals("requestCompanyNewsTimeLine") && isSuccess) {
                webView.loadUrl((String) objValue);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_news);

        webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        txtTitle = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        newsId = getIntent().getStringExtra("NEWS_ID");
        header = getIntent().getStringExtra("HEADING");
        url = getIntent().getStringExtra("URL");
        // The title is set from HEADING whichever way the story is loaded.
        txtTitle.setText(header);

        // Callers pass "" + value, so a missing link arrives as "" or "null".
        if (url != null && !url.equals("") && !url.equals("null")) {
            webView.loadUrl(url);
        } else {
            stockRadarsRequestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(this);
            // The callback is attached before the request goes out, so the reply has a listener to
            // reach.
            stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
            stockRadarsRequestModel.requestCompanyNewsTimeLine(newsId);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyNewsActivity.this.finish();
            }
        });
    }
}
