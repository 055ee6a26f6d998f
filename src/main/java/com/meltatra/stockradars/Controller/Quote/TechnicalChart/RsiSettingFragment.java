/*
 * Builds the RSI tab: for each of the two RSI lines, a number row edits its period (kept at 1 or
 * more) and a colour row edits its colour.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.os.Bundle;

/**
 * RSI tab: period and colour of the two RSI lines.
 */
public class RsiSettingFragment extends IndicatorSettingFragment {

    public RsiSettingFragment() {
    }

    public static RsiSettingFragment newInstance(String param1, String param2) {
        RsiSettingFragment fragment = new RsiSettingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void addRows() {
        addNumberRow("RSI 1", () -> chartSetting.getRsi1Size(), v -> chartSetting.setRsi1Size(v));
        // This colour row is added first, so it answers to the callback name ending _0, and the
        // RSI 2 row answers to _1.
        addColorRow("RSI 1", () -> chartSetting.getRsi1Color(), v -> chartSetting.setRsi1Color(v));
        addNumberRow("RSI 2", () -> chartSetting.getRsi2Size(), v -> chartSetting.setRsi2Size(v));
        addColorRow("RSI 2", () -> chartSetting.getRsi2Color(), v -> chartSetting.setRsi2Color(v));
    }
}
