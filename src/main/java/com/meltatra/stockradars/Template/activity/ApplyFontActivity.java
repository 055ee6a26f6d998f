/*
 * Base activity that wraps its base context with ViewPump, so views it inflates pass through
 * ViewPump's registered interceptors.
 */
package com.meltatra.stockradars.Template.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ApplyFontActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
