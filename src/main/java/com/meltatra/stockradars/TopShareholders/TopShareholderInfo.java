/*
 * Shows a static information screen about top shareholders, choosing a Thai or English layout from
 * the API's country code, and closes itself when its close icon is tapped.
 */
package com.meltatra.stockradars.TopShareholders;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class TopShareholderInfo extends Activity {


    ImageView close;
    StockRadarsAPI stockRadarsAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        if(stockRadarsAPI.getCountryCode().equals("th"))
            setContentView(R.layout.activity_tophsareholder_info);
        else
        setContentView(R.layout.activity_tophsareholder_info_en);

       FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Must follow setContentView, since close is looked up in the inflated layout, and precede
        // setOnClickListener, which needs close to be non-null.
        setUpView();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setUpView(){

    close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
