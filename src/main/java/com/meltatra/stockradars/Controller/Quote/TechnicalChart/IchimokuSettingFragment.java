/*
 * Builds the Ichimoku tab: a switch storing 1 or 0 for whether Ichimoku is on, period number rows
 * for Tenkan, Kijun and Span B, and colour rows for all five lines, with Chikou and Span A having
 * a colour but no period row.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.os.Bundle;

/**
 * Ichimoku tab: shown or not, the Tenkan, Kijun and Span B periods and the five line colours.
 */
public class IchimokuSettingFragment extends IndicatorSettingFragment {

    public IchimokuSettingFragment() {
    }

    public static IchimokuSettingFragment newInstance(String param1, String param2, String param3) {
        IchimokuSettingFragment fragment = new IchimokuSettingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void addRows() {
        // Only a stored 1 shows the switch as on; any other value shows it off.
        addSwitchRow("Ichimoku", () -> chartSetting.getIchimokuSelected(), v -> chartSetting.setIchimokuSelected(v));
        addNumberRow("Tenkan", () -> chartSetting.getLineTenkanPeriod(), v -> chartSetting.setLineTenkanPeriod(v));
        // Colour rows are numbered by call order, so Tenkan, Kijun, Chikou, Span A and Span B
        // answer to callback names ending _0 to _4, and reordering these lines renumbers them.
        addColorRow("Tenkan", () -> chartSetting.getLineTenkanColor(), v -> chartSetting.setLineTenkanColor(v));
        addNumberRow("Kijun", () -> chartSetting.getLineKijunPeriod(), v -> chartSetting.setLineKijunPeriod(v));
        addColorRow("Kijun", () -> chartSetting.getLineKijunColor(), v -> chartSetting.setLineKijunColor(v));
        addColorRow("Chikou", () -> chartSetting.getLineChikouColor(), v -> chartSetting.setLineChikouColor(v));
        addColorRow("Span A", () -> chartSetting.getLineSpanAColor(), v -> chartSetting.setLineSpanAColor(v));
        addNumberRow("Span B", () -> chartSetting.getLineSpanBPeriod(), v -> chartSetting.setLineSpanBPeriod(v));
        addColorRow("Span B", () -> chartSetting.getLineSpanBColor(), v -> chartSetting.setLineSpanBColor(v));
    }
}
