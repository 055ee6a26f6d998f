/*
 * Keeps one in-memory set of technical-chart settings for the whole app, reached through
 * getInstance. getConfigFromServer copies a ChartSettingModel into the fields one by one through
 * toInt, keeping the current value for any text that is missing or not a number, then broadcasts
 * "loadNewChart". toModel does the reverse with String.valueOf, and saveConfigToServer passes that
 * model to StockRadarsAPI. Setting screens change fields through the setters, so a change reaches
 * the server only when saveConfigToServer is called. The stochastic colours and the band deviation
 * are not in the model either, so they stay on the device.
 */
package com.meltatra.stockradars.Controller.Quote.TechnicalChart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ChartSettingModel;

import timber.log.Timber;

/**
 * The user's technical-chart settings, shared by the chart screens and the setting tabs. They are
 * loaded from the server (/graph/setting, through getConfigFromServer) and sent back with
 * saveConfigToServer (/graph/save_setting). Sizes travel as text numbers, colours as the decimal
 * text of the ARGB int, switches and choices as "0"/"1"/index; bollingerbands is
 * "period,colour". The bottom chart shown (0 RSI, 1 stochastic, 2 MACD) and the data count stay
 * on the device.
 */
public class ChartSetting {

    /**
     * Created on first use and kept for the life of the process; every screen shares this one
     * object.
     */
    private static ChartSetting instance;

    public static ChartSetting getInstance() {
        if (instance == null) {
            instance = new ChartSetting();
        }
        return instance;
    }

    // Stochastic presets: K period, D period, J period.
    private final int[][] stoDefaultValues = new int[][]{{5, 3, 3}, {9, 3, 3}, {14, 3, 3}};

    /**
     * Default RSI lengths and colours, used until getConfigFromServer replaces them.
     */
    private int rsi1Size = 14;
    private int rsi2Size = 28;
    /**
     * Colours are stored as ARGB ints. rgb(255, 152, 0) is 0xFFFF9800, which goes to the server as
     * "-26624" because the full alpha byte makes the int negative.
     */
    private int rsi1Color = Color.rgb(255, 152, 0);
    private int rsi2Color = Color.rgb(0, 176, 255);

    private int showAverage = 1;
    // 0 EMA, 1 SMA
    private int smaEmaSelected = 0;
    /**
     * Sent as l1mvavg to l3mvavg; they stay 10, 25 and 75 until the server answers.
     */
    private int line1SmaEmaSize = 10;
    private int line2SmaEmaSize = 25;
    private int line3SmaEmaSize = 75;
    /**
     * Sent as c1mvavg to c3mvavg.
     */
    private int line1SmaEmaColor = Color.rgb(255, 235, 59);
    private int line2SmaEmaColor = Color.rgb(0, 230, 118);
    private int line3SmaEmaColor = Color.rgb(233, 30, 99);

    /**
     * Sent as l1macd, l2macd and l3macd, in that order. Only the first two have colours.
     */
    private int macdFastlineSize = 12;
    private int macdSlowlineSize = 26;
    private int macedSignalSize = 9;
    private int macdFastlineColor = Color.rgb(255, 152, 0);
    private int macdSlowlineColor = Color.rgb(0, 176, 255);

    /**
     * Sent as ltenkan, lkijun and lsenkuob.
     */
    private int lineTenkanPeriod = 9;
    private int lineKijunPeriod = 26;
    private int lineSpanBPeriod = 52;
    private int lineTenkanColor = Color.rgb(233, 30, 99);
    private int lineKijunColor = Color.rgb(0, 176, 255);
    private int lineChikouColor = Color.rgb(0, 230, 118);
    private int lineSpanAColor = Color.rgb(255, 235, 59);
    private int lineSpanBColor = Color.rgb(156, 39, 176);
    /**
     * Sent as isshowichimoku.
     */
    private int ichimokuSelected = 0;

    /**
     * Index into stoDefaultValues, so 2 picks {14, 3, 3}. getConfigFromServer accepts only 0 to 2.
     */
    private int stoSelected = 2;
    private int stoKColor = Color.rgb(255, 152, 0);
    private int stoDColor = Color.rgb(0, 176, 255);
    private int stoJColor = Color.rgb(0, 230, 118);

    private int bollingerBandSelected = 0;
    private int lineBollingerBandPeriod = 20;
    /**
     * Final and not in the model, so neither a screen nor the server changes it.
     */
    private final float lineBollingerBandDeviation = 2f;
    private int lineBollingerBandColor = Color.rgb(158, 158, 158);

    // 0 day, 1 week, 2 month, 3..8 the 1/3/5/15/30/60 minute charts
    private int period = 0;
    private int bottomChartShow = 0;
    private int dataCount = 0;

    private ChartSetting() {
    }

    /**
     * Takes every value the server sent; a missing or unreadable value keeps the current one.
     * The chart screens are then told to reload ("loadNewChart").
     */
    public void getConfigFromServer(Context context, ChartSettingModel model) {
        // A null model changes nothing and sends no broadcast.
        if (model == null) {
            return;
        }
        // Example: an rsi1 of "21" or " 21 " sets 21, while "abc" or null keeps 14.
        rsi1Size = toInt(model.getRsi1(), rsi1Size);
        rsi2Size = toInt(model.getRsi2(), rsi2Size);
        // Colours are parsed back from their decimal text, so "-26624" restores rgb(255, 152, 0).
        rsi1Color = toInt(model.getC1rsi(), rsi1Color);
        rsi2Color = toInt(model.getC2rsi(), rsi2Color);
        showAverage = toInt(model.getIsshowavg(), showAverage);
        smaEmaSelected = toInt(model.getMvavgtype(), smaEmaSelected);
        line1SmaEmaSize = toInt(model.getL1mvavg(), line1SmaEmaSize);
        line2SmaEmaSize = toInt(model.getL2mvavg(), line2SmaEmaSize);
        line3SmaEmaSize = toInt(model.getL3mvavg(), line3SmaEmaSize);
        line1SmaEmaColor = toInt(model.getC1mvavg(), line1SmaEmaColor);
        line2SmaEmaColor = toInt(model.getC2mvavg(), line2SmaEmaColor);
        line3SmaEmaColor = toInt(model.getC3mvavg(), line3SmaEmaColor);
        macdFastlineSize = toInt(model.getL1macd(), macdFastlineSize);
        macdSlowlineSize = toInt(model.getL2macd(), macdSlowlineSize);
        macedSignalSize = toInt(model.getL3macd(), macedSignalSize);
        macdFastlineColor = toInt(model.getC1macd(), macdFastlineColor);
        macdSlowlineColor = toInt(model.getC2macd(), macdSlowlineColor);
        lineTenkanPeriod = toInt(model.getLtenkan(), lineTenkanPeriod);
        lineKijunPeriod = toInt(model.getLkijun(), lineKijunPeriod);
        lineSpanBPeriod = toInt(model.getLsenkuob(), lineSpanBPeriod);
        lineTenkanColor = toInt(model.getCtenkan(), lineTenkanColor);
        lineKijunColor = toInt(model.getCkijun(), lineKijunColor);
        lineChikouColor = toInt(model.getCchikuo(), lineChikouColor);
        lineSpanAColor = toInt(model.getCsenkouA(), lineSpanAColor);
        lineSpanBColor = toInt(model.getCsenkouB(), lineSpanBColor);
        ichimokuSelected = toInt(model.getIsshowichimoku(), ichimokuSelected);
        // Parsed into a local first, so an out-of-range index such as "5" keeps the current choice
        // instead of pointing past stoDefaultValues.
        int sto = toInt(model.getStotype(), stoSelected);
        if (sto >= 0 && sto < stoDefaultValues.length) {
            stoSelected = sto;
        }
        bollingerBandSelected = toInt(model.getIsshowbollingerbands(), bollingerBandSelected);
        period = toInt(model.getPeriod(), period);
        if (model.getBollingerbands() != null) {
            // Example: "20,-6381922" sets period 20 and colour -6381922, while "30" alone sets
            // only the period. A part that is not a number keeps its current value.
            String[] parts = model.getBollingerbands().split(",");
            lineBollingerBandPeriod = toInt(parts[0], lineBollingerBandPeriod);
            if (parts.length > 1) {
                lineBollingerBandColor = toInt(parts[1], lineBollingerBandColor);
            }
        }
        // Chart screens listening for "loadNewChart" redraw with the new values. Without a context
        // the values still change, but no screen is told.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loadNewChart"));
        }
    }

    /**
     * Builds a new model from the current fields on each call. The stochastic colours, band
     * deviation, bottomChartShow and dataCount are not part of it.
     */
    public ChartSettingModel toModel() {
        ChartSettingModel model = new ChartSettingModel();
        model.setRsi1(String.valueOf(rsi1Size));
        model.setRsi2(String.valueOf(rsi2Size));
        model.setC1rsi(String.valueOf(rsi1Color));
        model.setC2rsi(String.valueOf(rsi2Color));
        model.setIsshowavg(String.valueOf(showAverage));
        model.setMvavgtype(String.valueOf(smaEmaSelected));
        model.setL1mvavg(String.valueOf(line1SmaEmaSize));
        model.setL2mvavg(String.valueOf(line2SmaEmaSize));
        model.setL3mvavg(String.valueOf(line3SmaEmaSize));
        model.setC1mvavg(String.valueOf(line1SmaEmaColor));
        model.setC2mvavg(String.valueOf(line2SmaEmaColor));
        model.setC3mvavg(String.valueOf(line3SmaEmaColor));
        model.setL1macd(String.valueOf(macdFastlineSize));
        model.setL2macd(String.valueOf(macdSlowlineSize));
        model.setL3macd(String.valueOf(macedSignalSize));
        model.setC1macd(String.valueOf(macdFastlineColor));
        model.setC2macd(String.valueOf(macdSlowlineColor));
        model.setLtenkan(String.valueOf(lineTenkanPeriod));
        model.setLkijun(String.valueOf(lineKijunPeriod));
        model.setLsenkuob(String.valueOf(lineSpanBPeriod));
        model.setCtenkan(String.valueOf(lineTenkanColor));
        model.setCkijun(String.valueOf(lineKijunColor));
        model.setCchikuo(String.valueOf(lineChikouColor));
        model.setCsenkouA(String.valueOf(lineSpanAColor));
        model.setCsenkouB(String.valueOf(lineSpanBColor));
        model.setIsshowichimoku(String.valueOf(ichimokuSelected));
        model.setStotype(String.valueOf(stoSelected));
        model.setIsshowbollingerbands(String.valueOf(bollingerBandSelected));
        model.setPeriod(String.valueOf(period));
        // The same "period,colour" order that getConfigFromServer splits.
        model.setBollingerbands(lineBollingerBandPeriod + "," + lineBollingerBandColor);
        return model;
    }

    /**
     * Sends a snapshot taken now; changes made after this call need another save.
     */
    public void saveConfigToServer(Context context) {
        StockRadarsAPI.INSTANCE.requestSaveChartSetting(toModel());
    }

    /**
     * Trims before parsing, so surrounding spaces are allowed. A number beyond int range also
     * fails to parse and gives the fallback, with a debug log.
     */
    private static int toInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            Timber.d("ChartSetting: not a number %s", text);
            return fallback;
        }
    }

    /**
     * Plain accessors. A setter changes only this object; the server sees the change after
     * saveConfigToServer.
     */
    public int getRsi1Size() { return rsi1Size; }
    public void setRsi1Size(int rsi1Size) { this.rsi1Size = rsi1Size; }
    public int getRsi2Size() { return rsi2Size; }
    public void setRsi2Size(int rsi2Size) { this.rsi2Size = rsi2Size; }
    public int getRsi1Color() { return rsi1Color; }
    public void setRsi1Color(int rsi1Color) { this.rsi1Color = rsi1Color; }
    public int getRsi2Color() { return rsi2Color; }
    public void setRsi2Color(int rsi2Color) { this.rsi2Color = rsi2Color; }

    public int getSmaEmaSelected() { return smaEmaSelected; }
    public void setSmaEmaSelected(int smaEmaSelected) { this.smaEmaSelected = smaEmaSelected; }
    public int getLine1SmaEmaSize() { return line1SmaEmaSize; }
    public void setLine1SmaEmaSize(int size) { this.line1SmaEmaSize = size; }
    public int getLine2SmaEmaSize() { return line2SmaEmaSize; }
    public void setLine2SmaEmaSize(int size) { this.line2SmaEmaSize = size; }
    public int getLine3SmaEmaSize() { return line3SmaEmaSize; }
    public void setLine3SmaEmaSize(int size) { this.line3SmaEmaSize = size; }
    public int getLine1SmaEmaColor() { return line1SmaEmaColor; }
    public void setLine1SmaEmaColor(int color) { this.line1SmaEmaColor = color; }
    public int getLine2SmaEmaColor() { return line2SmaEmaColor; }
    public void setLine2SmaEmaColor(int color) { this.line2SmaEmaColor = color; }
    public int getLine3SmaEmaColor() { return line3SmaEmaColor; }
    public void setLine3SmaEmaColor(int color) { this.line3SmaEmaColor = color; }

    public int getMacdFastlineSize() { return macdFastlineSize; }
    public void setMacdFastlineSize(int size) { this.macdFastlineSize = size; }
    public int getMacdSlowlineSize() { return macdSlowlineSize; }
    public void setMacdSlowlineSize(int size) { this.macdSlowlineSize = size; }
    public int getMacedSignalSize() { return macedSignalSize; }
    public void setMacedSignalSize(int size) { this.macedSignalSize = size; }
    public int getMacdFastlineColor() { return macdFastlineColor; }
    public void setMacdFastlineColor(int color) { this.macdFastlineColor = color; }
    public int getMacdSlowlineColor() { return macdSlowlineColor; }
    public void setMacdSlowlineColor(int color) { this.macdSlowlineColor = color; }

    public int getLineTenkanPeriod() { return lineTenkanPeriod; }
    public void setLineTenkanPeriod(int period) { this.lineTenkanPeriod = period; }
    public int getLineKijunPeriod() { return lineKijunPeriod; }
    public void setLineKijunPeriod(int period) { this.lineKijunPeriod = period; }
    public int getLineSpanBPeriod() { return lineSpanBPeriod; }
    public void setLineSpanBPeriod(int period) { this.lineSpanBPeriod = period; }
    public int getLineTenkanColor() { return lineTenkanColor; }
    public void setLineTenkanColor(int color) { this.lineTenkanColor = color; }
    public int getLineKijunColor() { return lineKijunColor; }
    public void setLineKijunColor(int color) { this.lineKijunColor = color; }
    public int getLineChikouColor() { return lineChikouColor; }
    public void setLineChikouColor(int color) { this.lineChikouColor = color; }
    public int getLineSpanAColor() { return lineSpanAColor; }
    public void setLineSpanAColor(int color) { this.lineSpanAColor = color; }
    public int getLineSpanBColor() { return lineSpanBColor; }
    public void setLineSpanBColor(int color) { this.lineSpanBColor = color; }
    public int getIchimokuSelected() { return ichimokuSelected; }
    public void setIchimokuSelected(int selected) { this.ichimokuSelected = selected; }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the presets for
     * every screen.
     */
    public int[][] getStoDefaultValues() { return stoDefaultValues; }
    public int getStoSelected() { return stoSelected; }
    public void setStoSelected(int stoSelected) { this.stoSelected = stoSelected; }
    public int getStoKColor() { return stoKColor; }
    public void setStoKColor(int color) { this.stoKColor = color; }
    public int getStoDColor() { return stoDColor; }
    public void setStoDColor(int color) { this.stoDColor = color; }
    public int getStoJColor() { return stoJColor; }
    public void setStoJColor(int color) { this.stoJColor = color; }

    public int getBollingerBandSelected() { return bollingerBandSelected; }
    public void setBollingerBandSelected(int selected) { this.bollingerBandSelected = selected; }
    public int getLineBollingerBandPeriod() { return lineBollingerBandPeriod; }
    public void setLineBollingerBandPeriod(int period) { this.lineBollingerBandPeriod = period; }
    public float getLineBollingerBandDeviation() { return lineBollingerBandDeviation; }
    public int getLineBollingerBandColor() { return lineBollingerBandColor; }
    public void setLineBollingerBandClolor(int color) { this.lineBollingerBandColor = color; }

    /**
     * The index described at the period field. Setting screens change it and toModel sends it.
     */
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public int getBottomChartShow() { return bottomChartShow; }
    public void setBottomChartShow(int bottomChartShow) { this.bottomChartShow = bottomChartShow; }
    public int getDataCount() { return dataCount; }
    public void setDataCount(int dataCount) { this.dataCount = dataCount; }
}
