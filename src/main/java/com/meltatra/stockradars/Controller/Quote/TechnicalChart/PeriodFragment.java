package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.os.Bundle;

import com.meltatra.stockradars.R;

/**
 * Period tab: the candle period of the chart (day, week, month or 1, 3, 5, 15, 30, 60 minutes), stored as its index 0..8 as FullChartActivity reads it.
 */
public class PeriodFragment extends IndicatorSettingFragment {

    public PeriodFragment() {
    }

    public static PeriodFragment newInstance(String param1, String param2) {
        PeriodFragment fragment = new PeriodFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void addRows() {
        addChoiceRow(new String[]{getString(R.string.DAY_TABLE), getString(R.string.WEEK_TABLE), getString(R.string.MONTH_TABLE),
                getString(R.string.one_minute), getString(R.string.three_minute), getString(R.string.five_minute),
                getString(R.string.fifteen_minute), getString(R.string.thirty_minute), getString(R.string.sixty_minute)},
                chartSetting.getPeriod(), v -> chartSetting.setPeriod(v));
    }
}
