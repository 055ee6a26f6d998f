/*
 * Declares, as a Retrofit service interface, the HTTP calls the app makes for market data,
 * portfolios, alerts, logins and broker order handling. Each method takes its full endpoint
 * through an @Url argument, so the request goes to that address whatever the Retrofit base URL is,
 * and returns an RxJava Observable that sends the request when subscribed. Values travel as form
 * fields, query parameters, a serialized body or headers. The identity a server needs is passed in
 * on every call, as User-id and Token headers, as one Authorization header, or as form fields.
 * Each method adds a Cache-Control: no-cache header, and the interface keeps no state and sets no
 * call order of its own.
 */
package com.meltatra.stockradars.HttpManager;

import com.meltatra.stockradars.HttpManager.Response.CancelOrderResponse;
import com.meltatra.stockradars.HttpManager.Response.CompanyProfileBusinessResponse;
import com.meltatra.stockradars.HttpManager.Response.LoginResponse;
import com.meltatra.stockradars.HttpManager.Response.NewPortClinicResponse;
import com.meltatra.stockradars.HttpManager.Response.NewPortJourneyResponse;
import com.meltatra.stockradars.HttpManager.Response.NormalResponse;
import com.meltatra.stockradars.HttpManager.Response.NotificationResponse;
import com.meltatra.stockradars.HttpManager.Response.PortfoliosResponse;
import com.meltatra.stockradars.HttpManager.Response.ProductsResponse;
import com.meltatra.stockradars.HttpManager.Response.SymbolInRadarsResponse;
import com.meltatra.stockradars.Model.BrokerDetail;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTransactionResponse;
import com.meltatra.stockradars.StockRadarsApi.model.CategoryModel;
import com.meltatra.stockradars.StockRadarsApi.model.ExchangeRateResponse;
import com.meltatra.stockradars.StockRadarsApi.model.KSS2FARequest;
import com.meltatra.stockradars.StockRadarsApi.model.KSS2FAResponse;
import com.meltatra.stockradars.StockRadarsApi.model.NewTimelineFilterResponse;
import com.meltatra.stockradars.StockRadarsApi.model.NewsResult;
import com.meltatra.stockradars.StockRadarsApi.model.RadarsResponse;
import com.meltatra.stockradars.StockRadarsApi.model.ResponseIp;
import com.meltatra.stockradars.StockRadarsApi.model.SectorDetailResponse;
import com.meltatra.stockradars.StockRadarsApi.model.StockRankingResponse;
import com.meltatra.stockradars.StockRadarsApi.model.TimeLineResponse;
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndexResponse;
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholder;
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholderByStock;
import com.meltatra.stockradars.TopShareholders.Model.NetWorth;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation through create(ApiServices.class) and parses each method's
 * annotations on first use, so a bad annotation mix fails with an IllegalArgumentException at that
 * call rather than at startup, unless eager validation is on. Typed return values need a converter
 * registered on the Retrofit instance. ResponseBody results hand back the raw stream, which the
 * subscriber must read and close. Java overloads that share a name are allowed because Retrofit
 * keys on the Method object.
 */
public interface ApiServices {
    /* Start Trends Now */
    @FormUrlEncoded
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> getnewsfeed(@Url String url, @Field("action") String action, @Field("users_id") String users_id, @Field("token") String token, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * users_id and token go out twice, once as form fields and once as the User-id and Token
     * headers. They are separate parameters, so the caller must pass both, and nothing here checks
     * that they match. A null field value is dropped from the form body rather than sent empty.
     */
    @FormUrlEncoded
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTopTrends(@Url String url, @Field("action") String action, @Field("users_id") String users_id, @Field("token") String token, @Field("type") String type, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * page is a primitive int, so it is always present in the body: page 2 becomes page=2, and 0
     * is sent as page=0. A null symbol, by contrast, is left out of the form entirely.
     */
    @FormUrlEncoded
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTrendsFeeds(@Url String url, @Field("action") String action, @Field("users_id") String users_id, @Field("token") String token , @Field("symbol") String symbol, @Field("page") int page, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * Unlike its neighbours this form carries no action, users_id or token fields; the caller's
     * identity reaches the server only through the three headers. table_id is an int and cannot be
     * omitted.
     */
    @FormUrlEncoded
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFavoriteSaveName(@Url String url, @Field("table_id") int table_id, @Field("name") String name, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /* End Trends Now */

    /* Start Login */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<LoginResponse> loginStockRadars(@Url String url, @Field("action") String action, @Field("appversion") String version, @Field("agent") String agent, @Field("appid") String appid, @Field("email") String email, @Field("password") String password, @Field("devices_id") String devices_id, @Field("broker") String broker, @Field("country") String country, @Header("User-Agent") String UserAgent);
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginToFBStockRadars(@Url String url, @Field("action") String action, @Field("appversion") String version, @Field("agent") String agent, @Field("appid") String appid, @Field("devices_id") String devices_id, @Field("fbid") String fbid, @Field("broker") String broker, @Field("country") String country, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call has the same shape as the loginToFBStockRadars call above, except that the
     * identifier travels in a field named mid and there is an extra type field. Keep the
     * positional order when calling: type comes after country and before the three headers.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginToLineStockRadars(@Url String url, @Field("action") String action, @Field("appversion") String version, @Field("agent") String agent, @Field("appid") String appid, @Field("devices_id") String devices_id, @Field("mid") String mid, @Field("broker") String broker, @Field("country") String country, @Field("type") String type, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * This call sends no headers beyond the fixed no-cache one, so only the four form fields
     * identify the request; grant_type is passed verbatim from the caller.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginGloblexWithUserName(@Url String url, @Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type);
    /**
     * The pin is sent as a plain form field next to username and password; the User-Agent, User-id
     * and Token headers follow after it in the parameter order.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> signInGloblex(@Url String url, @Field("username") String username, @Field("password") String password, @Field("pin") String pin, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Declaring POST without any field or body makes Retrofit send an empty request body. The
     * Authorization value is written exactly as given, so any scheme prefix it needs must already
     * be part of the string.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> logoutKrungsri(@Url String url, @Header("Authorization") String authorization);
    /**
     * Same form fields as the loginGloblexWithUserName call above, plus the three identity
     * headers; a null header argument is omitted rather than sent blank.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginASPWithUserName(@Url String url, @Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type,  @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Same fields and headers as loginASPWithUserName; only the URL chosen by the caller
     * distinguishes the target.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginKrungsriWithUserName(@Url String url, @Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call has the header-less shape of loginGloblexWithUserName, with username, password and
     * grant_type as the only payload.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginRHBWithUserName(@Url String url, @Field("username") String username, @Field("password") String password, @Field("grant_type") String grant_type);
    /**
     * The Java parameter username is written to a form field named user, not username, and a
     * product field is added; callers reading server logs will see user=.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginYTWithUserName(@Url String url, @Field("user") String username, @Field("password") String password, @Field("product") String product);
    /**
     * This is the header-carrying variant of loginYTWithUserName; the field names user, password
     * and product are the same.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginKEWithUserName(@Url String url, @Field("user") String username, @Field("password") String password, @Field("product") String product, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The version argument goes out as a field literally named version, not appversion as in
     * loginStockRadars. The exiting field name is sent exactly as spelled, since the server sees
     * it as written.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> signUpStockRadarsByBroker(@Url String url, @Field("action") String action, @Field("broker") String broker, @Field("country") String country, @Field("username") String username, @Field("password") String password, @Field("version") String version, @Field("appid") String appid, @Field("fullname") String fullname, @Field("email") String email, @Field("mobile_no") String mobile_no, @Field("exiting") String exiting, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Like signUpStockRadarsByBroker this sends version and exiting, but the name is split into
     * firstname and lastname fields instead of one fullname field.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> signInToStockRadars(@Url String url, @Field("action") String action, @Field("version") String version, @Field("agent") String agent, @Field("appid") String appid, @Field("email") String email, @Field("password") String password, @Field("broker") String broker, @Field("country") String country, @Field("firstname") String firstname, @Field("lastname") String lastname, @Field("mobile_no") String mobile_no, @Field("exiting") String exiting, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call pairs a broker username with an email plus broker and country, and carries the
     * usual three identity headers.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> verifiedBrokerEmail(@Url String url, @Field("action") String action, @Field("broker") String broker, @Field("country") String country, @Field("username") String username, @Field("email") String email, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * No identity headers are sent; the server gets the user only from the userid and sid form
     * fields.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceAccountList (@Url String url, @Field("userid") String userid, @Field("sid") String sid);
    /**
     * Every field is a String, including page and start, so the caller formats numbers itself; a
     * null filter or symbol simply disappears from the form.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTimeline(@Url String url, @Field("page") String page, @Field("filter") String filter, @Field("type") String type, @Field("symbol") String symbol, @Field("start") String start, @Field("broker") String broker, @Field("user_type") String user_type, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * POST with no parameters beyond the URL sends an empty body, so everything the server needs
     * must already be encoded in the URL.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> pullStockDetailByList(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The only payload is action and email; the identity headers are sent as well when the caller
     * has them.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestResetPasswordWithEmail(@Url String url, @Field("action") String action, @Field("email") String email, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This GET sends nothing but the URL and the no-cache header, so any token or identifier must
     * be part of the URL string.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginSCBsWithSSO(@Url String url);
    /* End Login */

    /* Start News */
    @GET @Headers("Cache-Control: no-cache") Observable<NewsResult> callStockRadarsNewsCard(@Url String url, @Query("start") String start, @Query("limit") String limit, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * start is the only form field, sent as a String; a null start is dropped from the body.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTimelineNews(@Url String url, @Field("start") String start, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This POST, like the next two, carries only the URL and an empty body, with no identity
     * headers.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestKENewsFeed(@Url String url);
    /**
     * This call has the same URL-only POST shape as requestKENewsFeed; which item is fetched
     * depends entirely on the URL passed in.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestKENewsDetailFeed(@Url String url);
    /**
     * This is another URL-only POST with an empty body.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestKEResearchFeed(@Url String url);
    /* End News */

    /* Start Indices */
    @GET @Headers("Cache-Control: no-cache") Observable<CategoryModel> requestCategoryRadars(@Url String url, @Header("User-id") String user_id, @Header("Token") String authorization);
    /* End Indices */

    /* Start Top Gainer & Monitor Gainer */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestInstitutionTopGainerFeed (@Url String url, @Query("period") String period, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * period is added as a query parameter; if the URL already has a query string it is appended
     * with &, and a null period adds nothing.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestInstitutionTopLoserFeed (@Url String url, @Query("period") String period, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /* End Top Gainer & Monitor Gainer*/


    /* Start Top Shareholders */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestSearchShareholder (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The URL alone selects the data and the response is returned raw.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestSurNameProfileFeed (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The converter must turn the body into a List<NetWorth>. The id is added as a query
     * parameter, and unlike most GETs here no User-Agent header is sent.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<List<NetWorth>> shareholderHistory(@Url String filepath, @Query("id") String id, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call mirrors shareholderHistory but keys the query on symbol and parses into a
     * List<InOutShareholderByStock>.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<List<InOutShareholderByStock>> shareholderInOutBySymbol(@Url String filepath, @Query("symbol") String symbol, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Follow is expressed as a GET, so the target of the action has to be carried in the URL
     * itself.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFollowShareHolder (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Unfollow uses the same GET shape as requestFollowShareHolder; only the URL tells the two
     * apart on the server.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestUnFollowShareHolder (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call has the same query-by-id shape as shareholderHistory, parsed into a
     * List<InOutShareholder>.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<List<InOutShareholder>> shareholderInOut(@Url String filepath, @Query("id") String id, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This POST sends the id as a form field, while the otherwise similar profile feeds below send
     * everything in a GET URL.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestShareholderProfileActivity(@Url String url, @Field("id") String id, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET returning the raw body.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestShareholderProfileFeed (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is the same shape as requestShareholderProfileFeed.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestShareholderActivityFeed (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with the three identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestShareholderFollowing (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /* End Top Shareholders */

    /* Start Favorite */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestListAlert(@Url String url, @Field("znet_id") String znetID, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This POST, like the four that follow, has no fields, so Retrofit sends an empty body and all
     * selection lives in the URL.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestFavoriteList(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCountRadars(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestListRadarsInAlert(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestListRadarsInBuilder(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestActiveRadars(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Its signature matches serviceAccountList field for field; only the caller's URL differs.
     * Neither sends identity headers.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> serviceAccountListKimeng (@Url String url, @Field("userid") String userid,@Field("sid") String sid);
    /**
     * Only name and appid are posted; the user is identified through the headers.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestOnradars(@Url String url, @Field("name") String name, @Field("appid") String appid, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * favList is one String, so the caller must already have serialized the whole list into the
     * single format the server expects.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> removeFav (@Url String url, @Field("favList") String favList, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * sort, order and start are all Strings, with the same field set as
     * requestRadarsListWithRadarsID and requestRadarsListWithRadarsIDV2.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestSymbolInRadars(@Url String url, @Field("sort") String sort, @Field("order") String order, @Field("start") String start, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a PortfoliosResponse instead of being returned raw.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<PortfoliosResponse> pullPortfolio (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Every alert setting, including enable and flag_alert, is a String, so the caller decides
     * their text form; any null value is dropped rather than sent empty.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestSaveAlert(@Url String url, @Field("symbol") String symbol, @Field("price_alert") String price_alert, @Field("criteria") String criteria, @Field("on_radars") String on_radars, @Field("flag_alert") String flag_alert, @Field("alert_name") String alert_name, @Field("enable") String enable, @Field("device") String device, @Field("app_id") String app_id, @Field("znet_id") String znet_id, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The alert to delete is chosen by symbol together with znet_id.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestDeleteAlert(@Url String url, @Field("symbol") String symbol, @Field("znet_id") String znet_id, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call identifies the account by userid, accountno and sid form fields and sends no
     * identity headers.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestAlgoOrderInfoWithAccountCode (@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid);
    /**
     * Same signature as requestAlgoOrderInfoWithAccountCode; only the URL differs.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestAlgoOrderInfoWithAccountCodeKimeng(@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFilterList(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This overload sends no identity headers; Java picks it over the next declaration because it
     * takes four arguments instead of seven.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestOrderInfoWithAccountCode(@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid);
    /**
     * The seven-argument overload posts the same three fields and adds User-Agent, User-id and
     * Token.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestOrderInfoWithAccountCode(@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The four-argument overload posts only userid, accountno and sid.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestPortfolioWithAccountCode (@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid);
    /**
     * The seven-argument overload adds the three identity headers to the same form.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestPortfolioWithAccountCode (@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * users_id and token appear both as form fields and, through separate arguments, as headers;
     * the redeem code is a plain form field.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestUseRedeem (@Url String url, @Field("action") String action, @Field("users_id") String users_id, @Field("token") String token, @Field("redeem_code") String redeem_code, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestRemainingDay (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * All six form values are Strings, including enable; null values drop out of the form.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestUserType (@Url String url, @Field("users_id") String users_id, @Field("devices_id") String devices_id, @Field("android_id") String android_id, @Field("appid") String appid, @Field("enable") String enable, @Field("device") String device, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The form carries action, users_id and token, mirrored by the User-id and Token headers.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestUserProfile (@Url String url, @Field("action") String action, @Field("users_id") String users_id, @Field("token") String token, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The device registration is sent as reg_id, app_id, znet_id and device_type fields.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestUpdateDeviceId (@Url String url, @Field("reg_id") String reg_id, @Field("app_id") String app_id, @Field("znet_id") String znet_id, @Field("device_type") String device_type, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * sex is a primitive int and is always sent, for example 0 becomes sex=0. The String fields
     * such as password are omitted when null.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestUpdateUserProfileCompleted (@Url String url, @Field("action") String action, @Field("users_id") String users_id, @Field("token") String token, @Field("firstname") String firstname, @Field("lastname") String lastname, @Field("password") String password, @Field("sex") int sex, @Field("tel") String tel, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This overload carries identity headers and returns raw bytes; the one-argument
     * requestBrokerList further down parses into a List<BrokerDetail> instead.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestBrokerList(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestSurveyed (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestCountryList (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * brokers is a single String, so any list of brokers must be joined by the caller first.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestSaveSurvey(@Url String url, @Field("brokers") String brokers, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This POST, like the next two, sends an empty body with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullMost(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullMostActiveValLanding(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullMostActiveValForNewsView(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The interest-rate call returns raw bytes, while the next two card calls are parsed into
     * typed responses.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> callInterestRate (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into an ExchangeRateResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ExchangeRateResponse> callExchangeCard (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a WorldIndexResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<WorldIndexResponse> callIndicesCard (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET returning the raw body.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> callCommodities (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * The Java parameters reg_id and account_id are written to form fields named RegId and
     * AccountNo; the server sees these capitalised names, not the parameter names.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestUpdateDeviceIdASP (@Url String url, @Field("RegId") String reg_id, @Field("AccountNo") String account_id, @Header("Authorization") String authorization);
    /**
     * Only username is posted, and authentication comes from the Authorization header.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> accountInfoWithUsername(@Url String url, @Field("username") String username, @Header("Authorization") String authorization);
    /**
     * This call has the same shape as accountInfoWithUsername.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> accountInfoGloblexDirect(@Url String url, @Field("username") String username, @Header("Authorization") String authorization);
    /**
     * The Java parameter user_id here is a form field, not a User-id header.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> accountInfoPlugInBrokerWithoutSR(@Url String url, @Field("user_id") String user_id, @Header("Authorization") String authorization);
    /**
     * This call has the same shape as accountInfoPlugInBrokerWithoutSR, with the user_id form
     * field and the Authorization header.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> accountInfoGloblex(@Url String url, @Field("user_id") String user_id, @Header("Authorization") String authorization);
    /**
     * The profile of the new user travels in form fields, including exiting and mobile_no, with
     * authentication in the Authorization header.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> signInNewUserFromBroker (@Url String url, @Field("user_id") String user_id, @Field("username") String username, @Field("email") String email, @Field("fullname") String fullname, @Field("mobile_no") String mobile_no, @Field("exiting") String exiting, @Header("Authorization") String authorization);
    /**
     * This is the header-less userid, accountno and sid form used by the other account calls.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestAccountInfoWithAccountCodeKimeng (@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid);
    /**
     * This call has the same signature as the four-argument requestOrderInfoWithAccountCode.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestOrderInfoWithAccountCodeKimeng (@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid);
    /**
     * This call has the same signature as the four-argument requestPortfolioWithAccountCode.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestPortfolioWithAccountCodeKimeng (@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid);

    /**
     * Its fields match requestAccountInfoWithAccountCodeKimeng, but this one also sends the three
     * identity headers.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestAccountInfoWithAccountCode (@Url String url, @Field("userid") String userid,@Field("accountno") String accountno, @Field("sid") String sid, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST; the check depends only on URL and headers.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> checkKEiTrade(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /* End Favorite */

    /* Start Market */
    @GET @Headers("Cache-Control: no-cache") Observable<TimeLine> callInvestorTypeCard (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call returns raw bytes, unlike callInvestorTypeCard, which parses into TimeLine.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestInvestorTypeChart (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a SectorDetailResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<SectorDetailResponse> callSectorOverViewCard (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a RadarsResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<RadarsResponse> callRadars (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Its form fields match requestRadarsListWithRadarsID, but the reply is parsed into a
     * SymbolInRadarsResponse instead of returned raw.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<SymbolInRadarsResponse> requestRadarsListWithRadarsIDV2(@Url String url, @Field("sort") String sort, @Field("order") String order, @Field("start") String start, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestAllRadarsV3a(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /* End Market */

    /* Start Energy */
    @GET @Headers("Cache-Control: no-cache") Observable<TimeLineResponse> callTodayEvents (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET returning raw bytes.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> pullStockInPlay(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The Token argument comes before User-id here, the reverse of most methods, and there is no
     * User-Agent header; callers must pass arguments in this order.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<StockRankingResponse> requestStockRanking (@Url String url, @Header("Token") String authorization, @Header("User-id") String user_id);
    /**
     * The body is converted into a ProductsResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ProductsResponse> requestRadarStore (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /* End Energy */
    /* Start Portfolio */
    @POST @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullStock(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET; the sector is selected inside the URL.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullChartForSector(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> pullChartForMarket(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The filter is posted as one String field.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestStockInRadarsBuilder(@Url String url, @Field("filter") String filter, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullChartForStock (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullSector(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullIndexForMarket(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Despite the date in its name it takes no date argument, so the date has to be part of the
     * URL.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullVolumeAnalysisWithDate(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullTickerOfStock(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> pullBidOfferOfStock(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> pullVolumeAnalysis(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The address lookup sends no identity headers and returns raw bytes.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> pullIP(@Url String url);
    /**
     * This call has the same URL-only GET as pullIP, but the reply is converted into a ResponseIp.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseIp> CheckIP(@Url String url);
    /**
     * user_id is sent here as a form field rather than a header, and the body must convert into a
     * List<SearchResultModel>.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<List<SearchResultModel>> requestSearchInbox(@Url String url, @Field("wording") String wording, @Field("group") String group, @Field("user_id") String user_id);
    /**
     * This call has the same fields and list result as requestSearchInbox; only the URL
     * distinguishes the search.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<List<SearchResultModel>> requestSearchAll(@Url String url, @Field("wording") String wording, @Field("group") String group, @Field("user_id") String user_id);
    /**
     * price and volume are Strings here, unlike the int volume in the order calls, so the caller
     * formats them, for example "12.50" and "100".
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestSellStockPortfolio(@Url String url, @Field("symbol") String symbol, @Field("price") String price, @Field("volume") String volume, @Field("datadate") String datadate, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * Its fields match requestRadarsListWithRadarsIDV2, but the reply is returned raw.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestRadarsListWithRadarsID(@Url String url, @Field("sort") String sort, @Field("order") String order, @Field("start") String start, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The portfolio entry is chosen by symbol alone.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestDeleteSymbolPortfolio (@Url String url, @Field("symbol") String symbol, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call has the same field set as requestSellStockPortfolio; buy and sell differ only by
     * URL.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestBuyStockPortfolio(@Url String url, @Field("symbol") String symbol, @Field("price") String price, @Field("volume") String volume, @Field("datadate") String datadate, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestStockListByIndustry(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestStockListByMarket(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuoteInterStatistics(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuoteInterRatio(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuoteInterOutstandingHeld(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuoteInterOutstandingWeekly(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuoteInterOutstandingCurrent(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuoteInterBusiness(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuoteWDWByBroker(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The three headers come before the appid and broker fields in the parameter list, so
     * positional arguments follow that order.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQuickMenuTimeLine(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization, @Field("appid") String appid, @Field("broker") String broker);

    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestCompanyNewsTimeLine(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET returning raw bytes.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestCompanyProfileLogo(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a CompanyProfileBusinessResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<CompanyProfileBusinessResponse> requestCompanyProfileBusiness(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This GET sends no identity headers but adds a fixed Content-Type header next to the no-cache
     * one.
     */
    @GET @Headers({"Cache-Control: no-cache", "Content-Type: application/json"}) Observable<ResponseBody> requestCompanyDocument(@Url String url);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestCompanyRatioHistory(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestConsensusFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestCurrencyChart(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFullname (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestStockListBySector(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This one-argument overload of requestBrokerList sends no identity headers and parses the
     * reply into a List<BrokerDetail>.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<List<BrokerDetail>> requestBrokerList(@Url String filepath);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestChartSetting(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with no identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestQotD(@Url String url);
    /* End Portfolio */

    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> deleteRadarsBuilderFilter(@Url String url, @Field("filter_name") String filter_name, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * filter_name picks the saved filter and enable is a String; a null enable would drop the
     * field.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> setRadarsBuilderFilterNotification(@Url String url, @Field("filter_name") String filter_name, @Field("enable") String enable, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The Authorization argument precedes username, which is added as a query parameter.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<KSS2FAResponse> requestKss2FaCheckDevice(@Url String url, @Header("Authorization") String authorization, @Query("username") String username);
    /**
     * The KSS2FARequest is serialized by the registered converter rather than form-encoded; a null
     * body makes Retrofit throw before any request is sent.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<KSS2FAResponse> requestKss2FaRegisterDevice(@Url String url, @Body KSS2FARequest body, @Header("Authorization") String authorization);
    /**
     * This call uses the same request type as requestKss2FaRegisterDevice but sends no
     * Authorization header.
     */
    @POST @Headers("Cache-Control: no-cache")Observable<KSS2FAResponse> requestKss2FaGetToken(@Url String url, @Body KSS2FARequest body);
    @FormUrlEncoded @HTTP(method = "DELETE", hasBody = true) @Headers("Cache-Control: no-cache") Observable<CancelOrderResponse> serviceCancelOrderWithOrderInfoGloblex (@Url String url, @Field("AccountNo") String accountNo, @Field("OrderNo") String orderNo, @Field("Pin") String pin, @Field("Cip") String cip, @Field("CChannel") String cChannel, @Header("Authorization") String authorization);
    /**
     * This is the same DELETE-with-form pattern without the Cip and CChannel fields, and it
     * returns raw bytes.
     */
    @FormUrlEncoded @HTTP(method = "DELETE", hasBody = true) @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceCancelOrderWithOrderInfoKrungsri (@Url String url, @Field("AccountNo") String accountNo, @Field("OrderNo") String orderNo, @Field("Pin") String pin, @Header("Authorization") String authorization);
    /**
     * Volume and Publish are ints and always sent, so a volume of 100 becomes Volume=100. It adds
     * Cip and CChannel on top of servicePutOrderWithPin.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> servicePutOrderWithPinGloblex (@Url String url, @Field("AccountNo") String accountNo, @Field("Stock") String stock, @Field("Side") String side, @Field("Volume") int volume, @Field("Publish") int publish, @Field("Price") String price, @Field("TrustId") String trustId, @Field("ConditionPrice") String conditionPrice, @Field("Condition") String condition, @Field("Pin") String pin, @Field("Cip") String cip, @Field("CChannel") String cChannel, @Header("Authorization") String authorization);
    /**
     * The field names are capitalised exactly as the server receives them, with authentication in
     * the Authorization header.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> servicePutOrderWithPin(@Url String url, @Field("AccountNo") String accountNo, @Field("Stock") String stock, @Field("Side") String side, @Field("Volume") int volume, @Field("Publish") int publish, @Field("Price") String price, @Field("TrustId") String trustId, @Field("ConditionPrice") String conditionPrice, @Field("Condition") String condition, @Field("Pin") String pin, @Header("Authorization") String authorization);
    /**
     * Identity travels only in the userid and sid form fields, and all field names are lower case,
     * unlike servicePutOrderWithPin.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> servicePutOrderWithPinKimeng(@Url String url, @Field("userid") String userid, @Field("sid") String sid, @Field("stock") String stock, @Field("side") String side, @Field("volume") int volume, @Field("price") String price, @Field("trustid") String trustid, @Field("condition") String condition, @Field("refID") String refID, @Field("channeltype") String channeltype, @Field("ip") String ip, @Field("pin") String pin);
    /**
     * This call extends servicePutOrderWithPinKimeng with an int publish field and an accountno
     * field.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> servicePutOrderWithPinYuanta(@Url String url, @Field("userid") String userid, @Field("sid") String sid, @Field("stock") String stock, @Field("side") String side, @Field("volume") int volume, @Field("publish") int publish, @Field("price") String price, @Field("trustid") String trustid, @Field("condition") String condition, @Field("refID") String refID, @Field("channeltype") String channeltype, @Field("ip") String ip, @Field("pin") String pin, @Field("accountno") String accountno);
    /**
     * This is the same DELETE-with-form pattern as the Krungsri cancel call, but parsed into a
     * CancelOrderResponse.
     */
    @FormUrlEncoded @HTTP(method = "DELETE", hasBody = true) @Headers("Cache-Control: no-cache") Observable<CancelOrderResponse> serviceCancelOrderWithOrderInfoPlugInBroker (@Url String url, @Field("AccountNo") String accountNo, @Field("OrderNo") String orderNo, @Field("Pin") String pin, @Header("Authorization") String authorization);
    /**
     * This cancellation is a POST, not a DELETE, and uses lower-case field names.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceCancelOrderWithOrderInfoKimeng (@Url String url, @Field("userid") String userid, @Field("sid") String sid, @Field("orderno") String orderno, @Field("orderdate") String orderdate, @Field("pin") String pin, @Field("ip") String ip);
    /**
     * The Java parameters are lower case, but the wire names are capitalised, such as Userid, Sid
     * and IP, differing from serviceCancelOrderWithOrderInfoKimeng.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceCancelOrderWithOrderInfoYuanta (@Url String url, @Field("Userid") String userid, @Field("Sid") String sid, @Field("Orderno") String orderno, @Field("Orderdate") String orderdate, @Field("Pin") String pin, @Field("IP") String ip, @Field("Accountno") String accountno);
    /**
     * This is a URL-only GET with no identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestMinuteChart3A(@Url String url);
    /**
     * The body is converted into a MessageTransactionResponse.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<MessageTransactionResponse> requestNewPortJourney(@Url String url);
    /**
     * credit is a double turned into text by its default string form, so 1500 is sent as
     * credit=1500.0 and 1500.5 as credit=1500.5.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<NewPortClinicResponse> requestNewPortClinic(@Url String url, @Field("credit") double credit, @Field("portvalue") String portValue, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * investor_number and side are posted, with User-id and Token headers but no User-Agent.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache")Observable<NewPortJourneyResponse> requestNewPortJourneyHistory(@Url String url, @Field("investor_number") String investor_number, @Field("side") String side, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a NormalResponse.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<NormalResponse> requestRadarReactUnfollow(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The purchase is reported as service_id, device, order_id and purchase_token fields.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> purchaseItem(@Url String url, @Field("service_id") String service_id, @Field("device") String device, @Field("order_id") String order_id, @Field("purchase_token") String purchase_token, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The header is declared as lower-case authorization; HTTP header names are case-insensitive,
     * so servers treat it as Authorization.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestCheckTrial(@Url String url, @Field("email") String email, @Field("mobile") String mobile, @Header("authorization") String authorization);
    /**
     * As in requestStockRanking, Token comes before User-id and there is no User-Agent header.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<NewTimelineFilterResponse> requestNewTimelineFilter(@Url String url, @Header("Token") String authorization, @Header("User-id") String user_id);
    /**
     * The favList is one pre-serialized String.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> saveFavListToServer(@Url String url, @Field("favList") String favList, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call has the same favList field as saveFavListToServer plus a name field.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> saveFavToServer(@Url String url, @Field("favList") String favList, @Field("name") String name, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * This and the following company-profile calls are URL-only GETs with identity headers,
     * returning raw bytes.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileStatistics(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileDerivativeWarrants(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileCashFlow(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileInsider(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileFinancialPosition(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileFleeFloat(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileInCome(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileMutualFund(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileQuarter(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileRateOfReturn(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileRatios(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileManagement(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileMajorShareHolder(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileShareHolderActivities(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache")Observable<ResponseBody> requestCompanyProfileWarrants(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestRadarsDes(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a POST that sends a single name field.
     */
    @FormUrlEncoded @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestRadarsDescInChart(@Url String url, @Field("name") String name, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestWhatsNew(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * This and the following fundamental feeds are URL-only GETs returning raw bytes.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalUpcoming(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalNVDRFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalShortSaleFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalBigLotFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalRevenueSharingFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalIncomeStatementFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalEstimateForecastFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFundamentalRecommendFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTopSurNameFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTopGianerTimeframe(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call has the same period query shape as requestInstitutionTopGainerFeed.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTopGainerFeed (@Url String url,  @Query("period") String period, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * A null period adds no query parameter.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTopLoserFeed (@Url String url, @Query("period") String period,  @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestTopShareholderFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);

    /* Start Setting */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestSetDeviceId(@Url String url, @Field("action") String action, @Field("users_id") String users_id, @Field("devices_id") String devices_id, @Field("android_id") String android_id, @Field("enable") String enable, @Field("device") String device, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a NotificationResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<NotificationResponse> requestNotificationSetting(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The headers precede the id field in positional order.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestNotificationFeedBack(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization, @Field("id") String id);
    /**
     * noti_id and enable are ints, so both are always sent, for example enable=0.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestSaveSetting(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization, @Field("noti_id") int noti_id, @Field("enable") int enable);

    /**
     * All chart options are Strings and field names are case-sensitive, for example csenkouA. Any
     * null argument is silently omitted.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestSaveChartSetting (@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization, @Field("rsi1") String rsi1, @Field("rsi2") String rsi2, @Field("c1rsi") String c1rsi, @Field("c2rsi") String c2rsi, @Field("isshowavg") String isshowavg, @Field("mvavgtype") String mvavgtype, @Field("l1mvavg") String l1mvavg, @Field("l2mvavg") String l2mvavg, @Field("l3mvavg") String l3mvavg, @Field("c1mvavg") String c1mvavg, @Field("c2mvavg") String c2mvavg, @Field("c3mvavg") String c3mvavg, @Field("l1macd") String l1macd, @Field("l2macd") String l2macd, @Field("l3macd") String l3macd, @Field("c1macd") String c1macd, @Field("c2macd") String c2macd, @Field("ltenkan") String ltenkan, @Field("lkijun") String lkijun, @Field("lsenkuob") String lsenkuob, @Field("ctenkan") String ctenkan, @Field("ckijun") String ckijun, @Field("cchikuo") String cchikuo, @Field("csenkouA") String csenkouA, @Field("csenkouB") String csenkouB, @Field("isshowichimoku") String isshowichimoku, @Field("users_id") String users_id, @Field("stotype") String stotype, @Field("isshowbollingerbands") String isshowbollingerbands, @Field("period") String period, @Field("bollingerbands") String bollingerbands);
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestSaveRadarsBuilder (@Url String url, @Field("filter") String description, @Field("filter_name") String name, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * table_id and enable are ints and always sent, and they follow the headers in argument order.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestSaveFav(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization, @Field("table_id") int table_id, @Field("enable") int enable);
    /**
     * react is added as a query parameter, and no User-Agent header is sent.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestReactRadars(@Url String url, @Query("react") String react, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The body is converted into a NormalResponse.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<NormalResponse> requestRadarReactFollow(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This call has the same NormalResponse result as requestRadarReactFollow.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<NormalResponse> requestRadarReactLikeDislikeNone(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * The filter is chosen by its filter_name form field.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestFilterItem(@Url String url, @Field("filter_name") String filter_name, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a URL-only GET with no identity headers.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> requestAlertCriteriaItem(@Url String url);
    /**
     * This is an empty-body POST with identity headers.
     */
    @POST @Headers("Cache-Control: no-cache") Observable<ResponseBody> loginFeed(@Url String url, @Header("User-Agent") String UserAgent, @Header("User-id") String user_id, @Header("Token") String authorization);
    /**
     * This is a GET authenticated only by the Authorization header.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> creditGloblex(@Url String url, @Header("Authorization") String authorization);
    /**
     * This is a GET authenticated only by the Authorization header.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> servicePortfolioWithAccountCode(@Url String url, @Header("Authorization") String authorization);
    /**
     * This is a GET authenticated only by the Authorization header.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceDealSummaryWithAccountCode(@Url String url, @Header("Authorization") String authorization);
    /**
     * This is a GET authenticated only by the Authorization header.
     */
    @GET @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceOrderInfoWithAccountCode(@Url String url, @Header("Authorization") String authorization);
    /**
     * Identity travels in the userid and sid form fields, and the algo order is chosen by
     * conditionno.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceCancelAlgoOrderWithOrderInfo (@Url String url, @Field("userid") String userid, @Field("sid") String sid, @Field("conditionno") String conditionno, @Field("pin") String pin, @Field("ip") String ip);
    /**
     * Its signature is identical to serviceCancelAlgoOrderWithOrderInfo.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceCancelAlgoOrderWithOrderInfoKimeng (@Url String url, @Field("userid") String userid, @Field("sid") String sid, @Field("conditionno") String conditionno, @Field("pin") String pin, @Field("ip") String ip);
    /**
     * volume and algoconditiontype are ints and always sent; the other values are Strings omitted
     * when null.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> servicePutAlgoOrderWithPin(@Url String url,@Field("userid") String userid, @Field("sid") String sid, @Field("stock") String stock, @Field("side") String side, @Field("volume") int volume, @Field("price") String price, @Field("trustid") String trustid, @Field("condition") String condition, @Field("refID") String refID, @Field("channeltype") String channeltype, @Field("ip") String ip, @Field("pin") String pin, @Field("algotype") String algotype, @Field("algoconditiontype") int algoconditiontype, @Field("algotarget") String algotarget, @Field("algovalidity") String algovalidity);
    /**
     * Its signature is identical to servicePutAlgoOrderWithPin.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> servicePutAlgoOrderWithPinKimeng(@Url String url,@Field("userid") String userid, @Field("sid") String sid, @Field("stock") String stock, @Field("side") String side, @Field("volume") int volume, @Field("price") String price, @Field("trustid") String trustid, @Field("condition") String condition, @Field("refID") String refID, @Field("channeltype") String channeltype, @Field("ip") String ip, @Field("pin") String pin, @Field("algotype") String algotype, @Field("algoconditiontype") int algoconditiontype, @Field("algotarget") String algotarget, @Field("algovalidity") String algovalidity);
    /**
     * user_id and last_account_no are form fields, with authentication in the Authorization
     * header.
     */
    @POST @FormUrlEncoded @Headers("Cache-Control: no-cache") Observable<ResponseBody> serviceSaveLastAccountNumber(@Url String url, @Field("user_id") String user_id, @Field("last_account_no") String last_account_no, @Header("Authorization") String authorization);
}
