/*
 * Collects the app's shared helpers in one class: static state for the loaded stock map, the
 * favorite radar and the radar menu, string keys for requests and bus events, tick-size arithmetic
 * for prices, colors and drawables for price changes and activity labels, number and date
 * formatters, AES helpers and analytics calls. Most members are static; the favorite-list methods
 * and getAllStockList are instance methods reached through getInstance, and they read the static
 * favService, so setFavService must run before them. Price stepping goes through validPrice to
 * snap a value onto its tier's tick, then plusPrice or minusPrice to move one tick, with round
 * applied at each step. Many formatters turn null or "N/A" input into "N/A", but not all of them
 * do, so each one is described below.
 */
package com.meltatra.stockradars.Model;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApp;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import ru.bullyboo.encoder.Encoder;
import ru.bullyboo.encoder.methods.AES;

import timber.log.Timber;

public class Util {

    /**
     * Tier bounds for the tick tables in validPrice, plusPrice and minusPrice: prices up to
     * price_2 move by 0.01, then 0.02 up to price_5, 0.05 up to price_10, 0.1 up to price_25, 0.25
     * up to price_100, 0.5 up to price_200, 1 up to price_400, and 2 above that.
     */
    static double price_02 = 0.2;
    static double price_2 = 2;
    static double price_5 = 5;
    static double price_10 = 10;
    static double price_25 = 25;
    static double price_100 = 100;
    static double price_200 = 200;
    static double price_400 = 400;

    /**
     * Shared stock lookup keyed by symbol; checkIsFoundSymbol scans its keys. It stays null until
     * setStockDetailHashMap is called, and every reader shares the one static map.
     */
    public static HashMap<String, StockDetail> stockDetailHashMap;
    /**
     * Filled lazily by getAllStockList and then reused, so it belongs to the single instance that
     * getInstance hands out.
     */
    public ArrayList<StockDetail> allStockList;
    /**
     * Radar whose sub-radars are the user's favorite lists. Each list holds symbol slots, and ""
     * marks an empty slot. Every favorite method dereferences this directly, so it must be set
     * first.
     */
    public static Radar favService;
    public static ArrayList<Radar> listRadarMenu;

    public static String APP_VERSION = "3.1";
    public static String PHONE_SERIES = "Samsung";

    public static String APP_NAME = "StockRadars";
    public static String SCREEN_DIMEN = "5.7";

    public static final String SCREEN_TYPE_TABLET = "tablet";
    public static final String SCREEN_TYPE_PHONE = "phone";

    public static String OS_VERSION = "4.4";

    /**
     * Passphrase that encode turns into an AES key through getKey.
     */
    private static String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Request and event names used as string identifiers. GET_BROKER_LIST and
     * GET_COMPANY_PROFILE_WARRANTS carry the same value, so the two cannot be told apart by value.
     */
    public static final String BROKER_SAVE_SURVEY = "requestSurveySave";
    public static final String BUS_LANDING_DATA = "LandingRefreshData";
    public static final String BUS_LANDING_SHOW_MORE = "LandingShowMoreButton";
    public static final String CHECK_EMAIL_IS_EXITS = "checkEmailIsExits";
    public static final String FORGOT_PASSWORD = "requestFotgotPassword";
    public static final String GET_ACTIVE_RADARS = "requestActiveRadars";
    public static final String GET_ALL_ALERT_CRITERIA_ITEM = "requestAllAlertCriteriaItem";
    public static final String GET_ALL_RADARS = "requestAllRadars";
    public static final String GET_ALL_RADARS_BUIDLER_ITEM = "requestAllRadarsBuilderItem";
    public static final String GET_ALL_RADARS_IN_ALERT = "requestListRadarsInAlert";
    public static final String GET_ALL_RADARS_IN_BUILDER = "requestListRadarsInBuilder";
    public static final String GET_ALL_RADARS_V3A = "requestAllRadarsV3a";
    public static final String GET_BIGGRAPH_CHART = "requestBiggraph";
    public static final String GET_BROKER_LIST = "requestCompanyProfileWarrant";
    public static final String GET_CATEGORY_LIST = "requestCategoryList";
    public static final String GET_CHART_CURRENCY = "requestChartCurrency";
    public static final String GET_CHART_SETTING = "requestChartSetting";
    public static final String GET_COMPANY_DOCUMENT = "companyDocumentPDF";
    public static final String GET_COMPANY_PROFILE_BIG_LOT = "requestBigLot";
    public static final String GET_COMPANY_PROFILE_BUSINESS = "requestCompanyProfileBusiness";
    public static final String GET_COMPANY_PROFILE_CASHFLOW = "requestCompanyProfileCashFlow";
    public static final String GET_COMPANY_PROFILE_DERIVATIVE_WARRANTS = "requestCompanyProfileDerivativeWarrants";
    public static final String GET_COMPANY_PROFILE_ESTIMATE_FEED = "requestFundamentalEstimateForecastFeed";
    public static final String GET_COMPANY_PROFILE_FINANCIAL_POSITION = "requestCompanyProfileFinancialPosition";
    public static final String GET_COMPANY_PROFILE_FLEEFLOAT = "requestCompanyProfileFleeFloat";
    public static final String GET_COMPANY_PROFILE_INCOME_STATEMENT_FEED = "requestFundamentalIncomeStatementFeed";
    public static final String GET_COMPANY_PROFILE_INSIDER = "requestCompanyProfileInsider";
    public static final String GET_COMPANY_PROFILE_IN_COME = "requestCompanyProfileInCome";
    public static final String GET_COMPANY_PROFILE_LOGO = "requestCompanyProfileLogo";
    public static final String GET_COMPANY_PROFILE_MAJOR_SHAREHOLDER = "requestCompanyProfileMajorShareHolder";
    public static final String GET_COMPANY_PROFILE_MANAGEMENT = "requestCompanyProfileManagement";
    public static final String GET_COMPANY_PROFILE_MUTUAL_FUND = "requestCompanyProfileMutualFund";
    public static final String GET_COMPANY_PROFILE_NEWS = "requestCompanyNewsTimeLine";
    public static final String GET_COMPANY_PROFILE_NVDR_FEED = "requestNVDRFeed";
    public static final String GET_COMPANY_PROFILE_QUARTER = "requestCompanyProfileQuarter";
    public static final String GET_COMPANY_PROFILE_RATE_OF_RETURN = "requestCompanyProfileRateOfReturn";
    public static final String GET_COMPANY_PROFILE_RATIOS = "requestCompanyProfileRatios";
    public static final String GET_COMPANY_PROFILE_RECOMMEND_FEED = "requestFundamentalRecommendFeed";
    public static final String GET_COMPANY_PROFILE_REVENUE_SHARING = "requestFundamentalRevenueSharingFeed";
    public static final String GET_COMPANY_PROFILE_SHAREHOLDER_ACTIVITIES = "requestCompanyProfileShareHolderActivities";
    public static final String GET_COMPANY_PROFILE_SHORT_SALES = "requestShortSale";
    public static final String GET_COMPANY_PROFILE_STATISTICS = "requestCompanyProfileStatistics";
    public static final String GET_COMPANY_PROFILE_TIME_LINE = "requestFundamentalTimeLine";
    public static final String GET_COMPANY_PROFILE_TIME_LINE_UPCOMING = "requestFundamentalUpcoming";
    public static final String GET_COMPANY_PROFILE_WARRANTS = "requestCompanyProfileWarrant";
    public static final String GET_COUNTRY_LIST = "requestCountryList";
    public static final String GET_COUNT_ONRADARS = "requestOnradars";
    public static final String GET_COUNT_RADARS = "requestCountRadars";
    public static final String GET_DATA_STOCK_FILE = "dataStockFile";
    public static final String GET_FAV_LIST = "requestFavoriteList";
    public static final String GET_FILTER_ITEM = "requestFilterItem";
    public static final String GET_FILTER_LIST = "requestFilterList";
    public static final String GET_FOLLOW_SHAREHOLDER = "requestFollowShareholder";
    public static final String GET_HIGHLIGHT_RADARS = "requestHighLight";
    public static final String GET_INSTITUTION_TOP_GAINER = "requestInstitutionTopGainerFeed";
    public static final String GET_INSTITUTION_TOP_LOSER = "requestInstitutionTopLoserFeed";
    public static final String GET_INVESTOR_TYPE_BY_DATE_CHART = "requestInvestorTypeByDateChart";
    public static final String GET_INVESTOR_TYPE_CHART = "requestInvestorTypeChart";
    public static final String GET_IN_OUT_SHAREHOLDER = "requestInOutShareholderFromStock";
    public static final String GET_IN_OUT_STOCK = "requestInOutShareholder";
    public static final String GET_KE_NEWS = "requestKENewsFeed";
    public static final String GET_KE_NEWS_DETAIL = "requestKENewsDetailFeed";
    public static final String GET_KE_RESEARCH = "requestKEResearchFeed";
    public static final String GET_LANDING_TIMELINE = "requestLandingTimeLine";
    public static final String GET_NET_WORTH_HISTORY = "requestNetWorthHistory";
    public static final String GET_NEWS_TIMELINE = "requestNewsTimeLine";
    public static final String GET_NOTIFICATION_FEED_BAACK = "requestNotificationFeedBack";
    public static final String GET_NOTIFICATION_SAVE_FAV = "requestSaveFav";
    public static final String GET_NOTIFICATION_SAVE_SETTING = "requestSaveSetting";
    public static final String GET_NOTIFICATION_SETTING = "requestNotificationSetting";
    public static final String GET_OPEN_RADARS_RADARS_V3A = "requestOpenRadarsV3a";
    public static final String GET_PEOPLE_PERSON_FEED = "requestPeoplePersonFeed";
    public static final String GET_PORTFOLIO = "pullPortfolio";
    public static final String GET_PORTFOLIO_BUY = "requestBuyStockPortfolio";
    public static final String GET_PORTFOLIO_CONSENSUS_FEED = "requestConsensusFeed";
    public static final String GET_PORTFOLIO_DELETE = "requestDeleteSymbolPortfolio";
    public static final String GET_PORTFOLIO_FEED = "requestPortfolioFeed";
    public static final String GET_PORTFOLIO_SELL = "requestSellStockPortfolio";
    public static final String GET_QUICK_MENU_TIMELINE = "requestQuickMenuTimeLine";
    public static final String GET_QUOTE_INTER_BUSINESS = "requestQuoteInterBusiness";
    public static final String GET_QUOTE_INTER_OUTSTANDING_CURRENT = "requestQuoteInterOutstandingCurent";
    public static final String GET_QUOTE_INTER_OUTSTANDING_HELD = "requestQuoteInterOutstandingHeld";
    public static final String GET_QUOTE_INTER_OUTSTANDING_WEEKLY = "requestQuoteInterOutstandingWeekly";
    public static final String GET_QUOTE_INTER_RATIO = "requestQuoteInterRatio";
    public static final String GET_QUOTE_INTER_STATISTICS = "requestQuoteInterStatistics";
    public static final String GET_QUOTE_OF_DAY = "requestQuoteofDay";
    public static final String GET_QUOTE_WDW_LISTBY_BROKER = "requestQuoteWDWByBroker";
    public static final String GET_RADARS_DES = "requestRadarsDes";
    public static final String GET_RADARS_LIST = "requestRadarsList";
    public static final String GET_RADAR_STORE = "requestServiceForSell";
    public static final String GET_REACT_RADARS = "requestReactRadars";
    public static final String GET_REMAINING_DAYS = "requestRemainingDay";
    public static final String GET_RESULT_IS_SAVE_RADARSBUILDER = "requestSaveRadarsBuilder";
    public static final String GET_SEARCH_SHAREHOLDER = "requestSearchShareholder";
    public static final String GET_SHAREHOLDER_ACTIVITY = "requestShareholderActivityFeed";
    public static final String GET_SHAREHOLDER_FOLLOWING = "requestShareholderFollowing";
    public static final String GET_SHAREHOLDER_PROFILE_ACTIVITY = "requestShareholderProfileActivity";
    public static final String GET_SHARE_HOLDER_PROFILE_FEED = "requestShareholderProfileFeed";
    public static final String GET_SOCIAL_FEEDS = "requestSocialFeeds";
    public static final String GET_STOCK_BY_SYMBOL = "requestStockSymbol";
    public static final String GET_STOCK_IN_RADARS = "requestStockInRadars";
    public static final String GET_STOCK_IN_RADARSBUILDER = "requestStockInRadarsBuilder";
    public static final String GET_STOCK_LIST_BY_INDUSTRY = "requestStockListByIndustry";
    public static final String GET_STOCK_LIST_BY_MARKET = "requestStockListByMarket";
    public static final String GET_STOCK_LIST_BY_SECTOR = "requestStockListBySector";
    public static final String GET_SURVEYYED = "requestSurveyed";
    public static final String GET_SUR_NAME_PROFILE_FEED = "requestSurNameProfileFeed";
    public static final String GET_SYMBOL_IN_RADARS = "requestSymbolInRadars";
    public static final String GET_TECHNICAL_CHART = "downloadChartZipFile";
    public static final String GET_TECHNICAL_CHART3A = "downloadChartZipFile3A";
    public static final String GET_TECHNICAL_CHART3A_MINUTE = "requestMinuteChart";
    public static final String GET_TOPTREND_FEEDS = "requestTopTrends";
    public static final String GET_TOP_COMPANY = "requestTopCompanyFeed";
    public static final String GET_TOP_GAINER = "requestTopGainerFeed";
    public static final String GET_TOP_LOSER = "requestTopLoserFeed";
    public static final String GET_TOP_RADAR = "requestTopService";
    public static final String GET_TOP_SHARE_HOLDER = "requestTopShareholderFeed";
    public static final String GET_TOP_SUR_NAME = "requestTopSurNameFeed";
    public static final String GET_TREND_FEEDS = "requestTrendsFeeds";
    public static final String GET_UN_FOLLOW_SHAREHOLDER = "requestUnFollowShareholder";
    public static final String GET_USER_PROFILE = "requestUserProfile";
    public static final String GET_USER_PURCHASED = "requestServiceOfUser";
    public static final String GET_USER_TYPE = "requestUserType";
    public static final String GET_WHATS_NEW = "requestWhatsNew";
    public static final String GET_ZNET_STOCK_INFORMATION = "stockInformation";
    public static final String KSS_2FA_CHECK_DEVICE = "requestKss2FaCheckDevice";
    public static final String KSS_2FA_GET_TOKEN = "requestKss2FaGetToken";
    public static final String KSS_2FA_REGISTER_DEVICE = "requestKss2FaRegisterDevice";
    public static final String LOGIN_EMAIL = "loginWithEmail";
    public static final String LOGIN_FB = "loginWithFB";
    public static final String PURCHASE_SUCCESS = "requestPurchaseSuccess";
    public static final String REMOVE_FAV = "removeFav";
    public static final String SAVE_FAV_NAME = "requestFavoriteSaveName";
    public static final String SEND_PURCHASED_PROMOTION_TO_SERVER = "purchasedPromotionSend";
    public static final String SEND_PURCHASED_TO_SERVER = "purchasedSend";
    public static final String SET_FAV = "setFav";
    public static final String SET_USER_PROFILE = "requestUpdateUserProfile";
    /**
     * User tier names, compared as plain strings.
     */
    public static final String USER_AIS = "ais";
    public static final String USER_DELAY = "delay";
    public static final String USER_EOD = "eod";
    public static final String USER_REALTIME = "realtime";
    public static final String USER_SET_DEVICE_ID = "requestSetDeviceId";
    public static final String USE_REDEEM_CODE = "requestRedeem";
    public static final String VERIFIED_BROKER_EMAIL = "verifiedBrokerEmail";

    private static int sourceColor;

    private static Util instance;

    private Util()
    {

    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. The digest is read as a positive BigInteger so no minus sign appears, and the
     * padding loop restores leading zeros that toString drops. For example, a digest whose first
     * byte is 0x0A prints 31 digits and gets one "0" in front.
     */
    public static String md5String(String s) {
        final String MD5 = "MD5";
        MessageDigest messageDigest = null;
        // Create MD5 Hash
        try {
            messageDigest = MessageDigest.getInstance(MD5);
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        byte[] bytes = s.getBytes();
        messageDigest.update(bytes, 0, bytes.length);
        String md5 = new BigInteger(1, messageDigest.digest()).toString(16);
        while ( md5.length() < 32 ) {
            md5 = "0" + md5;
        }
        return md5;
    }


    /**
     * Lazily creates the single instance on first call. Later calls return the same object, so
     * allStockList is built once per process.
     */
    public static Util getInstance()
    {
        if(instance == null)
            instance = new Util();

        return instance;
    }

    public static Radar getFavService() {
        return favService;
    }

    public static void setFavService(Radar favService) {
        Util.favService = favService;
    }

    public static ArrayList<Radar> getListRadarMenu() {
        return listRadarMenu;
    }

    public static void setListRadarMenu(ArrayList<Radar> listRadarMenu) {
        Util.listRadarMenu = listRadarMenu;
    }

    public static HashMap<String, StockDetail> getStockDetailHashMap() {
        return stockDetailHashMap;
    }

    public static void setStockDetailHashMap(HashMap<String, StockDetail> stockDetailHashMap) {
        Util.stockDetailHashMap = stockDetailHashMap;
    }

    /**
     * Toggles the soft keyboard through the activity's input manager instead of forcing it open,
     * so a repeated call can hide it again.
     */
    public static void showKeyBoardForActivity(Activity a, Context thisContext) {
        InputMethodManager mgr = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hiding needs the window token of the focused view. With nothing focused the method returns
     * and the keyboard stays as it is.
     */
    public static void hideKeyBoardForActivity(Activity a) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = a.getCurrentFocus();
        if (view == null) {
            return;
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Builds a 256-bit AES key from a passphrase. Its UTF-8 bytes are copied into a 32-byte
     * buffer, cut off after 32 bytes and padded with zero bytes below that. A 10-byte passphrase
     * fills bytes 0 to 9 and leaves the other 22 as zero.
     */
    public static SecretKeySpec getKey(String iKey) throws UnsupportedEncodingException
    {
        final byte[] pwdBytes = new byte[32];
        Arrays.fill(pwdBytes, (byte) 0);

        byte[] b = iKey.getBytes("UTF-8");
        int len = b.length;
        if (len > pwdBytes.length)
            len = pwdBytes.length;

        System.arraycopy(b, 0, pwdBytes, 0, len);

        SecretKeySpec key = new SecretKeySpec(pwdBytes, "AES");

        return key;
    }

    /**
     * Encrypts the text with AES in CBC mode with PKCS7 padding and returns the ciphertext as
     * uppercase hex. An empty key or text returns a plain message instead of ciphertext, and any
     * crypto exception leaves the result as "". Padding always adds bytes: 5 bytes of text become
     * one 16-byte block, which is 32 hex characters, and exactly 16 bytes become two blocks, which
     * is 64 characters.
     */
    public static String encode(String iText)
    {
        String encrtpt = "";
        String key = SECRET_KEY;

        if ((key.length() == 0) || (key == null))
            return "Please give Password";

        if ((iText == null) || (iText.length() == 0))
            return "Please give text";

        try {
            SecretKeySpec sk = getKey(key);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");


            byte[] bText = iText.getBytes("UTF8");
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0);
            IvParameterSpec IV = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, sk, IV);
            byte[] encrypt = cipher.doFinal(bText);
            StringBuilder sb = new StringBuilder();
            for (byte b : encrypt) {
                // %02X prints each byte as two unsigned hex digits, so a byte of -1 becomes "FF",
                // not a signed value.
                sb.append(String.format("%02X", b));
            }

            encrtpt = sb.toString();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return encrtpt;
    }

    /**
     * Picks green when comparePrice is above openPrice, red when it is below and white when they
     * are equal, then resolves the resource to a color int.
     */
    public static int getColorForOHLC(double openPrice, double comparePrice, Context context)
    {
        int colorResId;
        colorResId = comparePrice > openPrice ? R.color.line_chart_green : comparePrice < openPrice ? R.color.line_chart_red : R.color.white;
        return context.getResources().getColor(colorResId);
    }

    /**
     * Parses the text first, so a non-numeric string throws NumberFormatException before any color
     * is chosen.
     */
    public static int getColorForPercentChange(String percentChange) {
        return getColorForPercentChange(Double.parseDouble(percentChange));
    }

    /**
     * Returns a color resource id, not a resolved color. The bands are: (-0.5, 0) red1, (-3, -0.5]
     * red2, <= -3 red3, (0, 0.5) green1, [0.5, 3) green2, >= 3 green3. Exactly 0 and NaN fall
     * through both sign tests to yellow. For example, -1.2 gives red2 and 3.0 gives green3.
     */
    public static int getColorForPercentChange(double percentChange) {
        int colorResId;
        colorResId = percentChange < 0 ? percentChange > -0.5 ?
                R.color.red1 : percentChange <= -0.5 && percentChange > -3 ?
                R.color.red2 : percentChange <= -3 ? R.color.red3 : R.color.yellow :
                percentChange > 0 ? percentChange < 0.5 ? R.color.green1 :
                        percentChange >= 0.5 && percentChange < 3 ? R.color.green2 :
                                percentChange >= 3 ? R.color.green3 : R.color.yellow : R.color.yellow;
        return colorResId;
    }

    /**
     * Same bands as getColorForPercentChange(double), but it returns drawable ids, with yellow_1
     * for zero and NaN.
     */
    public static int getColorDrawableForPercentChange(double percentChange) {
        int colorResId;
        colorResId = percentChange < 0 ? percentChange > -0.5 ?
                R.drawable.red_1 : percentChange <= -0.5 && percentChange > -3 ?
                R.drawable.red_2 : percentChange <= -3 ? R.drawable.red_3 : R.drawable.yellow_1 :
                percentChange > 0 ? percentChange < 0.5 ? R.drawable.green_1 :
                        percentChange >= 0.5 && percentChange < 3 ? R.drawable.green_2 :
                                percentChange >= 3 ? R.drawable.green_3 : R.drawable.yellow_1 : R.drawable.yellow_1;
        return colorResId;
    }

    /**
     * When the first value is exactly 0, the sign of the second one breaks the tie: (0, 5) gives
     * green_1 and (0, -2) gives red_1. (0, 0) drops into the normal bands and gives yellow_1, and
     * any nonzero first value ignores the second, so (1.7, x) gives green_2.
     */
    public static int getColorDrawableForPercentChange(double rtgsAmount, double tiebreakerVol) {
        int colorResId;

        if(rtgsAmount == 0 && tiebreakerVol > 0){
            colorResId = R.drawable.green_1;
        }else if(rtgsAmount == 0 && tiebreakerVol < 0){
            colorResId = R.drawable.red_1;
        }else{
            colorResId = rtgsAmount < 0 ? rtgsAmount > -0.5 ?
                    R.drawable.red_1 : rtgsAmount <= -0.5 && rtgsAmount > -3 ?
                    R.drawable.red_2 : rtgsAmount <= -3 ? R.drawable.red_3 : R.drawable.yellow_1 :
                    rtgsAmount > 0 ? rtgsAmount < 0.5 ? R.drawable.green_1 :
                            rtgsAmount >= 0.5 && rtgsAmount < 3 ? R.drawable.green_2 :
                                    rtgsAmount >= 3 ? R.drawable.green_3 : R.drawable.yellow_1 : R.drawable.yellow_1;
        }

        return colorResId;
    }


    /**
     * Color-resource version of the tie-break rule above: a zero first value takes green1 or red1
     * from the sign of the second, and otherwise the percent bands apply.
     */
    public static int getColorForPercentChange(double rtgsAmount, double tiebreakerVol) {

        int colorResId;
        if(rtgsAmount == 0 && tiebreakerVol > 0){
            colorResId = R.color.green1;
        }else if(rtgsAmount == 0 && tiebreakerVol < 0){
            colorResId = R.color.red1;
        }else{
            colorResId =    rtgsAmount < 0 ? rtgsAmount > -0.5 ?
                    R.color.red1 : rtgsAmount <= -0.5 && rtgsAmount > -3 ?
                    R.color.red2 : rtgsAmount <= -3 ? R.color.red3 : R.color.yellow :
                    rtgsAmount > 0 ? rtgsAmount < 0.5 ? R.color.green1 :
                            rtgsAmount >= 0.5 && rtgsAmount < 3 ? R.color.green2 :
                                    rtgsAmount >= 3 ? R.color.green3 : R.color.yellow : R.color.yellow;
        }
        return colorResId;
    }

    /**
     * Builds a lowercase resource-style name: it adds the "r_" prefix, strips spaces and the
     * listed punctuation, removes "fundamental_" and then lowercases. The loops only act on a
     * match at an index above 0, which covers every character of the name because position 0 is
     * always the prefix's 'r'. For example, "Top 10 (Gainers)" becomes "r_top10gainers".
     */
    public static String getIconName(String name)
    {
        StringBuilder s = new StringBuilder();

        s.append("r_");

        s.append(name);

        // Remove No valid char for file name
        int index = 0;

        index = s.indexOf(" ");
        while (index > 0)
        {
            s.replace(index, index + " ".length(), "");
            index = s.indexOf(" ");
        }

        index = s.indexOf("<");
        while (index > 0)
        {
            s.replace(index, index + "<".length(), "");
            index = s.indexOf("<");
        }

        index = s.indexOf(">");
        while (index > 0)
        {
            s.replace(index, index + ">".length(), "");
            index = s.indexOf(">");
        }

        index = s.indexOf(".");
        while (index > 0)
        {
            s.replace(index, index + ".".length(), "");
            index = s.indexOf(".");
        }

        index = s.indexOf("/");
        while (index > 0)
        {
            s.replace(index, index + "/".length(), "");
            index = s.indexOf("/");
        }

        index = s.indexOf("(");
        while (index > 0)
        {
            s.replace(index, index + "(".length(), "");
            index = s.indexOf("(");
        }

        index = s.indexOf(")");
        while (index > 0)
        {
            s.replace(index, index + ")".length(), "");
            index = s.indexOf(")");
        }

        index = s.indexOf("%");
        while (index > 0)
        {
            s.replace(index, index + "%".length(), "");
            index = s.indexOf("%");
        }

        index = s.indexOf("&");
        while (index > 0)
        {
            s.replace(index, index + "&".length(), "");
            index = s.indexOf("&");
        }

        index = s.indexOf("-");
        while (index > 0)
        {
            s.replace(index, index + "-".length(), "");
            index = s.indexOf("-");
        }

        // Remove prefix fundamental
        index = s.indexOf("fundamental_");
        while (index > 0)
        {
            s.replace(index, index + "fundamental_".length(), "");
            index = s.indexOf("fundamental_");
        }

        return s.toString().toLowerCase();
    }

    /**
     * Joins the external storage root with a fixed folder, one for main radars and one for sub
     * radars, plus name and ".png". The name is used exactly as given.
     */
    public static String getIconPath(String name, boolean isMainRadar)
    {
        if(isMainRadar)
            return Environment.getExternalStorageDirectory() + "/StockRadars/images/main_radars/" + name + ".png";
        else
            return Environment.getExternalStorageDirectory() + "/StockRadars/images/sub_radars/" + name + ".png";
    }

    /**
     * pos is a position in the favorite radar's sub-radar list, not an id field. An out-of-range
     * pos throws IndexOutOfBoundsException.
     */
    public ArrayList<String> getFavList(int pos)
    {
        return favService.getSubRadars().get(pos).getStockSymbolList();
    }

    /**
     * Replaces every occurrence of from with to in place. Each new search starts just past the
     * text that was inserted, so a replacement that contains from is not scanned again. For
     * example, from "a" and to "aa" on "ab" gives "aab" and stops. An empty from skips the loop,
     * since it would match at every index.
     */
    public static void replace(String from, String to, StringBuilder s )
    {
        // Remove No valid char for file name
        int index = 0;

        index = s.indexOf(from);
        while (index >= 0 && from.length() > 0)
        {
            s.replace(index, index + from.length(), to);
            index = s.indexOf(from, index + to.length());
        }
    }

    // ค้นหา Symbol
    public boolean checkIsFoundSymbol(String activityStockId) {
        // Compares each key with equals, so the match is exact and case-sensitive, the same result
        // as a containsKey lookup for a non-null id.
        for (String key : stockDetailHashMap.keySet()) {
            if(key.equals(activityStockId))
                return true;
        }

        return false;
    }

    // Check Symbol in Fav ID
    public boolean isSymbolInFav(String symbol, int favId)
    {
        // favId is the position of the sub-radar in favService's list. It indexes directly, so a
        // bad position throws.
        ArrayList<String> list = favService.getSubRadars().get(favId).getStockSymbolList();

        for (String s : list)
        {
            if (s.equals(symbol))
            {
                return true;
            }
        }

        return false;
    }

    // Check Symbol is duplicate
    public boolean isSymbolAlreadyFav(String symbol)
    {
        // Searches every favorite list, so a symbol stored in any list counts as already a
        // favorite.
        for(Radar r : favService.getSubRadars())
        {
            for (String s : r.getStockSymbolList())
            {
                if (s.equals(symbol))
                {
                    return true;
                }
            }
        }

        return false;
    }

    // เอา All Fav ใส่ Array
    public String[] getFavAllName()
    {
        // Slot 0 holds the placeholder label and favorite names follow from slot 1, so position p
        // > 0 matches sub-radar p - 1. If favService is null, the exception comes before the array
        // is replaced and only the placeholder comes back.
        String[] favAllName = { "Select Favorite" };

        try
        {
            favAllName = new String[favService.getSubRadars().size() + 1];
            favAllName[0] = "Select Favorite";

            int index = 1;
            for (Radar r : favService.getSubRadars())
            {
                favAllName[index] = r.getName();

                index++;
            }
        }
        catch (Exception e)
        {
        }

        return favAllName;
    }

    // Find First Empty
    public int findFirstEmpty(int favId)
    {
        // Returns the index of the first "" slot in the list at position favId, or -1 when every
        // slot is filled.
        Radar r = favService.getSubRadars().get(favId);

        int i = 0;
        for (String s : r.getStockSymbolList())
        {
            if (s.equals(""))
            {
                return i;
            }
            i++;
        }
        return -1;
    }

    // ADD symbol to Fav
    public boolean addSymbolToFav(String symbol, int favId)
    {
        // Fills the first empty slot by removing it and inserting the symbol at the same index, so
        // the list keeps its length and the other slots keep their positions. Nothing here checks
        // for duplicates; isSymbolAlreadyFav is a separate call. It returns false when the list
        // has no empty slot.
        int pos = findFirstEmpty(favId);

        if (pos > -1)
        {
            Radar r = favService.getSubRadars().get(favId);
            r.getStockSymbolList().remove(pos);
            r.getStockSymbolList().add(pos, symbol);

            return true;
        }

        return false;
    }

    // Remove Symbol from Fav
    public void removeSymbolFromFav(String symbol)
    {
        // Blanks every slot that matches the symbol, in every list, by writing "" in its place.
        // The list sizes and the order of the other symbols do not change.
        for (int i = 0; i < favService.getSubRadars().size(); i++)
        {
            Radar r = favService.getSubRadars().get(i);
            for (int j = 0; j < r.getStockSymbolList().size(); j++)
            {
                if (r.getStockSymbolList().get(j).equals(symbol))
                {
                    r.getStockSymbolList().remove(j);
                    r.getStockSymbolList().add(j, "");
                }
            }
        }
    }

    /**
     * Built once from the API's stock model and cached. Each entry stores the percent change as
     * text through String.valueOf, and the list is sorted by symbol. Later changes to the model do
     * not appear until a new Util instance builds its own list.
     */
    public ArrayList<StockDetail> getAllStockList() {
        if (allStockList == null) {
            allStockList = new ArrayList<StockDetail>();
            // The loaded stock list is the realtime model's, parsed from datastock.txt.
            for (ITStockDetail stock : StockRadarsAPI.INSTANCE.getStockModel().getAllStockList()) {
                allStockList.add(new StockDetail(stock.getSymbol(), stock.getAlias(), String.valueOf(stock.getPercentChange())));
            }
            Collections.sort(allStockList, new CustomComparator());
        }
        return allStockList;
    }
    /**
     * Orders by String.compareTo on the symbol, which is case-sensitive and puts uppercase letters
     * before lowercase ones.
     */
    public class CustomComparator implements Comparator<StockDetail> {
        @Override
        public int compare(StockDetail o1, StockDetail o2) {
            return o1.getSymbol().compareTo(o2.getSymbol());
        }
    }

    /**
     * Returns "" for a date in the future. Otherwise it asks DateUtils for a relative span string
     * and appends " at HH:mm" when the text contains "days" or contains neither "ago" nor "hours".
     * A span with "hours" or "ago" and no "days", such as "3 hours ago", is returned as it is.
     */
    public static String getFriendlyTimeWithUTC(Date date){

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date currentLocalTime = cal.getTime();

        SimpleDateFormat date2 = new SimpleDateFormat("HH:mm");
        String localTime = date2.format(date);

        // Calendar.getTime gives the current instant whatever the zone, so the UTC zone does not
        // change this comparison. The HH:mm text, however, uses the device's default zone.
        if(date.getTime() > currentLocalTime.getTime()){
            return "";
        }else{

            String s = DateUtils.getRelativeTimeSpanString(date.getTime(),currentLocalTime.getTime(), 0L).toString();

            if(s.contains("days") ==true){
                return s + " at "+localTime;
            }else if((s.contains("ago") == true || s.contains("hours") == true )){

            }else{
                Timber.d(s+ " at "+localTime);
                return s + " at "+localTime;

            }
            return s;
        }
    }

    /**
     * Sets the rank icon and tint from the text: "up", "down" and "no_change" get a tinted arrow
     * or marker, "exit" gets its icon with the tint cleared, and any other value shows the
     * new-entry icon with no tint.
     */
    public static void getRankingIndex(CircleImageView imageView, String rankingIndex){
        if(rankingIndex.equals("up")){
            imageView.setImageResource(R.drawable.ic_ranking_up);
            imageView.setColorFilter(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.up_color));
        }else if(rankingIndex.equals("down")){
            imageView.setImageResource(R.drawable.ic_ranking_down);
            imageView.setColorFilter(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.down_color));
        }else if(rankingIndex.equals("no_change")){
            imageView.setImageResource(R.drawable.ic_rank_nochange);
            imageView.setColorFilter(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color));
        }else if(rankingIndex.equals("exit")){
            imageView.setImageResource(R.drawable.ic_rank_exit_top10);
            imageView.setColorFilter(null);
        }else{
            imageView.setImageResource(R.drawable.ic_ranking_new);
            imageView.setColorFilter(null);
        }


    }

    /**
     * Loads the English font from the asset path stored in the font_eng string resource, creating
     * a new Typeface on each call.
     */
    public static Typeface getEngTypeface(final Context c){
        return Typeface.createFromAsset(c.getAssets(), c.getText(R.string.font_eng).toString());
    }

    /**
     * Copies the real entries in their order, then pads the result with "EMPTY_FAV" placeholders
     * up to 24. It also removes placeholders from the list passed in, and i-- keeps the index on
     * the element that moved into the removed spot. For example, [A, EMPTY_FAV, B] gives [A, B]
     * plus 22 placeholders and leaves the input as [A, B]. More than 24 real entries are returned
     * without trimming.
     */
    public static ArrayList<ITStockDetail> reorderEmptyStock(ArrayList<ITStockDetail> icontribute_data_list){
        ArrayList<ITStockDetail> result = new ArrayList<>();
        ITStockDetail stockDetail;
        for(int i=0; i < icontribute_data_list.size(); i++) {
            stockDetail = icontribute_data_list.get(i);
            if(stockDetail.getSymbol().equals("EMPTY_FAV")){
                icontribute_data_list.remove(i);
                i--;

            }
            else{
                result.add(stockDetail);
            }
        }
        for(int i=result.size(); i < 24; i++) {
            result.add(new ITStockDetail("EMPTY_FAV"));
        }
        return result;
    }


    /**
     * Snaps the price onto its tick with validPrice, then moves one tick up or down. Any direction
     * other than "plus" or "minus" returns 0. Example: 4.99 with "plus" snaps to 5.00 in the 0.02
     * tier, then plusPrice adds the 0.05 tick for 5.00 and returns 5.05.
     */
    public static double getPriceSpreadOf(double targetData, String plus_or_minus){
        double targetDataZEROSPREAD = Util.validPrice(targetData);

        if(plus_or_minus.equals("plus")){
            return Util.plusPrice(targetDataZEROSPREAD);
        }
        else if(plus_or_minus.equals("minus")){
            return Util.minusPrice(targetDataZEROSPREAD);
        }
        else{
            return 0;
        }
    }
    /**
     * Uses <=, so a price sitting on a bound steps down with the smaller tick of the tier below:
     * 5.00 minus gives 4.98, while plusPrice treats 5.00 as part of the 0.05 tier.
     */
    public static double minusPrice(double price){
        double minusPrice = 0.0;

        if(price <= price_2){
            minusPrice = 0.01;
        }else if(price <= price_5){
            minusPrice = 0.02;
        }else if(price <= price_10){
            minusPrice = 0.05;
        }else if(price <= price_25){
            minusPrice = 0.1;
        }else if(price <= price_100){
            minusPrice = 0.25;
        }else if(price <= price_200){
            minusPrice = 0.5;
        }else if(price <= price_400){
            minusPrice = 1;
        }else
        {
            minusPrice = 2;
        }

        // Return price เกิดการบวกผิดให้ Round
        price = round(price, 3);
        minusPrice = round(minusPrice, 3);
        price = price - minusPrice;
        price = round(price, 3);
        return price;
    }

    /**
     * Uses <, so a price on a bound steps up with the larger tick above it: 2.00 plus adds 0.02
     * and gives 2.02, and 400 plus adds 2 and gives 402.
     */
    public static double plusPrice(double price){
        double plusPrice = 0.0;

        if(price < price_2){
            plusPrice = 0.01;
        }else if(price < price_5){
            plusPrice = 0.02;
        }else if(price < price_10){
            plusPrice = 0.05;
        }else if(price < price_25){
            plusPrice = 0.1;
        }else if(price < price_100){
            plusPrice = 0.25;
        }else if(price < price_200){
            plusPrice = 0.5;
        }else if(price < price_400){
            plusPrice = 1;
        }else
        {
            plusPrice = 2;
        }

        // Return price เกิดการบวกผิดให้ Round
        price = round(price, 3);
        plusPrice = round(plusPrice, 3);
        price = price + plusPrice;
        price = round(price, 3);

        return price;
    }

    /**
     * Picks the tick size from the same < bounds as plusPrice and rounds the price up onto a
     * multiple of it through roundNumberOf. Example: 12.34 is in the 0.10 tier, and its remainder
     * of 0.04 lifts it to 12.40. A price that is already a multiple stays where it is.
     */
    public static double validPrice(double price) {
        if(Double.compare(price, price_2) < 0 ){
            //<2
            return roundNumberOf(price, 0.01, "THB");
        }else if(Double.compare(price, price_5) < 0){
            //<5
            return roundNumberOf(price,0.02, "THB");
        }else if(Double.compare(price, price_10) < 0){
            //<10
            return roundNumberOf(price,0.05, "THB");
        }else if(Double.compare(price, price_25) < 0){
            //<25
            return roundNumberOf(price,0.10, "THB");
        }else if(Double.compare(price, price_100) < 0){
            //<100
            return roundNumberOf(price,0.25, "THB");
        }
        else if(Double.compare(price, price_200) < 0){
            //<200
            return roundNumberOf(price,0.50, "THB");
        }
        else if(Double.compare(price, price_400) < 0) {
            //<400
            return roundNumberOf(price, 1, "THB");
        }
        else{
            //>=400
            return roundNumberOf(price,2, "THB");
        }
    }


    /**
     * BigDecimal.valueOf uses the double's shortest decimal text, so the remainder is exact: 12.34
     * mod 0.1 is 0.04, not 0.0399.... A positive remainder lifts the price up to the next
     * multiple. A negative price gives a negative remainder and is not adjusted. Steps of 0.01 and
     * 0.001 skip the lift and are only rounded. "THB" rounds the result to 2 places; any other
     * value rounds to 3.
     */
    private static double roundNumberOf(double price, double multipleOfNumber, String country) {
        double remainder = BigDecimal.valueOf(price).remainder(BigDecimal.valueOf(multipleOfNumber)).doubleValue();
        if(remainder > 0 && multipleOfNumber != 0.01 && multipleOfNumber != 0.001) {
            price = price - remainder + multipleOfNumber;
        }
        if(country.equals("THB")){
            price = round(price, 2);
        }else{
            price = round(price, 3);
        }
        return price;
    }

    /**
     * Scales by 10^places, rounds with Math.round, which takes .5 up, and scales back. Rounding
     * works on the double's binary value, so round(1.005, 2) gives 1.0 because 1.005 * 100 is
     * 100.49999999999999. A negative places throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Reads the asset "SET/" + name in one read, using available() as the buffer size, and decodes
     * the bytes as UTF-8. Any IOException, including a missing file, returns null.
     */
    public static String loadJSONBrokerFromAsset(String myJason, Context context) {
        String json = null;
        try {

            AssetManager assetManager = context.getAssets();
            InputStream is = assetManager.open("SET/"+myJason);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
        }

    /**
     * Builds an HTML fragment: value1 first, then value2 and value3 inside a font tag with the up,
     * down or white color chosen by the sign of diffColor. A positive change adds "+" to both
     * values; a negative one expects the values to carry their own minus sign. For an opaque
     * color, %X prints eight hex digits and substring(2) drops the alpha pair to leave RRGGBB.
     * Example: diff 1.5 with "0.50" and "2.10" gives "+0.50 (+2.10%)" in the up color.
     */
    public static String checkColor(Context context, Double diffColor, String value1, String value2, String value3) {

        String value = "";
        if(diffColor > 0){
            value = value1 + String.format("<font color=\"#%s\">", String.format("%X",context.getResources().getColor(R.color.up_color)).substring(2)) + "+"+value2 + " (+" +value3 +"%)</font>";
        }else if(diffColor < 0){
            value = value1 + String.format("<font color=\"#%s\">", String.format("%X",context.getResources().getColor(R.color.down_color)).substring(2)) + value2 + " (" +value3 +"%)</font>";
        }else{
            value = value1 + String.format("<font color=\"#%s\">", String.format("%X",context.getResources().getColor(R.color.white)).substring(2)) + value2 + " (" +value3 +"%)</font>";
        }

        return value;
    }

    /**
     * A null value leaves the current text color untouched. Positive sets green1, negative sets
     * red1 and zero sets white.
     */
    public static void checkTextViewColorAndValue(Context context, TextView textViewInput, Double compareValue) {
        if (compareValue != null) {
            if (compareValue > 0) {
                textViewInput.setTextColor(ContextCompat.getColor(context, R.color.green1));
            } else if (compareValue < 0) {
                textViewInput.setTextColor(ContextCompat.getColor(context, R.color.red1));
            } else {
                textViewInput.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Same as checkTextViewColorAndValue, except that zero shows yellow instead of white.
     */
    public static void checkTextViewColorAndValueASP(Context context, TextView textViewInput, Double compareValue) {
        if (compareValue != null) {
            if (compareValue > 0) {
                textViewInput.setTextColor(ContextCompat.getColor(context, R.color.green1));
            } else if (compareValue < 0) {
                textViewInput.setTextColor(ContextCompat.getColor(context, R.color.red1));
            } else {
                textViewInput.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            }
        }
    }

    /**
     * Matches "Buy" and "Sell" exactly and case-sensitively. Any other non-null text sets a white
     * background, and null leaves the view unchanged.
     */
    public static void checkViewColorAndValue(Context context, LinearLayout viewInput, String compareValue) {
        if (compareValue != null) {
            if (compareValue.equals("Buy")) {
                viewInput.setBackgroundColor(ContextCompat.getColor(context, R.color.green1));
            } else if (compareValue.equals("Sell")) {
                viewInput.setBackgroundColor(ContextCompat.getColor(context, R.color.red1));
            } else {
                viewInput.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }

    /**
     * Only a positive value gets "+". Zero gets nothing, and a negative value is expected to carry
     * its own minus from the formatter. A null argument throws when it is unboxed.
     */
    public static String checkPlusOrMinusValue(Double inputTextValue){
        return (inputTextValue > 0) ? "+" : "";
    }

    /**
     * Null gives "-". Otherwise it prints a thousands-grouped number with two decimals, using
     * DecimalFormat's default HALF_EVEN rounding, so 1234567.891 becomes "1,234,567.89".
     */
    public static String formatPriceNotToMillion(Double priceAvg) {

        if(priceAvg != null) {
            DecimalFormat df = new DecimalFormat("#,###,##0.00");
            String price = df.format(priceAvg);
            return price;
        }else{
            return "-";
        }
    }



    /**
     * No null or format guard here: Double.valueOf throws on null or on text that is not a number.
     */
    public static String formatPriceNotToMillion(String value) {

        DecimalFormat df = new DecimalFormat("#,###,##0.00");
        String price = df.format(Double.valueOf(value));
        return price;
    }

    /**
     * Null, empty or unparsable text gives "N/A". Otherwise the price pattern from UtilFormater is
     * applied.
     */
    public static String formatPriceWithOutMillion(String value)
    {
        DecimalFormat decimal = UtilFormater.getPriceDecimal();

        String result = "N/A";

        if(value != null && !value.equals("")) {
            try {
                result = decimal.format(Double.valueOf(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A magnitude of at least one million is divided by 1e6 and followed by the localized MILLION
     * word. The sign prefix comes from checkPlusOrMinusValue. Example: 2,500,000 gives "+2.50 "
     * followed by the word, and -1,234,567 gives "-1.23 " followed by the word.
     */
    public static String formatDoubleWithTwoDecimalOperation(double value) {

        DecimalFormat df = new DecimalFormat("#,###,##0.00");

        if (value >= 1e6){
            return checkPlusOrMinusValue(value) + df.format((value/1e6)) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        }else if(value <= -1e6){
            return checkPlusOrMinusValue(value) + df.format((value/1e6)) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
        }else{
            return checkPlusOrMinusValue(value) + df.format(value);
        }
    }

    /**
     * Commas are stripped before parsing, so text that was already formatted is accepted. Null, ""
     * and "N/A" give "N/A", and other non-numeric text throws NumberFormatException, which
     * checkNullPrice catches. Example: "12,345,678" becomes "12.35" followed by the MILLION word.
     */
    public static String formatPriceWithMillionFormat(String value) {

        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");


        if(value != null && !value.equals("") && !value.equals("N/A")){

            Double trimValue = Double.valueOf(value.replace(",", ""));


            if (trimValue >= 1e6){
                return df.format((trimValue/1e6)) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
            }else if(trimValue <= -1e6){
                return df.format((trimValue/1e6)) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
            }else{
                return df.format(trimValue);
            }
        }else{
            return "N/A";
        }
    }

    /**
     * Same flow as formatPriceWithMillionFormat but with four decimals, so "0.5" becomes "0.5000".
     */
    public static String formatDividendWithMillionFormat(String value) {

        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.0000");

        if(value != null && !value.equals("") && !value.equals("N/A")){

            Double trimValue = Double.valueOf(value.replace(",", ""));

            if (trimValue >= 1e6){
                return df.format((trimValue/1e6)) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
            }else if(trimValue <= -1e6){
                return df.format((trimValue/1e6)) + " " + Contextor.getInstance().getContext().getString(R.string.MILLION);
            }else{
                return df.format(trimValue);
            }
        }else{
            return "N/A";
        }
    }

    /**
     * Drops the time only when the text contains "00:00:00". Any other value is returned exactly
     * as given. If parsing fails, date keeps the current time, so a midnight-style string that
     * cannot be parsed prints today's date.
     */
    public static String formatDateRadar(String datetime)
    {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");

        String dateString = datetime;

        Date date = new Date();

        try {
            date = fromFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try{

            String time = "00:00:00";

            if(datetime.contains(time)){
                return toFormat.format(date);
            }else{
                return datetime;
            }


        }catch (Exception e){
            return "N/A";
        }

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and prints day, month abbreviation and year + 543, with no
     * leading zero on the day. Null, "", "N/A" and "None" give "N/A"; the non-null ones already
     * fail parsing and return "N/A" from the catch.
     */
    public static String formatDate(String value)
    {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String dateString = value;

        Date date = new Date();

        // Month abbreviations in calendar order, indexed by Calendar.MONTH, which counts from 0.
        String monthsThai[] = { "ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.", "มิ.ย.", "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค." };

        try {
            if (dateString != null) {
                date = fromFormat.parse(dateString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "N/A";
        }

        Calendar c = Calendar.getInstance();

        if(value == null || value.equals("N/A") || value.equals("") || value.equals("None")){
            return "N/A";
        }else{
            c.setTime(date);
            int year = c.get(Calendar.YEAR) + 543;
            return c.get(Calendar.DATE) + " " + monthsThai[c.get(Calendar.MONTH)]  + " " + year;
        }

    }

    /**
     * Formats as "d MMM yyyy" with month names from the default locale. Null, "N/A" and unparsable
     * text all give "N/A".
     */
    public static String formatDateEng(String value)
    {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat toFormat = new SimpleDateFormat("d MMM yyyy");

        String dateString = value;

        Date date = new Date();

        try {
            if(value != null && !value.equals("N/A")){
                date = fromFormat.parse(dateString);
                return toFormat.format(date);
            }else{
                return "N/A";
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "N/A";
    }

    /**
     * Same output as formatDate with " HH:mm" added. Only null and "N/A" are checked by name, but
     * "" and "None" also fail parsing and give "N/A".
     */
    public static String formatDateTime(String value)
    {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat toFormat = new SimpleDateFormat("HH:mm");

        String dateString = value;

        Date date = new Date();

        String monthsThai[] = { "ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.", "มิ.ย.", "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค." };

        try {
            if (dateString != null) {
                date = fromFormat.parse(dateString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "N/A";
        }

        Calendar c = Calendar.getInstance();

        if(value == null || value.equals("N/A")){
            return "N/A";
        }else{
            c.setTime(date);
            int year = c.get(Calendar.YEAR) + 543;
            return c.get(Calendar.DATE) + " " + monthsThai[c.get(Calendar.MONTH)]  + " " + year + " " + toFormat.format(c.getTime());
        }

    }

    /**
     * Null comes back as null and "N/A" as "N/A". Non-numeric text is caught here and becomes
     * "N/A" instead of throwing.
     */
    public static String checkNullPrice(String value) {

        try{
            if(value != null && !value.equals("N/A")){
                return formatPriceWithMillionFormat(value);
            }else{
                return value;
            }
        }catch (NumberFormatException e){
            return "N/A";
        }

    }

    /**
     * Same guard as checkNullPrice, but it formats with the four-decimal dividend pattern.
     */
    public static String checkNullDividend(String value) {
        try{
            if(value != null && !value.equals("N/A")){
                return formatDividendWithMillionFormat(value);
            }else{
                return value;
            }
        }catch (NumberFormatException e){
            return "N/A";
        }

    }

    /**
     * Null or empty gives "N/A"; whitespace-only text is returned unchanged.
     */
    public static String checkNullValue(String value) {
        if(value != null && !value.equals("")){
            return value;
        }else{
            return "N/A";
        }
    }

    /**
     * Null comes back as null and "N/A" unchanged. Anything else goes to
     * UtilFormater.formatVolumeWithMillion.
     */
    public static String checkNullVolume(String volume){

        if(volume != null && !volume.equals("N/A")) {

            String result = "";

            result = UtilFormater.formatVolumeWithMillion(volume);

            return result;
        }else{
            return volume;
        }


    }

    /**
     * Builds the flag icon name from the given text.
     */
    public static String getFlagIconName(String name)
    {
        // Only spaces and "&" are removed here, unlike getIconName, and then the result is
        // lowercased. Example: "Hong Kong" becomes "ic_flag_hongkong". The prefix keeps every
        // match at an index above 0, so the loops reach all of them.
        StringBuilder s = new StringBuilder();

        s.append("ic_flag_");
        s.append(name);

        // Remove No valid char for file name
        int index = 0;

        index = s.indexOf(" ");
        while (index > 0)
        {
            s.replace(index, index + " ".length(), "");
            index = s.indexOf(" ");
        }

        index = s.indexOf("&");
        while (index > 0)
        {
            s.replace(index, index + "&".length(), "");
            index = s.indexOf("&");
        }

        return s.toString().toLowerCase();
    }

    /**
     * Maps order status codes to badges: "O" and "PO" blue, "M" green, "X" and "PX" two shades of
     * red. Any other code gets order_stat_red, and null throws.
     */
    public static void checkOrderStatus(String o, TextView t) {

        if(o.equals("O") || o.equals("PO") ){
            t.setBackgroundResource(R.drawable.order_stat_blue);
        }else if(o.equals("M") ){
            t.setBackgroundResource(R.drawable.order_stat_green);
        }else if(o.equals("X")){
            t.setBackgroundResource(R.drawable.order_stat_solfred);
        }else if(o.equals("PX")){
            t.setBackgroundResource(R.drawable.order_stat_hardred);
        }else{
           t.setBackgroundResource(R.drawable.order_stat_red);
        }
    }

    /**
     * Both parities set list_odd_color, so rows painted here are all the same color.
     * setListRecyclerViewColor is the one that alternates even and odd.
     */
    public static void setListViewColor(int position,  TextView textviewListItem, Context context){
        if(position % 2 == 0){
            textviewListItem.setBackgroundColor(context.getResources().getColor(R.color.list_odd_color));
        }else{
            textviewListItem.setBackgroundColor(context.getResources().getColor(R.color.list_odd_color));
        }
    }

    /**
     * Even positions get list_even_color and odd positions get list_odd_color, counting the first
     * row as 0, which is even.
     */
    public static void setListRecyclerViewColor(int position,  LinearLayout textviewListItem, Context context){
        if(position % 2 == 0){
            textviewListItem.setBackgroundColor(context.getResources().getColor(R.color.list_even_color));
        }else{
            textviewListItem.setBackgroundColor(context.getResources().getColor(R.color.list_odd_color));
        }
    }

    /**
     * Ignores position and always paints list_odd_color.
     */
    public static void setListViewColor(int position,  LinearLayout textviewListItem, Context context){
            textviewListItem.setBackgroundColor(context.getResources().getColor(R.color.list_odd_color));
    }

    /**
     * Copies top-level keys, uppercased, with their values read through getString. Keys that
     * differ only in case collapse into one entry, and the last one iterated wins. Malformed JSON
     * returns whatever was collected before the error, which is empty if the constructor fails.
     * Example: {"a":"x"} gives {A=x}.
     */
    public static HashMap<String, String> jsonToMap(String t) {

        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject(t);
            Iterator<?> keys = jObject.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                String value = jObject.getString(key);
                map.put(key.toUpperCase(), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Lowercases the label and matches English and Thai activity names to fixed colors. Null or
     * unknown labels show white.
     */
    public static void checkActivityColor(String value, TextView transectionOf) {
        if(value != null && value.toLowerCase().equals("buy")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green1));
        }else if(value != null && value.toLowerCase().equals("transfer")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_transfer));
        }else if(value != null && value.toLowerCase().equals("sell")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red1));
        }else if(value != null && value.toLowerCase().equals("transfer to deposit")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_transfer_to_deposit));
        }else if(value != null && value.toLowerCase().equals("receive")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_receive));
        }else if(value != null && value.toLowerCase().equals("disposition")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_transfer));
        }else if(value != null && value.toLowerCase().equals("จำหน่าย")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red1));
        }else if(value != null && value.toLowerCase().equals("acquisition")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_receive));
        }else if(value != null && value.toLowerCase().equals("ได้มา")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green1));
        }else if(value != null && value.toLowerCase().equals("โอน")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_transfer));
        }else if(value != null && value.toLowerCase().equals("รับโอน-คืนจากผู้รับฝาก")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_receive));
        }else if(value != null && value.toLowerCase().equals("accept transfer from")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_accept_transfer_from));
        }else if(value != null && value.toLowerCase().equals("convert from nvdr")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_convert_from_NVDR));
        }else if(value != null && value.toLowerCase().equals("convert to nvdr")){
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.color_convert_to_NVDR));
        }else{
            transectionOf.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));
        }
    }

    /**
     * "B" uses the bid color and "S" the offer color; any other code uses the no-change color.
     */
    public static void checkTextColorBuyOrSell(TypefaceTextView onsell, String activityType){

        if(activityType.equals("B")){
            onsell.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.bid_color));
        }else if(activityType.equals("S")){
            onsell.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.offer_color));
        }else{
            onsell.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color));
        }
    }

    /**
     * isWhiteLabelBroker returns true, so this returns true without calling isPlugInBroker.
     */
    public static boolean isBroker()
    {
        if(isWhiteLabelBroker())
        {
            return true;
        } else if(isPlugInBroker())
        {
            return true;
        }
        return false;
    }

    public static boolean isWhiteLabelBroker()
    {
        return true;
    }

    /**
     * Compares the user's broker name, ignoring case, against a fixed set of names. A null broker
     * name throws NullPointerException.
     */
    public static boolean isPlugInBroker()
    {
        return  StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().equalsIgnoreCase("Globlex") ||
                StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().equalsIgnoreCase("RHB") ||
                StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().equalsIgnoreCase("yuanta") ||
                StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().equalsIgnoreCase("KeiTrade") ||
                StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().equalsIgnoreCase("krungsri");
    }

    /**
     * Returns isWhiteLabelSCB's result, which is true.
     */
    public static boolean isBrokerWithoutTrade()
    {
        if(isWhiteLabelSCB())
        {
            return true;
        }
        return false;
    }

    /**
     * True if any of the four white-label flags is set; isWhiteLabelSCB returns true, so this does
     * too.
     */
    public static boolean isWhiteLabelUpCore()
    {
        return  isWhiteLabelKimeng() || isWhiteLabelKSS() || isWhiteLabelYuanta() || isWhiteLabelSCB();
    }

    public static boolean isWhiteLabelSCB()
    {
        return true;
    }

    public static boolean isWhiteLabelKimeng()
    {
        return false;
    }

    public static boolean isWhiteLabelKSS()
    {
        return false;
    }

    public static boolean isWhiteLabelYuanta()
    {
        return false;
    }
    /**
     * Lowercases the broker name and returns the matching localized full name for the two names it
     * knows, or "" for anything else.
     */
    public static String getBrokerFullName()
    {
        if (StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().toLowerCase().equals("globlex"))
        {
            return Contextor.getInstance().getContext().getResources().getString(R.string.BROKER_THAI_GLOBLEX);
        }
        else if (StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().toLowerCase().equals("rhb"))
        {
            return Contextor.getInstance().getContext().getResources().getString(R.string.BROKER_THAI_RHB);
        }
        return "";
    }

    /**
     * Reports the screen to Firebase first, outside the try, then to the app's analytics Tracker.
     * A failure in the cast or the tracker is logged and does not stop the Firebase call that
     * already ran.
     */
    public static void trackScreen(Activity activity,FirebaseAnalytics mFirebaseAnalytics, String name) {
        mFirebaseAnalytics.setCurrentScreen(activity, name, null /* class override */);

        try {
            StockRadarsApp application = (StockRadarsApp) activity.getApplication();
            Tracker mTraker = application.getDefaultTracker();
            mTraker.setScreenName(name);
            mTraker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch(Exception ex) {
            Timber.e(ex.getLocalizedMessage());
        }

    }

    /**
     * Normalizes the name by lowercasing it and turning spaces into underscores, so "Open Chart"
     * becomes "open_chart", and sends it to both analytics services. Each send has its own try, so
     * one failing does not block the other; a null name throws inside both tries and is logged
     * twice.
     */
    public static void trackEvent(String name) {

        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Contextor.getInstance().getContext());
            Bundle bundle = new Bundle();
            bundle.putString("log", name.toLowerCase().replace(" ", "_"));
            mFirebaseAnalytics.logEvent("event_log", bundle);

        } catch(Exception ex) {
            Timber.e("Analytic Crash: "+ex.getLocalizedMessage());
        }

        try {
            StockRadarsApp application = (StockRadarsApp) Contextor.getInstance().getContext().getApplicationContext();
            Tracker mTraker = application.getDefaultTracker();
            mTraker.send(new HitBuilders.EventBuilder().setCategory("event_log").setAction("log").setLabel(name.toLowerCase().replace(" ", "_")).build());
        } catch(Exception ex) {
            Timber.e(ex.getLocalizedMessage());
        }

    }

    /**
     * Gives known English activity labels a fixed capitalization, matching without regard to case.
     * Any other value, including null, is returned unchanged.
     */
    public static String checkActivity(String value) {
        if(value != null && value.toLowerCase().equals("buy")){
            return "Buy";
        }else if(value != null && value.toLowerCase().equals("transfer")){
            return "Transfer";
        }else if(value != null && value.toLowerCase().equals("sell")){
            return "Sell";
        }else if(value != null && value.toLowerCase().equals("transfer to deposit")) {
            return "Transfer to Deposit";
        }else if(value != null && value.toLowerCase().equals("acquisition")){
            return "Acquisition";
        }else if(value != null && value.toLowerCase().equals("disposition")){
            return "Disposition";
        }else if(value != null && value.toLowerCase().equals("receive")){
            return "Receive";
        }else if(value != null && value.toLowerCase().equals("accept transfer from")){
            return "Accept Transfer from";
        }else if(value != null && value.toLowerCase().equals("convert from nvdr")){
            return "Convert from NVDR";
        }else if(value != null && value.toLowerCase().equals("convert to nvdr")) {
            return "Convert to NVDR";
        }else
        {
            return value;
        }
    }

    /**
     * Joins the API image base with the logo path and the symbol plus ".png"; the symbol is not
     * escaped.
     */
    public static String getCompanyImageUrl(String symbol)
    {
        return StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + symbol + ".png";
    }

    /**
     * Same pattern as the company logo URL, but it uses the numeric id and ".jpg".
     */
    public static String getShareholderImageUrl(int id)
    {
        return StockRadarsAPI.INSTANCE.getImageURL() + "/images/shareholder/" + id + ".jpg";
    }

    /**
     * Matches "In" and "Out" exactly: green for In, red for Out, white otherwise.
     */
    public static void getInOutColor(TextView textView, String valueInOut) {

        if(valueInOut.equals("In")){
            textView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green1));
        }else if(valueInOut.equals("Out")){
            textView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red1));
        }else{
            textView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));
        }
    }

    public static void goToTrade(Context context) {

        JSONObject amplitudeScreenView = new JSONObject();
        try
        {
            amplitudeScreenView.put("Select Trade", "Header");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Navigation is delegated to PageNavigator with the caller's context.
        PageNavigator.INSTANCE.gotoTradeActivity( context);
    }

    /**
     * Upper-cases the first non-whitespace character after the start or after whitespace, using
     * title case, and lowercases every other character. Only whitespace starts a new word: "hELLO
     * jean-LUC" becomes "Hello Jean-luc". Null returns null.
     */
    public static String toTitleCase(final String input) {
        if (input == null) {
            return null;
        }
        StringBuilder titleCase = new StringBuilder(input);
        boolean nextTitleCase = true;

        for (int i = 0; i < titleCase.length(); i++) {
            char c = titleCase.charAt(i);

            if (Character.isWhitespace(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                titleCase.setCharAt(i, c);
                nextTitleCase = false;
            }else{
                c = Character.toLowerCase(c);
                titleCase.setCharAt(i, c);
            }
        }

        return titleCase.toString();
    }

    /**
     * Encrypts with AES-256 in CBC mode with PKCS7 padding, using the key from
     * ConfigByBuildVariants and the caller's IV string. The output format is the Encoder
     * library's. Any exception is logged and gives "".
     */
    public static String encryptionAES(String plainText,String Ivector){
        String result = "";
        String AESKey = ConfigByBuildVariants.getAESKey();

        try {
            result = Encoder.BuilderAES()
                    .method(AES.Method.AES_CBC_PKCS7PADDING)
                    .message(plainText)
                    .key(AESKey)
                    .keySize(AES.Key.SIZE_256)
                    .iVector(Ivector)
                    .encrypt();
        } catch (Exception e) {
            Timber.e(e);
            result = "";
        }

        return result;
    }

    /**
     * Mirror of encryptionAES for decryption. Any failure gives "" without logging, so a wrong key
     * or IV looks the same as an empty message.
     */
    public static String decryptionAES(byte[] messages ,String Ivector){
        String result = "";
        String AESKey = ConfigByBuildVariants.getAESKey();

        try {
            result = Encoder.BuilderAES()
                    .method(AES.Method.AES_CBC_PKCS7PADDING)
                    .message(messages)
                    .key(AESKey)
                    .keySize(AES.Key.SIZE_256)
                    .iVector(Ivector)
                    .decrypt();
        }catch (Exception e) {
            result  ="";
        }
        return result;
    }

    // generate pipe-separated plaintext params
    public static String plaintextParams(String timestamp,String token,String username,String tradeId,String deviceId){
        // The field order differs from the parameter order: deviceId comes before token, and
        // "streaming" is fixed in second place, so ("t","k","u","x","d") gives
        // "t|streaming|d|k|u|x". Fields are not escaped, so a "|" inside a value adds a field.
        return timestamp+"|streaming|"+deviceId+"|"+token+"|"+username+"|"+tradeId;
    }
}
