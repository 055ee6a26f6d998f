/*
 * Checks that ChartSetting survives its server model: values set on the singleton are converted by
 * toModel, changed, then restored with getConfigFromServer, and every field must come back; a
 * second test checks the k and m suffixes of ChartLargeValueFormatter.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import static org.junit.Assert.assertEquals;

import com.meltatra.stockradars.StockRadarsApi.model.ChartSettingModel;
import com.meltatra.stockradars.util.ChartLargeValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings survive the trip to the server's form fields and back; large values are shortened. */
@RunWith(RobolectricTestRunner.class)
public class ChartSettingTest {

    @Test
    public void settingsRoundTripThroughTheServerModel() {
        ChartSetting setting = ChartSetting.getInstance();
        setting.setRsi1Size(21);
        setting.setLine2SmaEmaColor(0xFF123456);
        setting.setLineBollingerBandPeriod(30);
        setting.setLineBollingerBandClolor(0xFF00FF00);
        setting.setStoSelected(1);
        setting.setPeriod(5);
        ChartSettingModel model = setting.toModel();
        assertEquals("21", model.getRsi1());
        // The period and the colour are joined by a comma, the colour as a signed int: 0xFF00FF00
        // gives "30,-16711936".
        assertEquals("30," + 0xFF00FF00, model.getBollingerbands());

        // Changing the values before restoring proves that getConfigFromServer actually sets them,
        // instead of the earlier values simply remaining.
        setting.setRsi1Size(3);
        setting.setLineBollingerBandPeriod(4);
        setting.setPeriod(0);
        setting.getConfigFromServer(null, model);
        assertEquals(21, setting.getRsi1Size());
        assertEquals(0xFF123456, setting.getLine2SmaEmaColor());
        assertEquals(30, setting.getLineBollingerBandPeriod());
        assertEquals(0xFF00FF00, setting.getLineBollingerBandColor());
        assertEquals(1, setting.getStoSelected());
        assertEquals(5, setting.getPeriod());
    }

    @Test
    public void largeValuesAreShortened() {
        ChartLargeValueFormatter formatter = new ChartLargeValueFormatter();
        // 1500 gives "1.5k" and 2,300,000 gives "2.3m", while 950, below a thousand, is left
        // without a suffix.
        assertEquals("1.5k", formatter.getFormattedValue(1500f, null));
        assertEquals("2.3m", formatter.getFormattedValue(2300000f, null));
        assertEquals("950", formatter.getFormattedValue(950f, null));
    }
}
