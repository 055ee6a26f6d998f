/*
 * Shows the detail screen for one event. It reads the event's text extras from the launching
 * Intent, puts the radar name in the title view and keeps the description view hidden. It then
 * picks an icon from the event's category code and the full event text. The window goes fullscreen
 * unless the Intent carries a "portrait" extra, and the base context is wrapped by ViewPump before
 * any view is inflated.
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

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class EventsDescActivity extends Activity {

    WebView web;
    BlinkTextView name, desc;
    ImageView imageView;
    StockRadarsAPI stockRadarsAPI;

    String radarName = "";
    String radarId = "";
    String tempRealName = "";


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent mIntent = getIntent();

        // A "portrait" extra with any non-null value keeps the status bar; only a missing extra
        // makes the window fullscreen.
        if (mIntent.getStringExtra("portrait") == null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_desc);

        web = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
        name = (BlinkTextView) findViewById(R.id.desc_name);
        desc = (BlinkTextView) findViewById(R.id.desc_desc);
        imageView = (ImageView) findViewById(R.id.info_image);

        // getStringExtra returns null for an absent key, so each field loses its "" default when
        // its extra is missing.
        try {
            tempRealName = mIntent.getStringExtra("fulltext");
            radarName = mIntent.getStringExtra("radarName");
            radarId = mIntent.getStringExtra("radarId");
        }catch (Exception e){

        }

        name.setText(radarName);

        desc.setVisibility(View.INVISIBLE);
        // radarId selects the icon group, and the full event text only matters for the insider
        // group, where it picks the buy or sell variant.
        eventLoadImage(imageView,radarId, tempRealName);
    }

    /**
     * Maps a category code to an event drawable and sets it on imageView. Unlisted codes,
     * "special" and "etc" keep the default ic_event_7. For "insider" the buy keywords are tested
     * first, so a text with both buy and sell words gets ic_event4_b; for example "director sell"
     * gives ic_event4_s.
     */
    public void eventLoadImage(ImageView imageView, String category, String name){
        int noti_img =  R.drawable.ic_event_7;

        switch (category) {
            case "xd":
            case "xd_announce":
                noti_img =  R.drawable.ic_event_1;
                break;
            case "par":
                noti_img =  R.drawable.ic_event_2;
                break;
            case "finance_out":
            case "fin":
                noti_img =  R.drawable.ic_event_3;
                break;
            case "insider":
                if( name.contains("ซื้อ") || name.contains("buy")){
                    noti_img = R.drawable.ic_event4_b;
                }
                else if(name.contains("ขาย") || name.contains("sell")){
                    noti_img = R.drawable.ic_event4_s;
                }else{
                    noti_img = R.drawable.ic_event_4;
                }
                break;
            case "bod":
            case "management":
                noti_img =  R.drawable.ic_event_5;
                break;
            case "shareholder":
                noti_img =  R.drawable.ic_event_6;
                break;
            case "special":
            case "etc":
                break;
            case "set":
                noti_img =  R.drawable.ic_event_8;
                break;
        }
        imageView.setImageResource(noti_img);

    }

    /**
     * The public single-View-argument signature matches what a layout's android:onClick attribute
     * needs; it just finishes the screen.
     */
    public void closeView(View v) {
        finish();
    }

    /**
     * Wrapping here, before onCreate inflates the layout, lets ViewPump intercept every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
