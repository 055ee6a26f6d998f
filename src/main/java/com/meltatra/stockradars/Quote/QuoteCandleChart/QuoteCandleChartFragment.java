/*
 * Shows a daily candlestick chart with a volume chart beneath it for one symbol, using the lists
 * and chart views inherited from IntradayFragment. Each resume does four things: it requests the
 * history, pulls the live stock, registers on the event bus and asks for chart settings. The
 * history arrives through mRequestCallBack, which stores the candle and volume lists. It then
 * either draws at once or, for live Thai users, schedules a chart pull one second later. Live
 * updates arrive as MessageStockUpdate events, and the first matching one after the history has
 * loaded may append a bar for today and then draws. The realtime and waitingBiggraph flags gate
 * that event, so the event path draws at most once per resume.
 */
package com.meltatra.stockradars.Quote.QuoteCandleChart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.limc.androidcharts.entity.IStickEntity;
import cn.limc.androidcharts.entity.OHLCEntity;
import cn.limc.androidcharts.entity.StickEntity;
import cn.limc.androidcharts.view.MASlipCandleStickChart;
import cn.limc.androidcharts.view.SlipStickChart;

import com.meltatra.stockradars.Controller.Quote.FullChartActivity;
import com.meltatra.stockradars.Controller.Quote.IntradayFragment;
import com.meltatra.stockradars.Controller.Quote.TechnicalChart.ChartSetting;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ChartSettingModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class QuoteCandleChartFragment extends IntradayFragment {
    private static final String ARG_SYMBOL = "symbol";
    protected ChartSetting chartSetting;
    public List<IStickEntity> TempohlcList;
    ITStockDetail stock;
    StockRadarsAPI stockRadarsAPI;
    TypefaceTextView txtOpen, txtHigh, txtClose, txtLow, txtDate, txtVolGraph;
    /**
     * Cleared once a live update has been drawn and set back to true in onResume; while false,
     * further MessageStockUpdate events are ignored.
     */
    boolean realtime = true;
    /**
     * Set only after the history lists are stored, because a live update needs the last bar to
     * compare with or append to; reset to false in each onResume.
     */
    boolean waitingBiggraph = false;
    EventBus mBus = EventBus.getDefault();
    /**
     * Date of the last historical bar as text, compared with today's date formatted as yyyyMMdd to
     * tell whether the history already holds today's bar.
     */
    String lastDate = "";
    private String symbolName;
    private StockRadarsRequestModel requestModel;
    /**
     * Handles the results of both requests made in onResume, told apart by requestName; a failure
     * of either shows an error dialog, and any exception raised while showing it is ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String errorMessage, Object object) {
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string
                            .ALERT_TITLE_DEFAULT), errorMessage);
                } catch (Exception e) {
                }
            } else {
                if (requestName.equals("requestBiggraph")) {
                    try {
                        ohlcList = new ArrayList<>();
                        volList = new ArrayList<>();
                        // The history result is a list whose first element is the candle list and
                        // whose second is the volume list.
                        ArrayList data = (ArrayList) object;
                        ohlcList = (List) data.get(0);
                        // An empty candle list throws here and the catch below swallows it, so
                        // waitingBiggraph stays false and live updates never draw.
                        lastDate = String.valueOf(ohlcList.get(ohlcList.size() - 1).getDate());
                        volList = (List) data.get(1);
                        waitingBiggraph = true;
                        // End-of-day users, non-Thai markets and white-label brokers draw from the
                        // history alone on the UI thread; all others pull the chart for the symbol
                        // after one second, and drawing is then left to the next live update.
                        if ((StockRadarsAPI.INSTANCE.getUserType().equals("eod") || !StockRadarsAPI.INSTANCE.getCountryCode().equals("th"))
                                || Util.isWhiteLabelBroker()) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    initChartAll();
                                }
                            });
                        } else {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestStockOrSector();
                                }
                            }, 1000);
                        }
                    } catch (Exception e) {
                    }

                } else if (requestName.equals("requestChartSetting")) {
                    // Settings are handed to the shared ChartSetting instance rather than kept in
                    // this fragment.
                    ChartSettingModel chartSettingModel = (ChartSettingModel) object;
                    chartSetting.getConfigFromServer(getActivity(), chartSettingModel);
                }
            }
        }
    };

    public QuoteCandleChartFragment() {
    }

    /**
     * Stores the symbol in the arguments bundle, where onCreate reads it back.
     */
    public static QuoteCandleChartFragment newInstance(String param1) {
        QuoteCandleChartFragment fragment = new QuoteCandleChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SYMBOL, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent or empty symbol leaves symbolName null, and onResume then returns before
        // sending any request.
        if (getArguments() != null) {
            if (getArguments().getString(ARG_SYMBOL) != null && !getArguments().getString
                    (ARG_SYMBOL).equals("")) {
                symbolName = getArguments().getString(ARG_SYMBOL);
            }
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // A failed lookup is ignored and leaves stock null; onResume looks the stock up again.
        try {
            stock = stockRadarsAPI.getStockBySymbol(symbolName);
        } catch (Exception e) {

        }
        TempohlcList = new ArrayList<>();
        chartSetting = ChartSetting.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quote_candle_chart, container,
                false);

        setUpView(view);
        return view;
    }

    /**
     * Binds the chart and label views, and wires the full-chart button to open FullChartActivity
     * with the symbol in upper case under the SYMBOL extra.
     */
    public void setUpView(View view) {
        slipstickchart = (SlipStickChart) view.findViewById(R.id.slipstickchart);
        maslipcandlestickchart = (MASlipCandleStickChart) view.findViewById(R.id
                .maslipcandlestickchart);
        txtOpen = (TypefaceTextView) view.findViewById(R.id.txtOpen);
        txtHigh = (TypefaceTextView) view.findViewById(R.id.txtHigh);
        txtLow = (TypefaceTextView) view.findViewById(R.id.txtLow);
        txtClose = (TypefaceTextView) view.findViewById(R.id.txtClose);
        txtDate = (TypefaceTextView) view.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
        txtVolGraph = (TypefaceTextView) view.findViewById(R.id.txtVolGraph);

        fullChart = (Button) view.findViewById(R.id.fullchart);
        fullChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.setClass(getActivity(), FullChartActivity.class);
                i.putExtra("SYMBOL", symbolName.toUpperCase());
                startActivity(i);
            }
        });
    }

    /**
     * Draws both charts from ohlcList and volList; it is reached on the UI thread, either from the
     * callback for history-only users or from a live update.
     */
    @Override
    public void initChartAll() {
        initMASlipCandleStickChart();
        initSlipStickChart();
        setUpOHLCData();
    }

    /**
     * The body is empty, so initChartAll does nothing beyond the two chart initializers.
     */
    @Override
    public void setUpOHLCData() {
    }

    /**
     * Runs on the main thread for every stock update on the bus, but acts only for this symbol,
     * only while realtime is true and only after the history has loaded. Today's open comes from
     * getOpen, or else from getOpen2. When both are zero or below, no bar is appended and the
     * chart is drawn from history alone.
     */
    public void onEventMainThread(MessageStockUpdate messageStockUpdate) {
        if (symbolName.equals(messageStockUpdate.getSymbol())) {
            if (realtime) {
                if (waitingBiggraph) {
                    boolean addLine = false;
                    // A fresh lookup that shadows the stock field, so the appended bar uses the
                    // values current at this update.
                    ITStockDetail stock = stockRadarsAPI.getStockBySymbol(symbolName);
                    // With the market closed, after market, or no volume traded, the history may
                    // already hold today's bar. If the last bar is dated today, or its high, low
                    // and close equal the live values, it is drawn without appending.
                    if (stockRadarsAPI.getMarketSatus().equals("Close") || stockRadarsAPI
                            .getMarketSatus().equals("AfterMarket") || stock.getTotalVolume() == 0.00) {
                        OHLCEntity lastOHLCEntity = (OHLCEntity) ohlcList.get(ohlcList.size() - 1);
                        if (lastDate.equals(new SimpleDateFormat("yyyyMMdd").format(new Date()))
                                || (stock.getHigh() == lastOHLCEntity.getHigh() && stock.getLow() ==
                                lastOHLCEntity.getLow() && stock.getPrice() == lastOHLCEntity
                                .getClose())) {
                            realtime = false;
                            initChartAll();
                        } else {
                            double open = 0;
                            if (stock.getOpen() > 0) {
                                open = stock.getOpen();
                                addLine = true;
                            } else if (stock.getOpen2() > 0) {
                                open = stock.getOpen2();
                                addLine = true;
                            } else {
                                open = 0;
                            }
                            // The appended bar and its volume stick are dated with today's
                            // yyyyMMdd string parsed as an int, the same form as the history dates
                            // compared through lastDate.
                            if (addLine) {
                                OHLCEntity ohlc = new OHLCEntity();
                                ohlc.setOpen(open);
                                ohlc.setHigh(stock.getHigh());
                                ohlc.setLow(stock.getLow());
                                ohlc.setClose(stock.getPrice());
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                String currentDateTimeString = sdf.format(new Date());
                                ohlc.setDate(Integer.parseInt(currentDateTimeString));
                                ohlcList.add(ohlc);
                                volList.add(new StickEntity(stock.getTotalVolume(), 0d, Integer
                                        .parseInt(currentDateTimeString)));
                                realtime = false;
                                initChartAll();
                            } else {
                                realtime = false;
                                initChartAll();
                            }
                        }
                    } else {
                        // During trading with volume, a bar for today is appended whenever an open
                        // price exists, without checking lastDate.
                        double open = 0;
                        if (stock.getOpen() > 0) {
                            open = stock.getOpen();
                            addLine = true;
                        } else if (stock.getOpen2() > 0) {
                            open = stock.getOpen2();
                            addLine = true;
                        } else {
                            open = 0;
                        }
                        if (addLine) {
                            OHLCEntity ohlc = new OHLCEntity();
                            ohlc.setOpen(open);
                            ohlc.setHigh(stock.getHigh());
                            ohlc.setLow(stock.getLow());
                            ohlc.setClose(stock.getPrice());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            String currentDateTimeString = sdf.format(new Date());
                            ohlc.setDate(Integer.parseInt(currentDateTimeString));
                            ohlcList.add(ohlc);
                            volList.add(new StickEntity(stock.getTotalVolume(), 0d, Integer
                                    .parseInt(currentDateTimeString)));
                            realtime = false;
                            initChartAll();
                        } else {
                            realtime = false;
                            initChartAll();
                        }
                    }

                }
            }
        }
    }

    /**
     * Chooses the pull from the shape of the symbol. A symbol containing .SET or .MAI is treated
     * as a market and sent with every dot removed, so AB.SET becomes ABSET. Any other dotted
     * symbol is a sector, and a symbol with no dot is a stock.
     */
    private void requestStockOrSector(){
        if(symbolName.contains(".SET") || symbolName.contains(".MAI")){
            //request market
            stockRadarsAPI.pullChartForMarket(symbolName.replace(".", ""));
        }else if(symbolName.contains(".")){
            stockRadarsAPI.pullChartForSector(symbolName);
        }else {
            stockRadarsAPI.pullChartForStock(symbolName);
        }
    }

    /**
     * Resets both flags so that each resume loads the history afresh and allows one live draw.
     * Failures of the request or the pull are logged and skipped. The bus registration always
     * follows, and the chart-settings request follows only when a request model was obtained.
     */
    @Override
    public void onResume() {
        super.onResume();
        realtime = true;
        waitingBiggraph = false;
        if (symbolName == null || symbolName.equals("")) {
            return;
        }
        try {
            stock = stockRadarsAPI.getStockBySymbol(symbolName);
            requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
            requestModel.setOnRequestCallBack(mRequestCallBack);
            requestModel.requestBiggraph(symbolName);
            stockRadarsAPI.pullStock(symbolName);
        } catch (Exception e) {
            Timber.d("QuoteCandleChartFragment", "Error " + e.toString());
        }
        mBus.register(this);
        if (requestModel != null) {
            requestModel.requestChartSetting();
        }
    }

    /**
     * Unregisters from the bus and detaches the callback, so updates and responses arriving while
     * paused are not handled here; onResume sets both up again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
        if (requestModel != null) {
            requestModel.setOnRequestCallBack(null);
        }
    }
}
