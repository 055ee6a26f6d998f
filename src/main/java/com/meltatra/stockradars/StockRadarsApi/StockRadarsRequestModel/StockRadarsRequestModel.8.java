/*
 * Sends the app's HTTP requests for alert settings, company profile data, insider trades and
 * timelines, and turns each reply into model objects. Every request method builds a URL from a
 * base supplied by StockRadarsAPI.INSTANCE and sends it through HttpManager's service with the
 * user agent, user id and token. The reply's body goes to a matching parse method, which records
 * the outcome in the shared success and reason fields and reports it through mRequestCallBack with
 * a tag naming the request. Alert data is handled differently: it is stored on the user model and
 * announced by a property change.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.HttpManager.Response.CompanyProfileBusinessResponse;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenu;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolderModel;
import com.meltatra.stockradars.QuoteV2.Model.ShareholderActivities;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One instance can run several requests at once, and they all share success, reason and
 * mRequestCallBack. Every parse step runs on the main thread, so each callback receives the values
 * set just before it.
 */
public class StockRadarsRequestModel {

    /**
     * Text stored in reason whenever a reply fails to parse; every request type uses the same
     * message.
     */
    protected final String ERROR_CONNECTION;


    /**
     * Only written on failure, so after a success it still holds an earlier failure's message.
     * Callbacks should read it only when success is false.
     */
    protected String reason;
    /**
     * Each parse method sets this immediately before it calls the callback, which also receives it
     * as an argument.
     */
    protected boolean success;
    /**
     * Receives onRequestCallBack(tag, success, reason, payload) from every parse method except
     * parseJsonAlert. It may be null, in which case parsed results are dropped.
     */
    public OnRequestCallBack mRequestCallBack;





    /**
     * Fetches the user's alert settings. The reply reaches parseJsonAlert, which updates the user
     * model rather than calling mRequestCallBack. requestDeleteAlert calls this again to refresh
     * the list.
     */
    public void requestListAlert(){
        String urlService = StockRadarsAPI.INSTANCE.urlRadarService() + "/alert/list_alert/" ;
        // The network call runs on a fresh thread from Schedulers.newThread. Because of observeOn,
        // onNext and onError run on the Android main thread, so parsing and user-model updates
        // happen on the UI thread.
        HttpManager.getInstance().getServices()
                .requestListAlert(urlService, "",
                        StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // A ResponseBody can be read only once, so the text is kept in a local
                            // and used from there.
                            String responseBodyString = responseBody.string();
                            // Skip anything before the first JSON object
                            int indexsub = responseBodyString.indexOf("{");
                            String response;
                            // For example, a body of ok{"data":[]} gives indexsub 2, so parsing
                            // starts at the brace. If there is no brace at all, the whole text is
                            // passed on, and the JSONObject constructor in parseJsonAlert throws
                            // and is caught there.
                            if(indexsub != -1) {
                                response = responseBodyString.substring(indexsub, responseBodyString.length());
                            }else{
                                response = responseBodyString;
                            }

                            parseJsonAlert(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. The user model is not touched and no property
                        // change fires, so listeners keep the previous alert list.
                        Timber.d("requestListAlert Failure","");
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Builds a fresh list from the data array and puts it into the user model in one assignment.
     * If any record fails to parse, the previously stored list stays in place.
     */
    public void parseJsonAlert(String json) {
        ArrayList<AlertSetting> arrayAlert = new ArrayList<>();
        try {
            JSONObject object1 = new JSONObject(json);
            JSONArray symbolList = object1.getJSONArray("data");
            JSONObject object;
            object = new JSONObject();
            // Each record is copied into a string map. getString turns numbers and booleans into
            // text, and a missing key throws, which abandons the whole list.
            for (int i = 0 ; i < symbolList.length() ; i++){
                object = symbolList.getJSONObject(i);
                HashMap<String , String> dict = new HashMap<>();
                dict.put("symbol" , object.getString("symbol"));
                dict.put("alert_name",object.getString("alert_name"));
                dict.put("enable",object.getString("enable"));
                dict.put("price_alert",object.getString("price_alert"));
                dict.put("criteria",object.getString("criteria"));
                dict.put("on_radars",object.getString("on_radars"));
                dict.put("flag_alert",object.getString("flag_alert"));

                AlertSetting alert = new AlertSetting();
                // AlertSetting receives only the map, so it sees just these seven values, all as
                // strings.
                alert.initWithJSON(dict);
                arrayAlert.add(alert);
            }
            // An empty data array still replaces the stored list with an empty one and still
            // reaches the property change below.
            StockRadarsAPI.INSTANCE.getUserModel().alertSetting = arrayAlert;
            // Listeners on the user model are told through the "setAlertStatus" property that the
            // new list is in place. The old and new values are fixed strings.
            StockRadarsAPI.INSTANCE.getUserModel().firePropertyChange("setAlertStatus", "Request setAlert", "Success");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Asks the server to delete one alert by id. When the reply confirms the deletion, it reloads
     * the list so the user model reflects it.
     */
    public void requestDeleteAlert(String alert_id){
        String urlService = StockRadarsAPI.INSTANCE.urlRadarService() + "/alert/delete/" ;
        HttpManager.getInstance().getServices()
                .requestDeleteAlert(urlService, alert_id, "", getUserAgent(),getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The confirmation is a plain substring test: any body that contains
                            // "yes" anywhere counts as confirmation.
                            String responseBodyString = responseBody.string();
                            // Reload the alert list once the server confirms the deletion
                            if(responseBodyString.contains("yes")){
                                requestListAlert();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed delete gives no reload and no callback, so the stored alert list
                    // stays as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }




    /**
     * Loads the major shareholder data for a symbol. The symbol is appended to the URL path
     * exactly as given.
     */
    public void requestCompanyProfileMajorShareHolder(String symbol) {
        String urlService = StockRadarsAPI.INSTANCE.urlFundamental() + "/Shareholder_and_management/major_shareholder/" + symbol ;
        HttpManager.getInstance().getServices()
                .requestCompanyProfileMajorShareHolder(urlService,getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            paresJsonForCompanyProfileMajorShareHolder(json);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Network failures go to connectionError instead of the parse step, so
                        // success, reason and the parse method's callback are not touched by them.
                        connectionError();
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Gson maps the whole body onto MajorShareHolderModel. If parsing throws, the callback still
     * receives the empty instance created first, with success false.
     */
    public void paresJsonForCompanyProfileMajorShareHolder(String response) {
        MajorShareHolderModel major = new MajorShareHolderModel();
        try {
            major = new Gson().fromJson(response,MajorShareHolderModel.class);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        // The tag matches the request method name, so a single listener can tell the replies apart
        // and cast the payload to the right type.
        if(mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestCompanyProfileMajorShareHolder", success, reason, major);
        }
    }



    /**
     * Follows the same flow as the major shareholder request, but uses the shareholder activities
     * endpoint and the ShareholderActivities model.
     */
    public void requestCompanyProfileShareHolderActivities(String symbol) {
        String urlService = StockRadarsAPI.INSTANCE.urlFundamental() + "/Shareholder_and_management/shareholder_activities/" + symbol ;
        HttpManager.getInstance().getServices()
                .requestCompanyProfileShareHolderActivities(urlService,getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            paresJsonForCompanyProfileShareHolderActivities(json);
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
     * If Gson fails, the callback receives the new empty ShareholderActivities instance rather
     * than null, together with success false.
     */
    public void paresJsonForCompanyProfileShareHolderActivities(String response) {
        ShareholderActivities shareholder = new ShareholderActivities();
        try {
            shareholder = new Gson().fromJson(response,ShareholderActivities.class);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if(mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestCompanyProfileShareHolderActivities", success, reason, shareholder);
        }
    }


    /**
     * The reply is read as plain JSON text fields, which paresJsonForCompanyProfileLogo collects
     * into a map. No image data is handled here.
     */
    public void requestCompanyProfileLogo(String symbol){
        String urlService = StockRadarsAPI.INSTANCE.urlFundamental() + "/Business/company_logo/" + symbol;
        HttpManager.getInstance().getServices()
                .requestCompanyProfileLogo(urlService, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            paresJsonForCompanyProfileLogo(json);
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
     * Collects the fields into a string map keyed by their JSON names. If an error occurs, the
     * callback still receives whatever keys were added before it.
     */
    public void paresJsonForCompanyProfileLogo(String response) {
        Map<String , String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(response);
            map.put("sector_id",object.getString("sector_id"));
            map.put("detail_list", object.getString("detail_list"));
            map.put("latest_type_of_report", object.getString("latest_type_of_report"));
            // Warrants and derivative warrants also carry their underlying symbol
            if(object.getString("detail_list").equals("Warrants") || object.getString("detail_list").equals("DW")) {
                // For these two values the underlying key is required. If it is missing, getString
                // throws and the whole reply is reported as a failure. For example, detail_list
                // "DW" without underlying gives success false and a map that holds only the first
                // three keys.
                map.put("underlying", object.getString("underlying"));
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if(mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestCompanyProfileLogo", success, reason, map);
        }
    }

    /**
     * Here the service already returns a typed CompanyProfileBusinessResponse, so onNext needs no
     * string reading or JSON parsing.
     */
    public void requestCompanyProfileBusiness(String symbol) {
        String urlService = StockRadarsAPI.INSTANCE.urlFundamental() + "/Business/company_profile/" + symbol ;
        HttpManager.getInstance().getServices()
                .requestCompanyProfileBusiness(urlService,getUserAgent(), StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CompanyProfileBusinessResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(CompanyProfileBusinessResponse response) {
                        paresJsonForCompanyProfileBusinessRetrofit(response);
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
     * Copies four getter results into a map for the callback. Getters that return null are stored
     * as null values, which HashMap allows.
     */
    public void paresJsonForCompanyProfileBusinessRetrofit(CompanyProfileBusinessResponse json) {
        Map<String , Object> map = new HashMap<>();
        try {
            map.put("company_profile",json.getCompanyProfile());
            map.put("dvd_policies",json.getDvdPolicies());
            map.put("latest_type_of_report",json.getLatestTypeOfReport());
            map.put("website",json.getWebsite());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if(mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestCompanyProfileBusiness", success, reason, map);
        }
    }

    /**
     * Loads the insider trade report for a symbol. The reply follows the same string-to-parser
     * path as the shareholder requests.
     */
    public void requestCompanyProfileInsider(String symbol){
        String urlService = StockRadarsAPI.INSTANCE.urlFundamental() + "/insider/insider_report/" + symbol ;
        HttpManager.getInstance().getServices()
                .requestCompanyProfileInsider(urlService,getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            paresJsonForCompanyProfileInsider(json);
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
     * Builds one ActivityData for each record in the data array. The id key is upper case while
     * the others are lower case, and every key must be present. The type is always set to an empty
     * string.
     */
    public void paresJsonForCompanyProfileInsider(String json) {
        ArrayList<ActivityData> dataArray = new ArrayList<>();
        try {
            JSONObject object1 = new JSONObject(json);
            JSONArray symbolList = object1.getJSONArray("data");
            JSONObject object;
            // If record n fails, records 0 to n-1 stay in dataArray and are still passed to the
            // callback, with success false.
            for (int i = 0; i < symbolList.length(); i++) {
                ActivityData dataActivity = new ActivityData();
                object = symbolList.getJSONObject(i);
                dataActivity.setId(object.getString("I_SHAREHOLDER_ID"));
                dataActivity.setName(object.getString("local_name"));
                dataActivity.setDate(object.getString("transaction_date"));
                dataActivity.setVolume(object.getString("volume"));
                dataActivity.setPrice(object.getString("price"));
                dataActivity.setActivity(object.getString("method"));
                dataActivity.setType("");
                dataArray.add(dataActivity);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestCompanyProfileInsider", success, reason, dataArray);
        }
    }



    /**
     * The symbol goes into the URL path with a trailing slash, and heading is sent as a separate
     * argument to requestTimelineNews.
     */
    public void requestNewsTimeLine(final String symbol , final String heading){
        String urlService = StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/get_news/" + symbol + "/";
        HttpManager.getInstance().getServices()
                .requestTimelineNews(urlService,heading,getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Timber.d("Timeline","News");
                            paresJsonForNewsTimeLine(json);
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
                    public void onComplete() {}
                });
    }



    /**
     * Builds one TimeLine per data record. All six keys, including S_NEWS and N_FILE, must be
     * present. A missing key ends the loop and reports failure with the entries built so far.
     */
    public void paresJsonForNewsTimeLine(String response) {
        ArrayList<TimeLine> timeLine = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray jRecords = object.getJSONArray("data");
            for(int i = 0 ; i < jRecords.length() ; i++){
                TimeLine line = new TimeLine();
                JSONObject record = jRecords.getJSONObject(i);
                if(record.getString("S_NEWS") != null) {
                    line.setS_NEWS(record.getString("S_NEWS"));
                }
                if(record.getString("N_FILE") != null) {
                    line.setN_FILE(record.getString("N_FILE"));
                }
                line.setDatadate(record.getString("datadate"));
                line.setHeading(record.getString("heading"));
                line.setSource(record.getString("source"));
                line.setSymbol(record.getString("symbol"));

                timeLine.add(line);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if(mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestNewsTimeLine", success, reason, timeLine);
        }

    }



    /**
     * Fetches the quick menu entries. Along with the user agent, id and token, it sends a fixed
     * package string and the user type from StockRadarsAPI.INSTANCE.
     */
    public void requestQuickMenuTimeLine(){
        String urlService = StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/quick_menu";
        HttpManager.getInstance().getServices()
                .requestQuickMenuTimeLine(urlService,getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(),"com.example.partner_app", StockRadarsAPI.INSTANCE.getUserType())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            Timber.d("Timeline","QuickMenu");
                            paresJsonForQuickMenuTimeLine(json);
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
                    public void onComplete() {}
                });
    }



    /**
     * Only the data array is given to Gson, written back to text with toString. QuickMenu must
     * therefore match the element objects, not the whole reply.
     */
    private void paresJsonForQuickMenuTimeLine(String json) {
        ArrayList<QuickMenu> menu = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray jArray = jObject.getJSONArray("data");

            // The TypeToken subclass keeps the generic List<QuickMenu> type at runtime; with a
            // plain List target Gson would yield untyped maps. Gson builds an ArrayList for a List
            // target, which is why the result fits the ArrayList variable.
            Type listType = new TypeToken<List<QuickMenu>>() {}.getType();
            menu = (new Gson().fromJson(jArray.toString(), listType));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if(mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestQuickMenuTimeLine", success, reason, menu);
        }
    }


    /**
     * Requests one page of the selected timeline. next is the paging value, sent as text; lat and
     * lan are sent as given, together with the broker name and user type.
     */
    public void requestLandingTimeLine(String symbol , String heading , int next , String  lat , String lan){
        String urlService = StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/get_selected_timeline/" ;
        HttpManager.getInstance().getServices()
                .requestTimeline(urlService,
                        String.valueOf(next),
                        symbol,
                        heading,
                        lat,
                        lan,
                        getUserModel().getBrokerName(),
                        StockRadarsAPI.INSTANCE.getUserType(),
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String json = responseBody.string();
                            // The raw body is passed unchanged to paresJsonForLandingTimeLine. No
                            // prefix trimming is done here, unlike in requestListAlert.
                            paresJsonForLandingTimeLine(json);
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
                    public void onComplete() {}
                });
    }

 }
