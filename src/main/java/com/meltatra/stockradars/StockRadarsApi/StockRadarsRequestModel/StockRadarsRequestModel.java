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
     * Produces one News whose detail is the inner HTML of the "detail" element, with line-break
     * markers added, and reports that single item rather than a list.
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
            item.setDetail(html);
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

}
