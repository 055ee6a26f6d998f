/*
 * Binds a list of equity market records to RecyclerView cards. Each card shows price and change,
 * advance/decline counts, a buy/sell volume bar, an intraday line chart over a prior line, a
 * volume bar chart and a yearly/monthly range bar. setItEquityMarketList hands in the records
 * together with per-name maps of line entries, prior entries and volume bars, plus a list of time
 * labels, and refreshes every row. For each row onBindViewHolder fills the text, sizes the bars
 * through ConstraintSet percentages, and runs the chart init methods before the matching setData
 * methods, because the setters rely on data the init step leaves on the chart. Layout, tint and
 * chart palettes switch on Util.isWhiteLabelKSS().
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview.MessageTechnicalChart;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.MyMarkerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntradayAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order. This is null until the first setItEquityMarketList call, and
     * getItemCount treats that as zero rows.
     */
    private List<ITEquityMarket> itEquityMarketList;
    /**
     * Today's line entries keyed by market name as returned by getName(). Both line chart setters
     * cast each list to ArrayList, so the stored lists must be ArrayList instances.
     */
    private HashMap<String, List<Entry>> valuesMap = new HashMap<>();
    /**
     * Prior line entries per market name, drawn as the dashed baseline. A row's line chart is
     * touched only when both this map and valuesMap hold its name.
     */
    private HashMap<String, List<Entry>> priorMap = new HashMap<>();
    /**
     * Volume bars per market name. Both bar setters copy the list for the bound name, so every
     * name that gets bound needs an entry here.
     */
    private HashMap<String, ArrayList<BarEntry>> volumesMap = new HashMap<>();
    /**
     * Time labels indexed by an entry's x value. They are read only when a chart point is
     * selected.
     */
    private List<String> timeSeries = new ArrayList<>();
    /**
     * Fixed right end of both charts' x axes and the divisor that turns a selected x into a label
     * position. An x of 156 gives a bias of 0.5.
     */
    private int MAXIMUM_COUNT = 312; //78*4

    /**
     * Replaces the list and all three maps by reference instead of merging them, so entries from
     * an earlier call are dropped. It then redraws every row.
     */
    public void setItEquityMarketList(List<ITEquityMarket> itEquityMarketList,HashMap<String, List<Entry>> valuesMap, HashMap<String, List<Entry>> priorMap, HashMap<String, ArrayList<BarEntry>> volumesMap, List<String> timeSeries) {
        this.itEquityMarketList = itEquityMarketList;
        this.valuesMap = valuesMap;
        this.priorMap = priorMap;
        this.volumesMap = volumesMap;
        this.timeSeries = timeSeries;
        notifyDataSetChanged();
    }
    /**
     * Does not notify the adapter. The new labels show up only at the next point selection, since
     * nothing else reads timeSeries.
     */
    public void setTimeSeries(List<String> timeSeries) {
        this.timeSeries = timeSeries;
    }

    /**
     * Inflates the KSS card layout or the default one, depending on Util.isWhiteLabelKSS(). The
     * bind step later tints frameBG in the first case and cardViewSet in the second, so each
     * layout must carry the view its branch uses.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View item;
        if(Util.isWhiteLabelKSS()){
            item = layoutInflater.inflate(R.layout.item_intraday_card_krungsri,parent,false);
        }else{
            item = layoutInflater.inflate(R.layout.item_intraday_card,parent,false);
        }
        return new IntradayAdapter.IntradayHolder(item);
    }

    /**
     * Fills one card in a fixed order: header text and tint, advance/decline counts, buy/sell bar,
     * the two charts, then the range bar. Holders are recycled, so each of these views is set on
     * every bind, or it would keep the previous row's content.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final IntradayHolder intradayHolder = (IntradayHolder) holder;
        final ITEquityMarket itEquityMarket = itEquityMarketList.get(position);

        intradayHolder.txtSymbol.setText(itEquityMarket.getName());
        // The status comes from the shared StockRadarsAPI instance rather than from the row, so
        // every card shows the same status text.
        intradayHolder.txtMarketStatus.setText(StockRadarsAPI.INSTANCE.getMarketSatus());
        intradayHolder.txtPrice.setPriceWithBlink(itEquityMarket.indexValue,true);
        intradayHolder.txtChange.setTextChangeFormatStyle(itEquityMarket.change,itEquityMarket.percentChange);
        intradayHolder.txtHigh.setText(String.format("H: %s",UtilFormater.formatPriceNotMillion(itEquityMarket.high)));
        intradayHolder.txtLow.setText(String.format("L: %s",UtilFormater.formatPriceNotMillion(itEquityMarket.low)));
        intradayHolder.txtValue.setText(UtilFormater.formatValueWithMillion(itEquityMarket.totalValue));

        if(Util.isWhiteLabelKSS()){
            try {
                // Tints a mutated drawable so the change does not spread to other views sharing
                // the same background state. Any exception during tinting falls back to a flat
                // background color from UtilFormater.formatPercentColor.
                Drawable wrappedDrawable = DrawableCompat.wrap(intradayHolder.frameBG.getBackground());
                DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(Contextor.getInstance().getContext(), Util.getColorForPercentChange(itEquityMarket.percentChange)));
            } catch (Exception e){
                intradayHolder.frameBG.setBackgroundColor(ContextCompat.getColor(Contextor.getInstance().getContext(), UtilFormater.formatPercentColor(itEquityMarket.percentChange)));
            }
        }else{
            // The default layout tints the card itself and has no fallback path.
            Drawable wrappedDrawable = DrawableCompat.wrap(intradayHolder.cardViewSet.getBackground());
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(Contextor.getInstance().getContext(), Util.getColorForPercentChange(itEquityMarket.percentChange)));
        }

        // A new listener is set on each bind, so a tap always names the row currently shown in
        // this recycled holder.
        intradayHolder.headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The leading dot matches the symbol form used for the getStockBySymbol lookup
                // further down.
                EventBus.getDefault().post(new MessageTechnicalChart("." + itEquityMarket.getName()));
            }
        });

        // Advance, decline and unchanged counts appear only for SET and MAI, and only when all
        // three are present. Every other case blanks them and uses INVISIBLE, so the layout keeps
        // their space.
        if (itEquityMarket.getName().equals("SET") || itEquityMarket.getName().equals("MAI")) {
            if (itEquityMarket.advance != null && itEquityMarket.decline != null && itEquityMarket.unchange != null){
                intradayHolder.txtUp.setText(UtilFormater.formatVolumeNotMillion(itEquityMarket.advance));
                intradayHolder.txtDown.setText(UtilFormater.formatVolumeNotMillion(itEquityMarket.decline));
                intradayHolder.txtUndefined.setText(UtilFormater.formatVolumeNotMillion(itEquityMarket.unchange));
                intradayHolder.txtUp.setVisibility(View.VISIBLE);
                intradayHolder.txtDown.setVisibility(View.VISIBLE);
                intradayHolder.txtUndefined.setVisibility(View.VISIBLE);
            } else {
                intradayHolder.txtUp.setText("");
                intradayHolder.txtDown.setText("");
                intradayHolder.txtUndefined.setText("");
                intradayHolder.txtUp.setVisibility(View.INVISIBLE);
                intradayHolder.txtDown.setVisibility(View.INVISIBLE);
                intradayHolder.txtUndefined.setVisibility(View.INVISIBLE);
            }
        }else{
            intradayHolder.txtUp.setText("");
            intradayHolder.txtDown.setText("");
            intradayHolder.txtUndefined.setText("");
            intradayHolder.txtUp.setVisibility(View.INVISIBLE);
            intradayHolder.txtDown.setVisibility(View.INVISIBLE);
            intradayHolder.txtUndefined.setVisibility(View.INVISIBLE);
        }

        ConstraintSet constraintSet;
        float buyFloat = 0f;
        float sellFloat = 0f;
        float undefinedFloat = 0f;
        double buyValue;
        double sellValue;
        double unknowValue;

        intradayHolder.constraint_layout.setVisibility(View.VISIBLE);
        intradayHolder.percent_layout.setVisibility(View.VISIBLE);
        // Each bar width is that volume's share of buy, sell and unknown volume together; 600, 300
        // and 100 give 0.6, 0.3 and 0.1. A total of zero or less leaves all three fractions at
        // zero, which collapses the bars.
        try {
            buyValue = itEquityMarket.buyVolume;
            sellValue = itEquityMarket.sellVolume;
            unknowValue = itEquityMarket.unknowVolume;

            double totalValue = buyValue + sellValue + unknowValue;
            if (totalValue > 0) {
                buyFloat = (float) (buyValue / totalValue);
                sellFloat = (float) (sellValue / totalValue);
                undefinedFloat = (float) (unknowValue / totalValue);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Widths are set as percentages of constraint_layout by cloning its current constraints,
        // editing the three bars and applying the result back.
        constraintSet = new ConstraintSet();
        constraintSet.clone(intradayHolder.constraint_layout);
        constraintSet.constrainPercentWidth(R.id.buy_bar, buyFloat);
        constraintSet.constrainPercentWidth(R.id.sell_bar, sellFloat);
        constraintSet.constrainPercentWidth(R.id.undefined_bar, undefinedFloat);

        constraintSet.applyTo(intradayHolder.constraint_layout);

        intradayHolder.percent_layout.setVisibility(View.VISIBLE);
        intradayHolder.txt_buy_percent.setVisibility(View.VISIBLE);
        intradayHolder.txt_sell_percent.setVisibility(View.VISIBLE);
        // Only buy and sell get labels. With the example above they are formatted from 60 and 30,
        // and the unknown share is drawn but not printed.
        intradayHolder.txt_buy_percent.setText("Buy " +  UtilFormater.formatPercentNoSign(buyFloat * 100));
        intradayHolder.txt_sell_percent.setText(UtilFormater.formatPercentNoSign(sellFloat * 100) + " Sell");

        intradayHolder.cardPowerBar.setVisibility(View.VISIBLE);

        // The init methods must run before the data setters. initSlipStickChart installs the empty
        // bar data set that both bar setters fetch with getDataSetByIndex(0).
        initLineChart(intradayHolder.lineChart, intradayHolder);
        initSlipStickChart(intradayHolder.barChart);

        if(Util.isWhiteLabelKSS()){
            setDataLineChartKSS(intradayHolder.lineChart, itEquityMarket);
            setDataKSSBarChart(intradayHolder.barChart, itEquityMarket);
        }else{
            setDataLineChart(intradayHolder.lineChart, itEquityMarket);
            setDataBarChart(intradayHolder.barChart, itEquityMarket);
        }

        double year_high;
        double year_low;
        double month_high;
        double month_low;

        // The market's own year and month extremes are used only when all four are nonzero.
        // Otherwise all four come from the stock detail, even if just one of the market's values
        // was zero, so the two sources are never mixed.
        if (itEquityMarket.yearMax != 0.0 && itEquityMarket.yearMin != 0.0 && itEquityMarket.m1Max != 0.0 && itEquityMarket.m1Min != 0.0) {
            year_high = itEquityMarket.yearMax;
            year_low = itEquityMarket.yearMin;
            month_low = itEquityMarket.m1Min;
            month_high = itEquityMarket.m1Max;

        } else {
            // Looked up by the dot-prefixed name, the same form the header tap posts.
            ITStockDetail itStockDetail = StockRadarsAPI.INSTANCE.getStockBySymbol("." + itEquityMarket.getName());

            year_high = itStockDetail.getYearMax();
            year_low = itStockDetail.getYearMin();
            month_high = itStockDetail.getM1Max();
            month_low = itStockDetail.getM1Min();
        }

        double today = itEquityMarket.indexValue;
        double today_high = itEquityMarket.high;
        double today_low = itEquityMarket.low;

        // Today's high and low widen the stored ranges. The high and the low are checked
        // separately, so both can be applied on the same bind. A new year high also raises the month
        // high, and a new year low also lowers the month low.
        if (today_high > year_high) {
            year_high = today_high;
            month_high = today_high;
        } else if (today_high > month_high) {
            month_high = today_high;
        }
        if (today_low < year_low) {
            year_low = today_low;
            month_low = today_low;
        } else if (today_low < month_low) {
            month_low = today_low;
        }

        // After widening, each range is stretched to contain the current value, so the dot
        // normally lies between the yearly ends. Example: year 1500 to 1700, month 1580 to 1650,
        // today's high 1660, low 1590 and value 1655. The month high becomes 1660 and everything
        // else stays.
        if (month_low > today) {
            month_low = today;
        }

        if (month_high < today) {
            month_high = today;
        }

        if (year_low > today) {
            year_low = today;
        }

        if (year_high < today) {
            year_high = today;
        }

        // The range bar shows only when both yearly ends are nonzero. Otherwise index_chart is
        // hidden and its labels keep whatever text they had.
        if (year_high != 0.0 && year_low != 0.0) {
            intradayHolder.index_chart.setVisibility(View.VISIBLE);

            intradayHolder.txtMonthHigh.setText(UtilFormater.formatPriceNotMillion(month_high));
            intradayHolder.txtMonthLow.setText(UtilFormater.formatPriceNotMillion(month_low));
            intradayHolder.txt52WeekHigh.setText(UtilFormater.formatPriceNotMillion(year_high));
            intradayHolder.txt52WeekLow.setText(UtilFormater.formatPriceNotMillion(year_low));

            // Positions are fractions of the yearly span. With the example above: diff is 200,
            // startPercent 0.4, endPercent 0.8, widthPercent 0.4, the month label bias 0.6 (the
            // middle of the month bar) and the dot 0.775.
            float diff = (float) (year_high - year_low);

            float startPercent = (float) ((month_low - year_low) / diff);
            float endPercent = (float) ((month_high - year_low) / diff);
            float widthPercent = (float) ((month_high - month_low) / diff);

            float txtMonthBias = (float) ((month_high - month_low) / 2 / diff) + startPercent;
            float dotIndicatorPercent = (float) (today - year_low) / diff;
            // The string round trip leaves the float unchanged, so these are plain range checks. A
            // value above 1 is pulled back to 0.95 rather than 1, and a negative one is raised to
            // 0.
            if (Float.parseFloat(String.valueOf(dotIndicatorPercent)) > 1) {
                dotIndicatorPercent = 0.95f;
            } else if (Float.parseFloat(String.valueOf(dotIndicatorPercent)) < 0) {
                dotIndicatorPercent = 0f;
            }

            // Four ConstraintSets are cloned and applied one after another. Each clone reads the
            // layout as the previous applyTo left it, so later sets keep the earlier changes.
            ConstraintSet constraintSet1;
            constraintSet1 = new ConstraintSet();
            constraintSet1.clone(intradayHolder.indexBarLayout);
            constraintSet1.setHorizontalBias(R.id.dot_index, dotIndicatorPercent);

            constraintSet1.applyTo(intradayHolder.indexBarLayout);

            ConstraintSet constraintSet2;
            constraintSet2 = new ConstraintSet();
            constraintSet2.clone(intradayHolder.indexBarLayout);

            // The month bar's width and the guideline at its start are both taken from the same
            // yearly span, so they describe one interval.
            constraintSet2.constrainPercentWidth(R.id.bar, widthPercent);
            constraintSet2.setGuidelinePercent(R.id.monthbar_guideline, startPercent);

            constraintSet2.applyTo(intradayHolder.indexBarLayout);

            ConstraintSet constraintSet3;
            constraintSet3 = new ConstraintSet();
            constraintSet3.clone(intradayHolder.indexBarLayout);
            constraintSet3.setHorizontalBias(R.id.txtMonth, txtMonthBias);
            constraintSet3.applyTo(intradayHolder.indexBarLayout);


            ConstraintSet constraintSet4;
            constraintSet4 = new ConstraintSet();
            constraintSet4.clone(intradayHolder.indexBarLayout);
            // Each month label is re-anchored on every bind. Past 0.7, the low label's end is tied
            // to low_indicator's start; otherwise its start is. The opposite side is cleared first
            // so the label is not held from both sides.
            if (startPercent > 0.7) {
                constraintSet4.clear(R.id.txtMonthLow, ConstraintSet.START);
                constraintSet4.connect(R.id.txtMonthLow, ConstraintSet.END, R.id.low_indicator, ConstraintSet.START, 0);
            } else {
                constraintSet4.clear(R.id.txtMonthLow, ConstraintSet.END);
                constraintSet4.connect(R.id.txtMonthLow, ConstraintSet.START, R.id.low_indicator, ConstraintSet.START, 0);
            }
            // A month high below 0.3 ties the high label's start to low_indicator's start.
            // Otherwise its end is tied to high_indicator's start, again after clearing the other
            // side.
            if (endPercent < 0.3) {
                constraintSet4.clear(R.id.txtMonthHigh, ConstraintSet.END);
                constraintSet4.connect(R.id.txtMonthHigh, ConstraintSet.START, R.id.low_indicator, ConstraintSet.START, 0);
            } else {
                constraintSet4.clear(R.id.txtMonthHigh, ConstraintSet.START);
                constraintSet4.connect(R.id.txtMonthHigh, ConstraintSet.END, R.id.high_indicator, ConstraintSet.START, 0);
            }

            constraintSet4.applyTo(intradayHolder.indexBarLayout);
        } else {
            // INVISIBLE rather than GONE, so the card keeps the range bar's space.
            intradayHolder.index_chart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports zero rows until a list has been set.
     */
    @Override
    public int getItemCount() {
        if (itEquityMarketList != null) {
            return itEquityMarketList.size();
        }
        return 0;
    }

    /**
     * Looks up every card view once per inflated layout and keeps it for later binds. An id
     * missing from the inflated layout leaves a null field, which matters only where the bind uses
     * that field.
     */
    static class IntradayHolder extends RecyclerView.ViewHolder{
        private BlinkTextView txtSymbol;
        private BlinkTextView txtPrice;
        private TextView txtMarketStatus;
        private BlinkTextView txtChange;
        private LineChart lineChart;
        private BarChart barChart;
        private TextView txtHigh;
        private TextView txtLow;
        private TextView txtUp;
        private TextView txtDown;
        private TextView txtUndefined;
        private View buy_bar;
        private View sell_bar;
        private View undefined_bar;
        private TextView txt_buy_percent;
        private TextView txt_sell_percent;
        private TextView txtValue;
        private CardView cardViewSet;
        private CardView cardViewChart;
        private ConstraintLayout constraint_layout;
        private LinearLayout percent_layout;
        private View indexBar;
        private ImageView indexDot;
        private View highIndicator;
        private View lowIndicator;
        private TextView txt52WeekLow;
        private TextView txt52WeekHigh;
        private ConstraintLayout indexBarLayout;
        private TextView txtMonthLow;
        private TextView txtMonthHigh;
        private LinearLayout index_chart;
        private RelativeLayout headview;
        private RelativeLayout chart_layout;
        private CardView cardPowerBar;
        private TextView txtIndexOnChart;
        private ConstraintLayout index_OnChart;
        private Guideline guidelineMonth;
        private FrameLayout frameBG;

        IntradayHolder(View itemView) {
            super(itemView);

            txtSymbol = itemView.findViewById(R.id.symbol);
            txtPrice = itemView.findViewById(R.id.price);
            txtMarketStatus = itemView.findViewById(R.id.txt_status);
            txtChange = itemView.findViewById(R.id.pChange);
            lineChart = itemView.findViewById(R.id.line_chart);
            barChart = itemView.findViewById(R.id.bar_chart);
            txtHigh = itemView.findViewById(R.id.txt_high);
            txtLow = itemView.findViewById(R.id.txt_low);
            txtUp = itemView.findViewById(R.id.txt_up_count);
            txtDown = itemView.findViewById(R.id.txt_down_count);
            txtUndefined = itemView.findViewById(R.id.txt_undefined_count);
            buy_bar = itemView.findViewById(R.id.buy_bar);
            sell_bar = itemView.findViewById(R.id.sell_bar);
            undefined_bar = itemView.findViewById(R.id.undefined_bar);
            txt_buy_percent = itemView.findViewById(R.id.txt_buy_percent);
            txt_sell_percent = itemView.findViewById(R.id.txt_sell_percent);
            txtValue = itemView.findViewById(R.id.txt_value);
            cardViewSet = itemView.findViewById(R.id.cv_set);
            cardViewChart = itemView.findViewById(R.id.cv_chart);
            constraint_layout = itemView.findViewById(R.id.constraint_layout);
            percent_layout = itemView.findViewById(R.id.percent_layout);
            indexBar =  itemView.findViewById(R.id.bar);
            indexDot =  itemView.findViewById(R.id.dot_index);
            highIndicator =  itemView.findViewById(R.id.high_indicator);
            lowIndicator =  itemView.findViewById(R.id.low_indicator);
            txt52WeekLow = itemView.findViewById(R.id.txt52WeekLow);
            txt52WeekHigh = itemView.findViewById(R.id.txt52WeekHigh);
            indexBarLayout = itemView.findViewById(R.id.indexBarLayout);
            txtMonthLow = itemView.findViewById(R.id.txtMonthLow);
            txtMonthHigh = itemView.findViewById(R.id.txtMonthHigh);
            index_chart = itemView.findViewById(R.id.index_chart);
            headview = itemView.findViewById(R.id.headview);
            chart_layout = itemView.findViewById(R.id.chart_layout);
            cardPowerBar = itemView.findViewById(R.id.cv_powerbar);
            txtIndexOnChart = itemView.findViewById(R.id.txt_index);
            index_OnChart = itemView.findViewById(R.id.layout_index_on_chart);
            guidelineMonth = itemView.findViewById(R.id.monthbar_guideline);
            frameBG = itemView.findViewById(R.id.layoutBG);
        }
    }


    /**
     * Draws today's line over the dashed prior line for the default layout. A chart that already
     * has data is updated in place; otherwise both sets are built and installed. If either map
     * lacks the name, the chart is left as it was and keeps any lines it already had.
     */
    private void setDataLineChart(LineChart chart, final ITEquityMarket equityMarket) {
        if (valuesMap.get(equityMarket.getName()) != null && priorMap.get(equityMarket.getName()) != null) {
            ArrayList<Entry> values = (ArrayList<Entry>) valuesMap.get(equityMarket.getName());
            ArrayList<Entry> priorval = (ArrayList<Entry>) priorMap.get(equityMarket.getName());

            // A count above zero is taken to mean both sets exist. That holds for any data this
            // method installed, because it always adds the baseline at index 0 and today's line at
            // index 1.
            if (chart.getData() != null && chart.getData().getDataSetCount() > 0 ) {

                LineDataSet lineDataSet = (LineDataSet) chart.getData().getDataSetByIndex(1);
                lineDataSet.setValues(values);
                lineDataSet.setLineWidth(1.5f);
                lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));

                // Fill and line color follow percent change in tiers on each side: below 0.5, 0.5
                // up to 3, and 3 or more, with zero in yellow. For example, 1.2 selects fade_green
                // and green2, and -4 selects fade_red1 and red3. A NaN fails every comparison and
                // gets fade_white with the white line set above. Fill drawables are used only from
                // SDK level 18; below that a plain white fill color is set.
                if (Utils.getSDKInt() >= 18) {
                    int fill;
                    if (equityMarket.percentChange > 0) {
                        if (equityMarket.percentChange < 0.5) {
                            fill = R.drawable.fade_green0;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green1));
                        } else if (equityMarket.percentChange >= 0.5 && equityMarket.percentChange < 3) {
                            fill = R.drawable.fade_green;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green2));
                        } else if (equityMarket.percentChange >= 3) {
                            fill = R.drawable.fade_green1;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green3));
                        } else {
                            fill = R.drawable.fade_green;
                        }
                    } else if (equityMarket.percentChange == 0) {
                        fill = R.drawable.fade_yellow;
                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color));
                    } else if (equityMarket.percentChange < 0) {
                        if (equityMarket.percentChange > -0.5) {
                            fill = R.drawable.fade_red0;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red1));
                        } else if (equityMarket.percentChange <= -0.5 && equityMarket.percentChange > -3) {
                            fill = R.drawable.fade_red;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red2));
                        } else if (equityMarket.percentChange <= -3) {
                            fill = R.drawable.fade_red1;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red3));
                        } else {
                            fill = R.drawable.fade_red;
                        }
                    } else {
                        fill = R.drawable.fade_white;
                    }
                    lineDataSet.setFillDrawable(ContextCompat.getDrawable(Contextor.getInstance().getContext(), fill));
                } else {
                    lineDataSet.setFillColor((Color.WHITE));
                }

                LineDataSet lineDataSetBase = (LineDataSet) chart.getData().getDataSetByIndex(0);
                lineDataSetBase.setValues(priorval);

                // Data first, then chart, then invalidate: the data recomputes its value ranges,
                // the chart recalculates its axes from them, and the view redraws.
                chart.getData().notifyDataChanged();
                chart.notifyDataSetChanged();
                chart.invalidate();

            } else {

                // First data for this chart: today's line is linear and filled, with no circles or
                // value labels, and on touch it shows only a vertical dashed highlight line.
                LineDataSet lineDataSet = new LineDataSet(values, "DataSet 1");
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setLineWidth(1.5f);
                lineDataSet.setDrawFilled(true);
                lineDataSet.setDrawHighlightIndicators(true);
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
                lineDataSet.setHighLightColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));

                lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                lineDataSet.setFormLineWidth(1f);
                lineDataSet.setFormSize(15.f);
                lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));

                if (Utils.getSDKInt() >= 18) {
                    int fill;
                    if (equityMarket.percentChange > 0) {
                        if (equityMarket.percentChange < 0.5) {
                            fill = R.drawable.fade_green0;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green1));
                        } else if (equityMarket.percentChange >= 0.5 && equityMarket.percentChange < 3) {
                            fill = R.drawable.fade_green;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green2));
                        } else if (equityMarket.percentChange >= 3) {
                            fill = R.drawable.fade_green1;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green3));
                        } else {
                            fill = R.drawable.fade_green;
                        }
                    } else if (equityMarket.percentChange == 0) {
                        fill = R.drawable.fade_yellow;
                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.no_change_color));
                    } else if (equityMarket.percentChange < 0) {
                        if (equityMarket.percentChange > -0.5) {
                            fill = R.drawable.fade_red0;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red1));
                        } else if (equityMarket.percentChange <= -0.5 && equityMarket.percentChange > -3) {
                            fill = R.drawable.fade_red;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red2));
                        } else if (equityMarket.percentChange <= -3) {
                            fill = R.drawable.fade_red1;
                            lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red3));
                        } else {
                            fill = R.drawable.fade_red;
                        }
                    } else {
                        fill = R.drawable.fade_white;
                    }
                    lineDataSet.setFillDrawable(ContextCompat.getDrawable(Contextor.getInstance().getContext(), fill));
                } else {
                    lineDataSet.setFillColor((Color.WHITE));
                }

                // The prior line is a dashed gray cubic curve with no fill and with highlighting
                // turned off.
                LineDataSet lineDataSetBase = new LineDataSet(priorval, "DataSet 2");
                lineDataSetBase.enableDashedLine(10f, 5f, 0f);
                lineDataSetBase.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray));
                lineDataSetBase.setCircleColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray));
                lineDataSetBase.setDrawCircleHole(false);
                lineDataSetBase.setLineWidth(1.5f);
                lineDataSetBase.setDrawCircles(false);
                lineDataSetBase.setDrawValues(false);
                lineDataSetBase.setDrawFilled(false);
                lineDataSetBase.setDrawHighlightIndicators(false);
                lineDataSetBase.setDrawHorizontalHighlightIndicator(false);
                lineDataSetBase.setHighlightEnabled(false);
                lineDataSetBase.setMode(LineDataSet.Mode.CUBIC_BEZIER);

                // The baseline goes first, so it sits at index 0, which the in-place update path
                // depends on, and today's line draws over it.
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSetBase);
                dataSets.add(lineDataSet);

                LineData data = new LineData(dataSets);
                chart.getAxisRight().setEnabled(false);
                chart.setData(data);
                chart.invalidate();
            }
        }
    }

    private void setDataLineChartKSS(LineChart chart, final ITEquityMarket equityMarket) {
        if (valuesMap.get(equityMarket.getName()) != null && priorMap.get(equityMarket.getName()) != null) {
            ArrayList<Entry> values = (ArrayList<Entry>) valuesMap.get(equityMarket.getName());
            ArrayList<Entry> priorval = (ArrayList<Entry>) priorMap.get(equityMarket.getName());

            if (chart.getData() != null && chart.getData().getDataSetCount() > 0 ) {

                LineDataSet lineDataSet = (LineDataSet) chart.getData().getDataSetByIndex(1);
                lineDataSet.setValues(values);
                lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));

                if (Utils.getSDKInt() >= 18) {
                    int fill;
                    // One color per sign: green0, yellow0 or red0, each with its matching fade. A
                    // NaN change keeps the white line with fade_white.
                    if (equityMarket.getChange() > 0) {

                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green0));
                        fill = R.drawable.fade_green0;
                    } else if (equityMarket.getChange() == 0) {

                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.yellow0));
                        fill = R.drawable.fade_yellow0;
                    } else if (equityMarket.getChange() < 0) {
                        fill = R.drawable.fade_red0;
                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red0));
                    } else {
                        fill = R.drawable.fade_white;
                    }
                    lineDataSet.setFillDrawable(ContextCompat.getDrawable(Contextor.getInstance().getContext(), fill));
                } else {
                    lineDataSet.setFillColor((Color.WHITE));
                }

                LineDataSet lineDataSetBase = (LineDataSet) chart.getData().getDataSetByIndex(0);
                lineDataSetBase.setValues(priorval);

                chart.getData().notifyDataChanged();
                chart.notifyDataSetChanged();
                chart.invalidate();

            } else {

                LineDataSet lineDataSet = new LineDataSet(values, "DataSet 1");
                lineDataSet.setDrawCircles(false);
                lineDataSet.setDrawCircleHole(false);
                lineDataSet.setDrawValues(false);
                lineDataSet.setLineWidth(1f);
                lineDataSet.setDrawFilled(true);
                lineDataSet.setDrawHighlightIndicators(true);
                lineDataSet.setDrawHorizontalHighlightIndicator(false);
                lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
                lineDataSet.setHighLightColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));

                lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                lineDataSet.setFormLineWidth(1f);
                lineDataSet.setFormSize(15.f);
                lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));

                if (Utils.getSDKInt() >= 18) {
                    int fill;
                    if (equityMarket.getChange() > 0) {

                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.green0));
                        fill = R.drawable.fade_green0;
                    } else if (equityMarket.getChange() == 0) {

                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.yellow0));
                        fill = R.drawable.fade_yellow0;
                    } else if (equityMarket.getChange() < 0) {
                        fill = R.drawable.fade_red0;
                        lineDataSet.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.red0));
                    } else {
                        fill = R.drawable.fade_white;
                    }
                    lineDataSet.setFillDrawable(ContextCompat.getDrawable(Contextor.getInstance().getContext(), fill));
                } else {
                    lineDataSet.setFillColor((Color.WHITE));
                }

                LineDataSet lineDataSetBase = new LineDataSet(priorval, "DataSet 2");
                lineDataSetBase.enableDashedLine(10f, 5f, 0f);
                lineDataSetBase.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray));
                lineDataSetBase.setCircleColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray));
                lineDataSetBase.setDrawCircleHole(false);
                lineDataSetBase.setLineWidth(1f);
                lineDataSetBase.setDrawCircles(false);
                lineDataSetBase.setDrawValues(false);
                lineDataSetBase.setDrawFilled(false);
                lineDataSetBase.setDrawHighlightIndicators(false);
                lineDataSetBase.setDrawHorizontalHighlightIndicator(false);
                lineDataSetBase.setHighlightEnabled(false);
                lineDataSetBase.setMode(LineDataSet.Mode.CUBIC_BEZIER);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(lineDataSetBase);
                dataSets.add(lineDataSet);

                LineData data = new LineData(dataSets);
                chart.getAxisRight().setEnabled(false);
                chart.setData(data);
                chart.invalidate();
            }
        }
    }

    /**
     * Reapplies touch, marker, selection listener and axis settings on every bind without setting
     * data. Data from an earlier bind stays on a recycled chart, and the line setter then updates
     * it in place.
     */
    private void initLineChart(final LineChart chart, final IntradayHolder viewHolder){

        chart.setVisibility(View.VISIBLE);
        chart.setTouchEnabled(true);
        // Zero extra offsets and a zero minimum offset let the line use the whole chart area, with
        // no room kept for the hidden axes.
        chart.setExtraOffsets(0, 0, 0, 0);

        chart.setPadding(0,0,0,0);
        chart.setMinOffset(0f);

        //for show animation line on marker
        MyMarkerView mv = new MyMarkerView(Contextor.getInstance().getContext(), R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                ConstraintSet constraintSet;

                constraintSet = new ConstraintSet();
                constraintSet.clone(viewHolder.index_OnChart);

                // The label follows the selected point: x divided by MAXIMUM_COUNT gives the
                // horizontal bias (x 78 gives 0.25), and the time is timeSeries at that same x.
                // timeSeries therefore needs more entries than the largest x charted. The listener
                // is replaced on each bind, so it always updates the holder the chart was last
                // bound with.
                float bias = e.getX() / MAXIMUM_COUNT;

                viewHolder.txtIndexOnChart.setText(UtilFormater.formatPriceNotMillion(Double.valueOf(e.getY())) + " at " + timeSeries.get((int) e.getX()));
                constraintSet.setHorizontalBias(R.id.txt_index,bias);

                constraintSet.applyTo(viewHolder.index_OnChart);
            }

            // Clearing a selection leaves the last label and its position in place.
            @Override
            public void onNothingSelected() {

            }
        });

        // Dragging moves the highlight with the finger. Scaling stays on while double-tap zoom is
        // off, and setPinchZoom(false) lets the two axes scale separately.
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setDoubleTapToZoomEnabled(false);

        // set an alternative background color
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setPinchZoom(false);

        chart.getDescription().setEnabled(false);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTypeface(Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.font_eng2)));
        l.setTextSize(11f);
        l.setTextColor(Color.WHITE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTypeface(Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.font_eng2)));
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        //hide xy
        xAxis.setEnabled(false);
        // A fixed x maximum keeps each x at the same horizontal place however many entries exist
        // so far, and it matches the divisor used for the selection label.
        xAxis.setAxisMaximum(MAXIMUM_COUNT);

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setAxisLineColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray1));
        leftAxis.setDrawLabels(false);
        leftAxis.setTypeface(Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.font_eng2)));
        leftAxis.setTextColor(Color.TRANSPARENT);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGranularityEnabled(false);

        //  hide xy
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTypeface(Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.font_eng2)));
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawZeroLine(false);
        rightAxis.setGranularityEnabled(false);

        //hide xy
        rightAxis.setEnabled(false);

    }

    /**
     * Sets up the volume chart and then replaces its data with a single empty Volume set on every
     * call. Bars from a previous bind are dropped here, and the bar setters fill the new set.
     */
    private void initSlipStickChart(BarChart chart){

        chart.setVisibility(View.VISIBLE);
        chart.setExtraOffsets(0, 0, 0, 0);

        chart.setPadding(0,0,0,0);
        chart.setMinOffset(0f);

        chart.setDrawBarShadow(false);

        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTypeface(Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.font_eng2)));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        //hide xy
        xAxis.setEnabled(false);
        // Uses the same fixed x maximum as the line chart, so a bar lines up horizontally with the
        // line point of the same x.
        xAxis.setAxisMaximum(MAXIMUM_COUNT);

        final YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.font_eng2)));
        leftAxis.setLabelCount(8, false);
        leftAxis.setEnabled(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Both y axes start at zero, so bar heights stay in proportion to volume.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(Typeface.createFromAsset(Contextor.getInstance().getContext().getAssets(), Contextor.getInstance().getContext().getString(R.string.font_eng2)));
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        // hide xy
        rightAxis.setEnabled(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);

        // The set starts empty. Its values and color come from the bar setters, which fetch it at
        // index 0.
        ArrayList<BarEntry> values = new ArrayList<>();
        BarDataSet set1 = new BarDataSet(values,"Volume");

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // Bar width is in x units, so for entries one x apart 0.9 leaves a gap of 0.1 between
        // neighbours.
        data.setBarWidth(0.9f); // set custom bar width
        chart.setData(data);

    }

    /**
     * Fills the set that initSlipStickChart installed, so that call must come first. It also needs
     * a volumesMap entry for the name, because copying a null list throws a NullPointerException.
     */
    private void setDataBarChart(BarChart chart, final ITEquityMarket equityMarket) {

        // Builds a new list, so later structural changes to the map's list do not reach the data
        // set.
        ArrayList<BarEntry> yVals = new ArrayList<>(volumesMap.get(equityMarket.getName()));

        BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);

        set1.setValues(yVals);
        set1.setDrawValues(false);

        // The KSS branch colors bars by the sign of getChange(): green1, yellow or red1, and white
        // for NaN. Otherwise bars are gray.
        if (Util.isWhiteLabelKSS()) {
            int buySellColor;
            if(equityMarket.getChange() > 0){
                buySellColor = R.color.green1;
            }else if(equityMarket.getChange() == 0){
                buySellColor = R.color.yellow;
            }else if(equityMarket.getChange() < 0){
                buySellColor = R.color.red1;
            }else{
                buySellColor = R.color.white;
            }
            set1.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), buySellColor));
        }else{
            set1.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray));
        }

        // Same refresh order as the line chart: data ranges, then chart axes, then a redraw.
        chart.getData().notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * Same flow as setDataBarChart, but the KSS branch uses green0, yellow0 and red0, the palette
     * of setDataLineChartKSS, so bars and line share colors on that layout.
     */
    private void setDataKSSBarChart(BarChart chart, final ITEquityMarket equityMarket) {

        ArrayList<BarEntry> yVals = new ArrayList<>(volumesMap.get(equityMarket.getName()));

        BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);

        set1.setValues(yVals);
        set1.setDrawValues(false);

        // Checked again inside the method, so the palette follows the current
        // Util.isWhiteLabelKSS() result rather than the branch the caller took.
        if (Util.isWhiteLabelKSS()) {
            int buySellColor;
            if(equityMarket.getChange() > 0){
                buySellColor = R.color.green0;
            }else if(equityMarket.getChange() == 0){
                buySellColor = R.color.yellow0;
            }else if(equityMarket.getChange() < 0){
                buySellColor = R.color.red0;
            }else{
                buySellColor = R.color.white;
            }
            set1.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), buySellColor));
        }else{
            set1.setColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.gray));
        }

        chart.getData().notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.invalidate();
    }
}
