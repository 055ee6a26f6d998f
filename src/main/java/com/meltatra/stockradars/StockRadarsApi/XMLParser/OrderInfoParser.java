package com.meltatra.stockradars.StockRadarsApi.XMLParser;

import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageCancelOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageOrderListUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePutOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetUser;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Reads the OrderInfo result (one row per order: orderNo, symbol, side, volume, price,
 * matchedVolume, matchPrice, status, statusDesc, sendDate, updateTime, nvdr "Y"/"N") and the
 * PutOrderSign and CancelOrder results (one row: status "Y" on success, message).
 */
public class OrderInfoParser {

    /**
     * Replaces the user's order list and reports it through the orderStatus property and
     * MessageOrderListUpdate. Orders with status "O" (open) or "PO" (pending open) can be
     * cancelled. A failed answer keeps the previous list and reports the server's message.
     */
    public void parseXML(String xml, ZnetUser user) {
        String failure;
        ArrayList<OrderInfo> orders = new ArrayList<>();
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            failure = XmlRows.failure(rows);
            if (failure == null) {
                for (HashMap<String, String> row : rows) {
                    OrderInfo order = new OrderInfo();
                    order.orderNumber = XmlRows.text(row, "orderNo");
                    order.symbol = XmlRows.text(row, "symbol");
                    order.side = XmlRows.text(row, "side");
                    order.volume = XmlRows.number(row, "volume");
                    order.priceNumber = XmlRows.number(row, "price");
                    // A price that is not a number (ATO, ATC, MP) is shown as sent.
                    order.priceString = order.priceNumber == 0 ? XmlRows.text(row, "price") : String.format("%.2f", order.priceNumber);
                    order.matchedVolume = XmlRows.number(row, "matchedVolume");
                    order.matchPrice = XmlRows.text(row, "matchPrice");
                    order.status = XmlRows.text(row, "status");
                    order.rejectedDescription = XmlRows.text(row, "statusDesc");
                    order.sendDate = XmlRows.text(row, "sendDate");
                    order.updateTime = XmlRows.text(row, "updateTime");
                    order.updateDateTime = order.sendDate + " " + order.updateTime;
                    order.isNVDR = XmlRows.flag(row, "nvdr");
                    order.isCancelable = order.status.equals("O") || order.status.equals("PO");
                    orders.add(order);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "OrderInfo");
            failure = "Request order failed";
        }

        MessageOrderListUpdate messageOrderListUpdate = new MessageOrderListUpdate();
        if (failure == null) {
            // ZnetUser declares its own orderList beside the one of StockUserModel that the
            // screens read; both hold the new list.
            user.orderList = orders;
            user.setOrderList(orders);
            user.firePropertyChange("orderStatus", "Request order", "Success");
            messageOrderListUpdate.setStatus("Success");
        } else {
            user.firePropertyChange("orderStatus", "Request order", failure);
            messageOrderListUpdate.setStatus("Fail");
            messageOrderListUpdate.setReason(failure);
        }
        EventBus.getDefault().post(messageOrderListUpdate);
    }

    /**
     * Reports the server's message through MessagePutOrderUpdate and the put-order callbacks;
     * a successful order's message contains "complete".
     */
    public void parseXMLForPutOrder(String xml, ZnetUser user) {
        boolean success = false;
        String message;
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            HashMap<String, String> row = rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
            success = XmlRows.flag(row, "status");
            message = XmlRows.text(row, "message");
        } catch (Exception e) {
            Timber.e(e, "PutOrderSign");
            message = "Put order failed";
        }

        MessagePutOrderUpdate messagePutOrderUpdate = new MessagePutOrderUpdate();
        messagePutOrderUpdate.setStatus(success);
        messagePutOrderUpdate.setReason(message);
        EventBus.getDefault().post(messagePutOrderUpdate);

        if (user.mPutOrderCallBack != null) {
            user.mPutOrderCallBack.onPutOrderCallBack(!success, message);
        }
        // The trade screen registers its callback through StockRadarsAPI, on StockUserModel.
        StockUserModel.PutOrderCallBack tradeCallBack = ((StockUserModel) user).mPutOrderCallBack;
        if (tradeCallBack != null) {
            tradeCallBack.onPutOrderCallBack(success, message);
        }
    }

    /**
     * Reports the server's message through MessageCancelOrderUpdate and the cancel callbacks; a
     * successful cancel's message is "Completed".
     */
    public void parseXMLForCancelOrder(String xml, ZnetUser user) {
        boolean success = false;
        String message;
        try {
            ArrayList<HashMap<String, String>> rows = XmlRows.read(xml);
            HashMap<String, String> row = rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
            success = XmlRows.flag(row, "status");
            message = XmlRows.text(row, "message");
        } catch (Exception e) {
            Timber.e(e, "CancelOrder");
            message = "Cancel order failed";
        }

        MessageCancelOrderUpdate messageCancelOrderUpdate = new MessageCancelOrderUpdate();
        messageCancelOrderUpdate.setStatus(success);
        messageCancelOrderUpdate.setReason(message);
        EventBus.getDefault().post(messageCancelOrderUpdate);

        if (user.mCancelOrderCallBack != null) {
            user.mCancelOrderCallBack.onCancelOrderCallBack(!success, message);
        }
        if (user.mCancelOrderCallBackForMiniPort != null) {
            user.mCancelOrderCallBackForMiniPort.onCancelOrderCallBackMiniPort(!success, message);
        }
    }
}
