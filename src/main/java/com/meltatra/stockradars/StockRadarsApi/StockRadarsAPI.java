/*
 * Acts as the app-wide entry point to market data, trading, alerts and account services, and
 * forwards almost every call to one of three lazily created helpers: a user model, a realtime
 * stock model and a request model. Endpoint URLs are built from the country code and market
 * identifier held by the user model, unless a white-label check selects a fixed host. Small values
 * such as the app id, the shown market symbol, the socket-connecting flag and the downloaded stock
 * file are kept in one private shared-preferences store, so they outlive the process. Most-list
 * results and stock-file reads come back through private relay callbacks, which pass them on to
 * the public listener fields or into the stock model. The URL builders read whatever country code
 * and mic were last stored, for example by initialMarketConfig.
 */
package com.meltatra.stockradars.StockRadarsApi;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.Model.PortClinicModel;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Portfolio.StockInPortfolioList;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.SR.SRRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.SR.SRUser;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.AlertCriteria;
import com.meltatra.stockradars.StockRadarsApi.model.AlgoOrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.ChartSettingModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.StockRadarsApi.model.ITSector;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.LeftMenuDao;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.util.ArrayList;

/**
 * A single enum constant gives one JVM-wide instance. Every caller reaches the shared state
 * through INSTANCE, and internal code calls INSTANCE explicitly in several places.
 */
public enum StockRadarsAPI {
    INSTANCE;

    /**
     * Listener for most-list results. The private mostListsCallBack relays into it through the
     * public mMostListsCallBackAPI field.
     */
    public interface MostListsCallBackAPI {
        public void onMostListsLoadFinish(ArrayList<ITStockDetail> list);
    }

    /**
     * Listener for most-active-value results, registered with setOnMostActiveValueListsCallBackAPI
     * and fed by the private mostActiveValueListsCallBack relay.
     */
    public interface MostActiveValueListsCallBackAPI {
        public void onMostActiveValueListsLoadFinish(ArrayList<ITStockDetail> list);
    }

    public String DEVICE_ID = "";
    public String ANDROID_ID = "";
    public String quoteURL = "";

    /**
     * getBrokerName falls back to these constants only when the user model's broker name matches
     * none of its known names. BrokerKSS has no branch there, so it yields an empty string.
     */
    public enum BrokerType {BrokerKE, BrokerZM, BrokerStockRadars, BrokerKSS}

    ;

    /**
     * Both models are static and created on first access through getUserModel and getStockModel.
     * Read them through those getters, because the fields stay null until then.
     */
    private static StockUserModel userModel;
    private static StockRealtimeModel stockModel;
    private StockRadarsRequestModel stockRadarsRequestModel;
    /**
     * Stays null until setAlertCriteria is called, and getAlertCriteria returns it unchanged.
     */
    public ArrayList<AlertCriteria> criteriaArrayList; //alert criteria
    private boolean isRangeRadars = false;
    private boolean isFirstTime = true;
    /**
     * Read from the build-variant configuration when the enum is first loaded.
     * setKeDefaultServiceURL can replace it later, but only in memory.
     */
    private String keDefaultServiceURL = com.meltatra.stockradars.ConfigByBuildVariants.getBrokerKeUrl();
    private String destination = "";
    private String gcmMessage = "";


    /**
     * Holds the screen id last given to setOnScreen. It is empty until then.
     */
    private String onScreen = "";

    public BrokerType currentbroker = BrokerType.BrokerStockRadars;


    /**
     * Saves the package name as the app id in preferences, then records the broker. Calling the
     * three getters forces each model into existence, and the first stock-model creation also
     * reloads the cached stock file. The callback registrations that follow connect the stock
     * model's most-list results to this instance's relays.
     */
    public void setCurrentBroker(BrokerType broker, Context context) {

        setAppID(context.getPackageName());
        currentbroker = broker;
        getStockModel();
        getUserModel();
        getStockRadarsRequestModel();
        this.getStockModel().setOnMostListsCallBack(mostListsCallBack);
        this.getStockModel().setOnMostActiveValueListsCallBack(mostActiveValueListsCallBack);
    }

    /**
     * This and the following set-on methods replace the listener on the shared static model. A
     * listener set here therefore stays in effect for every later caller until another one
     * replaces it.
     */
    public void setOnLoadStockFileFinishCallBack(StockRealtimeModel.LoadStockFileCallBack loadStockFileCallBack) {
        this.getStockModel().setOnLoadStockFileFinishCallBack(loadStockFileCallBack);
    }

    public void setOnTickerCallBack(StockRealtimeModel.TickerCallBack callBack) {
        this.getStockModel().setOnTickerCallBack(callBack);
    }

    public void setOnWorldInfoCallBack(StockRealtimeModel.WorldInfoCallBack callBack) {
        this.getStockModel().setOnWorldInfoCallBack(callBack);
    }

    public void setOnCommoditiesCallBack(StockRealtimeModel.CommoditiesCallBack callBack) {
        this.getStockModel().setOnCommoditiesCallBack(callBack);
    }

    public void setOnNetBuySellCallBack(StockRealtimeModel.NetBuySellCallBack callBack) {
        this.getStockModel().setOnNetBuySellCallBack(callBack);
    }

    public void setONXCalendarCallBack(StockRealtimeModel.XCalendarCallBack callBack) {
        this.getStockModel().setxCalendarCallBack(callBack);
    }

    public void setOnZNetNewsCallback(StockRealtimeModel.ZNetNewsCallBack callBack) {
        this.getStockModel().setmZNetNewsCallBack(callBack);
    }

    public void setOnFXCallBack(StockRealtimeModel.FXCallBack callBack) {
        this.getStockModel().setOnFXCallBack(callBack);
    }

    /**
     * Order results come back through the user model, not the stock model like the other listeners
     * above.
     */
    public void setOnPutOrderCallBack(StockUserModel.PutOrderCallBack callBack) {
        this.getUserModel().setPutOrderCallBack(callBack);
    }

    //init
    public void initialMarketConfig(String country, String mic, String market_name) {
        // Changing the market clears the persisted shown symbol, so getIsShowingSymbol returns an
        // empty string until setIsShowingSymbol stores a new one.
        getUserModel().setCountryCode(country);
        getUserModel().setMic(mic);
        getUserModel().setMarketName(market_name);
        saveStringSharedPerferences("isShowingSymbol", "");
    }


    /**
     * Domain suffix placed after header() in the market-specific service URLs.
     */
    private String environment() {
        return ".marketapp.example";
    }

    /**
     * Joins country code and mic with leading dashes. Country "th" with mic "xbkk" gives
     * "-th-xbkk". A null code would be formatted as the text "null".
     */
    private String marketPath() {
        return String.format("-%s-%s", getUserModel().getCountryCode(), getUserModel().getMic());
    }

    /**
     * Prefixes the market path with the api host label, so each country and market pair gets its
     * own host name before environment() is added.
     */
    private String header() {
        return String.format("https://api%s", marketPath());
    }

    public String urlFileServer() {
        // White-label brokers use one fixed storage host. Otherwise the market path is spliced
        // into the host name, so each market reads files from its own host.
        return (Util.isWhiteLabelBroker()) ? "https://storage.marketapp.example" : String.format("http://storage%s.marketapp.example", marketPath());
    }

    public String urlImageServer() {
        return (Util.isWhiteLabelBroker()) ? "https://image.marketapp.example" :  String.format("https://image%s.marketapp.example", marketPath());
    }

    public String urlRadarService() {
        // Both branches use the same radar service version segment. Only the host changes between
        // them.
        return (Util.isWhiteLabelBroker()) ? "https://api-broker.marketapp.example/radars/v6.2" : String.format("%s%s/radars/v6.2", header(), environment());
    }

    public String urlRadarSocial() {
        // The two branches use different path segments, social for white-label brokers and redeem
        // for the rest. A change to one path does not carry over to the other.
        return (Util.isWhiteLabelBroker()) ? "https://api-broker.marketapp.example/v3/social" : String.format("%s%s/redeem/v3.1", header(), environment());
    }

    public String urlUserService() {
        // Unlike the other builders, the user service URL ignores both the market and the
        // white-label setting.
        return "https://api-broker.marketapp.example/users/v6.0/";
    }

    public String urlFundamental() {
        return (Util.isWhiteLabelBroker()) ? "https://api-broker.marketapp.example/fundamental/v6.1/index.php" : String.format("%s%s/fundamental/v6.1/index.php", header(), environment());
    }

    public String urlTopShareholder() {
        // Either white-label flag selects the fixed host. Otherwise the version segment comes from
        // topshareVersion().
        return (Util.isWhiteLabelUpCore() || Util.isWhiteLabelBroker()) ? "https://api-broker.marketapp.example/topshareholder/v6.0" : String.format("%s%s/topshareholder/v" + topshareVersion(), header(), environment());
    }

    /**
     * Returns "6.0" whatever the country is. The country code must be non-null, because equals is
     * called on it.
     */
    private String topshareVersion() {
        // every country currently uses the same version
        if (getCountryCode().equals("th")) {
        }
        return "6.0";
    }

    public String urlPortfolio() {
        return (Util.isWhiteLabelBroker()) ? "https://api-broker.marketapp.example/v3.1/portfolio/" : String.format("%s%s/v3.1/portfolio/", header(), environment());
    }

    /**
     * The persisted connecting flag is raised before connecting, so checkIsSocketConnected skips
     * its own check while a connection is under way. The username and password stored in the user
     * model are passed along with port 80.
     */
    public void connectSocket(){
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(true);
        getStockModel().connectSocket("https://realtime.marketapp.example/emapi", 80, getUserModel().getUsername(), getUserModel().getPassword());
    }

    public void checkIsSocketConnected(){
        // Only users whose type is "realtime" or "ais" get a connection check. Any other type,
        // such as "eod", never reaches the stock model here.
        if (getUserModel().getIsRealtimeUser().equals("realtime") || getUserModel().getIsRealtimeUser().equals("ais")){
            if (!isConnectingSocket()){
                getStockModel().checkIsSocketConnected();
            }
        }
    }
    //close SSE Socket
    public void closeSSESocket(){
        getStockModel().closeSocket();
    }

    //force close socket
    public void forceCloseSSESocket(){
        getStockModel().forceCloseSocket();
    }

    /**
     * The connecting flag is cleared first, so a later checkIsSocketConnected is not blocked even
     * if closing fails. The forced close runs before the normal close, and any exception from
     * either is swallowed so the caller can continue.
     */
    public void closeSocketCompletely(){
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);
        try {
            StockRadarsAPI.INSTANCE.forceCloseSSESocket();
            StockRadarsAPI.INSTANCE.closeSSESocket();
        }
        catch (Exception ex){
        }
    }

    /**
     * The investor number is also used as the username before portfolio and orders are refreshed
     * for that account.
     */
    public void changeUserWithInvesterNumber(Context context, String _investorNum){
        getUserModel().setInvestorNumber(_investorNum);
        getUserModel().setUsername(_investorNum);
        updatePortAndOrder(context);
    }

    /*  Trade Service  */

    public void putOrder(String InvNo, String Symbol, String Volume, double Price, String Side, boolean ShortSell, String Type, double OddLot, boolean Validity, String pin){
        getUserModel().servicePutOrder(InvNo, Symbol, Volume, Price, Side, ShortSell, Type, OddLot, Validity, pin);
    }

    public void cancelOrderWithOrderInfo(OrderInfo orderInfo, String Pin){
        getUserModel().serviceCancelOrderWithOrderInfo(orderInfo,Pin);
    }

    /**
     * Returns the user model's list field itself, so changes made by the caller show up in the
     * user model.
     */
    public ArrayList<Portfolio> getUserPortfolio(){
        return getUserModel().equityPorts;
    }

    public ArrayList<OrderInfo> getUserOrderInfo(){
        return getUserModel().getOrderList();
    }

    public ArrayList<AlgoOrderInfo> getUserAlgoOrderInfo(){
        return getUserModel().getAlgoOrderList();
    }

    public void requestCredit(String InvNo){
        getUserModel().requestCredit(InvNo);
    }

    public void requestOrderStatus(String invNo){
        getUserModel().serviceOrderInfoWithAccountCode(invNo);
    }

    /**
     * Calls the pin-less overload of servicePutOrderWithPin. requestPutOrderYuanta below calls the
     * overload that also takes a pin.
     */
    public void requestPutOrder(String accountCode, String symbol, String volume, int price, String side, boolean shortSell, String type, int oddLot, boolean validity){
        getUserModel().servicePutOrderWithPin(accountCode, symbol, volume, price, side, shortSell, type, oddLot, validity);
    }

    public void requestPutOrderYuanta(String accountCode, String symbol, String volume, int price, String side, boolean shortSell, String type, int oddLot, boolean validity, String pin){
        getUserModel().servicePutOrderWithPin(accountCode, symbol, volume, price, side, shortSell, type, oddLot, validity, pin);
    }

    public String requestMarketInsightURLWithPath() {
        return getUserModel().marketInsightURLWithPath();
    }

    public void setInvestorNumber(String invNo){
        getUserModel().setInvestorNumber(invNo);
    }

    public void requestDealSummary(String InvNo){
        getUserModel().serviceDealSummaryWithAccountCode(InvNo);
    }

    public void requestAlgoOrderStatus(String InvNo){
        getUserModel().serviceAlgoOrderInfoWithAccountCode(InvNo);
    }

    public void requestCancelAlgoOrder(AlgoOrderInfo algoOrderInfo, String Pin){
        getUserModel().serviceCancelAlgoOrderWithOrderInfo(algoOrderInfo, Pin);
    }
    public String[] getSymbolsInPortfolio() {
        return getUserModel().symbolInPort();
    }

    public double userTotalCost(){
        return getUserModel().totalCost();
    }

    public double userTotalMarketValue(){
        return getUserModel().totalMarketValue();
    }

    public double userTotalUnrealize(){
        return getUserModel().totalUnrealize();
    }

    public double userRealize(){
        return getUserModel().realize();
    }

    public void pullStock(String sym){
        getStockModel().pullStock(sym);
    }

    public void  pullStockDetailByList(ArrayList<String> symbolList){
        getStockModel().pullStockDetailByList(symbolList);
    }

    public void pullStockDXByList(ArrayList<String> symbolList){
        getStockModel().pullStockDXByList(symbolList);
    }

    public void pullChartForStock(String sym){
        getStockModel().pullChartForStock(sym);
    }

    public void pullUser(Context context){
        getUserModel().updatePortAndOrder(context);
    }

    /**
     * Broker builds ask the account-based service for the stored investor number. Only other
     * builds use isRequestSubscribeSymbols.
     */
    public void pullPortfolio(boolean isRequestSubscribeSymbols){
        if (Util.isBroker()) {
            getUserModel().servicePortfolioWithAccountCode(getUserModel().getInvestorNumber());
        } else {
            getUserModel().pullPortfolio(isRequestSubscribeSymbols);
        }

    }

    public void pullPortfolioClinic(String id) {
        getUserModel().pullPortfolioClinic(id);
    }

    public void  pullXCalendar(){
       getStockModel().pullXCalendar();
    }

    public void pullZNetNews() {
        getStockModel().pullZNetNews();
    }

    public void pullMarket(){
        getStockModel().pullMarket();
    }

    public void pullSector(String sec){
        getStockModel().pullSector(sec);
    }

    public void pullChartForMarket(String mic){
        getStockModel().pullChartForMarket(mic);
    }

    public void  pullChartAllMarket(ArrayList<String> symbolList){
        getStockModel().pullChartAllMarket(symbolList);
    }

    public void pullIndexAllMarket(ArrayList<String> symbolList){
         getStockModel().pullIndexAllMarket(symbolList);
    }

    public void pullIndexForMarket(String mic){
        getStockModel().pullIndexForMarket(mic);
    }

    public void pullChartForSector(String sec){
        getStockModel().pullChartForSector(sec);
    }

    /**
     * Most-list requests that take a context either call a dedicated stock-model method or pass a
     * fixed list code to the shared pullMostStock, as the two filter variants below also do.
     */
    public void  pullMostActiveVal(Context ctx){
        getStockModel().pullMostStock("MA", ctx);
    }

    public void  pullMostActiveValLanding(Context ctx){
        getStockModel().pullMostActiveValLanding(ctx);
    }

    public void  pullMostActiveVol(){
        getStockModel().pullMostActiveVol();
    }

    public void pullMostActiveVol(Context ctx) {
        getStockModel().pullMostActiveVol(ctx);
    }

    public void pullMostSwing(){
        getStockModel().pullMostSwing();
    }

    public void pullMostSwing(Context ctx) {
        getStockModel().pullMostSwing(ctx);
    }

    public void  pullMostGainer(Context ctx){
        getStockModel().pullMostGainer();
    }

    public void  pullMostLoser(Context ctx){
        getStockModel().pullMostLoser();
    }

    public void  pullFilterMostGainer(Context ctx){
        getStockModel().pullMostStock("FG", ctx);
    }

    public void  pullFilterMostLoser(Context ctx){
        getStockModel().pullMostStock("FL", ctx);
    }

    public void pullStockInPlay(String sym){
        getStockModel().pullStockInPlay(sym);
    }

    public void pullBidOfferOfStock(String sym){
        getStockModel().pullBidOfferOfStock(sym);
    }

    public void pullTickerOfStock(String sym){
        getStockModel().pullTickerOfStock(sym);
    }

    /**
     * limitNumber is passed through unchanged to cap how many ticker entries are requested.
     */
    public void pullTickerOfStockWithNumber(String sym, int limitNumber){
        getStockModel().pullTickerOfStockWithNumber(sym, limitNumber);
    }

    public void pullIP(){
        getStockModel().pullIP();
    }

    public void pullNetBuySell(){
        getStockModel().pullNetBuySell();
    }

    public void pullExchangeRate(){
        getStockModel().pullExchangeRate();
    }

    public void pullCommodities(){
        getStockModel().pullCommodities();
    }

    public void pullWorldIndex(){
        getStockModel().pullWorldIndex();
    }


    //Alert
    public void requestListAlert(){
        getStockRadarsRequestModel().requestListAlert();
    }

    public void requestSaveAlert(AlertSetting alertSetting){
        getStockRadarsRequestModel().requestSaveAlert(alertSetting);
    }

    public void requestDeleteAlert(String alid){
        getStockRadarsRequestModel().requestDeleteAlert(alid);
    }

    //ChartSetting
    public void requestSaveChartSetting(ChartSettingModel chartSettingModel){
        getStockRadarsRequestModel().requestSaveChartSetting(chartSettingModel);
    }

    //MostGainer
    public void requestMostGainer(String timeframe){
        // The timeframe string goes unchanged to the request model's top-gainer call, as the loser
        // variant below does for losers.
        getStockRadarsRequestModel().requestTopGianerTimeframe(timeframe);
    }

    //MostLoser
    public void requestMostLoser(String timeframe){
        getStockRadarsRequestModel().requestTopLoserTimeframe(timeframe);
    }

    //request All stock symbol
    public void requestAllStockFile(){
        // The stock-file result travels through mReadStockFileCallBack into the stock model's
        // updateMarketWithStockRadarText. The callback is registered on the same shared request
        // model right after the request is issued.
        getStockRadarsRequestModel().requestAllStockSymbol();
        getStockRadarsRequestModel().setOnReadStockFileCallBack(mReadStockFileCallBack);
    }

    public void requestDataStockFromCache(){
        // Feeds the JSON saved by saveDataStockToSharedPerferences back through the same callback
        // path as a download. If nothing was saved, it passes an empty string.
        getStockRadarsRequestModel().requestDataStockFromCache(loadDataStockFromSharedPerferences());
        getStockRadarsRequestModel().setOnReadStockFileCallBack(mReadStockFileCallBack);
    }

    //Get
    public ITEquityMarket getMarket(String mic) {
        return getStockModel().getMarket(mic);
    }

    public ITStockDetail getStockBySymbol(String symbol){
        // CheckStock and CheckWDW call methods on the result without a null check, so they rely on
        // this lookup always returning an entry.
        return getStockModel().getSymbolButIfNotExistInsertThis(symbol);
    }

    public ITSector getSecterByName(String sectorName){
        return  getStockModel().getSector(sectorName);
    }

    public ITSector getSectorById(String id){
        return  getStockModel().getSectorById(id);
    }

    public void setMarketSatusCodeToStockModel(String marketSatusCode){
        getStockModel().setMarketStatusCode(marketSatusCode);
    }

    public String getMarketSatusCode(){
        return getStockModel().getMarketStatusCode();
    }

    public String getMarketSatus(){
        return getStockModel().getMarketStatus();
    }

    /**
     * Creates the SRUser implementation on first use. Every user, trade and market-config method
     * in this class goes through here.
     */
    public StockUserModel getUserModel(){

        if(userModel == null ){
            userModel = new SRUser();
        }
        return userModel;
    }

    /**
     * stockModel is assigned before requestDataStockFromCache runs, so a cache callback that calls
     * getStockModel gets this same instance instead of creating a second one.
     */
    public StockRealtimeModel getStockModel(){
        if(stockModel == null ){
            stockModel = new SRRealtimeModel();
            //get data stock file from sharedpreference
            requestDataStockFromCache();
        }
        // The relay callbacks are set again on every access, so they stay attached to the stock
        // model.
        stockModel.setOnMostListsCallBack(mostListsCallBack);
        stockModel.setOnMostActiveValueListsCallBack(mostActiveValueListsCallBack);


        return stockModel;
    }

    public StockRadarsRequestModel getStockRadarsRequestModel() {

        // Lazily created and then reused by every alert, favourite and reaction request.
        if (stockRadarsRequestModel == null) {

            stockRadarsRequestModel = new StockRadarsRequestModel();
        }

        return stockRadarsRequestModel;
    }

    /**
     * Unlike the no-argument getter, this returns a new, uncached model built with the given
     * context on every call.
     */
    public StockRadarsRequestModel getStockRadarsRequestModel(Context context) {

        return new StockRadarsRequestModel(context);
    }
    public String marketStatusForCode(String statusCode) {
        return getStockModel().marketStatusForCode(statusCode);
    }

    public void setRadarMenu(ArrayList<Radar> obj) {
        getStockModel().setListRadarMenu(obj);
    }

    public ArrayList<Radar> getListRadarMenu() {
        return getStockModel().getListRadarMenu();
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to it are visible
     * through getAlertCriteria.
     */
    public void setAlertCriteria(ArrayList<AlertCriteria> obj) {
        criteriaArrayList = obj;
    }

    public ArrayList<AlertCriteria> getAlertCriteria() {
        return criteriaArrayList;
    }

    public void setRadarBuilderItem(ArrayList<Radar> obj) {
        getStockModel().setListRadarBuilderItem(obj);
    }

    public void setFavList(Radar obj) {

    }

    public void setFav(Radar item) {
        // The chosen favourite radar is stored both on the stock model and in Util, so getFavList
        // returns it from the stock model.
        getStockModel().favService2 = item;
        Util.setFavService(item);
    }

    /**
     * If reading the favourite throws, a favourites request is sent and a placeholder radar titled
     * with the favourites menu label is returned, so callers always get a Radar.
     */
    public Radar getFavList() {
        try {
            return getStockModel().favService2;
        }catch (Exception ex){
            requestFavoriteList();
            return new Radar(Contextor.getInstance().getContext().getString(R.string.MENU_FAVORITE));
        }
    }

    /**
     * Builds one of three menus. Singapore end-of-day users get five entries including top
     * shareholders. Other non-Thai end-of-day users get four. Everyone else gets the full list
     * with trading, portfolio, alerts and builder entries.
     */
    public ArrayList<LeftMenuDao> prepareListMenu() {
        ArrayList<LeftMenuDao> arrLeftMenu = new ArrayList<LeftMenuDao>();
        if (!getUserModel().getCountryCode().equals("th") && getUserModel().getCountryCode().equals("sg") && getUserModel().getIsRealtimeUser().equals("eod")) {
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS), R.drawable.r_radars));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_FAVORITE), R.drawable.r_favorite));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_TOP_SHAREHOLDER), R.drawable.r_topshareholder));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_SETTING), R.drawable.r_setting));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_LOGOUT_CHANGE_MARKET), R.drawable.r_logout));
        } else if (!getUserModel().getCountryCode().equals("th") && getUserModel().getIsRealtimeUser().equals("eod")) {
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS), R.drawable.r_radars));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_FAVORITE), R.drawable.r_favorite));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_SETTING), R.drawable.r_setting));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_LOGOUT_CHANGE_MARKET), R.drawable.r_logout));
        } else {
            getUserModel().getIsRealtimeUser().equals("realtime");
            getUserModel().getIsRealtimeUser().equals("realtime");
            //metadata of stockradars
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_OVERVIEW), R.drawable.r_marketoverview));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_MARKET_MOVER), R.drawable.r_marketmover));
            arrLeftMenu.add(new LeftMenuDao("StockRadars", R.drawable.r_stockradars));
            arrLeftMenu.add(new LeftMenuDao("SCBS Research", R.drawable.r_researchnews));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_FAVORITE), R.drawable.r_favorite));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_BID_OFFER), R.drawable.r_bidoffer));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_TICKER), R.drawable.r_ticker));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_TRADE), R.drawable.r_trade));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_PORTFOLIO), R.drawable.r_portfolio));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_TOP_SHAREHOLDER), R.drawable.r_topshareholder));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_BUILDER), R.drawable.r_radarsbuilder));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_ALERTS), R.drawable.r_alerts));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_RADARS_SCHOOL), R.drawable.r_radarsschool));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_SETTING), R.drawable.r_setting));
            arrLeftMenu.add(new LeftMenuDao(Contextor.getInstance().getContext().getString(R.string.MENU_LOGOUT), R.drawable.r_logout));
        }

        return arrLeftMenu;

    }

    public ArrayList<ITStockDetail> getAllStockList() {
        return getStockModel().getAllStockList();
    }

    public ArrayList<ITStockDetail> getAllStockListWithOutSector() {
        return getStockModel().getAllStockListWithoutSector();
    }

    public ArrayList<ITStockDetail> getAllSector() {
        return getStockModel().getAlltSector();
    }

    /**
     * favNumberIndex picks which favourite list the symbol goes into. The boolean result comes
     * straight from the stock model.
     */
    public boolean addSymbolToFav(String sym, int favNumberIndex){
        return getStockModel().addSymbolToFav(sym, favNumberIndex);
    }

    public void removeSymbolFromFav(String sym){
        getStockModel().removeSymbolFromFav(sym);
    }

    public boolean checkIsFoundSymbol(String sym){
        return getStockModel().checkIsFoundSymbol(sym);
    }

    public boolean checkIsFoundSymbolFromDataStockZip(String sym){
        return getStockModel().checkIsFromDataStockZip(sym);
    }

    public boolean isSymbolInFav(String sym, int favNumberIndex){
        return getStockModel().isSymbolInFav(sym,favNumberIndex);
    }

    public boolean isSymbolAlreadyFav(String sym){
        return getStockModel().isSymbolAlreadyFav(sym);
    }

    /**
     * Passes the favourite position through and returns the stock model's answer unchanged.
     */
    public int findFirstEmpty(int favPosition){
        return getStockModel().findFirstEmpty(favPosition);
    }

    public String[] getFavAllName() {
        return getStockModel().getFavAllName();
    }

    public String[] getFavAllNameWithoutHead() {
        return getStockModel().getFavAllNameWithoutHead();
    }

    public void requestFavoriteList(){
        getStockRadarsRequestModel().requestFavoriteList();
    }

    /* User Account */
    public void loginWithUsernamePassword(String username, String password, String type){
        getUserModel().setUsername(username);
        getUserModel().setPassword(password);
        getUserModel().setBrokerName(type);
        getUserModel().loginWithUsernamePassword();
    }

    public void loginWithSSO(String sso) {
        getUserModel().loginWithSSO(sso);
    }

    public void loginWithStreamingDeeplink(String deeplink) {
        getUserModel().loginWithStreamingDeeplink(deeplink);
    }

    public void loginWithFB(String token){
        getUserModel().loginWithFacebook(token);
    }
    /**
     * Like the other social logins, this hands the token straight to the user model, which
     * performs the sign-in.
     */
    public void loginWithLine(String token){
        getUserModel().loginWithLine(token);
    }

    public void signInNewUser(String jsonRequest, String apiServiceType){
        getUserModel().signInNewUser(jsonRequest, apiServiceType);
    }

    public void signInToStockRadars(String arg1, String arg2, String arg3, String arg4, String apiServiceType) {
        getUserModel().signInToStockRadars(arg1, arg2, arg3, arg4, apiServiceType);
    }

    public void setUserRealTime(String _realtime){
        getUserModel().setIsRealtimeUser(_realtime);
    }

    public void pullAlert(){
        getUserModel().pullAlert();
    }

    public void pullFav(Context context){
        getUserModel().pullFav(context);
    }

    public void saveFavToServer(String _id){
        getStockRadarsRequestModel().saveFavToServer(_id);
    }

    public void saveFavToServer(String articleId, String articleData){
        getStockRadarsRequestModel().saveFavToServer(articleId, articleData);
    }

    /**
     * An empty string means no symbol has been chosen. The value ".sset" in any letter case is
     * changed to ".sSET" before it is returned, so callers always see one spelling of it.
     */
    public String getIsShowingSymbol(){
        String mic = loadStringSharedPerferences("isShowingSymbol");
        if ( mic.equalsIgnoreCase(".sset")) {
            mic = ".sSET";
        }
        return mic;
    }

    public void setIsShowingSymbol(String internalMic){
        saveStringSharedPerferences("isShowingSymbol", internalMic);
    }

    /**
     * Calls the no-argument updatePortAndOrder on the user model, so the context passed in goes
     * unused.
     */
    public void updatePortAndOrder(Context context){
        getUserModel().updatePortAndOrder();
    }

    public StockInPortfolioList getStockPortfolioList(){
        return getUserModel().getStockPortfolioList();
    }

    /**
     * The user model's broker name is checked first. The first two names must match exactly, and
     * the rest match in any case and come back in a fixed spelling. Only if none match does
     * currentbroker decide the result, and anything unmatched returns "".
     */
    public String getBrokerName(){
        if(getUserModel().getBrokerName().equals("Globlex")){
            return "Globlex";
        }else if (getUserModel().getBrokerName().equals("RHB")){
            return "RHB";
        }else if (getUserModel().getBrokerName().equalsIgnoreCase("yuanta")){
            return "YUANTA";
        }else if (getUserModel().getBrokerName().equalsIgnoreCase("keitrade")){
            return "KEiTrade";
        }else if (getUserModel().getBrokerName().equalsIgnoreCase("krungsri")){
            return "krungsri";
        }
        if (currentbroker.equals(BrokerType.BrokerStockRadars)) {
                return "StockRadars";
        }else if (currentbroker.equals(BrokerType.BrokerKE)) {
            return "KEiTrade";
        }else if (currentbroker.equals(BrokerType.BrokerZM)) {
            return "ZNet";
        }
        return "";

    }

    /**
     * Read from preferences, so it is empty until setCurrentBroker or setAppID has stored a value.
     */
    public String getAppID() {
        return loadStringSharedPerferences("AppID");
    }

    public void setAppID(String s) {
        saveStringSharedPerferences("AppID", s);
    }

    public ArrayList<Integer> getPurchasedItem() {
        return getUserModel().getPurchasedItem();
    }

    public void setPurchasedItem(ArrayList<Integer> obj) {
        getUserModel().setPurchasedItem(obj);
    }

    public String getUserType() {
        return getUserModel().getIsRealtimeUser();
    }

    /**
     * Both URL getters go through INSTANCE, so they follow the current market and white-label
     * setting exactly as urlFileServer and urlImageServer do.
     */
    public String getStorageURL() {
        return StockRadarsAPI.INSTANCE.urlFileServer();
    }

    public String getImageURL() {
        return StockRadarsAPI.INSTANCE.urlImageServer();
    }

    /**
     * Kept only in memory, unlike the preference-backed flags, so it returns to false when the
     * process restarts.
     */
    public boolean getIsRangeRadarsSetting(){
        return  this.isRangeRadars;
    }

    public void setIsRangeRadarsSetting(boolean isRangeRadars){
        this.isRangeRadars=isRangeRadars;
    }

    /**
     * The range-radar sort, arrange and date values live on the user model. Only the on/off flag
     * above lives on this instance.
     */
    public String getSortRangeRadars(){
        return  getUserModel().getSortRadars();
    }

    public void setSortRangeRadars(String tempSort){
        getUserModel().setSortRadars(tempSort);
    }

    public String getArrangeRangeRadars(){
        return  getUserModel().getArrangeRadars();
    }

    public void setArrangeRangeRadars(String tempArrange){
        getUserModel().setArrangeRadars(tempArrange);
    }

    public String getDateRangeRadars(){
        return  getUserModel().getDateRadars();
    }

    public void setDateRangeRadars(String tempDate){
        getUserModel().setDateRadars(tempDate);
    }

    /**
     * Starts as true for each new process and stays so until setIsFirstTime changes it.
     */
    public boolean isFirstTime() {
        return this.isFirstTime;
    }

    public void setIsFirstTime(boolean _isFirstTime){
        this.isFirstTime=_isFirstTime;
    }

    public String getKeDefaultServiceURL(){
        return this.keDefaultServiceURL;
    }

    public void setKeDefaultServiceURL(String keDefaultServiceURL){
        this.keDefaultServiceURL=keDefaultServiceURL;
    }

    public String getCountryCode() {
        return getUserModel().getCountryCode();
    }

    public void setCountryCode(String countryCode) {
        getUserModel().setCountryCode(countryCode);
    }

    public String getMic() {
        return getUserModel().getMic();
    }

    public void setMic(String mic) {
        getUserModel().setMic(mic);
    }

    public String getDecimal() {
        return getUserModel().getDecimal();
    }

    public void setDecimal(String decimal) {
        getUserModel().setDecimal(decimal);
    }

    public String getMarketName() {
        return getUserModel().getMarketName();
    }

    public void setMarketName(String marketName) {
        getUserModel().setMarketName(marketName);
    }

    public String getCountryName() {
        return getUserModel().getCountryName();
    }

    public void setCountryName(String countryName) {
        getUserModel().setCountryName(countryName);
    }

    /**
     * Stored in preferences, so a true value written before the process ended is still true after
     * a restart. It defaults to false.
     */
    public boolean isConnectingSocket(){
        return loadBooleanSharedPerferences("isConnectingSocket");
    }

    public void setIsConnectingSocket(boolean isConnectingSocket){
        saveBooleanSharedPerferences("isConnectingSocket",isConnectingSocket);
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getGcmMessage() {
        return gcmMessage;
    }

    public void setGcmMessage(String gcmMessage) {
        this.gcmMessage = gcmMessage;
    }

    /**
     * True only for type S or P whose symbol does not start with a dot. A null type, or a dotted
     * symbol of type S, gives false.
     */
    public boolean CheckStock(String sym) {

        ITStockDetail item = getStockBySymbol(sym);
        if (item.getType() != null && (item.getType().equals("S") || item.getType().equals("P")) && !item.getSymbol().startsWith("."))
            return true;
        else return false;
    }

    /**
     * True only for type W or V. A null type gives false.
     */
    public boolean CheckWDW(String sym) {

        ITStockDetail item = getStockBySymbol(sym);
        if (item.getType() != null && (item.getType().equals("W") || item.getType().equals("V")))
            return true;
        else return false;
    }

    /**
     * Any exception while creating or querying the stock model is swallowed and reported as false.
     */
    public boolean isDataStockAlive(){
        boolean result = false;
        try{
            result = (getStockModel() != null && getStockModel().isDataStockAlive());
        }catch(Exception ex){
        }
        return result;

    }

    /**
     * The cached stock file goes under "dataStockFile", which requestDataStockFromCache reads back
     * when the stock model is first created.
     */
    public void saveDataStockToSharedPerferences(String datastockTxtFileResponseJsonString){
        saveStringSharedPerferences("dataStockFile", datastockTxtFileResponseJsonString);
    }

    public String loadDataStockFromSharedPerferences(){
        return loadStringSharedPerferences("dataStockFile");
    }

    /**
     * All preference helpers use the private "STOCKRADARS" file. commit writes synchronously on
     * the calling thread before returning.
     */
    private void saveStringSharedPerferences(String key, String value) {
        SharedPreferences.Editor editor = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Returns an empty string for a missing key. Empty checks in callers such as
     * getIsShowingSymbol depend on this default.
     */
    private String loadStringSharedPerferences(String key){
        SharedPreferences sharedPreferences = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        return  sharedPreferences.getString(key,"");
    }

    private void saveBooleanSharedPerferences(String key, boolean value) {
        SharedPreferences.Editor editor = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns false for a missing key, which is why isConnectingSocket starts as false.
     */
    private boolean loadBooleanSharedPerferences(String key){
        SharedPreferences sharedPreferences = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
       return  sharedPreferences.getBoolean(key,false);
    }

    //WhiteLabel Broker
    public void verifiedBrokerEmail(String email, String password, String confirmPassword) {
        getUserModel().verifiedBrokerEmail(email, password, confirmPassword);
    }

    public void signUpToBroker(String email, String password, String comfirmPassword, String firstName, String lastName) {
        getUserModel().signUpToBroker(email, password, comfirmPassword, firstName, lastName);
    }

    public void signInToBroker(String email, String password, String firstName, String lastName, String apiServiceType) {
        getUserModel().signInToBroker(email, password, firstName, lastName, apiServiceType);
    }

    public void pullVolumeAnalysis(String criteria, String sym, String exchange) {
        getStockModel().pullVolumeAnalysis(criteria, sym, exchange);
    }

    public void pullVolumeAnalysisWithDate(String criteria, String sym, String dateString) {
        getStockModel().pullVolumeAnalysisWithDate(criteria, sym, dateString);
    }

    /**
     * Produces "Android name/version (series;os;dimen)" from the Util constants, with no spaces
     * inside the parentheses.
     */
    public String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("Android ")
                .append(Util.APP_NAME)
                .append("/")
                .append(Util.APP_VERSION)
                .append(" (")
                .append(Util.PHONE_SERIES)
                .append(";")
                .append(Util.OS_VERSION)
                .append(";")
                .append(Util.SCREEN_DIMEN)
                .append(")");
        return sb.toString();
    }

    public void logoutKrungsri() {
        getUserModel().logoutKrungsri();
    }

    public String getOnScreen() {
        return onScreen;
    }

    public void setOnScreen(String ID) {
        this.onScreen = ID;
    }

    public void updateAccountInfo(){
        getUserModel().updateAccountInfo();
    }

    public void requestNewPortClinic(PortClinicModel obj) {
        getUserModel().requestNewPortClinic(obj);
    }

    public void requestNewPortJourney(String portId, String journeyName, String timeFrame) {
        getUserModel().requestNewPortJourney(portId, journeyName, timeFrame);
    }

    public void requestRadarReactLike( String article_id) {
        getStockRadarsRequestModel().requestRadarReactLike(article_id);
    }

    public void requestRadarReactDislike(String article_id) {
        getStockRadarsRequestModel().requestRadarReactDislike(article_id);
    }

    public void requestRadarReactNone( String article_id) {
        getStockRadarsRequestModel().requestRadarReactNone(article_id);
    }

    public void requestRadarReactFollow( String article_id) {
        getStockRadarsRequestModel().requestRadarReactFollow(article_id);
    }

    public void requestRadarReactUnfollow( String article_id) {
        getStockRadarsRequestModel().requestRadarReactUnfollow(article_id);
    }

    public void setSRUserType(String userType){
        this.getUserModel().setUserType(userType);
    }

    /**
     * Relays stock-model results to mMostListsCallBackAPI. If no listener is set, the results are
     * dropped.
     */
    private StockRealtimeModel.MostListsCallBack mostListsCallBack = new StockRealtimeModel.MostListsCallBack() {
        @Override
        public void onMostListsLoadFinish(ArrayList<ITStockDetail> items) {
            if(mMostListsCallBackAPI != null){
                mMostListsCallBackAPI.onMostListsLoadFinish(items);
            }
            return;

        }
    };

    /**
     * Same relay for most-active-value results, using mMostActiveValueListsCallBackAPI.
     */
    private StockRealtimeModel.MostActiveValueListsCallBack mostActiveValueListsCallBack = new StockRealtimeModel.MostActiveValueListsCallBack() {
        @Override
        public void onMostActiveValueListsLoadFinish(ArrayList<ITStockDetail> items) {
            if(mMostActiveValueListsCallBackAPI != null){
                mMostActiveValueListsCallBackAPI.onMostActiveValueListsLoadFinish(items);
            }
            return;

        }
    };

    /**
     * Both stock-file paths end here, downloaded or cached, and the JSON text is passed unchanged
     * to the stock model.
     */
    private StockRadarsRequestModel.ReadStockFileCallBack mReadStockFileCallBack = new StockRadarsRequestModel.ReadStockFileCallBack() {
        @Override
        public void onReadStockFileFinish(String datastockTxtFileResponseJsonString) {
            getStockModel().updateMarketWithStockRadarText(datastockTxtFileResponseJsonString);
        }
    };

    /**
     * Assigned directly by callers. While it is null, most-list results are discarded.
     */
    public MostListsCallBackAPI mMostListsCallBackAPI;
    public MostActiveValueListsCallBackAPI mMostActiveValueListsCallBackAPI;

    public void setOnMostActiveValueListsCallBackAPI (MostActiveValueListsCallBackAPI mostActiveValueListsCallBackAPI){
        this.mMostActiveValueListsCallBackAPI = mostActiveValueListsCallBackAPI;
    }

    //Portfolio
    public ArrayList<Portfolio> getPortfolioList() {
        // Never returns null. A missing user model list gives a new, empty list that is not stored
        // anywhere.
        if(getUserModel() != null && getUserModel().getEquityPorts() != null){
            return getUserModel().getEquityPorts();
        }
        return new ArrayList<>();
    }

    public void setPortfolioList( ArrayList<Portfolio>  model) {
        getUserModel().setEquityPorts(model);
    }

    /**
     * The portfolio listener lives on the user model, so it is shared by every caller of the
     * singleton.
     */
    public void setOnCallBackPortfolio(StockUserModel.CallBackPortfolio onCallBackPortfolio) {
        getUserModel().setmCallBackPortfolio(onCallBackPortfolio);
    }

}
