/*
 * Fetches market-data JSON from REST endpoints and turns it into model objects: landing timeline
 * entries, investor-type rows, a currency chart, company news links, mutual funds and warrants.
 * Each public request method builds a URL, sends the call through the shared HTTP service with the
 * user agent, user id and token, and hands the response body to a matching parse method. Every
 * parse method sets the shared success and reason fields and then, if a listener is registered,
 * calls it with a fixed string key, the status and the parsed result. Network failures go to
 * connectionError instead of a parser.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;
import com.google.gson.Gson;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.QuoteV2.Model.MutualFund;
import com.meltatra.stockradars.QuoteV2.Model.OnRadars;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.QuoteV2.Model.Warrant;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Currency;
import com.meltatra.stockradars.StockRadarsApi.model.CurrencyChart;
import com.meltatra.stockradars.StockRadarsApi.model.InvestorType;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests and parsers share success, reason and one listener. Results are told apart only by the
 * key string passed to onRequestCallBack, so listeners must match those exact keys.
 */
public class StockRadarsRequestModel {

    /**
     * Written by every parser just before its callback: true when the whole payload parsed, false
     * when any exception was thrown.
     */
    protected boolean success;
    /**
     * Set to ERROR_CONNECTION only in the parsers' failure branches; the success branches leave it
     * as it was.
     */
    protected String reason;
    /**
     * Message stored into reason whenever parsing throws, including malformed JSON, missing keys
     * and bad numbers.
     */
    protected final String ERROR_CONNECTION;
    /**
     * Optional listener; when it is null the parsers still run and update success and reason, but
     * nobody is notified.
     */
    public OnRequestCallBack mRequestCallBack;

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

}
