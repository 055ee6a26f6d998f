/*
 * Keeps the model's quotes, markets, sectors, charts and most lists current from the StockRadars
 * realtime feed. Each pull builds a URL under getURL_PULL() and sends it through request, which
 * parses the reply on the main thread and hands it to a Reply. The Reply routes each item of
 * "data" to an apply method, which writes it into the inherited stores and posts to the bus.
 * connectSocket must log in to the feed first, because the token it stores is the header
 * openStream sends. Each streamed line then reaches the same apply methods through
 * applyStreamEvent, and socketDisposable and socketConnected track the single open stream for
 * closeSocket and checkIsSocketConnected.
 */
package com.meltatra.stockradars.StockRadarsApi.SR;

import android.content.Context;

import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginRealtimeUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMarketUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSectorUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageServerColor;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTickerWithNumberUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.StockRadarsApi.model.ITSector;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.LastExecuteItem;
import com.meltatra.stockradars.StockRadarsApi.model.StockInPlay;
import com.meltatra.stockradars.StockRadarsApi.model.TimeSeriesModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import timber.log.Timber;

/**
 * The StockRadars realtime model, the one StockRadarsAPI.getStockModel() builds. Snapshots come
 * from the realtime feed at getURL_PULL() through the ApiServices pull* calls (headers: user
 * agent, user id, token); live changes come from the feed's event stream that connectSocket opens.
 * Every reply is JSON {"status":"yes","data":…}. Quotes carry ITStockDetail's property names
 * (symbol, price, prior, open, high, low, change, percentChange, avg, totalVolume, totalValue,
 * ceiling, floor, bid1..bid5, bid1Vol.., offer1.., offer1Vol.., …), markets ITEquityMarket's
 * field names (name, symbol, indexValue, openIndex, prior, high, low, change, percentChange,
 * totalVolume, totalValue, advance, decline, unchange, marketStatusCode, indexTime), intraday
 * points {time "HH:MM", price, volume}, tickers {time, side, price, volume, change} newest first,
 * volume-by-price rows {price, buyVolume, sellVolume, unKnowVolume}. Each result is stored in the
 * model and announced on the default EventBus: MessageStockUpdate (symbol), MessageMarketUpdate
 * (market name), MessageSectorUpdate (sector symbol), MessageMost (list type),
 * MessageTickerWithNumberUpdate, MessageServerColor, MessageLoginRealtimeUpdate.
 */
public class SRRealtimeModel extends StockRealtimeModel {

    /**
     * Every announcement goes to the process-wide default bus, so any subscriber registered there
     * hears this model's updates.
     */
    private final EventBus bus = EventBus.getDefault();

    /** The feed's event stream; null while closed. */
    private Disposable socketDisposable;
    /**
     * True from the moment openStream starts a stream until it is closed, fails or ends.
     * checkIsSocketConnected reconnects only while it is false.
     */
    private boolean socketConnected = false;

    public SRRealtimeModel() {
        super();
    }

    // region helpers

    private String userAgent() {
        // The three header values are read from StockRadarsAPI at each request, not kept here, so
        // a new sign-in is used by the next call.
        return StockRadarsAPI.INSTANCE.getUserAgent();
    }

    private String userId() {
        return StockRadarsAPI.INSTANCE.getUserModel().getUser_id();
    }

    private String token() {
        return StockRadarsAPI.INSTANCE.getUserModel().getToken();
    }

    /**
     * Percent-encodes one URL part in UTF-8, sending null as "": "A&B" becomes "A%26B" and a space
     * becomes "+". Every Java platform must support UTF-8, so the catch returning the raw value
     * exists only for the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Comma-joins the encoded symbols and skips null and empty ones, with no leading comma:
     * ["PTT", "", "A&B"] gives "PTT,A%26B". A list of only empty entries gives "", which
     * pullStockDetailByList uses to skip its request.
     */
    private static String join(ArrayList<String> symbols) {
        StringBuilder sb = new StringBuilder();
        for (String s : symbols) {
            if (s == null || s.equals("")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(encode(s));
        }
        return sb.toString();
    }

    /**
     * Subscribes on a new thread and hands the reply's JSON to the main thread; a reply without
     * status "yes" or a failed call is only logged.
     */
    private void request(final String name, Observable<ResponseBody> call, final Reply reply) {
        // Each request subscribes on a thread of its own. The reply and the Reply callbacks run on
        // the main thread, where replies are applied to the model and posted.
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String str = body.string();
                            // Any text before the first brace is dropped before parsing, so
                            // xx{"status":"yes"} parses as the object. A body without a brace
                            // fails to parse and goes to onFailure.
                            int first = str.indexOf("{");
                            if (first != -1) {
                                str = str.substring(first);
                            }
                            JSONObject obj = new JSONObject(str);
                            // A reply without a status field counts as success. Only an explicit
                            // other value is a failure, and its reason, empty when absent, goes to
                            // onFailure.
                            if (!obj.optString("status", "yes").equals("yes")) {
                                Timber.d("%s: %s", name, obj.optString("reason"));
                                reply.onFailure(obj.optString("reason"));
                                return;
                            }
                            // A JSONException thrown inside onReply, for example by a non-object
                            // element of "data", lands in the catch below and reaches onFailure
                            // too. Items applied before it stay applied.
                            reply.onReply(obj);
                        } catch (IOException | JSONException e) {
                            Timber.e(e, name);
                            reply.onFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call reaches onFailure with the exception's message, which may
                        // be null.
                        Timber.e(e, name);
                        reply.onFailure(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Callback of request: onReply gets the parsed reply once its status has passed. onFailure
     * does nothing unless overridden, which only pullTickerOfStockWithNumber does, so every other
     * failed pull is only logged.
     */
    private abstract static class Reply {
        abstract void onReply(JSONObject obj) throws JSONException;

        void onFailure(String reason) {
        }
    }

    /** The "data" of a reply as a list, whether it came as one object or as an array. */
    private static ArrayList<JSONObject> dataList(JSONObject obj) throws JSONException {
        ArrayList<JSONObject> list = new ArrayList<>();
        // A missing "data", or one that is neither array nor object, gives an empty list, so
        // callers' loops simply do nothing.
        Object data = obj.opt("data");
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object makes getJSONObject throw, which fails the
                // whole reply.
                list.add(array.getJSONObject(i));
            }
        } else if (data instanceof JSONObject) {
            list.add((JSONObject) data);
        }
        return list;
    }

    /**
     * Reads a number and keeps current when the key is missing, JSON null or not numeric. With
     * current 10: {"price":12.5} gives 12.5; {"price":"12.5"} also gives 12.5, since optDouble
     * parses numeric strings; {"price":"-"} or {"price":null} gives 10. A partial change therefore
     * updates only the fields it carries.
     */
    private static double num(JSONObject q, String key, double current) {
        if (!q.has(key) || q.isNull(key)) {
            return current;
        }
        double d = q.optDouble(key, Double.NaN);
        return Double.isNaN(d) ? current : d;
    }

    /**
     * Same rule for text: a missing or null key keeps current. Any other value, numbers included,
     * is taken as its string form, so {"advance":25} gives "25".
     */
    private static String text(JSONObject q, String key, String current) {
        if (!q.has(key) || q.isNull(key)) {
            return current;
        }
        return q.optString(key);
    }

    // endregion

    // region applying replies

    /**
     * Writes a quote into its ITStockDetail (the old depth is kept for the blink first) and
     * returns it; "hasUpdate" listeners are told.
     */
    private ITStockDetail applyQuote(JSONObject q) {
        String symbol = q.optString("symbol", "");
        // A quote without a symbol cannot be placed in the model and returns null;
        // applyQuoteAndPost and mostQuotes then skip it.
        if (symbol.equals("")) {
            return null;
        }
        // Creates the detail when the symbol is new, so a quote for an unknown symbol is still
        // stored.
        ITStockDetail s = getSymbolButIfNotExistInsertThis(symbol);
        // The old depth and old price must be saved before any setter below runs, or the saved
        // values would already be the new ones.
        s.saveOldBidOffer();
        s.setOldPrice(s.getPrice());

        s.setPrice(num(q, "price", s.getPrice()));
        // lastPrice falls back to the price just written, not the previous one: with old price 10
        // and {"price":11}, lastPrice becomes 11.
        s.setLastPrice(num(q, "lastPrice", s.getPrice()));
        s.setPrior(num(q, "prior", s.getPrior()));
        s.setOpen(num(q, "open", s.getOpen()));
        s.setOpen2(num(q, "open2", s.getOpen2()));
        s.setHigh(num(q, "high", s.getHigh()));
        s.setLow(num(q, "low", s.getLow()));
        s.setChange(num(q, "change", s.getChange()));
        s.setPercentChange(num(q, "percentChange", s.getPercentChange()));
        s.setAvg(num(q, "avg", s.getAvg()));
        s.setVolume(num(q, "volume", s.getVolume()));
        s.setTotalVolume(num(q, "totalVolume", s.getTotalVolume()));
        s.setTotalValue(num(q, "totalValue", s.getTotalValue()));
        s.setCeiling(num(q, "ceiling", s.getCeiling()));
        s.setFloor(num(q, "floor", s.getFloor()));
        s.setProjectedOpen(num(q, "projectedOpen", s.getProjectedOpen()));
        s.setPar(num(q, "par", s.getPar()));
        s.setBuyVolume(num(q, "buyVolume", s.getBuyVolume()));
        s.setSellVolume(num(q, "sellVolume", s.getSellVolume()));
        s.setUnKnowVolume(num(q, "unKnowVolume", s.getUnKnowVolume()));
        s.setM1Min(num(q, "m1Min", s.getM1Min()));
        s.setM1Max(num(q, "m1Max", s.getM1Max()));
        s.setM3Min(num(q, "m3Min", s.getM3Min()));
        s.setM3Max(num(q, "m3Max", s.getM3Max()));
        s.setM6Min(num(q, "m6Min", s.getM6Min()));
        s.setM6Max(num(q, "m6Max", s.getM6Max()));
        s.setYearMin(num(q, "yearMin", s.getYearMin()));
        s.setYearMax(num(q, "yearMax", s.getYearMax()));
        s.setFlags(text(q, "flags", s.getFlags()));
        s.setDatadate(text(q, "datadate", s.getDatadate()));
        // The name is replaced only by a non-empty value, so quotes without fullname keep the one
        // already known.
        if (!q.optString("fullname").equals("")) {
            s.setFullname(q.optString("fullname"));
        }

        s.setBid1(num(q, "bid1", s.getBid1()));
        s.setBid2(num(q, "bid2", s.getBid2()));
        s.setBid3(num(q, "bid3", s.getBid3()));
        s.setBid4(num(q, "bid4", s.getBid4()));
        s.setBid5(num(q, "bid5", s.getBid5()));
        s.setBid1Vol(num(q, "bid1Vol", s.getBid1Vol()));
        s.setBid2Vol(num(q, "bid2Vol", s.getBid2Vol()));
        s.setBid3Vol(num(q, "bid3Vol", s.getBid3Vol()));
        s.setBid4Vol(num(q, "bid4Vol", s.getBid4Vol()));
        s.setBid5Vol(num(q, "bid5Vol", s.getBid5Vol()));
        s.setOffer1(num(q, "offer1", s.getOffer1()));
        s.setOffer2(num(q, "offer2", s.getOffer2()));
        s.setOffer3(num(q, "offer3", s.getOffer3()));
        s.setOffer4(num(q, "offer4", s.getOffer4()));
        s.setOffer5(num(q, "offer5", s.getOffer5()));
        s.setOffer1Vol(num(q, "offer1Vol", s.getOffer1Vol()));
        s.setOffer2Vol(num(q, "offer2Vol", s.getOffer2Vol()));
        s.setOffer3Vol(num(q, "offer3Vol", s.getOffer3Vol()));
        s.setOffer4Vol(num(q, "offer4Vol", s.getOffer4Vol()));
        s.setOffer5Vol(num(q, "offer5Vol", s.getOffer5Vol()));
        // The text forms of the best bid and offer are written whenever the key is present. A
        // non-numeric value such as {"bid1":"X"} leaves the number unchanged through num but still
        // reaches the text form as "X".
        if (q.has("bid1")) {
            s.setBid1String(q.optString("bid1"));
        }
        if (q.has("offer1")) {
            s.setOffer1String(q.optString("offer1"));
        }
        // Recomputed after all ten depth volumes are written, so the percentages match this quote.
        s.updatePercentBidOfferVolume();

        // The flag is set and the event fired for each applied quote, even one that changed
        // nothing, so listeners refresh on every quote.
        s.setHasUpdate(true);
        s.firePropertyChange("hasUpdate", false, true);
        return s;
    }

    private void applyQuoteAndPost(JSONObject q) {
        // Posts only when the quote had a symbol.
        ITStockDetail s = applyQuote(q);
        if (s != null) {
            bus.post(new MessageStockUpdate(s.getSymbol()));
        }
    }

    /**
     * Writes a market quote into its ITEquityMarket and into the index's own ITStockDetail
     * (".SET"), then posts MessageMarketUpdate and MessageStockUpdate.
     */
    private void applyMarketAndPost(JSONObject q) {
        // A market is keyed by its name. Without one, the symbol with every dot removed is used,
        // so {"symbol":".SET"} is keyed "SET"; with neither, the quote is dropped.
        String name = q.optString("name", "");
        if (name.equals("")) {
            name = q.optString("symbol", "").replace(".", "");
        }
        if (name.equals("")) {
            return;
        }
        // A market is created on first sight and updated in place afterwards, so the same
        // ITEquityMarket object stays in markets for later replies.
        ITEquityMarket market = markets.get(name);
        if (market == null) {
            market = new ITEquityMarket(name);
            markets.put(name, market);
        }
        // indexValue takes indexValue, else price, else the stored value; price then takes price,
        // else the indexValue just computed. With {"price":1500} both become 1500; with
        // {"indexValue":1500,"price":1499} they become 1500 and 1499.
        market.indexValue = num(q, "indexValue", num(q, "price", market.indexValue));
        market.price = num(q, "price", market.indexValue);
        market.openIndex = num(q, "openIndex", market.openIndex);
        market.prior = num(q, "prior", market.prior);
        market.high = num(q, "high", market.high);
        market.low = num(q, "low", market.low);
        market.change = num(q, "change", market.change);
        market.percentChange = num(q, "percentChange", market.percentChange);
        market.volume = num(q, "volume", market.volume);
        market.value = num(q, "value", market.value);
        market.totalVolume = num(q, "totalVolume", market.totalVolume);
        market.totalValue = num(q, "totalValue", market.totalValue);
        market.buyVolume = num(q, "buyVolume", market.buyVolume);
        market.sellVolume = num(q, "sellVolume", market.sellVolume);
        market.unknowVolume = num(q, "unknowVolume", market.unknowVolume);
        market.advance = text(q, "advance", market.advance);
        market.decline = text(q, "decline", market.decline);
        market.unchange = text(q, "unchange", market.unchange);
        market.indexTime = text(q, "indexTime", market.indexTime);
        market.date = text(q, "date", market.date);
        // The status code is written only when the key is present. It goes to the market, to the
        // text status that marketStatusForCode maps it to, and to setMarketStatusCode for the
        // model as a whole.
        if (q.has("marketStatusCode")) {
            String code = q.optString("marketStatusCode");
            market.marketStatusCode = code;
            market.marketStatus = marketStatusForCode(code);
            setMarketStatusCode(code);
        }
        market.hasUpdate = true;
        market.firePropertyChange("hasUpdate", false, true);

        // The index's detail uses the reply's symbol, else "." plus the name: name "SET" with no
        // symbol gives ".SET". Its fields are copied from the market after the update, so the two
        // agree.
        String symbol = q.optString("symbol", "." + name);
        ITStockDetail index = getSymbolButIfNotExistInsertThis(symbol);
        index.setPrice(market.indexValue);
        index.setLastPrice(market.indexValue);
        index.setPrior(market.prior);
        index.setOpen(market.openIndex);
        index.setHigh(market.high);
        index.setLow(market.low);
        index.setChange(market.change);
        index.setPercentChange(market.percentChange);
        index.setTotalVolume(market.totalVolume);
        index.setTotalValue(market.totalValue);
        index.setHasUpdate(true);
        index.firePropertyChange("hasUpdate", false, true);

        // Both posts follow all writes, so receivers of either message read the new values.
        bus.post(new MessageMarketUpdate(name));
        bus.post(new MessageStockUpdate(index.getSymbol()));
    }

    /**
     * Writes a sector quote into its ITSector and the sector's own ITStockDetail; the member
     * quotes it carries are stored too. Posts MessageSectorUpdate and MessageStockUpdate.
     */
    private void applySectorAndPost(JSONObject q) throws JSONException {
        String symbol = q.optString("symbol", "");
        // A sector without a symbol is dropped.
        if (symbol.equals("")) {
            return;
        }
        ITStockDetail s = getSymbolButIfNotExistInsertThis(symbol);
        s.setPrice(num(q, "price", s.getPrice()));
        s.setLastPrice(s.getPrice());
        s.setPrior(num(q, "prior", s.getPrior()));
        s.setChange(num(q, "change", s.getChange()));
        s.setPercentChange(num(q, "percentChange", s.getPercentChange()));
        // Sector replies carry volume and value, which are stored as the detail's total volume and
        // total value.
        s.setTotalVolume(num(q, "volume", s.getTotalVolume()));
        s.setTotalValue(num(q, "value", s.getTotalValue()));
        s.setHasUpdate(true);
        s.firePropertyChange("hasUpdate", false, true);

        // The ITSector is updated only if one is already registered under this symbol; a reply
        // never creates one.
        ITSector sector = sectors.get(s.getSymbol());
        if (sector != null) {
            sector.setPrice(s.getPrice());
            sector.setChange(s.getChange());
            sector.setPercentChange(s.getPercentChange());
            sector.setVolume(s.getTotalVolume());
            sector.setValue(s.getTotalValue());
        }

        // Member quotes go through applyQuote, not applyQuoteAndPost. They are stored and fire
        // hasUpdate but get no MessageStockUpdate of their own; only the sector's symbol is posted
        // below.
        JSONArray members = q.optJSONArray("stocks");
        if (members != null) {
            for (int i = 0; i < members.length(); i++) {
                applyQuote(members.getJSONObject(i));
            }
        }

        bus.post(new MessageSectorUpdate(s.getSymbol()));
        bus.post(new MessageStockUpdate(s.getSymbol()));
    }

    /** Intraday points as the charts read them: time "HHMM", price ×100 as text, volume. */
    private static ArrayList<TimeSeriesModel> series(JSONArray points) throws JSONException {
        ArrayList<TimeSeriesModel> list = new ArrayList<>();
        if (points == null) {
            return list;
        }
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.getJSONObject(i);
            // The point {"time":"09:30","price":12.5,"volume":500} becomes time "0930", value
            // "1250" (12.5 × 100, rounded) and volume 500. A missing price gives "0", and a null
            // array gives an empty list.
            String time = p.optString("time").replace(":", "");
            String value = String.valueOf(Math.round(p.optDouble("price", 0) * 100));
            list.add(new TimeSeriesModel(time, value, p.optDouble("volume", 0)));
        }
        return list;
    }

    private static ArrayList<String[]> seriesRows(ArrayList<TimeSeriesModel> models) {
        ArrayList<String[]> rows = new ArrayList<>();
        for (TimeSeriesModel m : models) {
            // Rows are [time, value, volume]. The volume goes through String.valueOf(double), so
            // 500 reads "500.0".
            rows.add(new String[]{m.getTimeStr(), m.getValue(), String.valueOf(m.getVolume())});
        }
        return rows;
    }

    private void applyMarketChartAndPost(String name, JSONObject obj) throws JSONException {
        ITEquityMarket market = markets.get(name);
        if (market == null) {
            market = new ITEquityMarket(name);
            markets.put(name, market);
        }
        // The chart's prior is used only when the market has none yet, so a prior set by a quote
        // is not overwritten by a chart reply.
        if (market.prior == 0) {
            market.prior = obj.optDouble("prior", 0);
        }
        // Each chart reply replaces both series; new points are not merged with earlier ones.
        market.chartTimeSeriesModel = series(obj.optJSONArray("data"));
        market.chartTimeSeries = seriesRows(market.chartTimeSeriesModel);
        market.chartUpdate = true;
        market.firePropertyChange("chartUpdate", false, true);
        bus.post(new MessageMarketUpdate(name));
    }

    private void applyStockChartAndPost(String symbol, JSONObject obj) throws JSONException {
        ITStockDetail s = getSymbolButIfNotExistInsertThis(symbol);
        // Same prior rule as for markets: only a zero prior is filled from the chart.
        if (s.getPrior() == 0) {
            s.setPrior(obj.optDouble("prior", 0));
        }
        s.setChartTimeSeriesModel(series(obj.optJSONArray("data")));
        s.setChartTimeSeries(seriesRows(s.getChartTimeSeriesModel()));
        s.setChartUpdate(true);
        s.firePropertyChange("chartUpdate", false, true);
        bus.post(new MessageStockUpdate(s.getSymbol()));
    }

    private ArrayList<StockInPlay> volumeByPrice(JSONObject obj) throws JSONException {
        ArrayList<StockInPlay> list = new ArrayList<>();
        // One StockInPlay per row of "data", in reply order; a missing price or volume reads as 0.
        for (JSONObject row : dataList(obj)) {
            StockInPlay level = new StockInPlay();
            level.price = row.optDouble("price", 0);
            level.volumeBuy = row.optDouble("buyVolume", 0);
            level.volumeSell = row.optDouble("sellVolume", 0);
            level.undefine = row.optDouble("unKnowVolume", 0);
            list.add(level);
        }
        return list;
    }

    // endregion

    // region quotes

    @Override
    public void pullStock(final String stockName) {
        request("pullStock", HttpManager.getInstance().getServices().pullStock(
                getURL_PULL() + "/stock/" + encode(stockName), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                for (JSONObject q : dataList(obj)) {
                    // An item the feed answers as a market (it has indexValue) is applied as a
                    // market, so pulling an index symbol updates markets as well as its detail.
                    if (q.has("indexValue")) {
                        applyMarketAndPost(q);
                    } else {
                        applyQuoteAndPost(q);
                    }
                }
            }
        });
    }

    @Override
    public void pullStockDetailByList(ArrayList<String> shareListForPull) {
        // Skipped when there is nothing to ask for: a null list, or one whose symbols are all null
        // or empty.
        if (shareListForPull == null || join(shareListForPull).equals("")) {
            return;
        }
        request("pullStockDetailByList", HttpManager.getInstance().getServices().pullStockDetailByList(
                getURL_PULL() + "/stocks?symbols=" + join(shareListForPull), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                for (JSONObject q : dataList(obj)) {
                    applyQuoteAndPost(q);
                }
            }
        });
    }

    /**
     * The same quotes with their bid/offer depth, for the bid/offer lists.
     */
    @Override
    public void pullStockDXByList(ArrayList<String> shareListForPull) {
        // No separate request is needed, since applyQuote already writes the depth fields from the
        // /stocks reply.
        pullStockDetailByList(shareListForPull);
    }

    @Override
    public void pullBidOfferOfStock(String symbolName) {
        // The reply is applied as an ordinary quote, so only the fields it carries change, and the
        // old depth is saved first.
        request("pullBidOfferOfStock", HttpManager.getInstance().getServices().pullBidOfferOfStock(
                getURL_PULL() + "/bidoffer/" + encode(symbolName), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                for (JSONObject q : dataList(obj)) {
                    applyQuoteAndPost(q);
                }
            }
        });
    }

    /**
     * The last tickers of a stock replace its ticker list (oldest first, the newest sets the
     * price); the ticker callback hears the stock.
     */
    @Override
    public void pullTickerOfStock(final String symbolName) {
        // Asks for one more ticker than the stock's ticker array holds: a maximum of 20 gives
        // "?number=21". The lookup here also adds the symbol to the model before the request is
        // sent.
        request("pullTickerOfStock", HttpManager.getInstance().getServices().pullTickerOfStock(
                getURL_PULL() + "/ticker/" + encode(symbolName) + "?number=" + (getSymbolButIfNotExistInsertThis(symbolName).getMaxTickersArraySize() + 1),
                userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // The reply's symbol wins over the requested one.
                ITStockDetail s = getSymbolButIfNotExistInsertThis(obj.optString("symbol", symbolName));
                ArrayList<JSONObject> tickers = dataList(obj);
                // The ticker list is cleared and rebuilt, not merged. The loop walks the reply
                // from its last item to its first, so a reply [T3, T2, T1] is added as T1, T2, T3.
                s.resetTickerArray();
                for (int i = tickers.size() - 1; i >= 0; i--) {
                    JSONObject t = tickers.get(i);
                    s.addNewTickerWithTime(t.optString("time"), t.optString("side"), t.optDouble("price", 0),
                            t.optDouble("volume", 0), t.optDouble("change", 0));
                }
                // The ticker callback, when set, hears after the rebuild and before the bus post.
                if (mTickerCallBack != null) {
                    mTickerCallBack.onTickerCallBack(s);
                }
                bus.post(new MessageStockUpdate(s.getSymbol()));
            }
        });
    }

    @Override
    public void pullTickerOfStockWithNumber(final String symbolName, int number) {
        request("pullTickerOfStockWithNumber", HttpManager.getInstance().getServices().pullTickerOfStock(
                getURL_PULL() + "/ticker/" + encode(symbolName) + "?number=" + number, userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // These tickers go into the message only, in the reply's order, and are not stored
                // in the model.
                ArrayList<LastExecuteItem> list = new ArrayList<>();
                for (JSONObject t : dataList(obj)) {
                    list.add(new LastExecuteItem(t.optString("time"), t.optString("side"), t.optDouble("price", 0),
                            t.optDouble("volume", 0), t.optDouble("change", 0)));
                }
                MessageTickerWithNumberUpdate message = new MessageTickerWithNumberUpdate();
                message.setStatus(true);
                message.setSymbol(obj.optString("symbol", symbolName));
                message.setTickerList(list);
                bus.post(message);
            }

            @Override
            void onFailure(String reason) {
                // A failed call or a non-yes status still answers listeners: status false, the
                // requested symbol and a reason, which may be null when the exception had no
                // message.
                MessageTickerWithNumberUpdate message = new MessageTickerWithNumberUpdate();
                message.setStatus(false);
                message.setSymbol(symbolName);
                message.setReason(reason);
                bus.post(message);
            }
        });
    }

    @Override
    public void pullStockInPlay(final String symbol) {
        request("pullStockInPlay", HttpManager.getInstance().getServices().pullStockInPlay(
                getURL_PULL() + "/stockinplay/" + encode(symbol), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                ITStockDetail s = getSymbolButIfNotExistInsertThis(obj.optString("symbol", symbol));
                // Replaces the stock's volume-by-price rows. The volume-analysis pulls write the
                // same array, so it holds whichever of these replies arrived last.
                s.setStockInPlayArray(volumeByPrice(obj));
                bus.post(new MessageStockUpdate(s.getSymbol()));
            }
        });
    }

    /**
     * Volume by price over a date range (yyyyMMdd).
     */
    @Override
    public void pullVolumeAnalysis(final String symbolName, String startDate, String endDate) {
        // Both volume-analysis pulls build the same URL and share volumeAnalysisReply; they differ
        // only in the service method called. The dates are URL-encoded as given.
        request("pullVolumeAnalysis", HttpManager.getInstance().getServices().pullVolumeAnalysis(
                getURL_PULL() + "/volume_analysis/" + encode(symbolName) + "?start=" + encode(startDate) + "&end=" + encode(endDate),
                userAgent(), userId(), token()), volumeAnalysisReply(symbolName));
    }

    @Override
    public void pullVolumeAnalysisWithDate(final String symbolName, String startDate, String endDate) {
        request("pullVolumeAnalysisWithDate", HttpManager.getInstance().getServices().pullVolumeAnalysisWithDate(
                getURL_PULL() + "/volume_analysis/" + encode(symbolName) + "?start=" + encode(startDate) + "&end=" + encode(endDate),
                userAgent(), userId(), token()), volumeAnalysisReply(symbolName));
    }

    private Reply volumeAnalysisReply(final String symbolName) {
        return new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // The reply's symbol wins over the requested one, as in the other per-symbol
                // pulls.
                ITStockDetail s = getSymbolButIfNotExistInsertThis(obj.optString("symbol", symbolName));
                s.setStockInPlayArray(volumeByPrice(obj));
                bus.post(new MessageStockUpdate(s.getSymbol()));
            }
        };
    }

    // endregion

    // region markets and sectors

    @Override
    public void pullMarket() {
        // All three market pulls use the pullIndexForMarket service with different URLs. Each item
        // of "data" is applied as a market, so one reply may update several markets and post for
        // each.
        request("pullMarket", HttpManager.getInstance().getServices().pullIndexForMarket(
                getURL_PULL() + "/market", userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                for (JSONObject q : dataList(obj)) {
                    applyMarketAndPost(q);
                }
            }
        });
    }

    @Override
    public void pullIndexForMarket(String market) {
        request("pullIndexForMarket", HttpManager.getInstance().getServices().pullIndexForMarket(
                getURL_PULL() + "/market/" + encode(market), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                for (JSONObject q : dataList(obj)) {
                    applyMarketAndPost(q);
                }
            }
        });
    }

    @Override
    public void pullIndexAllMarket(ArrayList<String> shareListForPull) {
        // Market names are comma-joined and encoded like symbols.
        request("pullIndexAllMarket", HttpManager.getInstance().getServices().pullIndexForMarket(
                getURL_PULL() + "/markets?markets=" + join(shareListForPull), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                for (JSONObject q : dataList(obj)) {
                    applyMarketAndPost(q);
                }
            }
        });
    }

    /**
     * A sector by its symbol, with or without the leading dot (".BANK" or "BANK").
     */
    @Override
    public void pullSector(String sectorName) {
        request("pullSector", HttpManager.getInstance().getServices().pullSector(
                getURL_PULL() + "/sector/" + encode(sectorName), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // Each item is applied as a sector together with its member quotes.
                for (JSONObject q : dataList(obj)) {
                    applySectorAndPost(q);
                }
            }
        });
    }

    @Override
    public void pullChartForStock(final String symbol) {
        request("pullChartForStock", HttpManager.getInstance().getServices().pullChartForStock(
                getURL_PULL() + "/chart/stock/" + encode(symbol), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // The reply's symbol wins, and the chart is stored on the stock's detail.
                applyStockChartAndPost(obj.optString("symbol", symbol), obj);
            }
        });
    }

    @Override
    public void pullChartForSector(final String sector) {
        request("pullChartForSector", HttpManager.getInstance().getServices().pullChartForSector(
                getURL_PULL() + "/chart/sector/" + encode(sector), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // A sector chart is stored on the sector's ITStockDetail, not on an ITSector, and
                // is announced with MessageStockUpdate.
                applyStockChartAndPost(obj.optString("symbol", sector), obj);
            }
        });
    }

    @Override
    public void pullChartForMarket(final String market) {
        request("pullChartForMarket", HttpManager.getInstance().getServices().pullChartForMarket(
                getURL_PULL() + "/chart/market/" + encode(market), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // The chart is filed under the requested market name, whatever name the reply
                // carries.
                applyMarketChartAndPost(market, obj);
            }
        });
    }

    @Override
    public void pullChartAllMarket(ArrayList<String> shareListForPull) {
        request("pullChartAllMarket", HttpManager.getInstance().getServices().pullChartForMarket(
                getURL_PULL() + "/charts?symbols=" + join(shareListForPull), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                for (JSONObject chart : dataList(obj)) {
                    // Each chart is filed under its name, else its symbol with dots removed, the
                    // same key applyMarketAndPost uses, so ".SET" and "SET" reach the same market.
                    applyMarketChartAndPost(chart.optString("name", chart.optString("symbol").replace(".", "")), chart);
                }
            }
        });
    }

    // endregion

    // region most lists

    /**
     * A most list: MA most active by value, MV by volume, MS swing, MG gainers, ML losers, FG and
     * FL the filtered gainers and losers. The quotes are stored, then MessageMost and the
     * most-lists callback hear the list.
     */
    @Override
    public void pullMostStock(final String type) {
        request("pullMostStock", HttpManager.getInstance().getServices().pullMost(
                getURL_PULL() + "/most/" + encode(type), userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                // mostList holds only the latest reply of any type. When two most lists are
                // requested together, the one that answered last is kept.
                mostList = mostQuotes(obj);
                // MessageMost carries the type so receivers can tell the lists apart; the callback
                // receives only the list.
                bus.post(new MessageMost(true, type, mostList));
                if (mMostListsCallBack != null) {
                    mMostListsCallBack.onMostListsLoadFinish(mostList);
                }
            }
        });
    }

    private ArrayList<ITStockDetail> mostQuotes(JSONObject obj) throws JSONException {
        ArrayList<ITStockDetail> list = new ArrayList<>();
        for (JSONObject q : dataList(obj)) {
            // Each quote is stored in the model like any other, but only the list's MessageMost
            // announces it. Entries without a symbol are left out, so the list may be shorter than
            // the reply.
            ITStockDetail s = applyQuote(q);
            if (s != null) {
                list.add(s);
            }
        }
        return list;
    }

    @Override
    public void pullMostStock(String type, Context context) {
        // The context is not used; the Context overloads below are the same pulls.
        pullMostStock(type);
    }

    @Override
    public void pullMostActiveVal() {
        pullMostStock("MA");
    }

    @Override
    public void pullMostActiveVal(Context context) {
        pullMostStock("MA");
    }

    /**
     * The most-active-by-value list of the landing page; it goes to the most-active-value
     * callback only.
     */
    @Override
    public void pullMostActiveValLanding(Context context) {
        // Unlike pullMostStock("MA"), this leaves mostList alone and posts no MessageMost. With no
        // callback set, the quotes are still stored in the model.
        request("pullMostActiveValLanding", HttpManager.getInstance().getServices().pullMostActiveValLanding(
                getURL_PULL() + "/most/MA", userAgent(), userId(), token()), new Reply() {
            @Override
            void onReply(JSONObject obj) throws JSONException {
                ArrayList<ITStockDetail> list = mostQuotes(obj);
                if (mMostActiveValueListsCallBack != null) {
                    mMostActiveValueListsCallBack.onMostActiveValueListsLoadFinish(list);
                }
            }
        });
    }

    @Override
    public void pullMostActiveVol() {
        pullMostStock("MV");
    }

    @Override
    public void pullMostActiveVol(Context context) {
        pullMostStock("MV");
    }

    @Override
    public void pullMostSwing() {
        pullMostStock("MS");
    }

    @Override
    public void pullMostSwing(Context context) {
        pullMostStock("MS");
    }

    @Override
    public void pullMostGainer() {
        pullMostStock("MG");
    }

    @Override
    public void pullMostGainer(Context context) {
        pullMostStock("MG");
    }

    @Override
    public void pullFilterMostGainer(Context context) {
        pullMostStock("FG");
    }

    @Override
    public void pullMostLoser() {
        pullMostStock("ML");
    }

    @Override
    public void pullMostLoser(Context context) {
        pullMostStock("ML");
    }

    @Override
    public void pullFilterMostLoser(Context context) {
        pullMostStock("FL");
    }

    // endregion

    // region feed server and event stream

    /**
     * Asks the feed which server answers; its colour ("color") tints the index feed's status.
     */
    @Override
    public void pullIP() {
        // This call sends no user headers. An empty or missing color posts nothing.
        request("pullIP", HttpManager.getInstance().getServices().pullIP(getURL_PULL() + "/ip"), new Reply() {
            @Override
            void onReply(JSONObject obj) {
                String color = obj.optString("color");
                if (!color.equals("")) {
                    bus.post(new MessageServerColor(color));
                }
            }
        });
    }

    /**
     * Logs in to the feed with the user's session (loginFeed), keeps the feed token, answers with
     * MessageLoginRealtimeUpdate and opens the event stream at streamUrl. The connecting flag of
     * StockRadarsAPI is lowered either way.
     */
    @Override
    public void connectSocket(final String streamUrl, int port, final String user, String pass) {
        // Unlike request, this parses the body as received and needs an explicit status "yes", so
        // a reply without status is a failure here.
        HttpManager.getInstance().getServices().loginFeed(getURL_PULL() + "/login", userAgent(), userId(), token())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        boolean ok = false;
                        String reason = "";
                        try {
                            JSONObject obj = new JSONObject(body.string());
                            ok = obj.optString("status").equals("yes");
                            reason = obj.optString("reason");
                            if (ok) {
                                // The feed token is stored before openStream, which reads it for
                                // its Token header.
                                setFEED_TOKEN(obj.optString("token"));
                            }
                        } catch (IOException | JSONException e) {
                            Timber.e(e, "connectSocket");
                            reason = String.valueOf(e.getMessage());
                        }
                        // The connecting flag is lowered before the stream is opened and before
                        // listeners hear, on success and failure alike.
                        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);
                        if (ok) {
                            // openStream only starts the stream, so the success message below
                            // means the login worked, not that events are arriving.
                            openStream(streamUrl, user);
                        }
                        MessageLoginRealtimeUpdate message = new MessageLoginRealtimeUpdate();
                        message.setStatus(ok);
                        message.setReason(reason);
                        bus.post(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failed login call no stream is opened, and any stream already
                        // open is left as it is.
                        Timber.e(e, "connectSocket");
                        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);
                        MessageLoginRealtimeUpdate message = new MessageLoginRealtimeUpdate();
                        message.setStatus(false);
                        message.setReason(String.valueOf(e.getMessage()));
                        bus.post(message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Server-sent events: each "data:" line is one JSON change — a market (has indexValue), a
     * ticker (has side) or a quote — applied on the main thread like the pulls.
     */
    private void openStream(String streamUrl, String user) {
        // Any earlier stream is disposed first, so one stream at a time feeds the model. A
        // disposed stream delivers nothing more, so its end cannot lower the flag of the new one.
        closeSocket();
        // A read timeout of 0 turns the read timeout off, so a stream that stays silent between
        // changes is not cut. Every request passes through HttpManager.redirect.
        final OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> chain.proceed(HttpManager.redirect(chain.request())))
                .build();
        // The stream authenticates with the feed token from the login, not the user token of the
        // pulls, and the user name goes in the query string, encoded.
        final Request request = new Request.Builder()
                .url(streamUrl + "?user=" + encode(user))
                .header("Accept", "text/event-stream")
                .header("User-Agent", userAgent())
                .header("User-id", userId())
                .header("Token", getFEED_TOKEN())
                .build();
        // The flag goes up before the connection exists, so checkIsSocketConnected does not start
        // a second connection while this one is opening.
        socketConnected = true;
        socketDisposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Call call = client.newCall(request);
            // Disposing cancels the HTTP call, which unblocks the read below. The resulting
            // IOException goes to tryOnError, which drops it once the stream is disposed.
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                // A non-success status or a missing body ends the stream with an error such as
                // "event stream: HTTP 401", which lowers socketConnected.
                if (!response.isSuccessful() || response.body() == null) {
                    emitter.tryOnError(new IOException("event stream: HTTP " + response.code()));
                    return;
                }
                BufferedSource source = response.body().source();
                String line;
                // Reads line by line on the stream's own thread until disposal or the server
                // closes. Only "data:" lines are passed on: data: {"symbol":"X"} yields
                // {"symbol":"X"}, while event, id, comment and blank lines are dropped.
                while (!emitter.isDisposed() && (line = source.readUtf8Line()) != null) {
                    if (line.startsWith("data:")) {
                        emitter.onNext(line.substring(5).trim());
                    }
                }
                // A normal end of the body completes the stream and lowers socketConnected;
                // nothing here reopens it.
                emitter.onComplete();
            } catch (IOException e) {
                emitter.tryOnError(e);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyStreamEvent, e -> {
                    Timber.d("event stream closed: %s", e.getMessage());
                    socketConnected = false;
                }, () -> socketConnected = false);
    }

    private void applyStreamEvent(String data) {
        try {
            JSONObject q = new JSONObject(data);
            // A change with indexValue is a market, one with side is a ticker, and anything else
            // is a quote. The checks run in that order, so an item with both indexValue and side
            // is applied as a market.
            if (q.has("indexValue")) {
                applyMarketAndPost(q);
            } else if (q.has("side")) {
                // A ticker needs symbol: without it getString throws and the event is only logged.
                // Unlike pullTickerOfStock, the ticker is appended to the existing list rather
                // than rebuilding it.
                ITStockDetail s = getSymbolButIfNotExistInsertThis(q.getString("symbol"));
                s.addNewTickerWithTime(q.optString("time"), q.optString("side"), q.optDouble("price", 0),
                        q.optDouble("volume", 0), q.optDouble("change", 0));
                if (mTickerCallBack != null) {
                    mTickerCallBack.onTickerCallBack(s);
                }
                bus.post(new MessageStockUpdate(s.getSymbol()));
            } else {
                applyQuoteAndPost(q);
            }
        } catch (JSONException e) {
            // A bad event is only logged, so one malformed line does not end the stream, as an
            // exception thrown out of the consumer would.
            Timber.d("event stream: %s", e.getMessage());
        }
    }

    /**
     * Reconnects when the event stream is not open.
     */
    @Override
    public void checkIsSocketConnected() {
        // socketConnected is false before the first stream and after any close, failure or end, so
        // each of those cases leads to a new connection attempt through StockRadarsAPI.
        if (!socketConnected) {
            StockRadarsAPI.INSTANCE.connectSocket();
        }
    }

    @Override
    public void closeSocket() {
        if (socketDisposable != null) {
            // Disposing cancels the running HTTP call; clearing the field makes a repeated close
            // do nothing more.
            socketDisposable.dispose();
            socketDisposable = null;
        }
        socketConnected = false;
    }

    @Override
    public void forceCloseSocket() {
        // Same as closeSocket; this model has no stronger way to close.
        closeSocket();
    }

    // endregion

    // region data-stock file

    /**
     * True once a data-stock file has been read into the model.
     */
    @Override
    public boolean isDataStockAlive() {
        // stocksDataStockZip is kept by the base model; null or empty counts as not read.
        return stocksDataStockZip != null && !stocksDataStockZip.isEmpty();
    }

    /**
     * True for a symbol listed in the data-stock file.
     */
    @Override
    public boolean checkIsFromDataStockZip(String symbolName) {
        // A null set of listed symbols answers false for every symbol.
        return stocksDataStockZip != null && stocksDataStockZip.contains(symbolName);
    }

    // endregion
}
