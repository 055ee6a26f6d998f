/*
 * Hosts SettingSettingFragment in R.id.container_setting under the same toolbar setup as the other
 * setting pages. The toolbar's back arrow calls onBackPressed.
 */
package com.meltatra.stockradars.Controller.Setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;
import com.meltatra.stockradars.View.TopHeaderUtil;

/**
 * The "Setting" row of the setting menu: the app's settings switches (SettingSettingFragment)
 * under a toolbar with a back arrow.
 */
public class SettingActivity extends ApplyFontActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Toolbar ids come from com.ai.market_anyware.scbs.R; both must exist in activity_setting
        // or the logo lookup throws.
        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logoIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        logoIcon.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);

        // After recreation the FragmentManager restores the fragment itself. Replacing it again
        // would throw away the restored instance and its state, so the fragment is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_setting, new SettingSettingFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
