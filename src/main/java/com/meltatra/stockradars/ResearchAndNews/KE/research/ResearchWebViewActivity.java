/*
 * Shows a research document in a WebView. onCreate reads the LINK extra that ResearchFragment
 * sets, turns on JavaScript and loads that URL, and any links the page follows also load in the
 * same WebView. The close icon finishes the activity, and the title font is applied during setup.
 */
package com.meltatra.stockradars.ResearchAndNews.KE.research;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ResearchWebViewActivity extends Activity {
    WebView webView;
    TextView researchTitle;
    ImageView iconClose;
    StockRadarsAPI stockRadarsAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_web_view);

        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;

        setUpView();

        Bundle bundle = getIntent().getExtras();
        String link = bundle.getString("LINK");


        // JavaScript is turned on before the first loadUrl, so scripts already run on the first
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL here and returning true keeps every link the page follows inside this
        // WebView instead of letting the system open it elsewhere.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(link);

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setUpView() {
        webView = (WebView)findViewById(com.ai.market_anyware.scbs.R.id.webView);
        researchTitle = (TextView) findViewById(R.id.researchTitle);
        iconClose = (ImageView) findViewById(R.id.iconClose);

        // A missing font asset makes createFromAsset throw; catching it leaves the default
        // typeface, and the page still loads.
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {

        researchTitle.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
