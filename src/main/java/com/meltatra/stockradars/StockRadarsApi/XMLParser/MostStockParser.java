package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Get_Most_* results (most active by value or volume, swing, gainers, losers): one row
 * per stock in rank order with symbol, price, change, percentChange, totalVolume and totalValue.
 */
public class MostStockParser {

    /**
     * The ranked stocks, as the stock model's own objects updated with the row's figures; an
     * unreadable answer gives an empty list.
     */
    public Collection<ITStockDetail> parseXML(String xml) {
        ArrayList<ITStockDetail> list = new ArrayList<>();
        try {
            StockRealtimeModel model = StockRadarsAPI.INSTANCE.getStockModel();
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                ITStockDetail stock = model.getSymbolButIfNotExistInsertThis(XmlRows.text(row, "symbol"));
                stock.setPrice(XmlRows.number(row, "price"));
                stock.setChange(XmlRows.number(row, "change"));
                stock.setPercentChange(XmlRows.number(row, "percentChange"));
                stock.setTotalVolume(XmlRows.number(row, "totalVolume"));
                stock.setTotalValue(XmlRows.number(row, "totalValue"));
                list.add(stock);
            }
        } catch (Exception e) {
            Timber.e(e, "Get_Most");
        }
        return list;
    }
}
