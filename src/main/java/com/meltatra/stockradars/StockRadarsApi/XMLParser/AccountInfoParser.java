package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import android.content.Context;

import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageAccountInfoUpdate;
import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the AccountInfo result: one row with status, message, buyingLimit, creditLine,
 * cashAmount, sellAmount and netAmount (amounts as text, thousands separators allowed).
 */
public class AccountInfoParser {

    /**
     * Stores the amounts on the user and reports "Success" or "Fail" through the accountInfo
     * property and MessageAccountInfoUpdate. A failed answer keeps the previous amounts.
     */
    public void parseXML(String xml, ZnetUser user, Context context) {
        String result = "Fail";
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            if (!rows.isEmpty() && XmlRows.flag(rows.get(0), "status")) {
                HashMap<String, String> row = rows.get(0);
                user.buyingLimit = XmlRows.text(row, "buyingLimit");
                user.creditLine = XmlRows.text(row, "creditLine");
                user.cashAmount = XmlRows.text(row, "cashAmount");
                user.sellAmount = XmlRows.text(row, "sellAmount");
                user.netAmount = XmlRows.text(row, "netAmount");
                user.accountInfoHasUpdate = true;
                result = "Success";
            }
        } catch (Exception e) {
            Timber.e(e, "AccountInfo");
        }

        user.firePropertyChange("accountInfo", "Request Info", result);

        MessageAccountInfoUpdate messageAccountInfoUpdate = new MessageAccountInfoUpdate();
        messageAccountInfoUpdate.setAccount(result);
        EventBus.getDefault().post(messageAccountInfoUpdate);
    }
}
