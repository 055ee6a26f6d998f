/*
 * Builds the dialog once in onCreate from two intent extras and never reloads it. The radar rows
 * come entirely from OnRadarAdapterDialog over the passed list, and the close icon is the only
 * handler the screen adds. The context is wrapped by ViewPump before any layout is inflated.
 */
package com.meltatra.stockradars.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

/**
 * Dialog-style list of the radars a symbol is on: the "serviceName" extra as title and the
 * "list" extra (Radar items) below it. The close icon finishes.
 */
public class OnRadarDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inforadars_dialog);

        BlinkTextView radarsName = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        BlinkTextView desc = (BlinkTextView) findViewById(R.id.info_des);
        ListView radarList = (ListView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        ImageView img = (ImageView) findViewById(R.id.info_image);
        ImageView close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);

        // Unchecked cast: the sender must put an ArrayList of Radar under "list". A missing extra
        // gives null, which is handed to the adapter as is.
        ArrayList<Radar> list = (ArrayList<Radar>) getIntent().getSerializableExtra("list");
        radarsName.setText(getIntent().getStringExtra("serviceName"));
        desc.setText("");
        img.setImageResource(R.drawable.icon_radar);
        radarList.setAdapter(new OnRadarAdapterDialog(this, list, true));

        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the wrapped context is already in place when
        // setContentView inflates the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
}
