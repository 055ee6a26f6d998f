/*
 * Holds the signed-in user's profile, account, order and portfolio state in public fields and
 * lists, and derives portfolio totals by summing the equityPorts list on each call. Settings that
 * must survive restarts go through private helpers to the "STOCKRADARS" SharedPreferences file,
 * and several getters put a default in place of an unset value. Network work (IP lookup, portfolio
 * clinic, transaction journey) runs on a new thread and is observed on the Android main thread.
 * Clinic and journey results are not returned; they are posted on the default EventBus as messages
 * that carry a status flag. Listeners can watch properties through the PropertyChangeSupport
 * created in the constructor.
 */
package com.meltatra.stockradars.StockRadarsApi.BaseClass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.scottyab.aescrypt.AESCrypt;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.HttpManager.Response.NewPortClinicResponse;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.Model.PortClinicModel;
import com.meltatra.stockradars.Model.PortDetail;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Portfolio.StockInPortfolioList;
import com.meltatra.stockradars.StockRadarsApi.ASP.ASPDealSummary;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioClinicUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioJourneyUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTransactionResponse;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.Znet.ZnetConfig;
import com.meltatra.stockradars.StockRadarsApi.model.AlgoOrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.StockRadarsApi.model.ResponseIp;
import com.meltatra.stockradars.StockRadarsApi.model.StockAccount;
import com.meltatra.stockradars.StockRadarsApi.model.TradingRecord;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import timber.log.Timber;

public class StockUserModel {
    /**
     * Address of the public IP lookup that checkIPAddress queries; its JSON reply is read as
     * ResponseIp.
     */
    private String checkIpUrl = "https://api.ipify.org/?format=json";
    public StockInPortfolioList stockPortfolioList;
    public CallBackPortfolio mCallBackPortfolio;
    public boolean accountInfoHasUpdate;
    public OnRequestCallBack mRequestCallBack;
    public boolean isLoginToStockRadars;
    public String eService;
    public String firstName;
    public String lastName;
    public String email;
    public String sex;
    public String tel;
    public String fbid;
    public ArrayList<AlertSetting> alertSetting;
    /**
     * In-memory only; getUser_id and setUser_id ignore this field and use the "user_id"
     * preference, so the two can hold different values.
     */
    public String user_id;
    public String token;
    /**
     * Set to "eod" by the constructor, but getIsRealtimeUser and setIsRealtimeUser use the
     * preference of the same name, so this field and the getter can disagree.
     */
    public String isRealtimeUser;
    public boolean autoLogin;
    public boolean autoAccept;
    public boolean isSBL;
    /**
     * Not touched by setCanTrade or isCanTrade, which write and read the "canTrade" preference
     * instead.
     */
    public boolean canTrade;
    public String loginType;
    public String loginStatus;
    public String ssid;
    public String type;
    public String market;
    public String cashAmount;
    public String sellAmount;
    public String quoteStyle;
    /**
     * The three radar fields get these same values again in the constructor, so an instance always
     * starts with empty sort and arrange choices and dateRadars "1".
     */
    public String sortRadars = "";
    public String arrangeRadars = "";
    public String dateRadars = "1";

    /**
     * Credit line as text; pullPortfolioClinic removes commas before parsing, so grouped digits
     * such as "1,250,000" are accepted.
     */
    public String creditLine;

    private ZnetConfig znetConfig;

    public String fullName;
    public String buyingLimit;
    public String userType;
    public String serviceDesc;

    /**
     * Kept only in memory, unlike the username, which is saved encrypted in preferences;
     * getPassword turns null into an empty string.
     */
    private String password;

    public ArrayList<AlertSetting> getAlertSetting() {
        return alertSetting;
    }

    public void setAlertSetting(ArrayList<AlertSetting> alertSetting) {
        this.alertSetting = alertSetting;
    }

    public ArrayList<Portfolio> getEquityPorts() {
        return equityPorts;
    }

    public void setEquityPorts(ArrayList<Portfolio> equityPorts) {
        this.equityPorts = equityPorts;
    }

    /**
     * setPurchasedItem may set this to null; getPurchasedItem then puts a new empty list in its
     * place, so callers of the getter never receive null.
     */
    protected ArrayList<Integer> purchasedItem = new ArrayList<>();

    public ArrayList<Integer> getPurchasedItem() {
        if (purchasedItem == null) {
            purchasedItem = new ArrayList<>();
        }
        return purchasedItem;
    }

    public void setPurchasedItem(ArrayList<Integer> purchasedItem) {
        this.purchasedItem = purchasedItem;
    }

    public ArrayList<OrderInfo> orderList;

    public ArrayList<OrderInfo> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<OrderInfo> orderList) {
        this.orderList = orderList;
    }

    public ArrayList<AlgoOrderInfo> algoOrderList;
    /**
     * Source list for symbolInPort, the summing methods, realize and pullPortfolioClinic. The
     * constructor creates it empty, but after setEquityPorts(null) each of those would throw
     * NullPointerException when iterating.
     */
    public ArrayList<Portfolio> equityPorts;
    public ArrayList<TradingRecord> tradeingSummary;
    public ArrayList<TradingRecord> getTradeingSummary() {
        return tradeingSummary;
    }

    public void setTradeingSummary(ArrayList<TradingRecord> tradeingSummary) {
        this.tradeingSummary = tradeingSummary;
    }

    public StockInPortfolioList getStockPortfolioList() {
        return stockPortfolioList;
    }

    public ArrayList<ASPDealSummary> getDealSummary() {
        return dealSummary;
    }

    public void setDealSummary(ArrayList<ASPDealSummary> dealSummary) {
        this.dealSummary = dealSummary;
    }

    public ArrayList<ASPDealSummary> dealSummary;

    public ArrayList<StockAccount> getAccountList() {
        return accountList;
    }

    public void setAccountList(ArrayList<StockAccount> accountList) {
        this.accountList = accountList;
    }

    public ArrayList<StockAccount> accountList;
    /**
     * These fields are separate from the totalCost() and totalMarketValue() methods, which sum
     * equityPorts on each call; percentUnrealize reads only these fields, so whoever uses it must
     * set them first.
     */
    public double totalCost;
    public double totalMarketValue;

    /**
     * Created in the constructor with this model as the event source; every add, remove and fire
     * method here goes through this one object.
     */
    public PropertyChangeSupport changeSupport;

    public PutOrderCallBack mPutOrderCallBack;


    /**
     * Returns one symbol per holding in list order, so index i matches equityPorts.get(i); an
     * empty list gives an empty array.
     */
    public String[] symbolInPort() {
        String[] symbol = new String[equityPorts.size()];
        int i = 0;
        for (Portfolio port : equityPorts) {
            symbol[i] = port.symbol;
            i++;
        }
        return symbol;
    }

    /**
     * Sums totalCost over every holding each time it is called, with nothing cached; an empty list
     * gives 0. Example: holdings costing 1000 and 2500 give 3500.
     */
    public double totalCost() {
        double cost = 0;
        for (Portfolio port : equityPorts) {
            cost = cost + port.totalCost;
        }
        return cost;
    }

    /**
     * Same summation as totalCost(), over each holding's totalMarketValue.
     */
    public double totalMarketValue() {
        double cost = 0;
        for (Portfolio port : equityPorts) {
            cost = cost + port.totalMarketValue;
        }
        return cost;
    }

    /**
     * Adds each holding's stored gainLoss rather than recomputing market value minus cost.
     */
    public double totalUnrealize() {
        double cost = 0;
        for (Portfolio port : equityPorts) {
            cost = cost + port.gainLoss;
        }
        return cost;
    }

    /**
     * Example: totalMarketValue 110 and totalCost 100 give (110 - 100) / 100 * 100 = 10.0. With
     * totalCost 0, double division throws nothing: it gives NaN when both fields are 0, otherwise
     * positive or negative Infinity.
     */
    public double percentUnrealize() {
        return (totalMarketValue - totalCost) / totalCost * 100;
    }

    /**
     * Sums each holding's realProfitLoss; an empty list gives 0.
     */
    public double realize() {
        double realProfitLossTotal = 0;
        for (Portfolio port : equityPorts) {
            realProfitLossTotal = realProfitLossTotal + port.realProfitLoss;
        }
        return realProfitLossTotal;
    }

    /**
     * Gives every list a non-null empty value, because the summing methods iterate equityPorts
     * without a null check. Also sets realtime status "eod", quote style "close", an empty login
     * type, the default radar choices and a fresh change-support object.
     */
    public StockUserModel() {
        isRealtimeUser = "eod";
        loginType = "";
        sortRadars = "";
        arrangeRadars = "";
        dateRadars = "1";
        accountList = new ArrayList<StockAccount>();
        orderList = new ArrayList<OrderInfo>();
        algoOrderList = new ArrayList<AlgoOrderInfo>();
        equityPorts = new ArrayList<Portfolio>();
        tradeingSummary = new ArrayList<>();
        dealSummary = new ArrayList<>();
        quoteStyle = "close";
        stockPortfolioList = new StockInPortfolioList();
        changeSupport = new PropertyChangeSupport(this);
    }



    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void setPutOrderCallBack(PutOrderCallBack callBack) {
        mPutOrderCallBack = callBack;
    }

    public void setOnRequestCallBack(OnRequestCallBack onRequestCallBack) {
        mRequestCallBack = onRequestCallBack;
    }

    public void initWebService() {
    }

    public void signInToStockRadars(String user, String pass, String host , String eService, String valueOtp) {
    }





    public void pullAlert() {

    }

    public void pullFav(Context context) {

    }

    public void setAlert(AlertSetting alert) {

    }

    public void initPullService() {

    }

    public void setmCallBackPortfolio(CallBackPortfolio mCallBackPortfolio) {
        this.mCallBackPortfolio = mCallBackPortfolio;
    }

    public void verifiedBrokerEmail(String broker, String accountNumber, String OTP) {

    }

    public String investorStatus;
    public String investorType;
    public String netAmount;

    public void signUpToBroker(String user, String pass, String broker, String accNum, String pin) {

    }

    public void signInToBroker(String user, String pass, String broker, String accNum, String pin) {

    }

    public void signInNewUser(String fullname, String pin) {

    }

    public void signInNewUserFromBroker(String brokername, String investorNumber, String fullname, String pin, String email) {

    }

    public void updatePortAndOrder(Context context) {

    }

    public void updatePortAndOrder() {

    }

    public String ipAddressDevice;


    public void loginWithUsernamePassword() {

    }

    /**
     * Returns at once; the request runs on a new thread and onNext runs on the main thread, so
     * ipAddressDevice is only written there. Until a reply arrives the field keeps its earlier
     * value (null before the first success), and errors leave it unchanged.
     */
    public void checkIPAddress() {
        HttpManager.getInstance().getServices().CheckIP(checkIpUrl)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseIp>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResponseIp response2) {

                    ipAddressDevice = response2.getIp();

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                }
            });
    }

    public void loginWithSSO(String host) {

    }

    public void loginWithFacebook(String host) {

    }

    public void loginWithLine(String host) {

    }

    public void logout() {

    }

    public void logoutKrungsri() {
    }

    public String pin = "";

    public void updateAccountInfo() {

    }

    public void serviceAccountInfoWithAccountCode() {

    }

    public void serviceCancelOrderWithOrderInfo(OrderInfo orderInfo, String accountCode) {

    }

    public void serviceCancelAlgoOrderWithOrderInfo(AlgoOrderInfo algoOrder, String accountCode) {

    }

    public void servicePutOrder(
            String symbol,
            String accountNumber,
            String buySellSide,
            double volume,
            String priceType,
            boolean isOddlot,
            String otpToken,
            double price,
            boolean isSpecBL,
            String pin) {
    }

    public void servicePutOrderWithPin(
            String symbol,
            String accountNumber,
            String buySellSide,
            int volume,
            String priceType,
            boolean isOddlot,
            String otpToken,
            int price,
            boolean isSpecBL) {
    }

    public void servicePutOrderWithPin(
            String accountCode,
            String symbol,
            String buySellSide,
            int volume,
            String priceType,
            boolean isOddlot,
            String otpToken,
            int price,
            boolean isSpecBL,
            String pin) {
    }

    public void servicePutAlgoOrderInfoWithAccountCode(
            String accountCode,
            boolean splitOddLot,
            String orderNote,
            AlgoOrderInfo algoOrderInfo) {
    }

    public void serviceOrderInfoWithAccountCode(String accountCode) {

    }

    public void serviceAlgoOrderInfoWithAccountCode(String accountCode) {

    }

    public void serviceDealSummaryWithAccountCode(String accountCode) {

    }



    public void pullPortfolio(boolean channel) {

    }


    public void serviceAccountList() {
    }

    public void requestCredit(String accountNumber) {
    }

    public void servicePortfolioWithAccountCode(String accountCode) {

    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public void deleteAlert(String symbol) {

    }

    /**
     * Asks the clinic about the holdings as the portfolio last pulled them (symbol, market value)
     * and the credit line; the answer arrives as MessagePortfolioClinicUpdate.
     */
    public void pullPortfolioClinic(String accountCode) {
        // Each holding contributes its symbol and marketValue, in equityPorts order.
        ArrayList<PortDetail> stocks = new ArrayList<>();
        for (Portfolio port : equityPorts) {
            stocks.add(new PortDetail(port.symbol, port.marketValue));
        }
        // Credit example: creditLine "1,250,000.50" becomes 1250000.5, and a null line sends 0.
        // Text that is still not a number after the commas are removed makes parseDouble throw
        // NumberFormatException before any request is sent.
        requestNewPortClinic(new PortClinicModel(creditLine == null ? 0 : Double.parseDouble(creditLine.replace(",", "")), stocks));
    }

    public ArrayList<AlgoOrderInfo> getAlgoOrderList() {
        return algoOrderList;
    }

    public void setAlgoOrderList(ArrayList<AlgoOrderInfo> algoOrderList) {
        this.algoOrderList = algoOrderList;
    }

    /**
     * Writes only the "canTrade" preference, committed at once so it survives restarts; the public
     * canTrade field keeps its old value.
     */
    public void setCanTrade(boolean canTrade) {
        saveBooleanSharedPerferences("canTrade" , canTrade);
    }

    /**
     * Reads the preference; false if it was never saved.
     */
    public boolean isCanTrade() {
        return loadBooleanSharedPerferences("canTrade");
    }

    public void saveFavToServer(Context context, ArrayList<Radar> radars) {

    }

    public void saveFavToServer(Context context,ArrayList<Radar> fav, String listName){

    }

    /**
     * Listeners added here get only the events fired for propertyName, while those added with the
     * one-argument overload get events for every property.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.getPropertyChangeListeners();

        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * PropertyChangeSupport skips notification when oldValue and newValue are equal and non-null,
     * so pass a different old value to make listeners run.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public String getSortRadars() {
        return sortRadars;
    }

    public void setSortRadars(String sortRadars) {
        this.sortRadars = sortRadars;
    }
    public String getArrangeRadars() {
        return arrangeRadars;
    }

    public void setArrangeRadars(String arrangeRadars) {
        this.arrangeRadars = arrangeRadars;
    }
    public String getDateRadars() {
        return dateRadars;
    }

    public void setDateRadars(String dateRadars) {
        this.dateRadars = dateRadars;
    }

    /**
     * Reads the preference, not the user_id field, and returns an empty string if nothing was
     * saved; requestNewPortClinic sends this value.
     */
    public String getUser_id() {
        return loadStringSharedPerferences("user_id");
    }
    public void setUser_id(String user_id) {
        saveStringSharedPerferences("user_id", user_id);
    }

    /**
     * The preference holds the text encrypted by setUsername; if decryption throws, the stored
     * text is returned unchanged.
     */
    public String getUsername() {
        String user = loadStringSharedPerferences("username");
        try {
            return AESCrypt.decrypt("AES_KEY_PLACEHOLDER", user);
        } catch (GeneralSecurityException e) {
            return user;
        }

    }
    /**
     * Encrypts before saving. If encryption throws, en keeps its empty starting value and that is
     * what gets stored, replacing any earlier name.
     */
    public void setUsername(String username) {
        String en = "";
        try {
            en = AESCrypt.encrypt("AES_KEY_PLACEHOLDER", username);
        } catch (GeneralSecurityException e) {
        }

        saveStringSharedPerferences("username", en);
    }
    public String getPassword() {
        return password == null? "" : password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    /**
     * The token lives in preferences; requestNewPortClinic reads it through this getter on every
     * call.
     */
    public String getToken() {
        return loadStringSharedPerferences("token");
    }
    public void setToken(String token) {
        saveStringSharedPerferences("token", token);

    }
    /**
     * Reads the preference, not the field the constructor sets to "eod", so before any save this
     * returns an empty string.
     */
    public String getIsRealtimeUser() {
        return loadStringSharedPerferences("isRealtimeUser");
    }
    public void setIsRealtimeUser(String isRealtimeUser) {
        saveStringSharedPerferences("isRealtimeUser", isRealtimeUser);
    }
    /**
     * An unset or empty stored value falls back to "th", so saving an empty string restores the
     * default; getMic, getMarketName, getCountryName and getDecimal follow the same pattern with
     * their own defaults.
     */
    public String getCountryCode(){
        if (loadStringSharedPerferences("country_code").equals("")) {
            return "th";
        } else {
            return loadStringSharedPerferences("country_code");
        }
    }
    public void setCountryCode(String code) {
        saveStringSharedPerferences("country_code", code);
    }

    public String getMic() {
        if (loadStringSharedPerferences("mic").equals("")) {
            return "xbkk";
        } else {
            return loadStringSharedPerferences("mic");
        }
    }
    public void setMic(String mic) {
        saveStringSharedPerferences("mic", mic);
    }

    public String getMarketName() {
        if (loadStringSharedPerferences("marketname").equals("")) {
            return "STOCK EXCHANGE OF THAILAND";
        } else {
            return loadStringSharedPerferences("marketname");
        }
    }
    public void setMarketName(String name) {
        saveStringSharedPerferences("marketname", name);
    }

    public void setCountryName(String name) {
        saveStringSharedPerferences("country", name);
    }

    public String marketInsightURLWithPath() {
        return "";
    };

    public String getCountryName() {
        if (loadStringSharedPerferences("country").equals("")) {
            return "THAILAND";
        } else {
            return loadStringSharedPerferences("country");
        }
    }

    /**
     * Every preference helper opens the private "STOCKRADARS" file through the context held by
     * Contextor, so that context must be set before any getter or setter here runs. commit writes
     * synchronously on the calling thread, and its result is ignored.
     */
    private void saveStringSharedPerferences(String key, String value) {
        SharedPreferences sharedPref = Contextor.getInstance().getContext().getSharedPreferences(
                "STOCKRADARS", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key returns the empty-string default, which is why callers compare with equals
     * without a null check.
     */
    private String loadStringSharedPerferences(String key) {
        SharedPreferences sharedPref = Contextor.getInstance().getContext()
                .getSharedPreferences(
                        "STOCKRADARS", Context.MODE_PRIVATE
                );
        String string = sharedPref.getString(key, "");
        return string;
    }

    private void saveIntegerSharedPerferences(String key, int value) {
        SharedPreferences sharedPref = Contextor.getInstance().getContext().getSharedPreferences(
                "STOCKRADARS", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key returns 0, so getBrokerIndex cannot tell an unsaved index from index 0.
     */
    private int loadIntegerSharedPerferences(String key) {
        SharedPreferences sharedPref = Contextor.getInstance().getContext()
                .getSharedPreferences(
                        "STOCKRADARS", Context.MODE_PRIVATE
                );
        int string = sharedPref.getInt(key, 0);
        return string;
    }

    public String getInvestorName() {
        return loadStringSharedPerferences("investorName");
    }
    public void setInvestorName(String investorName) {
        saveStringSharedPerferences("investorName", investorName);
    }
    public String getSessionID() {
        return loadStringSharedPerferences("sessionID");
    }
    public void setSessionID(String sessionID) {
        saveStringSharedPerferences("sessionID", sessionID);
    }
    public String getInvestorNumber() {
        return loadStringSharedPerferences("investorNumber");
    }
    public void setInvestorNumber(String investorNumber) {
        saveStringSharedPerferences("investorNumber", investorNumber);
    }

    /**
     * The key is spelled "tokenTpyeBroker"; the getter and setter must use the same spelling to
     * find the saved value.
     */
    public String getTokenTypeBroker() {
        return loadStringSharedPerferences("tokenTpyeBroker");
    }
    public void setTokenTypeBroker(String tokenTypeBroker) {
        saveStringSharedPerferences("tokenTpyeBroker", tokenTypeBroker);
    }
    public String getSessionIDBroker() {
        return loadStringSharedPerferences("sessionIDBroker");
    }
    public void setSessionIDBroker(String sessionID) {
        saveStringSharedPerferences("sessionIDBroker", sessionID);
    }
    /**
     * Returns "2" when nothing, or an empty string, has been saved.
     */
    public String getDecimal() {
        String decimal = loadStringSharedPerferences("decimal");
        if (decimal.equals("")) {
            return "2";
        } else {
            return loadStringSharedPerferences("decimal");
        }
    }
    public void setDecimal(String decimal) {
        saveStringSharedPerferences("decimal", decimal);
    }

    public String getCustomerMapKey() {
        return loadStringSharedPerferences("customerMapKey");
    }

    public void setCustomerMapKey(String customerMapKey){
        saveStringSharedPerferences("customerMapKey", customerMapKey);
    }

    public String getBrokerName() {
        return loadStringSharedPerferences("brokerName");
    }
    public void setBrokerName(String brokerName){
        saveStringSharedPerferences("brokerName", brokerName);
    }
    public int getBrokerIndex() {
        return loadIntegerSharedPerferences("brokerIndex");
    }
    public void setBrokerIndex(int brokerIndex){
        saveIntegerSharedPerferences("brokerIndex", brokerIndex);
    }

    public String getLastedBrokerName() {
        return  loadStringSharedPerferences("lastedBrokerName");
    }
    public void setLastedBrokerName(String lastedBrokerName){
        saveStringSharedPerferences("lastedBrokerName", lastedBrokerName);
    }

    private void saveBooleanSharedPerferences(String key, boolean value) {
        SharedPreferences sharedPref = Contextor.getInstance().getContext().getSharedPreferences(
                "STOCKRADARS", Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key returns false.
     */
    private boolean loadBooleanSharedPerferences(String key) {
        SharedPreferences sharedPref = Contextor.getInstance().getContext()
                .getSharedPreferences(
                        "STOCKRADARS", Context.MODE_PRIVATE
                );
        boolean value = sharedPref.getBoolean(key, false);
        return value;
    }

    public void clearAllPreference(Activity activity) { }

    public String getFullName(){
        return fullName;
    }

    public void setFullName(String fullName){
        this.fullName = fullName;
    }

    public String exiting;

    public void setExiting(String exiting){
        this.exiting = exiting;
    }

    /**
     * Loaded lazily: the first call parses the JSON saved by setZnetConfigString with Gson and
     * caches the object. Later calls return the cache, so a string saved afterwards stays unseen
     * until setZnetConfig replaces or clears it. If nothing was saved, Gson returns null for the
     * empty text, the cache stays null, and the next call tries again.
     */
    public ZnetConfig getZnetConfig() {
        if (znetConfig == null) {
            String znetConfigString = loadStringSharedPerferences("znetconfig");
            Gson gson = new Gson();
            znetConfig = gson.fromJson(znetConfigString, ZnetConfig.class);
        }

        return znetConfig;
    }

    /**
     * Replaces only the cached object; the JSON saved in preferences is left as it was.
     */
    public void setZnetConfig(ZnetConfig znetConfig) {
        this.znetConfig = znetConfig;
    }

    /**
     * Saves the JSON text only; an object already cached by getZnetConfig is not refreshed.
     */
    public void setZnetConfigString(String string) {
        saveStringSharedPerferences("znetconfig", string);
    }

    public void loginWithStreamingDeeplink(String url) {

    }

    /**
     * Sends the credit, the holdings as a JSON array built by Gson, and the saved user id and
     * token. The method returns before the answer arrives and reports only through the EventBus:
     * on success, MessagePortfolioClinicUpdate subscribers get status true with the whole
     * response.
     */
    public void requestNewPortClinic(PortClinicModel portClinicModel) {
        final String url = "https://api.portfolio-host.example/portfolio/v3.1/clinic/get_new_clinic/";
        String stocks = new Gson().toJson(portClinicModel.getPortfolioClinics());
        // The call runs on a new thread, and the callbacks, and so the EventBus posts, run on the
        // Android main thread.
        HttpManager.getInstance().getServices().requestNewPortClinic(
                url,
                portClinicModel.getCredit(),
                stocks,
                getUser_id(),
                getToken()
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewPortClinicResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewPortClinicResponse response) {
                        EventBus bus = EventBus.getDefault();
                        Timber.d(response.getAnswerList().toString());
                        MessagePortfolioClinicUpdate messagePortfolioClinicUpdate = new MessagePortfolioClinicUpdate();
                        messagePortfolioClinicUpdate.setStatus(true);
                        messagePortfolioClinicUpdate.setNewPortClinicResponse(response);
                        bus.post(messagePortfolioClinicUpdate);
                    }

                    // A failure still posts a message, with status false, the default empty
                    // response and no reason, so subscribers hear of it and keep their own no-data
                    // text.
                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e.getLocalizedMessage());
                        EventBus bus = EventBus.getDefault();
                        MessagePortfolioClinicUpdate messagePortfolioClinicUpdate = new MessagePortfolioClinicUpdate();
                        messagePortfolioClinicUpdate.setStatus(false);
                        messagePortfolioClinicUpdate.setReason(null);
                        bus.post(messagePortfolioClinicUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Encodes a query parameter value; null stays null so it is concatenated as before.
    private String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw value is not reached in
            // practice. Example: "A B&C" encodes to "A+B%26C", so spaces and & do not break the
            // query.
            return value;
        }
    }

    public void requestNewPortJourney(String investorid, String dateStart, String dateEnd) {
        // Each of the five parameters is encoded on its own; the user is the decrypted username
        // and the session is the saved sessionID. A null argument stays null and is joined as the
        // text "null". Example: investorid "12 34" appears as InvestorNo=12+34.
        String url = "https://trade-info.example/TradeInfo/TradeInfo.asmx/GetTransactionInfo?InvestorNo=" + encodeQueryValue(investorid) + "&StartDate=" + encodeQueryValue(dateStart) + "&EndDate=" + encodeQueryValue(dateEnd) + "&UserID=" + encodeQueryValue(getUsername()) + "&SessionID=" + encodeQueryValue(getSessionID());
        // Same threading as requestNewPortClinic: the request runs on a new thread, and the posts
        // happen on the main thread.
        HttpManager.getInstance().getServices().requestNewPortJourney(
                url
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageTransactionResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MessageTransactionResponse messageTransactionResponse) {
                        EventBus bus = EventBus.getDefault();
                        MessagePortfolioJourneyUpdate messagePortfolioJourneyUpdate = new MessagePortfolioJourneyUpdate();
                        messagePortfolioJourneyUpdate.setStatus(true);
                        messagePortfolioJourneyUpdate.setNewPortJourneyResponse(messageTransactionResponse);
                        bus.post(messagePortfolioJourneyUpdate);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e.getLocalizedMessage());
                        EventBus bus = EventBus.getDefault();
                        MessagePortfolioJourneyUpdate messagePortfolioJourneyUpdate = new MessagePortfolioJourneyUpdate();
                        // A failure posts status false with a null response, so subscribers must
                        // check the status before reading the response.
                        messagePortfolioJourneyUpdate.setStatus(false);
                        messagePortfolioJourneyUpdate.setNewPortJourneyResponse(null);
                        bus.post(messagePortfolioJourneyUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * userType is a plain field, not saved in preferences, so a newly created model starts without
     * it.
     */
    public String getUserType(){
        return userType;
    }

    public void setUserType(String userType){
        this.userType = userType;
    }

    // Interface.

    public interface CallBackPortfolio {
        void onCallBackPortfolio(String eService, boolean hasPortfolio, String message);
    }

    public interface PutOrderCallBack {
        void onPutOrderCallBack(boolean isSuccess, String message);
    }

}
