package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetUser;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the Portfolio result: one row per holding, with the fields of Portfolio by name: symbol,
 * type, right, xdDate, nvdr ("Y"/"N"), volume, onHand, sellable, avgPrice, marketPrice, cost,
 * marketValue, gainLoss, percentProfitLoss, realProfitLoss, totalCost, totalMarketValue.
 */
public class PortfolioParser {

    /**
     * Replaces the user's holdings and totals, asks for the held stocks' details, and reports
     * through the portfolio list, MessagePortfolioUpdate and the portfolio callback. A failed
     * answer keeps the previous holdings and reports the server's message.
     */
    public void parseXML(String xml, ZnetUser user) {
        String failure;
        ArrayList<Portfolio> ports = new ArrayList<>();
        ArrayList<String> symbols = new ArrayList<>();
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            failure = XmlRows.failure(rows);
            if (failure == null) {
                for (HashMap<String, String> row : rows) {
                    Portfolio port = new Portfolio();
                    port.symbol = XmlRows.text(row, "symbol");
                    port.type = XmlRows.text(row, "type");
                    port.right = XmlRows.text(row, "right");
                    port.xdDate = XmlRows.text(row, "xdDate");
                    port.isNVDR = XmlRows.flag(row, "nvdr");
                    port.onHand = XmlRows.number(row, "onHand");
                    port.sellable = XmlRows.number(row, "sellable");
                    port.volume = XmlRows.number(row, "volume");
                    port.avgPrice = XmlRows.number(row, "avgPrice");
                    port.marketPrice = XmlRows.number(row, "marketPrice");
                    port.cost = XmlRows.number(row, "cost");
                    port.marketValue = XmlRows.number(row, "marketValue");
                    port.gainLoss = XmlRows.number(row, "gainLoss");
                    port.percentProfitLoss = XmlRows.number(row, "percentProfitLoss");
                    port.realProfitLoss = XmlRows.number(row, "realProfitLoss");
                    port.totalCost = XmlRows.number(row, "totalCost");
                    port.totalMarketValue = XmlRows.number(row, "totalMarketValue");
                    ports.add(port);
                    symbols.add(port.symbol);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Portfolio");
            failure = "Request portfolio failed";
        }

        MessagePortfolioUpdate messagePortfolioUpdate = new MessagePortfolioUpdate();
        if (failure == null) {
            StockRadarsAPI.INSTANCE.pullStockDetailByList(symbols);

            // ZnetUser declares its own equityPorts beside the one of StockUserModel that the
            // screens read; both hold the new list.
            user.equityPorts = ports;
            user.setEquityPorts(ports);
            user.totalCost = user.totalCost();
            user.totalMarketValue = user.totalMarketValue();
            user.stockPortfolioList.setPortList(ports);
            user.stockPortfolioList.firePropertyChange("hasUpdate", false, true);

            messagePortfolioUpdate.setStatus(true);
            messagePortfolioUpdate.setReason("Success");
        } else {
            messagePortfolioUpdate.setStatus(false);
            messagePortfolioUpdate.setReason(failure);
        }
        EventBus.getDefault().post(messagePortfolioUpdate);

        if (user.mCallBackPortfolio != null) {
            user.mCallBackPortfolio.onCallBackPortfolio("pullPortfolio", failure == null, failure == null ? "" : failure);
        }
    }
}
