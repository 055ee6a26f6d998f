/*
 * Fills a support page once in onCreate. It sets up the toolbar with a back arrow and header logo,
 * then fills four text views from app constants, the platform's Build values and the signed-in
 * user model. Nothing refreshes afterwards, and the toolbar's home button goes back.
 */
package com.meltatra.stockradars.Controller.Setting;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;
import com.meltatra.stockradars.View.TopHeaderUtil;

/**
 * What support asks for: app name and version, device model, Android version and the user id.
 */
public class AboutThisDeviceActivity extends ApplyFontActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_this_device);

        // The toolbar and logo ids come from com.ai.market_anyware.scbs.R, not this app's R. If
        // the layout lacks either id, findViewById returns null and the next call throws.
        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logoIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // An empty title leaves the logo image as the only header content.
        toolbar.setTitle("");
        logoIcon.setImageResource(TopHeaderUtil.getTopHeader());
        // Installing the toolbar as the support action bar is what delivers taps on the navigation
        // icon to onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.txt_app_version)).setText(Util.APP_NAME + " " + Util.APP_VERSION);
        ((TextView) findViewById(R.id.txt_device_model)).setText(Build.MANUFACTURER + " " + Build.MODEL);
        ((TextView) findViewById(R.id.txt_os_version)).setText("Android " + Build.VERSION.RELEASE);
        ((TextView) findViewById(R.id.txt_user_id)).setText(StockRadarsAPI.INSTANCE.getUserModel().getUser_id());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's back arrow is handled here; every other item falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
