/*
 * Connects the SRUser account model to one REST server whose base URL comes from
 * ConfigByBuildVariants.getBrokerKssUrl(). Each service method builds a URL under that base and
 * sends an authorization string made of the user model's token type and session ID. It runs the
 * call on a new thread with RxJava and handles the reply on the Android main thread. Results go
 * out three ways: fields inherited from SRUser and the shared StockRadarsAPI models are
 * overwritten, "orderStatus" property changes are fired, and message objects are posted on the
 * default EventBus. Setting a non-empty investor number, or loading account info, starts
 * updatePortAndOrder, which refreshes credit, orders and portfolio for the active account and
 * records it as the last one used.
 */
package com.meltatra.stockradars.StockRadarsApi.Kss;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.StockRadarsApi.ASP.ASPDealSummary;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageAccountInfoUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageCancelOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageDealSummary;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.SR.SRUser;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.StockRadarsApi.model.StockAccount;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Holds no account state of its own beyond the bus: buyingLimit, creditLine, cashAmount, pin,
 * equityPorts, dealSummary, investorType, investorStatus and success are inherited from SRUser and
 * written by the callbacks below.
 */
public class KSSUser extends SRUser {

    /**
     * The process-wide default bus, so any subscriber registered elsewhere receives the
     * MessageAccountInfoUpdate, MessageCancelOrderUpdate, MessagePortfolioUpdate and
     * MessageDealSummary objects posted here.
     */
    private EventBus mBus = EventBus.getDefault();

    @Override
    public void updatePortAndOrder() {
        // The four requests are fired back to back without waiting, so their replies can arrive in
        // any order. Each reads getInvestorNumber() again, which means all four target whatever
        // account is stored at call time.
        creditGloblex(getInvestorNumber());
        serviceOrderInfoWithAccountCode(getInvestorNumber());
        servicePortfolioWithAccountCode(getInvestorNumber());
        // The account passed here is recorded against the logged-in user's id from the shared user
        // model.
        serviceSaveLastAccountNumber(StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), getInvestorNumber());
    }

    @Override
    public void setInvestorNumber(String investorNumber) {
        super.setInvestorNumber(investorNumber);
        // The guard keeps requests from being built with an empty account segment, such as
        // ".../api/portfolio//credit". A null or "" number is still stored by super but starts no
        // refresh. serviceAccountInfoWithAccountCode calls this and then calls updatePortAndOrder
        // itself, so both rounds of requests are sent there.
        if(investorNumber != null && !investorNumber.equals("")){
            updatePortAndOrder();
        }
    }

    @Override
    public void requestCredit(String investorNumber) {
        // The refresh uses the stored investor number; the investorNumber argument is not read.
        creditGloblex(getInvestorNumber());
    }

    @Override
    public void logout() {
    }

    @Override
    public String marketInsightURLWithPath() {
        return "";
    }

    /**
     * Fetches the account's credit figures. The reply is a JSON array whose first object supplies
     * BuyLimit, CreditLimit and CashAmount. These are kept as raw strings in the inherited fields,
     * and a MessageAccountInfoUpdate with account "Success" is posted. If parsing fails, the text
     * is read as an error object with a Message field instead.
     */
    private void creditGloblex(String accountCode) {
        // With account "12345" the path becomes base + "/api/portfolio/12345/credit"; the same
        // pattern, with other suffixes, is used by the order, position and dealsummary requests.
        String URI = ConfigByBuildVariants.getBrokerKssUrl() + "/api/portfolio/" + accountCode + "/credit";
        RequestParams params = new RequestParams();
        // The header value joins token type and session ID with one space. subscribeOn puts the
        // network work on a fresh thread, and observeOn delivers every callback on the main
        // thread, so the field writes, broadcasts and bus posts below all happen there.
        HttpManager.getInstance().getServices().creditGloblex(URI, StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " " + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody body) {
                        // Declared outside the try so the catch block can reuse text already read.
                        // The body stream can be consumed only once.
                        String jsonString = null;
                        try {
                            jsonString = body.string();
                            // An empty array "[]" makes getJSONObject(0) throw. The catch then
                            // tries to read "[]" as an object, which also fails, so nothing is
                            // posted.
                            JSONObject creditGlobalex = new JSONArray(jsonString).getJSONObject(0);
                            Timber.d("Credit", ""+jsonString);
                            // Stored as the server sends them, commas included, with no numeric
                            // parsing.
                            buyingLimit = creditGlobalex.getString("BuyLimit");
                            creditLine = creditGlobalex.getString("CreditLimit");
                            cashAmount = creditGlobalex.getString("CashAmount");

                            MessageAccountInfoUpdate messageAccountInfoUpdate = new MessageAccountInfoUpdate();
                            messageAccountInfoUpdate.setAccount("Success");
                            mBus.post(messageAccountInfoUpdate);

                        } catch (Exception e) {

                            // Reached when the body is not an array whose first object has all
                            // three keys. The text is then expected to be an object such as
                            // {"Message": "..."}.
                            MessageAccountInfoUpdate messageAccountInfoUpdate = new MessageAccountInfoUpdate();
                            try {
                                // the body can only be read once, so reuse the text already read
                                String json = jsonString != null ? jsonString : body.string();
                                JSONObject message = new JSONObject(json);
                                String msg = message.getString("Message");
                                // That exact denial text triggers a local "LOGOUT" broadcast with
                                // REASON "creditKSS" instead of a bus message. Any other message
                                // text is posted as the account value, so subscribers see
                                // something other than "Success".
                                if(msg.contains("Authorization has been denied for this request.")){
                                    Intent intent = new Intent("LOGOUT");
                                    intent.putExtra("REASON", "creditKSS");
                                    LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
                                }else{
                                    messageAccountInfoUpdate.setAccount(msg);
                                    mBus.post(messageAccountInfoUpdate);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    // Only a Retrofit HttpException carries an error body. Any other Throwable
                    // fails the cast, lands in the ClassCastException branch, and is only printed,
                    // with no message posted.
                    @Override
                    public void onError(Throwable e) {
                        try {
                            String json = ((HttpException) e)
                                    .response()
                                    .errorBody()
                                    .string();

                            MessageAccountInfoUpdate messageAccountInfoUpdate = new MessageAccountInfoUpdate();

                            JSONObject message = new JSONObject(json);
                            String msg = message.getString("Message");
                            if(msg.contains("Authorization has been denied for this request.")){
                                Intent intent = new Intent("LOGOUT");
                                // The REASON differs from the onNext path ("credit" here,
                                // "creditKSS" there), so a LOGOUT receiver can tell whether the
                                // denial came as an HTTP error or inside a success body.
                                intent.putExtra("REASON", "credit");
                                LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
                            }else{
                                messageAccountInfoUpdate.setAccount(msg);
                                mBus.post(messageAccountInfoUpdate);
                            }

                        } catch (JSONException e1) {
                            e.printStackTrace();

                        } catch (IOException e1) {
                            e.printStackTrace();
                        } catch (ClassCastException e2){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Loads the account's orders. Each array element becomes an OrderInfo with formatted time,
     * price text, cancel flag and status description. The full list replaces the user model's
     * order list, and then "orderStatus" is fired with "Success".
     */
    @Override
    public void serviceOrderInfoWithAccountCode(String accountCode) {
        String URI = ConfigByBuildVariants.getBrokerKssUrl() + "/api/portfolio/" + accountCode + "/order";
        HttpManager.getInstance().getServices().serviceOrderInfoWithAccountCode(URI, StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " " + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody mResponseBody) {
                        String jsonString = null;
                        try {
                            jsonString = mResponseBody.string();
                            JSONArray jsonArray = new JSONArray(jsonString);
                            ArrayList<OrderInfo> orderList = new ArrayList<OrderInfo>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject orderBean = jsonArray.getJSONObject(i);
                                OrderInfo order = new OrderInfo();
                                order.orderNumber = orderBean.getString("OrderNo");
                                order.symbol = orderBean.getString("Stock");
                                order.side = orderBean.getString("Side");

                                // OrderDate and OrderTime are joined with one space, so an empty
                                // OrderTime leaves a trailing space. That is why the second
                                // pattern below ends in a space.
                                final String date = orderBean.getString("OrderDate") + " " + orderBean.getString("OrderTime");
                                // The formats are created for every row because SimpleDateFormat
                                // keeps mutable parse state and is not thread-safe. Fresh
                                // instances are needed if the formats are ever shared.
                                SimpleDateFormat untilDateFormatSet = new SimpleDateFormat("dd-MM HH:mm:ss");
                                SimpleDateFormat untilDateFormatSet2 = new SimpleDateFormat("dd-MM");
                                SimpleDateFormat originalDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
                                SimpleDateFormat originalDateFormat2 = new SimpleDateFormat("yyyyMMdd ");
                                // Without a time, only "dd-MM" is shown; otherwise "yyyyMMdd
                                // HHmmss" is rewritten as "dd-MM HH:mm:ss". A ParseException only
                                // prints, leaving updateDateTime at OrderInfo's default.
                                if (orderBean.getString("OrderTime").equals("")) {
                                    try {
                                        order.updateDateTime = untilDateFormatSet2.format(originalDateFormat2.parse(date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        order.updateDateTime = untilDateFormatSet.format(originalDateFormat.parse(date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Only TrustId "2" sets isNVDR; every other value clears it. The
                                // portfolio parser below uses the same test.
                                order.isNVDR = (orderBean.getString("TrustId").equals("2"));
                                // Thousands separators are stripped before parsing, so "1,500"
                                // becomes 1500.0. The same stripping is applied to every numeric
                                // field in this class.
                                order.volume = Double.valueOf(orderBean.getString("Volume").replace(",", ""));
                                // A price that is not a number (for example a text label) falls
                                // back to 0.0 here instead of aborting the whole list.
                                try {
                                    order.priceNumber = Double.valueOf(orderBean.getString("Price").replace(",", ""));
                                } catch (Exception e) {
                                    order.priceNumber = 0.0;
                                }
                                // A zero or unparseable price keeps the raw text, minus commas.
                                // Any other price is formatted by
                                // UtilFormater.formatPriceNotMillion.
                                if (order.priceNumber == 0.0) {
                                    order.priceString = orderBean.getString("Price").replace(",", "");
                                } else {
                                    order.priceString = UtilFormater.formatPriceNotMillion(order.priceNumber);
                                }
                                // A non-blank condition code replaces the price text: A→"ATO",
                                // C→"ATC", M→"MP", K→"MO", L→"ML". Any other code leaves the price
                                // text from above.
                                if (!orderBean.getString("ConditionPrice").trim().equals("")) {
                                    if (orderBean.getString("ConditionPrice").equals("A")) {
                                        order.priceString = "ATO";
                                    } else if (orderBean.getString("ConditionPrice").equals("C")) {
                                        order.priceString = "ATC";
                                    } else if (orderBean.getString("ConditionPrice").equals("M")) {
                                        order.priceString = "MP";
                                    } else if (orderBean.getString("ConditionPrice").equals("K")) {
                                        order.priceString = "MO";
                                    } else if (orderBean.getString("ConditionPrice").equals("L")) {
                                        order.priceString = "ML";
                                    }

                                }
                                order.status = orderBean.getString("Status").trim();
                                // Only statuses O, PO and A mark the order cancelable. Status is
                                // trimmed first, so padded codes such as "O " still match.
                                order.isCancelable = ((order.status.equals("O")) || (order.status.equals("PO")) || (order.status.equals("A")));
                                // A non-empty StatusReason from the server wins. Otherwise the
                                // status code is mapped to a label, and an unmapped code leaves
                                // rejectedDescription at its default.
                                if (orderBean.getString("StatusReason") != null && !orderBean.getString("StatusReason").equals("")) {
                                    order.rejectedDescription = orderBean.getString("StatusReason");
                                } else {
                                    if (order.status.equals("O")) {
                                        order.rejectedDescription = "Open";
                                    } else if (order.status.equals("M")) {
                                        order.rejectedDescription = "Matched";
                                    } else if (order.status.equals("R")) {
                                        order.rejectedDescription = "Reject";
                                    } else if (order.status.equals("C")) {
                                        order.rejectedDescription = "Cancel by SET";
                                    } else if (order.status.equals("X")) {
                                        order.rejectedDescription = "Cancel by Broker";
                                    } else if (order.status.equals("PO")) {
                                        order.rejectedDescription = "Pending Open";
                                    } else if (order.status.equals("PX")) {
                                        order.rejectedDescription = "Pending Cancel";
                                    } else if (order.status.equals("A")) {
                                        order.rejectedDescription = "Need Approve";
                                    } else if (order.status.equals("XA")) {
                                        order.rejectedDescription = "Invalid Order";
                                    }
                                }

                                order.matchedVolume = Double.valueOf(orderBean.getString("MatchedVolume").replace(",", ""));


                                orderList.add(order);
                                Timber.e("pullPortfolio", "Success" + " " + order.symbol + " " + order.priceNumber);
                            }
                            // The shared list is replaced only after every row parsed. A
                            // JSONException part way through skips this line and keeps the
                            // previous order list.
                            StockRadarsAPI.INSTANCE.getUserModel().setOrderList(orderList);
                            firePropertyChange("orderStatus", "Request order", "Success");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            // A JSONException here usually means the body was an object rather
                            // than an array. Its Message, if present, is fired as the
                            // "orderStatus" value instead of "Success".
                            e.printStackTrace();
                            try {
                                JSONObject errorResponse = new JSONObject(jsonString);
                                String error = errorResponse.getString("Message");
                                if (error != null) {
                                    firePropertyChange("orderStatus", "Request order", error);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Any HTTP error and any non-HTTP error (which fails the cast) both end in
                        // "Can't trade account.". Only an IOException while reading the error body
                        // fires nothing.
                        try {
                            String jsonString = ((HttpException) e)
                                    .response()
                                    .errorBody()
                                    .string();

                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ClassCastException e2){
                            e2.printStackTrace();
                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * Sends a new order. conditionPrice must hold a colon with text after it, since index 1 is
     * read. For "_:c" the given price is sent with ConditionPrice "_" and Condition "c". For "A:c"
     * the price is sent as "0" and "A" carries the order type.
     */
    @Override
    public void servicePutOrderWithPin(String pin, String symbol, String side, int volume, String price, boolean isNVDR, String conditionPrice, int publish, boolean rememberPin){
        String URI = ConfigByBuildVariants.getBrokerKssUrl() + "/api/order";

        String[] priceCondition = conditionPrice.split(":");

        // Keeps the PIN in the inherited field only when asked; otherwise the stored PIN is
        // cleared. The PIN sent below is always the parameter, which shadows the field inside this
        // method.
        if (rememberPin) {
            this.pin = pin;
        } else {
            this.pin = "";
        }


        // Mirrors the isNVDR mapping used when parsing: "2" for NVDR, "0" otherwise.
        String TrustID;
        if (isNVDR) {
            TrustID = "2";
        } else {
            TrustID = "0";
        }

        RequestParams parms = new RequestParams();
        parms.put("AccountNo", this.getInvestorNumber());
        parms.put("Stock", symbol);
        parms.put("Side", side);
        parms.put("Volume", volume);
        parms.put("Publish", publish);
        parms.put("Price", priceCondition[0].equals("_") ? price : "0");
        parms.put("TrustId", TrustID);
        parms.put("ConditionPrice", priceCondition[0]);
        parms.put("Condition", priceCondition[1]);
        parms.put("Pin", pin);
        // The values are passed positionally, so their order must match the service interface's
        // parameter list. The price rule is repeated here: "_" sends the given price, any other
        // code sends "0".
        HttpManager.getInstance().getServices().servicePutOrderWithPin(URI, this.getInvestorNumber(), symbol, side, volume, publish, (priceCondition[0].equals("_") ? price : "0"), TrustID, priceCondition[0], priceCondition[1], pin, StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " " + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String jsonString = body.string();
                            JSONObject response = new JSONObject(jsonString);
                            // A reply without a Message key throws JSONException and is only
                            // printed, so no "orderStatus" event is fired for it.
                            String result = response.getString("Message");
                            // a numeric message is the order number of an accepted order
                            try {
                                // For example, "Message":"123456" parses as an int and is shown as
                                // the success text, while any non-numeric message is passed on
                                // unchanged.
                                int temp = Integer.parseInt(result);
                                result ="Order has been sent successfully.";
                            } catch (NumberFormatException e) {
                            }
                            // The denial text logs the user out with the same REASON, "creditKSS",
                            // used by the credit request, instead of firing "orderStatus".
                            if(result.contains("Authorization has been denied for this request.")){
                                Intent intent = new Intent("LOGOUT");
                                intent.putExtra("REASON", "creditKSS");
                                LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
                            }else{
                                // The old value "orderPut" separates order-placement results from
                                // the "Request order" events of the order list, since both use the
                                // "orderStatus" property.
                                KSSUser.this.firePropertyChange("orderStatus", "orderPut", result);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            String json = ((HttpException) e)
                                    .response()
                                    .errorBody()
                                    .string();

                            JSONObject message = new JSONObject(json);

                            // The server's own Message becomes the status text. If the error body
                            // is not JSON or has no Message, the JSONException branch fires the
                            // generic text instead.
                            KSSUser.this.firePropertyChange("orderStatus", "orderPut", message.getString("Message"));

                        } catch (JSONException e1) {
                            e.printStackTrace();
                            String msg = "Can't trade account.";
                            KSSUser.this.firePropertyChange("orderStatus", "orderPut", msg);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (ClassCastException e2) {
                            e2.printStackTrace();
                            KSSUser.this.firePropertyChange("orderStatus", "orderPut", "Can't trade account.");
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Cancels the given order using its orderNumber and the supplied PIN. Each callback posts
     * exactly one MessageCancelOrderUpdate, whether it succeeds or fails.
     */
    @Override
    public void serviceCancelOrderWithOrderInfo(OrderInfo order, String pin){
        String URI = ConfigByBuildVariants.getBrokerKssUrl() + "/api/order";

        HttpManager.getInstance().getServices().serviceCancelOrderWithOrderInfoKrungsri(URI, getInvestorNumber(), order.orderNumber, pin, StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " " + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody mResponseBody) {
                        MessageCancelOrderUpdate messageCancelOrderUpdate = new MessageCancelOrderUpdate();
                        // Defaults are set before parsing. A Result of "NO" keeps status false
                        // with the server's Message, and any other Result flips status to true
                        // while keeping the success text. Any read or parse failure leaves status
                        // false and replaces the reason with "Cancel Fail".
                        messageCancelOrderUpdate.setStatus(false);
                        messageCancelOrderUpdate.setReason("Order has been cancelled successfully.");

                        try {
                            String jsonString = mResponseBody.string();
                            JSONObject response = new JSONObject(jsonString);
                            if (response.getString("Result").equals("NO")) {

                                messageCancelOrderUpdate.setStatus(false);
                                messageCancelOrderUpdate.setReason(response.getString("Message"));

                            } else {

                                messageCancelOrderUpdate.setStatus(true);

                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            messageCancelOrderUpdate.setReason("Cancel Fail");

                        } catch (IOException e) {
                            e.printStackTrace();
                            messageCancelOrderUpdate.setReason("Cancel Fail");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            messageCancelOrderUpdate.setReason("Cancel Fail");

                        }

                        mBus.post(messageCancelOrderUpdate);

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Every error path posts status false. The reason is the server's Message
                        // when the HTTP error body parses; otherwise "Cancel Fail" is used, since
                        // the catch takes any Exception, including a failed cast.
                        MessageCancelOrderUpdate messageCancelOrderUpdate = new MessageCancelOrderUpdate();

                        try {
                            String json = ((HttpException) e)
                                    .response()
                                    .errorBody()
                                    .string();

                            JSONObject message = new JSONObject(json);
                            messageCancelOrderUpdate.setReason(message.getString("Message"));

                        } catch (Exception e1) {
                            messageCancelOrderUpdate.setReason("Cancel Fail");
                        }

                        messageCancelOrderUpdate.setStatus(false);

                        mBus.post(messageCancelOrderUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads the user's profile by username: the investor name, then each account listed under
     * Accounts. The first account becomes the active one, and the whole list replaces the user
     * model's account list before a refresh.
     */
    @Override
    public void serviceAccountInfoWithAccountCode() {
        String URI = ConfigByBuildVariants.getBrokerKssUrl() + "/api/account/userinfo";

        RequestParams params = new RequestParams();
        params.put("username", getUsername());

        HttpManager.getInstance().getServices().accountInfoWithUsername(URI, getUsername(),  StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " " + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String jsonString = body.string();
                            Timber.e("userinfoKSS", "Success " + jsonString);
                            ArrayList<StockAccount> accountList = new ArrayList<StockAccount>();
                            JSONObject jsonObject = new JSONObject(jsonString);
                            setInvestorName(jsonObject.getString("InvestorName"));
                            // Accounts is read as text and then parsed again as a JSON array.
                            JSONArray accountArr = new JSONArray(jsonObject.getString("Accounts"));
                            for (int i = 0; i < accountArr.length(); i++) {
                                JSONObject account = accountArr.getJSONObject(i);
                                StockAccount stockAccount = new StockAccount();
                                stockAccount.setAccountCode(account.getString("AccountNo"));
                                // AccountNo serves as both the account code and the investor
                                // number.
                                stockAccount.setInvestorNumber(account.getString("AccountNo"));
                                // Type and status are optional per account. If either key is
                                // missing, only that account's type or status stays unset, and the
                                // account is still listed.
                                try {
                                    stockAccount.setInvestorType(account.getString("AccountType"));
                                    stockAccount.setInvestorStatus(account.getString("AccountStatus"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                accountList.add(stockAccount);
                            }
                            // With no accounts, the active investor number, type and status are
                            // left unchanged, but the empty list is still saved below.
                            if(accountList.size() > 0){
                                // A non-empty number starts updatePortAndOrder inside
                                // setInvestorNumber, and the call after saving the list starts it
                                // again.
                                setInvestorNumber(accountList.get(0).getInvestorNumber());
                                investorType = accountList.get(0).getInvestorType();
                                investorStatus = accountList.get(0).getInvestorStatus();
                            }
                            StockRadarsAPI.INSTANCE.getUserModel().setAccountList(accountList);
                            updatePortAndOrder();

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            String json = ((HttpException) e)
                                    .response()
                                    .errorBody()
                                    .string();

                            JSONObject message = new JSONObject(json);
                            String msg = message.getString("Message");
                            // Only a message containing "token is not allowed" forces a LOGOUT
                            // with REASON "AccountInfoKSS". Other error messages and unreadable
                            // bodies are dropped without notice.
                            if (msg.contains("token is not allowed")) {
                                Intent intent = new Intent("LOGOUT");
                                intent.putExtra("REASON", "AccountInfoKSS");
                                LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
                            }

                        } catch (IOException | JSONException | ClassCastException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void servicePortfolioWithAccountCode(String accountCode) {
        // The position list is fetched through the creditGloblex service method, which takes a
        // full URL and the authorization string. Only the path differs from the credit request.
        String URI = ConfigByBuildVariants.getBrokerKssUrl() + "/api/portfolio/" + accountCode + "/position";
        HttpManager.getInstance().getServices().creditGloblex(URI, StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " " + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {

                        String jsonString = null;

                        try {
                            jsonString = body.string();
                            // equityPorts is replaced before parsing. If a row fails, it keeps the
                            // rows parsed so far, while the shared portfolio lists and the bus
                            // message below are skipped.
                            equityPorts = new ArrayList<Portfolio>();
                            JSONArray jsonArray = new JSONArray(jsonString);

                            ArrayList<String> stockPortInDetail = new ArrayList<String>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject portfolioBean = jsonArray.getJSONObject(i);
                                Portfolio portfolio = new Portfolio();
                                portfolio.symbol = portfolioBean.getString("Stock");
                                double sellable = Double.valueOf(portfolioBean.getString("Sellable").replace(",", ""));
                                double onHand = Double.valueOf(portfolioBean.getString("OnHand").replace(",", ""));
                                double cost = Double.valueOf(portfolioBean.getString("Cost").replace(",", ""));
                                // Symbols are collected in row order for the detail request. A
                                // stock held under two TrustIds appears twice.
                                stockPortInDetail.add(portfolio.symbol);
                                portfolio.onHand = onHand;
                                portfolio.sellable = sellable;
                                portfolio.avgPrice = Double.valueOf(portfolioBean.getString("AveragePrice").replace(",", ""));
                                portfolio.marketPrice = Double.valueOf(portfolioBean.getString("MarketPrice").replace(",", ""));
                                portfolio.cost = cost;
                                // Market value is computed here, not read: a marketPrice of 12.5
                                // on 1,000 shares gives 12,500. TotalMarketValue from the server
                                // is stored separately.
                                portfolio.marketValue = portfolio.marketPrice * onHand;
                                portfolio.totalCost = portfolio.cost;
                                portfolio.type = portfolioBean.getString("Type");
                                portfolio.totalMarketValue = Double.valueOf(portfolioBean.getString("TotalMarketValue").replace(",", ""));
                                portfolio.gainLoss = Double.valueOf(portfolioBean.getString("Unrealized").replace(",", ""));
                                portfolio.trustId = portfolioBean.getString("TrustId");
                                // TrustId is replaced by a display value: "2" becomes "Yes" with
                                // isNVDR true, and anything else becomes "-".
                                if (portfolio.trustId.equals("2")) {
                                    portfolio.trustId = "Yes";
                                    portfolio.isNVDR = true;
                                } else {
                                    portfolio.trustId = "-";
                                    portfolio.isNVDR = false;
                                }

                                portfolio.realProfitLoss = Double.valueOf(portfolioBean.getString("Realized").replace(",", ""));

                                // The percentage is measured against cost. For example,
                                // marketPrice 12.5, onHand 1,000 and cost 10,000 give (12,500 −
                                // 10,000) / 10,000 × 100 = 25. A zero average price gives 0.00.
                                if (portfolio.avgPrice == 0) {
                                    portfolio.percentProfitLoss = 0.00;
                                } else {
                                    portfolio.percentProfitLoss = (((portfolio.marketPrice * portfolio.onHand) - portfolio.cost) / portfolio.cost) * 100;
                                }
                                equityPorts.add(portfolio);

                                Timber.e("pullPortfolio", "Success" + " " + portfolio.symbol);
                            }
                            StockRadarsAPI.INSTANCE.pullStockDetailByList(stockPortInDetail);

                            // The same list instance is handed to this user's stockPortfolioList
                            // and to both StockRadarsAPI holders, so a later change to one is seen
                            // by all three. The "hasUpdate" change is fired only on this user's
                            // list.
                            stockPortfolioList.setPortList(equityPorts);

                            StockRadarsAPI.INSTANCE.setPortfolioList(equityPorts);
                            StockRadarsAPI.INSTANCE.getStockPortfolioList().setPortList(equityPorts);
                            stockPortfolioList.firePropertyChange("hasUpdate", false, true);

                            MessagePortfolioUpdate messagePortfolioUpdate = new MessagePortfolioUpdate();
                            messagePortfolioUpdate.setStatus(true);
                            messagePortfolioUpdate.setReason("Success");

                            mBus.post(messagePortfolioUpdate);

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // jsonString is already set here, because a failed read goes to the
                            // IOException branch. A body that is not an array is checked for the
                            // token-mismatch text and handed to isNotMatchToken.
                            if (jsonString.contains("not match token")) {
                                isNotMatchToken(jsonString, "PortfolioWithAccountCode");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. No MessagePortfolioUpdate is posted, so
                        // subscribers are not told that the refresh failed.
                        Timber.e("Portlist", "error " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /** The account's deals (a row a symbol and side); the answer arrives as MessageDealSummary. */
    @Override
    public void serviceDealSummaryWithAccountCode(String accountCode) {
        String URI = ConfigByBuildVariants.getBrokerKssUrl() + "/api/portfolio/" + accountCode + "/dealsummary";
        HttpManager.getInstance().getServices().serviceDealSummaryWithAccountCode(URI, StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " " + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // The message keeps its default status unless every row parses. It is
                        // posted in both cases, so subscribers must check the status, and
                        // dealSummary is replaced only on success.
                        MessageDealSummary messageDealSummary = new MessageDealSummary();
                        try {
                            JSONArray jsonArray = new JSONArray(body.string());
                            ArrayList<ASPDealSummary> deals = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dealBean = jsonArray.getJSONObject(i);
                                ASPDealSummary deal = new ASPDealSummary();
                                deal.setSymbol(dealBean.getString("Stock"));
                                deal.setSide(dealBean.getString("Side"));
                                deal.setVolume(Double.valueOf(dealBean.getString("Volume").replace(",", "")));
                                deal.setAvgPrice(Double.valueOf(dealBean.getString("AveragePrice").replace(",", "")));
                                deal.setAmount(Double.valueOf(dealBean.getString("Amount").replace(",", "")));
                                deals.add(deal);
                            }
                            dealSummary = deals;
                            messageDealSummary.setStatus(true);
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        mBus.post(messageDealSummary);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with the portfolio request, errors are only logged and no
                        // MessageDealSummary is posted.
                        Timber.e("DealSummary", "error " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void isNotMatchToken(String jsonString, String service) {
        Timber.d("Not Match Token", "Service " + service);
        boolean val = false;
        success = val;
        if (jsonString.contains("not match token") || jsonString.equals("You don't have permission to access") || jsonString.equals("Permission denied.")) {
            Timber.e("[NOTMATCH TOKEN]", "MUST LOG OUT");
            Intent intent = new Intent("LOGOUT");
            intent.putExtra("REASON", service);
            LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
        }
    }

}
