/*
 * Sends the app's StockRadars HTTP requests (shareholder activity and following feeds, portfolio
 * buy, sell and delete, radar store listing and purchase, favourite saving, and radar-builder
 * symbol lookup) and turns each reply into model objects. Every request goes through HttpManager's
 * services with the user agent, user id and token, runs on a new thread and is observed on the
 * Android main thread. The reply is parsed either inline or by a matching pares/parse method,
 * which sets the shared success and reason fields. The result then goes to mRequestCallBack under
 * a string key naming the request. Because success and reason are instance fields shared by all
 * requests, each outcome reflects whatever the latest parser wrote.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.HttpManager.Response.ProductResponse;
import com.meltatra.stockradars.HttpManager.Response.ProductsResponse;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;
import com.meltatra.stockradars.TopShareholders.Model.FollowingData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import timber.log.Timber;

/**
 * One instance can have several requests in flight; they all report through the same callback
 * field and overwrite the same success and reason fields.
 */
public class StockRadarsRequestModel {

    /**
     * Result flag read by every callback invocation; parsers set it, and the portfolio requests
     * reset it to false before sending.
     */
    protected boolean success;
    /**
     * Passed as the third callback argument; some parsers set it to ERROR_CONNECTION when a
     * failure is not a JSON error.
     */
    protected String reason;
    /**
     * Reason text used when a parser fails with a non-JSON exception.
     */
    protected final String ERROR_CONNECTION;
    /**
     * Receives every parsed result on the main thread; while it is null, results are parsed but
     * dropped.
     */
    public OnRequestCallBack mRequestCallBack;

    /**
     * Expects a top-level JSON array and reads nine fixed keys from each element; a missing key or
     * wrong type stops the loop, so the callback gets the items parsed so far with success false.
     */
    public void paresJsonForShareholderProfileActivity(String json) {
        List<ActivityData> temp = new ArrayList<>();
        try {
            JSONArray jObj = new JSONArray(json);
            for (int i = 0; i < jObj.length(); i++) {
                JSONObject jDataObject = jObj.getJSONObject(i);
                ActivityData stockActivityCompact = new ActivityData();
                stockActivityCompact.setSymbol(jDataObject.getString("N_SYMBOL"));
                stockActivityCompact.setName(jDataObject.getString("N_FULLNAME"));
                // The activity type is stored lowercased, so "BUY" from the server becomes "buy".
                stockActivityCompact.setActivity(jDataObject.getString("N_TYPE").toLowerCase());
                stockActivityCompact.setVolume(jDataObject.getString("I_CHANGE"));
                stockActivityCompact.setPrice(jDataObject.getString("R_PRICE"));
                stockActivityCompact.setDate(jDataObject.getString("D_CHANGE"));
                stockActivityCompact.setId(jDataObject.getString("I_SHAREHOLDER_ID"));
                stockActivityCompact.setSource(jDataObject.getString("N_SOURCE"));
                // org.json getBoolean also accepts the strings "true" and "false", not only JSON
                // booleans.
                stockActivityCompact.setCheck_cost(jDataObject.getBoolean("F_check_cost"));
                temp.add(stockActivityCompact);
            }
            success = true;
        } catch (Exception ex) {
            success = false;
            ex.printStackTrace();
        }
        // Fires after both success and failure, so listeners must check the success argument
        // before using the list.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestShareholderProfileActivity", success, reason, temp);
        }
    }

    /**
     * Builds the paged feed URL by hand; with start 0 and limit 20 it becomes urlTopShareholder()
     * + "/ranking/list_activity?start=0&limit=20".
     */
    public void requestShareholderActivityFeed(final int start, int limit) throws UnsupportedEncodingException {
        String requestURL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        // Encoding a decimal int returns it unchanged, and a minus sign is also left as is.
        String strStart = URLEncoder.encode("" + start, "UTF-8"); // Start at
        String strLimit = URLEncoder.encode("" + limit, "UTF-8"); // Limit
        String argStart = "?start=" + strStart;
        String argLimit = "&limit=" + strLimit;
        HttpManager.getInstance()
                .getServices()
                .requestShareholderActivityFeed(requestURL + "/ranking/list_activity" + argStart + argLimit, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            // Reads the whole response body as text in one call before parsing.
                            String json = body.string();
                            // The callback comes from the parser, not from this observer.
                            paresJsonForShareholderActivity(json);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are only logged here; no callback fires for this
                        // request.
                        Timber.d("get_top_activity", "error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Expects an object holding an "Activity" array and lets Gson map each element onto
     * ActivityData by field name, unlike the profile parser, which reads fixed keys by hand.
     */
    public void paresJsonForShareholderActivity(String json) {
        List<ActivityData> temp = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray jData = jObj.getJSONArray("Activity");
            Type type = new TypeToken<List<ActivityData>>() {
            }.getType();
            // If Gson or the key lookup throws, temp stays the empty list created above and
            // success becomes false.
            temp = new Gson().fromJson(jData.toString(), type);
            success = true;
        } catch (Exception ex) {
            success = false;
            ex.printStackTrace();
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestShareholderActivityFeed", success, reason, temp);
        }
    }

    /**
     * Same paging scheme as the activity feed but against "/ranking/list_following"; start 10 and
     * limit 10 give "?start=10&limit=10".
     */
    public void requestShareholderFollowing(final int start, int limit) throws UnsupportedEncodingException {
        String requestURL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String strStart = URLEncoder.encode("" + start, "UTF-8"); // Start at
        String strLimit = URLEncoder.encode("" + limit, "UTF-8"); // Limit
        String argStart = "?start=" + strStart;
        String argLimit = "&limit=" + strLimit;
        HttpManager.getInstance()
                .getServices()
                .requestShareholderFollowing(requestURL + "/ranking/list_following" + argStart + argLimit,
                        StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String json = body.string();
                            paresJsonForShareholderFollowing(json);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged only, so listeners get no callback for a failed
                        // following request.
                        Timber.d("get_list_following", "error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Same pattern as the activity parser, using the "Following" array and FollowingData as the
     * Gson target.
     */
    public void paresJsonForShareholderFollowing(String json) {
        List<FollowingData> temp = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray jData = jObj.getJSONArray("Following");
            Type type = new TypeToken<List<FollowingData>>() {
            }.getType();
            temp = new Gson().fromJson(jData.toString(), type);
            success = true;
        } catch (Exception ex) {
            success = false;
            ex.printStackTrace();
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestShareholderFollowing", success, reason, temp);
        }
    }

    /**
     * Sends the trade fields exactly as the caller passes them; success is cleared first so that
     * onError and a failed parse report false.
     */
    public void requestBuyStockPortfolio(String symbol, String vol, String cost, String fees) throws UnsupportedEncodingException {
        // "buy" is appended directly to urlPortfolio() with no separator added.
        String requestURL = StockRadarsAPI.INSTANCE.urlPortfolio() + "buy";
        success = false;
        HttpManager.getInstance()
                .getServices()
                .requestBuyStockPortfolio(requestURL, symbol, vol, cost, fees,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Starts with an empty Status so the callback receives a non-null object
                        // even when parsing fails.
                        Portfolio.Status status = new Portfolio.Status();
                        try {
                            String json = body.string();
                            //pasre json
                            JSONObject jObj = new JSONObject(json);
                            // Fills a separate object and assigns it to status only after both
                            // keys are read, so a half-filled status never reaches the callback.
                            Portfolio.Status parsed = new Portfolio.Status();
                            parsed.setStatus(jObj.getString("status"));
                            parsed.setReason(jObj.getString("reason"));
                            // Success means only that the reply parsed; the server's own "status"
                            // value is passed through unchecked for the listener to read.
                            success = true;
                            status = parsed;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (mRequestCallBack != null) {
                            // Fires whether or not parsing succeeded; on failure it carries the
                            // empty Status and success false.
                            mRequestCallBack.onRequestCallBack("requestBuyStockPortfolio", success, reason, status);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mRequestCallBack != null) {
                            // On transport failure the exception message replaces reason and the
                            // payload is null, so listeners must handle a null status here.
                            mRequestCallBack.onRequestCallBack("requestBuyStockPortfolio", success, e.getMessage(), null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Mirrors the buy request against the "sell" endpoint, with the same reset of success and the
     * same callback contract.
     */
    public void requestSellStockPortfolio(String symbol, String vol, String cost, String fees) throws UnsupportedEncodingException {
        String requestURL = StockRadarsAPI.INSTANCE.urlPortfolio() + "sell";
        success = false;
        HttpManager.getInstance()
                .getServices()
                .requestSellStockPortfolio(requestURL, symbol, vol, cost, fees,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Empty default Status, sent if the body cannot be read or parsed.
                        Portfolio.Status status = new Portfolio.Status();
                        try {
                            String json = body.string();
                            //pasre json
                            JSONObject jObj = new JSONObject(json);
                            // Assigned to status only once both "status" and "reason" have been
                            // read.
                            Portfolio.Status parsed = new Portfolio.Status();
                            parsed.setStatus(jObj.getString("status"));
                            parsed.setReason(jObj.getString("reason"));
                            success = true;
                            status = parsed;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reports under "requestSellStockPortfolio" after both success and
                        // failure.
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestSellStockPortfolio", success, reason, status);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mRequestCallBack != null) {
                            // Null payload with the exception message as reason.
                            mRequestCallBack.onRequestCallBack("requestSellStockPortfolio", success, e.getMessage(), null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Deletes one symbol from the portfolio; only the symbol is sent besides the user credentials.
     */
    public void requestDeleteSymbolPortfolio(String symbol) throws UnsupportedEncodingException {
        String requestURL = StockRadarsAPI.INSTANCE.urlPortfolio() + "delete";
        success = false;
        HttpManager.getInstance()
                .getServices()
                .requestDeleteSymbolPortfolio(requestURL, symbol,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            Portfolio.Status status = new Portfolio.Status();
                            // The inner try covers only parse errors, so after a JSONException the
                            // callback still fires with success false.
                            try {
                                String json = body.string();
                                //pasre json
                                JSONObject jObj = new JSONObject(json);
                                Portfolio.Status parsed = new Portfolio.Status();
                                parsed.setStatus(jObj.getString("status"));
                                parsed.setReason(jObj.getString("reason"));
                                success = true;
                                status = parsed;
                            } catch (UnsupportedEncodingException | JSONException e) {
                                e.printStackTrace();
                            }


                            if (mRequestCallBack != null) {
                                // Fires with the parsed Status on success or the empty one after a
                                // JSON error.
                                mRequestCallBack.onRequestCallBack("requestDeleteSymbolPortfolio", success, reason, status);
                            }
                        } catch (IOException e) {
                            // An IOException from reading the body lands in the outer catch and
                            // skips the callback entirely.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestDeleteSymbolPortfolio", success,  e.getMessage(), null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    // Radar Store Request

    public void purchaseItem(String productId, String productType, String paymentMethod) {

        // Purchase endpoint under the radar service.
        StringBuilder requestURL = new StringBuilder(StockRadarsAPI.INSTANCE.urlRadarService() + "/store/purchase/");

        HttpManager.getInstance()
                .getServices()
                .purchaseItem(requestURL.toString(),
                        productId,
                        StockRadarsAPI.INSTANCE.ANDROID_ID,
                        productType,
                        paymentMethod,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {

                        try {
                            String json = body.string();
                            // The parser updates the stored token and fires the callback.
                            paresJsonForpurchaseItem(json);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are logged only; no callback fires.
                        Timber.e("purchaseItem", "error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Result list order is status, reason, token; listeners read it by position.
     */
    public void paresJsonForpurchaseItem(String json) {
        ArrayList temp = new ArrayList();
        try {
            JSONObject jObj = new JSONObject(json);
            temp.add(jObj.getString("status"));
            temp.add(jObj.getString("reason"));
            temp.add(jObj.getString("token"));
            // Replaces the stored user token with the one returned, so later requests send the new
            // token.
            StockRadarsAPI.INSTANCE.getUserModel().setToken(jObj.getString("token"));
            success = true;
        } catch (JSONException e) {
            // A missing key hands the raw reply to isNotMatchToken under the "purchaseItem" tag;
            // this branch leaves success and reason as they were.
            isNotMatchToken(json, "purchaseItem");
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            // Other failures clear success and set the connection-error reason.
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            // The key is "requestPurchaseSuccess" whatever the outcome, so the success argument
            // decides what happened.
            mRequestCallBack.onRequestCallBack("requestPurchaseSuccess", success, reason, temp);
        }
    }

    // Method For Radar
    public void requestRadarStore() {
        // This endpoint's reply is already mapped to ProductsResponse by the service, so no manual
        // JSON parsing is done here.
        StringBuilder requestURL = new StringBuilder(StockRadarsAPI.INSTANCE.urlRadarService() + "/store/items/");
        HttpManager.getInstance()
                .getServices()
                .requestRadarStore(requestURL.toString(),
                        getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ProductsResponse response) {
                        try {
                            // Any exception thrown while converting is printed and swallowed, with
                            // no callback.
                            paresJsonForAllServiceRetrofit(response);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("get_all_services", "error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies each ProductResponse into a Radar; the numeric service id is turned into a String
     * with String.valueOf.
     */
    public void paresJsonForAllServiceRetrofit(ProductsResponse products) {
        ArrayList<Radar> temp = new ArrayList<>();
        try {
            for (int i = 0; i < products.getListservices().size(); i++) {

                Radar radar = new Radar();
                // Each element is cast to ProductResponse; an element of another type throws
                // ClassCastException, which the catch turns into success false.
                radar.setId(String.valueOf(((ProductResponse) products.getListservices().get(i)).getServiceId()));
                radar.setServicename(((ProductResponse) products.getListservices().get(i)).getServiceName());
                radar.setServicetype(((ProductResponse) products.getListservices().get(i)).getServiceType());
                radar.setIden(((ProductResponse) products.getListservices().get(i)).getServiceIdentifier());
                radar.setDuration(((ProductResponse) products.getListservices().get(i)).getServiceDuration());
                radar.setPrice(((ProductResponse) products.getListservices().get(i)).getServicePrice());
                radar.setDesc(((ProductResponse) products.getListservices().get(i)).getServiceDescription());
                temp.add(radar);
                // Set inside the loop, so an empty product list leaves success at whatever value
                // it held before.
                success = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            // A conversion failure keeps the radars built so far in temp and reports them with
            // success false.
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            // Listeners receive the store list under the key "requestServiceForSell".
            mRequestCallBack.onRequestCallBack("requestServiceForSell", success, reason, temp);
        }
    }


    //Internal Method
    private String getUserAgent() {
        // White-label builds omit the leading "Android " token; otherwise the agent reads "Android
        // " + APP_NAME/APP_VERSION (PHONE_SERIES;OS_VERSION;SCREEN_DIMEN).
        if (Util.isWhiteLabelBroker()) {
            return Util.APP_NAME + "/" + Util.APP_VERSION + " (" + Util.PHONE_SERIES + ";" + Util.OS_VERSION + ";" + Util.SCREEN_DIMEN + ")";
        } else {
            return "Android " + Util.APP_NAME + "/" + Util.APP_VERSION + " (" + Util.PHONE_SERIES + ";" + Util.OS_VERSION + ";" + Util.SCREEN_DIMEN + ")";
        }
    }

    /**
     * Serialises the given radars and posts them to the favourite save_list endpoint; the list
     * sent is exactly the one passed in.
     */
    public void removeFav(ArrayList<Radar> data) {

        JSONStringer jsonStringer = new JSONStringer();

        try {
            jsonStringer.array();
            // table_id is the 1-based position in the list: two radars give
            // [{"symbol":…,"table_id":1},{"symbol":…,"table_id":2}].
            int no = 1;
            for (Radar radar : data) {
                // The symbol value is the string jsonStringOfArray builds from the radar's symbol
                // list, so it is sent as a string inside the JSON rather than as a nested array.
                jsonStringer.object()
                        .key("symbol")
                        .value(jsonStringOfArray(radar.getStockSymbolList()))
                        .key("table_id")
                        .value(no)
                        .endObject();
                no++;
            }
            jsonStringer.endArray();

        } catch (JSONException e) {
            e.printStackTrace();
            // A build failure calls connectionError, but execution continues and the request below
            // is still sent.
            connectionError();
        }

        StringBuilder requestURL = new StringBuilder(StockRadarsAPI.INSTANCE.urlRadarService() + "/favorite/save_list/");
        HttpManager.getInstance()
                .getServices()
                .removeFav(requestURL.toString(),
                        jsonStringer.toString(),
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String json = body.string();
                            // The reply text is read but not inspected; any body that arrives
                            // counts as success, and the callback carries no payload.
                            success = true;
                            if (mRequestCallBack != null) {
                                mRequestCallBack.onRequestCallBack("removeFav", success, reason, null);
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Transport failures go to connectionError rather than to a "removeFav"
                        // callback.
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Asks the radar builder's temp_filter endpoint about one symbol; the reply is handled by
     * parseJsonForAllStockInRadarsBuilder.
     */
    public void requestStockInRadarsBuilder(String symbol) {
        StringBuilder requestURL = new StringBuilder(StockRadarsAPI.INSTANCE.urlRadarService() + "/builder/temp_filter/");
        HttpManager.getInstance()
                .getServices()
                .requestStockInRadarsBuilder(requestURL.toString(),
                        symbol,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String json = body.string();
                            // The parser fires the callback; an IOException while reading the body
                            // skips it.
                            parseJsonForAllStockInRadarsBuilder(json);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Transport failures go to connectionError with no
                        // "requestStockInRadarsBuilder" callback.
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Expects an object with a "data" array and collects each entry as a string; getString also
     * turns numeric entries into text, so [1,"A"] yields "1" and "A".
     */
    public void parseJsonForAllStockInRadarsBuilder(String json) {
        ArrayList temp = new ArrayList();
        try {
            JSONObject jObj = new JSONObject(json);
            JSONArray data = jObj.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                temp.add(data.getString(i));
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing "data" array or a bad entry hands the raw reply to isNotMatchToken; the
            // list passed on keeps the entries read before the error.
            isNotMatchToken(json, "AllStockInRadarsBuilder");

        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            // Fires after success and both failure branches, with the collected strings.
            mRequestCallBack.onRequestCallBack("requestStockInRadarsBuilder", success, reason, temp);
        }
    }
}
