package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetUser;
import com.meltatra.stockradars.StockRadarsApi.model.StockAccount;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the AccountList result: one row per trading account with accountNo and canTrade
 * ("Y"/"N").
 */
public class AccountListParser {

    /**
     * Replaces the user's account list. The account that matches the current investor number also
     * sets whether the user can trade. A failed answer keeps the previous list.
     */
    public void parseXML(String xml, ZnetUser user) {
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            String failure = XmlRows.failure(rows);
            if (failure != null) {
                Timber.d("AccountList", failure);
                return;
            }
            ArrayList<StockAccount> accounts = new ArrayList<>();
            for (HashMap<String, String> row : rows) {
                StockAccount account = new StockAccount();
                account.setAccountCode(XmlRows.text(row, "accountNo"));
                account.setInvestorNumber(account.getAccountCode());
                account.setCanTrade(XmlRows.flag(row, "canTrade"));
                if (account.getAccountCode().equals(user.getInvestorNumber())) {
                    user.setCanTrade(account.isCanTrade());
                }
                accounts.add(account);
            }
            user.setAccountList(accounts);
        } catch (Exception e) {
            Timber.e(e, "AccountList");
        }
    }
}
