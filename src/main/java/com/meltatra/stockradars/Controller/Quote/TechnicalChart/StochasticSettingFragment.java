/*
 * Builds the stochastic tab: the presets from ChartSetting become radio choices whose index is
 * stored as the selection, followed by colour rows for the %K, %D and %J lines.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.os.Bundle;

/**
 * Stochastic tab: one of the preset K/D/J periods (ChartSetting.getStoDefaultValues) and the three line colours.
 */
public class StochasticSettingFragment extends IndicatorSettingFragment {

    public StochasticSettingFragment() {
    }

    public static StochasticSettingFragment newInstance(String param1, String param2) {
        StochasticSettingFragment fragment = new StochasticSettingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void addRows() {
        int[][] presets = chartSetting.getStoDefaultValues();
        String[] choices = new String[presets.length];
        for (int i = 0; i < presets.length; i++) {
            // Each preset row needs at least three values; a row {9, 3, 3} is labelled "9, 3, 3",
            // and its position in the array is what setStoSelected receives.
            choices[i] = presets[i][0] + ", " + presets[i][1] + ", " + presets[i][2];
        }
        addChoiceRow(choices, chartSetting.getStoSelected(), v -> chartSetting.setStoSelected(v));
        addColorRow("%K", () -> chartSetting.getStoKColor(), v -> chartSetting.setStoKColor(v));
        addColorRow("%D", () -> chartSetting.getStoDColor(), v -> chartSetting.setStoDColor(v));
        addColorRow("%J", () -> chartSetting.getStoJColor(), v -> chartSetting.setStoJColor(v));
    }
}
