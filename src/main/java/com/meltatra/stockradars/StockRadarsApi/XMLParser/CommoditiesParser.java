package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.model.Commodities;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Get_Commodities result: one row per commodity with name, symbol, last, change and
 * updateDate.
 */
public class CommoditiesParser {

    /**
     * The commodities in document order; an unreadable answer gives an empty list.
     */
    public ArrayList<Commodities> parseXML(String xml) {
        ArrayList<Commodities> list = new ArrayList<>();
        try {
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                Commodities commodities = new Commodities();
                commodities.setName(XmlRows.text(row, "name"));
                commodities.setSymbol(XmlRows.text(row, "symbol"));
                commodities.setLast(XmlRows.text(row, "last"));
                commodities.setChange(XmlRows.number(row, "change"));
                commodities.setUpdateDate(XmlRows.text(row, "updateDate"));
                list.add(commodities);
            }
        } catch (Exception e) {
            Timber.e(e, "Get_Commodities");
        }
        return list;
    }
}
