/*
 * Hosts a tabbed pager of major-shareholder rankings for the stock being viewed. The model is read
 * from a static getter on InsightMajorFragment rather than from the intent, so the pages show
 * whatever that fragment holds when this activity is created. MajorShareholderRankingPagerAdapter
 * turns the model into pages, and TabLayout takes its tab titles from that adapter. After the tabs
 * exist, each tab label is given the custom font. The info button opens
 * MajorShareHolderInfoActivity with a fixed header and disclaimer text, and both the close button
 * and the home button leave the screen.
 */
package com.meltatra.stockradars.QuoteV2.Insight.MajorShareholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meltatra.stockradars.QuoteV2.Insight.InsightMajorFragment;
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolderModel;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MajorShareholderRankingActivity extends AppCompatActivity{

    StockRadarsAPI stockRadarsAPI;
    ImageView close,info;
    private ViewPager mViewPager;
    MajorShareholderRankingPagerAdapter adapter;

    MajorShareHolderModel majorShareHolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_shareholder_ranking);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        mViewPager = (ViewPager) findViewById(R.id.container);
        info = (ImageView)findViewById(com.ai.market_anyware.scbs.R.id.info_radars);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);

        // This gets the same model object, not a copy passed through a Bundle, so nothing is
        // serialized between the two screens.
        majorShareHolders = InsightMajorFragment.getMajorShareHolderModel();
        adapter = new MajorShareholderRankingPagerAdapter(getSupportFragmentManager(),majorShareHolders);
        mViewPager.setAdapter(adapter);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MajorShareholderRankingActivity.this, MajorShareHolderInfoActivity.class);
                // These keys must match the "Header" and "Desc" names that
                // MajorShareHolderInfoActivity reads back.
                intent.putExtra("Header",getString(R.string.MAJOR_SHAREHOLDER));
                intent.putExtra("Desc",getString(R.string.Disclimer_Major_Shareholder_Data));
                startActivity(intent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per adapter page from its page titles. It needs the
        // adapter already set, and changeTabsFont below needs these tabs to exist, so the order of
        // these steps matters.
        tabLayout.setupWithViewPager(mViewPager);
        // The first colour is for unselected tabs and the second is for the selected tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(this,R.color.white),ContextCompat.getColor(this,R.color.theme_textcolor_for_bar_activity));

        changeTabsFont(tabLayout);
    }

    /**
     * This walks TabLayout's own view tree: child 0 is the strip that holds the tabs, and each of
     * its children is one tab view. Every direct TextView child of a tab gets the font. It relies
     * on that internal layout, and it loads a new Typeface from the assets for each label, so
     * three tabs mean three loads.
     */
    private void changeTabsFont(TabLayout tabLayout) {

        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home/up item behaves like the back button. The item is reported as
        // handled so the framework does not also act on it.
        if(item.getItemId() == android.R.id.home)
        {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The ViewPump wrapping must be applied at attach time, before any inflation, so its
        // interceptors also see the tab and pager views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
