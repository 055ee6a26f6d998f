/*
 * Fetches radar data from the radar service and from a file server, then hands the parsed results
 * to a listener. Each request method builds an endpoint URL and calls the shared HttpManager
 * service with the user agent, user id and token. The network call runs on a new thread and is
 * observed on the Android main thread. Most raw-body replies go to a matching parseJsonFor method,
 * which fills a list of Radar objects, sets the shared success and reason fields and reports
 * through mRequestCallBack with a tag naming the request. The two symbol-in-radars requests
 * instead post a MessageSymbolInRadarsUpdate on the default EventBus.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.HttpManager.Response.SymbolInRadarsResponse;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSymbolInRadarsUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * success and reason are instance fields shared by every request and never reset before a parse,
 * so any branch that does not assign them reports the values an earlier call left behind.
 */
public class StockRadarsRequestModel {

    /**
     * Reason text reported when a parse hits a non-JSON exception or a request cannot be built; it
     * is final, so its value is fixed once the instance exists.
     */
    protected final String ERROR_CONNECTION;

    /**
     * Failure text passed to the callback; successful parses other than parseJsonForRadarsDes do
     * not clear it, so a success report may still carry an earlier reason.
     */
    protected String reason;

    /**
     * Outcome of the latest parse, read immediately after it is set when the callback fires.
     */
    protected boolean success;


    /**
     * Receives every parse result; when null, the parsed list is built and then dropped. Calls
     * reach it on the main thread because each request observes on AndroidSchedulers.mainThread().
     */
    public OnRequestCallBack mRequestCallBack;
    /**
     * Only the two symbol-in-radars requests use this bus; every other request reports through
     * mRequestCallBack.
     */
    private EventBus mBus = EventBus.getDefault();



    /**
     * userID is appended to the path without encoding, while the headers carry the stored user
     * model's id and token; the body goes to parseJsonForCountRadars.
     */
    public void requestCountRadars(String userID) {

        String apiURL = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/count_radars/" + userID;

        // The HTTP call runs on a fresh thread, but onNext and onError, and so the parsing and the
        // callback, run on the main thread.
        HttpManager.getInstance().getServices()
                .requestCountRadars(apiURL, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // The Disposable is ignored, so this request cannot be cancelled from this
                    // class once it starts.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body; if it throws an IOException, the
                            // catch below only prints it and no callback fires.
                            String response = responseBody.string();

                            // Drops anything before the first "{", so a body like xx{"3":1}
                            // becomes {"3":1}; a body with no "{", such as [], is passed on
                            // unchanged.
                            int index = response.indexOf("{");
                            if (index != -1) {
                                response = response.substring(index, response.length());
                            }

                            parseJsonForCountRadars(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures go to connectionError() and never reach the parser.
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Reads a flat object of quoted id to integer count by splitting text, not with a JSON parser,
     * so ids and values must not contain commas, colons or braces. Example: {"12":3,"15":0} loses
     * its braces, splits into "12":3 and "15":0, and yields a radar with id 12 and count 3 and
     * another with id 15 and count 0.
     */
    public void parseJsonForCountRadars(String data) {
        ArrayList<Radar> _radars = new ArrayList<>();

        String _data = data;

        try {
            _data = _data.replace("{", "");
            _data = _data.replace("}", "");
            String[] splits = _data.split(",");

            // A first token of one character, or the literal [] left when the body was an empty
            // array, means no radars: the list stays empty and success is still reported.
            if (splits[0].length() == 1 || splits[0].equalsIgnoreCase("[]")) { //json is empty, array

            } else {
                for (String split : splits) {
                    Radar _radar = new Radar();
                    // Splitting on ":" puts the quoted id in [0] and the count in [1]. A token
                    // with no colon throws ArrayIndexOutOfBoundsException, and a count that is not
                    // a bare integer, even one with a space, throws NumberFormatException.
                    String[] _split = split.split(":");

                    _radar.setId(_split[0].replace("\"", ""));
                    _radar.setCount(Integer.parseInt(_split[1]));

                    _radars.add(_radar);
                }
            }

            success = true;
        } catch (Exception e) {
            // Every failure lands here; radars added before the bad token stay in the list, so the
            // callback can receive a partial list with success false.
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            // A listener that receives results from several requests can tell them apart only by
            // this tag string.
            mRequestCallBack.onRequestCallBack("requestCountRadars", success, reason, _radars);
        }
    }


    /**
     * Sends an empty symbol name, so the result covers every symbol found by indicator_id between
     * the two dates; the dates are passed through without any check.
     */
    public void requestSymbolInRadars(String indicator_id, String date_start, String date_end) {

        String apiURL = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/symbol_in_radars_between/" + indicator_id;

        HttpManager.getInstance().getServices()
                .requestRadarsListWithRadarsIDV2(apiURL, date_start, date_end, "", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SymbolInRadarsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SymbolInRadarsResponse symbolInRadarsResponse) {
                        // Forwards the response object unchanged with status true and reason
                        // "Success". Subscribers cannot tell this call from
                        // requestRadarsListWithRadarsID, because both post the same message type.
                        MessageSymbolInRadarsUpdate mSymbolInRadarsUpdate = new MessageSymbolInRadarsUpdate();
                        mSymbolInRadarsUpdate.setStatus(true);
                        mSymbolInRadarsUpdate.setReason("Success");
                        mSymbolInRadarsUpdate.setSymbolInRadarsResponse(symbolInRadarsResponse);
                        mBus.post(mSymbolInRadarsUpdate);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the message carries status false, the exception's toString()
                        // as reason and a null response, so subscribers must check the status
                        // before reading the response.
                        MessageSymbolInRadarsUpdate mSymbolInRadarsUpdate = new MessageSymbolInRadarsUpdate();
                        mSymbolInRadarsUpdate.setStatus(false);
                        mSymbolInRadarsUpdate.setReason("" + e.toString());
                        mSymbolInRadarsUpdate.setSymbolInRadarsResponse(null);
                        mBus.post(mSymbolInRadarsUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Same endpoint and EventBus message as requestSymbolInRadars, but symbolName is sent in place
     * of the empty string to narrow the result to that symbol.
     */
    public void requestRadarsListWithRadarsID(final String indicator_id, final String date_start, final String date_end, String symbolName) {
        HttpManager.getInstance().getServices()
                .requestRadarsListWithRadarsIDV2(StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/symbol_in_radars_between/" + indicator_id,
                        date_start,
                        date_end,
                        symbolName,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SymbolInRadarsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SymbolInRadarsResponse symbolInRadarsResponse) {

                        MessageSymbolInRadarsUpdate mSymbolInRadarsUpdate = new MessageSymbolInRadarsUpdate();
                        mSymbolInRadarsUpdate.setStatus(true);
                        mSymbolInRadarsUpdate.setReason("Success");
                        mSymbolInRadarsUpdate.setSymbolInRadarsResponse(symbolInRadarsResponse);
                        mBus.post(mSymbolInRadarsUpdate);

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageSymbolInRadarsUpdate mSymbolInRadarsUpdate = new MessageSymbolInRadarsUpdate();
                        mSymbolInRadarsUpdate.setStatus(false);
                        mSymbolInRadarsUpdate.setReason("" + e.toString());
                        mSymbolInRadarsUpdate.setSymbolInRadarsResponse(null);
                        mBus.post(mSymbolInRadarsUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The path ends in a slash and carries no user id, so the user is identified only through the
     * headers.
     */
    public void requestActiveRadars() {

        String apiURL = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/active_radars/";

        HttpManager.getInstance().getServices()
                .requestActiveRadars(apiURL, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();

                            // Same trimming to the first "{" as in requestCountRadars before the
                            // JSON parser sees the body.
                            int index = response.indexOf("{");
                            if (index != -1) {
                                response = response.substring(index, response.length());
                            }

                            parseJsonForActiveRadars(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Expects {"data":[{"id":int,"name":...,"radars":...,"count":int}]}. The numeric id is turned
     * into a string and the "radars" text is stored as the description.
     */
    public void parseJsonForActiveRadars(String data) {
        ArrayList<Radar> _radars = new ArrayList<>();

        try {
            JSONObject _jsonObject = new JSONObject(data);
            JSONArray _jsonArray = _jsonObject.getJSONArray("data");

            for (int i = 0; i < _jsonArray.length(); i++) {
                Radar _radar = new Radar();
                JSONObject _jsonObjectRadars = _jsonArray.getJSONObject(i);

                _radar.setId("" + _jsonObjectRadars.getInt("id"));
                _radar.setName(_jsonObjectRadars.getString("name"));
                _radar.setDesc(_jsonObjectRadars.getString("radars"));
                _radar.setCount(_jsonObjectRadars.getInt("count"));

                _radars.add(_radar);
            }

            success = true;
        } catch (JSONException e) {
            // Malformed or unexpected JSON is passed to isNotMatchToken with the raw body. success
            // and reason are not assigned here, so the callback reports whatever they hold
            // afterwards, along with any radars parsed before the error.
            e.printStackTrace();
            isNotMatchToken(data, "ActiveRadars");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestActiveRadars", success, reason, _radars);
        }
    }

    /**
     * Unlike the count and active-radars requests, this body goes to the parser without being
     * trimmed to the first "{".
     */
    public void requestListRadarsInAlert() {

        String apiURL = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/list_in_alert_by_app/" + StockRadarsAPI.INSTANCE.getAppID();

        HttpManager.getInstance().getServices()
                .requestListRadarsInAlert(apiURL, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            parseJsonForRadarsInAlert(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads two levels: each entry of the top-level "data" array has an id and a name plus its own
     * "data" array of sub radars (id and name), attached with setSubRadars.
     */
    public void parseJsonForRadarsInAlert(String data) {
        ArrayList<Radar> _radars = new ArrayList<>();

        try {
            JSONObject _jsonObject = new JSONObject(data);
            JSONArray _jsonArray = _jsonObject.getJSONArray("data");

            for (int i = 0; i < _jsonArray.length(); i++) {
                Radar _radar = new Radar();
                JSONObject _jsonObjectRadars = _jsonArray.getJSONObject(i);
                // An entry without its own "data" array throws here, so that entry and every later
                // one are left out of the list.
                JSONArray _jsonArraySubRadar = _jsonObjectRadars.getJSONArray("data");

                _radar.setId("" + _jsonObjectRadars.getInt("id"));
                _radar.setName(_jsonObjectRadars.getString("name"));

                ArrayList<Radar> _subRadars = new ArrayList<>();
                for (int n = 0; n < _jsonArraySubRadar.length(); n++) {
                    Radar _radarSubRadar = new Radar();
                    JSONObject _jsonObjectSubRadars = _jsonArraySubRadar.getJSONObject(n);

                    _radarSubRadar.setId("" + _jsonObjectSubRadars.getInt("id"));
                    _radarSubRadar.setName(_jsonObjectSubRadars.getString("name"));

                    _subRadars.add(_radarSubRadar);
                }

                _radar.setSubRadars(_subRadars);
                _radars.add(_radar);
            }

            success = true;
        } catch (JSONException e) {
            // JSON errors defer to isNotMatchToken under the "RadarsInAlert" label; entries
            // completed before the error are still in the reported list.
            e.printStackTrace();
            isNotMatchToken(data,"RadarsInAlert");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestListRadarsInAlert", success, reason, _radars);
        }
    }

    /**
     * The reply holds three arrays, which parseJsonForRadarsInBuilder merges into one list.
     */
    public void requestListRadarsInBuilder() {

        String apiURL = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/list_in_builder_by_app/" + StockRadarsAPI.INSTANCE.getAppID();

        HttpManager.getInstance().getServices()
                .requestListRadarsInBuilder(apiURL, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String response = responseBody.string();
                            parseJsonForRadarsInBuilder(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Flattens the "Radars", "SET" and "Stats" arrays into one list in that order, so callers tell
     * the groups apart by position or by which fields are set. With 2 Radars, 1 SET and 3 Stats
     * entries, the list has 6 items: indices 0–1, 2 and 3–5.
     */
    public void parseJsonForRadarsInBuilder(String data) {
        ArrayList<Radar> _radars = new ArrayList<>();

        try {
            JSONObject _jsonObject = new JSONObject(data);

            // All three arrays are required. If "SET" or "Stats" is missing, the JSONException
            // comes after the earlier groups are already in the list.
            JSONArray _jsonArray = _jsonObject.getJSONArray("Radars");
            for (int i = 0; i < _jsonArray.length(); i++) {
                Radar _radar = new Radar();
                JSONObject _jsonObjectRadars = _jsonArray.getJSONObject(i);
                JSONArray _jsonArraySubRadar = _jsonObjectRadars.getJSONArray("list");

                // Ids are read as strings here, whereas the alert and active-radar parsers read
                // integers.
                _radar.setId(_jsonObjectRadars.getString("id"));
                _radar.setName(_jsonObjectRadars.getString("name"));
                _radar.setKey(_jsonObjectRadars.getString("key"));

                ArrayList<Radar> _subRadars = new ArrayList<>();
                for (int n = 0; n < _jsonArraySubRadar.length(); n++) {
                    Radar _radarSubRadar = new Radar();
                    JSONObject _jsonObjectSubRadars = _jsonArraySubRadar.getJSONObject(n);

                    _radarSubRadar.setId(_jsonObjectSubRadars.getString("id"));
                    // Builder sub-items carry an id and a value but no name.
                    _radarSubRadar.setValue(_jsonObjectSubRadars.getString("value"));

                    _subRadars.add(_radarSubRadar);
                }

                _radar.setSubRadars(_subRadars);
                _radars.add(_radar);
            }

            // SET entries have a name, a key and a suffix but no id; the suffix is stored through
            // setSubfix.
            JSONArray _jsonArraySet = _jsonObject.getJSONArray("SET");
            for (int i = 0; i < _jsonArraySet.length(); i++) {
                Radar _radar = new Radar();
                JSONObject _jsonObjectRadars = _jsonArraySet.getJSONObject(i);
                JSONArray _jsonArraySubRadar = _jsonObjectRadars.getJSONArray("list");

                _radar.setName(_jsonObjectRadars.getString("name"));
                _radar.setKey(_jsonObjectRadars.getString("key"));
                _radar.setSubfix(_jsonObjectRadars.getString("suffix"));

                ArrayList<Radar> _subRadars = new ArrayList<>();
                for (int n = 0; n < _jsonArraySubRadar.length(); n++) {
                    Radar _radarSubRadar = new Radar();
                    JSONObject _jsonObjectSubRadars = _jsonArraySubRadar.getJSONObject(n);

                    _radarSubRadar.setName(_jsonObjectSubRadars.getString("name"));
                    _radarSubRadar.setValue(_jsonObjectSubRadars.getString("value"));

                    _subRadars.add(_radarSubRadar);
                }

                _radar.setSubRadars(_subRadars);
                _radars.add(_radar);
            }

            // Stats entries are leaves with no sub-list; value, name, key and suffix sit on the
            // entry itself.
            JSONArray _jsonArrayStats = _jsonObject.getJSONArray("Stats");
            for (int i = 0; i < _jsonArrayStats.length(); i++) {
                Radar _radar = new Radar();
                JSONObject _jsonObjectStats = _jsonArrayStats.getJSONObject(i);

                _radar.setValue(_jsonObjectStats.getString("value"));
                _radar.setName(_jsonObjectStats.getString("name"));
                _radar.setKey(_jsonObjectStats.getString("key"));
                _radar.setSubfix(_jsonObjectStats.getString("suffix"));

                _radars.add(_radar);
            }

            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isNotMatchToken(data,"RadarsInBuilder");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestListRadarsInBuilder", success, reason, _radars);
        }
    }

    /**
     * The what's-new file comes from the file server, not the radar service. The outer try covers
     * only building the call, and its catch sets success and reason without firing any callback.
     */
    public void requestWhatsNew() {
        try {
            String apiURL = StockRadarsAPI.INSTANCE.urlFileServer() + "/whatisnew/WhatisNew_StockRadars_Android.json";

            HttpManager.getInstance().getServices()
                    .requestWhatsNew(apiURL, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                String response = responseBody.string();
                                parseJsonForWhatsNew(response);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            connectionError();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            success = false;
            reason = ERROR_CONNECTION;
        }
    }

    /**
     * The reply is a top-level JSON array, not wrapped in a "data" key. Each entry's "title" goes
     * into servicename, and its "data" items map "feature" to servicename and "desc" to desc.
     */
    public void parseJsonForWhatsNew(String data) {
        ArrayList<Radar> _radars = new ArrayList<>();
        try {
            // A body that is an object rather than an array throws JSONException here and goes to
            // isNotMatchToken with an empty list.
            JSONArray _jsonArray = new JSONArray(data);

            for (int i = 0; i < _jsonArray.length(); i++) {
                JSONObject _jsonObjectWhatIsNew = _jsonArray.getJSONObject(i);

                Radar _radar = new Radar();
                _radar.setServicename(_jsonObjectWhatIsNew.getString("title"));

                JSONArray _jsonObjectWhatIsNewData = _jsonObjectWhatIsNew.getJSONArray("data");

                ArrayList<Radar> _subRadars = new ArrayList<>();
                for (int n = 0; n < _jsonObjectWhatIsNewData.length(); n++) {
                    Radar _radarSubRadar = new Radar();
                    JSONObject _jsonObjectSubRadars = _jsonObjectWhatIsNewData.getJSONObject(n);

                    _radarSubRadar.setServicename(_jsonObjectSubRadars.getString("feature"));
                    _radarSubRadar.setDesc(_jsonObjectSubRadars.getString("desc"));
                    _subRadars.add(_radarSubRadar);
                }

                _radar.setSubRadars(_subRadars);
                _radars.add(_radar);
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isNotMatchToken(data,"WhatsNew");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestWhatsNew", success, reason, _radars);
        }
    }

    /**
     * Loads the description file for one radar or insight by name; isRadars selects the
     * radars-data folder, otherwise the insight-data folder.
     */
    public void requestRadarsDes(String radarsName, boolean isRadars) {

        try {
            // URLEncoder uses form encoding, which turns spaces into "+". Replacing them with %20
            // makes the name fit a path segment, so "Top Gainers" becomes "Top%20Gainers". A
            // literal "+" in the name is already encoded as %2B, so the replacement leaves it
            // alone.
            String encodedName = URLEncoder.encode(radarsName, "UTF-8").replace("+", "%20");
            // nextInt(900) returns 0–899, so the query number is 100–999. The changing query
            // string makes most calls use a different URL, so a copy cached under an earlier URL
            // is not reused.
            int random = new Random().nextInt(900) + 100;

            String apiURL = "";

            if (isRadars) {
                apiURL = StockRadarsAPI.INSTANCE.urlFileServer() + "/radars-data/" + encodedName + ".json?" + random;
            } else {
                apiURL = StockRadarsAPI.INSTANCE.urlFileServer() + "/insight-data/" + encodedName +".json?"+ random ;
            }
            // Takes the user agent and user model from StockRadarsAPI.INSTANCE, whereas the other
            // requests call this class's own getUserAgent() and getUserModel().
            HttpManager.getInstance().getServices()
                    .requestRadarsDes(apiURL, StockRadarsAPI.INSTANCE.getUserAgent(), StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), StockRadarsAPI.INSTANCE.getUserModel().getToken())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                            try {
                                String response = responseBody.string();
                                parseJsonForRadarsDes(response);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.d("get_consensus_feeds", "error" + e.toString());
                            connectionError();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (IOException e) {
            // URLEncoder.encode throws UnsupportedEncodingException, a kind of IOException, which
            // lands here. success becomes false, reason stays as it was, no request is sent and no
            // callback fires.
            success = false;
        } catch (Exception e) {
            success = false;
            reason = ERROR_CONNECTION;
        }
    }

    /**
     * The "desc" text decides how the "data" rows are read. On success it is also returned as
     * reason, so listeners get the description through the reason argument.
     */
    public void parseJsonForRadarsDes(String data) {
        ArrayList<Radar> _radars = new ArrayList<>();
        try {
            JSONObject _jsonObject = new JSONObject(data);

            String _desc = _jsonObject.getString("desc");
            JSONArray _jsonArray = _jsonObject.getJSONArray("data");
            // a row that does not fit the model ends the list; the rows read so far are still reported
            try {

                // The checks run in order. A desc with the Thai keyword and without "(59-2)" takes
                // this layout even if it also mentions "Cash Balance" or "NVDR"; one containing
                // "(59-2)" falls through to the later tests.
                if (_desc.contains("ผู้บริหาร") && !_desc.contains("(59-2)")) {
                    for (int i = 0; i < _jsonArray.length(); i++) {
                        JSONObject _jsonObjectData = _jsonArray.getJSONObject(i);
                        Radar _Radars = new Radar();

                        _Radars.setServicename(_jsonObjectData.getString("Name of Management"));
                        // The "Amount" value is stored both as desc and as price.
                        _Radars.setDesc(_jsonObjectData.getString("Amount"));
                        _Radars.setName(_jsonObjectData.getString("Name"));
                        _Radars.setDuration(_jsonObjectData.getString("Transaction Date"));
                        _Radars.setPrice(_jsonObjectData.getString("Amount"));
                        _Radars.setPurchased(_jsonObjectData.getString("Average Price(Baht)"));

                        _radars.add(_Radars);
                    }
                } else if (_desc.contains("Cash Balance")) {
                    for (int i = 0; i < _jsonArray.length(); i++) {
                        JSONObject _jsonObjectData = _jsonArray.getJSONObject(i);
                        Radar _Radars = new Radar();

                        // Cash Balance rows carry only a start date, an end date and a name, and
                        // the name goes to setStockName.
                        _Radars.setEndDate(_jsonObjectData.getString("End Date"));
                        _Radars.setStartDate(_jsonObjectData.getString("Start Date"));
                        _Radars.setStockName(_jsonObjectData.getString("Name"));

                        _radars.add(_Radars);
                    }
                } else if (_desc.contains("NVDR")) {

                    for (int i = 0; i < _jsonArray.length(); i++) {
                        JSONObject _jsonObjectData = _jsonArray.getJSONObject(i);

                        // NVDR rows have no fixed column names. header[0] and header[1] name the
                        // columns, are stored as key and servicetype, and are then used to look up
                        // this row's name and price. With header ["Symbol","Value"], row["Symbol"]
                        // becomes the name and row["Value"] the price. A missing header array
                        // stops the rows through the inner catch.
                        JSONArray _jsonObjectHeader = _jsonObject.getJSONArray("header");
                        Radar _Radars = new Radar();

                        _Radars.setKey(_jsonObjectHeader.get(0).toString());
                        _Radars.setServicetype(_jsonObjectHeader.get(1).toString());
                        _Radars.setName(_jsonObjectData.getString(_Radars.getKey()));
                        _Radars.setPrice(_jsonObjectData.getString(_Radars.getServicetype()));
                        _radars.add(_Radars);
                    }
                } else {

                    // Any other desc uses the generic id, name and desc layout, with the name
                    // stored as servicename.
                    for (int i = 0; i < _jsonArray.length(); i++) {
                        JSONObject _jsonObjectData = _jsonArray.getJSONObject(i);
                        Radar _Radars = new Radar();

                        _Radars.setId(_jsonObjectData.getString("id"));
                        _Radars.setServicename(_jsonObjectData.getString("name"));
                        _Radars.setDesc(_jsonObjectData.getString("desc"));

                        _radars.add(_Radars);
                    }
                }
            } catch (Exception e) {
            }

            // Runs even when the inner catch stopped the rows early, so a partial list is reported
            // with success true.
            reason = _desc;
            success = true;

        } catch (JSONException e) {
            // A missing "desc" or "data", or a body that is not JSON, ends here before any row is
            // read, so the reported list is empty.
            e.printStackTrace();
            isNotMatchToken(data,"RadarsDes");
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestRadarsDes", success, reason, _radars);
        }
    }

}
