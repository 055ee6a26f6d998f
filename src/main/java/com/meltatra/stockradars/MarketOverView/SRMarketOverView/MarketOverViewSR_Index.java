/*
 * Shows the index level, change and total value for the SET, SET50, SET100, SETHD and MAI markets,
 * with three BlinkTextView fields per market. The one-argument constructor inflates the layout,
 * binds and styles the views, and looks up each market by name from the shared StockRadarsAPI
 * instance. It then draws once and subscribes one listener to each market's "hasUpdate" property.
 * Each event posts updateUI through a Handler made on the constructing thread, and updateUI calls
 * updateView, which rewrites all fifteen views from the markets' current fields.
 */
package com.meltatra.stockradars.MarketOverView.SRMarketOverView;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.limc.androidcharts.entity.IStickEntity;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.View.BlinkTextView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.List;

import timber.log.Timber;

public class MarketOverViewSR_Index extends LinearLayout {

    StockRadarsAPI stockRadarsAPI;

    Context mContext;
    Typeface tf;
    Handler mainHandler;

    BlinkTextView indexSET;
    BlinkTextView indexSET50;
    BlinkTextView indexSET100;
    BlinkTextView indexSETHD;
    BlinkTextView indexMAI;
    BlinkTextView chgSET;
    BlinkTextView chgSET50;
    BlinkTextView chgSET100;
    BlinkTextView chgSETHD;
    BlinkTextView chgMAI;
    BlinkTextView valSET;
    BlinkTextView valSET50;
    BlinkTextView valSET100;
    BlinkTextView valSETHD;
    BlinkTextView valMAI;
    List<IStickEntity> volList;
    LinearLayout bgLayout ;


    public MarketOverViewSR_Index(Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.market_overview_sr_index, this, true);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Assigned before setUpView because applyTheme reads the font path string through
        // mContext.
        this.mContext = context;
        setUpView();
        mMarketSET = "SET";
        marketSET = stockRadarsAPI.getMarket(mMarketSET);
        mMarketSET50 = "SET50";
        marketSET50 = stockRadarsAPI.getMarket(mMarketSET50);
        mMarketSET100 = "SET100";
        marketSET100 = stockRadarsAPI.getMarket(mMarketSET100);
        mMarketSETHD = "SETHD";
        marketSETHD = stockRadarsAPI.getMarket(mMarketSETHD);
        mMarketSETCLMV = "SETCLMV";
        marketSETCLMV = stockRadarsAPI.getMarket(mMarketSETCLMV);
        mMarketMAI = "MAI";
        marketMAI = stockRadarsAPI.getMarket(mMarketMAI);
        tf = Util.getEngTypeface(context);
        // Handler() binds to the looper of the thread running this constructor, and updateUI is
        // later posted to that looper.
        this.mainHandler = new Handler();
        // The first draw uses whatever values the markets hold now, and it draws nothing if any
        // market lookup returned null.
        updateView();

        // Subscribed last, after the views and the handler exist, so an event can't reach unbound
        // views. The listener field is already non-null here because field initializers run before
        // the constructor body.
        addPropertyChangeListner();
    }


    /**
     * Only calls super: no layout, views, markets or handler are set up, so updateView does
     * nothing for an instance built this way.
     */
    public MarketOverViewSR_Index(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MarketOverViewSR_Index(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Each name string is paired with the object StockRadarsAPI.getMarket returned for it, and
     * updateView treats a null object as not yet available.
     */
    String mMarketSET;
    ITEquityMarket marketSET;
    String mMarketSET50;
    ITEquityMarket marketSET50;
    String mMarketSET100;
    ITEquityMarket marketSET100;
    String mMarketSETHD;
    ITEquityMarket marketSETHD;
    String mMarketSETCLMV;
    ITEquityMarket marketSETCLMV;
    String mMarketMAI;
    ITEquityMarket marketMAI;


    /**
     * Registers under the "hasUpdate" name on the five displayed markets, using the same listener
     * instance that removePropertyChangeListener later passes, so that method detaches exactly
     * what was attached here.
     */
    public void addPropertyChangeListner() {
        marketSET.addPropertyChangeListener("hasUpdate", propertyChangeListener);
        marketSET50.addPropertyChangeListener("hasUpdate", propertyChangeListener);
        marketSET100.addPropertyChangeListener("hasUpdate", propertyChangeListener);
        marketSETHD.addPropertyChangeListener("hasUpdate", propertyChangeListener);
        marketMAI.addPropertyChangeListener("hasUpdate", propertyChangeListener);
    }


    /**
     * Mirrors addPropertyChangeListner, with the same five markets, property name and listener
     * instance. SETCLMV was never subscribed, so it isn't touched.
     */
    public void removePropertyChangeListener() {
        marketSET.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        marketSET50.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        marketSET100.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        marketSETHD.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        marketMAI.removePropertyChangeListener("hasUpdate", propertyChangeListener);
    }


    // Market updates may arrive off the main thread, so the UI refresh is posted to the handler.
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Other property names cause no redraw, only a debug log.
            if (evt.getPropertyName().equals("hasUpdate")) {
                mainHandler.post(updateUI);
            } else {
                Timber.d(mMarketSET, "chart update");
            }

        }

    };


    /**
     * A single instance wraps updateView so it can be posted. Handler.post queues every post, so
     * several quick events produce several full redraws.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {

            updateView();
        }

    };


    /**
     * Each market fills three views: the index view through two calls, the change view with a
     * sign, and the value view in the big-number style. The market's change is passed to every
     * setTextWithChange call.
     */
    public void updateView() {
        // The whole refresh is skipped while any of SET, SET50, SET100, SETHD or MAI is unresolved.
        if (marketSET != null && marketSET50 != null && marketSET100 != null && marketSETHD != null && marketMAI != null ) {

            // The index view first gets the raw value through setPriceWithBlink with false, then
            // setTextWithChange gets the two-decimal form, e.g. 1456.3 becomes "1,456.30".
            indexSET.setPriceWithBlink(marketSET.indexValue, false);
            indexSET.setTextWithChange(ShowTwoDecimalSymbol(marketSET.indexValue), marketSET.change);
            // Only a positive change gets an explicit plus: 3.1 gives "+3.10", -2.5 gives "-2.50",
            // and 0 gives "0.00".
            chgSET.setTextWithChange(ShowMathSymbol(marketSET.change), marketSET.change);
            valSET.setTextBigFormathStyle(marketSET.totalValue);


            indexSET50.setPriceWithBlink(marketSET50.indexValue, false);
            indexSET50.setTextWithChange(ShowTwoDecimalSymbol(marketSET50.indexValue),marketSET50.change);
            chgSET50.setTextWithChange(ShowMathSymbol(marketSET50.change),marketSET50.change);
            valSET50.setTextBigFormathStyle(marketSET50.totalValue);

            indexSET100.setPriceWithBlink(marketSET100.indexValue, false);
            indexSET100.setTextWithChange(ShowTwoDecimalSymbol(marketSET100.indexValue), marketSET100.change);
            chgSET100.setTextWithChange(ShowMathSymbol(marketSET100.change), marketSET100.change);
            valSET100.setTextBigFormathStyle(marketSET100.totalValue);

            indexSETHD.setPriceWithBlink(marketSETHD.indexValue, false);
            indexSETHD.setTextWithChange(ShowTwoDecimalSymbol(marketSETHD.indexValue), marketSETHD.change);
            chgSETHD.setTextWithChange(ShowMathSymbol(marketSETHD.change), marketSETHD.change);
            valSETHD.setTextBigFormathStyle(marketSETHD.totalValue);

            indexMAI.setPriceWithBlink(marketMAI.indexValue, false);
            indexMAI.setTextWithChange(ShowTwoDecimalSymbol(marketMAI.indexValue), marketMAI.change);
            chgMAI.setTextWithChange(ShowMathSymbol(marketMAI.change), marketMAI.change);
            valMAI.setTextBigFormathStyle(marketMAI.totalValue);

        }
    }



    /**
     * Formats with a thousands separator and exactly two decimals, e.g. 1234.5 gives "1,234.50".
     * DecimalFormat rounds half-even by default.
     */
    private String ShowTwoDecimalSymbol(Double change) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        return format.format(change);
    }


    /**
     * The comparison unboxes change, so it must be non-null. Negatives already get their minus
     * from %.2f, which is why only positives need an added prefix.
     */
    private String ShowMathSymbol(Double change) {
        if (change > 0) {
            return String.format("+%.2f", change);
        } else {
            return String.format("%.2f", change);
        }
    }


    /**
     * Binds all fifteen value views and bgLayout by id from the inflated layout, so it must run
     * after inflation. It then styles the views, which needs mContext already set.
     */
    public void setUpView() {


        indexSET = (BlinkTextView) findViewById(R.id.overview_index_set_index);
        chgSET = (BlinkTextView) findViewById(R.id.overview_index_set_change);
        valSET = (BlinkTextView) findViewById(R.id.overview_index_set_value);

        indexSET50 = (BlinkTextView) findViewById(R.id.overview_index_set50_index);
        chgSET50 = (BlinkTextView) findViewById(R.id.overview_index_set50_change);
        valSET50 = (BlinkTextView) findViewById(R.id.overview_index_set50_value);

        indexSET100 = (BlinkTextView) findViewById(R.id.overview_index_set100_index);
        chgSET100 = (BlinkTextView) findViewById(R.id.overview_index_set100_change);
        valSET100 = (BlinkTextView) findViewById(R.id.overview_index_set100_value);

        indexSETHD = (BlinkTextView) findViewById(R.id.overview_index_setHD_index);
        chgSETHD = (BlinkTextView) findViewById(R.id.overview_index_setHD_change);
        valSETHD = (BlinkTextView) findViewById(R.id.overview_index_setHD_value);

        indexMAI = (BlinkTextView) findViewById(R.id.overview_index_mai_index);
        chgMAI = (BlinkTextView) findViewById(R.id.overview_index_mai_change);
        valMAI = (BlinkTextView) findViewById(R.id.overview_index_mai_value);

        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);

            applyTheme();

    }

    private void applyTheme() {

        // The font comes from the asset path named by the font_eng string resource and is applied
        // to the fifteen value views. bgLayout is left unstyled.
        Typeface faceEng = Typeface.createFromAsset(getContext().getAssets(), mContext.getString(R.string.font_eng));

        indexSET.setTypeface(faceEng);
        chgSET.setTypeface(faceEng);
        valSET.setTypeface(faceEng);

        indexSET50.setTypeface(faceEng);
        chgSET50.setTypeface(faceEng);
        valSET50.setTypeface(faceEng);

        indexSET100.setTypeface(faceEng);
        chgSET100.setTypeface(faceEng);
        valSET100.setTypeface(faceEng);

        indexSETHD.setTypeface(faceEng);
        chgSETHD.setTypeface(faceEng);
        valSETHD.setTypeface(faceEng);

        indexMAI.setTypeface(faceEng);
        chgMAI.setTypeface(faceEng);
        valMAI.setTypeface(faceEng);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


}
