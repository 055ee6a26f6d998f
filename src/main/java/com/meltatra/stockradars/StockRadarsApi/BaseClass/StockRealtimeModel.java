/*
 * Keeps the app's in-memory market picture: stocks, sectors and industries keyed by name or ID,
 * one ITEquityMarket per index name, and the latest lists returned by the feed services. Both SOAP
 * clients share one IWsdl2CodeEvents handler. It picks an XML parser by the finished method's
 * name, stores the parsed result and passes it to whichever listener has been registered.
 * updateMarketWithStockRadarText rebuilds the stock, sector and industry maps from pipe-delimited
 * text in line order, so rows that refer to an ID must come after the row that defines it. Market
 * status and the feed token are saved in the "STOCKRADARS" SharedPreferences through the Contextor
 * context. The favourite helpers read favService2 and ask StockRadarsAPI for the favourites list
 * when it is not loaded.
 */
package com.meltatra.stockradars.StockRadarsApi.BaseClass;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.CommoditiesParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.ExchangeRateParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.MarketParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.MostStockParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.NetBuySellParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.NewsParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.SectorParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.StockByPriceParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.StockInPlayParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.StockTickerParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.WorldIndexParser;
import com.meltatra.stockradars.StockRadarsApi.XMLParser.XCalendarParser;
import com.meltatra.stockradars.StockRadarsApi.model.Commodities;
import com.meltatra.stockradars.StockRadarsApi.model.ExchangeRate;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.StockRadarsApi.model.ITIndustry;
import com.meltatra.stockradars.StockRadarsApi.model.ITSector;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.NetBuySell;
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex;
import com.meltatra.stockradars.StockRadarsApi.model.XCalendar;
import com.meltatra.stockradars.StockRadarsApi.model.ZNETNews;
import com.meltatra.stockradars.StockRadarsApi.soap.IWsdl2CodeEvents;
import com.meltatra.stockradars.StockRadarsApi.soap.info_2;
import com.meltatra.stockradars.StockRadarsApi.soap.ios_pull;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Set;

import timber.log.Timber;

public class StockRealtimeModel {

    /**
     * Tag for the closing "Load market config done" log of updateMarketWithStockRadarText.
     */
    private final String TAG = StockRealtimeModel.class.getSimpleName();
    /**
     * Built in the constructor around the shared handle, so its results reach Wsdl2CodeFinished
     * the same way srv1's do.
     */
    protected info_2 srv2;
    /**
     * Keyed by industry name (column 1 of an "I" row); replaced with a new map on each stock-text
     * load.
     */
    protected HashMap<String, ITIndustry> industries;
    protected HashMap<String, ITSector> sectors;
    protected HashMap<String, ITEquityMarket> markets;
    /**
     * Keyed by the normalised symbol from getSymbolButIfNotExistInsertThis (upper-case, except
     * ".sSET"), so lookups must use that spelling.
     */
    protected HashMap<String, ITStockDetail> stocks;
    protected ArrayList<ITStockDetail> tickerList;
    /**
     * industryById and sectorById stay null until the first updateMarketWithStockRadarText call,
     * because the constructor does not create them; getSectorById copes with that.
     */
    protected HashMap<String, ITIndustry> industryById;
    protected HashMap<String, ITSector> sectorById;
    protected String URL_PULL = "";
    public ArrayList<Radar> listRadarMenu;
    public ArrayList<Radar> listRadarBuilderItem;

    protected boolean heartbeat;
    /**
     * Maps each market name to a short lower-case key, such as "SET100" to "100"; addMarketAgain
     * rebuilds it with one entry for each of the nine marketNames.
     */
    protected HashMap<String, String> marketIndex;
    protected String marketStatus;
    /**
     * Held only in memory; its text form is what gets persisted, through setMarketStatusCode.
     */
    protected String marketStatusCode;
    /**
     * Listener fields are public and may be null; the handler checks each one for null before
     * calling it, so a missing listener just means the parsed data is stored and not pushed.
     */
    public ZNetNewsCallBack mZNetNewsCallBack;
    public XCalendarCallBack xCalendarCallBack;
    public CommoditiesCallBack mCommoditiesCallBack;
    public NetBuySellCallBack netBuySellCallBack;
    public FXCallBack mFXCallBack;
    public WorldInfoCallBack mWorldInfoCallBack;
    public LoadStockFileCallBack mLoadStockFileCallBack;
    protected ios_pull srv1;
    public MostListsCallBack mMostListsCallBack;
    public MostActiveValueListsCallBack mMostActiveValueListsCallBack;
    public TickerCallBack mTickerCallBack;

    /**
     * Every symbol seen on SE, S and MK rows, in file order and with repeats kept; emptied at the
     * start of each load.
     */
    protected ArrayList<String> stocksDataStockZip;
    protected String currentTimeFromTicker;

    public Radar favService;

    /**
     * The favourite helpers below read only favService2; when it is null they start
     * StockRadarsAPI.requestFavoriteList() and answer as if nothing were found.
     */
    public Radar favService2;

    /**
     * Latest parsed results from the handler; each response of the matching method replaces the
     * previous value.
     */
    protected ArrayList<WorldIndex> worldIndexList;
    protected ArrayList<Commodities> commoditieList;
    protected ArrayList<ExchangeRate> exchangeRateList;
    protected NetBuySell netBuySell;
    protected ArrayList<XCalendar> xCalendarsList;
    protected ArrayList<ZNETNews> znetNewses;
    protected ArrayList<ITStockDetail> mostList;

    /**
     * One handler serves both srv1 and srv2, so responses from either client go through this
     * single dispatcher and write the same fields.
     */
    protected IWsdl2CodeEvents handle = new IWsdl2CodeEvents() {

        @Override
        public void Wsdl2CodeStartedRequest() {
            Timber.e("Wsdl2CodeStartedRequest", "Wsdl2CodeStartedRequest");
        }

        @Override
        public void Wsdl2CodeFinished(String methodName, Object Data) {
            Timber.e("Wsdl2CodeFinished", methodName);
            if (methodName.equals("stockbyprice")) {
                StockByPriceParser stockByPriceParser = new StockByPriceParser();
                stockByPriceParser.parseXML(Data.toString());
            } else if (methodName.equals("Get_X_Calendar")) {
                XCalendarParser xCalendarParser = new XCalendarParser();
                // The parsed list is wrapped in a new ArrayList, so the stored field is a separate
                // list object from the one the parser returned, although the elements are shared.
                xCalendarsList = new ArrayList<>(xCalendarParser.parseXML(Data.toString()));
                if (xCalendarCallBack != null)
                    xCalendarCallBack.onXCalendarCallBack(xCalendarsList);

            } else if (methodName.equals("Get_Head_News")) {
                NewsParser newsParser = new NewsParser();
                znetNewses = new ArrayList<>(newsParser.parseXML(Data.toString()));
                if (mZNetNewsCallBack != null)
                    mZNetNewsCallBack.onZNetNewsCallBack(znetNewses);

            } else if (methodName.equals("market_index_new")) {
                MarketParser marketParser = new MarketParser();
                marketParser.parseXML(Data.toString());
            } else if (methodName.equals("Get_Most_Active_Val")
                    || methodName.equals("Get_Most_Active_Vol")
                    || methodName.equals("Get_Most_Swing")
                    || methodName.equals("Get_Most_Gainer")
                    || methodName.equals("Get_Most_Loser")) {
                MostStockParser mostStockParser = new MostStockParser();
                // All five "most" methods share this single mostList field, so the latest response
                // of any of them replaces the previous one.
                mostList = new ArrayList<>(mostStockParser.parseXML(Data.toString()));


                // Turns the method name into a two-letter tag so EventBus subscribers can tell the
                // lists apart; for example, Get_Most_Gainer gives "MG" and Get_Most_Loser gives
                // "ML".
                String typeMost = "";
                if (methodName.equals("Get_Most_Active_Val"))
                    typeMost = "MA";
                else if (methodName.equals("Get_Most_Active_Vol"))
                    typeMost = "MV";
                else if (methodName.equals("Get_Most_Swing"))
                    typeMost = "MS";
                else if (methodName.equals("Get_Most_Gainer"))
                    typeMost = "MG";
                else if (methodName.equals("Get_Most_Loser"))
                    typeMost = "ML";

                // The EventBus post sits inside this null check, so with no MostListsCallBack
                // registered no MessageMost is posted either; when one is registered, the event is
                // posted before the direct callback runs.
                if (mMostListsCallBack != null) {
                    EventBus.getDefault().post(new MessageMost(true, typeMost, mostList));
                    mMostListsCallBack.onMostListsLoadFinish(mostList);
                }


            } else if (methodName.equals("Get_StockInPlay")) {

                StockInPlayParser stockInPlayParser = new StockInPlayParser();
                stockInPlayParser.parseXML(Data.toString());
            } else if (methodName.equals("GetSectorInfo")) {
                SectorParser sectorParser = new SectorParser();
                sectorParser.parseXML(Data.toString());

            } else if (methodName.equals("Get_NetBuySell")) {
                NetBuySellParser netBuySellParser = new NetBuySellParser();
                // Net buy/sell parses to a single object rather than a list.
                netBuySell = netBuySellParser.parseXML(Data.toString());
                if (netBuySellCallBack != null)
                    netBuySellCallBack.onNetBuySellCallBack(netBuySell);


            } else if (methodName.equals("Get_Commodities")) {
                CommoditiesParser commoditiesParser = new CommoditiesParser();
                // Unlike the calendar and news branches, this keeps the parser's list object
                // itself rather than a copy.
                commoditieList = commoditiesParser.parseXML(Data.toString());
                if (mCommoditiesCallBack != null) {
                    mCommoditiesCallBack.onCommoditiesCallBack(commoditieList);
                }
            } else if (methodName.equals("Exchange_rate")) {
                ExchangeRateParser exchangeRateParser = new ExchangeRateParser();
                exchangeRateList = exchangeRateParser.parseXML(Data.toString());
                if (mFXCallBack != null)
                    mFXCallBack.onFXCallBack(exchangeRateList);


            } else if (methodName.equals("World_Index")) {
                WorldIndexParser worldIndexParser = new WorldIndexParser();
                worldIndexList = worldIndexParser.parseXML(Data.toString());
                if (mWorldInfoCallBack != null)
                    mWorldInfoCallBack.onWorldInfoCallBack(worldIndexList);

            } else if (methodName.equals("getticker")) {
                Timber.d("ZNET_TICKER", "Pull Ticker Before");

                StockTickerParser stockTickerParser = new StockTickerParser();
                stockTickerParser.parseXML(Data.toString());

            }
        }

        @Override
        public void Wsdl2CodeFinishedWithException(Exception e) {
            try {
                Timber.e("FinishedWithException", e.getMessage() + "");
            } catch (Exception ex) {
            }
        }

        @Override
        public void Wsdl2CodeEndedRequest() {
            try {
                Timber.e("Wsdl2CodeEndedRequest", "Wsdl2CodeEndedRequest");

            } catch (Exception ex) {
            }
        }
    };


    public void setxCalendarCallBack(XCalendarCallBack xCalendarCallBack) {
        this.xCalendarCallBack = xCalendarCallBack;
    }

    public void setmZNetNewsCallBack(ZNetNewsCallBack mZNetNewsCallBack) {
        this.mZNetNewsCallBack = mZNetNewsCallBack;
    }


    public void setOnCommoditiesCallBack(CommoditiesCallBack mCommoditiesCallBack) {
        this.mCommoditiesCallBack = mCommoditiesCallBack;
    }

    public void setOnNetBuySellCallBack(NetBuySellCallBack netBuySellCallBack) {
        this.netBuySellCallBack = netBuySellCallBack;
    }

    public void setOnFXCallBack(FXCallBack mFXCallBack) {
        this.mFXCallBack = mFXCallBack;
    }

    public void setOnWorldInfoCallBack(WorldInfoCallBack mWorldInfoCallBack) {
        this.mWorldInfoCallBack = mWorldInfoCallBack;
    }

    public void setOnLoadStockFileFinishCallBack(LoadStockFileCallBack loadStockFileCallBack) {
        this.mLoadStockFileCallBack = loadStockFileCallBack;
    }

    public void setOnMostListsCallBack(MostListsCallBack mMostListsCallBack) {
        this.mMostListsCallBack = mMostListsCallBack;
    }

    public void setOnMostActiveValueListsCallBack(MostActiveValueListsCallBack mMostActiveValueListsCallBack) {
        this.mMostActiveValueListsCallBack = mMostActiveValueListsCallBack;
    }

    public void setOnTickerCallBack(TickerCallBack mTickerCallBack) {
        this.mTickerCallBack = mTickerCallBack;
    }

    /**
     * The nine market names; marketNameArray returns this array and addMarketAgain makes one
     * ITEquityMarket for each entry.
     */
    protected final String[] marketNames = {"SET", "SET50", "SET100", "SETCLMV", "SETTHSI", "SETWB", "sSET", "SETHD", "MAI"};

    /**
     * The order matters: both clients get the handler first, then the maps are created, then
     * addMarketAgain fills markets; industryById and sectorById are left null.
     */
    public StockRealtimeModel() {
        srv1 = new ios_pull(handle);
        srv2 = new info_2(handle);
        industries = new HashMap<>();
        sectors = new HashMap<>();
        markets = new HashMap<>();
        stocks = new HashMap<>();
        tickerList = new ArrayList<>();
        addMarketAgain();
    }


    /**
     * Replaces markets with a new map of empty ITEquityMarket objects, one per name from
     * marketNameArray, so stocks added to the old markets by earlier "M" rows no longer appear;
     * marketIndex is rebuilt as well.
     */
    public void addMarketAgain() {
        markets = new HashMap<>();
        for (String s : marketNameArray()) {
            markets.put(s, new ITEquityMarket(s));
        }

        marketIndex = new HashMap<>();
        marketIndex.put("SET", "set");
        marketIndex.put("MAI", "mai");
        marketIndex.put("SETHD", "hd");
        marketIndex.put("SET100", "100");
        marketIndex.put("SET50", "50");
        marketIndex.put("SETCLMV", "clmv");
        marketIndex.put("SETTHSI", "thsi");
        marketIndex.put("SETWB", "wb");
        marketIndex.put("sSET", "sset");

    }

    /**
     * Reads the saved status text; returns "" if none has been stored yet.
     */
    public String getMarketStatus() {
        return loadStringSharedPerferences("marketStatus");
    }

    public String getMarketStatusCode() {
        return marketStatusCode;
    }

    /**
     * Keeps the code and saves its text form, for example "O" is saved as "Open"; a null or
     * unknown code saves "".
     */
    public void setMarketStatusCode(String marketStatusCode) {
        this.marketStatusCode = marketStatusCode;
        saveStringSharedPerferences("marketStatus", marketStatusForCode(marketStatusCode));
    }

    /**
     * Writes the status text directly and leaves marketStatusCode as it was.
     */
    public void setMarketStatus(String marketStatus) {
        saveStringSharedPerferences("marketStatus", marketStatus);
    }

    /**
     * Protected hook that supplies the names addMarketAgain builds markets from.
     */
    protected String[] marketNameArray() {
        return marketNames;
    }

    public void setListRadarMenu(ArrayList<Radar> listRadarMenu) {
        this.listRadarMenu = listRadarMenu;
    }

    public ArrayList<Radar> getListRadarMenu() {
        return listRadarMenu;
    }

    public ArrayList<Radar> getListRadarBuilderItem() {
        return listRadarBuilderItem;
    }

    public void setListRadarBuilderItem(ArrayList<Radar> listRadarBuilderItem) {
        this.listRadarBuilderItem = listRadarBuilderItem;
    }

    public HashMap<String, ITEquityMarket> getMarkets() {
        return markets;
    }

    /**
     * Returns null for any name that addMarketAgain did not create.
     */
    public ITEquityMarket getMarket(String marketName) {
        return markets.get(marketName);
    }

    public ITSector getSector(String sectorName) {
        return sectors.get(sectorName);
    }

    /**
     * Before the first stock-text load sectorById is null; the caught NullPointerException turns
     * that case into a null result.
     */
    public ITSector getSectorById(String sectorId) {
        try {
            return sectorById.get(sectorId);
        } catch (NullPointerException e) {
        }
        return null;

    }

    public HashMap<String, ITIndustry> getIndustries() {
        return industries;
    }

    public HashMap<String, ITSector> getSectors() {
        return sectors;
    }

    /**
     * Only logs here; the socket arguments are not used in this class.
     */
    public void connectSocket(String ip, int port, String user, String pass) {
        Timber.e("StockRealtimeModel", "connectSocket");
    }

    public void closeSocket() {

    }

    public void forceCloseSocket() {
    }


    /**
     * Rebuilds stocks, sectors, industries and both ID maps from pipe-delimited text, one row per
     * line, chosen by column 0: "I" industry, "SE" sector, "S" stock, "MK" index symbol, "M"
     * market membership; other rows are skipped. Lookups happen while reading, so an "I" row must
     * come before the SE and S rows that use its ID in column 5. An SE row must come before the S
     * rows with its ID in column 4, and S rows before the "M" row listing them. markets is not
     * recreated here, so "M" rows add to the existing ITEquityMarket objects.
     */
    public void updateMarketWithStockRadarText(String result) {
        industryById = new HashMap<String, ITIndustry>();
        sectorById = new HashMap<String, ITSector>();

        industries = new HashMap<String, ITIndustry>();
        sectors = new HashMap<String, ITSector>();
        stocks = new HashMap<String, ITStockDetail>();
        stocksDataStockZip = new ArrayList<>();
        // Splits on the platform line separator, so each array element is one row.
        String[] lineReg = result.split(System.getProperty("line.separator"));
        for (int i = 0; i < lineReg.length; i++) {

            // A limit of -1 keeps trailing empty fields, so column positions stay fixed: "S|ABC||"
            // gives four fields, not two. SE, S and MK rows need at least 32 fields (index 31),
            // and only the spots wrapped in try blocks tolerate fewer.
            String[] data = lineReg[i].split("\\|", -1);
            // Column 1 is the industry name and column 2 its ID. The object is created only on the
            // first row with that name, but industryById is updated on every row, so two rows with
            // one name and different IDs map both IDs to the same object.
            if (data[0].equals("I")) {
                ITIndustry anIndustry = industries.get(data[1]);
                if (anIndustry == null) {
                    anIndustry = new ITIndustry(data[1]);
                    anIndustry.setIndustryID(data[2]);
                    industries.put(data[1], anIndustry);
                }
                industryById.put(data[2], anIndustry);
            } else if (data[0].equals("SE")) {
                // A sector is created once per name, from column 4 (ID) onward. It is attached to
                // its industry only if an "I" row with the ID in column 5 was read earlier;
                // sectorById is updated on every SE row.
                ITSector aSector = sectors.get(data[1]);
                if (aSector == null) {
                    aSector = new ITSector(data[1]);
                    aSector.setSectorID(data[4]);
                    aSector.setFullname(data[3]);
                    aSector.setAliasName(data[2]);
                    aSector.setValue(parseDoubleIfCantReturnZero(data[9]));
                    aSector.setVolume(parseDoubleIfCantReturnZero(data[10]));
                    aSector.setChange(parseDoubleIfCantReturnZero(data[8]));
                    aSector.setPercentChange(parseDoubleIfCantReturnZero(data[11]));
                    aSector.setPrice(parseDoubleIfCantReturnZero(data[7]));
                    aSector.setPe(data[14]);
                    aSector.setPeSector(data[17]);
                    aSector.setPbv(data[15]);
                    aSector.setEps(data[13]);
                    aSector.setYield(data[16]);
                    aSector.setMarketCap(data[19]);
                    aSector.setFlags(data[20]);
                    aSector.setM1Min(parseDoubleIfCantReturnZero(data[21]));
                    aSector.setM1Max(parseDoubleIfCantReturnZero(data[22]));
                    aSector.setM3Min(parseDoubleIfCantReturnZero(data[23]));
                    aSector.setM3Max(parseDoubleIfCantReturnZero(data[24]));
                    aSector.setM6Min(parseDoubleIfCantReturnZero(data[25]));
                    aSector.setM6Max(parseDoubleIfCantReturnZero(data[26]));
                    aSector.setYearMin(parseDoubleIfCantReturnZero(data[27]));
                    aSector.setYearMax(parseDoubleIfCantReturnZero(data[28]));
                    aSector.setThreeDayValue(parseDoubleIfCantReturnZero(data[30]));
                    aSector.setThreeDayVolume(parseDoubleIfCantReturnZero(data[31]));
                    aSector.setThreeDayPercentChange(parseDoubleIfCantReturnZero(data[29]));
                    aSector.setDataDate(data[18]);
                    aSector.setDividenDate(data[12]);
                    ITIndustry relatedIndustry = industryById.get(data[5]);
                    if (relatedIndustry != null) {
                        relatedIndustry.addSector(aSector);
                    }
                    sectors.put(data[1], aSector);
                }
                sectorById.put(data[4], aSector);

                // The sector's symbol is also stored as a stock entry, which is how sector symbols
                // reach getAlltSector.
                ITStockDetail aStock = getSymbolButIfNotExistInsertThis(data[1]);

                stocksDataStockZip.add(data[1]);

                aStock.setFullname(data[3]);
                // Resolves to the sector registered just above, because sectorById was updated
                // with this row's column 4.
                aStock.setSector(sectorById.get(data[4]));
                aStock.setIndustry(industryById.get(data[5]));
                aStock.setType(data[6]);
                aStock.setAlias(data[2]);
                aStock.setTotalValue(parseDoubleIfCantReturnZero(data[9]));
                aStock.setTotalVolume(parseDoubleIfCantReturnZero(data[10]));
                aStock.setChange(parseDoubleIfCantReturnZero(data[8]));
                aStock.setPercentChange(parseDoubleIfCantReturnZero(data[11]));
                aStock.setPrice(parseDoubleIfCantReturnZero(data[7]));
                aStock.setLastPrice(parseDoubleIfCantReturnZero(data[7]));
                aStock.setPe(data[14]);
                aStock.setPesector(data[17]);
                aStock.setPbv(data[15]);
                aStock.setEps(data[13]);
                aStock.setYield(data[16]);

                // The array's out-of-range exception is a subclass of IndexOutOfBoundsException,
                // so a missing column 19 is only logged for this one read.
                try {
                    aStock.setMarketCap(data[19]);
                } catch (IndexOutOfBoundsException ex) {
                    Timber.d("datastock", data[1] + "");
                }
                aStock.setFlags(data[20]);
                aStock.setM1Min(parseDoubleIfCantReturnZero(data[21]));
                aStock.setM1Max(parseDoubleIfCantReturnZero(data[22]));
                aStock.setM3Min(parseDoubleIfCantReturnZero(data[23]));
                aStock.setM3Max(parseDoubleIfCantReturnZero(data[24]));
                aStock.setM6Min(parseDoubleIfCantReturnZero(data[25]));
                aStock.setM6Max(parseDoubleIfCantReturnZero(data[26]));
                aStock.setYearMin(parseDoubleIfCantReturnZero(data[27]));
                aStock.setYearMax(parseDoubleIfCantReturnZero(data[28]));
                aStock.setThreeDayValue(parseDoubleIfCantReturnZero(data[30]));
                aStock.setThreeDayVolume(parseDoubleIfCantReturnZero(data[31]));
                aStock.setThreeDayPercentChange(parseDoubleIfCantReturnZero(data[29]));
                aStock.setDatadate(data[18]);
                aStock.setDividendate(data[12]);

                stocks.put(aStock.getSymbol(), aStock);
            } else if (data[0].equals("S")) {
                ITStockDetail aStock = getSymbolButIfNotExistInsertThis(data[1]);
                stocksDataStockZip.add(data[1]);
                Timber.d("datastock", data[1] + "");
                if (data.length < 54)
                    Timber.d("datastock", "OutofB " + data[1]);

                aStock.setFullname(data[3]);
                // Null unless an SE row with this ID came earlier in the text.
                aStock.setSector(sectorById.get(data[4]));
                try {
                    aStock.setIndustry(industryById.get(data[5]));
                } catch (IndexOutOfBoundsException s) {
                    Timber.d("datastock", data[1] + "");
                }
                aStock.setType(data[6]);
                aStock.setAlias(data[2]);
                aStock.setTotalValue(parseDoubleIfCantReturnZero(data[9]));
                aStock.setTotalVolume(parseDoubleIfCantReturnZero(data[10]));
                aStock.setChange(parseDoubleIfCantReturnZero(data[8]));
                aStock.setPercentChange(parseDoubleIfCantReturnZero(data[11]));
                aStock.setPrice(parseDoubleIfCantReturnZero(data[7]));
                aStock.setLastPrice(parseDoubleIfCantReturnZero(data[7]));
                try {
                    aStock.setPe(data[14]);
                } catch (IndexOutOfBoundsException s) {
                    Timber.d("datastock", data[1] + "");
                }
                aStock.setPesector(data[17]);
                aStock.setPbv(data[15]);
                aStock.setEps(data[13]);
                aStock.setYield(data[16]);
                aStock.setMarketCap(data[19]);
                aStock.setFlags(data[20]);
                aStock.setM1Min(parseDoubleIfCantReturnZero(data[21]));
                aStock.setM1Max(parseDoubleIfCantReturnZero(data[22]));
                aStock.setM3Min(parseDoubleIfCantReturnZero(data[23]));
                aStock.setM3Max(parseDoubleIfCantReturnZero(data[24]));
                aStock.setM6Min(parseDoubleIfCantReturnZero(data[25]));
                aStock.setM6Max(parseDoubleIfCantReturnZero(data[26]));
                aStock.setYearMin(parseDoubleIfCantReturnZero(data[27]));
                aStock.setYearMax(parseDoubleIfCantReturnZero(data[28]));
                aStock.setThreeDayValue(parseDoubleIfCantReturnZero(data[30]));
                aStock.setThreeDayVolume(parseDoubleIfCantReturnZero(data[31]));
                aStock.setThreeDayPercentChange(parseDoubleIfCantReturnZero(data[29]));
                aStock.setDatadate(data[18]);
                aStock.setDividendate(data[12]);
                // Optional columns: the first missing index stops the block, keeping what was set
                // before it. A 40-field row sets columns 36–39, then data[40] throws and the rest
                // are left unchanged.
                try {
                    aStock.setListShare(data[36]);
                    aStock.setIpoPrice(data[37]);
                    aStock.setExercisePrice(data[38]);
                    aStock.setExerciseRatioOld(data[39]);
                    aStock.setExerciseRatioNew(data[40]);
                    aStock.setOptionStyle(data[41]);
                    aStock.setOptionType(data[42]);
                    aStock.setExerciseDate(data[43]);
                    aStock.setLastTradeDate(data[44]);
                    aStock.setExpireDate(data[45]);
                    aStock.setMultiplier(data[46]);
                    aStock.setLastExerciseDate(data[47]);
                    aStock.setIssueDate(data[48]);
                    aStock.setFirstTrade(data[49]);
                    aStock.setSettlementType(data[50]);
                    aStock.setAutoExerciseDate(data[51]);
                    aStock.setMarketMaker(data[52]);
                    aStock.setUnderlying(data[53]);
                } catch (Exception ex) {

                }
                // Links the stock to its industry and sector only when both were defined by
                // earlier rows; unknown IDs leave it unlinked.
                ITIndustry relatedIndustry = industryById.get(data[5]);
                if (relatedIndustry != null) {
                    relatedIndustry.addStock(aStock);
                }
                ITSector relatedSector = sectorById.get(data[4]);
                if (relatedSector != null) {
                    relatedSector.addStock(aStock);
                }

                stocks.put(aStock.getSymbol(), aStock);
            } else if (data[0].equals("MK")) {

                // Index-style symbol: gets the same price and range columns as a stock, but no
                // sector or industry link.
                ITStockDetail aStock = getSymbolButIfNotExistInsertThis(data[1]);
                stocksDataStockZip.add(data[1]);
                aStock.setFullname(data[3]);
                aStock.setType(data[6]);
                aStock.setAlias(data[2]);
                aStock.setTotalValue(parseDoubleIfCantReturnZero(data[9]));
                aStock.setTotalVolume(parseDoubleIfCantReturnZero(data[10]));
                aStock.setChange(parseDoubleIfCantReturnZero(data[8]));
                aStock.setPercentChange(parseDoubleIfCantReturnZero(data[11]));
                aStock.setPrice(parseDoubleIfCantReturnZero(data[7]));
                aStock.setLastPrice(parseDoubleIfCantReturnZero(data[7]));
                aStock.setPe(data[14]);
                aStock.setPesector(data[17]);
                aStock.setPbv(data[15]);
                aStock.setEps(data[13]);
                aStock.setYield(data[16]);
                aStock.setMarketCap(data[19]);
                aStock.setFlags(data[20]);
                aStock.setM1Min(parseDoubleIfCantReturnZero(data[21]));
                aStock.setM1Max(parseDoubleIfCantReturnZero(data[22]));
                aStock.setM3Min(parseDoubleIfCantReturnZero(data[23]));
                aStock.setM3Max(parseDoubleIfCantReturnZero(data[24]));
                aStock.setM6Min(parseDoubleIfCantReturnZero(data[25]));
                aStock.setM6Max(parseDoubleIfCantReturnZero(data[26]));
                aStock.setYearMin(parseDoubleIfCantReturnZero(data[27]));
                aStock.setYearMax(parseDoubleIfCantReturnZero(data[28]));
                aStock.setThreeDayValue(parseDoubleIfCantReturnZero(data[30]));
                aStock.setThreeDayVolume(parseDoubleIfCantReturnZero(data[31]));
                aStock.setThreeDayPercentChange(parseDoubleIfCantReturnZero(data[29]));
                aStock.setDatadate(data[18]);
                aStock.setDividendate(data[12]);

                stocks.put(aStock.getSymbol(), aStock);
                // Only these six index symbols also update an ITEquityMarket: the dot is removed
                // to find it, so ".SET100" updates markets entry "SET100". SETCLMV, SETTHSI and
                // SETWB get no values from MK rows.
                if (data[1].equals(".SET") || data[1].equals(".sSET") || data[1].equals(".MAI") || data[1].equals(".SETHD") || data[1].equals(".SET100") || data[1].equals(".SET50")) {
                    ITEquityMarket market = markets.get(data[1].replace(".", ""));
                    market.setM1Min(parseDoubleIfCantReturnZero(data[21]));
                    market.setM1Max(parseDoubleIfCantReturnZero(data[22]));
                    market.setM3Min(parseDoubleIfCantReturnZero(data[23]));
                    market.setM3Max(parseDoubleIfCantReturnZero(data[24]));
                    market.setM6Min(parseDoubleIfCantReturnZero(data[25]));
                    market.setM6Max(parseDoubleIfCantReturnZero(data[26]));
                    market.setYearMin(parseDoubleIfCantReturnZero(data[27]));
                    market.setYearMax(parseDoubleIfCantReturnZero(data[28]));
                    market.setPrice(parseDoubleIfCantReturnZero(data[7]));
                    market.setChange(parseDoubleIfCantReturnZero(data[8]));
                    market.setPercentChange(parseDoubleIfCantReturnZero(data[11]));

                    Timber.d("SetZero", "Datastock.zip " + data[1].replace(".", "") + " " + market.getPrice());
                }
            } else if (data[0].equals("M")) {
                // Column 1 is the market name and column 2 a comma-separated symbol list looked up
                // in stocks by exact text, without normalising. A market name missing from markets
                // throws, and the catch logs it and skips the row.
                try {
                    String marketName = data[1];
                    String[] symbolNames = data[2].split(",");
                    ITEquityMarket market = markets.get(marketName);
                    for (String stockName : symbolNames) {
                        market.addStock(stocks.get(stockName));
                    }
                } catch (Exception e) {
                    Timber.d("Country", "Not Thailand");
                }


            }
        }


        // Fires once after every row has been processed, on the thread that called this method.
        if (mLoadStockFileCallBack != null)
            mLoadStockFileCallBack.onLoadStockFileCallBack();

        Timber.e(TAG, "Load market config done");
    }


    /**
     * Normalises the symbol: ".SSET" and ".sSET" both become ".sSET", and anything else is
     * upper-cased, so "ptt" becomes "PTT". A missing symbol is inserted as a new empty entry, so
     * every call with an unseen symbol grows stocks.
     */
    public ITStockDetail getSymbolButIfNotExistInsertThis(String symbol) {
        if (symbol.equals(".SSET") || symbol.equals(".sSET")) {
            symbol = ".sSET";
        } else {
            symbol = symbol.toUpperCase();
        }
        ITStockDetail aStock = stocks.get(symbol);
        if (aStock == null) {
            aStock = new ITStockDetail(symbol);
            stocks.put(symbol, aStock);
        }
        return aStock;
    }


    /**
     * Status text for a one-letter code; null or unknown codes give "". Each of the twelve codes
     * converts back to itself through marketCodeForStatus, for example "P" gives "Pre-open", which
     * maps back to "P".
     */
    public String marketStatusForCode(String code) {
        if (code == null) return "";
        if (code.equals("S")) {
            return "Start";
        } else if (code.equals("P")) {
            return "Pre-open";
        } else if (code.equals("O")) {
            return "Open";
        } else if (code.equals("I")) {
            return "Intermission";
        } else if (code.equals("F")) {
            return "PreOpen2";
        } else if (code.equals("X")) {
            return "Pre-close";
        } else if (code.equals("Y")) {
            return "OffHour";
        } else if (code.equals("C")) {
            return "Close";
        } else if (code.equals("H")) {
            return "Halt";
        } else if (code.equals("Z")) {
            return "Circuit Breaker";
        } else if (code.equals("K")) {
            return "Close2";
        } else if (code.equals("T")) {
            return "AfterMarket";
        } else {
            return "";
        }
    }

    /**
     * Accepts the hyphenated spellings as well as "PreOpen" and "PreClose", so text from either
     * form maps to the same code.
     */
    public String marketCodeForStatus(String status) {
        if (status == null) return "";
        if (status.equals("Start")) {
            return "S";
        } else if (status.equals("PreOpen") || status.equals("Pre-open")) {
            return "P";
        } else if (status.equals("Open")) {
            return "O";
        } else if (status.equals("Intermission")) {
            return "I";
        } else if (status.equals("PreOpen2")) {
            return "F";
        } else if (status.equals("PreClose") || status.equals("Pre-close")) {
            return "X";
        } else if (status.equals("OffHour")) {
            return "Y";
        } else if (status.equals("Close")) {
            return "C";
        } else if (status.equals("Halt")) {
            return "H";
        } else if (status.equals("Circuit Breaker")) {
            return "Z";
        } else if (status.equals("Close2")) {
            return "K";
        } else if (status.equals("AfterMarket")) {
            return "T";
        } else {
            return "";
        }
    }

    /**
     * Code must be non-null. The reverse method below covers five names; "94" gives "sSET" here,
     * but marketCodeByMarketName("sSET") returns "".
     */
    public String marketIndexNameByCode(String code) {
        if (code.equals("90")) {
            return "SET100";
        } else if (code.equals("94")) {
            return "sSET";
        } else if (code.equals("95")) {
            return "SET50";
        } else if (code.equals("99")) {
            return "SET";
        } else if (code.equals("98")) {
            return "SETHD";
        } else if (code.equals("88")) {
            return "MAI";
        } else {
            return "";
        }
    }

    public String marketCodeByMarketName(String market) {
        if (market.equals("SET100")) {
            return "90";
        } else if (market.equals("SET50")) {
            return "95";
        } else if (market.equals("SET")) {
            return "99";
        } else if (market.equals("SETHD")) {
            return "98";
        } else if (market.equals("MAI")) {
            return "88";
        } else {
            return "";
        }
    }

    public boolean checkIsFromDataStockZip(String symbolName) {
        return true;
    }

    /**
     * Collects stocks whose type equals stockType. Any exception, such as a stock with a null
     * type, ends the scan and returns the matches found so far.
     */
    public ArrayList<ITStockDetail> filterSymbolByStockType(String stockType) {
        ArrayList<ITStockDetail> stockNameTypeList = new ArrayList<>();
        try {
            for (String key : stocks.keySet()) {
                if (stocks.get(key).getType().equals(stockType)) {
                    stockNameTypeList.add(stocks.get(key));
                }
            }
        } catch (Exception e) {
        }


        return stockNameTypeList;
    }

    /**
     * Keeps plain symbols and dot-prefixed ones whose second character is not a digit; ".SET" is
     * kept, ".5X" is dropped. If stocks changes during the scan, the
     * ConcurrentModificationException is logged and the partial list is still sorted and returned.
     */
    public ArrayList<ITStockDetail> getAllStockList() {
        Set<String> listKey = stocks.keySet();
        ArrayList<ITStockDetail> listOfSymbol = new ArrayList<>();
        try {
            for (String key : listKey) {

                if (stocks.get(key).getSymbol().startsWith(".")) {
                    if (!Character.isDigit(stocks.get(key).getSymbol().charAt(1))) {
                        listOfSymbol.add(stocks.get(key));
                    }
                } else {
                    listOfSymbol.add(stocks.get(key));
                }

            }
        } catch (ConcurrentModificationException s) {
            Timber.d("getAllStockList", s.toString() + "");
        }
        Collections.sort(listOfSymbol, new CustomComparator());
        return listOfSymbol;

    }

    /**
     * Only symbols without a leading dot, sorted by symbol.
     */
    public ArrayList<ITStockDetail> getAllStockListWithoutSector() {
        Set<String> listKey = stocks.keySet();
        ArrayList<ITStockDetail> listOfSymbol = new ArrayList<>();
        for (String key : listKey) {
            if (!key.toString().startsWith(".")) {
                listOfSymbol.add(stocks.get(key));
            }
        }
        Collections.sort(listOfSymbol, new CustomComparator());
        return listOfSymbol;
    }

    /**
     * Dot-prefixed symbols that contain no "SET" anywhere and are not ".MAI": ".ABC" is kept,
     * while ".SET50" and ".sSET" are dropped.
     */
    public ArrayList<ITStockDetail> getAlltSector() {
        Set<String> listKey = stocks.keySet();
        ArrayList<ITStockDetail> listOfSymbol = new ArrayList<>();
        for (String key : listKey) {
            if (key.toString().startsWith(".")) {
                if (!key.toString().contains("SET") && !key.toString().equals(".MAI")) {
                    listOfSymbol.add(stocks.get(key));
                }
            }
        }
        Collections.sort(listOfSymbol, new CustomComparator());
        return listOfSymbol;
    }

    public void checkIsSocketConnected() {
    }

    public boolean isDataStockAlive() {
        return true;
    }

    /**
     * Appends to the sub-radar at index only when its list holds no "" entry and then returns
     * true; otherwise, or when favourites are not loaded, returns false. An index outside the
     * sub-radar list throws.
     */
    public boolean addSymbolToFav(String symbolName, int index) {
        if(favService2 !=null) {
            Radar radar = favService2.getSubRadars().get(index);
            if (radar.getStockSymbolList().indexOf("") == -1) {
                radar.getStockSymbolList().add(symbolName);
                return true;
            }
        }else
        {
            StockRadarsAPI.INSTANCE.requestFavoriteList();
        }
        return false;
    }

    /**
     * In each sub-radar, remove(Object) drops the first entry equal to symbolName.
     */
    public void removeSymbolFromFav(String symbolName) {
        if(favService2 !=null){
        for (int i = 0; i < favService2.getSubRadars().size(); i++) {
            Radar radar = favService2.getSubRadars().get(i);
            if (radar.getStockSymbolList().indexOf(symbolName) != -1) {
                radar.getStockSymbolList().remove(symbolName);
            }
        }}else {
            StockRadarsAPI.INSTANCE.requestFavoriteList();
        }
    }

    /**
     * Position of the first "" entry in the sub-radar at index, or -1 when there is none or
     * favourites are not loaded.
     */
    public int findFirstEmpty(int index) {
        if(favService2 !=null&& favService2.getSubRadars()!=null) {
            Radar radar = favService2.getSubRadars().get(index);
            if (radar.getStockSymbolList().indexOf("") != -1) {
                return radar.getStockSymbolList().indexOf("");
            }
        }else {
            StockRadarsAPI.INSTANCE.requestFavoriteList();
        }
        return -1;
    }

    /**
     * Linear scan of the stock keys. Only the ".sSET" spelling is normalised, with no
     * upper-casing, so "ptt" is not found even when "PTT" is stored.
     */
    public boolean checkIsFoundSymbol(String symbolName) {
        Set<String> symbolList = stocks.keySet();
        for (String key : symbolList) {
            if (symbolName.equals(".SSET") || symbolName.equals(".sSET")) {
                symbolName = ".sSET";
            }
            if (key.equals(symbolName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks a single sub-radar and applies the same ".SSET"/".sSET" normalisation as
     * checkIsFoundSymbol.
     */
    public boolean isSymbolInFav(String symbolName, int index) {
        if(favService2 !=null&&favService2.getSubRadars()!=null) {
            Radar radar = favService2.getSubRadars().get(index);
            for (String symbolString : radar.getStockSymbolList()) {
                if (symbolName.equals(".SSET") || symbolName.equals(".sSET")) {
                    symbolName = ".sSET";
                }
                if (symbolString.equals(symbolName)) {
                    return true;
                }
            }
        }else {
            StockRadarsAPI.INSTANCE.requestFavoriteList();
        }
        return false;
    }

    /**
     * Exact, case-sensitive match across every sub-radar, without normalisation.
     */
    public boolean isSymbolAlreadyFav(String symbolName) {

        if(favService2 !=null&&favService2.getSubRadars()!=null) {
            for (Radar radar : favService2.getSubRadars()) {
                for (String symbolString : radar.getStockSymbolList()) {
                    if (symbolString.equals(symbolName)) {
                        return true;
                    }
                }
            }
        }else {
            StockRadarsAPI.INSTANCE.requestFavoriteList();
        }
        return false;
    }

    /**
     * Slot 0 is the header and the sub-radar names follow, so three sub-radars give four entries.
     * When favService2 is null the exception path returns only the header and requests the list.
     */
    public String[] getFavAllName() {

        try {
            String[] fav = new String[favService2.getSubRadars().size() + 1];
            fav[0] = "Select Favorite";
            int i = 1;
            for (Radar radar : favService2.getSubRadars()) {
                fav[i] = radar.getName();
                i++;
            }
            return fav;
        } catch (Exception e) {
            String[] fav = new String[1];
            fav[0] = "Select Favorite";
            StockRadarsAPI.INSTANCE.requestFavoriteList();
            return fav;
        }
    }

    /**
     * Without a header; if favourites are not loaded, returns five names built from the
     * FAVORITE_INDEX string with the numbers 1 to 5.
     */
    public String[] getFavAllNameWithoutHead() {

        try {
            String[] fav = new String[favService2.getSubRadars().size()];
            int i = 0;
            for (Radar radar : favService2.getSubRadars()) {
                fav[i] = radar.getName();
                i++;
            }
            return fav;
        } catch (Exception e) {
            String[] fav = new String[5];
            fav[0] = String.format(Contextor.getInstance().getContext().getString(R.string.FAVORITE_INDEX), 1);
            fav[1] = String.format(Contextor.getInstance().getContext().getString(R.string.FAVORITE_INDEX), 2);
            fav[2] = String.format(Contextor.getInstance().getContext().getString(R.string.FAVORITE_INDEX), 3);
            fav[3] = String.format(Contextor.getInstance().getContext().getString(R.string.FAVORITE_INDEX), 4);
            fav[4] = String.format(Contextor.getInstance().getContext().getString(R.string.FAVORITE_INDEX), 5);
            StockRadarsAPI.INSTANCE.requestFavoriteList();
            return fav;
        }
    }

    /**
     * Returns the field's array itself, so writing into it changes the names addMarketAgain uses.
     */
    public String[] getMarketNames() {
        return marketNames;
    }

    /**
     * This and the other pull methods have empty bodies in this class, so calling them here sends
     * no request.
     */
    public void pullMarket() {
    }

    public void pullTickerOfStock(String symbolName) {
    }

    public void pullTickerOfStockWithNumber(String symbolName, int number) {
    }

    public void pullIP() {
    }

    public void pullVolumeAnalysisWithDate(String symbolName, String dateTime, String numberOfRequestPrice) {
    }

    public void pullVolumeAnalysis(String symbolName, String dateTime, String numberOfRequestPrice) {
    }

    /**
     * Any unparsable input gives 0, including null, "" and grouped numbers: "1,234.5" gives 0
     * because of the comma. A 0 field therefore cannot be told apart from a missing one.
     */
    public double parseDoubleIfCantReturnZero(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public void pullStockInPlay(String market) {
    }

    public void pullMostSwing() {
    }

    public void pullMostSwing(Context context) {
    }

    public void pullMostGainer() {
    }

    public void pullMostGainer(Context context) {
    }

    public void pullFilterMostGainer(final Context context) {
    }

    public void pullMostLoser() {
    }

    public void pullMostLoser(Context context) {
    }

    public void pullFilterMostLoser(Context context) {
    }

    public void pullMostStock(String type) {
    }

    public void pullMostStock(String type, Context context) {
    }

    public void pullMostActiveVal() {
    }

    public void pullMostActiveVal(Context context) {
    }

    public void pullMostActiveValForNewsView() {
    }

    public void pullMostActiveValLanding(Context context) {
    }

    public void pullMostActiveVol() {
    }

    public void pullMostActiveVol(Context context) {
    }

    public void passingPullMostList(ArrayList<ITStockDetail> filterMostList) {
    }

    public void pullStockDetailByList(ArrayList<String> shareListForPull) {
    }

    public void pullStockDXByList(ArrayList<String> shareListForPull) {
    }

    public void pullChartForStock(String symbol) {
    }

    public void pullChartForMarket(String market) {
    }

    public void pullChartForSector(String market) {
    }

    public void pullChartAllMarket(ArrayList<String> shareListForPull) {
    }

    public void pullBidOfferOfStock(String symbolName) {
    }

    public void pullSector(String sectorName) {
    }

    public void pullPortfolio() {
    }

    public void pullPortfolio(Context context) {
    }

    public void pullWorldIndex() {
    }

    public void pullZNetNews() {
    }

    public void pullXCalendar() {
    }

    public void pullNetBuySell() {
    }

    public void pullExchangeRate() {
    }


    public void pullCommodities() {
    }

    public void pullStock(String stockName) {
    }

    public void pullIndexForMarket(String market) {
    }

    public void pullIndexAllMarket(ArrayList<String> shareListForPull) {
    }

    /**
     * The returned address is a constant; the URL_PULL field is not consulted.
     */
    public String getURL_PULL() {
        return "https://realtime.feed.example/setmds";
    }

    /**
     * Saved in the same preferences file as the market status; "" when never set.
     */
    public String getFEED_TOKEN() {
        return loadStringSharedPerferences("FEED_TOKEN");
    }

    public void setFEED_TOKEN(String FEED_TOKEN) {
        saveStringSharedPerferences("FEED_TOKEN", FEED_TOKEN);
    }


    /**
     * commit() writes synchronously on the calling thread; its boolean result is not checked.
     */
    private void saveStringSharedPerferences(final String key, final String value) {
        SharedPreferences sp = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Both preference helpers need Contextor to hold a Context first and use the private
     * "STOCKRADARS" file; missing keys read as "".
     */
    private String loadStringSharedPerferences(String key) {
        SharedPreferences sp = Contextor.getInstance().getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Case-sensitive ordering by String.compareTo. '.' sorts before digits and letters, so
     * dot-prefixed symbols come first, and upper-case letters sort before lower-case.
     */
    public class CustomComparator implements Comparator<ITStockDetail> {
        @Override
        public int compare(ITStockDetail o1, ITStockDetail o2) {
            return o1.getSymbol().compareTo(o2.getSymbol());
        }
    }

    /**
     * The listener interfaces below are called from the shared handler with the freshly parsed
     * result, on whatever thread delivers the SOAP response.
     */
    public interface XCalendarCallBack {
        public void onXCalendarCallBack(ArrayList<XCalendar> xCalendarsList);
    }

    public interface ZNetNewsCallBack {
        public void onZNetNewsCallBack(ArrayList<ZNETNews> listNews);
    }

    public interface CommoditiesCallBack {
        public void onCommoditiesCallBack(ArrayList<Commodities> listCommoditie);
    }

    public interface NetBuySellCallBack {
        public void onNetBuySellCallBack(NetBuySell netBuySell);
    }

    public interface FXCallBack {
        public void onFXCallBack(ArrayList<ExchangeRate> exchangeRateList);
    }

    public interface WorldInfoCallBack {
        public void onWorldInfoCallBack(ArrayList<WorldIndex> worldIndexList);
    }

    /**
     * Called once at the end of updateMarketWithStockRadarText, after the maps have been rebuilt.
     */
    public interface LoadStockFileCallBack {
        public void onLoadStockFileCallBack();
    }

    public interface MostListsCallBack {
        public void onMostListsLoadFinish(ArrayList<ITStockDetail> listMost);
    }

    public interface MostActiveValueListsCallBack {
        public void onMostActiveValueListsLoadFinish(ArrayList<ITStockDetail> listMost);
    }

    public interface TickerCallBack {
        public void onTickerCallBack(ITStockDetail iTStockDetail);
    }
}
