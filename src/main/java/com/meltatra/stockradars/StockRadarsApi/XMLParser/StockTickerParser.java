package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLastTicker;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the getticker result: one row per trade, oldest first, with symbol, time (HHmmss), side,
 * price, volume and change.
 */
public class StockTickerParser {

    /**
     * Adds each trade to its stock's tickers, then tells the model's ticker callback and posts
     * MessageLastTicker with the symbol.
     */
    public void parseXML(String xml) {
        try {
            StockRealtimeModel model = StockRadarsAPI.INSTANCE.getStockModel();
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                ITStockDetail stock = model.getSymbolButIfNotExistInsertThis(XmlRows.text(row, "symbol"));
                stock.addNewTickerWithTime(XmlRows.text(row, "time"), XmlRows.text(row, "side"),
                        XmlRows.number(row, "price"), XmlRows.number(row, "volume"), XmlRows.number(row, "change"));

                if (model.mTickerCallBack != null) {
                    model.mTickerCallBack.onTickerCallBack(stock);
                }
                MessageLastTicker messageLastTicker = new MessageLastTicker();
                messageLastTicker.setSymbol(stock.getSymbol());
                EventBus.getDefault().post(messageLastTicker);
            }
        } catch (Exception e) {
            Timber.e(e, "getticker");
        }
    }
}
