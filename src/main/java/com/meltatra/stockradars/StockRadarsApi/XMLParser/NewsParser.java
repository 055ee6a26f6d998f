package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.model.ZNETNews;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Get_Head_News result: one row per story with date, time, headLine and detail (the
 * story as HTML).
 */
public class NewsParser {

    /**
     * The stories in document order; an unreadable answer gives an empty list.
     */
    public Collection<ZNETNews> parseXML(String xml) {
        ArrayList<ZNETNews> list = new ArrayList<>();
        try {
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                ZNETNews news = new ZNETNews();
                news.setDate(XmlRows.text(row, "date"));
                news.setTime(XmlRows.text(row, "time"));
                news.setHeadLine(XmlRows.text(row, "headLine"));
                news.setDetail(XmlRows.text(row, "detail"));
                list.add(news);
            }
        } catch (Exception e) {
            Timber.e(e, "Get_Head_News");
        }
        return list;
    }
}
