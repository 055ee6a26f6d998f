package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the stockbyprice result: one row per stock with symbol, prior, open, high, low, price,
 * change, percentChange, totalVolume, totalValue, ceiling and floor.
 */
public class StockByPriceParser {

    /**
     * Writes each row onto the stock model's stock, then tells its listeners ("hasUpdate") and
     * posts MessageStockUpdate with the symbol.
     */
    public void parseXML(String xml) {
        try {
            StockRealtimeModel model = StockRadarsAPI.INSTANCE.getStockModel();
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                ITStockDetail stock = model.getSymbolButIfNotExistInsertThis(XmlRows.text(row, "symbol"));
                stock.setPrior(XmlRows.number(row, "prior"));
                stock.setOpen(XmlRows.number(row, "open"));
                stock.setHigh(XmlRows.number(row, "high"));
                stock.setLow(XmlRows.number(row, "low"));
                stock.setPrice(XmlRows.number(row, "price"));
                stock.setLastPrice(stock.getPrice());
                stock.setChange(XmlRows.number(row, "change"));
                stock.setPercentChange(XmlRows.number(row, "percentChange"));
                stock.setTotalVolume(XmlRows.number(row, "totalVolume"));
                stock.setTotalValue(XmlRows.number(row, "totalValue"));
                stock.setCeiling(XmlRows.number(row, "ceiling"));
                stock.setFloor(XmlRows.number(row, "floor"));
                stock.setHasUpdate(true);
                stock.firePropertyChange("hasUpdate", false, true);
                EventBus.getDefault().post(new MessageStockUpdate(stock.getSymbol()));
            }
        } catch (Exception e) {
            Timber.e(e, "stockbyprice");
        }
    }
}
