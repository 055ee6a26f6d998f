/*
 * Hosts four market panels (net buy/sell, world indices, exchange rates and commodities) under a
 * segmented radio group, showing one at a time. Inflating the layout constructs all four child
 * views, and each starts its own data pull, so every panel loads whether or not its tab is
 * selected. Selecting a tab hides all panels and then makes the matching one visible.
 */
package com.meltatra.stockradars.MarketOverView.World;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class WorldView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    WorldIndexView worldIndexView;
    NetBuySellView netBuySellView;
    FxView fxView;
    CommoditiesView commoditiesView;


    /**
     * Only this constructor inflates the layout and wires the tabs; the AttributeSet constructors
     * leave the panel fields unset.
     */
    public WorldView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.world, this, true);
        setupView(context);

    }

    public void setupView(Context context) {
        netBuySellView = (NetBuySellView)findViewById(R.id.netbuysellview);
        worldIndexView = (WorldIndexView)findViewById(R.id.worldindex);
        fxView = (FxView)findViewById(R.id.fxview);
        commoditiesView = (CommoditiesView)findViewById(R.id.commoditiesview);


        SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.segmented);
        RadioButton netBuySellRadioButton = (RadioButton) findViewById(R.id.netbuysell);
        RadioButton worldRadioButton = (RadioButton) findViewById(R.id.world);
        RadioButton fxRadioButton = (RadioButton) findViewById(R.id.fx);
        RadioButton commoditiesRadioButton = (RadioButton) findViewById(R.id.commodities);



        // All four buttons share the one typeface from Util.
        Typeface thanTypeface = Util.getEngTypeface(context);

        netBuySellRadioButton.setTypeface(thanTypeface);
        worldRadioButton.setTypeface(thanTypeface);
        fxRadioButton.setTypeface(thanTypeface);
        commoditiesRadioButton.setTypeface(thanTypeface);

        segmented.setTintColor(getResources().getColor(R.color.theme_segment_color),
                getResources().getColor(R.color.white));

        // The first button is checked before the listener is set, so this selection does not reach
        // onCheckedChanged. The panels' starting visibility comes from the layout.
        netBuySellRadioButton.setChecked(true);

        segmented.setOnCheckedChangeListener(this);
    }

    public WorldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WorldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideView(){
        netBuySellView.setVisibility(View.GONE);
        worldIndexView.setVisibility(View.GONE);
        fxView.setVisibility(View.GONE);
        commoditiesView.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Hides all four first, so exactly one panel is visible after a known id. An id outside
        // the switch leaves all four hidden.
        hideView();
        switch (i) {
            case R.id.netbuysell:
                netBuySellView.setVisibility(View.VISIBLE);
                break;
            case R.id.world:
                worldIndexView.setVisibility(View.VISIBLE);
                break;
            case R.id.fx:
                fxView.setVisibility(View.VISIBLE);
                break;
            case R.id.commodities:
                commoditiesView.setVisibility(View.VISIBLE);
                break;
        }
    }

}
