/*
 * Fetches news, research, trend and ranking feeds over HTTP and turns each response into model
 * objects for one registered listener. Every request method builds a URL or parameter set from the
 * current user's id and token or session, runs an HttpManager service call on a new thread and
 * observes the result on the Android main thread. The response body string then goes to a matching
 * paresJsonFor method. Each of those methods fills a list or item, writes the shared success flag,
 * and passes a fixed request name, success, reason and the result to mRequestCallBack when one is
 * set. Transport errors are only logged, so in that case the listener is never called.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.TrendsDetail;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.KE.model.News;
import com.meltatra.stockradars.ResearchAndNews.KE.model.Research;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.Shareholder;

import de.greenrobot.event.EventBus;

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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import timber.log.Timber;

import com.meltatra.stockradars.TopShareholders.Model.ChartData;
import com.meltatra.stockradars.TopShareholders.Model.Follow;
import com.meltatra.stockradars.TopShareholders.Model.Members;
import com.meltatra.stockradars.TopShareholders.Model.ShareholderProfile;
import com.meltatra.stockradars.TopShareholders.Model.SurNameProfile;
import com.meltatra.stockradars.TopShareholders.Model.TopSurName;
import com.meltatra.stockradars.HttpManager.Response.ProductResponse;
import com.meltatra.stockradars.HttpManager.Response.ProductsResponse;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;
import com.meltatra.stockradars.TopShareholders.Model.FollowingData;
import org.json.JSONStringer;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageMost;
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageFavoriteUpdate;
import com.meltatra.stockradars.StockRadarsApi.model.CategoryModel;
import com.meltatra.stockradars.StockRadarsApi.model.KSS2FARequest;
import com.meltatra.stockradars.StockRadarsApi.model.KSS2FAResponse;
import com.meltatra.stockradars.HttpManager.Response.SymbolInRadarsResponse;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSymbolInRadarsUpdate;
import java.util.Random;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.entity.StickEntity;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.StockRadarsApi.model.AlertCriteria;
import com.meltatra.stockradars.data.network.StockRadarsFileService;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.meltatra.stockradars.HttpManager.Response.CompanyProfileBusinessResponse;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenu;
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolderModel;
import com.meltatra.stockradars.QuoteV2.Model.ShareholderActivities;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import java.util.HashMap;
import java.util.Map;
import com.meltatra.stockradars.QuoteV2.Model.MutualFund;
import com.meltatra.stockradars.QuoteV2.Model.OnRadars;
import com.meltatra.stockradars.QuoteV2.Model.Warrant;
import com.meltatra.stockradars.StockRadarsApi.model.Currency;
import com.meltatra.stockradars.StockRadarsApi.model.CurrencyChart;
import com.meltatra.stockradars.StockRadarsApi.model.InvestorType;
import com.meltatra.stockradars.StockRadarsApi.model.CountryDataModel;
import com.meltatra.stockradars.StockRadarsApi.model.CountryMarketDataModel;
import com.meltatra.stockradars.StockRadarsApi.model.SecurityInfoItem;
import android.content.Intent;
import android.os.Environment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cn.limc.androidcharts.entity.IStickEntity;
import com.meltatra.stockradars.StockRadarsApi.model.EventModel;
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharingModel;
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade;
import com.meltatra.stockradars.StockRadarsApi.model.TechnicalChart;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import com.meltatra.stockradars.HttpManager.Response.NormalResponse;
import com.meltatra.stockradars.HttpManager.Response.NotificationResponse;
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSearchResult;
import com.meltatra.stockradars.StockRadarsApi.model.ChartSettingModel;
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholder;
import com.meltatra.stockradars.TopShareholders.Model.NetWorth;
import io.reactivex.annotations.NonNull;

/**
 * Holds the shared result state and listener for a family of request/parse pairs. Each request
 * method's observer calls exactly one parser, and that parser is the only place the listener is
 * invoked for that request.
 */
public class StockRadarsRequestModel {

    /**
     * Shared by every parser and written just before each callback, so the value a listener
     * receives belongs to the request being reported. reason is passed along unchanged as the
     * callback's reason argument.
     */
    protected boolean success;
    protected String reason;

    private String zip_url;
    private EventBus mBus = EventBus.getDefault();
    /**
     * Set only by the one-argument constructor, so it is null when the no-argument constructor is
     * used.
     */
    public Context context;

    protected StockUserModel userModel;

    /**
     * A single listener serves every request on this instance. It tells results apart by the
     * request-name string passed first, for example "requestTopTrends", so names must stay in step
     * with the listeners that switch on them.
     */
    public OnRequestCallBack mRequestCallBack;

    public ReadStockFileCallBack mReadStockFileCallBack;

    private final String configurationURL_AlertCriteria = "https://storage.stockradars.co/config/alert/criteria.json";

    protected final String TAG = "StockRadarsRequestModel";
    /**
     * Resolved from Contextor when each instance is constructed, so Contextor must already hold a
     * context before any StockRadarsRequestModel is created.
     */
    protected final String ERROR_CONNECTION = Contextor.getInstance().getContext().getString(R.string.CANNOT_CONNECT_TO_SERVER_TRY_AGAIN);

    protected final String STOCKLIST_MODULE = "/stocksymbol/";
    protected final String PROMO_MODULE = "/referral/";

    protected final String WHATNEWS_MODULE = "/whatisnew/WhatisNew_StockRadars_Android.json";
    protected final String WHATNEWS_MODULE_KIMENG = "/stocksymbol/WhatisNew/WhatisNew_KEiTrade_Android.json";

    protected final String VERSION = "8.0";
    protected final String APP_ID = "com.ai.market_anyware.scbs";

    protected final String SOCIAL_MODULE = "/social/";
    protected final String RANKING_MODULE = "/ranking/";
    protected final String PROFILE_MODULE = "/profile/";
    protected final String SPECIAL_TRADE_MODULE = "/Special_trade/";
    protected final String REVENUE_MODULE = "/Revenue/";
    /**
     * Unlike the other module paths, this one has no leading slash, so the KE URL builders insert
     * "/" between the service URL and this value themselves.
     */
    protected final String KE_API_MODULE = "KEAPI/";

    /**
     * Separate single-method listener for stock-file reads. It has its own setter and does not go
     * through mRequestCallBack.
     */
    public interface ReadStockFileCallBack{
        void onReadStockFileFinish(String msg);
    }

    /**
     * Replaces any previously set listener. Only the most recently set one receives results.
     */
    public void setOnRequestCallBack(OnRequestCallBack onRequestCallBack) {
        this.mRequestCallBack = onRequestCallBack;
    }

    public OnRequestCallBack getOnRequestCallBack() {
        return mRequestCallBack;
    }

    public void setOnReadStockFileCallBack(ReadStockFileCallBack readStockFileCallBack) {
        this.mReadStockFileCallBack = readStockFileCallBack;
    }
    public StockRadarsRequestModel(){}
    public StockRadarsRequestModel(Context context){
        this.context = context;
    }

    // /////////////////////////////////
    // KE MTD/////////////////////
    // /////////////////////////////////

    public void requestKENewsFeed() {
        // With username U and session S, the URL ends in "/KEAPI/Get_News2.asp?userid=U&sid=S".
        // The values are concatenated as they are, without URL encoding.
        String newsURL = StockRadarsAPI.INSTANCE.getKeDefaultServiceURL() + "/" + KE_API_MODULE + "Get_News2.asp?userid=" + getUserModel().getUsername() + "&sid=" + getUserModel().getSessionID();
        // The call runs on a fresh thread and delivers on the main thread, so the parser, the
        // success write and the listener all run on the main thread.
        HttpManager.getInstance().getServices().requestKENewsFeed(newsURL)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body at once. If the read throws
                            // IOException, the trace is printed and no parser runs, so the
                            // listener gets no callback.
                            String response = responseBody.string();
                            paresJsonForKENewsFeed(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or HTTP errors are only logged here; mRequestCallBack is not
                        // told about them.
                        Timber.e("error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds one News per "news" element, taking the newsid, date, time, stock and headline tags
     * inside it.
     */
    public void paresJsonForKENewsFeed(String strJson) {
        List<News> arrNews = new ArrayList<News>();
        try {
            // Uses Jsoup's HTML parser, and select("news") matches elements by tag name anywhere
            // in the document.
            Document doc = Jsoup.parse(strJson);
            Elements ebooks = doc.select("news");
            for (Element ebook : ebooks) {
                Elements newsid = ebook.select("newsid");
                Elements date = ebook.select("date");
                Elements time = ebook.select("time");
                Elements stock = ebook.select("stock");
                Elements headline = ebook.select("headline");

                News item = new News();
                // Elements.text() joins the text of all matching elements with spaces. If a record
                // lacks the tag, the field becomes an empty string rather than null.
                item.setId(newsid.text());
                item.setDate(date.text());
                item.setTime(time.text());
                item.setStock(stock.text());
                item.setHeadLine(headline.text());
                arrNews.add(item);
            }
            // True even when no "news" elements were found, in which case the listener receives an
            // empty list.
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        // Reached on both success and failure. After an exception the list holds only the items
        // added before it.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestKENewsFeed", success, reason, arrNews);
        }
    }

    public void requestKEResearchFeed(String lang) {
        // The type (A) and the record count (20) are fixed; only LANG varies with the caller's
        // lang argument.
        String newsURL = StockRadarsAPI.INSTANCE.getKeDefaultServiceURL() + "/" + KE_API_MODULE + "get_research.asp?userid=" + getUserModel().getUsername() + "&sid=" + getUserModel().getSessionID() + "&TYPE=A&LANG=" + lang + "&RECORD=20";
        HttpManager.getInstance().getServices().requestKEResearchFeed(newsURL)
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
                            paresJsonForKEResearchFeed(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds one Research per "stock" element from its date, header, title, headline and link
     * tags, then reports the list under "requestKEResearchFeed".
     */
    public void paresJsonForKEResearchFeed(String strJson) {
        List<Research> arrResearch = new ArrayList<Research>();
        try {
            // Unlike the news feed, this parse uses Jsoup's XML parser, so elements keep the
            // nesting and tag names of the input instead of being rearranged by HTML rules.
            Document doc = Jsoup.parse(strJson, "", Parser.xmlParser());
            // Each "stock" element is treated as one research record. getElementsByTag searches
            // that element's descendants.
            Elements ebooks = doc.getElementsByTag("stock");
            for (Element ebook : ebooks) {
                Elements date = ebook.getElementsByTag("date");
                Elements header = ebook.getElementsByTag("header");
                Elements title = ebook.getElementsByTag("title");
                Elements headLine = ebook.getElementsByTag("headline");
                Elements link = ebook.getElementsByTag("link");

                Research item = new Research();
                item.setDate(date.text());
                item.setHeader(header.text());
                item.setTitle(title.text());
                item.setHeadLine(headLine.text());
                item.setLink(link.text());
                arrResearch.add(item);
            }
            // Set whether or not any "stock" element was found.
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestKEResearchFeed", success, reason, arrResearch);
        }
    }

    public void requestKENewsDetailFeed(String newsDate, String newsId) {
        String user_name = getUserModel().getUsername();
        String sessionID = getUserModel().getSessionID();
        // Adds newsdate and newsid to the same user and session query as the news list. All four
        // values are joined without encoding.
        String newsURL = StockRadarsAPI.INSTANCE.getKeDefaultServiceURL() + "/" + KE_API_MODULE + "Get_News2_Detail.asp?userid=" + user_name + "&sid=" + sessionID + "&newsdate=" + newsDate +"&newsid=" + newsId;
        HttpManager.getInstance().getServices().requestKENewsDetailFeed(newsURL)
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
                            // The detail response goes to paresJsonForKEResearchDetailFeed, which
                            // reports it under the name "requestKENewsDetailFeed".
                            paresJsonForKEResearchDetailFeed(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                      Timber.e("get_ke_news_feeds", "error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Produces one News whose detail is the plain text of the "detail" element, with a line break
     * for each br and two before each p, and reports that single item rather than a list.
     */
    public void paresJsonForKEResearchDetailFeed(String strXml) {
        News item = new News();
        try {
            Document doc = Jsoup.parse(strXml);
            // Pretty printing is turned off so that html() does not reflow whitespace and the
            // markers added next stay exactly where they were inserted.
            doc.outputSettings(new Document.OutputSettings().prettyPrint(false));
            // The Java literal "\\n" is two characters, a backslash and an n. This appends that
            // pair inside each br element, and the next line puts two such pairs at the start of
            // each p element.
            doc.select("br").append("\\n");
            doc.select("p").prepend("\\n\\n");
            // Elements.html() joins the inner HTML of every matched "detail" element. If none
            // exists the result is empty, and success is still set to true.
            String html = doc.select("detail").html();
            // The markers become line breaks and the tags are dropped: wholeText() keeps the
            // text's whitespace and decodes its entities.
            item.setDetail(Jsoup.parse(html.replace("\\n", "\n")).wholeText());
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestKENewsDetailFeed", success, reason, item);
        }
    }

    // /////////////////////////////////
    // TRENDS MTD/////////////////////
    // /////////////////////////////////
    public void requestTrendsFeeds(String clientId, int limit) {
        // Social requests use the radar-social host plus SOCIAL_MODULE as their base.
        String baseUrl = StockRadarsAPI.INSTANCE.urlRadarSocial() + SOCIAL_MODULE;

        // Sends the "symbol" action with clientId and limit. The user id and token are passed both
        // before and after the user agent, in the order the service method's parameters require.
        HttpManager.getInstance().getServices().requestTrendsFeeds(baseUrl, "symbol", getUserModel().getUser_id(), getUserModel().getToken(),
                clientId, limit, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody json) {
                        try {
                            String strJson = json.string();
                            paresJsonForTrends(strJson);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("get_trends_feeds", "error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Expects a top-level JSON array of objects that each have author, data, from, lastdate and
     * link, and turns each object into one TrendsDetail.
     */
    public void paresJsonForTrends(String strJson) {
        List<TrendsDetail> arrTrends = new ArrayList<>();
        try {
            // A body that is a JSON object or not JSON at all throws JSONException here, so
            // success becomes false and an empty list is sent.
            JSONArray jArray = new JSONArray(strJson);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // getString throws when a key is missing. That stops the loop at that entry, and
                // the entries already added are still delivered with success false.
                String author = jObject.getString("author");
                String data = jObject.getString("data");
                String from = jObject.getString("from");
                String lastdate = jObject.getString("lastdate");
                String link = jObject.getString("link");

                TrendsDetail item = new TrendsDetail(author, data, from, lastdate, link);
                arrTrends.add(item);
                // Set inside the loop, so with an empty array success is not written and keeps
                // whatever value the previous parse on this instance left.
                success = true;
            }
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        } catch (Exception e) {
            success = false;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestTrendsFeeds", success, reason, arrTrends);
        }
    }

    public void requestTopTrends(String param) {
        String baseUrl = StockRadarsAPI.INSTANCE.urlRadarSocial() + SOCIAL_MODULE;
        // Maps the caller's label to the type value the service expects. For example, "Top SET50"
        // becomes "SET50" and "By Sector" becomes "SECTOR". SET50 is checked first, and the match
        // is case-sensitive, so "sector" is sent unchanged.
        String typ = param;
        if(param.contains("SET50"))
            typ = "SET50";
        else if(param.contains("Sector"))
            typ = "SECTOR";

        HttpManager.getInstance().getServices().requestTopTrends(baseUrl, "get_top_trend", getUserModel().getUser_id(), getUserModel().getToken(),
                typ, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody json) {
                        try {
                            String strJson = json.string();
                            paresJsonForTopTrends(strJson);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("get_trends_feeds", "error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns each single-pair object in the array into a Radar whose name is the key and whose desc
     * is the value.
     */
    public void paresJsonForTopTrends(String strJson) {
        List<Radar> arrTopTrends = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(strJson);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // The object is re-serialised to text so the pair can be split apart by hand
                // instead of being read by key.
                String result = jObject.toString();
                // each entry is a single "name":"desc" pair
                String item = result.replace("\"", "").replace("{", "").replace("}", "");
                // For {"AAA":"Up"} the stripped text is AAA:Up, which splits into ["AAA","Up"]. A
                // key or value containing a colon gives more than two parts, and that entry is
                // skipped.
                String[] arKeyVal = item.split(":");
                if (arKeyVal.length == 2) {
                    Radar topTrend = new Radar();
                    topTrend.setName(arKeyVal[0]);
                    topTrend.setDesc(arKeyVal[1]);
                    arrTopTrends.add(topTrend);
                }
            }
            // Set after the loop, so an empty array or one where every entry was skipped still
            // reports success with an empty list.
            success = true;
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        } catch (Exception e) {
            success = false;
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestTopTrends", success, reason, arrTopTrends);
        }
    }

    // /////////////////////////////////
    // RANKING MTD/////////////////////
    // /////////////////////////////////

    public void requestTopShareholderFeed(int start, int limit) throws UnsupportedEncodingException {
        // Ranking requests use the top-shareholder host plus RANKING_MODULE and an endpoint name.
        // Paging is passed in the query string.
        String baseUrl = StockRadarsAPI.INSTANCE.urlTopShareholder() + RANKING_MODULE + "list_top_shareholder";
        // The numbers are encoded as decimal strings. For start 0 and limit 20, the query becomes
        // "?start=0&limit=20".
        String enStart = URLEncoder.encode("" + start, "UTF-8");
        String enLimit = URLEncoder.encode("" + limit, "UTF-8");
        String vStart = "?start=" + enStart;
        String vLimit = "&limit=" + enLimit;

        // Unlike the social requests, the user agent, user id and token come from
        // StockRadarsAPI.INSTANCE rather than this object's getUserModel().
        HttpManager.getInstance().getServices().requestTopShareholderFeed(baseUrl + vStart + vLimit, StockRadarsAPI.INSTANCE.getUserAgent(),
                StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), StockRadarsAPI.INSTANCE.getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody json) {
                        try {
                            // UnsupportedEncodingException is a subclass of IOException, so it
                            // must be caught first. Either way only the trace is printed and no
                            // callback follows.
                            String strJson = json.string();
                            paresJsonForTopShareholder(strJson);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged at debug level. The listener is not called.
                        Timber.d("get_top_shareholder", "error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the array under the "Top Shareholder" key, which contains a space, and has Gson map it
     * straight into Shareholder objects.
     */
    public void paresJsonForTopShareholder(String strJson) {
        List<Shareholder> arrToSshareholders = new ArrayList<Shareholder>();
        try {
            JSONObject obj = new JSONObject(strJson);
            // If the key is missing or not an array, this throws. The list stays the empty one
            // created above and is reported with success false.
            JSONArray jArray = obj.getJSONArray("Top Shareholder");
            // The anonymous TypeToken subclass keeps the generic List<Shareholder> type, which
            // Gson needs to build Shareholder elements.
            Type listType = new TypeToken<List<Shareholder>>() {
            }.getType();
            arrToSshareholders = (List) new Gson().fromJson(jArray.toString(), listType);
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestTopShareholderFeed", success, reason, arrToSshareholders);
        }
    }

    public void requestTopCompanyFeed(int start, int limit) throws UnsupportedEncodingException {
        // Only the endpoint differs from the shareholder feed. The request goes through the same
        // requestTopShareholderFeed service method, and the parsed result is reported as
        // "requestTopCompanyFeed".
        String baseUrl = StockRadarsAPI.INSTANCE.urlTopShareholder() + RANKING_MODULE + "list_top_institution";
        String enStart = URLEncoder.encode("" + start, "UTF-8");
        String enLimit = URLEncoder.encode("" + limit, "UTF-8");
        String vStart = "?start=" + enStart;
        String vLimit = "&limit=" + enLimit;

        HttpManager.getInstance().getServices().requestTopShareholderFeed(baseUrl + vStart + vLimit, StockRadarsAPI.INSTANCE.getUserAgent(),
                StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), StockRadarsAPI.INSTANCE.getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody json) {
                        try {
                            String strJson = json.string();
                            paresJsonForTopCompany(strJson);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_top_shareholder", "error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same steps as the shareholder parser, but it reads the array under the "Top Institution"
     * key.
     */
    public void paresJsonForTopCompany(String strJson) {
        List<Shareholder> arrTopshareholders = new ArrayList<Shareholder>();
        try {
            JSONObject obj = new JSONObject(strJson);
            JSONArray jArray = obj.getJSONArray("Top Institution");
            Type listType = new TypeToken<List<Shareholder>>() {
            }.getType();
            arrTopshareholders = (List) new Gson().fromJson(jArray.toString(), listType);
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestTopCompanyFeed", success, reason, arrTopshareholders);
        }
    }

    public void requestTopSurNameFeed(int start, int limit) throws UnsupportedEncodingException {
        // The surname ranking uses its own service method and the "list_top_surname" endpoint,
        // with the same paging query.
        String baseUrl = StockRadarsAPI.INSTANCE.urlTopShareholder() + RANKING_MODULE + "list_top_surname";
        String enStart = URLEncoder.encode("" + start, "UTF-8");
        String enLimit = URLEncoder.encode("" + limit, "UTF-8");
        String vStart = "?start=" + enStart;
        String vLimit = "&limit=" + enLimit;

        HttpManager.getInstance().getServices().requestTopSurNameFeed(baseUrl + vStart + vLimit, StockRadarsAPI.INSTANCE.getUserAgent(),
                StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), StockRadarsAPI.INSTANCE.getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody json) {
                        try {
                            String strJson = json.string();
                            paresJsonForTopSurName(strJson);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_top_shareholder", "error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same steps as the other ranking parsers, with the array read under "Top Surname" and
     * reported as "requestTopSurNameFeed".
     */
    public void paresJsonForTopSurName(String strJson) {
        List<Shareholder> arrTopShareholders = new ArrayList<Shareholder>();
        try {
            JSONObject obj = new JSONObject(strJson);
            JSONArray jArray = obj.getJSONArray("Top Surname");
            Type listType = new TypeToken<List<Shareholder>>() {
            }.getType();
            arrTopShareholders = (List) new Gson().fromJson(jArray.toString(), listType);
            success = true;
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestTopSurNameFeed", success, reason, arrTopShareholders);
        }
    }

    /**
     * sType goes to the service as its own argument, separate from the start and limit query
     * string built below.
     */
    public void requestTopGainerFeed(int start, int limit, String sType) throws UnsupportedEncodingException {
        String baseUrl = StockRadarsAPI.INSTANCE.urlTopShareholder();
        // The base URL is built in two steps but ends up with the same host, module and endpoint
        // layout as the other ranking requests.
        baseUrl = baseUrl + RANKING_MODULE + "list_top_gainer";
        String enStart = URLEncoder.encode("" + start, "UTF-8");
        String enLimit = URLEncoder.encode("" + limit, "UTF-8");
        String vStart = "?start=" + enStart;
        String vLimit = "&limit=" + enLimit;

        // The argument order is URL, sType, user agent, user id and token, one more argument than
        // the other ranking calls take.
        HttpManager.getInstance().getServices().requestTopGainerFeed(baseUrl + vStart + vLimit, sType,
                StockRadarsAPI.INSTANCE.getUserAgent(), StockRadarsAPI.INSTANCE.getUserModel().getUser_id(), StockRadarsAPI.INSTANCE.getUserModel().getToken()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody json) {
                        try {
                            String strJson = json.string();
                            // The gainer response goes to paresJsonForTopGainer. As with the other
                            // requests, a failed body read prints a trace and skips the callback.
                            paresJsonForTopGainer(strJson);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same log tag as the shareholder request is reused, so gainer errors
                        // appear under "get_top_shareholder".
                        Timber.d("get_top_shareholder", "error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

/*
 * Builds request URLs for the shareholder ranking, profile, surname, follow and search endpoints,
 * sends them through the HttpManager service and turns each JSON reply into model objects for
 * mRequestCallBack. Each request method URL-encodes its query values and attaches the user agent,
 * user id and token from StockRadarsAPI.INSTANCE. The call runs on a new thread, and its result is
 * observed on the Android main thread. onNext reads the body and hands it to the matching
 * paresJsonFor... method, which parses it with org.json and Gson and reports through
 * onRequestCallBack. success and reason are instance fields shared by every request on one object,
 * so each callback reports whatever they hold when it fires.
 */

    /**
     * Parses a reply whose "Top Gainer" key holds an array of shareholders and reports it under
     * the "requestTopGainerFeed" tag.
     */
    public void paresJsonForTopGainer(String jsonStr) {
        Gson gson = new Gson();
        // Starts as an empty list so that a failed parse still delivers a non-null, empty list to
        // the callback.
        List<Shareholder> shareholdList = new ArrayList<Shareholder>();

        try {
            JSONObject json = new JSONObject(jsonStr);
            // Throws JSONException if the key is missing or is not an array, which sends control
            // to the catch block with success set to false.
            JSONArray listJson = json.getJSONArray("Top Gainer");
            Type listType = new TypeToken<List<Shareholder>>() {
            }.getType();
            // The TypeToken keeps the generic List<Shareholder> type at runtime, so Gson builds
            // Shareholder objects rather than raw maps.
            shareholdList = gson.fromJson(listJson.toString(), listType);
            success = true;
        } catch (Exception E) {
            success = false;
            E.printStackTrace();
        }
        // The callback fires on success and on failure alike, so receivers must check the success
        // flag before they trust the list.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestTopGainerFeed", success, reason, shareholdList);
        }
    }

    /**
     * Requests one page of the top-loser ranking, with start as the offset and limit as the page
     * size. For example, start 0 and limit 20 give urlTopShareholder() +
     * "/ranking/list_top_loser?start=0&limit=20". boradType is passed to the service call as is,
     * not added to the URL.
     */
    public void requestTopLoserFeed(int start, int limit, String boradType) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        // start + "" turns the int into text for URLEncoder. Digits and a leading minus pass
        // through encoding unchanged.
        String START = URLEncoder.encode(start + "", "UTF-8");
        String LIMIT = URLEncoder.encode(limit + "", "UTF-8");

        String start_prefix = "?start=" + START;
        String limit_prefix = "&limit=" + LIMIT;

        String url = API_URL + "/ranking/list_top_loser" + start_prefix + limit_prefix;

        // subscribeOn moves the network call onto a new thread, and observeOn brings onNext and
        // onError back to the main thread. As a result, reading the body, parsing and the callback
        // all run on the main thread.
        HttpManager.getInstance().getServices()
                .requestTopLoserFeed(url, boradType, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        // UnsupportedEncodingException is a subclass of IOException, so it must be
                        // caught first. Both handlers only print the trace, which means an
                        // unreadable body never reaches the parser and no callback fires.
                        try {
                            // string() reads the whole body into memory, so this runs on the main
                            // thread because of observeOn above.
                            String json = reponseBody.string();
                            paresJsonForTopLoser(json);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                    // A network or HTTP failure is only logged here. mRequestCallBack is not told,
                    // so listeners get no failure result for this feed.
                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_top_shareholder", "error" + e.toString());

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Same flow as the top-gainer parser, but it reads the "Top Loser" array and reports under the
     * "requestTopLoserFeed" tag.
     */
    public void paresJsonForTopLoser(String jsonStr) {
        Gson gson = new Gson();
        List<Shareholder> shareholdList = new ArrayList<Shareholder>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray listJson = json.getJSONArray("Top Loser");
            Type listType = new TypeToken<List<Shareholder>>() {
            }.getType();
            shareholdList = gson.fromJson(listJson.toString(), listType);
            success = true;
        } catch (Exception E) {
            success = false;
            E.printStackTrace();
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestTopLoserFeed", success, reason, shareholdList);
        }
    }

    /**
     * Builds the same start/limit query as the loser feed against
     * "/ranking/list_top_institution_gainer". It uses the requestInstitutionTopGainerFeed service
     * call with boradType passed separately.
     */
    public void requestInstitutionTopGainerFeed(int start, int limit, String boradType) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String START = URLEncoder.encode(start + "", "UTF-8");
        String LIMIT = URLEncoder.encode(limit + "", "UTF-8");

        String start_prefix = "?start=" + START;
        String limit_prefix = "&limit=" + LIMIT;

        String url = API_URL + "/ranking/list_top_institution_gainer" + start_prefix + limit_prefix;

        HttpManager.getInstance().getServices()
                .requestInstitutionTopGainerFeed(url, boradType, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        try {
                            String json = reponseBody.string();
                            paresJsonForInstitutionTopGainer(json);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_top_shareholder", "error" + e.toString());

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Reads the "Top Institution Gainer" array into Shareholder objects. The key must match the
     * server's spelling exactly, spaces and capitals included, or the parse fails and an empty
     * list is reported.
     */
    public void paresJsonForInstitutionTopGainer(String jsonStr) {
        Gson gson = new Gson();
        List<Shareholder> shareholdList = new ArrayList<Shareholder>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray listJson = json.getJSONArray("Top Institution Gainer");
            Type listType = new TypeToken<List<Shareholder>>() {
            }.getType();
            shareholdList = gson.fromJson(listJson.toString(), listType);
            success = true;
        } catch (Exception E) {
            success = false;
            E.printStackTrace();
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestInstitutionTopGainerFeed", success, reason, shareholdList);
        }
    }


    /**
     * Requests the institution top-loser ranking. For example, start 40 and limit 20 give
     * ".../ranking/list_top_institution_loser?start=40&limit=20".
     */
    public void requestInstitutionTopLoserFeed(int start, int limit, String boradType) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String START = URLEncoder.encode(start + "", "UTF-8");
        String LIMIT = URLEncoder.encode(limit + "", "UTF-8");

        String start_prefix = "?start=" + START;
        String limit_prefix = "&limit=" + LIMIT;

        String url = API_URL + "/ranking/list_top_institution_loser" + start_prefix + limit_prefix;

        HttpManager.getInstance().getServices()
                .requestInstitutionTopLoserFeed(url, boradType, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        try {
                            String json = reponseBody.string();
                            paresJsonForInstitutionTopLoser(json);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_top_shareholder", "error" + e.toString());

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Reads the "Top Institution Loser" array and reports under the
     * "requestInstitutionTopLoserFeed" tag. On failure the list stays empty.
     */
    public void paresJsonForInstitutionTopLoser(String jsonStr) {
        Gson gson = new Gson();
        List<Shareholder> shareholdList = new ArrayList<Shareholder>();

        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray listJson = json.getJSONArray("Top Institution Loser");
            Type listType = new TypeToken<List<Shareholder>>() {}.getType();
            shareholdList = gson.fromJson(listJson.toString(), listType);
            success = true;
        } catch (Exception E) {
            success = false;
            E.printStackTrace();
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestInstitutionTopLoserFeed", success, reason, shareholdList);
        }
    }

    /**
     * Fetches one shareholder's profile by numeric id. For example, id 123 gives
     * urlTopShareholder() + "/profile/get_shareholder?id=123". The reply goes to
     * paresJsonForTopShareholderProfile.
     */
    public void  requestShareholderProfileFeed(final int shareholderId) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String ID = URLEncoder.encode(shareholderId+"","UTF-8");
        String id_prefix = "?id="+ID;
        String url = API_URL + "/profile/get_shareholder"+id_prefix;

        HttpManager.getInstance().getServices()
                .requestShareholderProfileFeed(url, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        try {
                            String json = reponseBody.string();
                            paresJsonForTopShareholderProfile(json);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_top_shareholder","error"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Builds a ShareholderProfile from a reply that has top-level scalar fields plus "sector" and
     * "stock" arrays of chart data.
     */
    public void paresJsonForTopShareholderProfile(String jsonStr) {
        Gson gson = new Gson();
        // Created before the try block, so a failed parse still delivers this object with whatever
        // setters ran before the exception.
        ShareholderProfile shareholderProfile = new ShareholderProfile();
        try {
            JSONObject json = new JSONObject(jsonStr);

            // Every array is read up front, so a missing "sector" or "stock" key fails the whole
            // profile before any field is set.
            JSONArray JSONArrayshareholderSector = json.getJSONArray("sector");
            JSONArray JSONArrayshareholderStock = json.getJSONArray("stock");
            JSONArray JSONArrayshareholderPortOfolio = json.getJSONArray("stock");
            // Gson is given the array type ChartData[] here, not a List. The setters below take
            // arrays.
            Type listData = new TypeToken<ChartData[]>() {}.getType();
            ChartData[] shareholderSector = gson.fromJson(JSONArrayshareholderSector.toString(), listData);
            ChartData[] shareholderStock = gson.fromJson(JSONArrayshareholderStock.toString(), listData);
            ChartData[] shareholderPortOfolio = gson.fromJson(JSONArrayshareholderPortOfolio.toString(), listData);

            // Each getString or getBoolean throws JSONException when its key is missing. One
            // missing field among id through update marks the whole profile as failed.
            shareholderProfile.setId(json.getString("id"));
            shareholderProfile.setTitle(json.getString("title"));
            shareholderProfile.setRank(json.getString("rank"));
            shareholderProfile.setName(json.getString("name"));
            shareholderProfile.setPosition(json.getString("position"));
            shareholderProfile.setNetworth(json.getString("networth"));
            shareholderProfile.setInfo(json.getString("info"));
            shareholderProfile.setTopsector(json.getString("topsector"));
            // getBoolean accepts a JSON boolean or the strings "true" and "false". Any other value
            // throws and fails the profile.
            shareholderProfile.setFollowing(json.getBoolean("following"));
            shareholderProfile.setUpdate(json.getString("update"));
            // The two counts are treated as optional, unlike the fields above. A missing key does
            // not fail the profile.
            try{
                shareholderProfile.setView_count(json.getString("view_count"));
                shareholderProfile.setFollow_count(json.getString("follow_count"));
            }catch (JSONException e){
                shareholderProfile.setView_count("0");
                shareholderProfile.setFollow_count("0");
            }

            shareholderProfile.setSector(shareholderSector);
            shareholderProfile.setStock(shareholderStock);
            shareholderProfile.setPortfolio(shareholderPortOfolio);
            success = true;
        } catch (Exception E) {
            success = false;
            // The raw text is searched, not the parsed JSON, so any failed reply containing "Not
            // found" anywhere sets reason. That includes a non-JSON body or a message with that
            // phrase inside.
            if (jsonStr.contains("Not found")) {
                reason = "Not found";
            }
            E.printStackTrace();
        }

        // Reports under the "requestShareholderProfileFeed" tag, with the profile object whether
        // it is complete or partly filled.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestShareholderProfileFeed", success, reason, shareholderProfile);
        }
    }

    /**
     * Looks up a profile by surname. URLEncoder uses form encoding, so a space becomes "+" and
     * non-ASCII text becomes UTF-8 percent escapes. For example, "ab c" gives
     * ".../profile/get_surname?surname=ab+c".
     */
    public void requestSurNameProfileFeed(String SurName) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String SUR_NANE = URLEncoder.encode(SurName +"","UTF-8");
        String SurName_prefix = "?surname="+SUR_NANE;
        String url = API_URL + "/profile/get_surname"+SurName_prefix;

        HttpManager.getInstance().getServices()
                .requestSurNameProfileFeed(url, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {
                        try {
                            String json = reponseBody.string();
                            paresJsonForTopSurNameProfile(json);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_top_shareholder","error"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a TopSurName from the reply: the whole object becomes a SurNameProfile, "stock"
     * becomes its portfolio and "members" becomes the member array.
     */
    public void paresJsonForTopSurNameProfile(String jsonStr) {
        Gson gson = new Gson();
        SurNameProfile surNameProfile = new SurNameProfile();
        // Created outside the try block. On failure it is delivered with only the parts set before
        // the exception.
        TopSurName topSurName = new TopSurName();
            try {
            JSONObject json = new JSONObject(jsonStr);
            // Despite its name, this variable holds the "members" array, which is parsed into
            // Members[] below.
            JSONArray JSONArrayStock = json.getJSONArray("members");
            JSONArray JSONArrayPortOfolio = json.getJSONArray("stock");
            Type listData = new TypeToken<ChartData[]>() {}.getType();
            Type listSurNameProfileData = new TypeToken<SurNameProfile>() {}.getType();
            Type listSurMembersData = new TypeToken<Members[]>() {}.getType();

            ChartData[] shareholderStock = gson.fromJson(JSONArrayPortOfolio.toString(), listData);
            // Gson maps the entire reply onto SurNameProfile, matching top-level keys to its
            // fields. jsonStr is already a String, so toString() returns it unchanged.
            SurNameProfile surNameProList = gson.fromJson(jsonStr.toString(), listSurNameProfileData);
            Members[] SurMemberList = gson.fromJson(JSONArrayStock.toString(),listSurMembersData);

            topSurName.setSurNameProfileList(surNameProList);
            // Runs after setSurNameProfileList and reads the profile back through the getter. The
            // portfolio therefore comes from the separately parsed "stock" array, replacing
            // anything Gson put there.
            topSurName.getSurNameProfileList().setPortfolio(shareholderStock);
            topSurName.setMembers(SurMemberList);

            success = true;
        } catch (Exception E) {
            success = false;
            E.printStackTrace();
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestSurNameProfileFeed", success, reason, topSurName);
        }
    }

    /**
     * Sends a follow request for a shareholder id to "/profile/follow?id=...". Unlike the feeds,
     * it reports to the callback from both onNext and onError.
     */
    public void requestFollowShareHolder(final int shareholderId) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String ID = URLEncoder.encode(shareholderId+"","UTF-8");
        String id_prefix = "?id="+ID;
        String url = API_URL + "/profile/follow"+id_prefix;
        // Cleared before the request, so a reply missing "status" or "reason" reaches the callback
        // with false unless another step sets the field in between.
        success = false;
        HttpManager.getInstance().getServices()
                .requestFollowShareHolder(url, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        // Created fresh for each reply, so a failure delivers an empty Follow
                        // rather than null.
                        Follow follow = new Follow();
                        try {
                            String json = reponseBody.string();
                            JSONObject jsonobject = new JSONObject(json);
                            follow.setStatus(jsonobject.getString("status"));
                            follow.setReason(jsonobject.getString("reason"));
                            // Set only after both "status" and "reason" are read. A reply with a
                            // status but no reason counts as a failure.
                            success = true;

                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (mRequestCallBack != null) {
                            // The tag here is "requestFollowShareholder", with a lowercase h that
                            // differs from the method name. Receivers must compare against this
                            // exact string.
                            mRequestCallBack.onRequestCallBack("requestFollowShareholder", success, reason, follow);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_follow", "error" + e.toString());
                        // The error path also notifies the listener, with an empty Follow and
                        // success false, so the listener sees every outcome of a follow request.
                        Follow follow = new Follow();
                        success = false;
                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestFollowShareholder", success, reason, follow);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Mirrors requestFollowShareHolder against "/profile/unfollow" and reports under the
     * "requestUnFollowShareholder" tag.
     */
    public void requestUnFollowShareHolder(final int shareholderId) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String ID = URLEncoder.encode(shareholderId+"","UTF-8");
        String id_prefix = "?id="+ID;
        String url = API_URL + "/profile/unfollow"+id_prefix;
        // Reset before sending for the same reason as in the follow request: only a fully parsed
        // reply sets it back to true.
        success = false;
        HttpManager.getInstance().getServices()
                .requestUnFollowShareHolder(url, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        Follow follow = new Follow();
                        try {
                            String json = reponseBody.string();
                            JSONObject jsonobject = new JSONObject(json);
                            follow.setStatus(jsonobject.getString("status"));
                            follow.setReason(jsonobject.getString("reason"));
                            // True only when both "status" and "reason" were read without a
                            // JSONException.
                            success = true;

                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (mRequestCallBack != null) {
                            mRequestCallBack.onRequestCallBack("requestUnFollowShareholder", success, reason, follow);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_follow", "error" + e.toString());
                        Follow follow = new Follow();
                        success = false;
                        if (mRequestCallBack != null) {
                            // On a network error, listeners get an empty Follow with success false
                            // under the same tag as a parsed reply.
                            mRequestCallBack.onRequestCallBack("requestUnFollowShareholder", success, reason, follow);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Searches shareholders by free text with paging. For example, query "kas", offset 10 and
     * limit 5 give urlTopShareholder() + "/search?q=kas&start=10&limit=5". query + "" turns a null
     * query into the text "null".
     */
    public void requestSearchShareholder(String query, int  offset, int limit) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();
        String query_sh = URLEncoder.encode(query+"","UTF-8");
        String offset_query = URLEncoder.encode(offset+"","UTF-8");
        String limit_query = URLEncoder.encode(limit+"","UTF-8");
        String q = "?q="+query_sh;
        String start = "&start="+offset_query;
        String page_limit = "&limit="+limit_query;

        // The query comes first so it carries the "?". The start and limit parts begin with "&".
        String url = API_URL + "/search"+q+start+page_limit;

        HttpManager.getInstance().getServices()
                .requestSearchShareholder(url, StockRadarsAPI.INSTANCE.getUserAgent(),
                        StockRadarsAPI.INSTANCE.getUserModel().getUser_id(),
                        StockRadarsAPI.INSTANCE.getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        try {
                            String json = reponseBody.string();
                            paresJsonForShareholderSearch(json);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("get_search_shareholder","error"+e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Reads the "Search Result" array into Shareholder objects and reports under the
     * "requestSearchShareholder" tag. An empty list is reported on failure.
     */
    public void paresJsonForShareholderSearch(String jsonStr) {
        Gson gson = new Gson();
        List<Shareholder> shareholdList = new ArrayList<Shareholder>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray listJson = json.getJSONArray("Search Result");
            Type listType = new TypeToken<List<Shareholder>>() {
            }.getType();
            shareholdList = gson.fromJson(listJson.toString(), listType);
            success = true;
        } catch (Exception E) {
            success = false;
            E.printStackTrace();
        }


        // Called on success and on failure. A failed parse and a search with no hits both arrive
        // as an empty list, and only success tells them apart.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack("requestSearchShareholder", success, reason, shareholdList);
        }
    }

    /**
     * Posts to "/profile/shareholder_activities" with no query string. The id goes to the service
     * call wrapped in brackets instead: for example, "42" is sent as "[42]".
     */
    public void requestShareholderProfileActivity(final String shareholder_id) throws UnsupportedEncodingException {
        String API_URL = StockRadarsAPI.INSTANCE.urlTopShareholder();

        // Unlike the other requests, nothing here is URL-encoded, since no value is added to the
        // URL.
        String url = API_URL + "/profile/shareholder_activities";

        HttpManager.getInstance().getServices()
                .requestShareholderProfileActivity(url, "[" + shareholder_id + "]", getUserAgent(),
                        getUserModel().getUser_id(),
                        getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody reponseBody) {//for use ResponseBody
                        try {
                            String json = reponseBody.string();
                            paresJsonForShareholderProfileActivity(json);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("get_top_activity", "error" + e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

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

/**
 * One instance can have several requests in flight; they all report through the same callback
 * field and overwrite the same success and reason fields.
 */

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
                radar.setId(String.valueOf(products.getListservices().get(i).getServiceId()));
                radar.setServicename(products.getListservices().get(i).getServiceName());
                radar.setServicetype(products.getListservices().get(i).getServiceType());
                radar.setIden(products.getListservices().get(i).getServiceIdentifier());
                radar.setDuration(products.getListservices().get(i).getServiceDuration());
                radar.setPrice(products.getListservices().get(i).getServicePrice());
                radar.setDesc(products.getListservices().get(i).getServiceDescription());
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

/**
 * Holds one callback target and the last outcome. One instance can run several requests at once,
 * and all of them report through the same mRequestCallBack and share the success and reason
 * fields.
 */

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

/*
 * Fetches radar data from the radar service and from a file server, then hands the parsed results
 * to a listener. Each request method builds an endpoint URL and calls the shared HttpManager
 * service with the user agent, user id and token. The network call runs on a new thread and is
 * observed on the Android main thread. Most raw-body replies go to a matching parseJsonFor method,
 * which fills a list of Radar objects, sets the shared success and reason fields and reports
 * through mRequestCallBack with a tag naming the request. The two symbol-in-radars requests
 * instead post a MessageSymbolInRadarsUpdate on the default EventBus.
 */

/**
 * success and reason are instance fields shared by every request and never reset before a parse,
 * so any branch that does not assign them reports the values an earlier call left behind.
 */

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

    // region Field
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
                    new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(HttpManager.redirect(chain.request()))).build();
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
                    AndroidSchedulers.mainThread().scheduleDirect(() -> readDataFromTextFileV3(body));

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
        StockRadarsFileService stockRadarsFileService = StockRadarsFileService.Companion.create();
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
                getUserModel().firstName = object.getString("firstname");
                getUserModel().lastName = object.getString("lastname");
                getUserModel().email = object.getString("email");
                getUserModel().tel = object.getString("tel");
                String sex = object.getString("sex");
                if (sex.equals("0")) {
                    sex = "Male";
                } else if (sex.equals("1")) {
                    sex = "Female";
                } else if (sex.equals("2")) {
                    sex = "Not Specified";
                }
                getUserModel().sex = sex;
                getUserModel().ssid = object.getString("ssid");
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
                            responseBody.string();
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
        String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/favorite/save_name";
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

/*
 * Sends the app's HTTP requests for alert settings, company profile data, insider trades and
 * timelines, and turns each reply into model objects. Every request method builds a URL from a
 * base supplied by StockRadarsAPI.INSTANCE and sends it through HttpManager's service with the
 * user agent, user id and token. The reply's body goes to a matching parse method, which records
 * the outcome in the shared success and reason fields and reports it through mRequestCallBack with
 * a tag naming the request. Alert data is handled differently: it is stored on the user model and
 * announced by a property change.
 */

/**
 * One instance can run several requests at once, and they all share success, reason and
 * mRequestCallBack. Every parse step runs on the main thread, so each callback receives the values
 * set just before it.
 */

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

/*
 * Fetches market-data JSON from REST endpoints and turns it into model objects: landing timeline
 * entries, investor-type rows, a currency chart, company news links, mutual funds and warrants.
 * Each public request method builds a URL, sends the call through the shared HTTP service with the
 * user agent, user id and token, and hands the response body to a matching parse method. Every
 * parse method sets the shared success and reason fields and then, if a listener is registered,
 * calls it with a fixed string key, the status and the parsed result. Network failures go to
 * connectionError instead of a parser.
 */

/**
 * Requests and parsers share success, reason and one listener. Results are told apart only by the
 * key string passed to onRequestCallBack, so listeners must match those exact keys.
 */

    /**
     * Builds one TimeLine per element of the top-level "data" array, choosing the parse strategy
     * by each element's "type" string. Elements with an unrecognised type are skipped without
     * error. Any exception stops the loop, but the entries already added are still passed to the
     * callback together with success false.
     */
    public void paresJsonForLandingTimeLine(String responseString) {
        List<TimeLine> timeLineList = new ArrayList<>();

        try {
            // Throws JSONException on text that is not a JSON object or has no "data" array; the
            // catch below turns that into a failed result with an empty list.
            JSONObject jsonObject = new JSONObject(responseString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                TimeLine timeLine = new TimeLine();
                JSONObject object = jsonArray.getJSONObject(i);
                // getString throws when "type" is missing, which aborts the whole timeline rather
                // than skipping just that element.
                String type = object.getString("type");

                // The onradars and currency types are assembled by hand from nested arrays; every
                // other recognised type is mapped field by field by Gson.
                if (type.equals("onradars")) {
                    JSONArray onRadarsArray = object.getJSONArray("onradars");
                    List<OnRadars> onRadarsList = new ArrayList<>();
                    for (int inArray = 0; inArray < onRadarsArray.length(); inArray++) {
                        OnRadars onRadars = new OnRadars();
                        JSONObject onRadarsObject = onRadarsArray.getJSONObject(inArray);
                        onRadars.setId(onRadarsObject.getString("id"));
                        onRadars.setName(onRadarsObject.getString("name"));
                        onRadarsList.add(onRadars);
                    }
                    // datadate is required here: a missing key fails the whole parse, even after
                    // the nested list was read successfully.
                    timeLine.setDatadate(object.getString("datadate"));
                    timeLine.setOnradars(onRadarsList);
                    timeLine.setType(type);
                    timeLineList.add(timeLine);

                } else if (type.equals("advertorial")) {
                    //advertorial
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("currency")) {
                    // For currency entries the nested list sits under a second "data" key inside
                    // the element, not under the element's own type name.
                    JSONArray currencyJsonArray = object.getJSONArray("data");
                    List<Currency> currencyList = new ArrayList<>();
                    for (int inArray = 0; inArray < currencyJsonArray.length(); inArray++) {
                        Currency currency = new Currency();
                        JSONObject onRadarsObject = currencyJsonArray.getJSONObject(inArray);
                        currency.setCurrency(onRadarsObject.getString("currency"));
                        currency.setExchangeRate(onRadarsObject.getString("exchange_rate"));
                        // The server's "change" field is stored as the percentage change.
                        currency.setPercentExchangeRate(onRadarsObject.getString("change"));
                        currencyList.add(currency);
                    }
                    timeLine.setDatadate(object.getString("datadate"));
                    timeLine.setType(type);
                    timeLine.setCurrencyList(currencyList);
                    timeLineList.add(timeLine);
                } else if (type.equals("investor_type")) {
                    // Gson builds a new TimeLine from the element's JSON text, so only fields that
                    // TimeLine declares are filled and any others are ignored.
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("NEWS")) { //News
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));

                } else if (type.equals("MKT_NEWS")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("insider")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("video") || type.equals("opp_day")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("facebook_video")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("flag_effect")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("social")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("StockRadarsBlog")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("Lontunman")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("SET")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals(StockRadarsAPI.INSTANCE.getBrokerName())) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("BangkokBizNews")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("Marketing Oops!")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("Money Chat")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("Thunhoon")) {
                    timeLineList.add(new Gson().fromJson(object.toString(), TimeLine.class));
                } else if (type.equals("user_inbox")) {
                    // Inbox entries carry links that are rewritten so they open through this app's
                    // own deeplink scheme before being added.
                    TimeLine timelineWithInbox = new Gson().fromJson(object.toString(), TimeLine.class);
                    timelineWithInbox.setLink(changeDeeplinkByApp(timelineWithInbox.getLink()));
                    timelineWithInbox.setLinkA(changeDeeplinkByApp(timelineWithInbox.getLinkA()));
                    timeLineList.add(timelineWithInbox);
                }
            }
            // Reached only when every element was handled without an exception.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // Called exactly once per parse, on success or failure, with the list in whatever state
        // the loop left it.
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestLandingTimeLine", success, reason, timeLineList);
    }

    private String changeDeeplinkByApp(final String link) {
        return link.replace("stockradars", Contextor.getInstance().getContext().getString(R.string.deeplink_scheme));
    }


    /**
     * Requests the investor-type graph and passes the body to paresJsonForInvestorType. The call
     * is subscribed on a new thread, while onNext, and so the parsing and the callback, run on the
     * Android main thread.
     */
    public void requestInvestorTypeChart() {
        // getUserModel is read when the request is built, so the current user id and token are
        // sent with each call.
        HttpManager.getInstance().getServices().requestInvestorTypeChart(StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/investor_type_graph/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The body is read here as one string. If reading it throws IOException the
                    // error is only printed and no callback fires for this request.
                    @Override
                    public void onNext(ResponseBody response) {
                        String jsonString = null;
                        try {
                            jsonString = response.string();
                            paresJsonForInvestorType(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and HTTP errors end here rather than in a parser, so the
                        // listener does not get a "requestInvestorTypeChart" result for them.
                        StockRadarsRequestModel.this.connectionError();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Reads rows from data.data, where each row is a positional array: index 0 is the date, 1 the
     * total, 2 the close and 3 to 6 the net customer, institute, foreign and proprietary values.
     */
    private void paresJsonForInvestorType(String responseString) {
        List<InvestorType> investorTypeList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // The rows are nested two levels down, under "data" inside the top-level "data"
            // object.
            JSONArray jsonArrayHeader = jsonObject.getJSONObject("data").getJSONArray("data");
            //row
            for (int i = 0; i < jsonArrayHeader.length(); i++) {
                // Each row must itself be a JSON array; a row given as an object throws and fails
                // the whole parse.
                JSONArray jsonArrayColumn = jsonArrayHeader.getJSONArray(i);
                //column
                InvestorType investorType = new InvestorType();
                // Values are read by position and converted through toString, so both numbers and
                // numeric strings are accepted.
                investorType.setDataDate(jsonArrayColumn.get(0).toString());
                // Double.valueOf throws NumberFormatException for text such as "-" or an empty
                // string. The outer catch then reports failure while passing on the rows parsed
                // before it.
                investorType.setSetTotal(Double.valueOf(jsonArrayColumn.get(1).toString()));
                investorType.setSetClose(Double.valueOf(jsonArrayColumn.get(2).toString()));
                investorType.setNetCustomer(Double.valueOf(jsonArrayColumn.get(3).toString()));
                investorType.setNetInstitute(Double.valueOf(jsonArrayColumn.get(4).toString()));
                investorType.setNetForeign(Double.valueOf(jsonArrayColumn.get(5).toString()));
                investorType.setNetProprietary(Double.valueOf(jsonArrayColumn.get(6).toString()));
                investorTypeList.add(investorType);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // Sends the "requestInvestorTypeChart" key together with the list.
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestInvestorTypeChart", success, reason, investorTypeList);
    }

    /**
     * from and to are pasted straight into the URL path, so they must already be in the form the
     * endpoint expects.
     */
    public void requestInvestorTypeChartByDate(String from, String to) {
        // Uses the same service method as the full chart; only the URL differs.
        HttpManager.getInstance().getServices().requestInvestorTypeChart(StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/get_investor_type_by_date/" + from + "/" + to, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        String jsonString = null;
                        try {
                            jsonString = response.string();
                            paresJsonForInvestorTypeByDate(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StockRadarsRequestModel.this.connectionError();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads one JSON object per day and derives each net figure as buy minus sell. For example,
     * R_buy_foreign 120.5 and R_sell_foreign 100.0 give a net foreign of 20.5, and both raw values
     * are stored as well.
     */
    private void paresJsonForInvestorTypeByDate(String responseString) {
        List<InvestorType> investorTypeList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // In this response the rows sit directly in the top-level "data" array, unlike the
            // nested layout of the full chart.
            JSONArray jsonArrayHeader = jsonObject.getJSONArray("data");
            //row
            for (int i = 0; i < jsonArrayHeader.length(); i++) {
                //column
                InvestorType investorType = new InvestorType();
                JSONObject jsonObjectRow = jsonArrayHeader.getJSONObject(i);
                investorType.setDataDate(jsonObjectRow.getString("datadate"));
                investorType.setSetTotal(jsonObjectRow.getDouble("R_total"));
                // No close value is read from this response, so 0.0 is stored for every row.
                investorType.setSetClose(0.0);
                //customer
                investorType.setNetCustomer(jsonObjectRow.getDouble("R_buy_customer") - jsonObjectRow.getDouble("R_sell_customer"));
                investorType.setCustomerBuy(jsonObjectRow.getDouble("R_buy_customer"));
                investorType.setCustomerSell(jsonObjectRow.getDouble("R_sell_customer"));
                //institute
                investorType.setNetInstitute(jsonObjectRow.getDouble("R_buy_institute") - jsonObjectRow.getDouble("R_sell_institute"));
                investorType.setNetInstituteBuy(jsonObjectRow.getDouble("R_buy_institute"));
                investorType.setNetInstituteSell(jsonObjectRow.getDouble("R_sell_institute"));
                //foreign
                investorType.setNetForeign(jsonObjectRow.getDouble("R_buy_foreign") - jsonObjectRow.getDouble("R_sell_foreign"));
                investorType.setNetForeignBuy(jsonObjectRow.getDouble("R_buy_foreign"));
                investorType.setNetForeignSell(jsonObjectRow.getDouble("R_sell_foreign"));
                //proprietary
                investorType.setNetProprietary(jsonObjectRow.getDouble("R_buy_proprietary") - jsonObjectRow.getDouble("R_sell_proprietary"));
                investorType.setNetProprietaryBuy(jsonObjectRow.getDouble("R_buy_proprietary"));
                investorType.setNetProprietarySell(jsonObjectRow.getDouble("R_sell_proprietary"));

                investorTypeList.add(investorType);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // The key here is "requestInvestorTypeByDateChart", which is different from the request
        // method's name, so listeners must match this exact string.
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestInvestorTypeByDateChart", success, reason, investorTypeList);
    }

    /**
     * Requests the currency graph and passes the body to paresJsonForCurrency, using the same
     * threading and error route as the other requests.
     */
    public void requestCurrencyChart() {
        HttpManager.getInstance().getServices().requestCurrencyChart(StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/currency_type_graph/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        String jsonString = null;
                        try {
                            jsonString = response.string();
                            paresJsonForCurrency(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StockRadarsRequestModel.this.connectionError();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Turns a table into seven per-currency series. data.header holds the column names, and each
     * row of data.data is [date, rate1, rate2, and so on]. Column c of the output takes
     * header[c+1] and row[c+1], and every entry copies the row's date from index 0. The result
     * always has seven series of equal length, one entry per row.
     */
    private void paresJsonForCurrency(String responseString) {
        CurrencyChart currencyChart = new CurrencyChart();

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // Header index 0 belongs to the date column, which is why the currency names are read
            // from index 1 onward.
            JSONArray jsonArrayHeader = dataObject.getJSONArray("header");
            JSONArray jsonArray = dataObject.getJSONArray("data");

            // The seven series lists are created up front, so each currencyChart setter below gets
            // a list even when the table has no rows.
            List<List<Currency>> row = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                row.add(new ArrayList<Currency>());
            }
            //row
            for (int i = 0; i < jsonArray.length(); i++) {
                List<Currency> currencyList = new ArrayList<>();
                // Seven placeholder entries are created per row whatever the header length, so the
                // chart shape is fixed at seven currencies.
                for (int c = 0; c < 7; c++) {
                    currencyList.add(new Currency());
                }
                //column
                JSONArray jsonArrayColumn = jsonArray.getJSONArray(i);
                // When the table has fewer than seven currencies, the missing columns fall into
                // the catch and become blanks. For example, with header [date, USD, EUR] and row
                // [d1, 33.1, 36.5], columns 0 and 1 get USD 33.1 and EUR 36.5, while columns 2 to
                // 6 get currency "" and rate "0", all dated d1.
                for (int column = 0; column < currencyList.size(); column++) {
                    try {
                        currencyList.get(column).setCurrency(jsonArrayHeader.getString(column + 1));
                        currencyList.get(column).setExchangeRate(jsonArrayColumn.getString(column + 1));
                        currencyList.get(column).setDataDate(jsonArrayColumn.getString(0));
                    } catch (JSONException | IndexOutOfBoundsException ex) {
                        // The blank uses "" and "0", so a short row still adds a point to every
                        // series instead of shifting later points.
                        currencyList.get(column).setCurrency("");
                        currencyList.get(column).setExchangeRate("0");
                        // This read is outside the inner try, so a row with no element at index 0
                        // throws to the outer catch and fails the whole chart.
                        currencyList.get(column).setDataDate(jsonArrayColumn.getString(0));
                    }
                }
                // Transposes the row: entry y of this row is appended to series y, keeping all
                // seven series aligned by row index.
                for (int y = 0; y < row.size(); y++) {
                    try {
                        row.get(y).add(currencyList.get(y));
                    } catch (IndexOutOfBoundsException ex) {
                        Currency currency = new Currency();
                        currency.setCurrency("");
                        currency.setExchangeRate("0");
                        currency.setDataDate("");
                        row.get(y).add(currency);
                    }
                }
            }

            // The series go in header order: currencyList1 gets the first currency after the date
            // column, and so on up to the seventh.
            currencyChart.setCurrencyList1(row.get(0));
            currencyChart.setCurrencyList2(row.get(1));
            currencyChart.setCurrencyList3(row.get(2));
            currencyChart.setCurrencyList4(row.get(3));
            currencyChart.setCurrencyList5(row.get(4));
            currencyChart.setCurrencyList6(row.get(5));
            currencyChart.setCurrencyList7(row.get(6));

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // On failure the listener still gets the chart object, whose series may be unset when the
        // exception came before the setters above.
        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestChartCurrency", success, reason, currencyChart);
    }

    /**
     * stockSymbol is appended to the path as given, so the caller has to supply it in the form the
     * endpoint expects.
     */
    public void requestCompanyNewsTimeLine(String stockSymbol) {
        String url = StockRadarsAPI.INSTANCE.urlFundamental();
        url += "/News/story/" + stockSymbol;
        HttpManager.getInstance().getServices().requestCompanyNewsTimeLine(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        String jsonString = null;
                        try {
                            jsonString = response.string();
                            paresJsonForCompanyProfileNews(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StockRadarsRequestModel.this.connectionError();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The response's "data" field holds a single string, which is passed on as the news URL. On
     * failure an empty string is sent with success false.
     */
    public void paresJsonForCompanyProfileNews(String responseString) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // getString converts a non-string "data" value to its text form, but throws if the key
            // is absent.
            url = jsonObject.getString("data");
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestCompanyNewsTimeLine", success, reason, url);
    }

    /**
     * Requests the funds that hold the given symbol and passes the body to
     * paresJsonForCompanyProfileMutualFund.
     */
    public void requestCompanyProfileMutualFund(String stockSymbol) {
        String url = StockRadarsAPI.INSTANCE.urlFundamental();
        url += "/Mutual_fund/list_fund/" + stockSymbol;
        HttpManager.getInstance().getServices().requestCompanyProfileMutualFund(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        String jsonString = null;
                        try {
                            jsonString = response.string();
                            paresJsonForCompanyProfileMutualFund(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StockRadarsRequestModel.this.connectionError();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only "fundcode" is taken from each element; every other field is left unset on the
     * MutualFund.
     */
    public void paresJsonForCompanyProfileMutualFund(String responseString) {
        List<MutualFund> mutualFundList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                MutualFund mutualFund = new MutualFund();
                JSONObject onRadarsObject = jsonArray.getJSONObject(i);
                // A missing fundcode on any element stops the loop, and the funds read before it
                // are still sent, with success false.
                mutualFund.setFundcode(onRadarsObject.getString("fundcode"));
                mutualFundList.add(mutualFund);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestCompanyProfileMutualFund", success, reason, mutualFundList);
    }

    /**
     * Requests derivative warrants on the symbol and passes the body to
     * paresJsonForCompanyDerivativeWarrants.
     */
    public void requestCompanyProfileDerivativeWarrants(String stockSymbol) {
        String url = StockRadarsAPI.INSTANCE.urlFundamental();
        url += "/Dw_data/dw_list/" + stockSymbol;
        HttpManager.getInstance().getServices().requestCompanyProfileDerivativeWarrants(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        String jsonString = null;
                        try {
                            jsonString = response.string();
                            paresJsonForCompanyDerivativeWarrants(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StockRadarsRequestModel.this.connectionError();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a Warrant from each element's symbol and issuing broker. Any missing key ends the
     * parse with the warrants collected so far and success false.
     */
    public void paresJsonForCompanyDerivativeWarrants(String responseString) {
        List<Warrant> warrantList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                Warrant warrant = new Warrant();
                JSONObject onRadarsObject = jsonArray.getJSONObject(i);
                // The local name onRadarsObject is reused from the timeline parser; here it holds
                // one warrant element.
                warrant.setSymbol(onRadarsObject.getString("symbol"));
                warrant.setBroker(onRadarsObject.getString("broker"));
                warrantList.add(warrant);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null)
            mRequestCallBack.onRequestCallBack("requestCompanyProfileDerivativeWarrants", success, reason, warrantList);
    }

    /**
     * Requests warrants on the symbol through the warrant service call, using the same threading
     * as the other requests.
     */
    public void requestCompanyProfileWarrants(String stockSymbol) {
        String url = StockRadarsAPI.INSTANCE.urlFundamental();
        // This path differs from the derivative-warrant path only in its segment names.
        url += "/W_data/w_list/" + stockSymbol;
        // The body is handed to paresJsonForCompanyWarrants, and network errors go to
        // connectionError, as in the other requests.
        HttpManager.getInstance().getServices().requestCompanyProfileWarrants(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        String jsonString = null;
                        try {
                            jsonString = response.string();
                            paresJsonForCompanyWarrants(jsonString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StockRadarsRequestModel.this.connectionError();
                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

/*
 * Fetches market lists, calendar events and fundamental figures over HTTP and turns each JSON
 * reply into model objects or ordered string lists for one listener. Each request method builds a
 * URL from a service base address and a path, sends it with the user agent, user id and token, and
 * hands the body to its matching parse method. Every parse method reads the top-level "data"
 * member, sets the shared success and reason fields, and then calls mRequestCallBack with a fixed
 * tag string that names the request. The listener must be set before a reply arrives, or that
 * result is dropped.
 */

    /**
     * Builds one Warrant per element of the "data" array, keeping only its "symbol". The list is
     * reported under the tag "requestCompanyProfileWarrant".
     */
    public void paresJsonForCompanyWarrants(String response) {
        ArrayList<Warrant> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws if "data" is absent or is not an array. That sends control to
            // the catch below with an empty list.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                Warrant warrant = new Warrant();
                JSONObject data = dataArray.getJSONObject(i);
                warrant.setSymbol(data.getString("symbol"));
                responseReturn.add(warrant);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestCompanyProfileWarrant", success, reason,
                    responseReturn);
        }
    }

    /**
     * Asks for upcoming calendar events of one symbol. For symbol "ABC" the path is the radar
     * service base followed by "/timeline/upcoming/ABC". The symbol is appended as given, with no
     * URL encoding.
     */
    public void requestFundamentalUpcoming(final String symbol) {
        String urlString = StockRadarsAPI.INSTANCE.urlRadarService() + "/timeline/upcoming/" + symbol;

        // subscribeOn runs the call on a newly created thread. observeOn moves onNext and onError
        // to the Android main thread, so the body is read, the parse runs and the callback fires
        // on the UI thread.
        HttpManager.getInstance().getServices().requestFundamentalUpcoming(
                urlString, getUserAgent(), getUserModel().getUser_id(),
                getUserModel().getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    // The Disposable is not kept, so this request cannot be cancelled once
                    // subscribed.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // If reading the body throws, only a stack trace is printed. No parse
                        // method runs, so the listener receives no callback for this request.
                        try {
                            // string() reads the entire body into memory and can be consumed only
                            // once.
                            String response = responseBody.string();
                            paresJsonForUpcoming(response);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // onError ends the stream, so onNext is never called after it. Failed calls
                    // therefore never reach paresJsonForUpcoming.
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
     * Turns each element of "data" into a TimeLine and reports the list under
     * "requestFundamentalUpcoming". Common fields are read first, and the "flag" value then
     * decides which extra fields are read.
     */
    public void paresJsonForUpcoming(String response) {
        ArrayList<TimeLine> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                TimeLine timeLine = new TimeLine();
                JSONObject data = dataArray.getJSONObject(i);

                // These four keys are required on every entry. If one is missing, the whole reply
                // fails, not just that entry.
                timeLine.setFlag(data.getString("flag"));
                timeLine.setType(data.getString("type"));
                timeLine.setDatadate(data.getString("datadate"));
                timeLine.setD_effect(data.getString("D_effect"));

                // The book-closing date is optional. When the key is absent, the field is set to
                // an empty string rather than left unset.
                try {
                    timeLine.setD_BOOK_CLOSING(data.getString("D_BOOK_CLOSING"));
                } catch (JSONException e) {
                    timeLine.setD_BOOK_CLOSING("");
                }

                // Flags are matched exactly and case-sensitively. An entry with any other flag,
                // for example "xd", keeps only the common fields and is still added to the list.
                if (timeLine.getFlag().equals("XM")) {
                    // The three meeting fields are all-or-nothing. If "D_MEETING" is present but
                    // "E_MEETING_AGENDA_E" is missing, D_MEETING is first set and then reset to
                    // "", so all three end up blank.
                    try {
                        timeLine.setD_MEETING(data.getString("D_MEETING"));
                        timeLine.setE_MEETING_AGENDA_E(data.getString("E_MEETING_AGENDA_E"));
                        timeLine.setE_MEETING_AGENDA_T(data.getString("E_MEETING_AGENDA_T"));
                    } catch (JSONException e) {
                        timeLine.setD_MEETING("");
                        timeLine.setE_MEETING_AGENDA_E("");
                        timeLine.setE_MEETING_AGENDA_T("");
                    }
                } else if (timeLine.getFlag().equals("XE")) {
                    // the payment date of an exercise event is its end-of-payment date
                    timeLine.setD_PAYMENT_DATE(data.getString("D_END_PAYMENT"));
                    // Unlike the meeting fields, every exercise-event key here is required. One
                    // missing key aborts the parse of the entire reply.
                    timeLine.setN_RATIO(data.getString("N_RATIO"));
                    timeLine.setZ_EXERCISE_PRICE(data.getString("Z_EXERCISE_PRICE"));
                    timeLine.setD_BEGIN_PAYMENT(data.getString("D_BEGIN_PAYMENT"));
                    timeLine.setD_END_PAYMENT(data.getString("D_END_PAYMENT"));
                    timeLine.setD_PROVISION(data.getString("D_PROVISION"));
                    timeLine.setD_BEGIN_NOTIFICATION(data.getString("D_BEGIN_NOTIFICATION"));
                    timeLine.setD_END_NOTIFICATION(data.getString("D_END_NOTIFICATION"));
                } else if (timeLine.getFlag().equals("XN")) {
                    // Capital-return events carry a payment date and a per-share amount. Both keys
                    // are required.
                    timeLine.setD_PAYMENT_DATE(data.getString("D_PAYMENT_DATE"));
                    timeLine.setR_CAPITAL_RETURN_PER_SHARE(data.getString("R_CAPITAL_RETURN_PER_SHARE"));
                } else if (timeLine.getFlag().equals("XR")) {
                    // XR and XW entries read the same four keys into the same setters. Only the
                    // flag value tells them apart afterwards.
                    timeLine.setN_RATIO(data.getString("N_RATIO"));
                    timeLine.setD_BEGIN_SUB(data.getString("D_BEGIN_SUB"));
                    timeLine.setD_END_SUB(data.getString("D_END_SUB"));
                    timeLine.setF_BENEFIT_TYPE(data.getString("F_BENEFIT_TYPE"));
                } else if (timeLine.getFlag().equals("XW")) {
                    timeLine.setN_RATIO(data.getString("N_RATIO"));
                    timeLine.setD_BEGIN_SUB(data.getString("D_BEGIN_SUB"));
                    timeLine.setD_END_SUB(data.getString("D_END_SUB"));
                    timeLine.setF_BENEFIT_TYPE(data.getString("F_BENEFIT_TYPE"));
                } else if (timeLine.getFlag().equals("XB")) {
                    // The JSON key "RIGHT_RATIO" is stored through the setter setRighT_RATIO.
                    timeLine.setRighT_RATIO(data.getString("RIGHT_RATIO"));
                    timeLine.setE_SUB_COMPANY_T(data.getString("E_SUB_COMPANY_T"));
                    timeLine.setE_SUB_COMPANY_E(data.getString("E_SUB_COMPANY_E"));
                } else if (timeLine.getFlag().equals("XD")) {
                    timeLine.setN_type(data.getString("N_type"));
                    // The JSON key contains spaces and must match "dividend per share" exactly.
                    timeLine.setDividendPerShare(data.getString("dividend per share"));
                    timeLine.setP_DVD_YIELD(data.getString("P_DVD_YIELD"));
                    timeLine.setD_PAYMENT(data.getString("D_PAYMENT"));
                }

                // Entries keep the order of the server array.
                responseReturn.add(timeLine);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestFundamentalUpcoming", success, reason,
                    responseReturn);
        }
    }

    /**
     * Fetches the country and market list. No "/" is inserted between the user service base and
     * "include/market.json", unlike the other requests, whose paths begin with "/".
     */
    public void requestCountryList() {
        String urlString = StockRadarsAPI.INSTANCE.urlUserService() + "include/market.json";

        HttpManager.getInstance().getServices().requestCountryList(
                urlString, getUserAgent(), getUserModel().getUser_id(),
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
                            String response = responseBody.string();
                            paresJsonCountryList(response);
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
     * Builds a CountryDataModel per country, each holding its own list of CountryMarketDataModel.
     * The result is reported under "requestCountryList".
     */
    public void paresJsonCountryList(String response) {
        ArrayList<CountryDataModel> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                CountryDataModel countryDataModel = new CountryDataModel();
                JSONObject data = dataArray.getJSONObject(i);
                countryDataModel.setCountryName(data.getString("country"));
                // Every country must have a "market" array. An empty array yields a country with
                // an empty market list, while a missing one fails the whole reply.
                JSONArray marketArray = data.getJSONArray("market");

                ArrayList<CountryMarketDataModel> listMarket = new ArrayList<>();
                for (int j = 0; j < marketArray.length(); j++) {
                    CountryMarketDataModel marketDataModel = new CountryMarketDataModel();
                    JSONObject market = marketArray.getJSONObject(j);
                    marketDataModel.setName(market.getString("name"));
                    marketDataModel.setMic(market.getString("mic"));
                    marketDataModel.setAcronym(market.getString("acronym"));
                    marketDataModel.setCountry_code(market.getString("country_code"));
                    // The decimal count is read as a string and then parsed. A value of 2 or "2"
                    // gives 2, but "2.0" throws NumberFormatException, which the catch below turns
                    // into a failure for the whole list.
                    marketDataModel.setDecimal(Integer.parseInt(market.getString("decimal")));
                    listMarket.add(marketDataModel);
                }
                // The market list is attached only after the inner loop ends. If that loop fails,
                // the country is not added to the result.
                countryDataModel.setMarketList(listMarket);

                responseReturn.add(countryDataModel);
            }

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestCountryList", success, reason,
                    responseReturn);
        }
    }

    /**
     * Asks for extended financial statistics. The path is the fundamental base followed by
     * "/Financial/statistic_extend/" and the symbol.
     */
    public void requestQuoteInterStatistics(final String symbol) {
        String urlString = StockRadarsAPI.INSTANCE.urlFundamental() + "/Financial/statistic_extend/" + symbol;

        HttpManager.getInstance().getServices().requestQuoteInterStatistics(
                urlString, getUserAgent(), getUserModel().getUser_id(),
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
                            String response = responseBody.string();
                            paresJsonQuoteInterStatistics(response);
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
     * Reports a positional list of strings under "requestQuoteInterStatistics". Listeners read
     * values by index, so the order of the add calls below is part of the contract.
     */
    public void paresJsonQuoteInterStatistics(String response) {
        ArrayList<String> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");

            if (data != null) {
                // Index 0 is MarketCapitalization and index 9 is DividendRate. A full success
                // gives 11 strings. If one key is missing, the list stops there: without
                // "TotalDebt" the listener gets 4 strings and success false.
                responseReturn.add(data.getString("MarketCapitalization"));
                responseReturn.add(data.getString("TotalCash"));
                responseReturn.add(data.getString("TotalAssets"));
                responseReturn.add(data.getString("LongTermDebt"));
                responseReturn.add(data.getString("TotalDebt"));
                responseReturn.add(data.getString("TotalExpenses"));
                responseReturn.add(data.getString("TotalEnterpriseValue"));
                responseReturn.add(data.getString("TotalLiabilities"));
                responseReturn.add(data.getString("EBITDA"));
                responseReturn.add(data.getString("DividendRate"));

                // The currency code is always the last entry, at index 10.
                responseReturn.add(data.getString("N_CURRENCY"));

                success = true;

            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestQuoteInterStatistics", success, reason,
                    responseReturn);
        }
    }

    /**
     * Asks for extended valuation ratios. The path is the fundamental base followed by
     * "/Ratio/get_ratio_extend/" and the symbol.
     */
    public void requestQuoteInterRatio(final String symbol) {
        String urlString = StockRadarsAPI.INSTANCE.urlFundamental() + "/Ratio/get_ratio_extend/" + symbol;

        HttpManager.getInstance().getServices().requestQuoteInterRatio(
                urlString, getUserAgent(), getUserModel().getUser_id(),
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
                            String response = responseBody.string();
                            paresJsonQuoteInterRatio(response);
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
     * Reports 15 ratio strings by position under "requestQuoteInterRatio". Reordering or inserting
     * an add call shifts every later index a listener depends on.
     */
    public void paresJsonQuoteInterRatio(String response) {
        ArrayList<String> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");

            if (data != null) {
                // Index 0 is PERatio, index 8 is DividendYieldFiscal, index 11 is EPS and index 14
                // is RevenueToAssets. The key "5YearAveragePERatio" starts with a digit and must
                // match exactly.
                responseReturn.add(data.getString("PERatio"));
                responseReturn.add(data.getString("5YearAveragePERatio"));
                responseReturn.add(data.getString("PEGRatio"));
                responseReturn.add(data.getString("PriceToBook"));
                responseReturn.add(data.getString("ReturnOnAssets"));
                responseReturn.add(data.getString("ReturnOnAverageTotalEquity"));
                responseReturn.add(data.getString("CurrentRatio"));
                responseReturn.add(data.getString("QuickRatio"));

                responseReturn.add(data.getString("DividendYieldFiscal"));
                responseReturn.add(data.getString("DividendPayoutRatio"));

                responseReturn.add(data.getString("EBITPerShare"));
                responseReturn.add(data.getString("EPS"));
                responseReturn.add(data.getString("CashPerShare"));
                responseReturn.add(data.getString("CashFlowPerShare"));
                responseReturn.add(data.getString("RevenueToAssets"));

                success = true;

            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestQuoteInterRatio", success, reason,
                    responseReturn);
        }
    }

    /**
     * Asks for the company business profile. The path is the fundamental base followed by
     * "/Business/business_extend/" and the symbol.
     */
    public void requestQuoteInterBusiness(final String symbol) {
        String urlString = StockRadarsAPI.INSTANCE.urlFundamental() + "/Business/business_extend/" + symbol;

        HttpManager.getInstance().getServices().requestQuoteInterBusiness(
                urlString, getUserAgent(), getUserModel().getUser_id(),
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
                            String response = responseBody.string();
                            paresJsonQuoteInterBusiness(response);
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
     * Reports 8 profile strings by position under "requestQuoteInterBusiness". Index 0 is
     * CompanyName and index 7 is LongBusinessDescription.
     */
    public void paresJsonQuoteInterBusiness(String response) {
        ArrayList<String> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");

            if (data != null) {
                responseReturn.add(data.getString("CompanyName"));
                responseReturn.add(data.getString("Website"));
                responseReturn.add(data.getString("Address1"));
                responseReturn.add(data.getString("CompanyFoundedDate"));
                responseReturn.add(data.getString("CorporateLocation"));

                // The employee count is passed on as the raw string from the reply, with no number
                // parsing, so a non-numeric value does not cause a failure here.
                responseReturn.add(data.getString("NumberOfEmployees"));
                responseReturn.add(data.getString("AuditorsOpinion"));
                responseReturn.add(data.getString("LongBusinessDescription"));

                success = true;

            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestQuoteInterBusiness", success, reason,
                    responseReturn);
        }
    }

    /**
     * Asks for share and free-float figures. The path is the fundamental base followed by
     * "/Business/free_float_share/" and the symbol.
     */
    public void requestQuoteInterOutstandingCurrent(final String symbol) {
        String urlString = StockRadarsAPI.INSTANCE.urlFundamental() + "/Business/free_float_share/" + symbol;

        HttpManager.getInstance().getServices().requestQuoteInterOutstandingCurrent(
                urlString, getUserAgent(), getUserModel().getUser_id(),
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
                            String response = responseBody.string();
                            paresJsonQuoteInterOutstandingCurrent(response);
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
     * Reports three strings by position: index 0 SharesOutstandingCurrent, index 1
     * FloatAsPercentOfSharesOutstanding, index 2 FloatCurrent.
     */
    private void paresJsonQuoteInterOutstandingCurrent(String response) {
        ArrayList<String> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");

            if (data != null) {
                responseReturn.add(data.getString("SharesOutstandingCurrent"));
                responseReturn.add(data.getString("FloatAsPercentOfSharesOutstanding"));
                responseReturn.add(data.getString("FloatCurrent"));

                success = true;

            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        // Listeners must compare against this exact tag, "requestQuoteInterOutstandingCurent", as
        // it is spelled here.
        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestQuoteInterOutstandingCurent", success, reason,
                    responseReturn);
        }
    }

    /**
     * Asks for the list of securities tied to a broker, using the symbol argument as the last path
     * segment after "/Dw_data/dw_broker/".
     */
    public void requestQuoteWDWByBroker(final String symbol) {
        String urlString = StockRadarsAPI.INSTANCE.urlFundamental() + "/Dw_data/dw_broker/" + symbol;

        HttpManager.getInstance().getServices().requestQuoteWDWByBroker(
                urlString, getUserAgent(), getUserModel().getUser_id(),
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
                            String response = responseBody.string();
                            paresJsonQuoteWDWByBroker(response);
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
     * Builds one SecurityInfoItem per element, holding its name and symbol, and reports them under
     * "requestQuoteWDWByBroker".
     */
    private void paresJsonQuoteWDWByBroker(String response) {
        ArrayList<SecurityInfoItem> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                SecurityInfoItem item = new SecurityInfoItem();
                JSONObject data = dataArray.getJSONObject(i);
                // The key contains a space and must match "Security Name" exactly.
                item.setSecurityName(data.getString("Security Name"));
                item.setSymbol(data.getString("symbol"));
                responseReturn.add(item);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }

        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestQuoteWDWByBroker", success, reason,
                    responseReturn);
        }
    }

    /**
     * Despite its name, the symbol argument is appended after "/Stock_data/symbol_in_industry/" to
     * choose which industry's stocks are listed.
     */
    public void requestStockListByIndustry(final String symbol) {
        String urlString = StockRadarsAPI.INSTANCE.urlFundamental() + "/Stock_data/symbol_in_industry/" + symbol;

        HttpManager.getInstance().getServices().requestStockListByIndustry(
                urlString, getUserAgent(), getUserModel().getUser_id(),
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
                            String response = responseBody.string();
                            paresJsonStockListByIndustry(response);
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
     * Parses the same item shape as the broker list above and differs only in the tag. A listener
     * must use "requestStockListByIndustry" to tell these results apart.
     */
    private void paresJsonStockListByIndustry(String response) {
        ArrayList<SecurityInfoItem> responseReturn = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                SecurityInfoItem item = new SecurityInfoItem();
                JSONObject data = dataArray.getJSONObject(i);
                // Both "Security Name" and "symbol" are required. A missing key on any element
                // ends the loop and reports the items gathered so far with success false.
                item.setSecurityName(data.getString("Security Name"));
                item.setSymbol(data.getString("symbol"));
                responseReturn.add(item);
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            reason = ERROR_CONNECTION;
        }


        if (mRequestCallBack != null) {
            mRequestCallBack.onRequestCallBack(
                    "requestStockListByIndustry", success, reason,
                    responseReturn);
        }
    }

/*
 * Fetches stock lists, special-trade feeds, revenue-sharing data, PDF documents and
 * technical-chart data from the StockRadars servers, parses the replies and reports each outcome
 * through mRequestCallBack as a tag, a success flag, a reason and a payload. Most request methods
 * build a URL from a StockRadarsAPI base address, attach the user agent plus the user id and token
 * from getUserModel, run the call off the main thread and hand the body to a matching parse
 * method. Parse methods write the shared success and reason fields just before invoking the
 * callback. Raw stock-list JSON goes to a separate listener, mReadStockFileCallBack.
 */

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
     * Downloads url with a plain OkHttp client that sends no user id or token, then saves it to
     * Downloads as typeOfDocument+symbol+".pdf"; for example "AR" and "ABC" give "ARABC.pdf". The
     * callbacks run on an OkHttp worker thread, not the main thread.
     */
    public void requestPDFStockV2(String url, String typeOfDocument, String symbol){

        String pdfName = typeOfDocument+symbol+".pdf";
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(HttpManager.redirect(chain.request()))).build();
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
                // An unsuccessful status closes the response and is reported under the tag "Fail"
                // before throwing, so saveToDisk is skipped.
                if (!response.isSuccessful()) {
                    response.close();
                    if (mRequestCallBack != null) {
                        mRequestCallBack.onRequestCallBack("Fail", success, reason, true);
                    }
                    throw new IOException("Failed to download file: " + response);
                }
                // A failed write is reported under the tag "Fail", like a failed request.
                if (!saveToDisk(response.body(),pdfName)) {
                    if (mRequestCallBack != null) {
                        mRequestCallBack.onRequestCallBack("Fail", success, reason, true);
                    }
                    return;
                }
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
     * of the same name is replaced, because FileOutputStream truncates it. Returns false when
     * writing fails.
     */
    private boolean saveToDisk(ResponseBody body, String pdfName) {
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
                return false;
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
            return false;
        }
        return true;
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
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(HttpManager.redirect(chain.request()))).build();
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
                    // The whole body is read as one string and the response is always closed. An
                    // unsuccessful status produces no callback.
                    try {
                        if (response.isSuccessful()) {
                            readTCFileV3A(response.body().string());
                        }
                    } finally {
                        response.close();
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
                    ArrayList<EventModel> eventModels = new ArrayList<EventModel>();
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
                ArrayList<Radar> subRadars = new ArrayList<Radar>();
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

/*
 * Wraps the app's HTTP service calls for shareholder history, radar reactions, multi-type search,
 * chart settings and notification settings. Each call is an RxJava chain that runs the request on
 * a fresh background thread and delivers results on the Android main thread. Results leave by one
 * of three routes: the shared mRequestCallBack listener keyed by a request-name string, a
 * MessageSearchResult posted on the default EventBus for searches, or only a log line for radar
 * reactions and chart saves. Requests read the user id and token through getUserModel() at call
 * time, so each request uses the user as of that call. The success and reason fields are shared by
 * all requests on one instance.
 */

// Sends the stock, radar, search, chart and notification requests and reports their results.

	//  variable set
	//  initial set
	private int seperateEvent(String e) {
		// Maps an event-type string to a category number, with synonyms sharing a number: "xd" and
		// "xd_announce" both give 1 and "fin" gives 3. Any unrecognised or differently cased
		// string, such as "XD", falls to 0. Null input throws NullPointerException, because a
		// switch on a String calls hashCode.
		switch (e) {
			case "xd":
			case "xd_announce":
				return 1;
			case "par":
				return 2;
			case "finance_out":
			case "fin":
				return 3;
			case "insider":
				return 4;
			case "management":
			case "bod":
				return 5;
			case "shareholder":
				return 6;
			case "etc":
			case "special":
				return 7;
			case "set":
				return 8;
			default:
				return 0;
		}
	}
	//  http request stock set
	//  http request tab top share holder data set
	public void requestNetWorthHistory(String symbol) {
		// Fetches a symbol's net worth history. On success the list goes to the callback under
		// "requestNetWorthHistory" with success true. On failure connectionError() runs instead
		// and the callback is not called at all.
		String url = StockRadarsAPI.INSTANCE.urlTopShareholder() + "/profile/get_shareholder_net_worth";
		// subscribeOn starts a new thread for each call rather than using a pooled one. observeOn
		// moves onNext and onError to the main thread, so the callback may touch views directly.
		HttpManager.getInstance().getServices()
		.shareholderHistory(url, symbol, getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<NetWorth>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<NetWorth> o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestNetWorthHistory", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) { connectionError(); }
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same flow as requestNetWorthHistory, but for shareholders entering and leaving, tagged
	 * "requestInOutShareholder". Errors again go to connectionError() only.
	 */
	public void requestInOutShareholder(String symbol) {
		String url = StockRadarsAPI.INSTANCE.urlTopShareholder() + "/profile/get_shareholder_in_out";
		HttpManager.getInstance().getServices()
		.shareholderInOut(url, symbol, getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<InOutShareholder>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<InOutShareholder> o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestInOutShareholder", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) { connectionError(); }
			@Override public void onComplete() {}
		});
	}
	//  http request tab radar data set
	public void requestRadarReactLike(String id) {
		// Sends a like reaction for the radar id. The id is concatenated into the path as given,
		// and the outcome is only logged, so callers get no callback either way.
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/like/" + id + "?react=like";
		HttpManager.getInstance().getServices()
		.requestRadarReactLikeDislikeNone(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Like", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Like Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Identical to requestRadarReactLike except that the react query value is dislike.
	 */
	public void requestRadarReactDislike(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/like/" + id + "?react=dislike";
		HttpManager.getInstance().getServices()
		.requestRadarReactLikeDislikeNone(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Dislike", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Dislike Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Clears the reaction by sending react=none through the same service method as like and
	 * dislike.
	 */
	public void requestRadarReactNone(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/like/" + id + "?react=none";
		HttpManager.getInstance().getServices()
		.requestRadarReactLikeDislikeNone(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("None", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("None Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Follows a radar; the result and any error are only logged.
	 */
	public void requestRadarReactFollow(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/follow/" + id;
		HttpManager.getInstance().getServices()
		.requestRadarReactFollow(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Follow", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Follow Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Reuses the follow service method with the unfollow path, so only the URL decides follow
	 * versus unfollow.
	 */
	public void requestRadarReactUnfollow(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/unfollow/" + id;
		HttpManager.getInstance().getServices()
		.requestRadarReactFollow(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Unfollow", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Unfollow Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	//  http request search stock data set
	public void requestSearchStock(String query) {
		// Runs a stock-type search and answers through EventBus rather than mRequestCallBack.
		// Every registered subscriber receives the message, and it tells concurrent searches apart
		// by resultType, which always equals the type string sent to the server.
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "stock", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				// The success message carries reason "success" and the returned list; an empty
				// list still counts as success.
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("stock");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				// The error message carries the exception text and no list, so subscribers must
				// check status before reading the list.
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("stock");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same as requestSearchStock, with the holder search type used both as the query type and as
	 * resultType.
	 */
	public void requestSearchHolder(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "holder2021", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("holder2021");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("holder2021");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same as requestSearchStock, for the radars search type.
	 */
	public void requestSearchRadars(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "radars", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("radars");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("radars");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same as requestSearchStock, for the news search type.
	 */
	public void requestSearchNews(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "news", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("news");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("news");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Differs from the other searches in two ways: it calls the separate requestSearchInbox
	 * service method, and it reads the user id from StockRadarsAPI.INSTANCE directly instead of
	 * through getUserModel().
	 */
	public void requestSearchInbox(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchInbox("https://search.example/search", query, "inbox", StockRadarsAPI.INSTANCE.getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("inbox");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("inbox");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	//  http request chart data set
	public void requestChartSetting() {
		// Loads chart indicator settings. The body is JSON whose data field holds the settings:
		// {"data":{...}} yields data's JSON text, which Gson then turns into a ChartSettingModel.
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/graph/setting";
		HttpManager.getInstance().getServices()
		.requestChartSetting(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				try {
					// ResponseBody.string() reads the whole body and closes it, so it can be read
					// only once.
					String result = o.string();
					JSONObject jsonObject = new JSONObject(result);
					Type type = new TypeToken<ChartSettingModel>() {}.getType();
					// getString throws JSONException if data is absent; that, and any Gson parse
					// failure, land in the catch below.
					ChartSettingModel chartSettingModel = new Gson().fromJson(jsonObject.getString("data"), type);
					Timber.d("requestChartSetting", "onNext");
					success = true;
					if (mRequestCallBack != null) {
						mRequestCallBack.onRequestCallBack("requestChartSetting", success, reason, chartSettingModel);
					}
				} catch (Exception e) {
					// Any failure in reading or parsing reports success false with a null model,
					// under the same request tag.
					success = false;
					e.printStackTrace();
					if (mRequestCallBack != null) {
						mRequestCallBack.onRequestCallBack("requestChartSetting", success, reason, null);
					}
				}
			}
			// Transport errors are only logged; the callback is not called for them, unlike parse
			// failures.
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("requestChartSetting", "onError");
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Sends every chart-setting field as a separate positional argument. The order must match the
	 * service method's parameter order exactly, because where types agree a swap compiles and
	 * silently sends values under the wrong names. The user id is passed a second time, after the
	 * Ichimoku flag.
	 */
	public void requestSaveChartSetting(ChartSettingModel obj) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/graph/save_setting";
		HttpManager.getInstance().getServices()
		.requestSaveChartSetting(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(),
		obj.getRsi1(), obj.getRsi2(), obj.getC1rsi(), obj.getC2rsi(), obj.getIsshowavg(),
		obj.getMvavgtype(), obj.getL1mvavg(), obj.getL2mvavg(), obj.getL3mvavg(),
		obj.getC1mvavg(), obj.getC2mvavg(), obj.getC3mvavg(), obj.getL1macd(),
		obj.getL2macd(), obj.getL3macd(), obj.getC1macd(), obj.getC2macd(),
		obj.getLtenkan(), obj.getLkijun(), obj.getLsenkuob(), obj.getCtenkan(),
		obj.getCkijun(), obj.getCchikuo(), obj.getCsenkouA(), obj.getCsenkouB(),
		obj.getIsshowichimoku(), getUserModel().getUser_id(), obj.getStotype(),
		obj.getIsshowbollingerbands(), obj.getPeriod(), obj.getBollingerbands()
		)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				try {
					// The body is read only to consume and close it; its content is discarded.
					o.string();
					Timber.d("requestSaveChartSetting", "onNext");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("requestSaveChartSetting", "onError");
			}
			@Override public void onComplete() {}
		});
	}
	//  http request notification data set
	public void requestNotificationSetting() {
		// Loads notification settings. The observer is built first and subscribed at the end.
		// Success passes the NotificationResponse under "requestNotificationSetting"; an error
		// passes false and null.
		Observer<NotificationResponse> observer = new Observer<NotificationResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NotificationResponse o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestNotificationSetting", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestNotificationSetting", false, reason, null);
				}
			}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestNotificationSetting(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/setting/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken() )
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	/**
	 * Saves one category's notification switch, sending cate_id and enable to the server as given.
	 * The callback receives the raw ResponseBody, which the listener must read or close.
	 */
	public void requestSaveSetting(int cate_id, int enable) {
		Observer<ResponseBody> observer = new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveSetting", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveSetting", false, reason, null);
				}
			}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestSaveSetting(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/save_setting/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(), cate_id, enable)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	/**
	 * Same pattern as requestSaveSetting for a favourite flag on sid, tagged "requestSaveFav".
	 */
	public void requestSaveFav(int sid, int fav) {
		Observer<ResponseBody> observer = new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveFav", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveFav", false, reason, null);
				}
			}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestSaveFav(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/save_fav/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(), sid, fav)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	/**
	 * Fire-and-forget: every handler is empty, so neither success nor failure reaches the caller.
	 */
	public void requestNotificationFeedBack(String feedback) {
		Observer<ResponseBody> observer = new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {}
			@Override public void onError(@NonNull Throwable e) {}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestNotificationFeedBack(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/send_feedback/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(), feedback)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	//  method for common set
	private String alertConvert(boolean isAlert) {
		// Turns a flag into its text form: true gives "on" and false gives "off".
		if (isAlert) {
			return "on";
		} else {
			return "off";
		}
	}
	// convert
	public double changeByPrior(double l, double r) { return (r - l); }
	/**
	 * changeByPrior returns r minus l: l 10 and r 12 give 2.0, and a fall gives a negative value.
	 * percentChangeByChange returns l as a percentage of r: l 2 and r 10 give 20.0. With r 0, Java
	 * double division gives Infinity, or NaN when l is also 0, rather than throwing.
	 */
	public double percentChangeByChange(double l, double r) { return (l / r * 100.0); }

}
