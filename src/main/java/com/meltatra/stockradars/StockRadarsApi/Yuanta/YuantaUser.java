/*
 * Runs one logged-in user's trading session against a broker web service. It loads the account
 * list, credit figures, orders, positions and algo orders, and it places and cancels plain and
 * algo orders. Each service method adds a page path to ytDefaultServiceURL and sends the request
 * through HttpManager's service on a new thread. The response is handled on the Android main
 * thread, where Jsoup parses the markup. Results reach the rest of the app in four ways:
 * property-change events, default-EventBus messages, the StockRadarsAPI singleton, and fields
 * inherited from SRUser. A response code of "2" on order or portfolio reads goes to
 * isNotMatchToken, which can broadcast a local LOGOUT intent.
 */
package com.meltatra.stockradars.StockRadarsApi.Yuanta;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageAccountInfoUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePutOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.SR.SRUser;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.AlgoOrderInfo;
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
import java.util.Date;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class YuantaUser extends SRUser {
    /**
     * Public and static, so every instance and any other class share this one writable value.
     */
    public static String ipAddress = "http://checkip.example/checkip.php";
    /**
     * Uses the process-wide default bus, so every message posted here reaches any subscriber
     * registered on that bus, not only this user's screens.
     */
    private EventBus mBus = EventBus.getDefault();
    /**
     * Sent as refID with every plain and algo order, so the server can see which channel placed
     * the order.
     */
    String ytProductName = "radars";

    /**
     * Starts four independent async requests back to back. Their responses can arrive in any
     * order. Each request uses the investor number current at call time. The account-list request
     * also triggers an account-info request once its response is parsed.
     */
    @Override
    public void updatePortAndOrder() {
        serviceAccountList();
        serviceOrderInfoWithAccountCode(getInvestorNumber());
        servicePortfolioWithAccountCode(getInvestorNumber());
        serviceAlgoOrderInfoWithAccountCode(getInvestorNumber());
    }

    @Override
    public void setInvestorNumber(String investorNumber) {
        super.setInvestorNumber(investorNumber);
    }

    /**
     * Asks for the order list of the given account. A good response goes to parseOrderYT. A
     * body-read failure or a network error fires orderStatus with the same "Can't trade account."
     * text, so listeners cannot tell the two apart.
     */
    @Override
    public void serviceOrderInfoWithAccountCode(String investorNumber) {
        String path = ytDefaultServiceURL;
        path += "/get_order_info.aspx";
        //         Parameters: userid, sid, accountno
        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("accountno", investorNumber);
        params.put("sid", getSessionID());
        // subscribeOn starts a fresh thread for each call. observeOn moves the callbacks to the
        // main thread, so parsing, model updates and property-change listeners all run on the UI
        // thread.
        HttpManager.getInstance().getServices().requestOrderInfoWithAccountCode(path, getUsername(), investorNumber, getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body and can be called only once. A read
                            // failure here is reported like a request error.
                            String res = responseBody.string();
                            parseOrderYT(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                        } catch (IOException e) {
                            e.printStackTrace();
                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers HTTP and transport failures. The message and old value match the
                        // read-failure path, so both cases look the same to listeners.
                        firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a complete new order list and swaps it into the user model only when the response
     * code is "0". The response must contain a code tag, and each order element must contain every
     * tag read below; otherwise first() returns null and the text() call on it throws.
     */
    private void parseOrderYT(String res) {
        ArrayList<OrderInfo> tempOrderList = new ArrayList<>();

        Document doc = Jsoup.parse(res);
        // Code "0" means success. Code "2" goes to the token check. Any other code passes the
        // server's msg text to listeners.
        String code = doc.select("code").first().text();
        if (code.equals("0")) {
            Elements orderTag = doc.select("order");
            for (Element eachOrder : orderTag) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.orderNumber = eachOrder.select("orderno").first().text();
                orderInfo.symbol = eachOrder.select("stock").first().text();
                orderInfo.side = eachOrder.select("side").first().text();
                // The order list uses the tag "trusted" while the portfolio uses "trustid". A
                // value of "2" sets isNVDR; any other text, including empty, clears it.
                if (eachOrder.select("trusted").first().text().equals("2")) {
                    orderInfo.isNVDR = true;
                } else {
                    orderInfo.isNVDR = false;
                }
                // Volume has no fallback: non-numeric text throws NumberFormatException out of the
                // parser. Only the price below is guarded.
                orderInfo.volume = Double.parseDouble(eachOrder.select("volume").first().text());
                // Any parse failure, such as empty text, sets the price to 0.0. That zero then
                // selects the matched price as the display string.
                try {
                    orderInfo.priceNumber = Double.parseDouble(eachOrder.select("orderprice").first().text());
                } catch (Exception e) {
                    orderInfo.priceNumber = 0.0;
                }
                // Example: orderprice "12.5" gives priceNumber 12.5 and priceString "12.50". Empty
                // orderprice gives 0.0, and priceString becomes the matchedprice text as it
                // stands.
                if (orderInfo.priceNumber == 0) {
                    orderInfo.priceString = eachOrder.select("matchedprice").first().text();
                } else {
                    orderInfo.priceString = String.format("%.2f", orderInfo.priceNumber);
                }

                // Every known status code gets readable text in rejectedDescription, not only
                // rejects. An unknown code leaves rejectedDescription at whatever OrderInfo sets
                // by default.
                orderInfo.status = eachOrder.select("status").first().text();
                if (orderInfo.status.equals("O")) {
                    orderInfo.rejectedDescription = "Open";
                } else if (orderInfo.status.equals("M")) {
                    orderInfo.rejectedDescription = "Matched";
                } else if (orderInfo.status.equals("R")) {
                    orderInfo.rejectedDescription = "Reject";
                } else if (orderInfo.status.equals("C")) {
                    orderInfo.rejectedDescription = "Cancel by SET";
                } else if (orderInfo.status.equals("X")) {
                    orderInfo.rejectedDescription = "Cancel by Broker";
                } else if (orderInfo.status.equals("PO")) {
                    orderInfo.rejectedDescription = "Pending Open";
                } else if (orderInfo.status.equals("PX")) {
                    orderInfo.rejectedDescription = "Pending Cancel";
                } else if (orderInfo.status.equals("A")) {
                    orderInfo.rejectedDescription = "Need Approve";
                }

                orderInfo.matchedVolume = Double.parseDouble(eachOrder.select("matchedvolume").first().text());
                // entrytime is read as HHmmss; for example "093015" becomes "09:30:15".
                orderInfo.updateDateTime = formatTimeString(eachOrder.select("entrytime").first().text());
                // Kept as raw text because serviceCancelOrderWithOrderInfo sends it back as the
                // orderdate parameter.
                orderInfo.sendDate = eachOrder.select("senddate").first().text();

                // Only statuses O, PO and A allow cancelling. parseAlgoOrderKE applies the same
                // rule to algo orders.
                if (orderInfo.status.equals("O") || orderInfo.status.equals("PO") || orderInfo.status.equals("A")) {
                    orderInfo.isCancelable = true;
                } else {
                    orderInfo.isCancelable = false;
                }

                tempOrderList.add(orderInfo);
            }
            // The list is replaced only in the success branch, so a failed or rejected response
            // leaves the previous orders in the model.
            StockRadarsAPI.INSTANCE.getUserModel().setOrderList(tempOrderList);
            firePropertyChange("orderStatus", "Request order", "Success");
        } else {
            String msg = doc.select("msg").first().text();
            if (code.equals("2")) {
                // On code "2" no orderStatus event is fired. The token check, labelled
                // "OrderInfo", decides whether to force a logout.
                isNotMatchToken(msg, "OrderInfo");
            } else {
                firePropertyChange("orderStatus", "Request order", msg);
            }
        }

    }


    /**
     * Builds a GET URL with the session user id and session id appended directly, plus a fixed
     * product value. The caller gets the string; no request is sent here.
     */
    @Override
    public String marketInsightURLWithPath() {
        String urlString;
        urlString = ytDefaultServiceURL + "/pda/ios/mi.aspx?";
        urlString = urlString + "userid=" + getUsername();
        urlString += "&sid=" + getSessionID();
        urlString += "&product=" + "keitrade";
        return urlString;
    }

    @Override
    public void servicePutOrderWithPin(String pin, final String symbol, String action, final int volume, String price, final boolean isNVDR, final String market, final int ex, boolean autoCover, final String ordertype) {
        String path = ytDefaultServiceURL;
        path += "/put_order.aspx";

        // Only the stored field depends on autoCover. The request below receives the pin parameter
        // itself, which shadows the field, in both cases.
        if (autoCover) {
            this.pin = pin;
        } else {
            this.pin = "";
        }

        String status;
        if (isNVDR) {
            status = "2";
        } else {
            status = "0";
        }

        // market comes as two parts separated by ':'
        String[] resultArray = market.split(":");
        int sector = ex;

        // market must contain a ':'. Part 0 is sent before the status and part 1 after it; "A:B",
        // for example, sends "A" and "B". Without a ':' the array has one element and
        // resultArray[1] throws ArrayIndexOutOfBoundsException. ex is passed on as the sector, and
        // "2" is sent as a fixed channel value.
        HttpManager.getInstance().getServices()
                .servicePutOrderWithPinYuanta(path, getUsername(), getSessionID(),
                        symbol, putOrderSideToString(action), volume, sector, resultArray[0], status, resultArray[1], ytProductName, "2", ipAddressDevice, pin, ordertype)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parsePutOrderYT(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                        } catch (IOException e) {
                            e.printStackTrace();
                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns a put-order response into one EventBus message: status is true only for code "0". An
     * empty msg is replaced with a fixed success sentence; otherwise the server's msg is used.
     * Plain and algo orders both report through here.
     */
    private void parsePutOrderYT(String res) {
        Document doc = Jsoup.parse(res);
        String code = doc.select("code").first().text();
        String msg = doc.select("msg").first().text();
        MessagePutOrderUpdate portfolioUpdate = new MessagePutOrderUpdate();
        if (code.equals("0")) {
            portfolioUpdate.setStatus(true);
        } else {
            portfolioUpdate.setStatus(false);
        }
        if (msg.equals("")) {
            portfolioUpdate.setReason("Order has been sent successfully.");
        } else {
            portfolioUpdate.setReason(msg);
        }
        mBus.post(portfolioUpdate);
    }

    /**
     * Maps the four action names to single-letter side codes, for example "PutOrderSell" to "S".
     * Any other text is returned unchanged, and a null argument throws in the switch.
     */
    private String putOrderSideToString(String putOrderSide) {
        String side = putOrderSide;
        switch (putOrderSide) {
            case "PutOrderBuy":
                side = "B";
                break;
            case "PutOrderSell":
                side = "S";
                break;
            case "PutOrderShort":
                side = "H";
                break;
            case "PutOrderCover":
                side = "C";
                break;
        }
        return side;
    }

    /**
     * Maps the market-price tokens MP, ATO, ATC, MO and ML to negative code strings. Any other
     * text, such as "12.5", is returned unchanged.
     */
    private String checkPrice(String price) {
        if (price.equals("MP")) {
            return "-1";
        }
        if (price.equals("ATO")) {
            return "-3";
        }
        if (price.equals("ATC")) {
            return "-4";
        }
        if (price.equals("MO")) {
            return "-5";
        }
        if (price.equals("ML")) {
            return "-6";
        }
        return price;
    }

    /**
     * FOK maps to "F" and IOC to "I". Every other condition, including empty, maps to an empty
     * string.
     */
    private String checkCondition(String condition) {
        if (condition.equals("FOK")) {
            return "F";
        }
        if (condition.equals("IOC")) {
            return "I";
        }
        return "";
    }


    /**
     * Cancels a plain order, naming it by the order number and send date stored by parseOrderYT.
     * The response is reported by parseOrderCancelKE. A body-read failure here is only printed, so
     * no event reaches listeners.
     */
    public void serviceCancelOrderWithOrderInfo(OrderInfo orderInfo, String pin, String market) {
        String path = ytDefaultServiceURL;
        path += "/put_cancel_order.aspx";

        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("sid", getSessionID());
        params.put("orderno", orderInfo.orderNumber);
        params.put("orderdate", orderInfo.sendDate);
        params.put("pin", pin);
        params.put("ip", ipAddressDevice);

        HttpManager.getInstance().getServices()
                .serviceCancelOrderWithOrderInfoYuanta(path, getUsername(), getSessionID(), orderInfo.orderNumber, orderInfo.sendDate, pin, ipAddressDevice, market)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parseOrderCancelKE(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The old value "orderCancel" lets listeners tell cancel results apart
                        // from order-list results, which use "Request order".
                        firePropertyChange("orderStatus", "orderCancel", "We're apologize that we can't proceed your cancel order right now, please try again.");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fires orderStatus with the "orderCancel" marker and the server's msg text, whatever the
     * code. Plain and algo cancels both use it. The response must contain both code and msg tags.
     */
    private void parseOrderCancelKE(String res) {

        Document doc = Jsoup.parse(res);
        String messageStr;

        if (doc.select("code").first().text().endsWith("yes")) {
            messageStr = doc.select("msg").first().text();
        } else {
            messageStr = doc.select("msg").first().text();
        }

        firePropertyChange("orderStatus", "orderCancel", messageStr);
    }


    /**
     * Loads all accounts for the session. After parsing, it chains straight into the account-info
     * request. Errors are only logged.
     */
    @Override
    public void serviceAccountList() {
        String path = ytDefaultServiceURL;
        path += "/get_cust_account.aspx";

        //         Parameters: userid, sid
        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("sid", getSessionID());

        HttpManager.getInstance().getServices()
                .serviceAccountList(path, getUsername(), getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parseAccountListYT(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("AccountList", "error " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The response code is not checked: every account tag becomes a StockAccount, so an error
     * response simply yields an empty list. The inherited canTrade flag changes only when an
     * account matches the current investor number; otherwise it keeps its previous value.
     */
    private void parseAccountListYT(String res) {
        ArrayList<StockAccount> tempStockAccountList = new ArrayList<>();

        Document doc = Jsoup.parse(res);
        Elements infoTag = doc.getElementsByTag("account");
        for (Element e : infoTag) {
            StockAccount mStockAccount = new StockAccount();
            mStockAccount.setAccountCode(e.select("accountno").first().text());
            // Trims, upper-cases and strips "\n " sequences before comparing, so " y " becomes "Y"
            // and counts as tradable.
            mStockAccount.setCanTrade(e.select("cantrade").first().text().trim().toUpperCase().replaceAll("\n ", "").equals("Y"));
            if (mStockAccount.getAccountCode().equals(getInvestorNumber())) {
                canTrade = mStockAccount.isCanTrade();
            }
            // Example description: account "12345" that can trade gives "12345 ,can trade = YES".
            mStockAccount.setAccountDescription(mStockAccount.getAccountCode() + " ,can trade = " + (mStockAccount.isCanTrade() ? "YES" : "NO"));
            tempStockAccountList.add(mStockAccount);
        }
        // The list is stored before the account-info request starts, so that request runs after
        // every account-list parse, even an empty one.
        StockRadarsAPI.INSTANCE.getUserModel().setAccountList(tempStockAccountList);
        serviceAccountInfoWithAccountCode();
    }

    /**
     * Fetches credit figures for the current investor number. Besides the session fields, it
     * passes the user agent, user id and token held by StockRadarsAPI. Results land in inherited
     * fields through parseAccountInfoYT; errors are only logged.
     */
    @Override
    public void serviceAccountInfoWithAccountCode() {
        String path = ytDefaultServiceURL;
        path += "/get_cust_credit.aspx";

        //         Parameters: userid, sid, accountno
        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("accountno", getInvestorNumber());
        params.put("sid", getSessionID());

        HttpManager.getInstance().getServices()
                .requestAccountInfoWithAccountCode(path, getUsername(), getInvestorNumber(), getSessionID(), StockRadarsAPI.INSTANCE.getUserAgent(), StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parseAccountInfoYT(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("AccountInfo", "error " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * On code "0" it copies the credit figures into inherited string fields and sets
     * accountInfoHasUpdate. Otherwise it fires the server's msg. The update message is posted
     * after either branch, so subscribers must check the flag or the property event to know
     * whether values changed.
     */
    private void parseAccountInfoYT(String res) {
        Document doc = Jsoup.parse(res);
        String code = doc.select("code").first().text();
        if (code.equals("0")) {
            // buylimit and creditline have no fallback: a missing tag throws. The three amounts
            // below fall back to "0".
            buyingLimit = doc.select("buylimit").first().text();
            try {
                // The catch also covers a missing tag, because first() then returns null and
                // text() throws.
                sellAmount = doc.select("svalue").first().text();
            } catch (Exception e) {
                sellAmount = "0";
            }
            try {
                netAmount = doc.select("netvalue").first().text();
            } catch (Exception e) {
                netAmount = "0";
            }
            try {
                cashAmount = doc.select("bvalue").first().text();
            } catch (Exception e) {
                cashAmount = "0";
            }
            creditLine = doc.select("creditline").first().text();
            accountInfoHasUpdate = true;
            firePropertyChange("accountInfo", "Request Info", "Success");
        } else {
            firePropertyChange("accountInfo", "Request Info", doc.select("msg").first().text());
        }
        // Posted on failure too, so it tells subscribers only that a response arrived.
        MessageAccountInfoUpdate accountInfoUpdate = new MessageAccountInfoUpdate();
        mBus.post(accountInfoUpdate);
    }

    /**
     * Loads positions for the given account into parsePortYT. A body-read failure posts a fail
     * message through postPortfolioFail. A network error is only logged, so no
     * MessagePortfolioUpdate is posted in that case.
     */
    @Override
    public void servicePortfolioWithAccountCode(String investorNumber) {

        String path = ytDefaultServiceURL;
        path += "/get_cust_posi.aspx";

        //         Parameters: userid, sid, accountno
        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("accountno", investorNumber);
        params.put("sid", getSessionID());


        HttpManager.getInstance().getServices()
                .requestPortfolioWithAccountCode(path, getUsername(), investorNumber, getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parsePortYT(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            postPortfolioFail();
                        } catch (IOException e) {
                            e.printStackTrace();
                            postPortfolioFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("Portlist", "error " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the same status and reason that parsePortYT uses for a non-zero response code, so
     * subscribers handle both alike.
     */
    private void postPortfolioFail() {
        MessagePortfolioUpdate portfolioUpdate = new MessagePortfolioUpdate();
        portfolioUpdate.setStatus(false);
        portfolioUpdate.setReason("Fail");
        mBus.post(portfolioUpdate);
    }

    /**
     * On success it builds a new Portfolio list and publishes it in a fixed order: stock detail
     * fetch, the StockRadarsAPI list, stockPortfolioList with its hasUpdate event, the EventBus
     * message, then the optional callback. On failure it posts a fail message and, for code "2",
     * runs the token check.
     */
    private void parsePortYT(String res) {
        ArrayList<Portfolio> tempList = new ArrayList<>();
        Document doc = Jsoup.parse(res);

        MessagePortfolioUpdate portfolioUpdate = new MessagePortfolioUpdate();

        String code = doc.select("code").first().text();
        if (code.equals("0")) {

            ArrayList<String> tempStockList = new ArrayList<>();

            Elements portTag = doc.select("list");
            Elements portListTag = doc.select("port");

            for (Element eachPort : portListTag) {
                Portfolio portfolio = new Portfolio();
                portfolio.symbol = eachPort.select("stock").first().text();

                if (eachPort.select("trustid").first().text().equals("2")) {
                    portfolio.isNVDR = true;
                } else {
                    portfolio.isNVDR = false;
                }
                // Each symbol is both pulled one at a time and collected for a single batch detail
                // request after the loop.
                tempStockList.add(portfolio.symbol);
                StockRadarsAPI.INSTANCE.pullStock(portfolio.symbol);
                // These numeric fields have no fallback: non-numeric text throws and aborts the
                // whole parse. Only the two profit-and-loss fields below default to 0.
                portfolio.onHand = Double.parseDouble(eachPort.select("onhand").first().text());
                portfolio.sellable = Double.parseDouble(eachPort.select("sellable").first().text());
                portfolio.avgPrice = Double.parseDouble(eachPort.select("avgprice").first().text());
                portfolio.marketPrice = Double.parseDouble(eachPort.select("mktprice").first().text());
                portfolio.cost = Double.parseDouble(eachPort.select("cost").first().text());
                // Market value uses sellable, not onHand. For example, sellable 100 at mktprice
                // 5.25 gives 525.0. Cost and gainloss come from the server and are not recomputed.
                portfolio.marketValue = portfolio.sellable * portfolio.marketPrice;
                portfolio.gainLoss = Double.parseDouble(eachPort.select("gainloss").first().text());
                try {
                    portfolio.percentProfitLoss = Double.parseDouble(eachPort.select("percentpl").first().text());
                } catch (Exception e) {
                    portfolio.percentProfitLoss = 0;
                }
                try {
                    portfolio.realProfitLoss = Double.parseDouble(eachPort.select("realpl").first().text());
                } catch (Exception e) {
                    portfolio.realProfitLoss = 0;
                }
                // totalCost repeats cost, and totalMarketValue repeats the per-line market value,
                // so both totals hold the same numbers as their per-line fields.
                portfolio.totalCost = Double.parseDouble(eachPort.select("cost").first().text());
                portfolio.totalMarketValue = portfolio.sellable * portfolio.marketPrice;
                portfolio.type = eachPort.select("type").first().text();
                tempList.add(portfolio);
            }
            StockRadarsAPI.INSTANCE.pullStockDetailByList(tempStockList);
            StockRadarsAPI.INSTANCE.setPortfolioList(tempList);

            // hasUpdate is fired after setPortList replaces the list.
            stockPortfolioList.setPortList(tempList);
            stockPortfolioList.firePropertyChange("hasUpdate", false, true);

            // success is an inherited flag shared with isNotMatchToken, which sets it back to
            // false.
            success = true;
            portfolioUpdate.setStatus(true);
            portfolioUpdate.setReason("Success");
            mBus.post(portfolioUpdate);

            // The callback is optional and receives the success flag set just above.
            if (mCallBackPortfolio != null) {
                mCallBackPortfolio.onCallBackPortfolio("pullPortfolio", success, "");
            }
        } else {
            // The fail message is posted before the token check. For codes other than "0" and "2",
            // the msg is read but nothing further happens.
            portfolioUpdate.setStatus(false);
            portfolioUpdate.setReason("Fail");
            mBus.post(portfolioUpdate);
            String msg = doc.select("msg").first().text();
            if (code.equals("2")) {
                isNotMatchToken(msg, "Portfolio");
            }
        }
    }

    @Override
    public void servicePutAlgoOrderInfoWithAccountCode(String accountNumber, boolean is_nvdr, String pin, AlgoOrderInfo algoOrderInfo) {
        String path = ytDefaultServiceURL;
        path += "/keapi/put_algo_order.aspx";


        String trustID;
        if (is_nvdr) {
            trustID = "2";
        } else {
            trustID = "0";
        }


        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("sid", getSessionID());
        params.put("stock", algoOrderInfo.getSymbol());
        params.put("side", algoOrderInfo.getSide());
        params.put("volume", algoOrderInfo.getVolume());
        params.put("price", checkAlgoPrice(algoOrderInfo.getPrice()));
        params.put("trustid", trustID);
        params.put("condition", checkCondition(algoOrderInfo.getCondition()));
        params.put("refID", ytProductName);
        params.put("channeltype", "2");
        params.put("ip", ipAddressDevice);
        params.put("pin", pin);
        params.put("algotype", algoOrderInfo.getAlgoType());
        params.put("algoconditiontype", algoOrderInfo.getAlgoConditionType());

        params.put("algotarget", checkAlgoTargetPrice(algoOrderInfo.getAlgoTarget(), algoOrderInfo.getAlgoConditionType(), algoOrderInfo.getAlgoType()));
        // Validity must be text in the "dd MMMM yyyy" pattern with a full month name in the
        // default locale; it is re-emitted as "dd/MM/yyyy".
        params.put("algovalidity", formatTimeStringAlgo(algoOrderInfo.getAlgoValidity()));

        HttpManager.getInstance().getServices()
                .servicePutAlgoOrderWithPin(path, getUsername(), getSessionID(),
                        algoOrderInfo.getSymbol(), algoOrderInfo.getSide(), algoOrderInfo.getVolume(), checkAlgoPrice(algoOrderInfo.getPrice()),
                        trustID, checkCondition(algoOrderInfo.getCondition()), ytProductName, "2", ipAddressDevice, pin, algoOrderInfo.getAlgoType(), algoOrderInfo.getAlgoConditionType(), checkAlgoTargetPrice(algoOrderInfo.getAlgoTarget(), algoOrderInfo.getAlgoConditionType(), algoOrderInfo.getAlgoType()), formatTimeStringAlgo(algoOrderInfo.getAlgoValidity()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parsePutOrderYT(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                        } catch (IOException e) {
                            e.printStackTrace();
                            firePropertyChange("orderStatus", "Request order", "Can't trade account.");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("AlgoList", "error " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void serviceCancelAlgoOrderWithOrderInfo(AlgoOrderInfo algoOrderInfo, String pin) {

        String path = ytDefaultServiceURL;
        path += "/keapi/put_cancel_algo_order.aspx";


        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("sid", getSessionID());
        params.put("conditionno", algoOrderInfo.getConditionNo());
        params.put("pin", pin);
        params.put("ip", ipAddressDevice);




        HttpManager.getInstance().getServices()
                .serviceCancelAlgoOrderWithOrderInfo(path, getUsername(), getSessionID(), algoOrderInfo.getConditionNo(), pin, ipAddressDevice)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parseOrderCancelKE(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("CancelAlgoOrder", "error " + e.toString());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void serviceAlgoOrderInfoWithAccountCode(String investorNumber) {
        String path = ytDefaultServiceURL;
        path += "/keapi/get_algo_order_info.aspx";

        //         Parameters: userid, sid, accountno
        RequestParams params = new RequestParams();
        params.put("userid", getUsername());
        params.put("accountno", investorNumber);
        params.put("sid", getSessionID());


        HttpManager.getInstance().getServices().requestAlgoOrderInfoWithAccountCode(path, getUsername(), investorNumber, getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String res = responseBody.string();
                            parseAlgoOrderKE(res);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("AlgoList", "error " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Works like parseOrderYT but with stricter parsing. Volumes are integers, and status codes
     * are not turned into text. A failure fires "Failure" without a token check, even for code
     * "2". It fires the same orderStatus "Request order" event as the plain order list, so one
     * refresh can fire "Success" twice.
     */
    private void parseAlgoOrderKE(String res) {
        ArrayList<AlgoOrderInfo> tempAlgoOrderList = new ArrayList<>();
        Document doc = Jsoup.parse(res);

        String code = doc.select("code").first().text();
        if (code.equals("0")) {
            Elements orderTag = doc.select("order");
            for (Element eachOrder : orderTag) {


                AlgoOrderInfo orderInfo = new AlgoOrderInfo();
                orderInfo.setOrderNo(eachOrder.select("orderno").first().text());
                orderInfo.setSymbol(eachOrder.select("stock").first().text());
                orderInfo.setSide(eachOrder.select("side").first().text());
                if (eachOrder.select("trustid").first().text().equals("2")) {
                    orderInfo.setIsNVDR(true);
                } else {
                    orderInfo.setIsNVDR(false);
                }
                orderInfo.setVolume(Integer.parseInt(eachOrder.select("volume").first().text()));
                // Non-numeric orderprice text is kept in priceString, and price is left at
                // whatever AlgoOrderInfo sets by default.
                try {
                    orderInfo.setPrice(Double.parseDouble(eachOrder.select("orderprice").first().text()));
                } catch (Exception e) {
                    orderInfo.setPriceString(eachOrder.select("orderprice").first().text());
                }
                // matchedprice, matchedvolume and algoconditiontype have no fallback: non-numeric
                // text throws and aborts the whole list.
                orderInfo.setMatchPrice(Double.parseDouble(eachOrder.select("matchedprice").first().text()));
                orderInfo.setStatus(eachOrder.select("status").first().text());
                orderInfo.setRejectMessage(eachOrder.select("rejectMessage").first().text());
                orderInfo.setMatchedVolume(Integer.parseInt(eachOrder.select("matchedvolume").first().text()));
                orderInfo.setEntryTime(eachOrder.select("entrytime").first().text());
                orderInfo.setConditionNo(eachOrder.select("conditionno").first().text());


                if (orderInfo.getStatus().equals("O") || orderInfo.getStatus().equals("PO") || orderInfo.getStatus().equals("A")) {
                    orderInfo.setIsCancelable(true);
                } else {
                    orderInfo.setIsCancelable(false);
                }

                orderInfo.setAlgoType(eachOrder.select("algotype").first().text());
                // Stored as an int because checkAlgoTargetPrice branches on it when an order is
                // sent.
                orderInfo.setAlgoConditionType(Integer.parseInt(eachOrder.select("algoconditiontype").first().text()));
                orderInfo.setAlgoTarget(eachOrder.select("algotarget").first().text());
                orderInfo.setAlgoValidity(eachOrder.select("algovalidity").first().text());
                orderInfo.setAlgoConditionString(eachOrder.select("algoconditionstring").first().text());
                orderInfo.setUpdateTime(eachOrder.select("updatetime").first().text());

                tempAlgoOrderList.add(orderInfo);
            }
            StockRadarsAPI.INSTANCE.getUserModel().setAlgoOrderList(tempAlgoOrderList);
            firePropertyChange("orderStatus", "Request order", "Success");
        } else {
            firePropertyChange("orderStatus", "Request order", "Failure");
        }


    }

    /**
     * Keeps -5 and -7 as integer strings, because String.valueOf(-5.0) would give "-5.0". Any
     * other price goes through String.valueOf(double), so 12.5 becomes "12.5" and 10 becomes
     * "10.0".
     */
    private String checkAlgoPrice(double price) {
        if (price == -5) {
            return "-5";
        } else if (price == -7) {
            return "-7";
        } else {
            return String.valueOf(price);
        }
    }

    /**
     * For condition types 0 and 1, a "trailingstop" target must be an integer string, and "5.5"
     * throws NumberFormatException. A "stop" target is normalised as a double, so "12" becomes
     * "12.0". Every other combination returns the text unchanged.
     */
    private String checkAlgoTargetPrice(String price, int algoConditionType, String algoType) {
        if ((algoConditionType == 0 || algoConditionType == 1) && algoType.equals("trailingstop")) {
            return String.valueOf(Integer.parseInt(price));
        }
        if ((algoConditionType == 0 || algoConditionType == 1) && algoType.equals("stop")) {
            return String.valueOf(Double.parseDouble(price));
        } else {
            return String.valueOf(price);
        }
    }

    /**
     * Converts compact "HHmmss" text to "HH:mm:ss"; for example "143005" becomes "14:30:05". A
     * parse failure is printed, and then the null date is passed to format.
     */
    private String formatTimeString(String time) {
        SimpleDateFormat df = new SimpleDateFormat("HHmmss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");


        return formatter.format(date);
    }

    /**
     * Like formatTimeString, but the validity date is reformatted from "dd MMMM yyyy" to
     * "dd/MM/yyyy". Both formatters use the default locale.
     */
    private String formatTimeStringAlgo(String validity) {
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        Date date = null;
        try {
            date = df.parse(validity);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");


        return formatter.format(date);
    }

    @Override
    public void logout() {

    }

    /**
     * Always clears the shared success flag. Only the two exact permission messages force a
     * logout: a local "LOGOUT" broadcast whose REASON extra is the service label, such as
     * "OrderInfo" or "Portfolio". Any other message is only logged. Contextor must already hold a
     * context for the broadcast manager lookup.
     */
    @Override
    public void isNotMatchToken(String message, String service) {
        Timber.d("Not Match Token", "Service " + service);
        success = false;
        if (message.equals("You don't have permission to access") || message.equals("Permission denied.")) {
            Timber.d("[NOTMATCH TOKEN]", "MUST LOG OUT");
            Intent intent = new Intent("LOGOUT");
            intent.putExtra("REASON", service);
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(Contextor.getInstance().getContext());
            broadcastManager.sendBroadcast(intent);
        }
    }

}
