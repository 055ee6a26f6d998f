package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.model.ExchangeRate;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Exchange_rate result: one row per currency with currentcyName, buyPrice, sellPrice,
 * updateDate and updateDateTime.
 */
public class ExchangeRateParser {

    /**
     * The currencies in document order; an unreadable answer gives an empty list.
     */
    public ArrayList<ExchangeRate> parseXML(String xml) {
        ArrayList<ExchangeRate> list = new ArrayList<>();
        try {
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                ExchangeRate exchangeRate = new ExchangeRate();
                exchangeRate.setCurrentcyName(XmlRows.text(row, "currentcyName"));
                exchangeRate.setBuyPrice(XmlRows.text(row, "buyPrice"));
                exchangeRate.setSellPrice(XmlRows.text(row, "sellPrice"));
                exchangeRate.setUpdateDate(XmlRows.text(row, "updateDate"));
                exchangeRate.setUpdateDateTime(XmlRows.text(row, "updateDateTime"));
                list.add(exchangeRate);
            }
        } catch (Exception e) {
            Timber.e(e, "Exchange_rate");
        }
        return list;
    }
}
