/*
 * Shows one news item full-screen: its headline in a TextView and its HTML detail in a WebView.
 * The item comes from NewsFragment's static list at the "POSITION" extra sent by the list click,
 * so that list must still hold the entry when this activity starts. The close button finishes the
 * activity.
 */
package com.meltatra.stockradars.ResearchAndNews.ZNET.News;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.ZNETNews;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ZNETNewsDetailActivity extends Activity {

    TextView news_HeadText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znetnews_detail);

        ImageView close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        news_HeadText = (TextView) findViewById(R.id.news_HeadText);

        WebView webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Loads the font named by the font_eng2 string resource from the app assets.
        news_HeadText.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_eng2)));

        // Has no default: the intent must carry the extras, as NewsFragment's click handler does.
        int position = getIntent().getExtras().getInt("POSITION");

        ZNETNews news = NewsFragment.getZnetNewsList().get(position);
        news_HeadText.setText(news.getHeadLine());
        // Passes the detail string as HTML with an empty base URL. JavaScript is enabled above, so
        // scripts in the detail will run.
        webView.loadDataWithBaseURL("", NewsFragment.getZnetNewsList().get(position).getDetail(), "text/html", "UTF-8", "");

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that views inflated by this activity go through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
