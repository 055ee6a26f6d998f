/*
 * Shows a single trend item in a WebView under a header with its author, last date and a source
 * icon. onCreate reads the AUTHOR, FROM, WEBLINK and LASTDATE extras put by TrendsActivity, fills
 * the header and loads WEBLINK with JavaScript enabled. Links followed inside the page load in the
 * same WebView. The share button sends a plain-text intent with a fixed title line followed by the
 * link.
 */
package com.meltatra.stockradars.Quote.CompanyDocument.Trends;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class TrendsWeb extends Activity {

    ImageView imageViewIcon;
    WebView webView;
    TextView textViewAuthor;
    TextView textViewLastDate;
    ImageView imageViewShare;

    String web_author;
    String web_link;
    String web_from;
    String web_lastdate;
    int resID;
    StockRadarsAPI stockRadarsAPI;

    String title = "StockRadars";

    ActionBar actionBar;
    Bundle bundle;
    ImageView btnClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends_web);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;


        imageViewIcon = (ImageView) findViewById(R.id.shareholderIcon);
        textViewAuthor = (TextView) findViewById(R.id.textViewAuthor);
        textViewLastDate = (TextView) findViewById(R.id.textViewLastDate);
        webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        imageViewShare = (ImageView) findViewById(R.id.imageViewShare);
        btnClose = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        
        // Must run after the text views are found, since it sets typefaces on them.
        applyTheme();

        bundle = getIntent().getExtras();

        web_author = bundle.getString("AUTHOR");
        web_from = bundle.getString("FROM");
        web_link = bundle.getString("WEBLINK");
        web_lastdate = bundle.getString("LASTDATE");

        textViewAuthor.setText(web_author);
        textViewLastDate.setText(web_lastdate);
        // The drawable name is built from FROM, so FROM "abc" looks up "ic_abc"; getIdentifier
        // returns 0 when no drawable has that name.
        resID = getResources().getIdentifier("ic_" + web_from, "drawable", getPackageName());
        imageViewIcon.setImageResource(resID);


        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL here and returning true keeps each link inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(web_link);

        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the title, a newline, then the link.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, title+"\n"+web_link);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);

            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    
    /**
     * Both text views get the font asset named by the font_eng2 string resource, and each call
     * builds its own Typeface.
     */
    private void applyTheme() {

        textViewAuthor.setTypeface(Typeface.createFromAsset(this.getAssets(), getString(R.string.font_eng2)));
        textViewLastDate.setTypeface(Typeface.createFromAsset(this.getAssets(), getString(R.string.font_eng2)));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the home item but still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
