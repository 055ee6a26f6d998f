/*
 * Fetches stock lists, special-trade feeds, revenue-sharing data, PDF documents and
 * technical-chart data from the StockRadars servers, parses the replies and reports each outcome
 * through mRequestCallBack as a tag, a success flag, a reason and a payload. Most request methods
 * build a URL from a StockRadarsAPI base address, attach the user agent plus the user id and token
 * from getUserModel, run the call off the main thread and hand the body to a matching parse
 * method. Parse methods write the shared success and reason fields just before invoking the
 * callback. Raw stock-list JSON goes to a separate listener, mReadStockFileCallBack.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;
import android.content.Intent;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.entity.StickEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.EventModel;
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharingModel;
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade;
import com.meltatra.stockradars.StockRadarsApi.model.TechnicalChart;
import com.meltatra.stockradars.data.network.StockRadarsFileService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class StockRadarsRequestModel {
    /**
     * Reason text sent by connectionError. It is also stored in reason when a token reply or a
     * chart URL cannot be handled.
     */
    protected final String ERROR_CONNECTION;
    /**
     * Shared result flag written by the parse and download paths right before their callbacks.
     * connectionError passes whatever value it last held.
     */
    protected boolean success;
    /**
     * Set from the server's "reason" field by isNotMatchToken, to the document name by
     * requestPDFStockV2 and to ERROR_CONNECTION on some failures. Every other path passes it on
     * unchanged.
     */
    protected String reason;
    /**
     * Single listener for all request results. Every notification is guarded by a null check, so
     * results are dropped silently when no listener is set.
     */
    public OnRequestCallBack mRequestCallBack;
    /**
     * Builds the URL as the fundamental base plus "/Stock_data/symbol_in_sector/" plus sector,
     * with sector appended without encoding. The call runs on a new thread and results arrive on
     * the main thread.
     */
    public void requestStockListBySector(String sector){
        String url = StockRadarsAPI.INSTANCE.urlFundamental()+"/Stock_data/symbol_in_sector/"+sector;
        // getUserModel is read at call time, so the user id and token are whatever StockRadarsAPI
        // holds at that moment.
        HttpManager.getInstance().getServices().requestStockListBySector(url, getUserAgent(),getUserModel().getUser_id(),getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBodies) {
                        try {
                            // string() reads the whole body into memory; an OkHttp body can be
                            // read only once.
                            String jsonStockListTmp = responseBodies.string();
                            paresJsonStockListByIndustry(jsonStockListTmp);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }catch (IOException e){
                            e.printStackTrace();
                        }
                    }

                    // Any network or HTTP error goes to connectionError and never reaches the
                    // parse method.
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
     * Same flow as the sector request but on the "symbol_in_index" path. Its body goes to the same
     * parse method, so both lists are reported the same way.
     */
    public void requestStockListByMarket(String market){
        String url = StockRadarsAPI.INSTANCE.urlFundamental()+"/Stock_data/symbol_in_index/"+market;
        HttpManager.getInstance().getServices().requestStockListByMarket(url, getUserAgent(),getUserModel().getUser_id(),getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBodies) {
                        try {
                            String jsonStockListTmp = responseBodies.string();
                            paresJsonStockListByIndustry(jsonStockListTmp);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }catch (IOException e){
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

    public void requestFundamentalNVDRFeed(String symbol){
        // The trailing "/90" is a fixed last path segment; for symbol "ABC" the path ends
        // "/Special_trade/nvdr/ABC/90".
        String url = StockRadarsAPI.INSTANCE.urlFundamental()+"/Special_trade/nvdr/"+symbol+"/90";
        HttpManager.getInstance().getServices().requestFundamentalNVDRFeed(url, getUserAgent(),getUserModel().getUser_id(),getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBodies) {
                        try {
                            String jsonStockListTmp = responseBodies.string();
                            paresJsonForNVDR(jsonStockListTmp);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }catch (IOException e){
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
     * Expects a JSON object holding an "nvdr" array, re-serializes that array and lets Gson map it
     * to SpecialTrade items. The tag reported is "requestNVDRFeed", not the method name.
     */
    private void paresJsonForNVDR(String json){
        List<SpecialTrade> jsonArray = new ArrayList<>();
        try {
            JSONObject jsonRespond = new JSONObject(json);
            JSONArray jsonArrayResultNVDR = jsonRespond.getJSONArray("nvdr");
            // The anonymous TypeToken subclass keeps the generic type List<SpecialTrade> at
            // runtime; with a raw List, Gson would produce maps instead of SpecialTrade objects.
            Type listType = new TypeToken<List<SpecialTrade>>() {}.getType();
            jsonArray = new Gson().fromJson(jsonArrayResultNVDR.toString(), listType);
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            success = false;
        }
        // The callback fires on success and failure alike, always with a list and never null.
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestNVDRFeed", success, reason, jsonArray);
    }

    /**
     * The URL is the fundamental base plus "/Revenue/revenue_sharing/" plus the symbol; results go
     * to paresJsonForRevenueSharing on the main thread.
     */
    public void requestFundamentalRevenueSharingFeed(String symbol){
        String url = StockRadarsAPI.INSTANCE.urlFundamental()+"/Revenue/revenue_sharing/"+symbol;
        HttpManager.getInstance().getServices().requestFundamentalRevenueSharingFeed(url, getUserAgent(),getUserModel().getUser_id(),getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBodies) {
                        try {
                            String jsonStockListTmp = responseBodies.string();
                            paresJsonForRevenueSharing(jsonStockListTmp);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }catch (IOException e){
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
     * Maps the whole body onto RevenueSharingModel. On any exception, success becomes false and
     * the callback receives the default-constructed model rather than null.
     */
    public void paresJsonForRevenueSharing(String json){
        RevenueSharingModel revenueSharingModel = new RevenueSharingModel();
        try {
            Gson gson = new Gson();
            revenueSharingModel = gson.fromJson(json, RevenueSharingModel.class);
            success = true;

        } catch (Exception e) {
            success = false;
        }
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestFundamentalRevenueSharingFeed", success, reason, revenueSharingModel);
    }

    public void requestFundamentalBigLotFeed(String symbol){
        // The trailing "/50" is a fixed last path segment, appended like the one in the NVDR
        // request.
        String url = StockRadarsAPI.INSTANCE.urlFundamental()+"/Special_trade/biglot/"+symbol+"/50";
        HttpManager.getInstance().getServices().requestFundamentalBigLotFeed(url, getUserAgent(),getUserModel().getUser_id(),getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBodies) {
                        try {
                            String jsonStockListTmp = responseBodies.string();
                            paresJsonForBigLot(jsonStockListTmp);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }catch (IOException e){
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
     * Mirrors paresJsonForNVDR but reads the "biglot" array and reports under the tag
     * "requestBigLot".
     */
    private void paresJsonForBigLot(String json){
        List<SpecialTrade> jsonArray = new ArrayList<>();
        try {
            JSONObject jsonRespond = new JSONObject(json);
            JSONArray jsonArrayResultNVDR = jsonRespond.getJSONArray("biglot");
            Type listType = new TypeToken<List<SpecialTrade>>() {}.getType();
            jsonArray = new Gson().fromJson(jsonArrayResultNVDR.toString(), listType);
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            success = false;
        }
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestBigLot", success, reason, jsonArray);
    }

    /**
     * Receives raw stock-list JSON, either from the cache or from the file service.
     */
    public ReadStockFileCallBack mReadStockFileCallBack;
    /**
     * Runs synchronously on the caller's thread. A null or empty string produces no callback at
     * all, so the caller must handle that case itself.
     */
    public void requestDataStockFromCache(String strJsonListStock){
        if(mReadStockFileCallBack != null && strJsonListStock != null && !strJsonListStock.equals("")) {
            mReadStockFileCallBack.onReadStockFileFinish(strJsonListStock);
        }
    }

    /**
     * Loads the stock file through StockRadarsFileService on the io scheduler and delivers it on
     * the main thread.
     */
    public void requestAllStockSymbol(){
        StockRadarsFileService.Companion.create().loadDataStockFile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // The response is saved to shared preferences only when a listener is set;
                        // with no listener it is discarded and not cached.
                        if(mReadStockFileCallBack != null) {
                            mReadStockFileCallBack.onReadStockFileFinish(response);
                            StockRadarsAPI.INSTANCE.saveDataStockToSharedPerferences(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Load failures are reported through mRequestCallBack, not
                        // mReadStockFileCallBack.
                        connectionError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Refreshed from StockRadarsAPI on every getUserModel call.
     */
    protected StockUserModel userModel;
    /**
     * Downloads url with a plain OkHttp client that sends no user id or token, then saves it to
     * Downloads as typeOfDocument+symbol+".pdf"; for example "AR" and "ABC" give "ARABC.pdf". The
     * callbacks run on an OkHttp worker thread, not the main thread.
     */
    public void requestPDFStockV2(String url, String typeOfDocument, String symbol){

        String pdfName = typeOfDocument+symbol+".pdf";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request requestZipFile = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(requestZipFile).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.e("StockRadarsRequestModel", e.getMessage());
                if (mRequestCallBack != null) {
                    // Failure is reported under the tag "Fail" with payload true, together with
                    // whatever success and reason were last stored.
                    mRequestCallBack.onRequestCallBack("Fail", success, reason, true);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Throwing here leaves onResponse before saveToDisk and the callback, so an
                // unsuccessful status reports nothing through mRequestCallBack.
                if (!response.isSuccessful()) {
                    throw new IOException("Failed to download file: " + response);
                }
                // saveToDisk reports no error back, so the callback below runs as soon as it
                // returns.
                saveToDisk(response.body(),pdfName);
                success = true;
                Timber.e("StockRadarsRequestModel", response.isSuccessful());
                String status = String.valueOf(response.isSuccessful());
                // reason carries the document name without ".pdf", and status is the string
                // "true".
                reason = typeOfDocument+symbol;
                if (mRequestCallBack != null) {
                    mRequestCallBack.onRequestCallBack(status, success, reason, true);
                }
            }
        });

    }

    /**
     * Streams the body into a file in the public Downloads directory in 4096-byte chunks. A file
     * of the same name is replaced, because FileOutputStream truncates it.
     */
    private void saveToDisk(ResponseBody body, String pdfName) {
        try {
            File destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdfName);
            InputStream is = null;
            OutputStream os = null;

            try {
                is = body.byteStream();
                os = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at end of stream; only the bytes actually read are written,
                // since the last chunk may be partial.
                while ((read = is.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                os.flush();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdir creates only the final directory level and its boolean result is ignored.
     */
    protected void createDir(String path){
        File file=new File(path);
        if(!file.exists()) {
            file.mkdir();
        }
    }
    public StockUserModel getUserModel(){
        userModel = StockRadarsAPI.INSTANCE.getUserModel();
        return userModel;
    }

    /**
     * Reports a fixed tag, the current success value, ERROR_CONNECTION and a null payload, so
     * listeners must accept a null payload.
     */
    public void connectionError() {
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("com.ai.market_anyware.scbs", success, ERROR_CONNECTION, null);
    }


    /**
     * Joins entries with commas and adds no brackets or quotes, so ["A","B"] gives "A,B". The
     * trailing comma is removed, and an empty list gives "".
     */
    public String jsonStringOfArray(ArrayList<String> list){
        StringBuilder resultString = new StringBuilder();
        for (String text : list){
            resultString.append(text).append(",");
        }
        if (resultString.length() > 0) {
            resultString.deleteCharAt(resultString.length()-1);
        }
        return resultString.toString();
    }

    /**
     * Always sets success to false, then reads "status" and "reason" from str. If reason equals
     * "not match token", it sends a local "LOGOUT" broadcast with the extra REASON set to "Account
     * Info". Bad JSON or a missing key sets reason to ERROR_CONNECTION.
     */
    public void isNotMatchToken(String str, String api){
        try {
            Timber.d("Not Match Token","Service "+api);
            success = false;
            JSONObject jsonResult = new JSONObject(str);
            // The value is discarded; this call only sends a reply without "status" into the catch
            // block.
            jsonResult.getString("status");
            reason = jsonResult.getString("reason");
            if(reason.equals("not match token")){
                Timber.e("[NOTMATCH TOKEN]","MUST LOG OUT");
                Intent intent = new Intent("LOGOUT");
                intent.putExtra("REASON","Account Info");
                LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }
    }
    /**
     * Holds the most recent chart URL and is overwritten on every requestTechnicalChart call.
     */
    private String zip_url;
    /**
     * Maps type_of_data to a server folder. "5ydata" gives graph_day_event when the country code
     * is "th" and graph_day otherwise; "wdata" gives graph_week and "mdata" gives graph_month. Any
     * other value leaves fileName empty, producing "/stocksymbol//".
     */
    public void requestTechnicalChart(final String symbol, final String type_of_data) {
        createDir(Environment.getExternalStorageDirectory() + "/StockRadarsTC/");

        String url_zip = "";

        URL url = null;
        String fileName = "";
        if (type_of_data.equals("5ydata") && !StockRadarsAPI.INSTANCE.getCountryCode().equals("th")) {
            fileName = "graph_day";
        } else if (type_of_data.equals("5ydata")) {
            fileName = "graph_day_event";
        } else if (type_of_data.equals("wdata")) {
            fileName = "graph_week";
        } else if (type_of_data.equals("mdata")) {
            fileName = "graph_month";
        }

        try {
            url_zip = "/stocksymbol/" + fileName + "/";
            // URLEncoder applies form encoding, which turns spaces into "+". Replacing "+" with
            // "%20" suits a path segment, so "AB C" becomes "AB%20C.graph".
            String encodeSymbol = URLEncoder.encode((symbol + ".graph"), "UTF-8");
            encodeSymbol = encodeSymbol.replace("+", "%20");
            zip_url = StockRadarsAPI.INSTANCE.urlFileServer() + url_zip + encodeSymbol;
            Timber.e("ZIP FILE",zip_url);
            url = new URL(zip_url);

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
            if (mRequestCallBack != null)
                mRequestCallBack.onRequestCallBack("downloadChartZipFile3A", false, reason, null);
            return;
        }

        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            // "no-cache" makes any cache revalidate with the server, so the latest chart file is
            // returned.
            Request requestZipFile = new Request.Builder().addHeader("Cache-Control", "no-cache")
                    .url(url)
                    .build();
            okHttpClient.newCall(requestZipFile).enqueue(new Callback() {
                // Network failure is only logged; no callback fires on this path.
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.d("onFailure", e.getMessage() + "");

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only the first line of the body is read, so the whole JSON array must arrive
                    // on one line. An unsuccessful status produces no callback.
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                        String line = reader.readLine();
                        readTCFileV3A(line);

                    }
                }
            });


        } catch (Exception e) {
        }
    }
    /**
     * Turns a JSON array of bar records into a TechnicalChart. ohlc, vol and the radar timeline
     * each get exactly one entry per record, while the event timeline gets entries only for
     * records that carry an "event" array. Any error in a required field aborts the whole parse
     * with success false and no callback.
     */
    public void readTCFileV3A(String objectString) {
        try {
            TechnicalChart technicalChart = new TechnicalChart();
            List<IStickEntity> ohlc = new ArrayList<IStickEntity>();
            List<IStickEntity> vol = new ArrayList<IStickEntity>();
            List<EventModel> eventimeLine = new ArrayList<EventModel>();
            List<Radar> radarstimeLine = new ArrayList<Radar>();
            JSONObject obj;
            JSONArray data = new JSONArray(objectString.toString());

            for (int i = 0; i < data.length(); i++) {
                obj = data.getJSONObject(i);
                // Dashes are stripped from the date before it is parsed as an int, so "YYYY-MM-DD"
                // becomes YYYYMMDD. A date that is not numeric aborts the whole parse.
                OHLCEntity ohlcEntity = new OHLCEntity(Double.valueOf(obj.getDouble("open")),
                        Double.valueOf((obj.getDouble("high"))),
                        Double.valueOf((obj.getDouble("low"))),
                        Double.valueOf((obj.getDouble("close"))),
                        Integer.parseInt(obj.getString("date").replace("-", "")));
                // The event block is optional. A missing "event" key is ignored here, leaving the
                // bar without event text and adding nothing to eventimeLine, so that list can be
                // shorter than ohlc.
                try {
                    JSONArray jsonArrayEvent = obj.getJSONArray("event");
                    List<EventModel> eventModels = new ArrayList<EventModel>();
                    String event = "";
                    for (int j = 0; j < jsonArrayEvent.length(); j++) {
                        JSONObject jsonArrayEventItem = jsonArrayEvent.getJSONObject(j);
                        EventModel eventModelItem = new EventModel();
                        eventModelItem.setEventType(jsonArrayEventItem.getString("type"));
                        eventModelItem.seteText(jsonArrayEventItem.getString("e_txt"));
                        eventModelItem.setFullText(jsonArrayEventItem.getString("full_txt"));
                        eventModels.add(eventModelItem);
                        // The first event sets the bar's event type and starts the text. Later
                        // e_txt values are appended with commas unless already contained as a
                        // substring, so "XD","XM","XD" gives "XD,XM".
                        if (j == 0) {
                            ohlcEntity.setEventType(seperateEvent(jsonArrayEventItem.getString("type")));
                            event = jsonArrayEventItem.getString("e_txt");
                        } else if (!event.contains(jsonArrayEventItem.getString("e_txt"))) {
                            event = event + "," + jsonArrayEventItem.getString("e_txt");
                        }
                    }
                    EventModel eventModel = new EventModel();
                    eventModel.setEventModels(eventModels);
                    eventimeLine.add(eventModel);
                    ohlcEntity.setEvent(event);
                } catch (Exception e) {
                }
                ohlc.add(ohlcEntity);
                // A non-numeric "vol" string falls back to zero volume below. A missing "vol" key
                // throws a JSONException instead, which aborts the parse.
                try {
                    IStickEntity stickEntity = new StickEntity(Double.parseDouble(obj.getString("vol")),
                            0,
                            Integer.parseInt(obj.getString("date").replace("-", "")));
                    vol.add(stickEntity);
                } catch (NumberFormatException ee) {
                    // Non-numeric volume is recorded as zero
                    IStickEntity stickEntity = new StickEntity(0,
                            0,
                            Integer.parseInt(obj.getString("date").replace("-", "")));
                    vol.add(stickEntity);
                }

                // "radars" is required; a record without it aborts the parse.
                JSONArray jsonArrayRadars = obj.getJSONArray("radars");
                List<Radar> subRadars = new ArrayList<Radar>();
                for (int j = 0; j < jsonArrayRadars.length(); j++) {
                    JSONObject jsonArrayRadarsItem = jsonArrayRadars.getJSONObject(j);
                    Radar radar = new Radar();
                    radar.setName(jsonArrayRadarsItem.getString("name"));
                    radar.setDesc(jsonArrayRadarsItem.getString("type"));
                    // The numeric id is stored as a string.
                    radar.setId(jsonArrayRadarsItem.getInt("id") + "");
                    subRadars.add(radar);
                }
                // Each record adds exactly one Radar, marked "yes" with its sub-radars or "no"
                // with an empty list, which keeps radarstimeLine index-aligned with ohlc.
                if (subRadars.size() > 0) {
                    Radar radar = new Radar();
                    radar.setDesc("yes");

                    try {
                        radar.setStartDate(obj.getString("date"));
                    } catch (Exception e) {

                    }
                    radar.setSubRadars(subRadars);
                    radarstimeLine.add(radar);

                } else {

                    Radar radarN = new Radar();
                    radarN.setDesc("no");
                    try {
                        radarN.setStartDate(obj.getString("date"));
                    } catch (Exception e) {

                    }
                    radarN.setSubRadars(subRadars);
                    radarstimeLine.add(radarN);

                }

            }
            technicalChart.setOhlc(ohlc);
            technicalChart.setVol(vol);
            technicalChart.setRadarstimeLine3A(radarstimeLine);
            technicalChart.setEventimeLine3A(eventimeLine);
            // reason is not reset here, so the callback carries whatever reason was last stored.
            success = true;
            if (mRequestCallBack != null)
                mRequestCallBack.onRequestCallBack("downloadChartZipFile3A", success, reason, technicalChart);
        } catch (Exception e) {
            // Failures stop here without invoking mRequestCallBack.
            e.printStackTrace();
            success = false;
        }

    }
}
