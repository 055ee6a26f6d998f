/*
 * Shows the title, HTML description text and icon of a single radar, whose name and id arrive as
 * intent extras. onCreate registers mRequestCallBack, then asks the shared request model for the
 * description. The reply fills both text views and triggers lazyLoadImage, which picks a local
 * drawable for "My Radars" and otherwise loads a server image.
 */
package com.meltatra.stockradars.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class RadarsDescActivity extends Activity {

    WebView web;
    StockRadarsRequestModel stockRadarsRequestModel;
    StockRadarsAPI stockRadarsAPI;
    BlinkTextView name,desc;
    ImageView imageView;
    String html = "";
    String radarName = "";
    String radarId = "";

    String tempRealName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // Fullscreen is set unless a "portrait" extra is present, and it is set before
        // super.onCreate and setContentView.
        if (intent.getStringExtra("portrait") == null)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radars_desc);

        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // The handler is set here and never cleared by this class.
        this.stockRadarsRequestModel.setOnRequestCallBack(this.mRequestCallBack);

        web = (WebView) findViewById(R.id.webView);
        name = (BlinkTextView) findViewById(R.id.desc_name);
        desc = (BlinkTextView) findViewById(R.id.desc_desc);
        imageView = (ImageView) findViewById(R.id.info_image);

        // The radar name goes into both tempRealName and radarName; any exception while reading
        // the extras is ignored and the fields keep their empty defaults.
        try{
            this.tempRealName =intent.getStringExtra("radarName");

            this.radarName = intent.getStringExtra("radarName");
            this.radarId = intent.getStringExtra("radarId");
        }catch (Exception ex){}



        this.stockRadarsRequestModel.requestRadarsDes(this.radarName,true);

    }

    public void lazyLoadImage(ImageView imageView,String id , String url) {
        // When the activity is finishing, the code takes the else branch and loads from the URL
        // even for "My Radars".
        if (!this.isFinishing() && id.equals("My Radars")) {
            int resId = getResources().getIdentifier(Util.getIconName("Your Radars"),"drawable",this.getPackageName());
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.icon_radar);
            // For "My Radars" the local drawable named after "Your Radars" is used, with
            // icon_radar shown if loading fails.
            Glide.with(this).load(resId).apply(options).into(imageView);
        }else {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.icon_radar)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this)
                    .load(url+id+".png")
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * The public signature taking a View is the form Android requires for a method named in a
     * layout's onClick attribute.
     */
    public void closeView(View view){
        finish();
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName,boolean success, String message, Object object) {
            if (success) {
                if (requestName.equals("requestRadarsDes")) {
                    html = message;

                    // The reply text is shown as the description, while the title comes from the
                    // intent extra rather than the reply.
                    name.setText(tempRealName);
                    desc.setText(html);
                    name.setText(tempRealName);
                    desc.setText(html);

                    lazyLoadImage(imageView, radarId, StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/");
                }
            }else {
                try {
                    // Any exception thrown while showing the error dialog is swallowed.
                    ErrorDialog.showDialog(RadarsDescActivity.this, getString(R.string.ERROR_TITLE), message);
                } catch (Exception ex) {}
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
