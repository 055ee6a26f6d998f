/*
 * Shows a store information screen with a toolbar (back arrow and header logo), an image fetched
 * from the image server, and a WebView that loads a store-info page. Tapping the image makes the
 * WebView visible and sets isOpen. onBackPressed reads isOpen, so a back press, from the hardware
 * key or from the toolbar arrow through onOptionsItemSelected, hides the WebView before it leaves
 * the screen. The close icon finishes the activity directly, and the tab-listener callbacks do
 * nothing.
 */
package com.meltatra.stockradars.RadarsStore;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.LogOutActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.TopHeaderUtil;
import com.squareup.picasso.Picasso;

public class StoreInfoActivity extends LogOutActivity implements ActionBar.TabListener {
    private TextView barText;
    private ImageView infoImage;
    private WebView myWebView;
    private ImageView close;
    /**
     * True while the WebView has been shown by tapping the image; onBackPressed clears it when it
     * hides the WebView.
     */
    private boolean isOpen = false;
    private StockRadarsAPI stockRadarsAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_info);
        // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Initial analytics
        FirebaseAnalytics.getInstance(this);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // The toolbar ids come from the com.ai.market_anyware.scbs R class, while the other views
        // use this app's R.
        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView toolbarIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The title is blanked so the header logo from TopHeaderUtil stands in its place.
        toolbar.setTitle("");
        toolbarIcon.setImageResource(TopHeaderUtil.getTopHeader());
        // Registering the toolbar as the action bar sends taps on the navigation arrow to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        barText = (TextView) findViewById(R.id.textView_Store_Info);
        infoImage = (ImageView) findViewById(R.id.img_Store_Info);
        myWebView = (WebView) findViewById(R.id.web_Store_Info);
        close = (ImageView) findViewById(R.id.img_close);

        // If the image fails to load, the launcher icon is shown instead; fit() with
        // centerInside() scales the image to the ImageView bounds without cropping.
        Picasso.with(this)
            .load(StockRadarsAPI.INSTANCE.urlImageServer() + "/images/store/info.png")
            .error(R.drawable.ic_launcher)
            .fit()
            .centerInside()
            .into(infoImage);

        WebSettings webSettings = myWebView.getSettings();
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        myWebView.setWebViewClient(new WebViewClient());
        webSettings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21 (Lollipop), so the call is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The page address is read from a string resource through the app-wide context held by
        // Contextor.
        myWebView.loadUrl(Contextor.getInstance().getContext().getString(R.string.store_info));

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this tap sets the flag, so the next back press returns to the image instead
                // of finishing.
                isOpen = true;
                myWebView.setVisibility(View.VISIBLE);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close finishes the activity whether or not the WebView is showing.
                finish();
            }
        });
        applyTheme();
    }

    @Override
    public void onBackPressed() {
        // Example: the image is tapped, then a first back press hides the WebView, and a second
        // back press reaches super and leaves the screen.
        if (isOpen) {
            myWebView.setVisibility(View.GONE);
            isOpen = false;
        } else {
            super.onBackPressed();
        }
    }

    private void applyTheme() {
        // The typeface is built from the asset path named in the font_eng2 string resource.
        barText.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            // The toolbar arrow runs the same back logic, so it also hides an open WebView first.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
}
