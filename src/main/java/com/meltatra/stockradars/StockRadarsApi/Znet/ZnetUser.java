/*
 * A single shared user model for a broker trading account. It sends SOAP requests for login,
 * accounts, orders, portfolio, deal summary, favorites and put or cancel order through zmService
 * or trardingsummaryWs, each carrying authKey. Replies come back through the shared handle
 * listener, which picks an XML parser by method name, and the parser fills this object's fields
 * and lists. initPullService or initWebService must run before any service call, because until
 * then zmService is null and the resulting exception is only printed. Portfolio totals are summed
 * from equityPorts, and the trade flag is kept in SharedPreferences.
 */
package com.meltatra.stockradars.StockRadarsApi.Znet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.HttpManager.Response.LoginResponse;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.AccountInfoParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.AccountListParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.DealSumaryParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.FavParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.LoginParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.NewsParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.OrderInfoParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.PortfolioParser;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.StockRadarsApi.model.TradingRecord;
import com.meltatra.stockradars.StockRadarsApi.soap.KTZmico_Service;
import com.meltatra.stockradars.StockRadarsApi.soap.trardingsummaryWs;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Lazily created singleton that sends broker requests and holds the parsed results in public
 * fields.
 */
public class ZnetUser extends StockUserModel {
    /**
     * Reports a put-order outcome as an error flag plus a message. It is stored in
     * mPutOrderCallBack through setPutOrderCallBack.
     */
    public interface PutOrderCallBack{
        void onPutOrderCallBack(boolean error, String mess);
    }

    public PutOrderCallBack mPutOrderCallBack;
    public interface CancelOrderCallBack{
        void onCancelOrderCallBack(boolean error, String mess);
    }
    public interface CancelOrderCallBackForMiniPort{
        void onCancelOrderCallBackMiniPort(boolean error, String mess);
    }
    public CancelOrderCallBack mCancelOrderCallBack;
    public CancelOrderCallBackForMiniPort mCancelOrderCallBackForMiniPort;


    /**
     * Passed as the version argument of Login_ServiceAsync.
     */
    private final String appversion = "2.9";
    private final String appversionStockRadars = "5.0";

    /**
     * Sent with every SOAP request and with the deal-summary request. getAuthKey also exposes it.
     */
    public final String authKey = "YOUR_ZNET_AUTH_KEY";

    /**
     * Set only by serviceAccountList(Context) and pullFav, then handed to FavParser and
     * AccountInfoParser. AccountInfoParser receives whichever context was stored last, which is
     * null if neither method has run yet.
     */
    Context context;

    public String tel;
    public String type;
    public String ssid;
    public String fbid;
    public String refName;
    public String messageAlert;

    public String firstName;
    public String lastName;
    public String email;
    public String sex;
    public boolean forcePin;
    public boolean autoLogin;
    public boolean autoAccept;
    /**
     * Defaults to "close" until setQuoteStyle changes it.
     */
    public String quoteStyle = "close";

    /**
     * These three lists are filled by the parsers, which receive ZnetUser.this. equityPorts drives
     * the portfolio totals and symbolInPort.
     */
    public ArrayList<OrderInfo> orderList = new ArrayList<OrderInfo>();
    public ArrayList<Portfolio> equityPorts = new ArrayList<Portfolio>();
    public ArrayList<TradingRecord> tradeingSummary = new ArrayList<TradingRecord>();

    /**
     * One listener is shared by both service objects, so every reply funnels through here no
     * matter which service sent the request.
     */
    protected com.meltatra.stockradars.StockRadarsApi.soap.IWsdl2CodeEvents handle = new com.meltatra.stockradars.StockRadarsApi.soap.IWsdl2CodeEvents() {
        @Override
        public void Wsdl2CodeStartedRequest() {
            Timber.d("Wsdl2CodeStartedRequest", "Wsdl2CodeStartedRequest");
        }

        // s is the service method name and o the raw reply, which is turned into a string for the
        // matching parser. Names with no branch are silently ignored.
        @Override
        public void Wsdl2CodeFinished(String s, Object o) {
            Timber.d("Wsdl2CodeFinished", s);
            if (s.equals("Login_Service")) {
                LoginParser loginParser = new LoginParser();
                loginParser.parseXML(o.toString(), ZnetUser.this);
            }else if(s.equals("Get_Head_News")){
                NewsParser newsParser = new NewsParser();
                newsParser.parseXML(o.toString());
            }else if(s.equals("GETFAV")){
                FavParser favParser = new FavParser();
                favParser.parseXML(o.toString(),context);
            }else if(s.equals("SAVEFAV")) {
                // The save-favorites reply is only logged; no state changes.
                Timber.d(s, o.toString());
            }else if(s.equals("AccountList")) {
                AccountListParser accountListParser = new AccountListParser();
                accountListParser.parseXML(o.toString(), ZnetUser.this);
            }else if(s.equals("OrderInfo")) {
                OrderInfoParser accountListParser = new OrderInfoParser();
                accountListParser.parseXML(o.toString(),ZnetUser.this);
            }else if(s.equals("AccountInfo")) {
                AccountInfoParser accountInfoParser = new AccountInfoParser();
                accountInfoParser.parseXML(o.toString(),ZnetUser.this,context);
            }else if(s.equals("Portfolio")) {
                PortfolioParser portfolioParser = new PortfolioParser();
                portfolioParser.parseXML(o.toString(),ZnetUser.this);
            }else if(s.equals("getSummaryTradingXML")) {
                DealSumaryParser dealSumaryParser = new DealSumaryParser();
                dealSumaryParser.parseXML(o.toString(),ZnetUser.this);
            }else if(s.equals("PutOrderSign")) {
                // Put and cancel replies use their own OrderInfoParser entry points rather than
                // parseXML, and they leave orderList to the OrderInfo branch.
                Timber.d("PutOrderPublic", o.toString());
                OrderInfoParser accountListParser = new OrderInfoParser();

                accountListParser.parseXMLForPutOrder(o.toString(),ZnetUser.this);
            }else if(s.equals("CancelOrder")) {
                Timber.d("CancelOrder", o.toString());
                OrderInfoParser accountListParser = new OrderInfoParser();
                accountListParser.parseXMLForCancelOrder(o.toString(), ZnetUser.this);
            }
        }

        // Failed requests end here and are neither logged nor passed to any parser or callback, so
        // callers get no signal.
        @Override
        public void Wsdl2CodeFinishedWithException(Exception e) {

        }

        @Override
        public void Wsdl2CodeEndedRequest() {

        }
    };

    /**
     * Both services are null until an init method runs. initDealSummaryURL replaces
     * trardingsummaryWs before every deal-summary request.
     */
    KTZmico_Service zmService;
    trardingsummaryWs trardingsummaryWs;

    //////// call back
    public void setPutOrderCallBack(PutOrderCallBack mPutOrderCallBack){
        this.mPutOrderCallBack = mPutOrderCallBack;
    }
    public void setCancelOrderCallBack(CancelOrderCallBack mCancelOrderCallBack){
        this.mCancelOrderCallBack = mCancelOrderCallBack;
    }
    public void setmCancelOrderCallBackForMiniPort(CancelOrderCallBackForMiniPort mCancelOrderCallBackForMiniPort){
        this.mCancelOrderCallBackForMiniPort = mCancelOrderCallBackForMiniPort;
    }

    //////// service

    @Override
    public void servicePutOrder(String st_Symbol, String st_Market, String st_OrderRef, double db_Price, String st_Period, boolean buy, String account, double volumn, boolean splitOrder, String pin
    ){
        // The side code is "2" when buy is true and "0" otherwise.
        try {
            String buyString = "0";
            if(buy){
                buyString = "2";
            }

            // The device IP gets a "#adn" suffix. The final argument is a per-order reference
            // built by unixTimeWithInvesterId from the investor number and the current time.
            zmService.PutOrderSignAsync(ipAddressDevice + "#adn", getInvestorNumber(),pin,getCustomerMapKey(),
                    st_Symbol, st_Market , st_OrderRef, db_Price, st_Period, buyString, account, volumn, getSessionID(), authKey, unixTimeWithInvesterId());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the order's orderNumber and sendDate together with the given account code. The reply
     * goes to the CancelOrder branch of handle.
     */
    @Override
    public void serviceCancelOrderWithOrderInfo(OrderInfo orderInfo, String accountCode) {
        try {

            zmService.CancelOrderAsync(getInvestorNumber(),getPassword(),getCustomerMapKey(),accountCode,orderInfo.orderNumber,orderInfo.sendDate,getSessionID(),authKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context through serviceAccountList and then fires five independent asynchronous
     * requests. Their replies can arrive in any order. The deal summary uses the investor number
     * as its account code.
     */
    @Override
    public void updatePortAndOrder(Context context) {
        serviceAccountList(context);
        serviceAccountInfo();
        serviceDealSummaryWithAccountCode(getInvestorNumber());
        serviceOrderInfo();
        servicePortfolio();
    }


    /**
     * Same five requests as the Context overload, except the stored context is left as it was.
     */
    @Override
    public void updatePortAndOrder() {
        serviceAccountList();
        serviceAccountInfo();
        serviceDealSummaryWithAccountCode(getInvestorNumber());
        serviceOrderInfo();
        servicePortfolio();
    }

    @Override
    public void updateAccountInfo() {
        serviceAccountInfo();
    }

    /**
     * Always asks the network for the portfolio, whatever value the flag has.
     */
    @Override
    public void pullPortfolio(boolean pullFromNetWork) {
        servicePortfolio();
    }

    public void pullPortfolio() {
        servicePortfolio();
    }



    /**
     * Rebuilds the summary service from the current configured URL first, which replaces any
     * instance made by initPullService.
     */
    @Override
    public void serviceDealSummaryWithAccountCode(String accountCode){

        try {
            initDealSummaryURL();

            trardingsummaryWs.getSummaryTradingXMLAsync(authKey, accountCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serviceAccountList() {

        try {
            Timber.d("serviceAccountList", getCustomerMapKey());

            zmService.AccountListAsync(getCustomerMapKey(),authKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void serviceAccountList(Context context) {

        try {
            this.context = context;
            Timber.d("serviceAccountList", getCustomerMapKey());

            zmService.AccountListAsync(getCustomerMapKey(),authKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The account code is not used. Order info is always fetched by investor number, password and
     * session.
     */
    @Override
    public void serviceOrderInfoWithAccountCode(String accountCode) {
        serviceOrderInfo();
    }
    public void serviceOrderInfo()
    {
        try {

            zmService.OrderInfoAsync(getInvestorNumber(),getPassword(),getSessionID(),authKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void serviceAccountInfo() {
        try {

            Timber.d("serviceAccountInfo",getInvestorNumber());

            zmService.AccountInfoAsync(getInvestorNumber(),getPassword(),getSessionID(),authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void servicePortfolio() {

        try {
            zmService.PortfolioAsync(getInvestorNumber(),getPassword(),getSessionID(),authKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Favorites are serialized by favoriteStringFromArray and saved under the investor number. The
     * reply is only logged.
     */
    @Override
    public void saveFavToServer(Context context, ArrayList<Radar> tabKeyItems) {

        try {

            String fav = favoriteStringFromArray(tabKeyItems);

            zmService.SAVEFAVAsync(getInvestorNumber(),fav,authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The superclass must store the number first so that the refresh requests that follow carry
     * the new value. Calling this before the services are initialized only prints the exceptions.
     */
    @Override
    public void setInvestorNumber(String investorNumber) {
        super.setInvestorNumber(investorNumber);

        updatePortAndOrder();
    }

    @Override
    public void pullFav(Context context) {
        try {
            this.context = context;
            zmService.GETFAVAsync(getInvestorNumber(),authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "Request login" is set before sending, matching the literal old value that
     * loginToStockRadars later uses in firePropertyChange. The reply is parsed by LoginParser into
     * this object.
     */
    @Override
    public void loginWithUsernamePassword() {

        try {

            loginStatus = "Request login";
            Timber.d("ZMICOLogin", "ZnetUserRequest");

            zmService.Login_ServiceAsync(getUsername(), getPassword(),authKey,appversion);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * White-label builds omit the "Android " prefix. For example, name X and version 1.0 give
     * "Android X/1.0 (series;os;dimen)" otherwise.
     */
    private String getUserAgent() {
        String str;
        if(Util.isWhiteLabelBroker()) {
            str = Util.APP_NAME + "/" + Util.APP_VERSION +" ("+ Util.PHONE_SERIES + ";" + Util.OS_VERSION+";"+Util.SCREEN_DIMEN+")";
        }else {
            str = "Android " + Util.APP_NAME + "/" + Util.APP_VERSION +" ("+ Util.PHONE_SERIES + ";" + Util.OS_VERSION+";"+Util.SCREEN_DIMEN+")";
        }

        return str;
    }

    /**
     * Logs in over HTTP on a new thread and handles the result on the Android main thread. On
     * success it stores the token, user id, names and email, then refreshes ports and orders.
     * Every path that reaches onNext or onError posts a MessageLoginUpdate on the EventBus.
     */
    public void loginToStockRadars(){
        String md5Password;
        String userNamePassword;

        // For broker users, the password field carries a hash of the upper-cased username. Only
        // the other branch hashes the real password.
        if(!getBrokerName().equals("StockRadars")){
            userNamePassword = getUsername().toUpperCase();
            // broker users are identified by a salted hash of the upper-cased username
            md5Password = Util.md5String("YOUR_SALT_PREFIX"+getUsername().toUpperCase()+"YOUR_SALT_SUFFIX");
        }else{
            userNamePassword = getUsername();
            md5Password = Util.md5String(getPassword());
        }


        // The request URL, device id and country code come from StockRadarsAPI and the base class.
        // The package string is sent as a literal.
        HttpManager.getInstance().getServices().loginStockRadars(StockRadarsAPI.INSTANCE.urlUserService(),
                "login",
                Util.APP_VERSION,
                "Android",
                "com.ai.market_anyware.scbs",
                userNamePassword,
                md5Password,
                StockRadarsAPI.INSTANCE.DEVICE_ID,
                getBrokerName(),
                getCountryCode(),
                getUserAgent())

                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        try{
                            Timber.d("loginToStockRadars", (Object) null);

                            String status = loginResponse.getStatus();

                            // A status other than "yes" or "no" leaves the flags and loginStatus
                            // unchanged, but still fires the change and posts a failed message.
                            if(status.equals("yes")) {
                                isLoginToStockRadars = true;

                                setToken(loginResponse.getToken());
                                setUser_id(loginResponse.getUsers_id());

                                loginStatus = "Success";

                                firstName = loginResponse.getFirstname();
                                lastName = loginResponse.getLastname();
                                // Read separately so that a failure here cannot skip the email,
                                // the refresh or the success notification.
                                try {
                                    fullName = loginResponse.getFullname();
                                }catch (Exception e){

                                }
                                email  = loginResponse.getEmail();

                                updatePortAndOrder();

                            }else if(status.equals("no")){
                                isLoginToStockRadars = false;
                                // loginStatus ends up holding the server's reason text, which is
                                // then posted as the failure reason.
                                loginStatus = "Fail";
                                loginStatus = loginResponse.getReason();
                            }

                            // The old value passed is always the literal "Request login", whatever
                            // loginStatus held before.
                            firePropertyChange("loginStatus", "Request login" , loginStatus);

                            MessageLoginUpdate messageLoginUpdate = new MessageLoginUpdate();
                            messageLoginUpdate.setStatus(status.equals("yes"));
                            messageLoginUpdate.setReason(loginStatus);
                            bus.post(messageLoginUpdate);

                        }catch (Exception e){
                            // Any exception above, such as a null status, reports failure with
                            // whatever loginStatus currently holds. No property change is fired on
                            // this path.
                            isLoginToStockRadars = false;

                            MessageLoginUpdate messageLoginUpdate = new MessageLoginUpdate();
                            messageLoginUpdate.setStatus(false);
                            messageLoginUpdate.setReason(loginStatus);
                            bus.post(messageLoginUpdate);
                        }
                    }

                    // On a transport or parsing failure, both listeners get the last loginStatus
                    // value, since nothing updates it here.
                    @Override
                    public void onError(Throwable e) {
                        isLoginToStockRadars = false;
                        firePropertyChange("loginStatus", "Request login" , loginStatus);

                        MessageLoginUpdate messageLoginUpdate = new MessageLoginUpdate();
                        messageLoginUpdate.setStatus(false);
                        messageLoginUpdate.setReason(loginStatus);
                        bus.post(messageLoginUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }
        });
    }


    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static ZnetUser instance = null;

    public static ZnetUser getInstance() {
        if (instance == null) {
            instance = new ZnetUser();
        }
        return instance;
    }
    /**
     * The default EventBus, used to broadcast MessageLoginUpdate results.
     */
    private EventBus bus = EventBus.getDefault();

    /**
     * Points zmService at the build-variant URL. The summary service made here is replaced on each
     * deal-summary call.
     */
    @Override
    public void initPullService() {
        zmService = new KTZmico_Service(handle, ConfigByBuildVariants.getBrokerZnetUrl());

        trardingsummaryWs = new trardingsummaryWs(handle,"");
    }

    /**
     * Takes the URL from the user model's Znet config and leaves trardingsummaryWs untouched.
     */
    @Override
    public void initWebService() {
        zmService = new KTZmico_Service(handle, StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getWebService());
    }

    /**
     * Called before every deal-summary request, so the summary URL always reflects the current
     * config.
     */
    private void initDealSummaryURL() {
        trardingsummaryWs = new trardingsummaryWs(handle, StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getWsIOS());
    }

    /**
     * Clears only the "USER_DEFAULT" file. canTrade lives in "STOCKRADARS" and survives.
     */
    @Override
    public void clearAllPreference (Activity activity){
        SharedPreferences settings = activity.getSharedPreferences("USER_DEFAULT", Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }
    ////////////// alert ////////////
    @Override
    public void setAlert(AlertSetting alertSetting) {
        StockRadarsAPI.INSTANCE.requestSaveAlert(alertSetting);
    }
    @Override
    public void deleteAlert(String alertID) {
        StockRadarsAPI.INSTANCE.requestDeleteAlert(alertID);
    }
    @Override
    public void pullAlert() {
        StockRadarsAPI.INSTANCE.requestListAlert();
    }

    public String getFbid() {
        return fbid;
    }

    @Override
    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getTel() {
        return tel;
    }

    @Override
    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isAutoAccept() {
        return autoAccept;
    }

    public void setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
    }

    public String getQuoteStyle() {
        return quoteStyle;
    }

    public void setQuoteStyle(String quoteStyle) {
        this.quoteStyle = quoteStyle;
    }




    /**
     * Each radar's symbols are joined with commas and closed by "|", and only the final character
     * is trimmed. For example, radars [A,B] and [] give "A,B,|" then ",|", which becomes "A,B,|,";
     * an empty list returns "".
     */
    public String favoriteStringFromArray(ArrayList<Radar> tabKeyItems) {
        String fav = "";

        for (Radar tabKeyItem: tabKeyItems) {
            for (String symbol: tabKeyItem.getStockSymbolList()) {
                fav += (symbol + ",");
            }
            // An empty radar still contributes a comma, so its slot stays visible between the
            // separators.
            if(tabKeyItem.getStockSymbolList().size() == 0){
                fav+=(",");
            }
            fav+=("|");
        }
        // The guard avoids calling substring on an empty string when no radars are given.
        if (fav.length() > 0) {
            fav = fav.substring(0, fav.length()-1);
        }
        return fav;
    }

    /**
     * Sums each holding's totalCost and gives 0 for an empty portfolio. totalMarketValue,
     * totalUnrealize and realize follow the same pattern over their own fields.
     */
    @Override
    public double totalCost() {

        double totalCost = 0;

        for (Portfolio pf:equityPorts) {
            totalCost += pf.totalCost;
        }
        return totalCost;
    }

    @Override
    public double totalMarketValue() {
        double marketValue = 0;

        for (Portfolio pf:equityPorts) {
            marketValue += pf.totalMarketValue;
        }
        return marketValue;
    }

    @Override
    public double totalUnrealize() {
        double unrealize = 0;

        for (Portfolio pf:equityPorts) {
            unrealize += pf.gainLoss;
        }
        return unrealize;
    }

    /**
     * Reads the inherited totalCost and totalMarketValue fields, not the methods with those names.
     * For example, tc 100 and tmv 110 give 10.0. With tc at 0 the double division yields Infinity
     * or NaN.
     */
    @Override
    public double percentUnrealize() {
        double percentRealize = 0;

        double tc = totalCost;
        double tmv = totalMarketValue;

        percentRealize = ((tmv - tc)/tc)*100.0;

        return percentRealize;
    }

    @Override
    public double realize() {
        double unrealize = 0;

        for (Portfolio pf: equityPorts) {
            unrealize += pf.realProfitLoss;
        }
        return unrealize;
    }

    /**
     * Symbols keep the order of equityPorts, and the array length equals its size.
     */
    @Override
    public String[] symbolInPort() {

        String[] symbols = new String[equityPorts.size()];
        int i = 0;
        for (Portfolio pf: equityPorts ) {
            symbols[i] = pf.symbol;
            i++;
        }

        return symbols;

    }

    /**
     * Returns the investor number, a dot, then the seconds since 2001-01-01 GMT with six decimals.
     * For example, investor 123 at 1.5 seconds gives "123.1.500000".
     */
    public String unixTimeWithInvesterId() {

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date dateBasedQuote = new Date();
        try {
            dateBasedQuote = formatter.parse("01/01/2001");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();
        // If parsing failed, the base stays at a slightly earlier now, so the difference is near
        // zero rather than negative.
        double unixTime = currentDate.getTime() - dateBasedQuote.getTime();
        unixTime /= 1000.0;

        // Microsecond-style precision means two calls within the same millisecond give the same
        // reference.
        String timeString = String.format("%1$.6f", unixTime);

        return getInvestorNumber() + "." + timeString;
    }

    /**
     * Returns false when the key has never been saved.
     */
    @Override
    public boolean isCanTrade() {
        boolean boolResult = loadBooleanSharedPerferences("canTrade");
        return boolResult;
    }

    @Override
    public void setCanTrade(boolean canTrade) {
        saveBooleanSharedPerferences("canTrade", canTrade);
    }


    /**
     * Every preference helper uses the app context from Contextor and the "STOCKRADARS" file, and
     * commit writes synchronously.
     */
    private void saveStringSharedPerferences(String key, String value) {
        SharedPreferences.Editor editor = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns an empty string when the key is absent.
     */
    private String loadStringSharedPerferences(String key) {
        SharedPreferences prefs = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        String restoredText = prefs.getString(key, "");
        return restoredText;
    }

    private void saveBooleanSharedPerferences(String key, boolean value) {
        SharedPreferences.Editor editor = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns false when the key is absent, which is the default behind isCanTrade.
     */
    private boolean loadBooleanSharedPerferences(String key) {
        SharedPreferences prefs = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        boolean restoredValue = prefs.getBoolean(key, false);
        return restoredValue;
    }

    public String getAuthKey() {
        return authKey;
    }
}
