/*
 * Full-screen colour chooser that opens on a colour passed in through the intent and sends the
 * chosen one back by local broadcast. The caller supplies the broadcast action as "callbackName"
 * and the starting colour as "colorCode". selectColor sends the picked colour back under that
 * action in a "colorCode" extra and then closes the activity.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ValueBar;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ColorPickerActivity extends Activity {
    ColorPicker picker;
    String CALL_BACK_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_color_picker);

        picker = findViewById(R.id.picker);
        ValueBar valueBar = findViewById(R.id.valuebar);
        Intent i = getIntent();

        CALL_BACK_NAME = i.getStringExtra("callbackName");

        picker.addValueBar(valueBar);

        int colorOld = i.getIntExtra("colorCode", Color.WHITE);

        // Setting both centres to the incoming colour, or white if none was given, shows it as
        // both the previous and the new colour until the user moves the picker.
        picker.setOldCenterColor(colorOld);
        picker.setNewCenterColor(colorOld);
    }

    public void selectColor(View v) {
        picker.setOldCenterColor(picker.getColor());
        Intent in = new Intent(CALL_BACK_NAME);

        in.putExtra("colorCode", picker.getColor());
        // The broadcast is sent through the context held by Contextor rather than this activity,
        // and only receivers registered for CALL_BACK_NAME get it.
        LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(in);

        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
