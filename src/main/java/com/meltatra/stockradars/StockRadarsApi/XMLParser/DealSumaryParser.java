package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageDealSummary;
import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetUser;
import com.meltatra.stockradars.StockRadarsApi.model.TradingRecord;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the getSummaryTradingXML answer. trardingsummaryWs hands over the whole SOAP response;
 * the getSummaryTradingXMLResult element holds the summary document: one row per trade line with
 * symbol, side, volume, price and amount.
 */
public class DealSumaryParser {

    /**
     * Replaces the user's trading summary and posts MessageDealSummary. A failed answer keeps the
     * previous summary and reports the server's message.
     */
    public void parseXML(String xml, ZnetUser user) {
        String failure;
        ArrayList<TradingRecord> records = new ArrayList<>();
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(XmlRows.elementText(xml, "getSummaryTradingXMLResult"));
            failure = XmlRows.failure(rows);
            if (failure == null) {
                for (HashMap<String, String> row : rows) {
                    TradingRecord record = new TradingRecord();
                    record.setSymbol(XmlRows.text(row, "symbol"));
                    record.setSide(XmlRows.text(row, "side"));
                    record.setVolume(XmlRows.number(row, "volume"));
                    record.setPrice(XmlRows.number(row, "price"));
                    record.setAmount(XmlRows.number(row, "amount"));
                    records.add(record);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "getSummaryTradingXML");
            failure = "Request trading summary failed";
        }

        MessageDealSummary messageDealSummary = new MessageDealSummary();
        if (failure == null) {
            // ZnetUser declares its own tradeingSummary beside the one of StockUserModel that the
            // screens read; both hold the new list.
            user.tradeingSummary = records;
            user.setTradeingSummary(records);
            messageDealSummary.setStatus(true);
            messageDealSummary.setReason("Success");
        } else {
            messageDealSummary.setStatus(false);
            messageDealSummary.setReason(failure);
        }
        EventBus.getDefault().post(messageDealSummary);
    }
}
