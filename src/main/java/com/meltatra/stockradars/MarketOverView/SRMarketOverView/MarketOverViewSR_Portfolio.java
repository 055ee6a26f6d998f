/*
 * Shows the user's portfolio as a compact list, or a no-data message when the portfolio is empty.
 * The (Context, Activity) constructor inflates the layout, binds the views, wires the add-stock
 * button and fills the list once; the other constructors only call super. Filling reads the
 * portfolio from StockRadarsAPI and builds a stock list index-aligned with it for
 * MiniPortfolioListAdapter. It also asks the API to pull details for those symbols. While attached
 * to a window, the view listens on the default EventBus, and each MessagePortfolioUpdate either
 * rebuilds the list or hides it.
 */
package com.meltatra.stockradars.MarketOverView.SRMarketOverView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Portfolio.MiniPortfolioListAdapter;
import com.meltatra.stockradars.Portfolio.SearchSymbolActivity2;
import com.meltatra.stockradars.Portfolio.StockInPortfolioList;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MarketOverViewSR_Portfolio extends LinearLayout {

    LayoutInflater inflater;

    TextView txtNoData;
    ListView listView;
    StockRadarsAPI stockRadarsAPI;
    List<Portfolio> portList;
    MiniPortfolioListAdapter adapter;
    Typeface tf;
    Context context;
    Activity activity;
    StockInPortfolioList portfolioLists;
    ImageView imageAddStock;
    EventBus mBus = EventBus.getDefault();


    StockRadarsRequestModel stockRadarsRequestModel;

    ArrayList<ITStockDetail> stockList;


    Handler handler;


    public MarketOverViewSR_Portfolio(Context context) {
        super(context);
    }

    public MarketOverViewSR_Portfolio(Context context, Activity activity) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.portfolio_detail_layout, this, true);
        this.context = context;
        this.activity = activity;
        setUpView();
        tf = Util.getEngTypeface(context);

        // In broker mode the add-stock button is hidden, so only non-broker users can open the
        // symbol search from here.
        if (Util.isBroker()) {
            imageAddStock.setVisibility(GONE);
        }


        imageAddStock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchSymbolActivity2.class);
                // NEW_TASK is set because context need not be an Activity, and starting an
                // activity from a non-Activity context requires that flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

                setMarketOverViewPortfolio(context);



    }

    public MarketOverViewSR_Portfolio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketOverViewSR_Portfolio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * getStockListFromPortfolio reads the list again and fills stockList, so the adapter gets two
     * lists of equal length where stockList.get(i) belongs to portList.get(i). An empty list ends
     * up hidden, even though getStockListFromPortfolio showed it first.
     */
    public void setMarketOverViewPortfolio(Context context) {

        portList = StockRadarsAPI.INSTANCE.getPortfolioList();
        getStockListFromPortfolio();


        if (portList != null && portList.size() > 0) {
            showMarketOverViewPortfolio();

            adapter = new MiniPortfolioListAdapter(context, portList, stockList);
            listView.setAdapter(adapter);
        } else {
            hideMarketOverViewPortfolio();
        }
    }


    private void hideMarketOverViewPortfolio() {
        listView.setVisibility(GONE);
        txtNoData.setVisibility(VISIBLE);
    }


    private void showMarketOverViewPortfolio() {
        txtNoData.setVisibility(GONE);
        listView.setVisibility(VISIBLE);

    }



    /**
     * Looks up each entry's stock by symbol and collects the symbols, then passes the whole symbol
     * list to pullStockDetailByList in one call. It uses stockRadarsAPI, which is assigned in
     * applyTheme during setUpView, so setUpView must run first.
     */
    private void getStockListFromPortfolio() {

        portList = StockRadarsAPI.INSTANCE.getPortfolioList();
        stockList = new ArrayList<>();
        ArrayList<String> symbolList = new ArrayList<>();

        if (portList != null) {
            for (int i = 0; i < portList.size(); i++) {

                ITStockDetail stock = stockRadarsAPI.getStockBySymbol(portList.get(i).getSymbol());

                stockList.add(stock);
                symbolList.add(portList.get(i).getSymbol());

            }
            StockRadarsAPI.INSTANCE.pullStockDetailByList(symbolList);
            showMarketOverViewPortfolio();
        } else {
            hideMarketOverViewPortfolio();
        }

    }


    /**
     * EventBus calls this by its name on the main thread while the view is registered. A true
     * status rebuilds the adapter from scratch, and false only shows the no-data text.
     */
    public void onEventMainThread(MessagePortfolioUpdate role) {
        if (role.getStatus()) {
            setMarketOverViewPortfolio(context);
        }else {
            hideMarketOverViewPortfolio();

        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


        mBus.unregister(this);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is tied to window attachment, so updates arrive only while the view is
        // attached, and the bus drops its reference on detach.
        mBus.register(this);

    }


    private void setUpView() {
        txtNoData =  findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        imageAddStock =  findViewById(R.id.imageAddStock);
        listView =  findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        // Theme errors are printed and swallowed so the view still builds. stockRadarsAPI is
        // assigned before the font is loaded, so it is set even if font loading throws.
        try {
            applyTheme();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    private void applyTheme() {



        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        Typeface faceEng = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.font_eng));
        txtNoData.setTypeface(faceEng);

    }

}
