/*
 * Fetches market lists, calendar events and fundamental figures over HTTP and turns each JSON
 * reply into model objects or ordered string lists for one listener. Each request method builds a
 * URL from a service base address and a path, sends it with the user agent, user id and token, and
 * hands the body to its matching parse method. Every parse method reads the top-level "data"
 * member, sets the shared success and reason fields, and then calls mRequestCallBack with a fixed
 * tag string that names the request. The listener must be set before a reply arrives, or that
 * result is dropped.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.QuoteV2.Model.Warrant;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.CountryDataModel;
import com.meltatra.stockradars.StockRadarsApi.model.CountryMarketDataModel;
import com.meltatra.stockradars.StockRadarsApi.model.SecurityInfoItem;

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

public class StockRadarsRequestModel {

    /**
     * One listener receives every result from this class. The first callback argument, a tag
     * string, is the only way to tell which request answered. When this is null, replies are still
     * parsed but then discarded.
     */
    public OnRequestCallBack mRequestCallBack;
    /**
     * Assigned only when parsing fails. On a later success the callback receives whatever value
     * this last held, so listeners should read it only when success is false.
     */
    protected String reason;
    /**
     * Shared by every parse method and overwritten by each reply. Each method sets it and then
     * passes it to the callback in the same call, so the value handed over always belongs to that
     * reply.
     */
    protected boolean success;
    /**
     * Stored in reason for any parse failure. That includes a missing key, a wrong JSON type or a
     * bad number, not only a lost connection.
     */
    protected final String ERROR_CONNECTION;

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

}
