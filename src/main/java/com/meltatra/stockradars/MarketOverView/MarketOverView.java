/*
 * Shows one market's index summary and intraday charts inside a layout this view inflates into
 * itself. The market constructor binds the widgets, takes the market model from the shared
 * StockRadarsAPI instance, asks for chart data and fills the header once. Property change events
 * from the model are posted to the main handler: "hasUpdate" refreshes the text fields, and
 * "chartUpdate" rebuilds both charts and restarts a 180-second countdown whose end asks for chart
 * data again. Callers attach listeners with addPropertyChangeListner after construction and detach
 * them with removePropertyChangeListener, which also cancels the countdown; detaching from the
 * window cancels it as well.
 */
package com.meltatra.stockradars.MarketOverView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.limc.androidcharts.entity.DateValueEntity;
import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.LineEntity;
import cn.limc.androidcharts.entity.ListChartData;
import cn.limc.androidcharts.entity.StickEntity;
import cn.limc.androidcharts.view.LineChart;
import cn.limc.androidcharts.view.SlipStickChart;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.StockRadarsApi.model.TimeSeriesModel;
import com.meltatra.stockradars.View.BlinkTextView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MarketOverView extends LinearLayout {
    BlinkTextView symbol, price, chg, desc, high, open, low, prior, val, vol, up, unChange, down;
    RelativeLayout headview;
    LineChart linechart;
    SlipStickChart slipstickchart;
    /**
     * Volume sticks rebuilt by initData on every line chart build, then read by
     * initSlipStickChart, so the line chart must be built first.
     */
    List<IStickEntity> volList;

    /**
     * Market code given to the constructor; it is used for chart requests and to decide whether
     * advance, decline and unchanged counts are shown.
     */
    String mMarket;
    ITEquityMarket market;
    /**
     * Bound to the looper of the thread that ran the constructor, so the listener's posts run view
     * updates there rather than on whichever thread fired the event.
     */
    Handler mainHandler;
    Typeface tf;

    StockRadarsAPI stockRadarsAPI;


    /**
     * Registered for exactly two property names, so the else branch handles only "chartUpdate".
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            if (propertyChangeEvent.getPropertyName().equals("hasUpdate")) {
                Timber.d(mMarket, "update");
                mainHandler.post(updateUI);
            } else {
                Timber.d(mMarket, "chart update");
                mainHandler.post(updateChart);
            }
        }
    };

    private Runnable updateUI = new Runnable() {
        public void run() {
            updateView();
        }
    };

    /**
     * Order matters: initLineChart calls initData, which replaces volList before
     * initSlipStickChart wraps it. The countdown then starts, so the next chart pull is scheduled
     * from the latest chart update.
     */
    private Runnable updateChart = new Runnable() {
        public void run() {
            initLineChart();
            initSlipStickChart();
            timer.start();
        }
    };

    /**
     * The XML constructors only call the superclass, so they inflate nothing and leave every
     * widget, market, handler and typeface field null.
     */
    public MarketOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketOverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Pulls the chart data again once the countdown finishes
    private CountDownTimer timer = new CountDownTimer(180 * 1000, 1000) {
        // With a 180 * 1000 ms total, this fires three minutes after start(). If the pull makes
        // the model fire "chartUpdate", updateChart restarts the timer, so pulls repeat while
        // listeners are attached.
        @Override
        public void onFinish() {
            stockRadarsAPI.pullChartForMarket(mMarket);
        }

        // The 1000 ms ticks are not used.
        @Override
        public void onTick(long arg0) {

        }
    };

    /**
     * Needs market, which only the market constructor sets. Both names share one listener, which
     * tells them apart by name.
     */
    public void addPropertyChangeListner() {
        market.addPropertyChangeListener("hasUpdate", propertyChangeListener);
        market.addPropertyChangeListener("chartUpdate", propertyChangeListener);
    }

    /**
     * Cancelling the timer here stops a pending chart pull from firing while this view no longer
     * receives updates.
     */
    public void removePropertyChangeListener() {
        market.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        market.removePropertyChangeListener("chartUpdate", propertyChangeListener);
        timer.cancel();
    }

    /**
     * Inflating with attach set to true adds the layout's children under this view, which
     * setUpView's findViewById calls need. The first chart pull is sent before the handler exists,
     * but no event can arrive until listeners are added.
     */
    public MarketOverView(Context context, String market) {
        super(context);
        LayoutInflater inflaterService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflaterService.inflate(R.layout.market_overview, this, true);
        setUpView();

        //init data
        mMarket = market;
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.market = this.stockRadarsAPI.getMarket(market);
        this.stockRadarsAPI.pullChartForMarket(market);
        tf = Util.getEngTypeface(context);

        mainHandler = new Handler();
        // Fills the header immediately from whatever the model already holds, without waiting for
        // a "hasUpdate" event.
        updateView();
    }

    /**
     * Builds a single white line from initData and, as a side effect, refreshes volList for the
     * volume chart. Display count and max point count both equal the number of points, so every
     * point is shown starting at index 0.
     */
    private void initLineChart() {
        // 设置图表
        linechart.setVisibility(VISIBLE);

        List<LineEntity<DateValueEntity>> lines = new ArrayList<LineEntity<DateValueEntity>>();

        LineEntity<DateValueEntity> line = new LineEntity<DateValueEntity>();
        line.setTitle("MA25");
        line.setLineColor(Color.WHITE);
        line.setLineData(initData());
        lines.add(line);

        // The market's prior close is given to the chart, drawn in the yellow colour set below.
        linechart.setPrior((float) market.prior);
        // 设置字体type
        linechart.setFont_tf(tf);
        // 设置表格的颜色
        linechart.setAxisXColor(Color.DKGRAY);
        linechart.setAxisYColor(Color.DKGRAY);
        // 设置是否绘边框
        linechart.setDisplayBorder(false);
        // 设置底标题的字体大小
        linechart.setLongitudeFontSize((int) convertDpToPixel(10));
        // 设置左标题的字体大小
        linechart.setLatitudeFontSize((int) convertDpToPixel(11));
        // 设置底部标题字体颜色
        linechart.setLongitudeFontColor(Color.GRAY);
        // 设置横向栅格线颜色
        linechart.setLatitudeColor(Color.DKGRAY);
        // 设置左部标题字体颜色
        linechart.setLatitudeFontColor(Color.GRAY);
        // 设置纵向栅格线颜色
        linechart.setLongitudeColor(Color.DKGRAY);
        // 设置左部最大值(防止数据超过区间无法显示)
        linechart.setMaxValue(280);
        // 设置左部最小值(防止数据超过区间无法显示)
        linechart.setMinValue(240);
        // 设置数据起始显示位置
        linechart.setDisplayFrom(0);
        // 设置数据显示个数(从起始位置开始计算)
        linechart.setDisplayNumber(line.getLineData().size());
        // 设置数据最大存在数量
        linechart.setMaxPointNum(line.getLineData().size());
        // 设置prior显示颜色
        linechart.setPrior_color(getResources().getColor(R.color.yellow));
        // 设置底标题是否可用
        linechart.setDisplayLongitudeTitle(true);
        // 设置左标题是否可用
        linechart.setDisplayLatitudeTitle(true);
        // 设置左侧栅格线是否可用
        linechart.setDisplayLatitude(true);
        // 设置底部栅格线是否可用
        linechart.setDisplayLongitude(true);
        // 设置现实左部标题的格数
        linechart.setLatitudeNum(3);
        // 设置显示底部格数
        linechart.setLongitudeNum(3);
        // 设置图表数据绘图区的padding值
        linechart.setDataQuadrantPaddingTop(convertDpToPixel(10));
        linechart.setDataQuadrantPaddingBottom(convertDpToPixel(70));
        linechart.setDataQuadrantPaddingLeft(convertDpToPixel(1));
        linechart.setDataQuadrantPaddingRight(convertDpToPixel(10));
        // 设置左标题区域的宽度
        linechart.setAxisYTitleQuadrantWidth(convertDpToPixel(45));
        // 设置底部标题区域的高度
        linechart.setAxisXTitleQuadrantHeight(convertDpToPixel(15));
        // 设置坐标轴位置
        linechart.setAxisXPosition(1);
        linechart.setAxisYPosition(4);
        // 为图表设置数据
        linechart.setLinesData(lines);
        // 体系图表绘制
        linechart.invalidate();
    }

    /**
     * Precondition: initData must have run since volList is filled there. The display count equals
     * the stick count, with 5 as the minimum.
     */
    protected void initSlipStickChart() {
        slipstickchart.setVisibility(VISIBLE);
        ListChartData<IStickEntity> data = new ListChartData<IStickEntity>(volList);
        // 为图表设置数据
        slipstickchart.setStickData(data);
        // 设置字体type
        slipstickchart.setFont_tf(tf);
        // 设置左标题的字体大小
        slipstickchart.setLatitudeFontSize((int) convertDpToPixel(9));
        // 设置表格的颜色
        slipstickchart.setLatitudeColor(Color.DKGRAY);
        slipstickchart.setLongitudeColor(Color.DKGRAY);
        // 设置X轴标题字体颜色
        slipstickchart.setLongitudeFontColor(Color.GRAY);
        // 设置Y轴标题字体颜色
        slipstickchart.setLatitudeFontColor(Color.GRAY);
        // 设置图表数据绘图区的padding值
        slipstickchart.setDataQuadrantPaddingTop(convertDpToPixel(5));
        slipstickchart.setDataQuadrantPaddingBottom(convertDpToPixel(1));
        slipstickchart.setDataQuadrantPaddingLeft(convertDpToPixel(1));

        slipstickchart.setDataQuadrantPaddingRight(convertDpToPixel(10));
        // 设置左标题区域的宽度
        slipstickchart.setAxisYTitleQuadrantWidth(convertDpToPixel(45));
        // 设置底部标题区域的高度
        slipstickchart.setAxisXTitleQuadrantHeight(0);
        // 设置统计图的颜色
        slipstickchart.setBarColor(getResources().getColor(R.color.header_blue));
        // 设置坐标轴位置
        slipstickchart.setAxisXPosition(1);
        slipstickchart.setAxisYPosition(4);

        // 设置现实左部标题的格数
        slipstickchart.setLatitudeNum(3);
        // 设置显示底部格数
        slipstickchart.setLongitudeNum(2);
        // 设置左部最大值(防止数据超过区间无法显示)
        slipstickchart.setMaxValue(200);
        // 设置左部最小值(防止数据超过区间无法显示)
        slipstickchart.setMinValue(100);
        // 设置数据起始显示位置
        slipstickchart.setDisplayFrom(0);
        // 设置数据显示个数(从起始位置开始计算)
        slipstickchart.setDisplayNumber(volList.size());
        slipstickchart.setMinDisplayNumber(5);
        //设置是否绘边框
        slipstickchart.setDisplayBorder(false);
        //设置是否显示触摸十字线
        slipstickchart.setDisplayCrossYOnTouch(false);
        // 设置底部栅格线是否可用
        slipstickchart.setDisplayLongitude(false);
        // 设置底部标题线是否可用
        slipstickchart.setDisplayLongitudeTitle(false);
        // 设置左侧栅格线是否可用
        slipstickchart.setDisplayLatitude(false);
        // 设置左标题线是否可用
        slipstickchart.setDisplayLatitudeTitle(true);

        slipstickchart.setBackgroundColor(Color.TRANSPARENT);
        // Axis labels use grouped integers, e.g. 1234567 shows as "1,234,567".
        slipstickchart.setAxisYDecimalFormat("#,##0");
        // Touch is disabled, so the fixed window set above cannot be slid or zoomed.
        slipstickchart.setDisableTouch(true);
        // 体系图表绘制
        slipstickchart.invalidate();
    }

    /**
     * Walks the model's time series once, producing the line points and, in parallel, the volume
     * sticks at the same time keys. An empty series yields two empty lists; a time or value string
     * that is not numeric makes the parse throw NumberFormatException.
     */
    private List<DateValueEntity> initData() {
        List<DateValueEntity> entites = new ArrayList<DateValueEntity>();
        volList = new ArrayList<IStickEntity>();
        List<TimeSeriesModel> chartTimeSeriesModel = market.getChartTimeSeriesModel();
        for (TimeSeriesModel model : chartTimeSeriesModel) {
            int time = Integer.parseInt(model.getTimeStr());
            // Values arrive scaled by 100: "150025" becomes 1500.25.
            float value = Float.parseFloat(model.getValue()) / 100;
            entites.add(new DateValueEntity(value, time));
            // Each stick takes the volume as its first value and 0 as its second, keyed by the
            // same integer time as the line point.
            volList.add(new StickEntity((model.getVolume()), 0, Integer.parseInt(model.getTimeStr())));
        }

        return entites;
    }

    /**
     * The prior close is the reference for colouring high, low and open. The shown percent change
     * is computed from change and prior, while the header background colour comes from the model's
     * own percentChange.
     */
    public void updateView() {
        double out = market.prior;
        symbol.setText(market.name);
        price.setPriceWithBlink(market.indexValue, true);
        chg.setTextChangeFormatStyle(market.change, market.percentChangeByChange(market.change, out));
        desc.setText(market.marketStatus);

        int bkColo = Util.getColorForPercentChange(market.percentChange);
        headview.setBackgroundColor((getResources().getColor(bkColo)));
        prior.setPriceByDouble(out, out);
        high.setPriceByDoubleAndBlink(market.high, out, true);
        low.setPriceByDoubleAndBlink(market.low, out, true);
        open.setPriceByDoubleAndBlink(market.openIndex, out, true);
        val.setTextBigFormathStyle(market.totalValue);
        vol.setTextBigFormathStyle(market.totalVolume);

        // Only SET and MAI show breadth counts. Every other market hides all three fields.
        if (mMarket.equals("SET") || mMarket.equals("MAI")) {
            up.setTextWithChange(market.advance, 1);
            down.setTextWithChange(market.decline, -1);
            unChange.setTextWithChange(market.unchange, 0);
        } else {
            up.setVisibility(GONE);
            down.setVisibility(GONE);
            unChange.setVisibility(GONE);
        }
    }

    /**
     * Must run after inflation; the ids come from two different generated R classes.
     */
    public void setUpView() {
        headview = (RelativeLayout) findViewById(R.id.headview);
        symbol = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.symbol);
        price = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.price);
        chg = (BlinkTextView) findViewById(R.id.pChange);
        desc = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.desc);
        high = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.high);
        open = (BlinkTextView) findViewById(R.id.open);
        low = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.low);
        prior = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.prior);
        val = (BlinkTextView) findViewById(R.id.val);
        vol = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.vol);
        up = (BlinkTextView) findViewById(R.id.up);
        unChange = (BlinkTextView) findViewById(R.id.unchange);
        down = (BlinkTextView) findViewById(R.id.down);
        linechart = (LineChart) findViewById(R.id.linechart);
        slipstickchart = (SlipStickChart) findViewById(R.id.slipstickchart);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; at 480 dpi, 10 dp gives 10 * 3 = 30 px.
     */
    public float convertDpToPixel(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Only the countdown is cancelled here; property listeners stay registered until
     * removePropertyChangeListener is called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }
}
