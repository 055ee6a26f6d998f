/*
 * Displays one company document for a stock symbol inside a WebView by handing a file-server PDF
 * address to Google Docs' embedded viewer. It can also pass a local ComDoc.pdf on external storage
 * to an external PDF app. onCreate reads the symbol and document type from the launching intent,
 * builds the document URL, registers the request callback and starts loading. A callback with
 * status "200" runs showPdf; if that throws, the label is hidden and countActive is raised.
 * countActive is shared by onPause, that callback and onBackPressed, which lets the screen close
 * only while the value is non-zero.
 */
package com.meltatra.stockradars.Quote.CompanyDocument;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.meltatra.stockradars.BuildConfig;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.TopHeaderUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class CompanyDocumentActivity extends AppCompatActivity {

    /**
     * Folder under the external storage root where showPdf looks for ComDoc.pdf.
     */
    protected final String BASE_DIR = "/StockRadars/";
    private int comDocType = 1;
    private String mSymbol = "PTT";
    private String pdf;
    private String companyDocType = "Business";
    private int countActive = 1;
    private TextView ComDocText;
    private ActionBar actionBar;
    private StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    private WebView comDocWebview1, comDocWebview2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companydoc_webview);
        // ADJUST_NOTHING keeps the soft keyboard from resizing or panning this layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Both extras replace the field defaults; an absent extra gives null, which the string
        // concatenation below writes into the URL as the text "null".
        mSymbol = getIntent().getStringExtra("SYMBOL");
        companyDocType = getIntent().getStringExtra("COMDOC");
        Timber.d("SYM %s DOC %s", mSymbol, companyDocType);
        // The toolbar and logo ids come from the com.ai.market_anyware.scbs resource class, not
        // from this app's R.
        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView imageView = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        imageView.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);
        ComDocText = (TextView) findViewById(R.id.textViewComDoc);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Uses the shared request model for the application context; the callback registered below
        // receives this model's results.
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(Contextor.getInstance().getContext());
        // Example: symbol PTT and type Business give .../stocksymbol/56-1/PTT/2013/Business.pdf;
        // the year segment is always 2013 here.
        pdf = "https://storage.docs-host.example/stocksymbol/56-1/" + mSymbol + "/2013/" + companyDocType + ".pdf";
        requestModel.setOnRequestCallBack(mRequestCallBack);
        comDocWebview1 = (WebView) findViewById(R.id.comdoc_webView);
        comDocWebview1.getSettings().setJavaScriptEnabled(true);
        comDocWebview1.setWebViewClient(new MyBrowser());
        // Uri.encode escapes ':' and '/' in the PDF address, so the whole address travels as the
        // single url query parameter of the Google Docs viewer.
        comDocWebview1.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdf));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Returning true after loadUrl keeps every link the viewer follows inside this WebView instead
     * of handing it to another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while countActive is zero; it starts at one, so back works from the
        // start.
        if (countActive != 0) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Each pause counts; countActive only grows, so back keeps closing the screen.
        countActive += 1;


    }

    public void showPdf() {
        // Resolves to <external storage root>/StockRadars/ComDoc.pdf.
        String path = Environment.getExternalStorageDirectory() + BASE_DIR + "ComDoc.pdf";

        File file = new File( path );
        PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FileProvider turns the file into a content URI under the "<applicationId>.fileprovider"
        // authority, and throws IllegalArgumentException when the path lies outside the provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile( this, BuildConfig.APPLICATION_ID + ".fileprovider", file );
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType( uri, "application/pdf");
        // The read grant lets the chosen viewer open the content URI; ActivityNotFoundException is
        // thrown when no app handles application/pdf, and the callback's catch absorbs it.
        startActivity( intent );


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        } else if(id == android.R.id.home ){
            // The toolbar back arrow goes through onBackPressed, so it obeys the same countActive
            // check as the hardware back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept every view inflation in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_appcompat_empty, menu);

        // The icon is wrapped so the tint also works on older API levels, then tinted transparent;
        // the item keeps its toolbar slot but shows nothing.
        Drawable drawable = menu.findItem(R.id.action_empty).getIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.transparent));
        menu.findItem(R.id.action_empty).setIcon(drawable);

        return true;
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String status, boolean resultFlag, String message, Object data) {
            // Failed requests are dropped; only a successful one whose status is "200" opens the
            // PDF.
            if (!resultFlag) {
                return;
            }

            if(status.equals("200")){
                try{
                    Timber.tag("CallBack").e("200");
                    showPdf();
                }catch (Exception e){
                    Timber.e(e, "Exception");
                    // When opening the PDF fails, the label is hidden and countActive is raised;
                    // back keeps working.
                    ComDocText.setVisibility(View.INVISIBLE);
                    countActive += 1;
                }
            }
        }
    };
}
