/*
 * Base page for chart indicator settings: a subclass lists rows in addRows, and each helper builds
 * a widget bound to one ChartSetting value through an IntGetter/IntSetter pair. Every accepted
 * change goes through the setter and is followed by a local "loadNewChart" broadcast. Colour rows
 * share three parallel lists indexed by row order: the broadcast action handed to
 * ColorPickerActivity, the setter, and the button to tint. onCreateView must clear those lists and
 * run addRows before building the intent filter, since the receiver only hears the actions
 * collected there.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared page of the chart setting tabs (EMA/SMA, MACD, RSI, stochastic, Ichimoku, period): the
 * subclass adds its rows in addRows. A number row has minus/plus buttons around its field
 * (never below 1; an empty field is refused with an error), a colour row opens
 * ColorPickerActivity and takes the picked colour back by broadcast. Every change goes into
 * ChartSetting and sends "loadNewChart", as the Bollinger band tab does.
 */
public abstract class IndicatorSettingFragment extends Fragment {

    /**
     * Called again on each click, so buttons and the picker start from what ChartSetting holds at
     * that moment, not a value captured when the row was built.
     */
    protected interface IntGetter {
        int get();
    }

    protected interface IntSetter {
        void set(int value);
    }

    /**
     * Taken from ChartSetting.getInstance() in onCreateView before addRows runs, since the
     * subclasses' lambdas read and write it.
     */
    protected ChartSetting chartSetting;
    protected LinearLayout rows;
    private Typeface typefaceEng;
    /**
     * Index i of these three lists describes the i-th colour row; addColorRow grows them together
     * and colorReceiver reads them together.
     */
    private final List<String> callbackNames = new ArrayList<>();
    private final List<IntSetter> colorSetters = new ArrayList<>();
    private final List<ImageButton> colorButtons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indicator_setting, container, false);
        rows = view.findViewById(R.id.setting_rows);
        typefaceEng = Util.getEngTypeface(getActivity());
        chartSetting = ChartSetting.getInstance();
        // Clearing keeps indices aligned with the rows built below when the view is created again
        // for the same fragment.
        callbackNames.clear();
        colorSetters.clear();
        colorButtons.clear();
        // Drops any earlier registration so the receiver is registered once, with a filter that
        // matches only the current rows.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(colorReceiver);
        addRows();
        IntentFilter filter = new IntentFilter();
        // Built after addRows because only then are the callback names known; a tab with no colour
        // rows registers with an empty filter and hears nothing.
        for (String name : callbackNames) {
            filter.addAction(name);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(colorReceiver, filter);
        return view;
    }

    protected abstract void addRows();

    protected TextView addLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTypeface(typefaceEng);
        rows.addView(label);
        return label;
    }

    /** A number row; returns its field. */
    protected EditText addNumberRow(String title, final IntGetter getter, final IntSetter setter) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setTypeface(typefaceEng);
        Button minus = new Button(getContext());
        minus.setText("-");
        final EditText field = new EditText(getContext());
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setTypeface(typefaceEng);
        field.setText(Integer.toString(getter.get()));
        Button plus = new Button(getContext());
        plus.setText("+");
        row.addView(label);
        row.addView(minus);
        row.addView(field);
        row.addView(plus);
        rows.addView(row);

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps from the stored value, not the field text, so unapplied typing is
                // replaced; a stored 1 gives 0, which is raised back to 1.
                int value = getter.get() - 1;
                if (value < 1)
                    value = 1;
                field.setText(Integer.toString(value));
                setter.set(value);
                postRefreshChart();
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like minus, steps from the stored value: 14 becomes 15 in both the field and the
                // setting.
                int value = getter.get() + 1;
                field.setText(Integer.toString(value));
                setter.set(value);
                postRefreshChart();
            }
        });
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // A refused value returns true, marking the editor action handled; an accepted one
                // returns false so the default action still runs.
                return !applyNumber(field, setter);
            }
        });
        return field;
    }

    /**
     * Takes the field's number into the setting. An empty field is refused (error shown, setting
     * unchanged) and false returned.
     */
    protected boolean applyNumber(EditText field, IntSetter setter) {
        // Empty text gets its own message; text that still fails parsing, such as a number above
        // Integer.MAX_VALUE, gets "Invalid number!", and neither case changes the setting.
        if (field.getText().length() == 0) {
            field.setError("Empty number!");
            return false;
        }
        int value;
        try {
            value = Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            field.setError("Invalid number!");
            return false;
        }
        // For example, "0" is stored as 1 and the field is rewritten to "1".
        if (value < 1) {
            value = 1;
            field.setText("1");
        }
        setter.set(value);
        postRefreshChart();
        return true;
    }

    protected ImageButton addColorRow(String title, final IntGetter getter, final IntSetter setter) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setTypeface(typefaceEng);
        final ImageButton colorButton = new ImageButton(getContext());
        colorButton.setImageResource(android.R.drawable.ic_menu_edit);
        colorButton.setColorFilter(getter.get());
        row.addView(label);
        row.addView(colorButton);
        rows.addView(row);

        // The class's simple name plus the row's position, e.g. "RsiSettingFragment_colorpick_1"
        // for the second colour row, lets each reply be matched by its action alone.
        final String callbackName = getClass().getSimpleName() + "_colorpick_" + callbackNames.size();
        callbackNames.add(callbackName);
        colorSetters.add(setter);
        colorButtons.add(colorButton);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ColorPickerActivity.class);
                i.putExtra("callbackName", callbackName);
                // The picker is given the action to answer on and the current colour to start
                // from.
                i.putExtra("colorCode", getter.get());
                getActivity().startActivity(i);
            }
        });
        return colorButton;
    }

    protected SwitchCompat addSwitchRow(String title, IntGetter getter, final IntSetter setter) {
        SwitchCompat switcher = new SwitchCompat(getContext());
        switcher.setText(title);
        switcher.setTypeface(typefaceEng);
        // Set before the listener is attached, so the initial state neither writes back nor
        // triggers a redraw.
        switcher.setChecked(getter.get() == 1);
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setter.set(b ? 1 : 0);
                postRefreshChart();
            }
        });
        rows.addView(switcher);
        return switcher;
    }

    /** One radio button per choice; the index of the checked one is the setting. */
    protected RadioGroup addChoiceRow(String[] choices, int selected, final IntSetter setter) {
        RadioGroup group = new RadioGroup(getContext());
        for (int i = 0; i < choices.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setText(choices[i]);
            button.setTypeface(typefaceEng);
            group.addView(button);
            // A selected index outside 0..choices.length-1 leaves every button unchecked until the
            // user picks one.
            if (i == selected) {
                button.setChecked(true);
            }
            final int index = i;
            // Attached after the initial setChecked, so building the row stores nothing and sends
            // no redraw.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // A change of choice also fires for the button being unchecked; only the newly
                    // checked one writes its index.
                    if (checked) {
                        setter.set(index);
                        postRefreshChart();
                    }
                }
            });
        }
        rows.addView(group);
        return group;
    }

    private BroadcastReceiver colorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action identifies the row: its index in callbackNames picks the setter and
            // button at the same index, and a reply without a colorCode extra stores white.
            int index = callbackNames.indexOf(intent.getAction());
            if (index >= 0) {
                int colorCode = intent.getIntExtra("colorCode", Color.WHITE);
                colorSetters.get(index).set(colorCode);
                colorButtons.get(index).setColorFilter(colorCode);
            }
            postRefreshChart();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(colorReceiver);
    }

    public void postRefreshChart() {
        Intent event = new Intent("loadNewChart");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(event);
    }
}
