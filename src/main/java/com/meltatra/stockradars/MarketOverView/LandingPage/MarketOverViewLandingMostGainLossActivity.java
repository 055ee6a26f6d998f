/*
 * Full-screen host for the gainers and losers list. onCreate inflates the layout, adds the list
 * fragment with a display count of 100 (which makes that fragment hide its own header), and wires
 * the close icon to finish the activity.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatra.stockradars.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MarketOverViewLandingMostGainLossActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView imageClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_mostgainloss);

        imageClose = findViewById(R.id.gainloss_close);

        // Adds the fragment only on a fresh start. After recreation, the fragment manager restores
        // the fragment already added, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentMarketMostGainLoss, MarketOverViewLandingMostGainLossFragment.newInstance(100)).commit();
        }

        imageClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == imageClose){
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the ViewPump library can intercept view inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
