package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.entity.StickEntity;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.AlertCriteria;
import com.meltatra.stockradars.data.network.StockRadarsFileService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockRadarsRequestModel {

    // region Field
    public OnRequestCallBack mRequestCallBack;
    protected String reason;
    protected boolean success;
    protected final String ERROR_CONNECTION;
    // endregion

    // region GetBigGraph
    public void requestBiggraph(String symbol) {
        String fileName = null;
        try {
            fileName = URLEncoder.encode( symbol + ".txt", "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlgetBigGraph = StockRadarsAPI.INSTANCE.getStorageURL() + "/stocksymbol/biggraph/" + fileName;
        try {
            OkHttpClient client =
                    new OkHttpClient();
            Request request = new Request.Builder()

                    .addHeader("User-id", "" + StockRadarsAPI.INSTANCE.getUserModel().getUser_id())
                    .addHeader("Token", "" + StockRadarsAPI.INSTANCE.getUserModel().getToken())
                    .addHeader("Cache-Control", "no-cache")
                    .url(urlgetBigGraph)



                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    success = false;
                    reason = ERROR_CONNECTION;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    readDataFromTextFileV3(body);

                }
            });
        } catch (Exception ex) {

            success = false;
            reason = ERROR_CONNECTION;
        }


    }
    public void readDataFromTextFileV3(String s) {
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            ArrayList<OHLCEntity> oHLCEntities = new ArrayList<OHLCEntity>();
            ArrayList<StickEntity> stickEntities = new ArrayList<StickEntity>();
            String lines[] = s.split(System.getProperty("line.separator"));
            for (int i = 0; i < lines.length; i++) {
                String subLines[] = lines[i].split(",");
                oHLCEntities.add(new OHLCEntity(Double.parseDouble(subLines[1]),
                        Double.parseDouble(subLines[2]),
                        Double.parseDouble(subLines[3]),
                        Double.parseDouble(subLines[4]),
                        Integer.parseInt(subLines[0].replace("-", "")  )
                        ));
                stickEntities.add(new StickEntity(Double.parseDouble(subLines[5]),
                        0.0,
                        Integer.parseInt(subLines[0].replace("-", "") )
                        ));
            }
            list.add(oHLCEntities);
            list.add(stickEntities);

            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestBiggraph",success, reason, list);
        }
    }
    // endregion

    // region Request and Parse OnRadars
    public void requestOnradars(String user_id) {
        String url = StockRadarsAPI.INSTANCE.urlRadarService()+""+"/radars/list_onradars/";
        HttpManager.getInstance().getServices()
                .requestOnradars(
                        url,
                        user_id,
                        "com.ai.market_anyware.scbs",
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override public void onComplete() {
                    }

                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            parseJsonForOnRadars(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void parseJsonForOnRadars(String response) {

        success = false;
        ArrayList<Object> OnRadarList = new ArrayList<Object>();

        try {
            JSONObject jsOnRadars = new JSONObject(response);
            JSONArray jaOnRadrs = jsOnRadars.getJSONArray("data");
            for (int i = 0; i < jaOnRadrs.length(); i++) {
                JSONObject joOnRadar;
                joOnRadar = jaOnRadrs.getJSONObject(i);
                Radar radar = new Radar();
                radar.setPurchased(joOnRadar.getString("purchased"));
                radar.setServicename(joOnRadar.getString("service"));
                radar.setCount(joOnRadar.getInt("count"));
                radar.setPurchased(joOnRadar.getString("purchased"));
                radar.setId(joOnRadar.getString("id"));
                radar.setIden(joOnRadar.getString("iden"));
                if ( radar.getPurchased().equals("0") || radar.getPurchased().equals("1") ) {
                    JSONArray subAlerts = joOnRadar.getJSONArray("data");
                    ArrayList<Radar> subRadarList = new ArrayList<Radar>();
                    for (int x = 0; x < subAlerts.length(); x++) {
                        JSONObject joSubRadar;
                        joSubRadar = subAlerts.getJSONObject(x);
                        Radar subRadar = new Radar();
                        subRadar.setServicename(joSubRadar.getString("service"));
                        subRadar.setDesc(joSubRadar.getString("desc"));
                        subRadar.setId(joSubRadar.getString("id"));
                        subRadarList.add(subRadar);
                    }
                    radar.setSubRadars(subRadarList);
                }
                if ( radar.getCount() != 0)
                    OnRadarList.add(radar);
                success = true;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestOnradars", success, reason, OnRadarList);
        }
    }
    // endregion

    // region Request and Parse CompanyDocument
    public void requestCompanyDocument(String companySymbol) {
        StockRadarsFileService stockRadarsFileService = StockRadarsFileService.Companion_2.create();
        stockRadarsFileService.loadDocumentList(companySymbol,companySymbol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< String >() {
                    @Override public void onNext(String s) {
                        parseJsonForCompanyDocument(s);
                    }
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }
                    @Override public void onComplete() {

                    }
                    @Override public void onSubscribe(Disposable d) {

                    }
                });
    }
    public void parseJsonForCompanyDocument(String response) {
        success = false;
        ArrayList<Object> template = new ArrayList<Object>();
        ArrayList<Object> document = new ArrayList<Object>();


        try {
            JSONArray index = new JSONArray(response);
            for (int no = 0; no < index.length(); no++) {
                JSONArray answerList;
                answerList = index.getJSONArray(no);
                JSONArray list = new JSONArray(answerList.toString());
                for (int y = 0; y < list.length(); y++) {
                    if (y == 0){
                        String question = list.getString(y);
                        document.add(question);
                    } else if(y == 1){
                        String object = list.getJSONArray(y).toString();
                        JSONArray fileName = new JSONArray(object);
                        for (int z = 0; z < fileName.length(); z++) {
                            String answer = fileName.getString(z);
                            document.add(answer);
                        }
                    }
                }

                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("companyDocumentPDF", success, reason, document);
        }
    }
    // endregion

    // region Alert Criteria and User Profile
    public void RequestAlertCriteriaItem(){
        HttpManager.getInstance().getServices()
                .requestAlertCriteriaItem("https://storage.app.example/config/alert/criteria.json")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override public void onComplete() {
                    }

                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            parseJsonForAlertCriteriaItem(responseBody.string());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void parseJsonForAlertCriteriaItem(String response) {
        ArrayList<Object> dataAlertItem = new ArrayList<Object>();
        try {
            JSONArray dataArray = new JSONArray(response);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                AlertCriteria alertCriteria = new AlertCriteria();
                alertCriteria.setName(dataObject.getString("name"));
                alertCriteria.setUnit(dataObject.getString("unit"));
                alertCriteria.setCriteria_status(dataObject.getString("criteria_status"));

                dataAlertItem.add(alertCriteria);
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isNotMatchToken(response, "AlertCriteriaItem");
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestAllAlertCriteriaItem", success, reason, dataAlertItem);
        }
    }

    public void requestUpdateUserProfileCompleted(String firstname, String lastname, String password, int sex, String mobile) {
        String temp = "";
        if (!password.equals("")) {temp = Util.md5String(password);}
        HttpManager.getInstance().getServices()
                .requestUpdateUserProfileCompleted(StockRadarsAPI.INSTANCE.urlUserService(),
                        "updateuser",
                        getUserModel().getUser_id(),
                        getUserModel().getToken(),
                        firstname,
                        lastname,
                        temp,
                        sex,
                        mobile,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            paresJsonForUpdateProfile(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }
                    @Override public void onComplete() {

                    }
                    @Override public void onSubscribe(Disposable d) {

                    }
                });
    }
    public void paresJsonForUpdateProfile(String response) {
        try {
            JSONObject jsObject = new JSONObject(response);
            success = (jsObject.getString("status").equals("yes"));
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestUpdateUserProfile",success, reason, null);
        }
    }

    public void requestUserProfile() {
        HttpManager.getInstance().getServices()
                .requestUserProfile(StockRadarsAPI.INSTANCE.urlUserService(),
                        "user_profile",
                        getUserModel().getUser_id(),
                        getUserModel().getToken(),
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override public void onComplete() {

                    }

                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            paresJsonForUserProfile(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void paresJsonForUserProfile(String response) {
        try {
            JSONObject jsObject = new JSONObject(response);
            String status = jsObject.getString("status");
            String data = jsObject.getString("data");
            success = false;
            if (status.equals("yes")) {
                success = true;
                JSONObject object = new JSONObject(data);
                ((StockUserModel) getUserModel()).firstName = object.getString("firstname");
                ((StockUserModel) getUserModel()).lastName = object.getString("lastname");
                ((StockUserModel) getUserModel()).email = object.getString("email");
                ((StockUserModel) getUserModel()).tel = object.getString("tel");
                String sex = object.getString("sex");
                if (sex.equals("0")) {
                    sex = "Male";
                } else if (sex.equals("1")) {
                    sex = "Female";
                } else if (sex.equals("2")) {
                    sex = "Not Specified";
                }
                ((StockUserModel) getUserModel()).sex = sex;
                ((StockUserModel) getUserModel()).ssid = object.getString("ssid");
            }
        } catch(JSONException e) {
            e.printStackTrace();
            if (response.contains("not match token")) {
                isNotMatchToken(response, "UserProfile");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestUserProfile",success, reason, null);
        }
    }
    // endregion

    // region Result of Forgot Password
    public void requestResetPasswordWithEmail(String email) {
        HttpManager.getInstance().getServices()
                .requestResetPasswordWithEmail(
                        StockRadarsAPI.INSTANCE.urlUserService(),
                        "user_reset_password",
                        email,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override public void onComplete() {
                    }

                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            paresJsonForResetPass(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void paresJsonForResetPass(String response) {
        try {
            if (response.contains(("yes"))) {
                success = true;
            } else {
                success = false;
                JSONObject jsObject = new JSONObject(response);
                reason = jsObject.getString("reason");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestFotgotPassword", success, reason, null);
        }
    }
    // endregion

    // region Add or Remove Symbol on FavoriteList
    public void saveFavToServer(String symbolList) {
        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/favorite/save_list/";
        HttpManager.getInstance().getServices()
                .saveFavListToServer(
                        url,
                        symbolList,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override public void onComplete() {
                    }

                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            paresJsonForRemainingDay(responseBody.string());
                            StockRadarsAPI.INSTANCE.requestFavoriteList();

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    public void saveFavToServer(String nameAlert,String symbol) {
        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "favorite/save_name";
        HttpManager.getInstance().getServices()
                .saveFavToServer(
                        url,
                        nameAlert,
                        symbol,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override public void onComplete() {
                    }

                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                    }
                });
    }
    // endregion

    // region Use Redeem
    public void requestUseRedeem(String redeemCode) {
        String url = StockRadarsAPI.INSTANCE.urlRadarSocial()+ "/referral/";
        HttpManager.getInstance().getServices()
                .requestUseRedeem(
                        url,
                        "redeem_code",
                        getUserModel().getUser_id(),
                        getUserModel().getToken(),
                        redeemCode,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        success = false;
                        reason = ERROR_CONNECTION;
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestRedeem",success, reason, null);
                        }
                    }

                    @Override public void onComplete() {

                    }

                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            paresJsonForRedeem(responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    public void paresJsonForRedeem(String response) {
        try {
            JSONObject jsObject = new JSONObject(response);
            String status = jsObject.getString("status");
            reason = jsObject.getString("reason");
            success = status.equals("yes");
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestRedeem",success, reason, null);
        }
    }
    // endregion

    // region Get Remaining Days
    public void requestRemainingDay() {
        String urlRemaining = StockRadarsAPI.INSTANCE.urlRadarService() + "/store/premium_left/?=" + String.valueOf(100 + new Random().nextInt(900));
        HttpManager.getInstance().getServices()
                .requestRemainingDay(
                        urlRemaining,
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }

                    @Override public void onComplete() {
                    }

                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        try {
                            paresJsonForRemainingDay(responseBody.string());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    public void paresJsonForRemainingDay(String response) {
        try {
            JSONObject jsObject = new JSONObject(response);
            reason = jsObject.getString("days");
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestRemainingDay",success, reason, null);
        }
    }
    // endregion


    // region Alert
    public void requestSaveAlert(AlertSetting alertSetting) {
        String url = StockRadarsAPI.INSTANCE.urlRadarService()+"/alert/save/";
        HttpManager.getInstance().getServices()
                .requestSaveAlert(
                        url,
                        alertSetting.getSymbol(),
                        alertSetting.getStringPriceAlert(),
                        alertSetting.getStringCriteria(),
                        alertSetting.getStringOnRadars(),
                        alertConvert(alertSetting.getFlagAlert()),
                        alertSetting.getAlertName(),
                        alertConvert(alertSetting.getEnable()),
                        "android",
                        "com.ai.market_anyware.scbs",
                        "",
                        getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ResponseBody >() {
                    @Override public void onError(Throwable e) {
                        connectionError();
                    }



                    @Override public void onComplete() {
                    }

                    @Override public void onSubscribe(Disposable d) {
                    }

                    @Override public void onNext(ResponseBody responseBody) {
                        // Reload the alert list once the server confirms the save
                        try {
                            String rs = responseBody.string();
                            if (rs.contains("yes")) {
                                requestListAlert();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    // endregion
}
