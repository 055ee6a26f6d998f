package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMarketUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the market_index_new result: one row per market index with name (a market name of the
 * stock model, e.g. "SET", "SET50", "MAI"), indexValue, prior, openIndex, high, low, change,
 * percentChange, totalVolume, totalValue, advance, unchange, decline and marketStatus (a market
 * status code such as "O" or "C").
 */
public class MarketParser {

    /**
     * Writes each row onto the stock model's market of that name (rows of unknown markets are
     * skipped), stores the market status code, tells the market's listeners ("hasUpdate") and
     * posts MessageMarketUpdate with the name.
     */
    public void parseXML(String xml) {
        try {
            StockRealtimeModel model = StockRadarsAPI.INSTANCE.getStockModel();
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                ITEquityMarket market = model.getMarket(XmlRows.text(row, "name"));
                if (market == null) {
                    continue;
                }
                market.indexValue = XmlRows.number(row, "indexValue");
                market.price = market.indexValue;
                market.prior = XmlRows.number(row, "prior");
                market.openIndex = XmlRows.number(row, "openIndex");
                market.high = XmlRows.number(row, "high");
                market.low = XmlRows.number(row, "low");
                market.change = XmlRows.number(row, "change");
                market.percentChange = XmlRows.number(row, "percentChange");
                market.totalVolume = XmlRows.number(row, "totalVolume");
                market.totalValue = XmlRows.number(row, "totalValue");
                market.advance = XmlRows.text(row, "advance");
                market.unchange = XmlRows.text(row, "unchange");
                market.decline = XmlRows.text(row, "decline");
                if (row.containsKey("marketStatus")) {
                    market.marketStatusCode = XmlRows.text(row, "marketStatus");
                    market.marketStatus = model.marketStatusForCode(market.marketStatusCode);
                    model.setMarketStatusCode(market.marketStatusCode);
                }
                market.hasUpdate = true;
                market.firePropertyChange("hasUpdate", false, true);
                EventBus.getDefault().post(new MessageMarketUpdate(market.name));
            }
        } catch (Exception e) {
            Timber.e(e, "market_index_new");
        }
    }
}
