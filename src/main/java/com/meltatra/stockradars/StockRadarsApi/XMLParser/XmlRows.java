package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the XML documents that the SOAP services return as their result string: a root element
 * holding one element per row (named "Table"), each row holding one element per field, named after
 * the field, e.g.
 * {@code <NewDataSet><Table><symbol>PTT</symbol><price>34.25</price></Table></NewDataSet>}.
 * Names of the root and row elements are not checked.
 */
class XmlRows {

    /**
     * One map per row, from field name to its text. An empty document gives no rows; text that is
     * not XML throws.
     */
    static ArrayList<HashMap<String, String>> read(String xml) throws XmlPullParserException, IOException {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        if (xml == null || xml.trim().length() == 0) {
            return rows;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml.trim()));
        HashMap<String, String> row = null;
        String field = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getDepth() == 2) {
                    row = new HashMap<>();
                    rows.add(row);
                } else if (parser.getDepth() == 3) {
                    field = parser.getName();
                    row.put(field, "");
                }
            } else if (event == XmlPullParser.TEXT && field != null) {
                row.put(field, row.get(field) + parser.getText());
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 3) {
                field = null;
            }
            event = parser.next();
        }
        return rows;
    }

    /**
     * The text of the first element with this local name anywhere in the document (for example the
     * XxxResult element of a whole SOAP response), or "" when there is none.
     */
    static String elementText(String xml, String name) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml.trim()));
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                return parser.nextText();
            }
            event = parser.next();
        }
        return "";
    }

    /**
     * The trimmed field text, or "" when the row lacks the field.
     */
    static String text(HashMap<String, String> row, String name) {
        String value = row.get(name);
        return value == null ? "" : value.trim();
    }

    /**
     * The field as a number, commas allowed; 0 when it is missing or not a number.
     */
    static double number(HashMap<String, String> row, String name) {
        try {
            return Double.parseDouble(text(row, name).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True for "Y", "1" or "true" in any case.
     */
    static boolean flag(HashMap<String, String> row, String name) {
        String value = text(row, name);
        return value.equalsIgnoreCase("Y") || value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * A failed call answers with a single row whose status is not "Y" and whose message tells why.
     * Returns that message, or null when the rows are a successful answer. Rows without a status
     * and message field are records (an order's own status, "O", is no failure) and count as
     * success.
     */
    static String failure(ArrayList<HashMap<String, String>> rows) {
        if (rows.size() == 1 && rows.get(0).containsKey("status") && rows.get(0).containsKey("message")
                && !flag(rows.get(0), "status")) {
            return text(rows.get(0), "message");
        }
        return null;
    }
}
