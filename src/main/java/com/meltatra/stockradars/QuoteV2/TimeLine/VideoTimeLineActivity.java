package com.meltatra.stockradars.QuoteV2.TimeLine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;

/**
 * Plays a StockRadars timeline video: the YouTube video whose id is the "VIDEO_ID" extra, in its
 * embedded player.
 */
public class VideoTimeLineActivity extends ApplyFontActivity {
    WebView webView;
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_news);

        webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        webView.loadUrl(videoUrl());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoTimeLineActivity.this.finish();
            }
        });
    }

    /** The embedded player's address for the video of this screen's extras. */
    protected String videoUrl() {
        return "https://www.youtube.com/embed/" + getIntent().getStringExtra("VIDEO_ID");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sound when the screen goes away.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
