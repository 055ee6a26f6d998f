/*
 * Sends authenticated calls to the radar service for builder filters, top gainer and loser lists,
 * stock names and favorites, and turns the replies into models for the UI. Each request method
 * builds a URL from StockRadarsAPI's base and sends it through HttpManager with the user agent,
 * user id and token. The call runs on a new thread and the body is delivered on the Android main
 * thread. Matching parse methods fill lists and report through mRequestCallBack with a string key
 * naming the request, while gainer and loser lists are posted on the default EventBus as
 * MessageMost. The success and reason fields are shared by every request, so each report carries
 * whatever the latest parse left there.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;

import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StockRadarsRequestModel {
    /**
     * Message stored in reason whenever a reply can't be used.
     */
    protected final String ERROR_CONNECTION;
    /**
     * Assigned only on failure paths and never cleared here, so a later success still hands the
     * earlier text to the callback.
     */
    protected String reason;

    /**
     * Written by whichever parse ran last; the JSONException branches leave it unchanged.
     */
    protected boolean success;
    /**
     * Optional listener; every callback report checks it for null first, so without one the
     * results are dropped silently.
     */
    public  OnRequestCallBack mRequestCallBack;

    /**
     * Saves a builder filter with a note, then parseJsonSaveRadarsBuilder reports the strings in
     * the reply's data array under the key "requestSaveRadarsBuilder".
     */
    public void requestSaveRadarsBuilder(String filter, final String note) {
        String URL_SAVEFILTER = StockRadarsAPI.INSTANCE.urlRadarService() + "/builder/save_filter/";
        HttpManager.getInstance().getServices().requestSaveRadarsBuilder(URL_SAVEFILTER, filter,note , getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                // Network or HTTP failures go to connectionError and never reach mRequestCallBack.
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = null;
                try {
                    // A read failure is only printed, so no callback follows for this request.
                    json = responseBody.string();
                    parseJsonSaveRadarsBuilder(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Collects the data array as strings, then always reports, even after an error.
     */
    public void parseJsonSaveRadarsBuilder(String json) {
        ArrayList<String> param = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(json);
            JSONArray dataArray = mainObject.getJSONArray("data");
            for(int i=0;i<dataArray.length();i++){
                param.add(dataArray.getString(i));
            }
            // Reached only when data parsed fully; a missing data key makes getJSONArray throw
            // JSONException and skips this.
            success = true;
        }catch(JSONException e){
            e.printStackTrace();
            // A non-JSON body is handed to isNotMatchToken with this request's label; success
            // keeps its previous value and the callback still fires with whatever strings were
            // read.
            isNotMatchToken(json,"SaveRadarsBuilder");

        }catch (Exception e){
            e.printStackTrace();
            this.success = false;
            this.reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            // The key string is how the listener tells which request finished.
            mRequestCallBack.onRequestCallBack("requestSaveRadarsBuilder", success, reason, param);
        }
    }

    /**
     * Requests the top gainers for a timeframe; timeframe is appended to the path unencoded.
     */
    public void requestTopGianerTimeframe(String timeframe) {
        String URL_TOPGAINER = StockRadarsAPI.INSTANCE.urlRadarService() + "/Marketoverview/top_gainer_timeframe/"+timeframe+"/100";
        HttpManager.getInstance().getServices().requestTopGianerTimeframe(URL_TOPGAINER,getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = null;
                try {
                    json = responseBody.string();
                    parseJsonTopGainer(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void parseJsonTopGainer(String json) {
        ArrayList<ITStockDetail> stock = new ArrayList<>();
        try {
            // parseMost catches its own errors, so this catch rarely runs: a bad item yields only
            // the items before it, and success still becomes true.
            stock = parseMost(json);
            success = true;
        }catch (Exception e){
            e.printStackTrace();
            this.success = false;
            this.reason = ERROR_CONNECTION;
        }
        // Posted in every case, with the true flag, even when the list is empty; subscribers tell
        // gainers from losers by "FG".
        EventBus.getDefault().post(new MessageMost(true, "FG", stock));
    }

    public void requestTopLoserTimeframe(String timeframe) {
        String URL_TOPLOSER = StockRadarsAPI.INSTANCE.urlRadarService() + "/Marketoverview/top_loser_timeframe/"+timeframe+"/100";
        // Same service method as the top gainers; only URL_TOPLOSER selects the loser endpoint, so
        // both replies go through parseMost.
        HttpManager.getInstance().getServices().requestTopGianerTimeframe(URL_TOPLOSER,getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = null;
                try {
                    json = responseBody.string();
                    parseJsonTopLoser(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void parseJsonTopLoser(String json) {
        ArrayList<ITStockDetail> dataArray = new ArrayList<>();
        try {
            dataArray = parseMost(json);
            success = true;
        }catch (Exception e){
            e.printStackTrace();
            this.success = false;
            this.reason = ERROR_CONNECTION;
        }
        // "FL" marks loser lists for MessageMost subscribers.
        EventBus.getDefault().post(new MessageMost(true, "FL", dataArray));
    }

    /**
     * Turns the "list" array into ITStockDetail items. Prices arrive as strings scaled by 100, so
     * prc "1250" and prr "1200" become price 12.5 and prior 12.0, and changeByPrior and
     * percentChangeByChange derive the rest from those. Parsing stops at the first failing item
     * and returns what was built, never throwing.
     */
    private ArrayList<ITStockDetail> parseMost(String json){
        ArrayList<ITStockDetail> stock = new ArrayList<>();
        try {
            JSONObject jSONObject = new JSONObject(json);
            JSONArray array = jSONObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ITStockDetail s = new ITStockDetail(object.getString("sym"));
                s.setPrice(Double.parseDouble(object.getString("prc"))/100);
                s.setPrior(Double.parseDouble(object.getString("prr"))/100);
                // The price is parsed again from prc rather than read back from s.
                s.setChange(changeByPrior(s.getPrior(), Double.parseDouble(object.getString("prc"))/100));
                // Percent change depends on the change just set, so these two lines must keep this
                // order.
                s.setPercentChange(percentChangeByChange(s.getChange(), s.getPrior()));
                stock.add(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return stock;
    }

    /**
     * Sets notification for a filter. On a reply containing "yes" the filter list is fetched
     * again, so the caller hears back under "requestFilterList" rather than a key of its own; any
     * other reply reports nothing.
     */
    public void setRadarsBuilderFilterNotification(String filter, String notification) {
        String URL_SETNOTIFICATION = StockRadarsAPI.INSTANCE.urlRadarService() + "/builder/set_notification/";
        HttpManager.getInstance().getServices().setRadarsBuilderFilterNotification(URL_SETNOTIFICATION, filter,notification , getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    // A plain substring check, so "yes" anywhere in the body counts as success.
                    if(json.contains("yes")){
                        requestFilterList();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes a filter and, like setRadarsBuilderFilterNotification, refreshes the list only on a
     * "yes" reply.
     */
    public void deleteRadarsBuilderFilter(String filter) {
        String URL_DELETEFILTERLIST = StockRadarsAPI.INSTANCE.urlRadarService() + "/builder/delete_filter/";
        HttpManager.getInstance().getServices().deleteRadarsBuilderFilter(URL_DELETEFILTERLIST, filter , getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    if(json.contains("yes")){
                        requestFilterList();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fetches a stock's full name; the body is only logged via Timber, and nothing is stored or
     * reported. symbol and view are concatenated unencoded.
     */
    public void requestFullname(String symbol, String view) {
        String URL_FULLNAME = StockRadarsAPI.INSTANCE.urlRadarService() + "/stock/fullname/" + symbol + "?view="+view;
        HttpManager.getInstance().getServices().requestFullname(URL_FULLNAME,getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String stockName = responseBody.string();
                    Timber.d(stockName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Also called after notification changes and deletes, so its callback is the one place where
     * filter list updates arrive.
     */
    public void requestFilterList() {
        String URL_FILTERLIST = StockRadarsAPI.INSTANCE.urlRadarService() + "/builder/list_filter/";
        HttpManager.getInstance().getServices().requestFilterList(URL_FILTERLIST,getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = null;
                try {
                    json = responseBody.string();
                    parseJsonFilterList(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Each data element needs filter_name and notification strings; a missing key ends the loop
     * via JSONException, and the items added before it are still sent to the callback.
     */
    public void parseJsonFilterList(String json) {
        ArrayList<BuilderModel> stockData = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(json);
            JSONArray dataArray = mainObject.getJSONArray("data");
            for(int i=0;i<dataArray.length();i++){
                JSONObject json_data = dataArray.getJSONObject(i);
                BuilderModel aBuilder = new BuilderModel();
                aBuilder.setFilterName(json_data.getString("filter_name"));
                aBuilder.setNotification(json_data.getString("notification"));
                stockData.add(aBuilder);
            }
            success = true;
        }catch(JSONException e){
            e.printStackTrace();
            isNotMatchToken(json,"FilterList");

        }catch (Exception e){
            e.printStackTrace();
            this.success = false;
            this.reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestFilterList", success, reason, stockData);
        }
    }

    /**
     * Loads a single filter's definition; parseJsonFilterItem reports at most one Radar.
     */
    public void requestFilterItem(String filter) {
        String URL_FILTERITEM = StockRadarsAPI.INSTANCE.urlRadarService() + "/builder/item_filter/";
        HttpManager.getInstance().getServices().requestFilterItem(URL_FILTERITEM, filter , getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    String json = responseBody.string();
                    parseJsonFilterItem(json);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds one Radar from name and data, with one sub-Radar per param entry holding name, value,
     * key, display_name and the optional type and condition.
     */
    public void parseJsonFilterItem(String json) {
        ArrayList<Radar> arrayRadar = new ArrayList<>();
        // a two-character body ("{}" or "[]") means there is no item
        if(json.length()!=2) {
            try {
                Radar aRadar = new Radar();
                JSONObject mainjson = new JSONObject(json);
                // name fills both servicename and name on the parent Radar.
                aRadar.setServicename(mainjson.getString("name"));
                aRadar.setName(mainjson.getString("name"));
                aRadar.setDesc(mainjson.getString("data"));
                JSONArray jsonArray = mainjson.getJSONArray("param");
                ArrayList<Radar> tempSubRadar = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Radar subAradar = new Radar();
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    subAradar.setName(jsonobject.getString("name"));
                    subAradar.setValue(jsonobject.getString("value"));
                    subAradar.setKey(jsonobject.getString("key"));
                    // Presence is tested by searching the element's JSON text for the word; when
                    // it is not found, type and condition become the empty string.
                    if(jsonArray.getString(i).contains("type")) {
                        subAradar.setServicetype(jsonobject.getString("type"));
                    }else{
                        subAradar.setServicetype("");
                    }
                    if(jsonArray.getString(i).contains("condition")) {
                        subAradar.setDesc(jsonobject.getString("condition"));
                    }else{
                        subAradar.setDesc("");
                    }
                    // In sub-Radars servicename holds display_name, while the parent's holds name.
                    subAradar.setServicename(jsonobject.getString("display_name"));
                    tempSubRadar.add(subAradar);
                }
                aRadar.setSubRadars(tempSubRadar);
                arrayRadar.add(aRadar);
                success = true;
            }catch(JSONException e){
                e.printStackTrace();
                isNotMatchToken(json,"FilterItem");
            }catch (Exception e){
                e.printStackTrace();
                this.success = false;
                this.reason = ERROR_CONNECTION;
            }
        }else{
            // An empty body counts as success and reports an empty list.
            success = true;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestFilterItem", success, reason, arrayRadar);
        }
    }

    /**
     * Renames the favorite list with id activeId; the callback gets null data either way, and only
     * success and reason differ.
     */
    public void requestFavoriteSaveName(String name, int activeId) {

        String URL_FAVORITE_SAVENAME = StockRadarsAPI.INSTANCE.urlRadarService() + "/favorite/save_name";
        HttpManager.getInstance().getServices().requestFavoriteSaveName(URL_FAVORITE_SAVENAME,activeId,name, getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = null;
                try {
                    json = responseBody.string();
                    // Substring test, as with the other "yes" replies.
                    if(json.contains("yes")){
                        success = true;
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestFavoriteSaveName", success, reason,null);
                        }
                    }else{
                        success = false;
                        reason = ERROR_CONNECTION;
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestFavoriteSaveName", success, reason,null);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches all favorites; a body without "data" reports failure with an empty list, otherwise
     * parsing goes to parseJsonForFavoriteList.
     */
    public void requestFavoriteList() {
        String URL_FAVORITE_LIST = StockRadarsAPI.INSTANCE.urlRadarService() + "/favorite/list_all";
        HttpManager.getInstance().getServices().requestFavoriteList(URL_FAVORITE_LIST,getUserAgent(),
                getUserModel().getUser_id(),getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                connectionError();
            }

            @Override
            public void onComplete() {
            }
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = null;
                try {
                    json = responseBody.string();
                    if (json.contains("data")) {
                        // skip anything the server sends before the JSON object
                        int indexSub = json.indexOf("{");
                        // Without a brace the body is passed on unchanged.
                        if (indexSub != -1) {
                            json = json.substring(indexSub, json.length());
                        }
                        parseJsonForFavoriteList(json);
                    } else {
                        // A raw ArrayList, always empty here, so the listener gets a list rather
                        // than null.
                        ArrayList favlist = new ArrayList();
                        success = false;
                        reason = ERROR_CONNECTION;
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestFavoriteList", success, reason, favlist);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
