package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.model.NetBuySell;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Get_NetBuySell result: one row with date and, for each investor group (retail,
 * foreign, institute, prop), xxxBuy and xxxSell as text and xxxNet as a number.
 */
public class NetBuySellParser {

    /**
     * The day's figures; an empty or unreadable answer gives an empty NetBuySell.
     */
    public NetBuySell parseXML(String xml) {
        NetBuySell netBuySell = new NetBuySell();
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            if (!rows.isEmpty()) {
                HashMap<String, String> row = rows.get(0);
                netBuySell.setDate(XmlRows.text(row, "date"));
                netBuySell.setRetailBuy(XmlRows.text(row, "retailBuy"));
                netBuySell.setRetailSell(XmlRows.text(row, "retailSell"));
                netBuySell.setRetailNet(XmlRows.number(row, "retailNet"));
                netBuySell.setForeignBuy(XmlRows.text(row, "foreignBuy"));
                netBuySell.setForeignSell(XmlRows.text(row, "foreignSell"));
                netBuySell.setForeignNet(XmlRows.number(row, "foreignNet"));
                netBuySell.setInstituteBuy(XmlRows.text(row, "instituteBuy"));
                netBuySell.setInstituteSell(XmlRows.text(row, "instituteSell"));
                netBuySell.setInstituteNet(XmlRows.number(row, "instituteNet"));
                netBuySell.setPropBuy(XmlRows.text(row, "propBuy"));
                netBuySell.setPropSell(XmlRows.text(row, "propSell"));
                netBuySell.setPropNet(XmlRows.number(row, "propNet"));
            }
        } catch (Exception e) {
            Timber.e(e, "Get_NetBuySell");
        }
        return netBuySell;
    }
}
