/*
 * Sends the app's HTTP requests through HttpManager's service interface, each on a new background
 * thread, and handles the replies on the Android main thread. Text replies are cut to start at
 * their first brace and passed to a matching parse method. That method builds Radar trees or
 * stores state on StockRadarsAPI.INSTANCE, then reports through mRequestCallBack, tagged with the
 * request's name. Typed replies go straight to that callback. The parse methods write the shared
 * success and reason fields before reporting, so those fields hold the outcome of whichever reply
 * was handled last. Favorite-list results are posted on the default EventBus as a
 * MessageFavoriteUpdate instead of going to the callback.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageFavoriteUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.CategoryModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.KSS2FARequest;
import com.meltatra.stockradars.StockRadarsApi.model.KSS2FAResponse;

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

/**
 * Holds one callback target and the last outcome. One instance can run several requests at once,
 * and all of them report through the same mRequestCallBack and share the success and reason
 * fields.
 */
public class StockRadarsRequestModel {

    /**
     * The process-wide default bus. Only parseJsonForFavoriteList posts to it, so bus subscribers
     * get favorite updates even when mRequestCallBack is null.
     */
    private EventBus mBus = EventBus.getDefault();



    /**
     * Neither field is reset when a request starts. A value stays until some later path assigns
     * it, and every callback reads whatever is current at that moment.
     */
    protected String reason;
    protected boolean success;


    /**
     * Copied into reason whenever a parse fails with an exception other than JSONException.
     */
    protected final String ERROR_CONNECTION;

    /**
     * Public and may be null. Every delivery checks for null first, so requests still run and
     * still store their state when no listener is set. The first argument names the request so one
     * listener can tell the replies apart.
     */
    public OnRequestCallBack mRequestCallBack;

    /**
     * Expects an object whose data array holds named favorite groups, each with its own data array
     * of stock entries. Builds one root Radar named Favorite whose sub-radars are the groups, each
     * carrying its list of N_symbol values, and stores the root with setFav. For each stock it
     * also writes eight timeframe prices onto the ITStockDetail that getStockBySymbol returns for
     * that symbol.
     */
    public void parseJsonForFavoriteList(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray jsonArray = obj.getJSONArray("data");

            Radar fav = new Radar();
            fav.setServicename("Favorite");
            ArrayList<Radar> arrayFavNameList = new ArrayList<Radar>();
            for (int i = 0 ; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.getJSONObject(i);
                Radar favName = new Radar();
                favName.setName(jObject.getString("name"));
                favName.setServicename(jObject.getString("name"));
                JSONArray childJArray =  jObject.getJSONArray("data");
                ArrayList<String> arrayFavChildNameList = new ArrayList<String>();
                for (int j = 0; j < childJArray.length(); j++) {

                    // getString on a nested object returns its JSON text, so parsing that text
                    // again accepts entries sent either as objects or as encoded strings. For
                    // example, the string form {"N_symbol":"ABC"} and the object form both yield
                    // ABC.
                    JSONObject childNameJObj = new JSONObject(childJArray.getString(j));
                    arrayFavChildNameList.add(childNameJObj.getString("N_symbol"));
                    ITStockDetail item = StockRadarsAPI.INSTANCE.getStockBySymbol(childNameJObj.getString("N_symbol"));

                    // Each price is read on its own. getDouble throws JSONException when the key
                    // is missing or not numeric, and the catch stores null instead. So one missing
                    // timeframe does not abort the group, and it replaces any earlier price for
                    // that timeframe with null.
                    try{
                        item.setTimeframePrice1M(childNameJObj.getDouble("R_price_1m"));

                    }catch(JSONException e){
                        item.setTimeframePrice1M(null);
                    }
                    try{
                        item.setTimeframePrice3M(childNameJObj.getDouble("R_price_3m"));

                    }catch(JSONException e){
                        item.setTimeframePrice3M(null);
                    }
                    try{
                        item.setTimeframePrice6M(childNameJObj.getDouble("R_price_6m"));

                    }catch(JSONException e){
                        item.setTimeframePrice6M(null);
                    }
                    try{
                        item.setTimeframePrice1Y(childNameJObj.getDouble("R_price_1y"));

                    }catch(JSONException e){
                        item.setTimeframePrice1Y(null);
                    }
                    try{
                        item.setTimeframePrice3Y(childNameJObj.getDouble("R_price_3y"));

                    }catch(JSONException e){
                        item.setTimeframePrice3Y(null);
                    }
                    try{
                        item.setTimeframePrice5Y(childNameJObj.getDouble("R_price_5y"));

                    }catch(JSONException e){
                        item.setTimeframePrice5Y(null);
                    }
                    try{
                        item.setTimeframePriceYTD(childNameJObj.getDouble("R_price_ytd"));

                    }catch(JSONException e){
                        item.setTimeframePriceYTD(null);
                    }
                    try{
                        item.setTimeframePriceIPO(childNameJObj.getDouble("R_price_ipo"));

                    }catch(JSONException e){
                        item.setTimeframePriceIPO(null);
                    }
                }
                // added stock name into each radar
                favName.setStockSymbolList(arrayFavChildNameList);
                // added radar into list
                arrayFavNameList.add(favName);
            }
            // The root is only assembled after every group has parsed. A JSONException anywhere
            // jumps to the outer catch before setFav runs, so the stored favorites change only
            // when the whole reply parses.
            fav.setSubRadars(arrayFavNameList);
            // store the favorite list
            StockRadarsAPI.INSTANCE.setFav(fav);
            success = true;

            // The bus message is posted only on this success path. A failure posts nothing and
            // never calls mRequestCallBack.
            MessageFavoriteUpdate msg = new MessageFavoriteUpdate();
            msg.setStatus(true);
            msg.setReason("Success");
            mBus.post(msg);

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException hands the raw reply to isNotMatchToken with the FavoriteList tag. In
            // that case success and reason keep the values they had before.
            isNotMatchToken(response, "FavoriteList");

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
    }

    /**
     * Returns the number stored under key, or 0.0 when getDouble throws because the key is
     * missing, null or not numeric. For example, {"a":"x"} with key a gives 0.0.
     */
    private double checkJsonMustNotNull(JSONObject jsonObject , String key){

        try {
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
            return 0.0;
        }

    }

    /**
     * Wraps pid in a KSS2FARequest body and posts it to kss_base_url. The converted KSS2FAResponse
     * goes to the callback unchanged, with success true and an empty reason. Any transport or
     * conversion error goes to connectionError instead of the callback.
     */
    public void requestKSS2FaGetToken(String kss_base_url, String pid) {
        KSS2FARequest request = new KSS2FARequest();
        request.setParam(pid);
        // The work runs on a new thread for each call, and every observer method runs on the main
        // thread, so the callback can touch views directly.
        HttpManager.getInstance().getServices().requestKss2FaGetToken(kss_base_url, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<KSS2FAResponse>() {
                    // The Disposable is not kept, so once started, a request cannot be cancelled
                    // from this class.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(KSS2FAResponse response) {
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestKss2FaGetToken", true, "", response);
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
     * The service call receives deviceid before Appstring_id, the reverse of this method's
     * parameter order. The reply is handled like requestKSS2FaGetToken and tagged
     * requestKss2FaCheckDevice.
     */
    public void requestKSS2FaCheckDevice(String kss_base_url, String Appstring_id, String deviceid) {
        HttpManager.getInstance().getServices().requestKss2FaCheckDevice(kss_base_url, deviceid, Appstring_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<KSS2FAResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(KSS2FAResponse response) {
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestKss2FaCheckDevice", true, "", response);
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
     * Works like requestKSS2FaGetToken, except that deviceid travels as a separate argument next
     * to the pid body, and replies are tagged requestKss2FaRegisterDevice.
     */
    public void requestKSS2FaRegisterDevice(String kss_base_url, String pid, String deviceid) {
        KSS2FARequest request = new KSS2FARequest();
        request.setParam(pid);
        HttpManager.getInstance().getServices().requestKss2FaRegisterDevice(kss_base_url, request, deviceid)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<KSS2FAResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(KSS2FAResponse response) {
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestKss2FaRegisterDevice", true, "", response);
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
     * Registers deviceId and deviceToken with the user service under the fixed action
     * user_set_device_id. The user id is sent twice, once as a field and again next to the token.
     * On success no callback fires and nothing is stored.
     */
    public void requestSetDeviceId(String deviceId, String deviceToken, Context context) {
        HttpManager.getInstance().getServices().requestSetDeviceId(
                StockRadarsAPI.INSTANCE.urlUserService(),
                "user_set_device_id",
                getUserModel().getUser_id(),
                deviceId,
                deviceToken,
                "1",
                "android", //OS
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
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body and closes it. The text itself is
                            // dropped, so this only drains the response.
                            responseBody.string();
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
     * Sends the FCM token to the radar service's update_device path, along with a fixed identifier
     * string, an empty field and the OS name. As in requestSetDeviceId, the reply text is read and
     * ignored.
     */
    public void requestUpdateDeviceId(String fcmToken) {
        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/alert/update_device/";
        HttpManager.getInstance().getServices().requestUpdateDeviceId(
                url,
                fcmToken,
                "com.ai.market_anyware.scbs",
                "",
                "android", //OS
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
                    public void onNext(ResponseBody responseBody) {
                        try {
                            responseBody.string();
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
     * Sends the user id, the stored DEVICE_ID and ANDROID_ID, and auth headers.
     * parseJsonForUserType then handles the reply and always reports under the requestUserType
     * tag.
     */
    public void requestUserType() {

        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/store/user_type/";

        HttpManager.getInstance().getServices()
                .requestUserType(url,
                        getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.DEVICE_ID,
                        StockRadarsAPI.INSTANCE.ANDROID_ID,
                        "com.ai.market_anyware.scbs",
                        "1",
                        "android", //OS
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
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String str = responseBody.string();
                            // Drops any text before the first brace so that a prefix ahead of the
                            // JSON does not break parsing. For example, xx{"type":"eod"} becomes
                            // {"type":"eod"}. If there is no brace, the text passes through whole
                            // and the parser's JSONException path handles it.
                            int firstIndex = str.indexOf("{");
                            if (firstIndex != -1) {
                                str = str.substring(firstIndex, str.length());
                            }
                            parseJsonForUserType(str);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // broker logins fall back to realtime
                        if(StockRadarsAPI.INSTANCE.getUserModel().loginType != null && StockRadarsAPI.INSTANCE.getUserModel().loginType.equals("broker")){
                            StockRadarsAPI.INSTANCE.setUserRealTime("realtime");
                            success = true;
                            ArrayList<String> userList = new ArrayList<String>();
                            if (mRequestCallBack != null) {
                                mRequestCallBack.onRequestCallBack("requestUserType", success, reason, userList);
                            }
                        } else {
                            success = false;
                            connectionError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Subscribes to the Android topic and to a topic named after the type before reading items. So
     * topic subscription and the stored type take effect even if the items array later fails to
     * parse.
     */
    public void parseJsonForUserType(String response) {
        ArrayList<Integer> arrayServicename = new ArrayList<Integer>();
        try {
            JSONObject obj = new JSONObject(response);
            String user_type = obj.getString("type");
            FirebaseMessaging.getInstance().subscribeToTopic("Android");
            FirebaseMessaging.getInstance().subscribeToTopic(user_type);
            StockRadarsAPI.INSTANCE.setSRUserType(user_type);
            //realtime or delay
            if(user_type.equalsIgnoreCase("eod") || user_type.equalsIgnoreCase("delay")) {
                StockRadarsAPI.INSTANCE.setUserRealTime(user_type);
            } else if(user_type.equalsIgnoreCase("ais")){
                StockRadarsAPI.INSTANCE.setUserRealTime(user_type);
            } else {
                StockRadarsAPI.INSTANCE.setUserRealTime("realtime");
            }
            JSONArray jsonArray = obj.getJSONArray("items");
            for (int i = 0 ; i < jsonArray.length(); i++) {
                arrayServicename.add(jsonArray.getInt(i));
            }
            // 999 is always appended after the server's items, so the list is never empty on
            // success. For example, items [3,7] becomes [3,7,999].
            arrayServicename.add(999);
            success = true;
        } catch (JSONException e) {
            // The list may already hold some items when the error hits, for example if a later
            // element is not an int. It is still passed to the callback along with success false
            // and the not match token reason.
            e.printStackTrace();
            isNotMatchToken(response, "UserType");
            success = false;
            reason = "not match token";
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // This runs on every path, success or failure, and always passes the same list built
        // above.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestUserType", success, reason, arrayServicename);
        }
    }

    /**
     * Asks for the radar list for the current app id. parseJsonForRadarsV3a builds the tree and
     * reports it as requestAllRadarsV3a.
     */
    public void requestAllRadarsV3a() {

        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/list_by_app/" + StockRadarsAPI.INSTANCE.getAppID();

        HttpManager.getInstance().getServices()
                .requestAllRadarsV3a(
                        url,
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
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String str = responseBody.string();
                            int firstIndex = str.indexOf("{");
                            if (firstIndex != -1) {
                                str = str.substring(firstIndex, str.length());
                            }
                            parseJsonForRadarsV3a(str);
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
     * Builds a three-level tree. Each list entry becomes a group Radar with a name and type. Its
     * radars become sub-radars with id, name and desc, and each of their signal entries becomes a
     * leaf with the same three fields. Numeric ids are stored as strings, so id 12 becomes "12".
     */
    public void parseJsonForRadarsV3a(String response) {
        ArrayList<Radar> newsRadarsList = new ArrayList<Radar>();
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray list = obj.getJSONArray("list");

            for (int i = 0 ; i < list.length(); i++) {
                Radar newsRadar = new Radar();
                JSONObject jObject = list.getJSONObject(i);
                // radars and signal must both be arrays. If either is missing, getJSONArray throws
                // and the rest of the parse stops.
                JSONArray child_jArray = jObject.getJSONArray("radars");
                newsRadar.setName(jObject.getString("name"));
                newsRadar.setType( jObject.getString("type") );
                ArrayList<Radar> subRadars = new ArrayList<Radar>();

                for (int j = 0; j < child_jArray.length(); j++) {
                    Radar sub_radar = new Radar();
                    JSONObject child_jObject = child_jArray.getJSONObject(j);
                    JSONArray deep_child_jArray = child_jObject.getJSONArray("signal");
                    sub_radar.setId( child_jObject.getInt("id") + "" );
                    sub_radar.setName( child_jObject.getString("name") );
                    sub_radar.setDesc( child_jObject.getString("desc") );
                    ArrayList<Radar> deep_subRadars = new ArrayList<Radar>();

                    //for signal
                    for (int k = 0; k < deep_child_jArray.length(); k++) {
                        Radar deep_sub_radar = new Radar();
                        JSONObject deep_child_jObject = deep_child_jArray.getJSONObject(k);
                        deep_sub_radar.setId( deep_child_jObject.getInt("id") + "" );
                        deep_sub_radar.setName( deep_child_jObject.getString("name") );
                        deep_sub_radar.setDesc( deep_child_jObject.getString("desc") );
                        deep_subRadars.add(deep_sub_radar);
                    }

                    sub_radar.setSubRadars( deep_subRadars );
                    subRadars.add(sub_radar);
                }
                newsRadar.setSubRadars(subRadars);
                newsRadarsList.add(newsRadar);
            }
            success = true;

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException hands the reply to isNotMatchToken, and success and reason keep
            // their earlier values. The callback below still fires, carrying only the groups that
            // finished before the error.
            isNotMatchToken(response, "RadarsV3a");

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // The callback fires on every path with the same list object. On failure that list may be
        // partial or empty.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestAllRadarsV3a", success, reason, newsRadarsList);
        }
    }

    /**
     * Uses the same service method as requestAllRadarsV3a but with the list_open_radars path.
     * Results are reported as requestOpenRadarsV3a.
     */
    public void requestOpenRadarsV3a() {
        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/list_open_radars/" + StockRadarsAPI.INSTANCE.getAppID();
        HttpManager.getInstance().getServices()
                .requestAllRadarsV3a(
                        url,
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
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String str = responseBody.string();
                            int firstIndex = str.indexOf("{");
                            if (firstIndex != -1) {
                                str = str.substring(firstIndex, str.length());
                            }
                            parseJsonForOpenRadarsV3a(str);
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
     * Builds the same tree as parseJsonForRadarsV3a, except the group type is not read, so groups
     * may leave that field out. JSON errors are still passed to isNotMatchToken under the
     * RadarsV3a tag.
     */
    public void parseJsonForOpenRadarsV3a(String response) {
        ArrayList<Radar> newsRadarsList = new ArrayList<Radar>();
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray list = obj.getJSONArray("list");

            for (int i = 0 ; i < list.length(); i++) {
                Radar newsRadar = new Radar();
                JSONObject jObject = list.getJSONObject(i);
                JSONArray child_jArray = jObject.getJSONArray("radars");
                newsRadar.setName(jObject.getString("name"));
                ArrayList<Radar> subRadars = new ArrayList<Radar>();

                for (int j = 0; j < child_jArray.length(); j++) {
                    Radar sub_radar = new Radar();
                    JSONObject child_jObject = child_jArray.getJSONObject(j);
                    JSONArray deep_child_jArray = child_jObject.getJSONArray("signal");
                    sub_radar.setId( child_jObject.getInt("id") + "" );
                    sub_radar.setName( child_jObject.getString("name") );
                    sub_radar.setDesc( child_jObject.getString("desc") );
                    ArrayList<Radar> deep_subRadars = new ArrayList<Radar>();

                    //for signal
                    for (int k = 0; k < deep_child_jArray.length(); k++) {
                        Radar deep_sub_radar = new Radar();
                        JSONObject deep_child_jObject = deep_child_jArray.getJSONObject(k);
                        deep_sub_radar.setId( deep_child_jObject.getInt("id") + "" );
                        deep_sub_radar.setName( deep_child_jObject.getString("name") );
                        deep_sub_radar.setDesc( deep_child_jObject.getString("desc") );
                        deep_subRadars.add(deep_sub_radar);
                    }

                    sub_radar.setSubRadars( deep_subRadars );
                    subRadars.add(sub_radar);
                }
                newsRadar.setSubRadars(subRadars);
                newsRadarsList.add(newsRadar);
            }
            success = true;

        } catch (JSONException e) {
            e.printStackTrace();
            isNotMatchToken(response, "RadarsV3a");

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // Fires on success and on failure alike, carrying whatever groups were completed.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestOpenRadarsV3a", success, reason, newsRadarsList);
        }
    }

    /**
     * Sends the user id and token to list_category. The converted CategoryModel goes to the
     * callback unchanged, with success true. reason still holds whatever the last parse left in
     * it.
     */
    public void requestCategoryList() {

        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/list_category/";

        HttpManager.getInstance().getServices()
                .requestCategoryRadars(url,
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CategoryModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CategoryModel responseBody) {
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestCategoryList", true, reason, responseBody);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Transport or conversion errors go here, and for this request the
                        // callback never fires.
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
