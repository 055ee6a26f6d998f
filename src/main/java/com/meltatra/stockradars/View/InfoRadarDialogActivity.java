/*
 * Dialog-styled activity that shows a radar's name, icon, description text and a list of related
 * Radar items. onCreate reads the name, description and list from Intent extras. It shows them at
 * once when the broker name contains "StockRadars" and a description was supplied; otherwise it
 * asks the shared request model for the description. The answer comes back through
 * mRequestCallBack, which is registered only between onResume and onPause, so replies that arrive
 * while the screen is paused do not reach it. Both paths end in showData, which chooses the title
 * and icon source from the name, serviceId and radarsType, and then fills the list.
 */
package com.meltatra.stockradars.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class InfoRadarDialogActivity extends Activity {

    BlinkTextView radarsName, desc;
    ImageView img,close;
    ListView radarList;
    ArrayList<Radar> radarArrayList;
    String radarsType, serviceId, name;
    NestedScrollView nestedScrollView;

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel requestModel;

    /**
     * On failure, desc is shown in an error dialog. On success, only "requestRadarsDes" replies
     * are handled. Inside this method the String parameter desc shadows the desc view field, so
     * showData receives the reply's text as the description.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String requestType, boolean isSuccess, String desc, Object object) {

            if (!isSuccess) {
                ErrorDialog.showDialog(InfoRadarDialogActivity.this, getString(R.string.ERROR_TITLE), desc);

            } else {


                if (requestType.equals("requestRadarsDes")) {
                    radarArrayList = (ArrayList<Radar>) object;
                    // With an empty result, the scroll view is switched to wrap_content height so
                    // the dialog shrinks around the text. A null list skips this step.
                    if(radarArrayList != null && radarArrayList.size() == 0){
                        nestedScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    showData(name, desc, radarArrayList);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inforadars_dialog);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The request model is obtained with this activity, and its callback is attached later in
        // onResume.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(InfoRadarDialogActivity.this);
        FirebaseAnalytics.getInstance(this);

        radarsName = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        desc = (BlinkTextView) findViewById(R.id.info_des);
        radarList = (ListView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        img = (ImageView) findViewById(R.id.info_image);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        nestedScrollView = (NestedScrollView) findViewById(R.id.info_scroll);

        final String radarName = getIntent().getStringExtra("serviceName");
        String radarsDesc = getIntent().getStringExtra("radarDesc");
        // The "list" extra must hold a serialized ArrayList<Radar>, because the cast is unchecked.
        radarArrayList = (ArrayList<Radar>) getIntent().getExtras().getSerializable("list");

        name = radarName;
        // Without a "serviceId" extra, the display name stands in as the id used in the image URL
        // in showData.
        if (getIntent().getStringExtra("serviceId") != null) {
            serviceId = getIntent().getStringExtra("serviceId");
        } else
            serviceId = name;
        // radarsType defaults to "" so that the equals check in showData never runs on null.
        if (getIntent().getStringExtra("RadarType") != null) {
            radarsType = getIntent().getStringExtra("RadarType");
        } else
            radarsType = "";

        if(stockRadarsAPI.getBrokerName().contains("StockRadars") && radarsDesc != null) {
            showData(name, radarsDesc, radarArrayList);
        }else{
            // Fetches the description by radar name. The result arrives asynchronously in
            // mRequestCallBack.
            requestModel.requestRadarsDes(radarName, true);
        }

        // Makes links inside the description text clickable.
        desc.setMovementMethod(LinkMovementMethod.getInstance());


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoRadarDialogActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and cleared in onPause, so callbacks are delivered only while this
        // screen is in the foreground.
        requestModel.setOnRequestCallBack(mRequestCallBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        requestModel.setOnRequestCallBack(null);
    }


    /**
     * Fills the title, icon, description and list. Names containing "opinion" or "fundamental_"
     * are titled "Report" and use a local drawable found by icon name, with "-" replaced by
     * "nothing". "My Radars" uses the icon for "Your Radars". Any other name loads a PNG from the
     * image server, and icon_radar is the error image when a load fails.
     */
    public void showData(String name, String radarsDesc, ArrayList<Radar> list) {
        radarArrayList = list;
        // Names of 21 or more characters are dropped to 20sp so they fit the header.
        if (name.length() >= 21) {
            radarsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 20);
        }
        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon_radar)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (name.contains("opinion") || name.contains("fundamental_")) {
            radarsName.setText("Report");
            int res = getResources().getIdentifier(Util.getIconName(name.replace("-", "nothing")), "drawable", getPackageName());
            Glide.with(this).load(res).apply(options).into(img);
        } else {
            if (name.contains("My Radars")) {
                String tempId = "Your Radars";
                radarsName.setText("My Radars");
                int res = getResources().getIdentifier(Util.getIconName(tempId), "drawable", getPackageName());
                Glide.with(this).load(res).apply(options).into(img);
            } else {
                radarsName.setText(name.replace("fundamental_", ""));
                // For example, serviceId "abc" with type "SubRadars" loads urlImageServer() +
                // "/images/sub_radars/abc.png"; any other type uses the main_radars folder.
                if (radarsType.equals("SubRadars")) {
                    String url = stockRadarsAPI.urlImageServer()+"/images/sub_radars/" + serviceId + ".png";
                    Glide.with(this).load(url).apply(options).into(img);
                } else {
                    String url = stockRadarsAPI.urlImageServer()+"/images/main_radars/" + serviceId + ".png";
                    Glide.with(this).load(url).apply(options).into(img);
                }

            }

        }

        desc.setText(radarsDesc);
        // A new adapter is built on every call, so a reply that arrives later replaces the list
        // shown from the extras.
        radarList.setAdapter(new OnRadarAdapterDialog(InfoRadarDialogActivity.this, radarArrayList, true));
        // GONE rather than INVISIBLE, so an empty list takes no space in the dialog.
        if (radarArrayList.size() == 0)
            radarList.setVisibility(View.GONE);
        else
            radarList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
