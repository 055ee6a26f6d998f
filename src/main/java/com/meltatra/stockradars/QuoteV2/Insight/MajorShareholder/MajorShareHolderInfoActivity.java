/*
 * Shows a header and a description passed in as the intent extras "Header" and "Desc", with a
 * close button that finishes the screen. onCreate looks up the views in setUpView before reading
 * the extras, so the text views exist when their text is set. The font is then applied to both
 * labels. If that styling step throws, the error is printed and the screen still opens with the
 * layout's default typeface. The base context is wrapped by ViewPump so its interceptors act on
 * every view inflated here.
 */
package com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MajorShareHolderInfoActivity extends Activity {

    StockRadarsAPI stockRadarsAPI;
    ImageView close;
    TextView shareholderHeader, txtShareholderInfo;
   String header = "" ,description = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareholder_info);
        FirebaseAnalytics.getInstance(this);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        setUpView();

        Bundle bundle = getIntent().getExtras();
       header = bundle.getString("Header");
        description = bundle.getString("Desc");

        // Both extras must be present, otherwise neither label is updated and both keep the text
        // from the layout.
        if(header!=null && description != null){
            shareholderHeader.setText(header);
            txtShareholderInfo.setText(description);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setUpView() {
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        shareholderHeader = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        txtShareholderInfo = (TextView) findViewById(R.id.txtInfo);

        // Typeface.createFromAsset throws when the named font asset cannot be loaded, so the call
        // is wrapped to keep a missing font from stopping the activity.
        try{
            applyTheme();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        shareholderHeader.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        txtShareholderInfo.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping must happen here rather than in onCreate, because setContentView inflates
        // through this context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
