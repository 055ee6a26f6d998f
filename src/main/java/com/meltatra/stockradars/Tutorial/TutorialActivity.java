/*
 * Runs a swipeable tutorial with a dot indicator and records in shared preferences that it has
 * been seen. On the first run, flag "firstrun" is absent or true, and a get-started button is
 * shown. On later runs the button is hidden and the skip text becomes a close icon. Leaving
 * through skip, get started or back stores "firstrun" as false.
 */
package com.meltatra.stockradars.Tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.viewpagerindicator.CirclePageIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

public class TutorialActivity extends FragmentActivity {

    TutorialPageAdapter adapter;
    CirclePageIndicator indicator;
    ViewPager pager;
    Button btnGetStarted;
    TextView textSkip;

    private SharedPreferences prefs = null;
    /**
     * Defaults to true when the preference key has never been written.
     */
    Boolean firstRun;

    StockRadarsAPI stockRadarsAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        stockRadarsAPI = StockRadarsAPI.INSTANCE ;

        // The page count comes from tutorialPage.
        adapter = new TutorialPageAdapter(getSupportFragmentManager(), tutorialPage());
        btnGetStarted =  findViewById(R.id.get_started);
        textSkip =  findViewById(R.id.skip);
        pager =  findViewById(R.id.pager);

        try {
            applyTheme();
        } catch (Exception e) {
        }

        // The adapter must be set before setViewPager, because the indicator reads it from the
        // pager and throws if the pager has none.
        pager.setAdapter(adapter);
        indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);


        prefs = getSharedPreferences("com.meltatra.stockradars", MODE_PRIVATE);
        firstRun = prefs.getBoolean("firstrun", true);

        if(!firstRun) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
            // Set on the existing layout params object, in raw pixels.
            lp.bottomMargin = 50;
            btnGetStarted.setVisibility(View.GONE);
            textSkip.setVisibility(View.VISIBLE);
            // The text is cleared so only the left close drawable shows.
            textSkip.setText("");
            textSkip.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_close, 0, 0, 0);
        }

        textSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the flag asynchronously, so finish does not wait for the disk
                // write.
                prefs.edit().putBoolean("firstrun", false).apply();
                finish();
            }
        });


        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("firstrun", false).apply();
                finish();
            }
        });


    }

    /**
     * Returns 5 whatever the locale, which matches the five positions the adapter maps to
     * fragments.
     */
    private int tutorialPage()
    {
        final String currentLanguage = Locale.getDefault().getLanguage();
        if(currentLanguage.equals("th")) {

        }
        return 5;
    }

    private void applyTheme() {
        btnGetStarted.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        textSkip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is written after super.onBackPressed has begun finishing the activity; apply
        // still queues the write.
        prefs.edit().putBoolean("firstrun", false).apply();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
