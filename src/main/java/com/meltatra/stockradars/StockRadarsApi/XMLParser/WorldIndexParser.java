package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the World_Index result: one row per index with indexName, indexValue, change,
 * percentChange, updateDate and updateDateTime.
 */
public class WorldIndexParser {

    /**
     * The indices in document order; an unreadable answer gives an empty list.
     */
    public ArrayList<WorldIndex> parseXML(String xml) {
        ArrayList<WorldIndex> list = new ArrayList<>();
        try {
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                WorldIndex worldIndex = new WorldIndex();
                worldIndex.setIndexName(XmlRows.text(row, "indexName"));
                worldIndex.setIndexValue(XmlRows.text(row, "indexValue"));
                worldIndex.setChange(XmlRows.number(row, "change"));
                worldIndex.setPercentChange(XmlRows.number(row, "percentChange"));
                worldIndex.setUpdateDate(XmlRows.text(row, "updateDate"));
                worldIndex.setUpdateDateTime(XmlRows.text(row, "updateDateTime"));
                list.add(worldIndex);
            }
        } catch (Exception e) {
            Timber.e(e, "World_Index");
        }
        return list;
    }
}
