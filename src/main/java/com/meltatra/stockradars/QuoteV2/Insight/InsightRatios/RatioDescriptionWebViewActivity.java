/*
 * Shows a web page describing one ratio. The ratio name comes from the launching intent's "Ratio"
 * extra and is shown as the title. It is then URL-encoded and appended to a dictionary query
 * address, which the WebView loads with JavaScript enabled. The close icon finishes the activity.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightRatios;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;
import com.meltatra.stockradars.View.BlinkTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RatioDescriptionWebViewActivity extends ApplyFontActivity {

    WebView webView;
    ImageView close;
    BlinkTextView titleText;
    String ratioName = "";

    /**
     * The encoded ratio name is appended directly after the trailing "value=", so this string must
     * keep ending with the query parameter.
     */
    private String BASE_URL = "https://school.example/home/dictionary?value=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer_web_view);

        webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        titleText = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatioDescriptionWebViewActivity.this.finish();
            }
        });


        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            ratioName = bundle.getString("Ratio");
            titleText.setText(ratioName);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        String encoded = "";
        try {
            // UTF-8 form encoding turns spaces into "+" and escapes reserved characters, e.g. "P/E
            // Ratio" becomes "P%2FE+Ratio"; if encoding throws, the page is not loaded at all.
            encoded = URLEncoder.encode(ratioName, "utf-8");
            webView.loadUrl(BASE_URL +encoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
