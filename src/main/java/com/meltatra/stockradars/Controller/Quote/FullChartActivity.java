/*
 * Shows a full-screen technical chart for the symbol passed in the "SYMBOL" intent extra. The
 * chart has three parts: a candlestick chart with moving-average, Ichimoku and Bollinger overlays;
 * a volume chart beneath it; and a sub-chart that switches between RSI, stochastic and MACD. Price
 * data arrive in two ways: the request model's callback (daily, weekly and monthly periods) or a
 * StockModel-based task (minute periods). Both fill the shared ohlcList and volList fields, and
 * setChartData then turns them into chart series through the indicator calculators. Touching the
 * candle chart fires a redraw listener that keeps the other charts on the same window and rebuilds
 * the price, indicator and radar/event/news strips for that candle. Local broadcasts, EventBus
 * stock updates and a fixed-rate timer started in onResume trigger reloads or merge live quotes
 * into today's candle.
 */
package com.meltatra.stockradars.Controller.Quote;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.entity.ListChartData;
import cn.limc.androidcharts.entity.MACDEntity;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.entity.StickEntity;
import cn.limc.androidcharts.event.RedrawListener;
import cn.limc.androidcharts.view.MACDChart;
import cn.limc.androidcharts.view.MASlipCandleStickChart;
import cn.limc.androidcharts.view.SlipLineChart;
import cn.limc.androidcharts.view.SlipStickChart;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.samsung.android.sdk.pen.Spen;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Controller.Quote.Drawing.DrawingActivity;
import com.meltatra.stockradars.Controller.Quote.TechnicalChart.ChartSetting;
import com.meltatra.stockradars.Controller.Quote.TechnicalChart.ChartSettingActivity;
import com.meltatra.stockradars.LogOutActivity;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.StockModel;
import com.meltatra.stockradars.Model.StringsFormatter;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.QuoteV2.TimeLine.CompanyNewsActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ChartSettingModel;
import com.meltatra.stockradars.StockRadarsApi.model.EventModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.TechnicalChart;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.EventsDescActivity;
import com.meltatra.stockradars.View.PopUpPurchaseLanscapeActivity;
import com.meltatra.stockradars.View.RadarsDescActivity;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class FullChartActivity extends LogOutActivity {
    /**
     * Request code shared by requestPermissions in popDrawChartView and the check in
     * onRequestPermissionsResult; both must use the same value for the drawing mode to open after
     * permission is granted.
     */
    private int WRITE_STORAGE_REQUEST_CODE = 101;
    /**
     * Number of candles in the visible window: setChartData shows the last 60 candles, or every
     * candle when there are fewer than 60.
     */
    public final int DEFAULT_STICKNUM = 60;
    /**
     * Set from the intent in onCreate. It is upper-cased for chart requests and compared as-is
     * against the symbol of incoming stock update events.
     */
    protected String symbol;
    protected Typeface tf;
    /**
     * News items from the requestNewsTimeLine callback. createRadars3A shows an item only when its
     * data date equals the start date of the radar entry at the touched index.
     */
    protected List<TimeLine> newstimeLineList3A;
    protected List<String[]> radarstimeLineList;
    /**
     * Per-candle radar entries, read by index in step with ohlcList. createRadars3A reads the
     * description, sub-radars and start date at the touched candle index.
     */
    protected List<Radar> radarstimeLineList3A;

    /**
     * Per-candle event lists, indexed like radarstimeLineList3A; filled from the downloaded
     * technical chart in the request callback.
     */
    protected List<EventModel> eventtimeLineList3A;
    /**
     * Flat list of every sub-radar from every category, rebuilt in the requestAllRadarsV3a
     * callback.
     */
    protected ArrayList<Radar> radarsList;
    /**
     * MACD sticks built by initMACD, one per candle; setSubchartText reads the entry at the
     * touched index.
     */
    protected List<IStickEntity> macd;

    protected SlipLineChart lineChart;
    protected MACDChart macdChart;
    protected SlipStickChart volslipstickchart;
    protected MASlipCandleStickChart maslipcandlestickchart;

    protected TypefaceTextView txtSymbol,txtVol;
    protected TypefaceTextView txtopen;
    protected TypefaceTextView txtlow;
    protected TypefaceTextView txthigh;
    protected TypefaceTextView txtclose;
    protected TypefaceTextView txtPeriod;
    protected TypefaceTextView textViewCloseTitle;

    protected TypefaceTextView movingAverageTextViewTitle1;
    protected TypefaceTextView movingAverageTextViewTitle2;
    protected TypefaceTextView movingAverageTextViewTitle3;
    protected TypefaceTextView movingAverageTextViewValue1;
    protected TypefaceTextView movingAverageTextViewValue2;
    protected TypefaceTextView movingAverageTextViewValue3;

    /**
     * Created in onResume for users whose type is not "eod" and cancelled in onPause. A cancelled
     * java.util.Timer cannot schedule again, so each resume creates a fresh one.
     */
    protected Timer timer;
    /**
     * Set true by a timer tick while minute is 0. onEventMainThread merges live quotes only while
     * this is true, and updateDayChart clears it again after each merge or redraw.
     */
    protected boolean realtime = false;
    /**
     * Delay before the first timer tick and the period between ticks, both in milliseconds: 60000
     * ms is one minute.
     */
    protected int startTime = 60000;
    protected int intervalTime = 60000;

    /**
     * While the market status is neither "open1" nor "open2", loadChartData sends the technical
     * chart request only once per resume. onResume resets this flag so the chart is fetched again
     * after returning to the screen.
     */
    private boolean isFirstTime = true;

    protected ViewGroup radarsContainer;
    /**
     * currentindex is the candle index whose strip createRadars3A last built; a repeat call for
     * the same index returns early, and onActivityResult resets it to 0 to force a rebuild. count
     * stops settingChart from opening the settings screen twice within two seconds.
     */
    protected int currentindex, count;
    protected HorizontalScrollView scrollView;
    /**
     * Bar size in minutes for minute periods, or 0 for day, week and month. getMinute sets it and
     * getPeriodString resets it to 0. The timer reloads the chart only while it is nonzero, and
     * otherwise enables live merging.
     */
    int minute;

    /**
     * myAsync2 holds the minute-chart task started by loadChartData. The "updateMinuteChart"
     * broadcast reads its ohlc, vol and radar results directly.
     */
    MyAsync myAsync, myAsync2;

    protected TypefaceTextView subchartText1, subchartText2, subchartText3;
    /**
     * Shared settings singleton that holds the period, indicator choices, periods and colours read
     * by every calculator below. Several methods also write back to it.
     */
    protected ChartSetting chartSetting;

    protected StockRadarsAPI stockRadarsAPI;
    protected StockRadarsRequestModel stockRadarsRequestModel;
    protected EventBus mBus;
    /**
     * App-specific pictures directory used by saveBitmapAsFile and getBitmapFile.
     */
    private File externalImageDirectory;

    /**
     * Ids of purchased items; isPurchased matches a radar id against the string form of each
     * entry.
     */
    private ArrayList<Integer> purchasedItem;

    /**
     * volList and ohlcList are parallel lists: entry i of volList carries the volume of candle i.
     * deleteNullOHLC, updateDayChart and the Ichimoku padding add and remove entries in pairs to
     * keep them the same length. The calculators cast ohlcList entries to OHLCEntity.
     */
    private List<IStickEntity> volList;
    private List<IStickEntity> ohlcList;

    /**
     * isUpdateCandle stays false until updateDayChart first merges a live candle. The other two
     * flags record whether the last initMovingAvgChart call added the Ichimoku and Bollinger
     * overlays.
     */
    boolean isUpdateCandle = false,isIchimokuCalled=false,isBollingerCalled = false;


    /**
     * The line entities below are rebuilt on every setChartData or setSubChartData call.
     * setOHLCVText and setSubchartText read their titles, colours and data at the touched index,
     * so the texts can only be filled after a data load.
     */
    protected LineEntity<DateValueEntity> rsi1;
    protected LineEntity<DateValueEntity> rsi2;
    protected LineEntity<DateValueEntity> sto_d;
    protected LineEntity<DateValueEntity> sto_j;
    protected LineEntity<DateValueEntity> sto_k;
    protected LineEntity<DateValueEntity> line1;
    protected LineEntity<DateValueEntity> line2;
    protected LineEntity<DateValueEntity> line3;
    protected LineEntity<DateValueEntity> upperBandLine;
    protected LineEntity<DateValueEntity> lowerBandLine;
    protected LineEntity<DateValueEntity> middleBandLine;
    protected LineEntity<DateValueEntity> tenkanLine;
    protected LineEntity<DateValueEntity> kijunLine;
    protected LineEntity<DateValueEntity> chikouLine;
    protected LineEntity<DateValueEntity> spanALine;
    protected LineEntity<DateValueEntity> spanBLine;




    /**
     * Configures the window, looks up views, initialises the four charts and starts loading data.
     * tf is assigned before the chart init methods because each of them passes it to setFont_tf.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws; the title
        // bar is removed and the window made full screen before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.theme_background_color));
        }
        setContentView(R.layout.activity_full_chart);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Every request result, including technical chart, news and chart setting responses,
        // reaches mRequestCallBack through this callback.
        this.stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        Util.trackScreen(this, FirebaseAnalytics.getInstance(this), "Technical Chart");
        Util.trackEvent("technical_chart");
        chartSetting = ChartSetting.getInstance();
        txtSymbol = (TypefaceTextView) findViewById(R.id.symbol);
        txtopen = (TypefaceTextView) findViewById(R.id.open);
        txthigh = (TypefaceTextView) findViewById(R.id.high);
        txtlow = (TypefaceTextView) findViewById(R.id.low);
        txtclose = (TypefaceTextView) findViewById(R.id.close);
        txtVol = (TypefaceTextView) findViewById(R.id.vol);
        textViewCloseTitle = (TypefaceTextView) findViewById(R.id.textView10);
        txtPeriod = (TypefaceTextView) findViewById(R.id.period);

        movingAverageTextViewTitle1 = (TypefaceTextView) findViewById(R.id.textViewTitle1);
        movingAverageTextViewTitle2 = (TypefaceTextView) findViewById(R.id.textViewTitle2);
        movingAverageTextViewTitle3 = (TypefaceTextView) findViewById(R.id.textViewTitle3);
        movingAverageTextViewValue1 = (TypefaceTextView) findViewById(R.id.textViewValue1);
        movingAverageTextViewValue2 = (TypefaceTextView) findViewById(R.id.textViewValue2);
        movingAverageTextViewValue3 = (TypefaceTextView) findViewById(R.id.textViewValue3);

        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        subchartText1 = (TypefaceTextView) findViewById(R.id.subtext1);
        subchartText2 = (TypefaceTextView) findViewById(R.id.subtext2);
        subchartText3 = (TypefaceTextView) findViewById(R.id.subtext3);

        externalImageDirectory = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        radarsList = new ArrayList<>();
        // The local variable hides the field of the same name. It is given the same callback, so
        // the requestAllRadarsV3a result still reaches mRequestCallBack, and any exception from
        // the request is swallowed.
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        StockRadarsRequestModel stockRadarsRequestModel = this.stockRadarsAPI.getStockRadarsRequestModel(this);
        stockRadarsRequestModel.setOnRequestCallBack(this.mRequestCallBack);
        try {

          stockRadarsRequestModel.requestAllRadarsV3a();
        } catch (Exception e) {

        }
        purchasedItem = stockRadarsAPI.getPurchasedItem();

        tf = Util.getEngTypeface(this);
        // initLoadingDialog and loadingDialog are inherited from the parent activity. The dialog
        // is shown by openDrawMode and dismissed when the minute task finishes or the drawing
        // screen returns.
        loadingDialog = initLoadingDialog();
        loadingDialog.setOwnerActivity(this);

        // A null extra would make the later symbol.toUpperCase calls throw, so the caller must
        // supply "SYMBOL".
        symbol = getIntent().getStringExtra("SYMBOL");
        stockRadarsAPI.pullStock(symbol);
        txtSymbol.setText(symbol);

        radarsContainer = (ViewGroup) findViewById(R.id.container);
        lineChart = (SlipLineChart) findViewById(R.id.linechart);
        volslipstickchart = (SlipStickChart) findViewById(R.id.slipstickchart);
        maslipcandlestickchart = (MASlipCandleStickChart) findViewById(R.id.maslipcandlestickchart);
        macdChart =(MACDChart)findViewById(R.id.macdchart);

        // The charts are configured before loadChartData so that the redraw listener and colours
        // are in place when the first data arrive.
        initMASlipCandleStickChart();
        initVolumeSlipStickChart();
        initLineChart();
        initMACDChart();
        loadChartData();

        ImageButton imgbtn = (ImageButton) findViewById(R.id.drawBtn);
        // If the pen SDK cannot initialise on this device, the drawing button is hidden and the
        // rest of the screen works without it.
        Spen penPackage = new Spen();
        try {
            penPackage.initialize(this);
        } catch (Exception e) {
            // pen SDK unavailable: hide the drawing button
            imgbtn.setVisibility(View.GONE);
        }

        // One receiver handles three local actions: refreshChart, loadNewChart and
        // updateMinuteChart. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("refreshChart"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("loadNewChart"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("updateMinuteChart"));
        // The bus is registered in onResume and unregistered in onPause, so onEventMainThread only
        // receives updates while the screen is in the foreground.
        mBus = EventBus.getDefault();
    }

    /**
     * Sets colours, padding, axes and the sync listener of the main candlestick chart. Its font
     * sizes and title widths are converted from dp so the axis labels scale with screen density.
     */
    private void initMASlipCandleStickChart()
    {
        maslipcandlestickchart.setVisibility(View.VISIBLE);
        maslipcandlestickchart.setLatitudeColor(Color.TRANSPARENT);
        maslipcandlestickchart.setLongitudeColor(Color.TRANSPARENT);
        maslipcandlestickchart.setBorderColor(Color.LTGRAY);


        // set axis font color
        maslipcandlestickchart.setLongitudeFontColor(Color.LTGRAY);
        maslipcandlestickchart.setLatitudeFontColor(Color.GRAY);

        maslipcandlestickchart.setCrossStarColor(ContextCompat.getColor(this, R.color.line_chart_green));

        // stick colors
        maslipcandlestickchart.setPositiveStickBorderColor(ContextCompat.getColor(this, R.color.line_chart_green));
        maslipcandlestickchart.setPositiveStickFillColor(ContextCompat.getColor(this, R.color.line_chart_green));
        maslipcandlestickchart.setNegativeStickBorderColor(ContextCompat.getColor(this, R.color.line_chart_red));
        maslipcandlestickchart.setNegativeStickFillColor(ContextCompat.getColor(this, R.color.line_chart_red));
        maslipcandlestickchart.setCrossLinesColor(Color.WHITE);
        maslipcandlestickchart.setLatitudeNum(4);
        maslipcandlestickchart.setLongitudeNum(3);



        // set min Value and max Value
        maslipcandlestickchart.setMaxValue(1200);
        maslipcandlestickchart.setMinValue(200);
        maslipcandlestickchart.setMinDisplayNumber(5);
        // show latitude / longitude title
        maslipcandlestickchart.setDisplayLongitudeTitle(true);

        maslipcandlestickchart.setDisplayLatitudeTitle(true);
        // don't show latitude
        maslipcandlestickchart.setDisplayLatitude(false);
        // don't show longitude
        maslipcandlestickchart.setDisplayLongitude(false);
        // don't show border
        maslipcandlestickchart.setDisplayBorder(false);
        // set auto Valuate range
        maslipcandlestickchart.setAutoCalcValueRange(true);

        // set background
        maslipcandlestickchart.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_background_color));

        // set data quadrant padding
        maslipcandlestickchart.setDataQuadrantPaddingTop(0);
        maslipcandlestickchart.setDataQuadrantPaddingBottom(5);

        maslipcandlestickchart.setDataQuadrantPaddingLeft(5);
        maslipcandlestickchart.setDataQuadrantPaddingRight(5);


        // set axis font size and title quadrant size
        maslipcandlestickchart.setLatitudeFontSize((int) convertDpToPixel(11, this));
        maslipcandlestickchart.setLongitudeFontSize((int) convertDpToPixel(11, this));

        maslipcandlestickchart.setAxisYTitleQuadrantWidth(convertDpToPixel(60, this));
        maslipcandlestickchart.setAxisXTitleQuadrantHeight(convertDpToPixel(12, this));


        // set axis title font
        maslipcandlestickchart.setFont_tf(tf);
        // The price axis uses three decimals when the API's decimal setting contains "3", and two
        // otherwise.
        if (stockRadarsAPI.getDecimal().contains("3"))
            maslipcandlestickchart.setDecimal_size(3);
        else
            maslipcandlestickchart.setDecimal_size(2);
        //Axis position
        maslipcandlestickchart.setAxisXPosition(1);
        maslipcandlestickchart.setAxisYPosition(4);


        // The candle chart is the only chart that takes touch input (volume touch is disabled).
        // This listener copies its window and touch x onto the volume, line and MACD charts so all
        // four scroll together.
        maslipcandlestickchart.setOnRedrawListener(new RedrawListener() {
            // num is used as the candle index for the OHLC text, the sub-chart text and the radar
            // strip.
            @Override
            public void onRedraw(float x, int displayFrom, int displayNumber, int num) {
                volslipstickchart.setDisplayFrom(displayFrom);
                volslipstickchart.setDisplayNumber(displayNumber);
                volslipstickchart.setTouchPoint(new PointF(x, 0));
                volslipstickchart.postInvalidate();
                lineChart.setDisplayFrom(displayFrom);
                lineChart.setDisplayNumber(displayNumber);
                lineChart.setTouchPoint(new PointF(x, 0));
                lineChart.postInvalidate();
                macdChart.setDisplayFrom(displayFrom);
                macdChart.setDisplayNumber(displayNumber);
                macdChart.setTouchPoint(new PointF(x, 0));
                macdChart.postInvalidate();

               try {
                // The listener can fire before any data has loaded; returning while ohlcList is
                // null keeps the text strips empty instead of throwing.
                if (ohlcList == null)
                    return;
                // Exceptions from the three strip updates are swallowed so that an index past the
                // end of one series does not break redrawing.
                setOHLCVText(num);
                setSubchartText(num);
                createRadars3A(num);
                }catch (Exception e)
               {

               }
            }
        });
    }

    /**
     * Configures the volume chart under the candles: bar colour, two latitude lines and
     * whole-number axis labels.
     */
    private void initVolumeSlipStickChart()
    {
        volslipstickchart.setVisibility(View.VISIBLE);

        volslipstickchart.setLatitudeColor(Color.DKGRAY);
        volslipstickchart.setLongitudeColor(Color.DKGRAY);

        // set axis font color
        volslipstickchart.setLongitudeFontColor(Color.GRAY);
        volslipstickchart.setLatitudeFontColor(Color.GRAY);

        // set data quadrant padding
        volslipstickchart.setDataQuadrantPaddingTop(6);
        volslipstickchart.setDataQuadrantPaddingBottom(1);
        volslipstickchart.setDataQuadrantPaddingLeft(5);
        volslipstickchart.setDataQuadrantPaddingRight(5);

        // set axis title quadrant width
        volslipstickchart.setAxisYTitleQuadrantWidth(convertDpToPixel(36, this));
        volslipstickchart.setAxisXTitleQuadrantHeight(0);

        volslipstickchart.setLatitudeFontSize((int) convertDpToPixel(10, this));


        // set bar color
        volslipstickchart.setBarColor(ContextCompat.getColor(this, R.color.header_blue));
        // set Axis position
        volslipstickchart.setAxisXPosition(1);
        volslipstickchart.setAxisYPosition(4);

        volslipstickchart.setLatitudeNum(2);
        volslipstickchart.setLongitudeNum(2);

        // set min Value and max Value
        volslipstickchart.setMaxValue(60);
        volslipstickchart.setMinValue(10);
        // set axis title font
        volslipstickchart.setFont_tf(tf);

        volslipstickchart.setMinDisplayNumber(5);

        // don't show border
        volslipstickchart.setDisplayBorder(false);
        volslipstickchart.setDisplayCrossYOnTouch(false);
        volslipstickchart.setDisplayLongitude(false);
        volslipstickchart.setDisplayLatitude(false);
        volslipstickchart.setDisplayLongitudeTitle(false);
        volslipstickchart.setDisplayLatitudeTitle(true);

        // set background
        volslipstickchart.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_background_color));
        // Data multiple and the "#,##0" pattern control how volume values are shown on the Y axis,
        // without decimals.
        volslipstickchart.setDataMultiple(100);
        // set Decimal
        volslipstickchart.setAxisYDecimalFormat("#,##0");

        // don't support touch
        volslipstickchart.setDisableTouch(true);
    }

    /**
     * Configures the line sub-chart that shows RSI or stochastic lines; setSubChartData decides
     * whether it or the MACD chart is visible.
     */
    private void initLineChart()
    {
        lineChart.setLatitudeColor(Color.TRANSPARENT);
        lineChart.setLongitudeColor(Color.DKGRAY);

        // set axis font color
        lineChart.setLongitudeFontColor(Color.GRAY);
        lineChart.setLatitudeFontColor(Color.GRAY);

        // set data quadrant padding
        lineChart.setDataQuadrantPaddingTop(6);
        lineChart.setDataQuadrantPaddingBottom(1);
        lineChart.setDataQuadrantPaddingLeft(5);
        lineChart.setDataQuadrantPaddingRight(5);

        // set axis title quadrant width
        lineChart.setAxisYTitleQuadrantWidth(convertDpToPixel(35, this));
        lineChart.setAxisXTitleQuadrantHeight(0);

        lineChart.setLatitudeFontSize((int) convertDpToPixel(10, this));


        // set Axis position
        lineChart.setAxisXPosition(1);

        lineChart.setAxisYPosition(4);

        lineChart.setLatitudeNum(2);
        lineChart.setLongitudeNum(2);

        // set min Value and max Value
        lineChart.setMaxValue(60);
        lineChart.setMinValue(10);

        // set axis title font
        lineChart.setFont_tf(tf);

        // don't show border
        lineChart.setDisplayBorder(false);
        lineChart.setDisplayCrossYOnTouch(false);
        lineChart.setDisplayLongitude(false);
        lineChart.setDisplayLatitude(false);
        lineChart.setDisplayLongitudeTitle(false);
        lineChart.setDisplayLatitudeTitle(true);
        lineChart.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_background_color));
    }

    /**
     * Configures the MACD sub-chart with green and red histogram sticks. The dea and diff lines
     * take the fast and slow line colours from settings.
     */
    private void initMACDChart()
    {
        macdChart.setLatitudeColor(Color.TRANSPARENT);
        macdChart.setLongitudeColor(Color.DKGRAY);

        // set axis font color
        macdChart.setLongitudeFontColor(Color.GRAY);
        macdChart.setLatitudeFontColor(Color.GRAY);

        // set data quadrant padding
        macdChart.setDataQuadrantPaddingTop(6);
        macdChart.setDataQuadrantPaddingBottom(1);
        macdChart.setDataQuadrantPaddingLeft(5);
        macdChart.setDataQuadrantPaddingRight(5);

        // set axis title quadrant width
        macdChart.setAxisYTitleQuadrantWidth(convertDpToPixel(36, this));
        macdChart.setAxisXTitleQuadrantHeight(0);

        macdChart.setLatitudeFontSize((int) convertDpToPixel(10, this));


        // set Axis position
        macdChart.setAxisXPosition(1);

        macdChart.setAxisYPosition(4);


        macdChart.setLatitudeNum(2);
        macdChart.setLongitudeNum(2);

        // set min Value and max Value
        macdChart.setMaxValue(10);
        macdChart.setMinValue(1);

        // set axis title font
        macdChart.setFont_tf(tf);

        // don't show border
        macdChart.setDisplayBorder(false);
        macdChart.setDisplayCrossYOnTouch(false);
        macdChart.setDisplayLongitude(false);
        macdChart.setDisplayLatitude(false);
        macdChart.setDisplayLongitudeTitle(false);
        macdChart.setDisplayLatitudeTitle(true);
        macdChart.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_background_color));

        macdChart.setMacdDisplayType(1);
        macdChart.setPositiveStickColor(ContextCompat.getColor(this, R.color.line_chart_green));
        macdChart.setNegativeStickColor(ContextCompat.getColor(this, R.color.line_chart_red));
        // setSubChartData sets these two colours again before each MACD load, so colour changes
        // from the settings screen show without recreating the activity.
        macdChart.setDeaLineColor(chartSetting.getMacdFastlineColor());
        macdChart.setDiffLineColor(chartSetting.getMacdSlowlineColor());

    }


    /**
     * Builds every chart series from ohlcList and volList and sets the visible window. It must run
     * after both lists are filled, and the radar list must also be set.
     */
    public void setChartData()
    {
        // The current settings are saved to the server each time the chart is rebuilt.
        chartSetting.saveConfigToServer(this);

        // Removes zero-close candles, including the 26 padding candles added by a previous call,
        // so repeated calls do not stack padding. Example: a 300-candle list padded to 326 drops
        // back to 300 here.
        deleteNullOHLC();

        // The overlays are computed before the padding below is added; each overlay method appends
        // its own 26 zero points instead.
        initMovingAvgChart();

        if (chartSetting.getIchimokuSelected() == 1) {

            // pad 26 empty candles for the projected Ichimoku cloud
            OHLCEntity oHLCEntity = new OHLCEntity();
            // One shared zero-priced entity dated today is added 26 times, with matching zero
            // volumes. Because its close is 0, deleteNullOHLC removes it on the next rebuild.
            oHLCEntity.setOpen(0);
            oHLCEntity.setHigh(0);
            oHLCEntity.setLow(0);
            oHLCEntity.setClose(0);
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            oHLCEntity.setDate(Integer.parseInt(date));
            for (int k = 0; k < 26; k++) {
                ohlcList.add(oHLCEntity);
                volList.add(new StickEntity(0, 0, Integer.parseInt(date)));

            }


        }
        int currentLength = ohlcList.size();
        int displayNumber;
        int displayFrom;
        // Example: 40 candles gives displayFrom 0 with 40 shown; 326 candles gives displayFrom 266
        // with the last 60 shown.
        if (currentLength < DEFAULT_STICKNUM) {
            displayNumber = currentLength;
            displayFrom = 0;
        } else {
            displayNumber = DEFAULT_STICKNUM;
            displayFrom = currentLength - DEFAULT_STICKNUM;
        }

        maslipcandlestickchart.setStickData(new ListChartData<IStickEntity>(ohlcList));
        volslipstickchart.setStickData(new ListChartData<IStickEntity>(volList));

        maslipcandlestickchart.setDisplayFrom(displayFrom);
        maslipcandlestickchart.setDisplayNumber(displayNumber);

        volslipstickchart.setDisplayFrom(displayFrom);
        volslipstickchart.setDisplayNumber(displayNumber);
        // The sub-chart is built after the padding, so the RSI, stochastic and MACD series cover
        // the padded length; errors there are swallowed so the candle chart still shows.
        try {
            setSubChartData();
        }catch (Exception e){}

        // The strip starts at the last visible index or the last radar entry, whichever is
        // smaller. Example: a 60-candle window and 200 radar entries give index 59.
        if (radarstimeLineList3A.size() > 0) {
            createRadars3A(Math.min(displayNumber, radarstimeLineList3A.size()) - 1);


            // Places the touch point on the stick nearest the chart's right edge, which marks the
            // newest visible candle.
            PointF pointF1 = maslipcandlestickchart.findNearbyStick(maslipcandlestickchart.getMeasuredWidth());

            maslipcandlestickchart.setTouchPoint(pointF1);

            maslipcandlestickchart.invalidate();


            // Half a second later the lookup is repeated on the redrawn chart, and a touch-down is
            // sent at that stick.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    maslipcandlestickchart.postInvalidate();
                    PointF pointF2 = maslipcandlestickchart.findNearbyStick(maslipcandlestickchart.getMeasuredWidth());
                    maslipcandlestickchart.touchDown(pointF2);
                }
            }, 500);

        }
    }

    /**
     * Fills the bottom chart for the selected mode: 0 shows two RSI lines, 1 shows stochastic %D,
     * %K and %J, and any other value shows MACD. changeChart cycles the mode 0, 1, 2, 0.
     */
    public void setSubChartData() {
        int currentSubChartIndex = chartSetting.getBottomChartShow();

        int dataLength = ohlcList.size();
        // The line chart is shown by default and hidden only in the MACD branch, where the MACD
        // chart is shown in its place.
        lineChart.setVisibility(View.VISIBLE);
        macdChart.setVisibility(View.GONE);

        if (currentSubChartIndex == 0)
        {
            List<LineEntity<DateValueEntity>> lines = new ArrayList<>();

            rsi1 = new LineEntity<>();
            rsi1.setTitle("RSI" + chartSetting.getRsi1Size() + ":");
            rsi1.setLineColor(chartSetting.getRsi1Color());

            // An RSI line gets data only when there are more candles than its period. Otherwise
            // its data stays null and setSubchartText shows "0.0" for it.
            if (dataLength>chartSetting.getRsi1Size())
                rsi1.setLineData(initRSI(chartSetting.getRsi1Size()));
            lines.add(rsi1);


            rsi2 = new LineEntity<>();
            rsi2.setTitle("RSI" + chartSetting.getRsi2Size() + ":");
            rsi2.setLineColor(chartSetting.getRsi2Color());

            if (dataLength>chartSetting.getRsi2Size())
                rsi2.setLineData(initRSI(chartSetting.getRsi2Size()));

            lines.add(rsi2);



            lineChart.setLinesData(lines);
        } else if (currentSubChartIndex == 1)
        {

                List<LineEntity<DateValueEntity>> lines = new ArrayList<>();
                sto_d = new LineEntity<>();
                sto_k = new LineEntity<>();
                sto_j = new LineEntity<>();

                sto_d.setTitle("STOCH %D:");
                sto_k.setTitle("STOCH %K:");
                sto_j.setTitle("STOCH %J:");
                sto_d.setLineColor(chartSetting.getStoDColor());
                sto_k.setLineColor(chartSetting.getStoKColor());
                sto_j.setLineColor(chartSetting.getStoJColor());

                // The selected row of the stochastic presets is read as K lookback, K smoothing
                // and D smoothing, which is the order calSTO uses.
                int[] stoInputs = chartSetting.getStoDefaultValues()[chartSetting.getStoSelected()];
                calSTO(stoInputs);
                lines.add(sto_d);
                lines.add(sto_k);
                lines.add(sto_j);


                lineChart.setLinesData(lines);


        } else {
           lineChart.setVisibility(View.GONE);
            macdChart.setVisibility(View.VISIBLE);


            // The order fast, slow, signal matches the indexes 0, 1 and 2 used by macdFastLine and
            // macdSlowLine.
            int[] inputsStockstirck = new int[]{chartSetting.getMacdFastlineSize(),chartSetting.getMacdSlowlineSize(),chartSetting.getMacedSignalSize()};
            initMACD(inputsStockstirck);
            macdChart.setDeaLineColor(chartSetting.getMacdFastlineColor());
            macdChart.setDiffLineColor(chartSetting.getMacdSlowlineColor());
            macdChart.setStickData(new ListChartData<>(macd));


        }
    }




    /**
     * Chooses the data source from the period setting. Indexes 3 to 8 start a minute-chart task;
     * 0, 1 and 2 send a daily, weekly or monthly technical chart request. The timer thread also
     * calls this method.
     */
    private void loadChartData() {
        int period = 0;
        // Only users whose type is not "eod" and whose country code is "th" get the chosen period;
        // every other user gets period 0, the daily chart.
        if (!StockRadarsAPI.INSTANCE.getUserType().equals("eod")&&StockRadarsAPI.INSTANCE.getCountryCode().equals("th"))
            period = chartSetting.getPeriod();
        else {
            period = 0;
        }
        if (period > 2) {

            minute = getMinute(chartSetting.getPeriod());
            // The minute value from getMinute also becomes the field the timer checks, so later
            // ticks keep reloading this chart.
            myAsync2 = new MyAsync("requestMinuteChart", symbol.toUpperCase(), minute);
            try {
            myAsync2.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The period label is set on the UI thread because this method also runs from the
            // timer's background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setMinuteTitle(chartSetting.getPeriod());
                }
            });
        } else {
            try {
                // While the market is "open1" or "open2", every call sends a new request.
                // Otherwise isFirstTime limits the request to one per resume.
                if (stockRadarsAPI.getMarketSatus().equalsIgnoreCase("open1") || stockRadarsAPI.getMarketSatus().equalsIgnoreCase("open2")) {

                    stockRadarsRequestModel.requestTechnicalChart(symbol.toUpperCase(), getPeriodString(chartSetting.getPeriod()));
                } else {
                    if (isFirstTime) {
                        isFirstTime = false;
                        stockRadarsRequestModel.requestTechnicalChart(symbol.toUpperCase(), getPeriodString(chartSetting.getPeriod()));


                    }
                }
            } catch (NullPointerException e) {

                stockRadarsRequestModel.requestTechnicalChart(symbol.toUpperCase(), getPeriodString(chartSetting.getPeriod()));
            }


        }

    }




    /**
     * Builds the three moving-average lines and, when enabled, the Ichimoku and Bollinger
     * overlays, then hands the full list to the candle chart. Any exception leaves the candle
     * chart's previous lines in place.
     */
    public void initMovingAvgChart() {
        try {
            List<LineEntity<DateValueEntity>> lines = new ArrayList<>();


            line1 = new LineEntity<DateValueEntity>();
            line2 = new LineEntity<DateValueEntity>();
            line3 = new LineEntity<DateValueEntity>();
            line1.setLineColor(chartSetting.getLine1SmaEmaColor());
            line2.setLineColor(chartSetting.getLine2SmaEmaColor());
            line3.setLineColor(chartSetting.getLine3SmaEmaColor());


            List<DateValueEntity> list1, list2, list3;
            // A setting of 0 selects EMA; any other value selects SMA.
            if (chartSetting.getSmaEmaSelected() == 0) {
                line1.setTitle("EMA" + chartSetting.getLine1SmaEmaSize());
                line2.setTitle("EMA" + chartSetting.getLine2SmaEmaSize());
                line3.setTitle("EMA" + chartSetting.getLine3SmaEmaSize());

                // These calculators return null when the period exceeds the candle count. With
                // Ichimoku on, the padding loop then throws and the catch below skips setting the
                // lines.
                list1 = initEMA(chartSetting.getLine1SmaEmaSize());
                list2 = initEMA(chartSetting.getLine2SmaEmaSize());
                list3 = initEMA(chartSetting.getLine3SmaEmaSize());

            } else {
                line1.setTitle("SMA" + chartSetting.getLine1SmaEmaSize());
                line2.setTitle("SMA" + chartSetting.getLine2SmaEmaSize());
                line3.setTitle("SMA" + chartSetting.getLine3SmaEmaSize());

                list1 = initSMA(chartSetting.getLine1SmaEmaSize());
                list2 = initSMA(chartSetting.getLine2SmaEmaSize());
                list3 = initSMA(chartSetting.getLine3SmaEmaSize());

            }

            if (chartSetting.getIchimokuSelected() == 1) {
                for (int k = 0; k < 26; k++) {
                    // Each padding point is dated one past the last real candle's date. The 26
                    // points match the 26 padding candles that setChartData adds after this method
                    // returns.
                    list1.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));
                    list2.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));
                    list3.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));

                }
            }


            line1.setLineData(list1);
            line2.setLineData(list2);
            line3.setLineData(list3);

            lines.add(line1);
            lines.add(line2);
            lines.add(line3);


            //..now chikou,tankan,kijin....<-------------------------Start------------------------>

            if (chartSetting.getIchimokuSelected() == 1) {

                List<LineEntity<DateValueEntity>> chikouTenkanKijun = initIchimoku();

                for (int k = 0; k < chikouTenkanKijun.size(); k++) {

                    lines.add(chikouTenkanKijun.get(k));

                }

                isIchimokuCalled = true;
                // Writes back the value just read, so ChartSetting stays at 1 and the Ichimoku
                // flag is set for later code.
                chartSetting.setIchimokuSelected(1);


            } else {
                isIchimokuCalled = false;
                chartSetting.setIchimokuSelected(0);
            }
            //..now chikou,tankan,kijin....<-------------------------End------------------------>

            //..now Bollinger Bands....<-------------------------Start------------------------>

            if (chartSetting.getBollingerBandSelected() == 1) {


                List<LineEntity<DateValueEntity>> bollinger = initBoillingerBands();

                for (int k = 0; k < bollinger.size(); k++) {

                    lines.add(bollinger.get(k));

                }
                chartSetting.setBollingerBandSelected(1);
                isBollingerCalled = true;

            } else {
                chartSetting.setBollingerBandSelected(0);
                isBollingerCalled = false;

            }
            //..now Bollinger Bands....<-------------------------End------------------------>


            maslipcandlestickchart.setLinesData(lines);


        } catch (Exception e) {

        }
    }



    /**
     * Simple moving average of closes over a sliding window, with the same length as ohlcList; the
     * first days-1 entries are zero points dated 0. Returns null for periods under 2 or longer
     * than the data.
     */
    private List<DateValueEntity> initSMA(int days) {


        List<DateValueEntity> lineValues = null;

        if (days < 2)
            return null;
        if (days > ohlcList.size())
            return null;
        float sum = 0f;
        lineValues = new ArrayList<DateValueEntity>(ohlcList.size());
        float m;
        for (int i = 0; i < ohlcList.size(); i++) {
            m = (float) ((OHLCEntity) ohlcList.get(i)).getClose();

            if (i < days - 1) {
                sum += m;
                lineValues.add(new DateValueEntity(0f, 0));
            } else {
                // Example with days 3 and closes 10, 11, 12, 13: index 2 gives (21+12)/3 = 11. The
                // sum then becomes 33-10 = 23, so index 3 gives (23+13)/3 = 12.
                lineValues.add(new DateValueEntity((sum + m) / days, ohlcList.get(i).getDate()));
                sum += m;
                sum -= (float) ((OHLCEntity) ohlcList.get(i - days + 1)).getClose();
            }

        }
        return lineValues;
    }

    /**
     * Exponential moving average seeded with the simple average of the first days closes. Each
     * later value is the previous value times (1 - 2/(days+1)) plus the close times 2/(days+1).
     */
    private List<DateValueEntity> initEMA(int days) {
        if (days > ohlcList.size())
            return null;

        List<DateValueEntity> destList = new ArrayList<DateValueEntity>(ohlcList.size());
        float multiplier = 2f / (days + 1);

        float sum = 0f;
        for (int ii = 0; ii < days - 1; ii++) {
            sum += (float) ((OHLCEntity) ohlcList.get(ii)).getClose();
            destList.add(new DateValueEntity(0f, 0));
        }
        int sourceDataIndex = days - 1;
        float sourceNum = sum + (float) ((OHLCEntity) ohlcList.get(sourceDataIndex)).getClose();
        float sma = sourceNum / days;
        // Example with days 3 (multiplier 0.5) and closes 10, 11, 12, 14: the seed at index 2 is
        // 11, and index 3 gives 11×0.5 + 14×0.5 = 12.5.
        destList.add(new DateValueEntity(sma, ohlcList.get(sourceDataIndex).getDate()));

        for (int i = days; i < ohlcList.size(); i++) {

            float number = (float) ((OHLCEntity) ohlcList.get(i)).getClose();

            // A zero close adds a zero point and leaves the running value unchanged, so
            // zero-priced candles do not drag the line toward 0.
            if (number == 0) {
                destList.add(new DateValueEntity(0f, 0));

            } else {
                number = sma * (1 - multiplier) + multiplier * number;

                destList.add(new DateValueEntity(number, ohlcList.get(i).getDate()));

                sma = number;
            }


        }
        return destList;
    }

    /**
     * Same EMA as initEMA, but zero closes are included in the running value. macdFastLine later
     * treats 0 values as missing.
     */
    private List<DateValueEntity> initEMAMACD(int days) {
        if (days > ohlcList.size())
            return null;

        List<DateValueEntity> destList = new ArrayList<DateValueEntity>(ohlcList.size());
        float multiplier = 2f / (days + 1);

        float sum = 0f;
        for (int ii = 0; ii < days - 1; ii++) {
            sum += (float) ((OHLCEntity) ohlcList.get(ii)).getClose();
            destList.add(new DateValueEntity(0f, 0));
        }
        int sourceDataIndex = days - 1;
        float sourceNum = sum + (float) ((OHLCEntity) ohlcList.get(sourceDataIndex)).getClose();
        float sma = sourceNum / days;
        destList.add(new DateValueEntity(sma, ohlcList.get(sourceDataIndex).getDate()));

        for (int i = days; i < ohlcList.size(); i++) {

            float number = (float) ((OHLCEntity) ohlcList.get(i)).getClose();

            number = sma * (1 - multiplier) + multiplier * number;
            destList.add(new DateValueEntity(number, ohlcList.get(i).getDate()));

            sma = number;


        }
        return destList;
    }

    /**
     * Builds the Ichimoku lines (Tenkan, Kijun, Chikou, Span A and Span B) with the periods and
     * colours from settings. The lines are returned in the order chikou, tenkan, kijun, spanA,
     * spanB.
     */
    private List<LineEntity<DateValueEntity>> initIchimoku() {
        List<DateValueEntity> list1;
        List<DateValueEntity> list2;
        List<DateValueEntity> list3;

        List<LineEntity<DateValueEntity>> destLine = new ArrayList<LineEntity<DateValueEntity>>();
        tenkanLine = new LineEntity<DateValueEntity>();
        kijunLine = new LineEntity<DateValueEntity>();
        chikouLine = new LineEntity<DateValueEntity>();
        spanALine = new LineEntity<DateValueEntity>();
        spanBLine = new LineEntity<DateValueEntity>();
        tenkanLine.setLineColor(chartSetting.getLineTenkanColor());
        kijunLine.setLineColor(chartSetting.getLineKijunColor());
        chikouLine.setLineColor(chartSetting.getLineChikouColor());
        spanALine.setLineColor(chartSetting.getLineSpanAColor());
        spanBLine.setLineColor(chartSetting.getLineSpanBColor());

        tenkanLine.setTitle("Tenkan" + chartSetting.getLineTenkanPeriod());
        kijunLine.setTitle("Kijun" + chartSetting.getLineKijunPeriod());
        chikouLine.setTitle("Chikou");

        spanALine.setTitle("SpanA");

        spanBLine.setTitle("SpanB" + chartSetting.getLineSpanBPeriod());


        // calculateTenkanKijun returns null when the period exceeds the candle count, and
        // calculateChikou returns null for fewer than 52 candles. A null list makes the padding
        // loop below throw, which the caller's catch absorbs.
        list1 = calculateTenkanKijun(chartSetting.getLineTenkanPeriod());
        list2 = calculateTenkanKijun(chartSetting.getLineKijunPeriod());
        list3 = calculateChikou();



        if (chartSetting.getIchimokuSelected() == 1) {
            for (int k = 0; k < 26; k++) {
                list1.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));
                list2.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));
                list3.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));

            }
        }


        tenkanLine.setLineData(list1);
        kijunLine.setLineData(list2);

        List<DateValueEntity> list4 = calSpanB(chartSetting.getLineSpanBPeriod());
        spanBLine.setLineData(list4);

        chikouLine.setLineData(list3);

        // Span A is the shifted midpoint of the Tenkan and Kijun lines set just above. The Span B
        // period is passed only for calSpanA's length check.
        spanALine.setLineData(calSpanA(tenkanLine, kijunLine, chartSetting.getLineSpanBPeriod()));


        destLine.add(chikouLine);
        destLine.add(tenkanLine);
        destLine.add(kijunLine);
        destLine.add(spanALine);
        destLine.add(spanBLine);
        return destLine;


    }

    /**
     * Builds the middle, upper and lower Bollinger lines from the configured period and deviation.
     * The middle line is white and both bands share one colour.
     */
    private List<LineEntity<DateValueEntity>> initBoillingerBands() {
        List<DateValueEntity> list1;
        List<DateValueEntity> list2;
        List<DateValueEntity> list3;
        Map<String, List<DateValueEntity>> stringListMap;

        List<LineEntity<DateValueEntity>> destLine = new ArrayList<LineEntity<DateValueEntity>>();
        middleBandLine = new LineEntity<DateValueEntity>();
        upperBandLine = new LineEntity<DateValueEntity>();
        lowerBandLine = new LineEntity<DateValueEntity>();


        middleBandLine.setTitle("MiddleBand" + chartSetting.getLineBollingerBandPeriod());
        upperBandLine.setTitle("UpperBand" + chartSetting.getLineBollingerBandPeriod());
        lowerBandLine.setTitle("LowerBand" + chartSetting.getLineBollingerBandPeriod());

        middleBandLine.setLineColor(Color.WHITE);
        upperBandLine.setLineColor(chartSetting.getLineBollingerBandColor());
        lowerBandLine.setLineColor(chartSetting.getLineBollingerBandColor());


        // Returns null when the period exceeds the candle count; the map lookups then throw and
        // the caller's catch leaves the overlays unset.
        stringListMap = calBollingerLineSimpleMovingAverage(chartSetting.getLineBollingerBandPeriod(), chartSetting.getLineBollingerBandDeviation());
        list1 = stringListMap.get(MIDDLE_LINE);
        list2 = stringListMap.get(UPPER_LINE);
        list3 = stringListMap.get(LOWER_LINE);


        if (chartSetting.getIchimokuSelected() == 1) {
            for (int k = 0; k < 26; k++) {
                list1.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));
                list2.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));
                list3.add(new DateValueEntity(0, ohlcList.get(ohlcList.size() - 1).getDate() + 1));

            }
        }


        middleBandLine.setLineData(list1);
        upperBandLine.setLineData(list2);
        lowerBandLine.setLineData(list3);


        destLine.add(middleBandLine);
        destLine.add(upperBandLine);
        destLine.add(lowerBandLine);


        return destLine;


    }

    /**
     * RSI with Wilder smoothing. The result has one point per candle: n leading zeros, then one
     * value for each candle after the first n.
     */
    private List<DateValueEntity> initRSI(int n) {
        List<DateValueEntity> lineData = new ArrayList<DateValueEntity>();

        for (int i = 0; i < n; i++) {
            lineData.add(new DateValueEntity(0, 0));
        }
        List<DateValueEntity> list1 = new ArrayList<DateValueEntity>();
        List<DateValueEntity> list2 = new ArrayList<DateValueEntity>();


        // Example with closes 10, 12, 11 and n 2: gains are [2, 0] and losses [0, 1]; smoothing
        // gives 1 and 0.5, so RS is 2 and RSI is 100 - 100/3 ≈ 66.67.
        for (int i = 0; i < ohlcList.size() - 1; i++) {
            float x1, x2;
            x1 = (float) ((OHLCEntity) ohlcList.get(i)).getClose();
            x2 = (float) ((OHLCEntity) ohlcList.get(i + 1)).getClose();

            if (x1 < x2) {
                list1.add(new DateValueEntity(x2 - x1, 0));
                list2.add(new DateValueEntity(0, 0));
            } else if (x1 > x2) {
                list2.add(new DateValueEntity(x1 - x2, 0));
                list1.add(new DateValueEntity(0, 0));
            } else {
                list1.add(new DateValueEntity(0, 0));
                list2.add(new DateValueEntity(0, 0));
            }
        }
        // Each of the two lists has size-1 entries. processAvg returns size-n of them, which
        // together with the n leading zeros makes ohlcList.size() points.
        list1 = processAvg(list1, n);
        list2 = processAvg(list2, n);

        for (int i = 0; i < list1.size(); i++) {
            float rs = list1.get(i).getValue() / list2.get(i).getValue();
            float val = 100 - 100 / (1 + rs);
            lineData.add(new DateValueEntity(val, 1));
        }


        // With Ichimoku on, the last 26 points belong to the padding candles, so they are set to
        // -1.
        if (chartSetting.getIchimokuSelected() == 1) {
            for (int j = 1; j <= 26; j++) {

                lineData.get(lineData.size() - j).setValue(-1);

            }
        }

        return lineData;

    }


    /**
     * Builds one MACDEntity per candle from the fast, signal and histogram series. Missing values
     * become NaN, zero-close candles get -100 in all three fields, and the field is replaced even
     * when an error leaves the list empty.
     */
    private void initMACD(int[] periods) {
        List<IStickEntity> macd = new ArrayList<IStickEntity>();
        try {
            ArrayList<Float> fastLine = macdFastLine(periods);
            ArrayList<Float> slowLine = macdSlowLine(periods, fastLine);
            ArrayList<Float> hist = macdHistogram(fastLine, slowLine);
            if (fastLine != null && slowLine != null && hist != null) {

                for (int i = 0; i < ohlcList.size(); i++) {
                    if ((float) ((OHLCEntity) ohlcList.get(i)).getClose() == 0) {
                        macd.add(new MACDEntity(-100f, -100f, -100f, ohlcList.get(i).getDate()));
                    } else {
                        float v1, v2, v3;
                        v1 = fastLine.get(i) == null ? Float.NaN
                                : fastLine.get(i).floatValue();
                        v2 = slowLine.get(i) == null ? Float.NaN
                                : slowLine.get(i).floatValue();
                        v3 = hist.get(i) == null ? Float.NaN : hist.get(i).floatValue();

                        macd.add(new MACDEntity(v1, v2, v3, ohlcList.get(i).getDate()));
                    }
                }
            }

        } catch (Exception e) {
            Timber.e("initMACD ERROR", e.getMessage());
        }
        this.macd = macd;
    }


    private void initSTO(int[] periods) {
        List<DateValueEntity> ohlcList_D = new ArrayList<DateValueEntity>();
        List<DateValueEntity> ohlcList_K = new ArrayList<DateValueEntity>();
        List<DateValueEntity> ohlcList_J = new ArrayList<DateValueEntity>();

        int K_period = periods[0];
        int D_period = periods[1];
        int J_period = periods[2];


        for (int i = 0; i < K_period - 1; i++) {
            ohlcList_K.add(new DateValueEntity(0f, 0));
            ohlcList_D.add(new DateValueEntity(0f, 0));
            ohlcList_J.add(new DateValueEntity(0f, 0));


        }
        float K = 50;
        float D = 50;

        float RSV = 0;
        for (int i = K_period - 1; i < ohlcList.size(); i++) {
            float highestPricePeriod = 0;
            float lowestPricePeriod = 0;
            float currentPrice = 0;

            OHLCEntity ohlcEntity = (OHLCEntity) ohlcList.get(i);
            highestPricePeriod = (float) ohlcEntity.getHigh();
            lowestPricePeriod = (float) ohlcEntity.getLow();
            currentPrice = (float) ohlcEntity.getClose();


            if (currentPrice == 0) {
                ohlcList_K.add(new DateValueEntity(0f, 1));
                ohlcList_D.add(new DateValueEntity(0f, 1));
                ohlcList_J.add(new DateValueEntity(0f, 1));
            } else {
                for (int j = i; j > i - K_period; j--) {

                    OHLCEntity temp = (OHLCEntity) ohlcList.get(j);
                    if ((float) temp.getHigh() > highestPricePeriod) {
                        highestPricePeriod = (float) temp.getHigh();
                    }
                    if ((float) temp.getLow() < lowestPricePeriod) {
                        lowestPricePeriod = (float) temp.getLow();
                    }
                }
                if (highestPricePeriod != lowestPricePeriod) {
                    RSV = (currentPrice - lowestPricePeriod) / (highestPricePeriod - lowestPricePeriod) * 100;
                }
                K = 1f * RSV / D_period + ((D_period - 1) * K / D_period);
                D = (1f * K / J_period) + ((J_period - 1) * D / J_period);

                float J = (D - K) * 2 + D;
                ohlcList_K.add(new DateValueEntity(K, 1));
                ohlcList_D.add(new DateValueEntity(D, 1));
                ohlcList_J.add(new DateValueEntity(J, 1));
            }

        }

        for (int j = 1; j <= 26; j++) {

            ohlcList_K.get(ohlcList_K.size() - j).setValue(-1);
            ohlcList_D.get(ohlcList_D.size() - j).setValue(-1);
            ohlcList_J.get(ohlcList_J.size() - j).setValue(-1);

        }


        sto_k.setLineData(ohlcList_K);
        sto_d.setLineData(ohlcList_D);
        sto_j.setLineData(ohlcList_J);


    }

    /**
     * Stochastic oscillator: raw %K over a K_period window, smoothed once into K and again into D,
     * with J = 3D - 2K. K and D start at 50, and all three lists get K_period-1 leading zero
     * points.
     */
    private void calSTO(int[] periods) {
        List<DateValueEntity> ohlcList_D = new ArrayList<DateValueEntity>();
        List<DateValueEntity> ohlcList_K = new ArrayList<DateValueEntity>();
        List<DateValueEntity> ohlcList_J = new ArrayList<DateValueEntity>();

        int K_period = periods[0];
        int D_period = periods[1];
        int J_period = periods[2];


        for (int i = 0; i < K_period - 1; i++) {
            ohlcList_K.add(new DateValueEntity(0f, 0));
            ohlcList_D.add(new DateValueEntity(0f, 0));
            ohlcList_J.add(new DateValueEntity(0f, 0));


        }
        float K = 50;
        float D = 50;

        float RSV = 0;
        for (int i = K_period - 1; i < ohlcList.size(); i++) {
            float highestPricePeriod = 0;
            float lowestPricePeriod = 0;
            float currentPrice = 0;

            OHLCEntity ohlcEntity = (OHLCEntity) ohlcList.get(i);
            highestPricePeriod = (float) ohlcEntity.getHigh();
            lowestPricePeriod = (float) ohlcEntity.getLow();
            currentPrice = (float) ohlcEntity.getClose();


            // The window covers candles i-K_period+1 to i and starts from the current candle's own
            // high and low, so it needs i >= K_period-1, which the loop start ensures.
            for (int j = i; j > i - K_period; j -= 1) {

                OHLCEntity temp = (OHLCEntity) ohlcList.get(j);
                if ((float) temp.getHigh() > highestPricePeriod)
                    highestPricePeriod = (float) temp.getHigh();
                if ((float) temp.getLow() < lowestPricePeriod)
                    lowestPricePeriod = (float) temp.getLow();
            }
            // When the window's high equals its low, RSV keeps its previous value instead of
            // dividing by zero.
            if (highestPricePeriod != lowestPricePeriod)
                RSV = (currentPrice - lowestPricePeriod) / (highestPricePeriod - lowestPricePeriod) * 100;
            // Example with smoothing periods 3 and a window of high 12, low 8, close 11: RSV is
            // 75, K = 25 + 33.33 = 58.33, D = 19.44 + 33.33 = 52.78, and J = 3×52.78 - 2×58.33 ≈
            // 41.67.
            K = 1f * RSV / D_period + ((D_period - 1) * K / D_period);
            D = (1f * K / J_period) + ((J_period - 1) * D / J_period);

            float J = (D - K) * 2 + D;
            ohlcList_K.add(new DateValueEntity(K, 1));
            ohlcList_D.add(new DateValueEntity(D, 1));
            ohlcList_J.add(new DateValueEntity(J, 1));

        }
        sto_k.setLineData(ohlcList_K);
        sto_d.setLineData(ohlcList_D);
        sto_j.setLineData(ohlcList_J);

    }

    /**
     * Mean of the Period closes ending at index datetime; datetime must be at least Period-1, or
     * the lookup goes below index 0.
     */
    private float simpleMovingAverage(int datetime, int Period) {
        float avarage = 0;
        for (int i = 0; i < Period; i++) {

            avarage += ((float) ((OHLCEntity) ohlcList.get(datetime - i)).getClose() / Period);

        }
        return avarage;
    }

    /**
     * Returns the mean squared deviation of the same window from calSMA, i.e. the variance. The
     * Bollinger code takes its square root.
     */
    private float standardDeviation(int datetime, int period, float calSMA) {
        float sigmaCalculation = 0;

        for (int i = 0; i < period; i++) {
            sigmaCalculation += (float) (Math.pow(((OHLCEntity) ohlcList.get(datetime - i)).getClose() - calSMA, 2));
        }
        return (sigmaCalculation / period);
    }

    /**
     * Highest high over candles i-j+1 to i, which is j candles. Example: i 30, j 9 scans candles
     * 22 to 30. Callers pass i >= j, so the abs never changes the bound.
     */
    private float calHighest(int i, int j) {
        float highestPrice = (float) ohlcList.get(i).getHigh();
        for (int k = i; k > Math.abs(i - j); k--) {
            highestPrice = (float) Math.max(highestPrice, ohlcList.get(k).getHigh());

        }
        return highestPrice;
    }

    /**
     * Lowest low over the same window as calHighest; zero lows are skipped so empty candles do not
     * pull the minimum to 0.
     */
    private float calLowest(int i, int j) {
        float lowestPrice = (float) ohlcList.get(i).getLow();

        for (int k = i; k > Math.abs(i - j); k--) {
            if (ohlcList.get(k).getLow() != 0)
                lowestPrice = (float) Math.min(lowestPrice, ohlcList.get(k).getLow());

        }
        return lowestPrice;
    }


    /**
     * Midpoint of the highest high and lowest low over the last n candles, with n leading zeros
     * and zero points for zero-close candles. Example: n 9 at index 30 with high 15 and low 11
     * gives 13.
     */
    private List<DateValueEntity> calculateTenkanKijun(int n) {
        List<DateValueEntity> tenkanorKijun = null;
        if (n > ohlcList.size())
            return null;

        tenkanorKijun = new ArrayList<>();


        for (int i = 0; i < n; i++) {
            tenkanorKijun.add(new DateValueEntity(0f, 0));
        }
        for (int k = n; k < ohlcList.size(); k++) {
            if ((float) ((OHLCEntity) ohlcList.get(k)).getClose() == 0)
                tenkanorKijun.add(new DateValueEntity(0f, ohlcList.get(k).getDate()));
            else {
                float highest = calHighest(k, n);
                float lowest = calLowest(k, n);
                float value = (highest + lowest) / 2;

                tenkanorKijun.add(new DateValueEntity(value, ohlcList.get(k).getDate()));
            }


        }
        return tenkanorKijun;


    }

    /**
     * Chikou value at index k is the close 26 candles later. The last 26 real candles get zeros
     * because no later close exists, and 26 more zero points are appended using the first 26
     * candles' dates.
     */
    private List<DateValueEntity> calculateChikou() {
        List<DateValueEntity> list = null;

        // The check returns null when there are fewer than 52 candles.
        if (26 > ohlcList.size() - 26)
            return null;

        list = new ArrayList<>();

        for (int k = 0; k < ohlcList.size(); k++) {

            if ((float) ((OHLCEntity) ohlcList.get(k)).getClose() == 0)
                list.add(new DateValueEntity(0f, ohlcList.get(k).getDate()));
            else {
                if (k + 26 >= ohlcList.size()) {
                    list.add(new DateValueEntity(0f, ohlcList.get(k).getDate()));
                } else {


                    float value = (float) ((OHLCEntity) ohlcList.get(k + 26)).getClose();
                    list.add(new DateValueEntity(value, ohlcList.get(k).getDate()));
                }
            }

        }

        for (int k = 0; k < 26; k++) {
            list.add(new DateValueEntity(0f, ohlcList.get(k).getDate()));
        }

        return list;


    }

    /**
     * Midpoint of Tenkan and Kijun for each candle, shifted forward by 26 zero points. It returns
     * null when either input line has no data or n exceeds the candle count.
     */
    private List<DateValueEntity> calSpanA(LineEntity<DateValueEntity> tenkan, LineEntity<DateValueEntity> kijun, int n) {
        List<DateValueEntity> list = null;
        List<DateValueEntity> list2 = null;


        if (n > ohlcList.size() || tenkan.getLineData() == null || kijun.getLineData() == null)
            return null;

        list = new ArrayList<>();
        list2 = new ArrayList<>();


        for (int k = 0; k < ohlcList.size(); k++) {

            float tenkanValue = tenkan.getLineData().get(k).getValue();
            float kijunValue = kijun.getLineData().get(k).getValue();
            float d = (tenkanValue + kijunValue) / 2;
            list.add(new DateValueEntity(d, ohlcList.get(k).getDate()));

        }


        for (int k = 0; k < 26; k++) {
            list2.add(new DateValueEntity(0f, 0));
        }
        // With Ichimoku on, every midpoint follows the 26 leading zeros; otherwise the first 26
        // midpoints are dropped, so the result keeps the candle count.
        if (chartSetting.getIchimokuSelected() == 1) {
            for (int k = 0; k < ohlcList.size(); k++) {

                list2.add(new DateValueEntity(list.get(k).getValue(), ohlcList.get(k).getDate()));

            }
        } else {
            for (int k = 26; k < ohlcList.size(); k++) {

                list2.add(new DateValueEntity(list.get(k).getValue(), ohlcList.get(k).getDate()));

            }
        }


        return list2;


    }


    /**
     * Span B is the n-period high-low midpoint from calculateTenkanKijun, shifted forward by 26
     * zero points and trimmed the same way as calSpanA.
     */
    private List<DateValueEntity> calSpanB(int n) {
        List<DateValueEntity> tenkanorKijun = null;
        List<DateValueEntity> list = null;
        if (n > ohlcList.size())
            return null;

        list = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            list.add(new DateValueEntity(0f, 0));
        }
        tenkanorKijun = calculateTenkanKijun(n);
        if (chartSetting.getIchimokuSelected() == 1) {
            for (int k = 0; k < ohlcList.size(); k++) {
                if (tenkanorKijun != null) {
                    list.add(new DateValueEntity(tenkanorKijun.get(k).getValue(), ohlcList.get(k).getDate()));
                } else {

                    list.add(new DateValueEntity(0f, 0));
                }

            }
        } else {
            for (int k = 26; k < ohlcList.size(); k++) {
                if (tenkanorKijun != null) {
                    list.add(new DateValueEntity(tenkanorKijun.get(k).getValue(), ohlcList.get(k).getDate()));
                } else {

                    list.add(new DateValueEntity(0f, 0));
                }

            }
        }


        return list;
    }


    /**
     * Map keys tying the three Bollinger lists from calBollingerLineSimpleMovingAverage to their
     * lines in initBoillingerBands.
     */
    private static final String MIDDLE_LINE = "MiddleLine";
    private static final String UPPER_LINE = "UpperLine";
    private static final String LOWER_LINE = "LowerLine";

    /**
     * Bollinger bands: middle is the SMA of the last days closes, and the bands lie deviation
     * times the standard deviation above and below it. The first days points are zeros.
     */
    private Map<String, List<DateValueEntity>> calBollingerLineSimpleMovingAverage(int days, float deviation) {

        if (days > ohlcList.size())
            return null;

        Map<String, List<DateValueEntity>> result = new HashMap<>();
        final List<DateValueEntity> middleLine = new ArrayList<>();
        final List<DateValueEntity> upperLine = new ArrayList<>();
        final List<DateValueEntity> lowerLine = new ArrayList<>();
        for (int k = 0; k < days; k++) {
            middleLine.add(new DateValueEntity(0f, 0));
            upperLine.add(new DateValueEntity(0f, 0));
            lowerLine.add(new DateValueEntity(0f, 0));
        }

        for (int k = days; k < ohlcList.size(); k++) {
            float SMA = simpleMovingAverage(k, days);
            // Example with days 3, deviation 2 and closes 10, 12, 14: the SMA is 12 and the
            // variance is 8/3, so sqrt ≈ 1.633; the bands are 12 ± 3.27, i.e. 15.27 and 8.73.
            float deviationValue = deviation * (float) Math.sqrt(standardDeviation(k, days, SMA));
            middleLine.add(new DateValueEntity(SMA, ohlcList.get(k).getDate()));
            upperLine.add(new DateValueEntity(SMA + deviationValue, ohlcList.get(k).getDate()));
            lowerLine.add(new DateValueEntity(SMA - deviationValue, ohlcList.get(k).getDate()));

        }
        result.put(MIDDLE_LINE, middleLine);
        result.put(UPPER_LINE, upperLine);
        result.put(LOWER_LINE, lowerLine);
        return result;
    }

    /**
     * Wilder smoothing. The first periods values only build a sum; the periods-th produces their
     * plain average; every later output is (previous×(periods-1) + value)/periods. The output has
     * list.size()-(periods-1) entries.
     */
    private List<DateValueEntity> processAvg(List<DateValueEntity> list, int periods) {
        List<DateValueEntity> flist = new ArrayList<DateValueEntity>();
        float count = 0, sum = 0;


        for (int i = 0; i < list.size(); i++) {
            if (count < periods - 1) {
                sum += list.get(i).getValue();
                count++;
                continue;
            }
            if (count == periods - 1) {
                sum += list.get(i).getValue();
            } else {
                sum *= periods - 1;
                sum += list.get(i).getValue();
            }
            count++;
            sum /= periods;
            flist.add(new DateValueEntity(sum, 0));
        }
        return flist;
    }


    /**
     * MACD line as fast EMA minus slow EMA for each candle. A null entry is stored wherever either
     * EMA is 0, which covers the leading zeros. Example: with periods 12 and 26 the first 25
     * entries are null.
     */
    private ArrayList<Float> macdFastLine(int[] int_period) {
        ArrayList<Float> list = new ArrayList<Float>();

        int fast = int_period[0];
        int slow = int_period[1];
        List<DateValueEntity> fastL = initEMAMACD(fast);
        List<DateValueEntity> slowL = initEMAMACD(slow);
        for (int i = 0; i < ohlcList.size(); i++) {
            if (fastL == null || slowL == null)
                return (null);
            float first = 0f, second = 0f;
            if (fastL.get(i) != null && slowL.get(i) != null) {
                first = fastL.get(i).getValue();
                second = slowL.get(i).getValue();
            }
            if (first == 0 || second == 0)
                list.add(null);
            else
                list.add(Float.valueOf(first - second));
        }
        return list;
    }

    /**
     * Signal line over the MACD values. Leading nulls are copied through as nulls so positions
     * stay aligned. The next signalPeriod values give a seed average, and each later value is an
     * EMA with ratio 2/(signal+1).
     */
    private ArrayList<Float> macdSlowLine(int[] int_period, ArrayList<Float> input) {
        int signalPeriod = int_period[2];
        if (input == null)
            return null;

        ArrayList<Float> outList = new ArrayList<Float>();
        ArrayList<Float> inList = new ArrayList<Float>(input);
        int i = 0;
        float sum = 0f, result = 0;

        while (inList.size() > 0 && inList.get(0) == null) {
            outList.add(null);
            inList.remove(0);
        }

        for (i = 0; i < signalPeriod - 1; i++) {
            if (inList.get(i) != null)
                sum += inList.get(i).floatValue();
            outList.add(null);
        }

        // Example with 25 leading nulls and signal 9: eight more nulls follow, and the seed lands
        // at overall index 33.
        result = (inList.get(i) != null) ? sum + inList.get(i).floatValue() : sum;

        result /= signalPeriod;
        outList.add(Float.valueOf(result));

        float ratio = 2f / (signalPeriod + 1);
        for (int j = signalPeriod; j < inList.size(); j++) {

            result = result * (1 - ratio) + inList.get(j).floatValue() * ratio;

            outList.add(Float.valueOf(result));
        }
        return outList;
    }

    /**
     * Histogram as MACD minus signal wherever both exist, and null elsewhere; its length follows
     * the signal line.
     */
    private ArrayList<Float> macdHistogram(ArrayList<Float> fastLine, ArrayList<Float> slowLine) {
        if (fastLine == null || slowLine == null)
            return null;

        ArrayList<Float> list = new ArrayList<Float>();
        for (int i = 0; i < slowLine.size(); i++) {
            if (fastLine.get(i) == null || slowLine.get(i) == null)
                list.add(null);
            else
                list.add(Float.valueOf(fastLine.get(i).floatValue()
                        - slowLine.get(i).floatValue()));
        }
        return list;
    }


    /**
     * Rebuilds the horizontal strip under the chart for one candle index: first its events, then
     * news sharing the radar entry's start date, then the radar icons. Each icon and its label
     * carry a tag that the click handlers split on "|".
     */
    public void createRadars3A(int index) {

       if (currentindex == index)
           return;
        try {
            // An index past the end of the radar list throws here, and the strip is cleared; the
            // later lookups in this method can then throw too.
            if (radarstimeLineList3A.get(index).getDesc().equals("no"))
                radarsContainer.removeAllViews();
        }catch (IndexOutOfBoundsException e)
        {
            radarsContainer.removeAllViews();
        }
        currentindex = index;


        if (radarstimeLineList3A.get(index).getSubRadars().size() <= 0) {

           radarsContainer.removeAllViews();
        }
        // The strip is cleared before rebuilding in every case, so the two conditional clears
        // above do not change the result.
        radarsContainer.removeAllViews();

        // The scroll view jumps back to its start so the new strip is shown from its first item.
        scrollView.fullScroll(View.FOCUS_LEFT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        params.setMargins(5, 0, 3, 0);

        params.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParamsText.gravity = Gravity.CENTER_VERTICAL;
        try {
            if (eventtimeLineList3A.get(index).getEventModels().size()>0)
            {
                ImageView img;
                TextView text;

                for (EventModel eventModel:eventtimeLineList3A.get(index).getEventModels())
                {
                    img = new ImageView(this);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setAdjustViewBounds(true);
                    // The tag "fullText|eventType|fullText" splits into three parts in
                    // showEventsDesc. A full text that itself contains "|" gives more parts, and
                    // the screen then gets an empty fulltext.
                    img.setTag(eventModel.getFullText()+"|"+eventModel.getEventType()+"|"+eventModel.getFullText());
                    img.setPadding(20, 0, 10, 0);
                    eventLoadImage(img,eventModel.getEventType(),eventModel.getFullText());

                    radarsContainer.addView(img);

                    text = new TextView(this);
                    text.setLayoutParams(layoutParamsText);
                    text.setText(eventModel.getFullText().trim());
                    text.setTag(eventModel.getFullText().trim()+"|"+eventModel.getEventType()+"|"+eventModel.getFullText());

                    text.setTypeface(tf);


                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextColor(Color.LTGRAY);

                    radarsContainer.addView(text);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEventsDesc((String) view.getTag());
                        }
                    });

                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showEventsDesc((String) view.getTag());
                        }
                    });
                }

            }

        }catch (IndexOutOfBoundsException e)
        {

        }

        try {
            if (newstimeLineList3A != null && newstimeLineList3A.size() > 0) {
                ImageView imgnews;
                TextView textnews;

                for (TimeLine t : newstimeLineList3A) {

                    // A news item is shown only when its data date equals this candle's radar
                    // start date, ignoring case.
                    if (radarstimeLineList3A.get(index).getStartDate().equalsIgnoreCase(t.getDatadate())) {



                        imgnews = new ImageView(FullChartActivity.this);
                        imgnews.setLayoutParams(params);
                        imgnews.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // The tag "heading|S_NEWS|N_FILE" drives showNewsDesc. Java's split drops
                        // trailing empty strings, so an empty N_FILE yields two parts and opens
                        // the in-app news screen.
                        imgnews.setTag(t.getHeading() + "|" + t.getS_NEWS() + "|" + t.getN_FILE());
                        imgnews.setPadding(20, 0, 10, 0);
                        imgnews.setAdjustViewBounds(true);
                        newsLoadImage(imgnews, t.getSource());


                        radarsContainer.addView(imgnews);

                        textnews = new TextView(FullChartActivity.this);
                        textnews.setLayoutParams(layoutParamsText);
                        textnews.setText(t.getHeading().trim());
                        // Headings are kept to one line of about 15 ems and cut with an ellipsis
                        // so long titles do not crowd out the radar icons.
                        textnews.setMaxEms(15);
                        textnews.setEllipsize(TextUtils.TruncateAt.END);
                        textnews.setSingleLine(true);
                        textnews.setTag(t.getHeading().trim() + "|" + t.getS_NEWS() + "|" + t.getN_FILE());
                        textnews.setTypeface(tf);


                        textnews.setGravity(Gravity.CENTER_VERTICAL);
                        textnews.setTextColor(Color.LTGRAY);

                        radarsContainer.addView(textnews);

                        imgnews.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showNewsDesc((String) view.getTag());
                            }
                        });

                        textnews.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showNewsDesc((String) view.getTag());
                            }
                        });

                    }
                }
            }
        }catch (IndexOutOfBoundsException e)
        {

        }
        try {
            // Radar icons are added only when the entry's description is "yes" and it has
            // sub-radars. The list first passes through changeRadarsNameForNotPurchase3A, which
            // can swap items for "Get PREMIUM" lock placeholders.
            if (radarstimeLineList3A.get(index).getDesc().equals("yes") && radarstimeLineList3A.get(index).getSubRadars().size() > 0) {
                ImageView img;
                TextView text;

                for (Radar r : changeRadarsNameForNotPurchase3A(radarstimeLineList3A.get(index).getSubRadars())) {

                    img = new ImageView(this);
                    img.setLayoutParams(params);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    // The "name|id" tag must split into exactly two parts for showRadarsDesc to
                    // act. A lock placeholder's name is "Get PREMIUM", which opens the purchase
                    // screen instead.
                    img.setTag(r.getName() + "|" + r.getId());
                    // "Main" icons load from the main radar path, "Lock" shows the bundled lock
                    // drawable, and any other type loads from the sub-radar path.
                    if (r.getServicetype().equals("Main")) {
                        lazyLoadImage(img, r.getId(), StockRadarsAPI.INSTANCE.urlImageServer() + "/images/main_radars/");

                    }
                    else if (r.getServicetype().equals("Lock")) {
                        lazyLoadImageLock(img);
                    }
                    else
                        lazyLoadImage(img, r.getId(), StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/");
                    img.setPadding(20, 0, 10, 0);
                    radarsContainer.addView(img);

                    text = new TextView(this);
                    text.setLayoutParams(layoutParamsText);
                    text.setText(r.getName());
                    text.setTag(r.getName() + "|" + r.getId());

                    text.setTypeface(tf);


                    text.setGravity(Gravity.CENTER_VERTICAL);
                    text.setTextColor(Color.LTGRAY);

                    radarsContainer.addView(text);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRadarsDesc((String) view.getTag());
                        }
                    });

                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRadarsDesc((String) view.getTag());
                        }
                    });
                }

            }
        }catch (IndexOutOfBoundsException e)
        {

        }



    }

    /**
     * Maps period indexes 3 to 8 to 1, 3, 5, 15, 30 and 60 minutes and stores the result in the
     * minute field. Any other index leaves the field unchanged and returns it.
     */
    private int getMinute(int index) {
        switch (index) {
            case 3:
                minute = 1;
                break;
            case 4:
                minute = 3;
                break;
            case 5:
                minute = 5;
                break;
            case 6:
                minute = 15;
                break;
            case 7:
                minute = 30;
                break;
            case 8:
                minute = 60;
                break;
            default:
                break;
        }
        return minute;

    }

    /**
     * Sets the period label for the minute periods 3 to 8; other indexes leave the label as it
     * was.
     */
    private void setMinuteTitle(int index) {
        switch (index) {
            case 3:
                txtPeriod.setText(getResources().getString(R.string.one_minute));
                break;
            case 4:
                txtPeriod.setText(getResources().getString(R.string.three_minute));
                break;
            case 5:
                txtPeriod.setText(getResources().getString(R.string.five_minute));
                break;
            case 6:
                txtPeriod.setText(getResources().getString(R.string.fifteen_minute));
                break;
            case 7:
                txtPeriod.setText(getResources().getString(R.string.thirty_minute));
                break;
            case 8:
                txtPeriod.setText(getResources().getString(R.string.sixty_minute));
                break;
        }
    }

    /**
     * Maps period 1 to "wdata", 2 to "mdata" and everything else to "5ydata", updates the period
     * label, and resets minute to 0 so timer ticks enable live merging instead of reloading.
     */
    private String getPeriodString(int index) {
        String periodMethod;
        switch (index) {

            case 1:
                minute = 0;
                try {


                    txtPeriod.setText(getResources().getString(R.string.WEEK_TABLE));
                } catch (NullPointerException e) {
                    Timber.d("FullChartActivity", "txtPeriod NullPointerException");
                }
                periodMethod = "wdata";
                break;
            case 2:
                minute = 0;
                try {

                    txtPeriod.setText(getResources().getString(R.string.MONTH_TABLE));
                } catch (NullPointerException e) {
                    Timber.d("FullChartActivity", "txtPeriod NullPointerException");
                }
                periodMethod = "mdata";
                break;
            default:
                minute = 0;
                periodMethod = "5ydata";
                try {
                    txtPeriod.setText(getResources().getString(R.string.DAY_TABLE));
                } catch (NullPointerException e) {
                    Timber.d("FullChartActivity", "txtPeriod NullPointerException");
                }
                break;
        }
        return periodMethod;
    }

    /**
     * Opens the settings screen only after chart data exist. The button is disabled and count
     * blocks a second launch until a two-second countdown re-enables it.
     */
    public void settingChart(final View view) {
        if (ohlcList == null || volList == null)
            return;
        view.setEnabled(false);
        if (count < 1) {
            count++;

            startActivity(new Intent(FullChartActivity.this, ChartSettingActivity.class));
            final View v = view;
            try {
                new CountDownTimer(2000, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        count = 0;
                        v.setEnabled(true);
                    }
                }.start();
            } catch (Exception e) {
                count = 0;
                v.setEnabled(true);
            }

        }
    }

    /**
     * Fills the open, high, low, close, volume and moving-average texts for one candle index.
     * Volume is read from the stick's high value. Any exception, such as an index past the end,
     * leaves the previous texts unchanged.
     */
    public void setOHLCVText(int index) {
        try
        {
            OHLCEntity oHLCEntity = (OHLCEntity) ohlcList.get(index);
            double dVol = volList.get(index).getHigh();
            // The else binds to the inner if, so the close title changes only when the broker name
            // is "th". The last candle then reads as the latest price unless the market status is
            // "Close" or "AfterMarket".
            if (stockRadarsAPI.getBrokerName().equals("th"))
                if (index == volList.size() - 1 && !(stockRadarsAPI.getMarketSatus().equals("Close") || stockRadarsAPI.getMarketSatus().equals("AfterMarket"))) {
                    textViewCloseTitle.setText(Contextor.getInstance().getContext().getString(R.string.LAST_TABLE));
                } else {
                    textViewCloseTitle.setText(Contextor.getInstance().getContext().getString(R.string.CLOSE_TABLE));
                }

            txtopen.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(oHLCEntity.getOpen())));
            txthigh.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(oHLCEntity.getHigh())));
            txtlow.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(oHLCEntity.getLow())));
            txtclose.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(oHLCEntity.getClose())));

            // A moving-average line without data, because its period is longer than the candle
            // count, shows "0.0" under its title.
            if (line1.getLineData() != null) {

                movingAverageTextViewTitle1.setText(line1.getTitle());
                movingAverageTextViewValue1.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(line1.getLineData().get(index).getValue())));
            } else {
                movingAverageTextViewValue1.setText("0.0");
                movingAverageTextViewTitle1.setText(line1.getTitle());

            }

            if (line2.getLineData() != null) {
                movingAverageTextViewTitle2.setText(line2.getTitle());
                movingAverageTextViewValue2.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(line2.getLineData().get(index).getValue())));
            } else {
                movingAverageTextViewValue2.setText("0.0");
                movingAverageTextViewTitle2.setText(line2.getTitle());

            }
            if (line3.getLineData() != null) {
                movingAverageTextViewTitle3.setText(line3.getTitle());
                movingAverageTextViewValue3.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(line3.getLineData().get(index).getValue())));
            } else {
                movingAverageTextViewValue3.setText("0.0");
                movingAverageTextViewTitle3.setText(line3.getTitle());
            }
            // High, low and close are each coloured by comparing them with the candle's open.
            txthigh.setTextColor(Util.getColorForOHLC(oHLCEntity.getOpen(), oHLCEntity.getHigh(), FullChartActivity.this));
            txtlow.setTextColor(Util.getColorForOHLC(oHLCEntity.getOpen(), oHLCEntity.getLow(), FullChartActivity.this));
            txtclose.setTextColor(Util.getColorForOHLC(oHLCEntity.getOpen(), oHLCEntity.getClose(), FullChartActivity.this));
            txtVol.setTextColor(ContextCompat.getColor(FullChartActivity.this, R.color.text_blue));
            movingAverageTextViewTitle1.setTextColor(line1.getLineColor());
            movingAverageTextViewTitle2.setTextColor(line2.getLineColor());
            movingAverageTextViewTitle3.setTextColor(line3.getLineColor());
            movingAverageTextViewValue1.setTextColor(line1.getLineColor());
            movingAverageTextViewValue2.setTextColor(line2.getLineColor());
            movingAverageTextViewValue3.setTextColor(line3.getLineColor());

            // Example: a volume of 1234567 is shown as "1,234,567" after the localized volume
            // label.
            DecimalFormat format = new DecimalFormat("#,###");
            txtVol.setText(Contextor.getInstance().getContext().getString(R.string.VOLUME_TABLE) + " : " + format.format(dVol));
        }catch (Exception e)
        {

        }
    }

    /**
     * Writes the three sub-chart labels and colours for the touched index in the current mode.
     * Missing line data shows "0.0", and in MACD mode NaN values are shown as 0.
     */
    public void setSubchartText(int index) {
        String text1, text2, text3;
        int color1, color2, color3;
        DecimalFormat format = new DecimalFormat(StringsFormatter.DEFAULT_PRICE_FORMAT);
        int currentSubChartIndex = chartSetting.getBottomChartShow();
        if (currentSubChartIndex == 0) {

            if (rsi1.getLineData() != null) {
                text1 = rsi1.getTitle() + format.format(rsi1.getLineData().get(index).getValue());
            } else {
                text1 = rsi1.getTitle() + "0.0";
            }
            if (rsi2.getLineData() != null) {
                text2 = rsi2.getTitle() + format.format(rsi2.getLineData().get(index).getValue());
            } else {
                text2 = rsi2.getTitle() + "0.0";
            }
            text3 = "";
            color1 = rsi1.getLineColor();
            color2 = rsi2.getLineColor();
            color3 = Color.WHITE;
        } else if (currentSubChartIndex == 1) {


            if (sto_k.getLineData() != null) {
                text1 = sto_k.getTitle() + format.format(sto_k.getLineData().get(index).getValue());
            } else {
                // Adding the double 0.0 to a string gives "0.0", the same text as the RSI branch.
                text1 = sto_k.getTitle() + 0.0;
            }
            if (sto_d.getLineData() != null) {
                text2 = sto_d.getTitle() + format.format(sto_d.getLineData().get(index).getValue());
            } else {
                text2 = sto_d.getTitle() + 0.0;
            }

            if (sto_j.getLineData() != null) {
                text3 = sto_j.getTitle() + format.format(sto_j.getLineData().get(index).getValue());
            } else {
                text3 = sto_j.getTitle() + 0.0;
            }
            color1 = sto_k.getLineColor();
            color2 = sto_d.getLineColor();
            color3 = sto_j.getLineColor();


        } else {


            // An empty list, left by a failed initMACD, shows zero labels instead of indexing into
            // it.
            if (macd.size() == 0) {
                text1 = "MACD:0.0";
                text2 = "SIGNAL:0.0";
                text3 = "Histogram:0.0";
            } else {
                MACDEntity entity = (MACDEntity) macd.get(index);

                if (entity != null) {
                    double dea = Double.isNaN(entity.getDea()) ? 0 : entity.getDea();
                    double diff = Double.isNaN(entity.getDiff()) ? 0 : entity.getDiff();
                    double macd = Double.isNaN(entity.getMacd()) ? 0 : entity.getMacd();
                    text1 = "MACD:" + format.format(dea);
                    text2 = "SIGNAL:" + format.format(diff);
                    text3 = "Histogram:" + format.format(macd);

                } else {
                    text1 = "MACD:0.0";
                    text2 = "SIGNAL:0.0";
                    text3 = "Histogram:0.0";
                }
            }
            color1 = chartSetting.getMacdFastlineColor();
            color2 = chartSetting.getMacdSlowlineColor();
            color3 = ContextCompat.getColor(this, R.color.line_chart_green);


        }

        subchartText1.setText(text1);
        subchartText2.setText(text2);
        subchartText3.setText(text3);

        subchartText1.setTextColor(color1);
        subchartText2.setTextColor(color2);
        subchartText3.setTextColor(color3);
    }

    /**
     * Steps the bottom chart mode 0, 1, 2, 0, saves it, and rebuilds only the sub-chart; the local
     * currentindex hides the field of the same name.
     */
    public void changeChart(View v) {

        int currentindex = chartSetting.getBottomChartShow();
        currentindex += 1;
        if (currentindex > 2) {
            currentindex = 0;
        }
        chartSetting.setBottomChartShow(currentindex);
        chartSetting.saveConfigToServer(this);
        try {
            setSubChartData();
        }catch (Exception e){}
        maslipcandlestickchart.postInvalidate();
    }


    /**
     * Reformats an eight-digit "yyyyMMdd" string into "yyyy-MM-dd". It returns null when parsing
     * fails.
     */
    public String parseDateToyyyyMMdd(String time) {

        String inputPattern = "yyyyMMdd";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Merges the live quote for symbol into today's candle, then redraws. A null market status
     * triggers a market pull and a fresh chart load instead.
     */
    private void updateDayChart() {
        ITStockDetail stockDetail = stockRadarsAPI.getStockBySymbol(symbol);
        if (stockRadarsAPI.getMarketSatus() != null) {
            // With the market closed, after market, or no traded volume, nothing is merged when
            // the last candle already matches the quote's high, low and price; the chart is only
            // redrawn.
            if (stockRadarsAPI.getMarketSatus().equals("Close") || stockRadarsAPI.getMarketSatus().equals("AfterMarket") || stockDetail.getTotalVolume() == 0) {
               OHLCEntity lastOHLC = (OHLCEntity) ohlcList.get(ohlcList.size() - 1);

                if (stockDetail.getHigh() == lastOHLC.getHigh() && stockDetail.getLow() == lastOHLC.getLow() && stockDetail.getPrice() == lastOHLC.getClose()) {
                    realtime = false;
                    setChartData();

                } else {
                    double open;
                    boolean found = false;
                    // The candle's open is the quote's open when positive, else the second open
                    // when positive. If neither is positive, found stays false and the chart is
                    // redrawn without a merge.
                    if (stockDetail.getOpen() <= 0) {
                        if (stockDetail.getOpen2() > 0) {
                            found = true;
                            open = stockDetail.getOpen2();
                        } else {
                            open = stockDetail.getOpen();
                        }
                    } else {
                        found = true;
                        open = stockDetail.getOpen();
                    }
                    if (found) {
                        OHLCEntity oHLCEntity = new OHLCEntity();
                        oHLCEntity.setOpen(open);
                        oHLCEntity.setHigh(stockDetail.getHigh());
                        oHLCEntity.setLow(stockDetail.getLow());
                        oHLCEntity.setClose(stockDetail.getPrice());
                        // Today's date as a yyyyMMdd integer is compared with the last candle's
                        // date: equal dates replace the last candle and its volume, and different
                        // dates append a new pair.
                        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());

                        int todayDate = Integer.parseInt(date);
                        oHLCEntity.setDate(Integer.parseInt(date));

                        StickEntity stickEntity = new StickEntity(stockDetail.getTotalVolume(), 0, Integer.parseInt(date));

                        if (isUpdateCandle) {
                            if (ohlcList.size() > 1) {
                                deleteNullOHLC();
                                int lastDayDate = ohlcList.get(ohlcList.size() - 1).getDate();

                                if (lastDayDate == todayDate) {

                                    ohlcList.set(ohlcList.size() - 1, oHLCEntity);
                                    volList.set(volList.size() - 1, stickEntity);
                                } else {
                                    ohlcList.add(oHLCEntity);
                                    volList.add(stickEntity);
                                }

                            } else {
                                if (ohlcList.get(ohlcList.size() - 1).getDate() == todayDate) {
                                    ohlcList.set(ohlcList.size() - 1, oHLCEntity);
                                    volList.set(volList.size() - 1, stickEntity);
                                } else {
                                    ohlcList.add(oHLCEntity);
                                    volList.add(stickEntity);
                                }

                            }
                            realtime = false;
                            setChartData();
                        } else {
                            deleteNullOHLC();
                            if (ohlcList.get(ohlcList.size() - 1).getDate() == todayDate) {

                                ohlcList.set(ohlcList.size() - 1, oHLCEntity);
                                volList.set(volList.size() - 1, stickEntity);
                            } else {
                                ohlcList.add(oHLCEntity);
                                volList.add(stickEntity);
                            }
                            realtime = false;

                            // After the first merge isUpdateCandle is set, so later calls take the
                            // branch above.
                            isUpdateCandle = true;

                            setChartData();
                        }
                    } else {
                        realtime = false;
                        setChartData();
                    }
                }


            } else {
                // With the market open, the same open selection and today's-candle merge apply,
                // without the unchanged-quote check.
                double open;
                boolean found = false;
                if (stockDetail.getOpen() <= 0) {
                    if (stockDetail.getOpen2() > 0) {
                        found = true;
                        open = stockDetail.getOpen2();
                    } else {
                        open = stockDetail.getOpen();
                    }
                } else {
                    found = true;
                    open = stockDetail.getOpen();
                }
                if (found) {
                    OHLCEntity oHLCEntity = new OHLCEntity();
                    oHLCEntity.setOpen(open);
                    oHLCEntity.setHigh(stockDetail.getHigh());
                    oHLCEntity.setLow(stockDetail.getLow());
                    oHLCEntity.setClose(stockDetail.getPrice());
                    String date = new SimpleDateFormat("yyyyMMdd").format(new Date());

                    int todayDate = Integer.parseInt(date);
                    oHLCEntity.setDate(Integer.parseInt(date));

                    StickEntity stickEntity = new StickEntity(stockDetail.getTotalVolume(), 0, Integer.parseInt(date));

                    if (isUpdateCandle) {
                        deleteNullOHLC();
                        if (ohlcList.size() > 1) {
                            int lastDayDate = ohlcList.get(ohlcList.size() - 1).getDate();

                            if (lastDayDate == todayDate) {

                                ohlcList.set(ohlcList.size() - 1, oHLCEntity);
                                volList.set(volList.size() - 1, stickEntity);
                            } else {
                                ohlcList.add(oHLCEntity);
                                volList.add(stickEntity);
                            }

                        } else {
                            if (ohlcList.get(ohlcList.size() - 1).getDate() == todayDate) {
                                ohlcList.set(ohlcList.size() - 1, oHLCEntity);
                                volList.set(volList.size() - 1, stickEntity);
                            } else {
                                ohlcList.add(oHLCEntity);
                                volList.add(stickEntity);
                            }
                        }
                    } else {
                        // On the first open-market merge the candle replaces a last candle dated
                        // today, or is appended. isUpdateCandle is then set for later merges.
                        deleteNullOHLC();
                        if (ohlcList.get(ohlcList.size() - 1).getDate() == todayDate) {
                            ohlcList.set(ohlcList.size() - 1, oHLCEntity);
                            volList.set(volList.size() - 1, stickEntity);
                        } else {
                            ohlcList.add(oHLCEntity);
                            volList.add(stickEntity);
                        }
                        realtime = false;

                        isUpdateCandle = true;

                        setChartData();
                    }
                    realtime = false;
                    setChartData();
                } else {
                    realtime = false;
                    setChartData();
                }
            }
        } else {
            stockRadarsAPI.pullMarket();
            loadChartData();

        }
    }

    /**
     * Removes zero-close candles and their volume entries. Only the last 104 candles are scanned
     * when there are more than 105. Example: 200 candles gives a start index of 96.
     */
    private void deleteNullOHLC() {
        List<Integer> removePosition = new ArrayList<>();
        int count = 0;
        int start = 0;
        if (ohlcList.size() - 105 > 0)
            start = ohlcList.size() - 104;


        for (int k = start; k < ohlcList.size(); k++) {

            if ((float) ((OHLCEntity) ohlcList.get(k)).getClose() == 0) {
                removePosition.add(k);

            }


        }

        // Each removal shifts later elements left, so subtracting the count already removed keeps
        // the indexes right. Example: positions 300 and 301 remove index 300 twice. The int
        // argument selects List.remove by index.
        for (int k = 0; k < removePosition.size(); k++) {

            ohlcList.remove(removePosition.get(k) - count);
            volList.remove(removePosition.get(k) - count);
            count++;
        }

    }

    /**
     * Cancelling the loading dialog also cancels the task in myAsync and aborts its connection,
     * when one is set.
     */
    @Override
    public void onDialogCancle() {
        super.onDialogCancle();
        if (myAsync != null) {
            myAsync.cancel(true);
            myAsync.abortConnection();
        }
    }

    /**
     * Scales dp by densityDpi over the platform default of 160. Example: 11 dp on a 480 dpi screen
     * gives 33 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (scale / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * "Get PREMIUM" is the name of the lock placeholder. Tapping one opens the purchase screen and
     * returns false so no description screen opens.
     */
    public boolean checkIsPurchased3A(String servicename) {

        if (servicename.equals("Get PREMIUM")) {
            showPurchaseDialog(servicename, servicename, servicename);
            return false;
        }
        return true;
    }

    /**
     * Request code 1 brings the result back to onActivityResult, which resets the strip index on
     * success.
     */
    public void showPurchaseDialog(String name, String id, String servicetype) {
        Intent i = new Intent(this, PopUpPurchaseLanscapeActivity.class);
        i.putExtra("servicename", name);
        i.putExtra("serviceid", id);
        i.putExtra("serviceiden", servicetype);

        this.startActivityForResult(i, 1);
    }


    /**
     * Keeps radars whose description contains the package id as text ("0" here). Realtime and
     * "ais" users, and any country other than "th", get every kept radar as "Sub". Other users get
     * "Sub" only for purchased radars and a lock placeholder for the rest. The input radars are
     * changed in place.
     */
    public ArrayList<Radar> changeRadarsNameForNotPurchase3A(ArrayList<Radar> list) {
        ArrayList<Radar> newList = new ArrayList<Radar>();
        int packageID = packageID();


        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getDesc().contains(String.valueOf(packageID))) {
                Timber.d("Cut", "" + list.get(i).getName());
            } else {
                if (stockRadarsAPI.getUserType().equals("realtime") || stockRadarsAPI.getUserType().equals("ais") || (!stockRadarsAPI.getCountryCode().equals("th"))) {
                    list.get(i).setServicetype("Sub");
                    newList.add(list.get(i));
                } else {

                    boolean found = isPurchased(list.get(i).getId());
                    if (found) {

                        list.get(i).setServicetype("Sub");
                        newList.add(list.get(i));


                    } else {
                        Radar r = new Radar();
                        r.setServicetype("Lock");
                        r.setName("Get PREMIUM");
                        newList.add(r);
                    }
                }
            }
        }

        return newList;
    }

    /**
     * Compares the radar id with the string form of each purchased item; an empty purchase list
     * gives false.
     */
    private boolean isPurchased(String id) {
        for (int j = 0; j < purchasedItem.size(); j++) {

            if (id.equals(purchasedItem.get(j).toString())) {
                return true;

            }
        }
        return false;
    }


    /**
     * Opens the radar description only for an exact "name|id" tag and only when checkIsPurchased3A
     * allows it.
     */
    public void showRadarsDesc(String listname) {
        String[] event = listname.split("\\|");
        if (event.length != 2)
            return;
        if (!checkIsPurchased3A(event[0]))
            return;
        final Intent i = new Intent(FullChartActivity.this, RadarsDescActivity.class);
        i.putExtra("radarName", event[0]);
        i.putExtra("radarId", event[1]);


        startActivity(i);
    }

    /**
     * The tag's first part goes out as the name, the second as the id, and the third as the full
     * text only when the split yields exactly three parts.
     */
    public void showEventsDesc(String listname) {
        String[] event = listname.split("\\|");


        final Intent i = new Intent(FullChartActivity.this, EventsDescActivity.class);
        i.putExtra("radarName", event[0]);
        i.putExtra("radarId", event[1]);
        i.putExtra("fulltext", event.length == 3 ? event[2] : "");


        startActivity(i);
    }

    /**
     * Two parts open the in-app news screen. Three parts with a non-empty file open that file as a
     * URI with ACTION_VIEW. Any other count does nothing.
     */
    public void showNewsDesc(String listname) {
        String[] event = listname.split("\\|");

        if (event.length == 2) {
            Intent in = new Intent(FullChartActivity.this, CompanyNewsActivity.class);
            in.putExtra("NEWS_ID", "" + event[1]);
            in.putExtra("HEADING", "" + event[0]);
            startActivity(in);

        } else if (event.length == 3) {
            Intent in;

            if (event[2] != null && !event[2].equals(""))
                in = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(event[2]));
            else
                in = new Intent(FullChartActivity.this, CompanyNewsActivity.class);


            in.putExtra("NEWS_ID", "" + event[1]);
            in.putExtra("HEADING", "" + event[0]);
            startActivity(in);
        }
    }


    /**
     * Request code 1 is the purchase screen: success resets the strip index so the next touch
     * rebuilds it. Code 111 is the drawing screen: its return dismisses the loading dialog shown
     * by openDrawMode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                currentindex = 0;
                maslipcandlestickchart.invalidate();


            }
        } else if (requestCode == 111) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs a chart request through StockModel and copies its success flag, method name and ohlc,
     * vol and radar results into this activity when it finishes.
     */
    private class MyAsync extends StockModel {

        public MyAsync() {
            super();
        }

        public MyAsync(String methodName, String symbol, int i) {
            super(methodName, symbol, i);
        }

        public MyAsync(String methodName, String symbol) {
            super(methodName,symbol);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            super.doInBackground();
            return null;


        }

        @Override
        protected void onPostExecute(Void aVoid) {


            try {
                // The loading dialog is dismissed first, whether or not the request succeeded.
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            super.onPostExecute(aVoid);
            if (success) {
                switch (methodName) {
                    // The plain zip result only fills the lists and the older radar list; it does
                    // not redraw.
                    case "downloadChartZipFile":
                        try {
                            chartSetting.setDataCount(ohlc.size());
                            ohlcList = ohlc;
                            volList = vol;
                            radarstimeLineList = radarstimeLine;

                        } catch (Exception e) {

                        }
                        break;
                    case "downloadChartZipFile3A":
                        try {
                            chartSetting.setDataCount(ohlc.size());
                            ohlcList = ohlc;
                            volList = vol;
                            radarstimeLineList3A = radarstimeLine3A;

                            // Same gating as loadChartData: users whose type is not "eod" and
                            // whose country code is "th" get a live pull and a merge of today's
                            // candle, and everyone else gets a plain redraw.
                            if (!stockRadarsAPI.getUserType().equals("eod")&&stockRadarsAPI.getCountryCode().equals("th")) {
                                requestStockOrSector();
                                updateDayChart();
                            } else {
                                setChartData();
                            }
                        } catch (Exception e) {

                        }

                        break;
                    case "requestMinuteChart":
                        try {
                            chartSetting.setDataCount(ohlc.size());
                            ohlcList = ohlc;
                            volList = vol;
                            radarstimeLineList3A = radarstimeLine3A;

                            // Minute data are drawn only for users whose type is not "eod".
                            if (!stockRadarsAPI.getUserType().equals("eod")) {

                                setChartData();
                            }
                        } catch (Exception e) {

                        }


                        break;


                }
            }
        }
    }

    /**
     * On Android 6.0 and later, storage permission is requested when write access is missing, and
     * onRequestPermissionsResult then opens the drawing mode. Older versions open it at once.
     */
    public void popDrawChartView(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST_CODE);
            } else {
                openDrawMode();
            }
        } else {
            openDrawMode();
        }

    }

    /**
     * Shows the loading dialog, saves a screenshot, and passes the candle chart's geometry so the
     * drawing screen can map its coordinates to prices. Request code 111 ends the dialog on
     * return.
     */
    private void openDrawMode() {
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
        saveScreenshotForDrawmode();
        Intent i = new Intent(FullChartActivity.this, DrawingActivity.class);

        i.putExtra("chartTopPadding", maslipcandlestickchart.getTop());
        i.putExtra("chartMax", maslipcandlestickchart.getMaxValue());
        i.putExtra("chartMin", maslipcandlestickchart.getMinValue());
        i.putExtra("chartLeftPadding", maslipcandlestickchart.getAxisYTitleQuadrantWidth());
        // Height passed on is the data area's height minus its top padding, which
        // initMASlipCandleStickChart sets to 0.
        i.putExtra("chartHeight", maslipcandlestickchart.getDataQuadrant().getQuadrantHeight() - maslipcandlestickchart.getDataQuadrantPaddingTop());
        startActivityForResult(i, 111);
    }

    /**
     * Writes the whole window's drawing cache as a PNG to one fixed file in external storage,
     * replacing the previous screenshot. If the folder cannot be created it shows a toast and
     * returns, and openDrawMode still launches the drawing screen.
     */
    private void saveScreenshotForDrawmode() {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StockRadars/";
        File f = new File(dirPath);
        if (!f.exists())
            if (!f.mkdirs()) {

                Toast.makeText(this, "Save Path Creation Error",
                        Toast.LENGTH_SHORT).show();

                return;
            }

        // The file name is fixed, so each screenshot replaces the last one.
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StockRadars/chart.png";
        View view = getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        view.setDrawingCacheEnabled(false);
        File imageFile = new File(dirPath);
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * Only the first grant result, READ_EXTERNAL_STORAGE in the requested order, decides whether
     * the drawing mode opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openDrawMode();


            } else {
                Toast.makeText(this, "Permission denied to read and write your External storage", Toast.LENGTH_SHORT).show();


            }
        }
    }


    /**
     * Writes the bitmap as a PNG into the app pictures directory under the given name and returns
     * false if an IOException occurs.
     */
    public boolean saveBitmapAsFile(String filelName, Bitmap bitmap) {

        File chartCache = new File(externalImageDirectory, filelName);

        boolean success = true;
        try {
            Timber.d("FileCache", "Saving File To Cache " + chartCache.getPath());
            FileOutputStream out = new FileOutputStream(chartCache);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;


    }

    public File getBitmapFile(String filename) {

        return new File(externalImageDirectory, filename);
    }

    /**
     * Example: source "abc" loads the image server base plus "/images/news_icon/abc.png", with the
     * news icon as placeholder.
     */
    public void newsLoadImage(ImageView imageView, String source) {

        String url = StockRadarsAPI.INSTANCE.getImageURL() + "/images/news_icon/" + source + ".png";
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.ic_filter_news)
                .into(imageView);

    }

    /**
     * The URL is path + imageName + ".png", so the path must end with "/", as both radar paths in
     * createRadars3A do.
     */
    public void lazyLoadImage(ImageView imageView, String imageName, String path) {
        String url = path + imageName + ".png";

        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.icon_radar)
                .into(imageView);

    }

    public void lazyLoadImageLock(ImageView imageView) {
        imageView.setAdjustViewBounds(true);
        Picasso.with(this)
                .load(R.drawable.ic_lock)
                .placeholder(R.drawable.icon_radar)
                .into(imageView);
    }

    /**
     * Chooses a bundled icon from the event type. Insider events pick a buy or sell icon when the
     * full text contains either of the listed buy or sell markers, and unknown types share the
     * "etc" icon.
     */
    public void eventLoadImage(ImageView imageView, String eventType, String fullText) {
        int drawableId;

        switch (eventType) {
            case "xd":
            case "xd_announce":
                drawableId = R.drawable.ic_event_1;
                break;
            case "par":
                drawableId = R.drawable.ic_event_2;
                break;
            case "fin":
            case "finance_out":
                drawableId = R.drawable.ic_event_3;
                break;
            case "insider":
                if (fullText.contains("ซื้อ") || fullText.contains("buy")) {
                    drawableId = R.drawable.ic_event4_b;
                } else if (fullText.contains("ขาย") || fullText.contains("sell")) {
                    drawableId = R.drawable.ic_event4_s;
                } else {
                    drawableId = R.drawable.ic_event_4;
                }
                break;
            case "management":
            case "bod":
                drawableId = R.drawable.ic_event_5;
                break;
            case "shareholder":
                drawableId = R.drawable.ic_event_6;
                break;
            case "etc":
            case "special":
                drawableId = R.drawable.ic_event_7;
                break;
            case "set":
                drawableId = R.drawable.ic_event_8;
                break;
            default:
                drawableId = R.drawable.ic_event_7;
                break;


        }
        imageView.setImageResource(drawableId);
    }


    /**
     * EventBus delivers this on the main thread. It merges only updates for this symbol, only
     * after a timer tick has set realtime, and only for minute periods, since 0, 1 and 2 return
     * early.
     */
    public void onEventMainThread(MessageStockUpdate event) {
        if (!symbol.equals(event.getSymbol()))
            return;

        if (!realtime)
            return;
        if (chartSetting.getPeriod() == 0 || chartSetting.getPeriod() == 1 || chartSetting.getPeriod() == 2)
            return; //Daily, Weekly, Monthly

        updateDayChart();
    }

    /**
     * Symbols containing ".SET" or ".MAI" are pulled as a market with the dots removed (e.g.
     * "ABC.SET" becomes "ABCSET"). Other dotted symbols are sectors, and plain symbols are stocks.
     */
    private void requestStockOrSector() {
        if (symbol.contains(".SET") || symbol.contains(".MAI")) { /* market */
            stockRadarsAPI.pullChartForMarket(symbol.replace(".", ""));

        } else if (symbol.contains(".")) { /* sector */
            stockRadarsAPI.pullChartForSector(symbol);

        } else { /* stock */
            stockRadarsAPI.pullChartForStock(symbol);

        }
    }

    /**
     * Handles the three local actions registered in onCreate: refreshChart rebuilds everything,
     * loadNewChart cancels any running task and reloads, and updateMinuteChart takes the minute
     * task's results.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getAction();

            if (message.equals("refreshChart")) {


                setChartData();
                setSubChartData();


                maslipcandlestickchart.invalidate();
            } else if (message.equals("loadNewChart")) {
                if (myAsync != null) {
                    loadingDialog.dismiss();
                    myAsync.cancel(true);
                    myAsync.abortConnection();
                }

                loadChartData();

            } else if (message.equals("updateMinuteChart")) {
                try {
                    // Reads the results straight from myAsync2. A missing task or empty result
                    // throws, and the catch leaves the chart unchanged.
                    chartSetting.setDataCount(myAsync2.ohlc.size());
                    ohlcList = myAsync2.ohlc;
                    volList = myAsync2.vol;
                    radarstimeLineList3A = myAsync2.radarstimeLine3A;

                    if (!stockRadarsAPI.getUserType().equals("eod")) {

                        setChartData();
                        setSubChartData();
                        maslipcandlestickchart.postInvalidate();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Registers for stock updates and, for users whose type is not "eod", starts a timer. After
     * one minute and then every minute it reloads minute charts, or sets realtime so the next
     * stock update merges into today's candle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFirstTime = true;

        mBus.register(this);
        if (!stockRadarsAPI.getUserType().equals("eod")) {
            timer = new Timer();
            // The tick runs on the timer's own thread, which is why loadChartData posts its UI
            // work with runOnUiThread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    if (minute != 0)
                        loadChartData();
                    else {
                        realtime = true;
                    }
                }
            }, startTime, intervalTime);
        }

        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;

        } catch (Exception e) {

        }

        // Stock data are reloaded from cache when the API reports them as not alive, before the
        // socket connection is checked.
        if (!stockRadarsAPI.isDataStockAlive()) {
            stockRadarsAPI.requestDataStockFromCache();
        }

        stockRadarsAPI.checkIsSocketConnected();


    }

    /**
     * Undoes onResume: unregisters from the bus, stops the timer and closes the socket completely.
     */
    @Override
    protected void onPause() {
        super.onPause();

        mBus.unregister(this);


        if (!stockRadarsAPI.getUserType().equals("eod")) {
            if (timer != null) {
                timer.cancel();
            }
        }
        stockRadarsAPI.closeSocketCompletely();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

    }

    /**
     * The package id used by changeRadarsNameForNotPurchase3A; it returns 0, so radars are kept
     * when their description contains "0".
     */
    private int packageID() {
        return 0;
    }
    /**
     * Handles every request-model result. Failures show an error dialog and stop here, except for
     * requestChartSetting, which is handled even when it fails.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String request, boolean isSuccess, String errorMessage, Object object) {
            if (!isSuccess && !request.equals("requestChartSetting")) {
                try {
                    ErrorDialog.showDialog(getApplicationContext(), getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {

                }
                return;
            }


            if (request.equals("requestAllRadarsV3a")) {
                try {

                    // Flattens every category's sub-radars into radarsList, replacing the old
                    // list; a wrong result type is swallowed.
                    ArrayList<Radar> listCatogery = (ArrayList<Radar>) object;

                    radarsList = new ArrayList<>();
                    for (int i = 0; i < listCatogery.size(); i++) {

                        for (int k = 0; k < listCatogery.get(i).getSubRadars().size(); k++) {

                            radarsList.add(listCatogery.get(i).getSubRadars().get(k));

                        }

                    }


                } catch (Exception e) {

                }


            } else if (request.equals("downloadChartZipFile3A")) {
                try {
                    // Copies the candles, volumes, radar and event timelines from the technical
                    // chart, then asks for news starting at the first candle's date formatted as
                    // yyyy-MM-dd.
                    TechnicalChart technicalChart = (TechnicalChart) object;
                    chartSetting.setDataCount(technicalChart.getOhlc().size());
                    ohlcList = technicalChart.getOhlc();
                    volList = technicalChart.getVol();
                    radarstimeLineList3A = technicalChart.getRadarstimeLine3A();
                    eventtimeLineList3A = technicalChart.getEventimeLine3A();

                    if (volList.size()>0)
                        stockRadarsRequestModel.requestNewsTimeLine(symbol,parseDateToyyyyMMdd(String.valueOf(volList.get(0).getDate())));

                    if (!stockRadarsAPI.getUserType().equals("eod")&&stockRadarsAPI.getCountryCode().equals("th")) {
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {

                               requestStockOrSector();
                               // Daily charts for users whose type is not "eod" and whose country
                               // code is "th" merge today's live candle through updateDayChart;
                               // weekly and monthly charts are drawn as downloaded.
                               if (chartSetting.getPeriod() == 0) {
                                   updateDayChart();
                               } else {
                                   setChartData();
                               }
                           }
                       });


                    } else {



                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               setChartData();
                           }
                       });


                    }

                } catch (Exception e) {
                    Timber.d("FullChartActivity", "" + e.toString());
                }
            } else if (request.equals("requestNewsTimeLine")) {
                try {

                    newstimeLineList3A = (List<TimeLine>) object;

                } catch (Exception e) {
                    Timber.d("FullChartActivity", "" + e.toString());
                }
            } else if (request.equals("requestChartSetting")) {
                // The server's chart settings are loaded into the shared ChartSetting instance.
                ChartSettingModel chartSettingModel = (ChartSettingModel) object;
                chartSetting.getConfigFromServer(FullChartActivity.this, chartSettingModel);
            }


        }
    };
}
