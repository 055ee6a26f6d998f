/*
 * Shows stock information for one symbol by posting a form to a fixed path and displaying the
 * answer in a WebView. onCreate reads the SYMBOL extra, sets up the WebView and starts nameTask.
 * The task first posts key, symbol and device fields with the Apache HTTP client on a worker
 * thread. Its onPostExecute then posts the same fields again through the WebView with postUrl,
 * which loads the page shown. The WebViewClient returns true for every link, so the loaded page
 * cannot navigate away.
 */
package com.meltatra.stockradars.Quote.CompanyDocument;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class ZNetStockInformationWeb extends Activity {

    ImageView imageViewIcon;
    WebView webView;


    /**
     * Both posts, the one from the HTTP client and the one from the WebView, go to this path.
     */
    private static final String URL_STRING = "/pricecheck/info.aspx";
    ImageView btnClose;

    StockRadarsAPI stockRadarsAPI;

    String title = "StockRadars";

    ActionBar actionBar;
    Bundle bundle;

    /**
     * Read in onCreate before the task starts and used by both of its steps.
     */
    String symbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znet_stockinformation_web);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;


        imageViewIcon = (ImageView) findViewById(R.id.shareholderIcon);
        webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        btnClose = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);

        bundle = getIntent().getExtras();

        symbol = bundle.getString("SYMBOL");

        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true without loading anything stops every navigation the page starts.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });


        // Started only after symbol is set, because the task reads it on both threads.
        new nameTask().execute();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }





    /**
     * execute is called with no arguments, so urls is empty and the form fields come from the
     * fields of this activity.
     */
    private class nameTask extends AsyncTask<String, String, String> {

        // automatically done on worker thread (separate from UI thread)
        protected String doInBackground(String... urls) {
            String responseText;
            // A new client is made for each run, and the finally block shuts down its connection
            // manager whether the post succeeds or throws.
            HttpClient client = new DefaultHttpClient();
            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                params.add(new BasicNameValuePair("symbol", symbol));
                params.add(new BasicNameValuePair("device", "IPHONE"));


                HttpPost httpPost = new HttpPost(URL_STRING);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = client.execute(httpPost);
                ResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for statuses of 300
                // and above, which the catch below turns into null.
                responseText = (String) responseHandler.handleResponse(response);

            } catch (Exception exception) {

                // A null result still reaches onPostExecute, which does not read it, so the
                // WebView post runs anyway.
                return null;
            } finally {
                client.getConnectionManager().shutdown();
            }
            return responseText;
        }

        // can use UI thread here
        protected void onPostExecute(String response) {

            // The symbol is URL encoded before it is put into the form body.
            String postData = "key=" + "YOUR_API_KEY" + "&" + "symbol=" + Uri.encode(symbol) + "&" + "device=" + "IPHONE";
            // Example: symbol "A&B" becomes "A%26B", so its ampersand cannot split the form
            // fields. The whole string is converted to UTF-8 bytes and sent as the POST body.
            webView.postUrl(URL_STRING, EncodingUtils.getBytes(postData, "UTF-8"));

        }

    }

    public void postData() throws IOException {

    }
}
