/*
 * Builds the MACD tab with number rows for the fast, slow and signal periods, each kept at 1 or
 * more, and colour rows for the fast and slow lines.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.os.Bundle;

/**
 * MACD tab: fast, slow and signal periods and the fast and slow line colours.
 */
public class MACDSettingFragment extends IndicatorSettingFragment {

    public MACDSettingFragment() {
    }

    public static MACDSettingFragment newInstance(String param1, String param2) {
        MACDSettingFragment fragment = new MACDSettingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void addRows() {
        addNumberRow("Fast", () -> chartSetting.getMacdFastlineSize(), v -> chartSetting.setMacdFastlineSize(v));
        addColorRow("Fast", () -> chartSetting.getMacdFastlineColor(), v -> chartSetting.setMacdFastlineColor(v));
        addNumberRow("Slow", () -> chartSetting.getMacdSlowlineSize(), v -> chartSetting.setMacdSlowlineSize(v));
        addColorRow("Slow", () -> chartSetting.getMacdSlowlineColor(), v -> chartSetting.setMacdSlowlineColor(v));
        // The signal period has no colour row, so only two colour callbacks are registered: _0 for
        // fast and _1 for slow.
        addNumberRow("Signal", () -> chartSetting.getMacedSignalSize(), v -> chartSetting.setMacedSignalSize(v));
    }
}
