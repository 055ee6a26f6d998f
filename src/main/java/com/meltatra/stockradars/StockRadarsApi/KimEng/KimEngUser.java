/*
 * Talks to a set of XML-over-HTTP endpoints for one trading user. It fetches the account list,
 * credit figures, orders, algo orders and portfolio positions, and it sends order, algo-order and
 * cancel requests. Each service method builds a URL from the inherited keDefaultServiceURL and
 * calls the matching HttpManager service on a new thread. On the main thread, a private parse
 * method reads the reply's tags with Jsoup and stores the results in the shared StockRadarsAPI
 * model or in inherited fields. Results are reported through firePropertyChange, the EventBus or a
 * callback. Session ID, username, investor number, pin and device IP are inherited state read by
 * the requests, and a reply code of 2 routes to isNotMatchToken, which can broadcast a logout.
 */
package com.meltatra.stockradars.StockRadarsApi.KimEng;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageAccountInfoUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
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
import java.text.DecimalFormat;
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

/**
 * SRUser subtype whose overrides send every request to service paths under keDefaultServiceURL and
 * turn the XML replies into model objects and notifications.
 */
public class KimEngUser extends SRUser {

    /**
     * Process-wide default EventBus; parseAccountInfoKE and parsePortKE post update messages here
     * so subscribers elsewhere can refresh.
     */
    private EventBus mBus = EventBus.getDefault();

    /**
     * Sent as refID with both plain and algo order placement.
     */
    String keProductName = "radars-mket";

    /**
     * Starts four independent asynchronous requests; none waits for another, so their replies may
     * arrive and be parsed in any order. The account list request also chains into the credit
     * request once its reply is parsed. The order, portfolio and algo queries use the investor
     * number as read at call time.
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

    @Override
    public void logout() {

    }

    /**
     * Fetches the order list for accountCode and hands the reply text to parseOrderKE.
     */
    @Override
    public void serviceOrderInfoWithAccountCode(String accountCode) {
        final String url = keDefaultServiceURL + "/KEAPI/get_order_info.asp";
        RequestParams p = new RequestParams();
        p.put("userid", this.getUsername());
        p.put("accountno", accountCode);
        p.put("sid", this.getSessionID());

        // subscribeOn(Schedulers.newThread()) starts a new thread per request, and
        // observeOn(mainThread) makes onNext, onError and the parser run on the Android UI thread,
        // where they update models and notify listeners.
        HttpManager.getInstance().getServices()
                .requestOrderInfoWithAccountCodeKimeng(url,
                        this.getUsername(),
                        accountCode,
                        this.getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    // response.string() reads and consumes the whole body, so the
                                    // body can be read only once.
                                    String resp = response.string();
                                    parseOrderKE(resp);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any transport failure is reported with the same fixed text, not
                                // with the error's own message.
                                firePropertyChange("orderStatus","Request order","Can't trade account.");
                            }

                            @Override
                            public void onComplete() {
                            }
                        }
                );

    }

    /**
     * Parses an order-info reply; the argument is the XML body text, not a path. res_code 0 means
     * the order list follows, 2 is treated as a session token mismatch, and any other code
     * forwards res_msg to orderStatus listeners. The reply must contain res_code: without it
     * first() yields null and text() throws NullPointerException.
     */
    private void parseOrderKE(String path){
        ArrayList<OrderInfo> ordersList = new ArrayList<OrderInfo>();
        Document doc = Jsoup.parse(path);

        String orderCodeOut = doc.select("res_code").first().text();

        if(orderCodeOut.equals("0")){
            // Takes every order element anywhere in the document, at any depth.
            Elements orderElements = doc.select("order");

            for (Element e: orderElements) {
                OrderInfo order = new OrderInfo();
                order.orderNumber = e.select("orderno").first().text();
                order.symbol = e.select("stock").first().text();
                order.side = e.select("side").first().text();

                String trust = e.select("trustid").first().text();

                // trustid 2 marks an NVDR order; any other value, including 0, leaves isNVDR
                // false.
                order.isNVDR = trust.equals("2") ? true : false;

                // volume must parse as a number; unlike the price, it has no fallback.
                order.volume = Double.parseDouble(e.select("volume").first().text());

                // Text that is not a number falls back to 0. For example, orderprice 12.5 gives
                // priceString 12.50, while orderprice 0 or any non-numeric text is kept verbatim
                // as priceString.
                try{
                    order.priceNumber = Double.parseDouble(e.select("orderprice").first().text());
                } catch (Exception ex){
                    order.priceNumber = 0d;
                }

                // A priceNumber of 0 stands either for a real zero price or for a non-numeric one,
                // and both cases keep the raw text.
                if(order.priceNumber == 0){
                    order.priceString = e.select("orderprice").first().text();
                } else {
                    order.priceString = String.format("%.2f",order.priceNumber);
                }

                // If matchedprice is missing, first() returns null and text() throws; the catch
                // turns that into 0.00.
                try {
                    order.matchPrice = e.select("matchedprice").first().text();
                } catch (Exception ex){
                    order.matchPrice = "0.00";
                }

                order.status = e.select("status").first().text();

                // Maps the one- or two-letter status code to display text in rejectedDescription;
                // a code not listed here leaves that field unset by this method.
                if(order.status.equals("O")){
                    order.rejectedDescription = "Open";
                } else if (order.status.equals("M")){
                    order.rejectedDescription = "Matched";
                } else if(order.status.equals("R")){
                    order.rejectedDescription = "Reject";
                } else if(order.status.equals("C")){
                    order.rejectedDescription = "Cancel by SET";
                } else if (order.status.equals("X")){
                    order.rejectedDescription = "Cancel by Broker";
                } else if (order.status.equals("PO")){
                    order.rejectedDescription = "Pending Open";
                } else if (order.status.equals("PX")){
                    order.rejectedDescription = "Pending Cancel";
                } else if (order.status.equals("A")) {
                    order.rejectedDescription = "Need Approve";
                }

                order.matchedVolume = Double.parseDouble(e.select("matchedvolume").first().text());

                // The raw senddate is kept because serviceCancelOrderWithOrderInfo sends it back
                // as orderdate.
                order.sendDate = e.select("senddate").first().text();

                String senddate = e.select("senddate").first().text();
                String entrytime = e.select("entrytime").first().text();

                // Joins the date and time into one display string; formatDateTimeString returns an
                // empty string if either part cannot be formatted.
                order.updateDateTime = formatDateTimeString(senddate, entrytime);

                // Only open (O), pending open (PO) and need-approve (A) orders can be cancelled;
                // matched, rejected and cancelled orders cannot.
                order.isCancelable = (order.status.equals("O") || order.status.equals("PO") || order.status.equals("A")) ? true : false;

                ordersList.add(order);
            }

            // Replaces the model's whole order list. A reply with no order elements stores an
            // empty list.
            StockRadarsAPI.INSTANCE.getUserModel().setOrderList(ordersList);

            // Success is fired only after the model is updated, so listeners can read the new list
            // at once.
            firePropertyChange("orderStatus","Request order","Success");

        }else{
            String orderMsgOut = doc.select("res_msg").first().text();
            // Code 2 goes to isNotMatchToken, which forces a logout only for two exact messages;
            // other code-2 messages are logged and reach no orderStatus listener.
            if(orderCodeOut.equals("2")) {
                isNotMatchToken(orderMsgOut, "OrderInfo");
            } else {
                firePropertyChange("orderStatus", "Request order", orderMsgOut);
            }
        }

    }

    /**
     * Builds the query by plain concatenation with no URL encoding, so username and session ID
     * must already be URL-safe. The product value here differs from keProductName.
     */
    @Override
    public String marketInsightURLWithPath() {
        String url = keDefaultServiceURL + "/pda/ios/mi.asp?";
        url+= "userid=" + getUsername();
        url+= "&sid=" + getSessionID();
        url+= "&product=keitrade";

        return url;
    }

    /**
     * Places a plain order. side must be one of the PutOrder codes that putOrderSideToString maps,
     * and price must be a number or one of the keywords checkPrice maps. FOK and IOC conditions
     * become F and I, and any other condition is sent as empty. The pin is stored in this.pin only
     * when isSavePin is set; otherwise the stored pin is cleared, but the given pin is still sent
     * with this request.
     */
    @Override
    public void servicePutOrderWithPin(final String pin, String stock, String side, int volume, String price, boolean isNVDR, String condition, int orderType, boolean isSavePin) {

        final String url = keDefaultServiceURL + "/KEAPI/put_order.asp";

        if(isSavePin){
            this.pin = pin;
        } else {
            this.pin = "";
        }

        // trustid is 2 for NVDR and 0 otherwise, the same coding that the order and portfolio
        // parsers read back.
        String optionTrustID;
        if(isNVDR){
            optionTrustID = "2";
        } else {
            optionTrustID = "0";
        }

        RequestParams putOrderParams = new RequestParams();

        // Order placement identifies the user by investor number, whereas the order and portfolio
        // queries send the username as userid.
        putOrderParams.put("userid", this.getInvestorNumber());
        putOrderParams.put("sid", this.getSessionID());
        putOrderParams.put("stock", stock);
        putOrderParams.put("side",this.putOrderSideToString(side));
        putOrderParams.put("volume", volume);
        putOrderParams.put("price", checkPrice(price));
        putOrderParams.put("trustid", optionTrustID);
        putOrderParams.put("condition", checkCondition(condition));
        putOrderParams.put("refID", keProductName);
        putOrderParams.put("channeltype", "2");
        putOrderParams.put("ip", ipAddressDevice);
        putOrderParams.put("pin",pin);

        // Arguments are passed by position, so their order must match the service method's
        // parameter list.
        HttpManager.getInstance().getServices()
                .servicePutOrderWithPinKimeng(url,
                        this.getInvestorNumber(), //userid
                        this.getSessionID(), //sid
                        stock, //stock
                        putOrderSideToString(side),
                        volume,
                        checkPrice(price),
                        optionTrustID,
                        checkCondition(condition),
                        keProductName,
                        "2", //channeltype
                        ipAddressDevice, //ip
                        pin)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    parsePutOrderKE(resp);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    // A body that cannot be read is reported with a fixed message
                                    // asking the user to check the order list, because the order
                                    // may already have been placed.
                                    firePropertyChange("orderStatus", "orderPut", "We're apologize that we can't proceed your order right now, please check your order list.");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    firePropertyChange("orderStatus", "orderPut", "We're apologize that we can't proceed your order right now, please check your order list.");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reports the error's localized message only when one exists; a
                                // failure with no message notifies no listener.
                                if(e != null && e.getLocalizedMessage() != null) {
                                    firePropertyChange("orderStatus", "orderPut", e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * Reads code and msg from a put-order reply; both tags must be present. Codes 2 and 8 whose
     * message contains the word token go to isNotMatchToken. Every other reply, success or
     * failure, forwards msg unchanged to orderStatus listeners with the orderPut value. Also used
     * for algo-order placement replies.
     */
    private void parsePutOrderKE(String path){
        Document doc = Jsoup.parse(path);

        String codeOut = doc.select("code").first().text();
        String messageOut = doc.select("msg").first().text();

        if(codeOut.equals("2") || codeOut.equals("8")){
            if(messageOut.contains("token")){
                isNotMatchToken(messageOut,"OrderInfo");
            } else {
                firePropertyChange("orderStatus", "orderPut", messageOut);
            }
        } else {
            firePropertyChange("orderStatus", "orderPut", messageOut);
        }
    }

    /**
     * Maps the side codes passed in by callers to the service's one-letter sides: Buy B, Sell S,
     * Cover C, Short H. An unknown code yields an empty side rather than an error, and a null code
     * throws.
     */
    private String putOrderSideToString(String code){
        if(code.equals("PutOrderBuy")) {
            return "B";
        } else if (code.equals("PutOrderSell")) {
            return "S";
        } else if (code.equals("PutOrderCover")) {
            return "C";
        } else if (code.equals("PutOrderShort")) {
            return "H";
        } else {
            return "";
        }

    }

    /**
     * Turns price keywords into the negative numbers the service expects: MP -1, ATO -3, ATC -4,
     * MO -5, ML -6. Any other string, such as 25.50, passes through unchanged.
     */
    private String checkPrice(String price) {
        if(price.equals("MP")){
            return "-1";
        } else  if(price.equals("ATO")){
            return "-3";
        } else  if(price.equals("ATC")){
            return "-4";
        } else  if(price.equals("MO")){
            return "-5";
        } else  if(price.equals("ML")){
            return "-6";
        } else {
            return price;
        }
    }

    /**
     * FOK becomes F and IOC becomes I; any other condition, including an empty one, is sent as an
     * empty string. A null condition throws.
     */
    private String checkCondition(String condition) {
        if(condition.equals("FOK")){
            return "F";
        } else if (condition.equals("IOC")){
            return "I";
        } else {
            return "";
        }
    }

    /**
     * -5 and -7 pass through as fixed strings. Any other price is formatted with at least one
     * integer digit and exactly two decimals, so 12.5 becomes 12.50 and 0.333 becomes 0.33.
     */
    private String checkAlgoPrice(double price) {
        if (price == -5){
            return "-5";
        } else if (price == -7){
            return "-7";
        } else {
            DecimalFormat f = new DecimalFormat("######0.00");
            return String.valueOf(f.format(price));
        }
    }

    /**
     * Normalises the algo target text. Commas are removed before the Double parse, so 1,250.5
     * becomes 1250.50. For a trailingstop with condition 0 or 1, the original string is instead
     * parsed as an int, so it must be a plain integer such as 5. The stop case and the fallback
     * both return the two-decimal form. The Double parse always runs first, so a non-numeric
     * target throws NumberFormatException for every type.
     */
    private String checkAlgoTargetPrice(String string,int condition,String type) {
        Double price = Double.valueOf(string.replace(",",""));
        DecimalFormat format = new DecimalFormat("######0.00");
        String sPrice = format.format(price);

        if(( condition == 0 || condition == 1) && type.equals("trailingstop")) {
            return String.valueOf(Integer.parseInt(string));
        } else if(( condition == 0 || condition == 1) && type.equals("stop")) {
            return sPrice;
        } else {
            return String.valueOf(sPrice);
        }
    }

    private String formatTimeString(String time){
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HHmmss");

        Date inputDate = null;
        try{
            inputDate = inputTimeFormat.parse(time);
        }catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputDateTimeFormat = new SimpleDateFormat("HH:mm:ss");
        String output = outputDateTimeFormat.format(inputDate);

        return output;
    }

    /**
     * Turns the raw senddate and entrytime into one display string, with the date and time joined
     * by a space, or returns an empty string if anything fails. A parse failure leaves its Date
     * null; formatting null then throws, and the outer catch turns that into the empty result.
     */
    private String formatDateTimeString(String date, String time){
        try{
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyymmdd");
            Date inputDate = null;

            try{
                inputDate = inputDateFormat.parse(date);
            }catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy/mm/dd");
            String outputDate = outputDateFormat.format(inputDate);


            // The time part reads six digits, so entrytime 093015 becomes 09:30:15.
            SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HHmmss");
            Date inputTime = null;

            try{
                inputTime = inputTimeFormat.parse(time);
            }catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat outputTimeFormat = new SimpleDateFormat("HH:mm:ss");
            String outputTime = outputTimeFormat.format(inputTime);

            return outputDate + " " + outputTime;
        }catch (Exception e){
            return "";
        }

    }

    /**
     * Converts validity text written as day, full month name and year into dd/MM/yyyy digits.
     * Month names are matched against the default locale. On a parse failure inputDate stays null
     * and format throws, which escapes servicePutAlgoOrderInfoWithAccountCode before any request
     * is sent.
     */
    private String formatTimeStringAlgo(String algoValidity) {
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("dd MMMM yyyy");

        Date inputDate = null;
        try{
            inputDate = inputTimeFormat.parse(algoValidity);
        }catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat outputDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy");
        String output = outputDateTimeFormat.format(inputDate);

        return output;
    }

    /**
     * Cancels one order, identified by orderNumber together with the raw sendDate filled in by
     * parseOrderKE, so orderInfo should come from that list. The pin is sent as given; the stored
     * pin is not consulted.
     */
    @Override
    public void serviceCancelOrderWithOrderInfo(final OrderInfo orderInfo, String pin) {

        final String url = keDefaultServiceURL + "/KEAPI/put_cancel_order.asp";

        RequestParams putCancelOrderParams = new RequestParams();
        putCancelOrderParams.put("userid", this.getInvestorNumber());
        putCancelOrderParams.put("sid", this.getSessionID());
        putCancelOrderParams.put("orderno", orderInfo.orderNumber);
        putCancelOrderParams.put("orderdate", orderInfo.sendDate);
        putCancelOrderParams.put("pin", pin);
        putCancelOrderParams.put("ip",ipAddressDevice);

        HttpManager.getInstance().getServices()
                .serviceCancelOrderWithOrderInfoKimeng(url,
                        this.getInvestorNumber(),
                        this.getSessionID(),
                        orderInfo.orderNumber,
                        orderInfo.sendDate,
                        pin,
                        ipAddressDevice)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    parseOrderCancelKE(resp);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any transport failure is reported with a fixed retry message
                                // under orderCancel.
                                firePropertyChange("orderStatus","orderCancel","We're apologize that we can't proceed your cancel order right now, please try again.");
                            }

                            @Override
                            public void onComplete() {
                            }
                        }
                );
    }

    /**
     * Shared by plain and algo cancel replies; both the code and msg tags must be present. The
     * message is forwarded to orderStatus listeners under orderCancel whatever the code says.
     */
    private void parseOrderCancelKE(String path){
        Document doc = Jsoup.parse(path);

        String cancelFlagOut = doc.select("code").first().text();
        boolean isCancel = cancelFlagOut.endsWith("yes");

        String messageOut = doc.select("msg").first().text();
        firePropertyChange("orderStatus","orderCancel",messageOut);

        // Only the credit figures are refreshed after a cancel; the order list itself is not
        // fetched again here.
        serviceAccountInfoWithAccountCode();

    }


    /**
     * Fetches the user's accounts. Parsing the reply then calls serviceAccountInfoWithAccountCode,
     * so one call refreshes both the account list and the credit figures. Transport failures are
     * only logged.
     */
    @Override
    public void serviceAccountList() {

        final String url = keDefaultServiceURL + "/KEAPI/get_cust_account.asp";

        //Begin Request

        RequestParams p = new RequestParams();
        p.put("userid", this.getUsername());
        p.put("sid", this.getSessionID());

        HttpManager.getInstance().getServices()
                .serviceAccountListKimeng(url, this.getUsername(), this.getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    parseAccountListKE(resp);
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
                        }
                );

    }

    /**
     * Builds one StockAccount per account element. Unlike the other parsers it checks no res_code,
     * so a reply with no account elements yields an empty list, which still replaces the model's
     * account list and still triggers the credit request.
     */
    private void parseAccountListKE(String path){

        ArrayList<StockAccount> accountOuts = new ArrayList<StockAccount>();
        Document doc = Jsoup.parse(path);

        Elements accounts = doc.getElementsByTag("account");

        Elements accountElements = doc.select("account");

        for (Element e: accountElements) {
            StockAccount sac = new StockAccount();
            sac.setAccountCode(e.select("accountno").first().text());

            String cantrading = e.select("cantrade").first().text();
            // cantrade is trimmed and upper-cased before the comparison, so y, Y or Y with
            // surrounding whitespace all count as tradable; anything else, including empty text,
            // does not.
            sac.setCanTrade(cantrading.trim().toUpperCase().replaceAll("\n ","").equals("Y") ? true : false );
            // This user's canTrade follows only the entry whose code equals the current investor
            // number; if no entry matches, the previous value is kept.
            if(sac.getAccountCode().equals(this.getInvestorNumber())){
                this.canTrade = sac.isCanTrade();
            }

            // For example, account 12345 that can trade is described as 12345 ,can trade = YES.
            sac.setAccountDescription(sac.getAccountCode() + " ,can trade = " + (sac.isCanTrade() ? "YES" : "NO"));
            accountOuts.add(sac);

        }

        StockRadarsAPI.INSTANCE.getUserModel().setAccountList(accountOuts);

        // Credit figures are requested only after the account list is stored and canTrade is set.
        serviceAccountInfoWithAccountCode();

    }

    /**
     * Requests credit figures for the current investor number rather than for a passed-in account.
     * Unlike the other requests, it also sends the user agent, user ID and token from the shared
     * StockRadarsAPI model, so that model must be filled first.
     */
    @Override
    public void serviceAccountInfoWithAccountCode() {
        final String url = keDefaultServiceURL + "/KEAPI/get_cust_credit.asp";

        RequestParams p = new RequestParams();
        p.put("userid", this.getUsername());
        p.put("accountno", this.getInvestorNumber());
        p.put("sid", this.getSessionID());

        HttpManager.getInstance().getServices()
                .requestAccountInfoWithAccountCode(url,
                        this.getUsername(),
                        this.getInvestorNumber(),
                        this.getSessionID(),
                        StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    parseAccountInfoKE(resp);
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
                            public void onComplete() { }
                        }
                );

    }

    /**
     * On res_code 0, stores the buying limit and the sell, net, cash and credit-line values as raw
     * strings in inherited fields and fires Success. Any other code fires Fail. A
     * MessageAccountInfoUpdate is posted on the EventBus in both cases, so subscribers must check
     * accountInfoHasUpdate or the property change to tell success from failure.
     */
    private void parseAccountInfoKE(String path){
        Document doc = Jsoup.parse(path);
        String resCode = doc.select("res_code").first().text();
        if(resCode.equals("0")){
            // Buylimit and Creditline have no fallback. If either tag is missing, the parse throws
            // before accountInfoHasUpdate is set and before the EventBus post; only Svalue,
            // Netvalue and Bvalue fall back to 0.
            buyingLimit = doc.select("Buylimit").first().text();

            try {
                sellAmount = doc.select("Svalue").first().text();
            } catch (Exception e){
                sellAmount = "0";
            }

            try{
                netAmount = doc.select("Netvalue").first().text();
            } catch (Exception e){
                netAmount = "0";
            }

            try {
                cashAmount = doc.select("Bvalue").first().text();
            } catch (Exception e){
                cashAmount = "0";
            }

            creditLine = doc.select("Creditline").first().text();
            accountInfoHasUpdate = true;
            firePropertyChange("accountInfo","Request Info","Success");
        }else {
            firePropertyChange("accountInfo","Request Info","Fail");
        }

        MessageAccountInfoUpdate messageAccountInfoUpdate = new MessageAccountInfoUpdate();
        mBus.post(messageAccountInfoUpdate);
    }

    /**
     * Fetches positions for accountCode. Transport failures are only logged, so portfolio
     * listeners hear nothing on an error.
     */
    @Override
    public void servicePortfolioWithAccountCode(String accountCode) {
        final String url = keDefaultServiceURL + "/KEAPI/get_cust_posi.asp";
        RequestParams p = new RequestParams();
        p.put("userid", this.getUsername());
        p.put("accountno", accountCode);
        p.put("sid", this.getSessionID());

        HttpManager.getInstance().getServices()
                .requestPortfolioWithAccountCodeKimeng(url,
                        this.getUsername(),
                        accountCode,
                        this.getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    parsePortKE(resp);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.d("Portlist", "error " + e.toString());
                            }

                            @Override
                            public void onComplete() {
                            }
                        }
                );
    }

    /**
     * On res_code 0, builds one Portfolio per port element. It then requests stock details, stores
     * the list and notifies through a property change, the EventBus and the callback, in that
     * order. Code 2 goes to isNotMatchToken, and other codes end without notifying anyone. onhand,
     * sellable, avgprice, mktprice, cost and gainloss must be numeric, while percentpl and realize
     * fall back to 0.
     */
    private void parsePortKE(String path){
        ArrayList<Portfolio> portOuts = new ArrayList<Portfolio>();
        Document doc = Jsoup.parse(path);
        String resCode = doc.select("res_code").first().text();
        if(resCode.equals("0")){

            Elements elements = doc.select("port");

            ArrayList<String> symbolPortList = new ArrayList<String>();

            for (Element e:elements){
                Portfolio portOut = new Portfolio();
                portOut.symbol = e.select("stock").first().text();

                String trust = e.select("trustid").first().text();

                portOut.isNVDR = trust.equals("2") ? true : false;

                // Symbols are added once per element with no de-duplication.
                symbolPortList.add(portOut.symbol);

                portOut.onHand = Double.parseDouble(e.select("onhand").first().text());
                portOut.sellable = Double.parseDouble(e.select("sellable").first().text());
                portOut.avgPrice = Double.parseDouble(e.select("avgprice").first().text());
                portOut.marketPrice = Double.parseDouble(e.select("mktprice").first().text());
                portOut.cost = Double.parseDouble(e.select("cost").first().text());
                // Market value uses sellable, not onhand: 300 sellable at a market price of 10.50
                // gives 3150.
                portOut.marketValue = portOut.sellable * portOut.marketPrice;
                portOut.gainLoss = Double.parseDouble(e.select("gainloss").first().text());

                try{
                    portOut.percentProfitLoss = Double.parseDouble(e.select("percentpl").first().text());
                } catch (Exception ex){
                    portOut.percentProfitLoss = 0d;
                }

                try{
                    portOut.realProfitLoss = Double.parseDouble(e.select("realize").first().text());
                } catch (Exception ex){
                    portOut.realProfitLoss = 0d;
                }

                // Total cost also uses sellable, so 300 sellable at an average price of 9.80 gives
                // 2940; totalMarketValue repeats the marketValue product.
                portOut.totalCost = portOut.sellable * portOut.avgPrice;
                portOut.totalMarketValue = portOut.sellable * portOut.marketPrice;
                portOut.type  = e.select("type").first().text();
                portOuts.add(portOut);
            }

            // Stock details for the held symbols are requested before the portfolio list is
            // stored.
            StockRadarsAPI.INSTANCE.pullStockDetailByList(symbolPortList);

            StockRadarsAPI.INSTANCE.setPortfolioList(portOuts);
            // The property change fires after setPortList, so listeners on hasUpdate see the new
            // equityPorts.
            this.stockPortfolioList.setPortList(this.equityPorts);
            this.stockPortfolioList.firePropertyChange("hasUpdate",false,true);

            // success is set true here and set false in isNotMatchToken; the callback below
            // reports its current value.
            this.success = true;

            MessagePortfolioUpdate messagePortfolioUpdate = new MessagePortfolioUpdate();
            messagePortfolioUpdate.setStatus(true);
            messagePortfolioUpdate.setReason("Success");
            mBus.post(messagePortfolioUpdate);

            // The callback is optional; it receives the literal pullPortfolio and an empty
            // message.
            if(mCallBackPortfolio != null){
                mCallBackPortfolio.onCallBackPortfolio("pullPortfolio",this.success,"");
            }

        }else {
            String resMsg = doc.select("res_msg").first().text();
            if(resCode.equals("2")) {
                isNotMatchToken(resMsg,"Portfolio");
            }
        }

    }

    /**
     * Places an algo order, identifying the user by investor number. Unlike
     * servicePutOrderWithPin, side is sent as stored on algoOrderInfo without mapping, and the pin
     * is never saved. The target and validity are normalised by checkAlgoTargetPrice and
     * formatTimeStringAlgo, which can throw on bad input before any request is made.
     */
    @Override
    public void servicePutAlgoOrderInfoWithAccountCode(final String accountCode, boolean isNVDR, final String pin, AlgoOrderInfo algoOrderInfo) {
        final String url = keDefaultServiceURL + "/keapi/put_algo_order.asp";
        String tradeID = "";

        if(isNVDR){

            tradeID = "2";

        } else {

            tradeID = "0";
        }

        RequestParams p = new RequestParams();

        p.put("userid", this.getInvestorNumber());
        p.put("sid", this.getSessionID());
        p.put("stock", algoOrderInfo.getSymbol());
        p.put("side",algoOrderInfo.getSide());
        p.put("volume",algoOrderInfo.getVolume());
        p.put("price",checkAlgoPrice(algoOrderInfo.getPrice()));
        p.put("trustid",tradeID);
        p.put("condition",checkCondition(algoOrderInfo.getCondition()));
        p.put("refID",keProductName);
        p.put("channeltype","2");
        p.put("ip",ipAddressDevice); //ip device
        p.put("pin",pin);

        //algo Parameter
        p.put("algotype",algoOrderInfo.getAlgoType());
        p.put("algoconditiontype",algoOrderInfo.getAlgoConditionType());
        // Both the condition type and the algo type decide the target format; a stop with
        // condition 1 and target 1,250.5 is sent as 1250.50.
        p.put("algotarget",checkAlgoTargetPrice(algoOrderInfo.getAlgoTarget(),algoOrderInfo.getAlgoConditionType(),algoOrderInfo.getAlgoType()));
        p.put("algovalidity",formatTimeStringAlgo(algoOrderInfo.getAlgoValidity()));

        HttpManager.getInstance().getServices()
                .servicePutAlgoOrderWithPinKimeng(url,
                        this.getInvestorNumber(), //userid
                        this.getSessionID(), //sid
                        algoOrderInfo.getSymbol(), //stock
                        algoOrderInfo.getSide(),
                        algoOrderInfo.getVolume(),
                        checkAlgoPrice(algoOrderInfo.getPrice()),
                        tradeID,
                        checkCondition(algoOrderInfo.getCondition()),
                        keProductName,
                        "2", //channeltype
                        ipAddressDevice, //ip
                        pin,
                        algoOrderInfo.getAlgoType(),
                        algoOrderInfo.getAlgoConditionType(),
                        checkAlgoTargetPrice(algoOrderInfo.getAlgoTarget(),algoOrderInfo.getAlgoConditionType(),algoOrderInfo.getAlgoType()),
                        formatTimeStringAlgo(algoOrderInfo.getAlgoValidity()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    // The placement reply has the same code and msg layout as a
                                    // plain order reply, so parsePutOrderKE is reused.
                                    parsePutOrderKE(resp);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    firePropertyChange("orderStatus", "orderPut", "We're apologize that we can't proceed your order right now, please check your order list.");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    firePropertyChange("orderStatus", "orderPut", "We're apologize that we can't proceed your order right now, please check your order list.");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e("AlgoList error %s", e.toString());
                                // Transport failures are logged and reported with a fixed retry
                                // message under orderPut.
                                firePropertyChange("orderStatus", "orderPut", "We're apologize that we can't proceed your order right now, please try again.");
                            }

                            @Override
                            public void onComplete() {
                            }
                        }
                );


    }

    /**
     * Cancels an algo order by its conditionno, not by its order number, so algoOrderInfo should
     * come from parseAlgoOrderKE, where that field is filled. The reply goes through
     * parseOrderCancelKE and so also refreshes the credit figures.
     */
    @Override
    public void serviceCancelAlgoOrderWithOrderInfo(AlgoOrderInfo algoOrderInfo, String pin) {
        final String url = keDefaultServiceURL + "/keapi/put_cancel_algo_order.asp";

        RequestParams putCancelOrderParams = new RequestParams();
        putCancelOrderParams.put("userid", this.getInvestorNumber());
        putCancelOrderParams.put("sid", this.getSessionID());
        putCancelOrderParams.put("conditionno", algoOrderInfo.getConditionNo());
        putCancelOrderParams.put("pin", pin);
        putCancelOrderParams.put("ip",ipAddressDevice); //ip device

        HttpManager.getInstance().getServices()
                .serviceCancelAlgoOrderWithOrderInfoKimeng(url,
                        this.getInvestorNumber(),
                        this.getSessionID(),
                        algoOrderInfo.getConditionNo(),
                        pin,
                        ipAddressDevice)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    parseOrderCancelKE(resp);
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
                        }
                );

    }

    /**
     * Fetches algo orders for accountCode and hands the reply to parseAlgoOrderKE; transport
     * failures are only logged.
     */
    @Override
    public void serviceAlgoOrderInfoWithAccountCode(String accountCode) {
        final String url = keDefaultServiceURL + "/keapi/get_algo_order_info.asp";
        RequestParams p = new RequestParams();
        p.put("userid", this.getUsername());
        p.put("accountno", accountCode);
        p.put("sid", this.getSessionID());

        HttpManager.getInstance().getServices()
                .requestAlgoOrderInfoWithAccountCodeKimeng(url,
                        this.getUsername(),
                        accountCode,
                        this.getSessionID())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<ResponseBody>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(ResponseBody response) {
                                try {
                                    String resp = response.string();
                                    parseAlgoOrderKE(resp);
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
                        }
                );
    }

    /**
     * On res_code 0, fills one AlgoOrderInfo per order element and replaces the model's algo-order
     * list. Any other code reports Failure without the token check that parseOrderKE performs.
     * Both outcomes use the same orderStatus property and Request order value as parseOrderKE.
     */
    private void parseAlgoOrderKE(String path){
        ArrayList<AlgoOrderInfo> algoOrderListOut = new ArrayList<AlgoOrderInfo>();
        Document doc = Jsoup.parse(path);

        String orderCodeOut = doc.select("res_code").first().text();

        if(orderCodeOut.equals("0")) {
            Elements orderElements = doc.select("order");

            for (Element e: orderElements) {
                AlgoOrderInfo algoOrder = new AlgoOrderInfo();

                algoOrder.setOrderNo( e.select("orderno").first().text());
                algoOrder.setSymbol(e.select("stock").first().text());
                algoOrder.setSide(e.select("side").first().text());

                String trust = e.select("trustid").first().text();

                if(trust.equals("2")){
                    algoOrder.setIsNVDR(true);
                }else {
                    algoOrder.setIsNVDR(false);
                }

                // volume and matchedvolume are parsed as int here, so decimal text throws, unlike
                // the double parsing in parseOrderKE.
                algoOrder.setVolume(Integer.parseInt(e.select("volume").first().text()));

                // When orderprice is not numeric, only the raw text is stored and the price is
                // left unset; a numeric price leaves priceString unset.
                try{
                    algoOrder.setPrice(Double.parseDouble(e.select("orderprice").first().text()));
                }catch (Exception ex){
                    algoOrder.setPriceString(e.select("orderprice").first().text());
                }

                algoOrder.setMatchPrice(Double.parseDouble(e.select("matchedprice").first().text()));
                algoOrder.setStatus(e.select("status").first().text());
                algoOrder.setRejectMessage(e.select("rejectMessage").first().text());
                algoOrder.setMatchedVolume(Integer.parseInt(e.select("matchedvolume").first().text()));

                // An entrytime in day/month form is reparsed and reformatted, so a single-digit
                // day or month gains a leading zero; text that does not parse is kept unchanged.
                try {
                    SimpleDateFormat dt = new SimpleDateFormat("dd/MM");
                    algoOrder.setEntryTime(dt.format(dt.parse(e.select("entrytime").first().text())));
                }catch (Exception ex){
                    algoOrder.setEntryTime(e.select("entrytime").first().text());
                }

                algoOrder.setConditionNo(e.select("conditionno").first().text());
                // Uses the same cancel rule as plain orders: only O, PO and A are cancelable.
                algoOrder.setIsCancelable(algoOrder.getStatus().equals("O") || algoOrder.getStatus().equals("PO") || algoOrder.getStatus().equals("A") ? true : false );

                //set algo info
                algoOrder.setAlgoType(e.select("algotype").first().text());
                // algoconditiontype must be an integer; it fills the same field that
                // checkAlgoTargetPrice tests for 0 or 1 when an order is placed.
                algoOrder.setAlgoConditionType(Integer.parseInt(e.select("algoconditiontype").first().text()));
                algoOrder.setAlgoTarget(e.select("algotarget").first().text());
                algoOrder.setAlgoValidity(e.select("algovalidity").first().text());
                algoOrder.setAlgoConditionString(e.select("algoconditionstring").first().text());
                algoOrder.setUpdateTime(e.select("updatetime").first().text());

                algoOrderListOut.add(algoOrder);
            }

            StockRadarsAPI.INSTANCE.getUserModel().setAlgoOrderList(algoOrderListOut);

            firePropertyChange("orderStatus","Request order","Success");
        }else {
            firePropertyChange("orderStatus","Request order","Failure");
        }
    }

    /**
     * Called when a reply signals a session token problem. It always clears success, but it sends
     * the LOGOUT local broadcast, with the service name as REASON, only for two exact
     * permission-denied messages; any other text is only logged. LocalBroadcastManager delivers
     * only to receivers registered in this app process.
     */
    @Override
    public void isNotMatchToken(final String message, String service) {
        Timber.d("Not Match Token","Service " + service);
        this.success = false;

        // These are exact, case-sensitive matches, so any other wording from the server leads to
        // no logout.
        if(message.equals("You don't have permission to access") || message.equals("Permission denied.")){
            Timber.d("[NOTMATCH TOKEN]", "MUST LOG OUT");
            // The action LOGOUT and the extra key REASON are what the receiving side must listen
            // for, so both must stay in step with it.
            Intent intent = new Intent("LOGOUT");
            intent.putExtra("REASON", service);
            LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);

        }
    }

    public void TestKimEngUser() {

    }
}
