package com.meltatra.stockradars.Controller.Setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.View.TypefaceTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Read-only disclaimer / terms-of-use page of this build, with a close button. Extra "TITLE"
 * (e.g. "Term of use" from the SCBS login) names the page in the header; without it the header
 * reads the disclaimer title (the Setting menu opens it that way).
 */
public class DisclamierActivity extends Activity {

    private final String DISCLAIMER_URL = "https://portal.example/disclaimer/partner-c/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclamier);

        String title = getIntent().getStringExtra("TITLE");
        TypefaceTextView header = (TypefaceTextView) findViewById(R.id.info_name);
        header.setText(title != null ? title : getString(R.string.DISCLAIMER_TITLE));

        ImageView close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(DISCLAIMER_URL);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
