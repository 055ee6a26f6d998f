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
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.ChartData;
import com.meltatra.stockradars.TopShareholders.Model.Follow;
import com.meltatra.stockradars.TopShareholders.Model.Members;
import com.meltatra.stockradars.TopShareholders.Model.Shareholder;
import com.meltatra.stockradars.TopShareholders.Model.ShareholderProfile;
import com.meltatra.stockradars.TopShareholders.Model.SurNameProfile;
import com.meltatra.stockradars.TopShareholders.Model.TopSurName;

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

import timber.log.Timber;

public class StockRadarsRequestModel {
    /**
     * Assigned only in the shareholder profile parser, and only when a failed reply contains "Not
     * found". Every other callback passes whatever this already holds: null until that parser sets
     * it, and the same value after that, since nothing clears it.
     */
    protected String reason;
    /**
     * Written by every parser and follow handler just before its callback, so the value belongs to
     * the most recent step that set it. It is not stored per request.
     */
    protected boolean success;
    /**
     * Listener for every result from this object. Each path checks it for null, so if it is unset,
     * parsed results are dropped without any error.
     */
    public OnRequestCallBack mRequestCallBack;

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


}
