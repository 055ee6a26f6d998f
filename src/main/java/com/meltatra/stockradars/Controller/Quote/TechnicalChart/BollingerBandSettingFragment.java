/*
 * Settings page for the Bollinger Band overlay, with an on/off switch, a period field with plus
 * and minus buttons, and a colour button. Every change is written into the shared ChartSetting
 * instance and followed by a local "loadNewChart" broadcast so the chart can redraw. Colour
 * selection is handed to ColorPickerActivity, which answers with a local broadcast under the
 * colorPickerBB action. mMessageReceiver takes that result, stores it and repaints the button. The
 * receiver is registered when the view is built and unregistered in onDestroy.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BollingerBandSettingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BollingerBandSettingFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ChartSetting chartSetting;
    private EditText lineBollingerBandPeriod;
    private ImageButton colorBollingerBand;
    private SwitchCompat switcher;
    /**
     * Action name passed to the picker as its callback and used as the receiver's filter. The
     * receiver's switch compares against the same literal, so both must change together.
     */
    private String colorPickerBB = "BollingerBand_colorpick";
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null and onButtonPressed does nothing.
     */
    private OnFragmentInteractionListener mListener;

    public BollingerBandSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BollingerBandSettingFragment.
     */
    public static BollingerBandSettingFragment newInstance(String param1, String param2) {
        BollingerBandSettingFragment fragment = new BollingerBandSettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bollinger_band_setting, container, false);
        Typeface typefaceEng = Util.getEngTypeface(getActivity());

        Button negativeLineBollingerBand = view.findViewById(R.id.negativeLineBollingerBandPeriod);
        lineBollingerBandPeriod = view.findViewById(R.id.bollingerBandPeriodline);
        Button positiveLineBollingerBand = view.findViewById(R.id.positiveLineBollingerBandPeriod);
        colorBollingerBand = view.findViewById(R.id.colorBollingerBand);

        lineBollingerBandPeriod.setTypeface(typefaceEng);

        switcher = view.findViewById(R.id.switch_BOLLINGERBAND);
        // Both branches store the switch state as 1 or 0 and then broadcast a refresh.
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    chartSetting.setBollingerBandSelected(1);
                    postRefreshChart();
                }else{
                    chartSetting.setBollingerBandSelected(0);
                    postRefreshChart();
                }
            }
        });

        // chartSetting must be assigned before the setChecked calls below. setChecked fires the
        // listener above whenever it changes the state, and that listener writes to chartSetting.
        chartSetting = ChartSetting.getInstance();

        lineBollingerBandPeriod.setText(Integer.toString(chartSetting.getLineBollingerBandPeriod()));

        // Any stored value other than 0 counts as on. When restoring it flips the switch, the
        // listener runs, stores the same value again and sends a refresh.
        if (chartSetting.getBollingerBandSelected() == 0) {
            switcher.setChecked(false);
        }else{
            switcher.setChecked(true);
        }

        colorBollingerBand.setColorFilter(chartSetting.getLineBollingerBandColor());

        colorBollingerBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports its result asynchronously through mMessageReceiver, which
                // repaints this button once the new colour has been stored.
                openColorPicker(0);
                colorBollingerBand.setColorFilter(chartSetting.getLineBollingerBandColor());
            }
        });

        positiveLineBollingerBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step starts from the stored period, not from the field text. Text typed in
                // the field but never confirmed is therefore replaced.
                int old_value= chartSetting.getLineBollingerBandPeriod();
                increaseValue(old_value, lineBollingerBandPeriod, 1);
            }
        });

        negativeLineBollingerBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int old_value= chartSetting.getLineBollingerBandPeriod();
                decreaseValue(old_value, lineBollingerBandPeriod, 1);
            }
        });

        // On an empty or unparsable entry the listener returns true, which consumes the editor
        // action and leaves the error on the field. Only a parsed value is stored and followed by
        // a refresh, and returning false then lets the default handling of the action go on.
        lineBollingerBandPeriod.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (lineBollingerBandPeriod.getText().length() == 0) {
                    lineBollingerBandPeriod.setError("Empty number!");
                    return true;
                } else {
                    try {
                        chartSetting.setLineBollingerBandPeriod(Integer.parseInt(lineBollingerBandPeriod.getText().toString()));
                    } catch (NumberFormatException e) {
                        lineBollingerBandPeriod.setError("Invalid number!");
                        return true;
                    }
                    postRefreshChart();
                    return false;
                }
            }
        });

        // Register as a receiver of color picker results.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        // Unregistering just before this registration keeps a rebuilt view from having the
        // receiver registered twice, which would deliver each colour result twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,new IntentFilter(colorPickerBB));
        return view;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Extract data from the Intent
            String action = intent.getAction();
            // White is the fallback when the broadcast carries no colour.
            int colorCode = intent.getIntExtra("colorCode", Color.WHITE);

            // Only the Bollinger colour action changes a setting, but every received broadcast
            // still triggers the chart refresh below.
            if (!action.isEmpty()) {
                switch (action) {
                    case "BollingerBand_colorpick":
                        chartSetting.setLineBollingerBandClolor(colorCode);
                        colorBollingerBand.setColorFilter(chartSetting.getLineBollingerBandColor());
                        break;
                }
            }

            postRefreshChart();
        }
    };

    private void setColorSwitch(int color) {
        Drawable dw = switcher.getBackground();
        dw.setColorFilter(color, PorterDuff.Mode.OVERLAY);
        switcher.setBackgroundDrawable(dw);
        switcher.setBackgroundResource(android.R.drawable.btn_default);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Increasing has no upper bound. settingValue selects which setting is written, and 1 means
     * the period.
     */
    public void increaseValue(int value, EditText editText, int settingValue) {
        value++;
        editText.setText(Integer.toString(value));
        setDataToChartConfig(settingValue, value);
    }

    /**
     * The period never drops below 1: pressing minus at 1 keeps it at 1.
     */
    public void decreaseValue(int value, EditText editText, int settingValue) {
        value--;
        if (value < 1)
            value = 1;

        editText.setText(Integer.toString(value));
        setDataToChartConfig(settingValue, value);
    }

    /**
     * Any settingValue other than 1 stores nothing but still sends a refresh.
     */
    public void setDataToChartConfig(int settingValue, int value) {
        if (settingValue == 1) {
            chartSetting.setLineBollingerBandPeriod(value);
        }
        postRefreshChart();
    }

    /**
     * settingValue 0 means the Bollinger colour. The picker receives the callback action and the
     * current colour, so it opens on that colour and replies to mMessageReceiver. Other values
     * start the picker with no extras.
     */
    public void openColorPicker(int settingValue) {
        Intent i = new Intent(getActivity(), ColorPickerActivity.class);
        if (settingValue == 0) {
            i.putExtra("callbackName", colorPickerBB);
            i.putExtra("colorCode", chartSetting.getLineBollingerBandColor());
        }
        getActivity().startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so colour results that arrive after the
        // fragment is destroyed are no longer handled here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    public void postRefreshChart() {
        // The broadcast carries only the "loadNewChart" action and no extras; the changed values
        // live in ChartSetting.
        Intent event = new Intent("loadNewChart");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
