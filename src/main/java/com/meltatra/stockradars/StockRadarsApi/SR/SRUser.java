package com.meltatra.stockradars.StockRadarsApi.SR;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.HttpManager.Response.LoginResponse;
import com.meltatra.stockradars.HttpManager.Response.PortfoliosResponse;
import com.meltatra.stockradars.Model.AlertSetting;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.AlgoOrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * The StockRadars user, the model StockRadarsAPI.getUserModel() builds. It logs in against the
 * user service (email and password, the broker's SSO, Facebook or LINE), keeps the session in the
 * preferences of StockUserModel, and serves favourites, alerts and the StockRadars portfolio. Every
 * login ends with a MessageLoginUpdate on the default EventBus and a "loginStatus" property change:
 * status true with reason "Success", or status false with the server's reason (a reason that
 * contains "please update version" asks the login screens for an update). The broker users
 * (KimEngUser, KSSUser, YuantaUser) extend it.
 */
public class SRUser extends StockUserModel {

    /** Host of the KE broker services; KimEngUser appends "/KEAPI/…" to it. */
    public String keDefaultServiceURL = ConfigByBuildVariants.getBrokerKeUrl();
    /** Host of the Yuanta broker services; YuantaUser appends its paths to it. */
    public String ytDefaultServiceURL = "https://www.broker-yuanta.example";
    /** Outcome of the last service reply; the broker users clear it on a token mismatch. */
    public boolean success;

    private static final String APP_ID = "com.ai.market_anyware.scbs";

    private EventBus bus = EventBus.getDefault();

    public SRUser() {
        super();
        user_id = getUser_id();
        token = getToken();
    }

    // region Session

    /**
     * Kotlin callers read the user_id and token fields, Java callers the getters (preferences):
     * the constructor fills the fields from a saved session, and every setter keeps both.
     */
    @Override
    public void setUser_id(String user_id) {
        super.setUser_id(user_id);
        this.user_id = user_id;
    }

    @Override
    public void setToken(String token) {
        super.setToken(token);
        this.token = token;
    }

    @Override
    public void setIsRealtimeUser(String isRealtimeUser) {
        super.setIsRealtimeUser(isRealtimeUser);
        this.isRealtimeUser = isRealtimeUser;
    }

    private String getUserAgent() {
        return StockRadarsAPI.INSTANCE.getUserAgent();
    }

    private String connectionError() {
        return Contextor.getInstance().getContext().getString(R.string.CANNOT_CONNECT_TO_SERVER_TRY_AGAIN);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // endregion

    // region Login

    /**
     * Username and password as StockRadarsAPI.loginWithUsernamePassword stored them; the broker
     * name picks the account's broker on the user service. The password travels as its MD5.
     */
    @Override
    public void loginWithUsernamePassword() {
        loginStatus = "Request login";
        loginType = getBrokerName().equalsIgnoreCase("StockRadars") ? "email" : "broker";

        HttpManager.getInstance().getServices().loginStockRadars(StockRadarsAPI.INSTANCE.urlUserService(),
                "login",
                Util.APP_VERSION,
                "Android",
                APP_ID,
                getUsername(),
                Util.md5String(getPassword()),
                StockRadarsAPI.INSTANCE.DEVICE_ID,
                getBrokerName(),
                getCountryCode(),
                getUserAgent())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginResponse response) {
                        if ("yes".equals(response.getStatus())) {
                            loginSucceeded(response.getToken(), response.getUsers_id(), response.getFirstname(),
                                    response.getLastname(), response.getFullname(), response.getEmail());
                        } else {
                            loginFailed(response.getReason());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "loginWithUsernamePassword");
                        loginFailed(connectionError());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The broker's SSO page hands back a UID; the user service turns it into a StockRadars session
     * for that broker account (GET, everything in the query). Its reply is the login reply plus
     * "username" and "investor_number", which the trade and portfolio deep links send on.
     */
    @Override
    public void loginWithSSO(String uid) {
        loginStatus = "Request login";
        loginType = "broker";
        String url = StockRadarsAPI.INSTANCE.urlUserService()
                + "?action=login_sso"
                + "&uid=" + encode(uid)
                + "&appversion=" + encode(Util.APP_VERSION)
                + "&agent=Android"
                + "&appid=" + APP_ID
                + "&devices_id=" + encode(StockRadarsAPI.INSTANCE.DEVICE_ID)
                + "&broker=" + encode(getBrokerName())
                + "&country=" + encode(getCountryCode());
        HttpManager.getInstance().getServices().loginSCBsWithSSO(url)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver("loginWithSSO"));
    }

    @Override
    public void loginWithFacebook(String fbid) {
        loginStatus = "Request login";
        loginType = "facebook";
        this.fbid = fbid;
        HttpManager.getInstance().getServices().loginToFBStockRadars(StockRadarsAPI.INSTANCE.urlUserService(),
                "login_fb",
                Util.APP_VERSION,
                "Android",
                APP_ID,
                StockRadarsAPI.INSTANCE.DEVICE_ID,
                fbid,
                getBrokerName(),
                getCountryCode(),
                getUserAgent(),
                getUser_id(),
                getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver("loginWithFacebook"));
    }

    @Override
    public void loginWithLine(String mid) {
        loginStatus = "Request login";
        loginType = "line";
        HttpManager.getInstance().getServices().loginToLineStockRadars(StockRadarsAPI.INSTANCE.urlUserService(),
                "login_line",
                Util.APP_VERSION,
                "Android",
                APP_ID,
                StockRadarsAPI.INSTANCE.DEVICE_ID,
                mid,
                getBrokerName(),
                getCountryCode(),
                "line",
                getUserAgent(),
                getUser_id(),
                getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginObserver("loginWithLine"));
    }

    /**
     * Reads a login reply given as raw text: status "yes" with token and users_id, or status "no"
     * with reason.
     */
    private Observer<ResponseBody> loginObserver(final String service) {
        return new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                String json = "";
                try {
                    json = body.string();
                    int first = json.indexOf("{");
                    if (first != -1) {
                        json = json.substring(first);
                    }
                    JSONObject obj = new JSONObject(json);
                    if (obj.getString("status").equals("yes")) {
                        if (obj.has("username")) {
                            setUsername(obj.getString("username"));
                        }
                        if (obj.has("investor_number")) {
                            setInvestorNumber(obj.getString("investor_number"));
                        }
                        loginSucceeded(obj.getString("token"), obj.getString("users_id"), obj.optString("firstname"),
                                obj.optString("lastname"), obj.optString("fullname"), obj.optString("email"));
                    } else {
                        loginFailed(obj.optString("reason"));
                    }
                } catch (JSONException | IOException e) {
                    Timber.e(e, service);
                    loginFailed(connectionError());
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, service);
                loginFailed(connectionError());
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void loginSucceeded(String token, String usersId, String first, String last, String full, String mail) {
        isLoginToStockRadars = true;
        setToken(token);
        setUser_id(usersId);
        firstName = first;
        lastName = last;
        fullName = full;
        email = mail;
        loginStatus = "Success";

        registerDevice();
        // The day's symbols, sectors and markets for the new session.
        StockRadarsAPI.INSTANCE.requestAllStockFile();

        firePropertyChange("loginStatus", "Request login", loginStatus);
        MessageLoginUpdate messageLoginUpdate = new MessageLoginUpdate();
        messageLoginUpdate.setStatus(true);
        messageLoginUpdate.setReason(loginStatus);
        bus.post(messageLoginUpdate);
    }

    private void loginFailed(String reason) {
        isLoginToStockRadars = false;
        loginStatus = reason == null ? "" : reason;

        firePropertyChange("loginStatus", "Request login", loginStatus);
        MessageLoginUpdate messageLoginUpdate = new MessageLoginUpdate();
        messageLoginUpdate.setStatus(false);
        messageLoginUpdate.setReason(loginStatus);
        bus.post(messageLoginUpdate);
    }

    /**
     * Registers this device for the user's alerts: the Android id, and the push token once
     * Firebase hands it over, go to the user service (user_set_device_id).
     */
    private void registerDevice() {
        final Context context = Contextor.getInstance().getContext();
        if (StockRadarsAPI.INSTANCE.ANDROID_ID.equals("")) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            StockRadarsAPI.INSTANCE.ANDROID_ID = androidId == null ? "" : androidId;
        }
        if (!StockRadarsAPI.INSTANCE.DEVICE_ID.equals("")) {
            StockRadarsAPI.INSTANCE.getStockRadarsRequestModel().requestSetDeviceId(
                    StockRadarsAPI.INSTANCE.DEVICE_ID, StockRadarsAPI.INSTANCE.ANDROID_ID, context);
            return;
        }
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {
                String fcmToken = result.getToken();
                StockRadarsAPI.INSTANCE.DEVICE_ID = fcmToken;
                StockRadarsAPI.INSTANCE.getStockRadarsRequestModel().requestSetDeviceId(
                        fcmToken, StockRadarsAPI.INSTANCE.ANDROID_ID, context);
            });
        } catch (IllegalStateException e) {
            // Firebase is not initialised in this process: no push token to register.
            Timber.d("registerDevice: %s", e.getMessage());
        }
    }

    /**
     * Ends the session on this side: token, user id and what was loaded for the user.
     */
    @Override
    public void logout() {
        isLoginToStockRadars = false;
        loginStatus = "";
        setToken("");
        setUser_id("");
        setSessionID("");
        firstName = null;
        lastName = null;
        fullName = null;
        email = null;
        fbid = null;
        alertSetting = null;
        orderList = new ArrayList<OrderInfo>();
        algoOrderList = new ArrayList<AlgoOrderInfo>();
        equityPorts = new ArrayList<Portfolio>();
        purchasedItem = new ArrayList<>();
    }

    // endregion

    // region Favourites and alerts

    @Override
    public void pullFav(Context context) {
        StockRadarsAPI.INSTANCE.requestFavoriteList();
    }

    /**
     * Saves every favourite list, in order, as the radar service's save_list form:
     * [{"symbol":"PTT,AOT","table_id":1}, …]; the request model then reloads the lists.
     */
    @Override
    public void saveFavToServer(Context context, ArrayList<Radar> radars) {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.array();
            int no = 1;
            for (Radar radar : radars) {
                jsonStringer.object()
                        .key("symbol")
                        .value(StockRadarsAPI.INSTANCE.getStockRadarsRequestModel().jsonStringOfArray(radar.getStockSymbolList()))
                        .key("table_id")
                        .value(no)
                        .endObject();
                no++;
            }
            jsonStringer.endArray();
        } catch (JSONException e) {
            Timber.e(e, "saveFavToServer");
            return;
        }
        StockRadarsAPI.INSTANCE.saveFavToServer(jsonStringer.toString());
    }

    @Override
    public void pullAlert() {
        StockRadarsAPI.INSTANCE.requestListAlert();
    }

    @Override
    public void setAlert(AlertSetting alertSetting) {
        StockRadarsAPI.INSTANCE.requestSaveAlert(alertSetting);
    }

    @Override
    public void deleteAlert(String alertID) {
        StockRadarsAPI.INSTANCE.requestDeleteAlert(alertID);
    }

    // endregion

    // region Portfolio

    /**
     * Broker builds pull the portfolio by account (StockRadarsAPI.pullPortfolio); a StockRadars
     * user has no broker account, its portfolio is its own list.
     */
    @Override
    public void servicePortfolioWithAccountCode(String accountCode) {
        pullPortfolio(true);
    }

    /**
     * The StockRadars portfolio (urlPortfolio()+"list"): fills equityPorts and the portfolio list,
     * posts MessagePortfolioUpdate and tells mCallBackPortfolio under "pullPortfolio". With isRequestSubscribeSymbols the quotes of the
     * held symbols are pulled too.
     */
    @Override
    public void pullPortfolio(final boolean isRequestSubscribeSymbols) {
        HttpManager.getInstance().getServices().pullPortfolio(StockRadarsAPI.INSTANCE.urlPortfolio() + "list",
                getUserAgent(), getUser_id(), getToken())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PortfoliosResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PortfoliosResponse response) {
                        success = "yes".equals(response.getStatus());
                        String message = response.getReason() == null ? "" : response.getReason();
                        if (success) {
                            ArrayList<Portfolio> ports = new ArrayList<>();
                            ArrayList<String> symbols = new ArrayList<>();
                            for (PortfoliosResponse.Item item : response.getData()) {
                                Portfolio port = new Portfolio(item.getSymbol(), item.getAvg_price(), item.getVolume(), item.getCost());
                                port.marketPrice = item.getMarket_price();
                                port.marketValue = item.getMarket_price() * item.getVolume();
                                port.totalMarketValue = port.marketValue;
                                port.totalCost = item.getCost();
                                port.gainLoss = port.marketValue - item.getCost();
                                port.percentProfitLoss = item.getCost() == 0 ? 0 : port.gainLoss / item.getCost() * 100;
                                port.realProfitLoss = item.getRealize();
                                ports.add(port);
                                symbols.add(item.getSymbol());
                            }
                            equityPorts = ports;
                            if (isRequestSubscribeSymbols && !symbols.isEmpty()) {
                                StockRadarsAPI.INSTANCE.pullStockDetailByList(symbols);
                            }
                            // The own-portfolio screens read the list and the update message, as
                            // the broker users publish theirs.
                            stockPortfolioList.setPortList(ports);
                            MessagePortfolioUpdate update = new MessagePortfolioUpdate();
                            update.setStatus(true);
                            update.setReason("Success");
                            bus.post(update);
                        } else if (message.equals("not match token")) {
                            sendLogout("Portfolio");
                        }
                        if (mCallBackPortfolio != null) {
                            mCallBackPortfolio.onCallBackPortfolio("pullPortfolio", success, message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        success = false;
                        if (mCallBackPortfolio != null) {
                            mCallBackPortfolio.onCallBackPortfolio("pullPortfolio", false, connectionError());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // endregion

    // region Broker helpers

    /**
     * Reads "status" and "reason" from a reply. A "not match token" reason ends the session: a
     * local "LOGOUT" broadcast goes out with REASON set to the service name.
     */
    public void isNotMatchToken(String str, String service) {
        Timber.d("Not Match Token Service %s", service);
        success = false;
        try {
            JSONObject jsonResult = new JSONObject(str);
            String reason = jsonResult.getString("reason");
            if (reason.equals("not match token")) {
                sendLogout(service);
            }
        } catch (JSONException e) {
            Timber.d("isNotMatchToken: %s", e.getMessage());
        }
    }

    private void sendLogout(String service) {
        Timber.e("[NOTMATCH TOKEN] MUST LOG OUT");
        Intent intent = new Intent("LOGOUT");
        intent.putExtra("REASON", service);
        LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Remembers the broker account the user last chose, on the KSS service under the broker
     * session (Authorization "<token type> <session id>"). The reply is not used.
     */
    public void serviceSaveLastAccountNumber(String userId, String accountNumber) {
        String url = ConfigByBuildVariants.getBrokerKssUrl() + "/api/account/lastaccount";
        HttpManager.getInstance().getServices().serviceSaveLastAccountNumber(url, userId, accountNumber,
                getTokenTypeBroker() + " " + getSessionIDBroker())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            body.string();
                        } catch (IOException e) {
                            Timber.e(e, "serviceSaveLastAccountNumber");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "serviceSaveLastAccountNumber");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // endregion
}
