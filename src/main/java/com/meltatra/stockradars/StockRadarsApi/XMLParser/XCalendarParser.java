package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.model.XCalendar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Get_X_Calendar result: one row per calendar entry with date, topic and detail.
 */
public class XCalendarParser {

    /**
     * The entries in document order; an unreadable answer gives an empty list.
     */
    public Collection<XCalendar> parseXML(String xml) {
        ArrayList<XCalendar> list = new ArrayList<>();
        try {
            for (HashMap<String, String> row : XmlRows.read(xml)) {
                XCalendar xCalendar = new XCalendar();
                xCalendar.setDate(XmlRows.text(row, "date"));
                xCalendar.setTopic(XmlRows.text(row, "topic"));
                xCalendar.setDetail(XmlRows.text(row, "detail"));
                list.add(xCalendar);
            }
        } catch (Exception e) {
            Timber.e(e, "Get_X_Calendar");
        }
        return list;
    }
}
