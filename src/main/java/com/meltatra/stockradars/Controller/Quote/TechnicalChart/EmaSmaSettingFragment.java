/*
 * Builds the EMA/SMA tab from the shared row helpers: a two-way choice stores 0 for EMA or 1 for
 * SMA in ChartSetting, then each of the three lines gets a number row for its size and a colour
 * row.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.os.Bundle;

/**
 * EMA/SMA tab: the average type and the size and colour of the three average lines.
 */
public class EmaSmaSettingFragment extends IndicatorSettingFragment {

    public EmaSmaSettingFragment() {
    }

    public static EmaSmaSettingFragment newInstance(String param1, String param2) {
        EmaSmaSettingFragment fragment = new EmaSmaSettingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void addRows() {
        // The selection is read once here, so a stored value outside 0..1 leaves neither button
        // checked.
        addChoiceRow(new String[]{"EMA", "SMA"}, chartSetting.getSmaEmaSelected(), v -> chartSetting.setSmaEmaSelected(v));
        addNumberRow("Line 1", () -> chartSetting.getLine1SmaEmaSize(), v -> chartSetting.setLine1SmaEmaSize(v));
        addColorRow("Line 1", () -> chartSetting.getLine1SmaEmaColor(), v -> chartSetting.setLine1SmaEmaColor(v));
        addNumberRow("Line 2", () -> chartSetting.getLine2SmaEmaSize(), v -> chartSetting.setLine2SmaEmaSize(v));
        addColorRow("Line 2", () -> chartSetting.getLine2SmaEmaColor(), v -> chartSetting.setLine2SmaEmaColor(v));
        addNumberRow("Line 3", () -> chartSetting.getLine3SmaEmaSize(), v -> chartSetting.setLine3SmaEmaSize(v));
        addColorRow("Line 3", () -> chartSetting.getLine3SmaEmaColor(), v -> chartSetting.setLine3SmaEmaColor(v));
    }
}
