/*
 * Full-screen screen with one tab per chart indicator settings page: seven fragments in a
 * ViewPager under a scrollable TabLayout. Tab titles come from string resources and are given the
 * English typeface by walking the tab views. The pages write into the shared ChartSetting
 * singleton as the user edits. Pressing back passes this activity to that singleton's
 * saveConfigToServer before the activity closes.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class ChartSettingActivity extends AppCompatActivity {

    TabLayout tabLayout;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mViewPager = findViewById(R.id.pager);
        setupViewPager(mViewPager);

        Typeface typefaceEng = Util.getEngTypeface(ChartSettingActivity.this);

        // The tabs are built here from the adapter's page titles, so the pager must already have
        // its adapter.
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The first child of TabLayout holds one view per tab, and every TextView child of each
        // tab gets the typeface. This walk depends on the tabs already existing after
        // setupWithViewPager and on that child layout inside TabLayout.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typefaceEng, Typeface.NORMAL);
                }
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Tab order follows the order of these addFragment calls. Every fragment is created up
        // front, and the adapter hands back these same instances.
        adapter.addFragment(EmaSmaSettingFragment.newInstance("", ""), getString(R.string.EMA_SMA));
        adapter.addFragment(MACDSettingFragment.newInstance("", ""), getString(R.string.MACD));
        adapter.addFragment(RsiSettingFragment.newInstance("", ""), getString(R.string.RSI));
        adapter.addFragment(StochasticSettingFragment.newInstance("", ""), getString(R.string.STOCHASTIC));
        adapter.addFragment(BollingerBandSettingFragment.newInstance("", ""), getString(R.string.BOLLINGER_BAND));
        adapter.addFragment(IchimokuSettingFragment.newInstance("", "", ""), getString(R.string.ICHIMOKU));
        adapter.addFragment(PeriodFragment.newInstance("", ""), getString(R.string.PERIOD));

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Saving happens only on back press; leaving the activity any other way does not call it
        // from this class.
        ChartSetting.getInstance().saveConfigToServer(this);

        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment is the only writer and always
     * adds to both, so one position indexes both lists.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
