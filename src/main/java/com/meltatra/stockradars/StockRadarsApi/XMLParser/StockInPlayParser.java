/*
 * Groups the volume-by-price rows of Get_StockInPlay by symbol and hands each symbol's levels to
 * the shared stock model. All rows are collected before any stock is touched, so an exception
 * while building the levels leaves every stock unchanged. Each stock then has its level list
 * replaced, and one MessageStockUpdate is posted per symbol.
 */
package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Reads the Get_StockInPlay result (volume by price): one row per price level with symbol,
 * price, volumeBuy, volumeSell, undefine, dealBuy, dealSell, buyCount, sellCount and
 * undefineCount.
 */
public class StockInPlayParser {

    /**
     * Replaces each symbol's stockInPlayArray with its levels in document order and posts
     * MessageStockUpdate with the symbol.
     */
    public void parseXML(String xml) {
        try {
            // Insertion order keeps each symbol's levels in document order and posts updates in
            // first-seen symbol order; rows PTT, AOT, PTT give PTT with two levels, then AOT with
            // one.
            LinkedHashMap<String, ArrayList<StockInPlay>> levelsBySymbol = new LinkedHashMap<>();
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                StockInPlay level = new StockInPlay();
                level.price = XmlRows.number(row, "price");
                level.volumeBuy = XmlRows.number(row, "volumeBuy");
                level.volumeSell = XmlRows.number(row, "volumeSell");
                level.undefine = XmlRows.number(row, "undefine");
                level.dealBuy = XmlRows.number(row, "dealBuy");
                level.dealSell = XmlRows.number(row, "dealSell");
                // The counts are cast to int, so any fractional part is dropped.
                level.buyCount = (int) XmlRows.number(row, "buyCount");
                level.sellCount = (int) XmlRows.number(row, "sellCount");
                level.undefineCount = (int) XmlRows.number(row, "undefineCount");

                String symbol = XmlRows.text(row, "symbol");
                // A symbol's first row creates its list; later rows of that symbol append to it.
                if (!levelsBySymbol.containsKey(symbol)) {
                    levelsBySymbol.put(symbol, new ArrayList<StockInPlay>());
                }
                levelsBySymbol.get(symbol).add(level);
            }

            StockRealtimeModel model = StockRadarsAPI.INSTANCE.getStockModel();
            for (Map.Entry<String, ArrayList<StockInPlay>> entry : levelsBySymbol.entrySet()) {
                ITStockDetail stock = model.getSymbolButIfNotExistInsertThis(entry.getKey());
                // The new list replaces the old one, so levels missing from this answer are gone.
                stock.setStockInPlayArray(entry.getValue());
                EventBus.getDefault().post(new MessageStockUpdate(stock.getSymbol()));
            }
        } catch (Exception e) {
            // Any exception is only logged, and the caller gets no signal of it.
            Timber.e(e, "Get_StockInPlay");
        }
    }
}
