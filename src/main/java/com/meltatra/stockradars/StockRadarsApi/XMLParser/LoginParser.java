package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate;
import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Login_Service result: one row with status ("Y" when the broker accepted the login),
 * message, sessionID, customerMapKey, investorNumber, investorName and canTrade ("Y"/"N").
 */
public class LoginParser {

    /**
     * On success the broker session is stored on the user and the user goes on to sign in to
     * StockRadars, which reports the login (loginStatus and MessageLoginUpdate). On failure the
     * server's message is reported the same way, with a false status.
     */
    public void parseXML(String xml, ZnetUser user) {
        String message;
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            HashMap<String, String> row = rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
            if (XmlRows.flag(row, "status")) {
                user.setSessionID(XmlRows.text(row, "sessionID"));
                user.setCustomerMapKey(XmlRows.text(row, "customerMapKey"));
                user.setInvestorName(XmlRows.text(row, "investorName"));
                user.setCanTrade(XmlRows.flag(row, "canTrade"));
                // ZnetUser refreshes account, orders and portfolio for the new investor number.
                user.setInvestorNumber(XmlRows.text(row, "investorNumber"));
                user.loginToStockRadars();
                return;
            }
            message = XmlRows.text(row, "message");
        } catch (Exception e) {
            Timber.e(e, "Login_Service");
            message = "Login failed";
        }

        user.isLoginToStockRadars = false;
        user.loginStatus = message;
        user.firePropertyChange("loginStatus", "Request login", message);

        MessageLoginUpdate messageLoginUpdate = new MessageLoginUpdate();
        messageLoginUpdate.setStatus(false);
        messageLoginUpdate.setReason(message);
        EventBus.getDefault().post(messageLoginUpdate);
    }
}
