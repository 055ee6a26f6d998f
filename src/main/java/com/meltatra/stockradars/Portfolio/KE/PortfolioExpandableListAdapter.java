/*
 * Binds a list of Portfolio holdings to an expandable list, with one summary row per holding and
 * exactly one detail row under it. Both row builders reuse recycled views through a holder kept in
 * the row's tag. Each bind copies the StockRadarsAPI singleton into a shared field, then picks the
 * Portfolio getter behind each figure from the broker mode (Util.isBroker) and the broker name. In
 * broker mode, tapping a summary row's price opens a trade screen and tapping its symbol opens a
 * quote screen.
 */
package com.meltatra.stockradars.Portfolio.KE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.Trade.Globlex.GloblexTradeActivity;
import com.meltatra.stockradars.Trade.Kimeng.KimengTradeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

/**
 * Group and child positions index listPort directly; the detail row is another view of the same
 * Portfolio element, not a separate record.
 */
public class PortfolioExpandableListAdapter extends BaseExpandableListAdapter {

    Context context;
    /**
     * Held by reference, so the group count and every row read the caller's list; changes show
     * only after the list view is notified and redraws.
     */
    List<Portfolio> listPort;
    ArrayList<ITStockDetail> stockList;


    /**
     * Reassigned from StockRadarsAPI.INSTANCE at the start of every getGroupView and getChildView
     * call, so it is null until the first row is bound; openTrade and openQuote read INSTANCE
     * directly instead.
     */
    StockRadarsAPI stockRadarsAPI;
    /**
     * Summary row views, cached in the row view's tag so that a recycled row skips the lookups and
     * the typeface setup.
     */
    private class ViewHolder {
        TextView symbol;
        TextView onhand;
        TextView avg;
        TextView price;
        TextView upl;
        TextView flag;

        LinearLayout port_layout;

    }
    /**
     * Each detail figure has a value view and a label view; the two LinearLayouts wrap the NVDR
     * row and the rights/XD row so each can be shown or hidden as a unit.
     */
    private class DetailViewHolder {
        TextView sellable,txtSellable;
        TextView cost , txtCost;
        TextView realized , txtRealized;
        TextView amount , txtAmount;
        TextView mktVal, txtMktVal;
        TextView unrealized, txtUnrealized;

        TextView nvdrValue , txtNVDR;
        LinearLayout nvdr_layout;

        TextView xCalendar , txtxCalendar;
        TextView xDate      , txtxDate;
        LinearLayout xCalendar_layout;

    }


    /**
     * These hold color resource ids, not color ints; each bind reassigns them, and
     * getResources().getColor resolves them when they are used.
     */
    int redColor;
    int greencolor;
    int whiteColor;


    public PortfolioExpandableListAdapter(List<Portfolio> list , ArrayList<ITStockDetail> stockList , Context context){
        this.listPort=list;
        this.stockList = stockList;
        this.context=context;

    }

    @Override
    public int getGroupCount() {
        // A null list throws here, before any row is built.
        return this.listPort.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every holding, including one with no detail data, gets exactly one child row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listPort.get(groupPosition) ;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // each group has a single detail child showing the group's portfolio
        return this.listPort.get(groupPosition) ;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has a single child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they shift when the list is reordered; returning false tells
        // the list not to rely on them across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // Only a freshly inflated row gets a new holder and fonts; a recycled row brings its
        // holder back through the tag set below.
        if (view == null) {

            view = vi.inflate(R.layout.portfolio_column, parent, false);
            holder = new ViewHolder();
            // symbol, avg and price resolve through the com.ai.market_anyware.scbs R class while
            // the other ids use this app's R, so portfolio_column must contain ids from both.
            holder.symbol = (TextView) view.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
            holder.onhand = (TextView) view.findViewById(R.id.onhand);
            holder.avg = (TextView) view.findViewById(com.ai.market_anyware.scbs.R.id.avg);
            holder.price = (TextView) view.findViewById(com.ai.market_anyware.scbs.R.id.price);
            holder.upl = (TextView) view.findViewById(R.id.upl);
            holder.flag = (TextView) view.findViewById(R.id.flag);

            holder.port_layout = (LinearLayout) view.findViewById(R.id.port_layout);

            // Each call loads the font asset again, but this happens only once per inflated row,
            // and recycled rows keep their fonts.
            holder.flag.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.symbol.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.onhand.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.avg.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.price.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            holder.upl.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // df3 prints whole numbers with grouping, e.g. 12345 becomes "12,345"; df always keeps two
        // decimals, e.g. 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
        DecimalFormat df3 = new DecimalFormat("#,###");
        DecimalFormat df =new DecimalFormat("##,##0.00");

        final Portfolio port=this.listPort.get(groupPosition);

        // Autofit is attached on every bind, recycled rows included, so the values shrink to fit
        // their cells.
        AutofitHelper.create(holder.symbol);
        AutofitHelper.create(holder.onhand);
        AutofitHelper.create(holder.avg);
        AutofitHelper.create(holder.price);
        AutofitHelper.create(holder.upl);


        // When both the rights string and the XD date are non-empty, the text before the first ':'
        // is added in brackets, e.g. symbol "SYM" with right "AB:1:2" shows "SYM(AB)"; any
        // exception, such as a null getter result, leaves no suffix.
        String rightNoteXDDate = "";
        try {
            if(port.getRight().length()>0 && port.getXdDate().length()>0){
                rightNoteXDDate = "("+port.getRight().split(":")[0]+")";
            }
        }catch (Exception ex){
            rightNoteXDDate = "";
        }


        holder.symbol.setText(port.getSymbol() +rightNoteXDDate );

        holder.avg.setText(""+(df.format(port.getAvgPrice())));

        holder.price.setText(""+(df.format(port.getMarketPrice())));

        // Looked up only for its flags, which broker mode shows upper-cased with commas turned
        // into spaces, e.g. "xd,sp" becomes "XD SP".
        ITStockDetail stockDetail = stockRadarsAPI.getStockBySymbol(port.getSymbol());

        if(Util.isBroker()){
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setText(stockDetail.getFlags().toUpperCase().replace(","," "));
        }else{
            holder.flag.setVisibility(View.GONE);
        }

        // Broker mode shows the on-hand volume; the other mode shows getVolume. Both use the
        // whole-number format.
        if(Util.isBroker()) {

            holder.onhand.setText("" + (df3.format(port.getOnHand())));

        }else {
            holder.onhand.setText("" + (df3.format(port.getVolume())));
        }

        redColor = R.color.red1;
        greencolor = R.color.green1;
        whiteColor = R.color.white;
        // Broker mode shows the percent profit/loss and the other mode the absolute upl. The sign
        // picks the color: positive is green with an explicit "+" (2.5 gives "+2.50"), negative is
        // red with the formatter's minus (-1.234 gives "-1.23"), and zero is white.
        double upl_let = 0;

        if(Util.isBroker()) {
            upl_let = port.getPercentProfitLoss();
        }else{
            upl_let = port.getUpl();
        }

        if(upl_let>0){
            holder.upl.setTextColor(context.getResources().getColor(greencolor));
            holder.upl.setText("+"+df.format(upl_let));
        }else if(upl_let<0){
            holder.upl.setTextColor(context.getResources().getColor(redColor));
            holder.upl.setText(""+df.format(upl_let));
        }else{
            holder.upl.setTextColor(context.getResources().getColor(whiteColor));
            holder.upl.setText(""+df.format(upl_let));
        }
        // row background color by position
        Util.setListViewColor(groupPosition,holder.port_layout,context);

        // The listeners are replaced on every bind, so the captured port always matches the row's
        // current position, even on a recycled view.
        if(Util.isBroker()) {
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTrade(port.getSymbol(), port.getMarketPrice());
                }
            });

            holder.symbol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openQuote(port.getSymbol());

                }
            });
        }

        return view;
    }



    /**
     * keitrade is checked first and opens the Kimeng trade screen; any other broker opens the
     * Globlex screen. Symbol, price and a "Normal" state travel as extras.
     */
    private void openTrade(final String symbol, final double Price){
        Intent intent = new Intent();

        if (StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade")) {
            intent.setClass(context, KimengTradeActivity.class);
        }else if(Util.isBroker()){
            intent.setClass(context, GloblexTradeActivity.class);
        }

        Bundle bundl = new Bundle();
        bundl.putString("symbol", symbol);
        bundl.putDouble("price", Price);
        bundl.putString("state", "Normal");
        intent.putExtras(bundl);
        context.startActivity(intent);
    }


    /**
     * Navigates only when the symbol is found in the stock data the API holds; otherwise the tap
     * does nothing.
     */
    private void openQuote(String symbol) {

        if( StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(symbol) ) {
            PageNavigator.INSTANCE.gotoQuoteActivity(context, symbol);
        }
    }




    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        DetailViewHolder holder;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // The same recycling pattern as the summary row, using the detail layout and holder.
        if (view == null) {
            view = vi.inflate(R.layout.portfolio_detail_column, parent, false);
            holder = new DetailViewHolder();

            holder.sellable = (TextView) view.findViewById(R.id.sellableValue);
            holder.cost = (TextView) view.findViewById(R.id.costValue);
            holder.realized= (TextView) view.findViewById(R.id.realizedValue);
            holder.amount = (TextView) view.findViewById(R.id.amountValue);
            holder.mktVal = (TextView) view.findViewById(R.id.mktValValue);
            holder.unrealized = (TextView) view.findViewById(R.id.unrealizedValue);

            holder.txtSellable = (TextView) view.findViewById(R.id.txtSellable);
            holder.txtCost = (TextView) view.findViewById(R.id.txtCost);
            holder.txtRealized= (TextView) view.findViewById(R.id.txtRealized);
            holder.txtMktVal = (TextView) view.findViewById(R.id.txtMktVal);
            holder.txtAmount = (TextView) view.findViewById(R.id.txtAmount);
            holder.txtUnrealized= (TextView) view.findViewById(R.id.txtUnrealized);


            holder.txtNVDR = (TextView) view.findViewById(R.id.txtNVDR);
            holder.nvdrValue = (TextView) view.findViewById(R.id.nvdrValue);

            holder.nvdr_layout = (LinearLayout) view.findViewById(R.id.nvdr_layout);

            holder.xCalendar_layout = (LinearLayout) view.findViewById(R.id.layout_xCalendar);

            holder.xCalendar = (TextView) view.findViewById(R.id.xCalendarValue);
            holder.xDate = (TextView) view.findViewById(R.id.xDateValue);
            holder.txtxCalendar = (TextView) view.findViewById(R.id.txtxCalendar);
            holder.txtxDate = (TextView) view.findViewById(R.id.txtxDate);


            view.setTag(holder);
        } else {
            holder = (DetailViewHolder) view.getTag();

        }

       final Portfolio port=this.listPort.get(groupPosition) ;

        AutofitHelper.create(holder.sellable);
        AutofitHelper.create(holder.cost);
        AutofitHelper.create(holder.realized);
        AutofitHelper.create(holder.amount);
        AutofitHelper.create(holder.mktVal);
        AutofitHelper.create(holder.unrealized);


        // cost_let feeds the amount view further down, not the cost view. The market value comes
        // from getMarketValue for yuanta and from getTotalMarketValue for every other broker.
        Double cost_let = port.getCost();
        Double marketValue = stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta") ? Double.valueOf(port.getMarketValue()) : Double.valueOf(port.getTotalMarketValue());

        if(port.isNVDR){
            holder.nvdrValue.setText("NVDR");
        }else{
            holder.nvdrValue.setText("-");
        }

        // The rights string is split on ':' and parts 1 and 2 are rejoined, e.g. "AB:1:2" shows
        // "1:2". A string with fewer than three parts throws inside the try, which leaves both
        // views unchanged.
        try {
            if(port.getRight().length()>0 && port.getXdDate().length()>0){
                String[] xDate = port.getRight().split(":");

                holder.xCalendar.setText(xDate[1]+":"+xDate[2]);
                holder.xDate.setText(port.getXdDate());
            }else{
                holder.xCalendar.setText("");
                holder.xDate.setText("");
            }

        }catch (Exception ex){

        }


        redColor = R.color.red1;
        greencolor = R.color.green1;
        whiteColor = R.color.white;

        // The rights/XD row stays hidden in both modes; the NVDR row shows only in broker mode.
        if(Util.isBroker()) {
            holder.nvdr_layout.setVisibility(View.VISIBLE);
            holder.xCalendar_layout.setVisibility(View.GONE);
        }else{
            holder.nvdr_layout.setVisibility(View.GONE);
            holder.xCalendar_layout.setVisibility(View.GONE);
        }

        double upl_let = 0;

        // Broker mode takes getGainLoss and the other mode getUpl; the result fills the view
        // labelled unrealized.
        if(Util.isBroker()) {
            upl_let = port.getGainLoss();
        }else{
            upl_let = port.getUpl();
        }

        // Despite its name, this holds getRealProfitLoss and is written to the realized view.
        double unrealized_let = port.getRealProfitLoss();


        // The helper colors the view by the value's sign; the text is a sign prefix plus the value
        // formatted without a million suffix, sized by its length.
        Util.checkTextViewColorAndValue(context,holder.unrealized,upl_let);
        setSizeByString(holder.unrealized,String.format("%s%s",Util.checkPlusOrMinusValue(Double.valueOf(upl_let)),UtilFormater.formatValueNotMillion(Double.valueOf(upl_let))));

        Util.checkTextViewColorAndValue(context,holder.realized,unrealized_let);
        setSizeByString(holder.realized,String.format("%s%s",Util.checkPlusOrMinusValue(Double.valueOf(unrealized_let)),UtilFormater.formatValueNotMillion(Double.valueOf(unrealized_let))));

        setSizeByString(holder.mktVal,String.format("%s",UtilFormater.formatValueNotMillion(marketValue)));



        // Cost source: getTotalCost for the Kimeng white label; getCost for yuanta, krungsri,
        // globlex or keitrade; getAvgPrice for any other broker.
        if(Util.isWhiteLabelKimeng()) {

            setSizeByString(holder.cost,String.format("%s",UtilFormater.formatValueNotMillion(Double.valueOf(port.getTotalCost()))));

        }else if(stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta")
                || stockRadarsAPI.getBrokerName().equalsIgnoreCase("krungsri")
                ) {


            setSizeByString(holder.cost,String.format("%s",UtilFormater.formatValueNotMillion(Double.valueOf(port.getCost()))));
        }else{

            if(stockRadarsAPI.getBrokerName().equalsIgnoreCase("globlex") ||
                    stockRadarsAPI.getBrokerName().equalsIgnoreCase("yuanta") ||
                    stockRadarsAPI.getBrokerName().equalsIgnoreCase("keitrade")||
                    stockRadarsAPI.getBrokerName().equalsIgnoreCase("krungsri")
                    ){
                setSizeByString(holder.cost,String.format("%s",UtilFormater.formatValueNotMillion(Double.valueOf(port.getCost()))));
            }else{
                setSizeByString(holder.cost,String.format("%s",UtilFormater.formatValueNotMillion(Double.valueOf(port.getAvgPrice()))));
            }

        }

        setSizeByString(holder.sellable,String.format("%s",UtilFormater.formatValueNotMillion(Double.valueOf(port.getSellable()))));
        // The amount view shows getCost, read once at the top of this method.
        setSizeByString(holder.amount,String.format("%s",UtilFormater.formatValueNotMillion(cost_let)));




        return view;
    }


    /**
     * Sets the text, then shrinks the font (in sp) as the string grows: over 19 chars gives 6,
     * 17–19 gives 8, 14–16 gives 10, and 11–13 gives 12. For example, "+1,234,567.89" is 13 chars,
     * so it gets 12. Strings of 10 chars or fewer get the view's original size back.
     */
    private void setSizeByString(TextView textView , String str){

        // The first call saves the view's size in pixels in the view's own tag; later calls reuse
        // it, so short strings get back the size the view had before any shrinking. This tag is
        // separate from the row view's holder tag.
        if(textView.getTag() == null){
            textView.setTag(textView.getTextSize());
        }

        textView.setText(str);

        if(str.length() > 19){
            textView.setTextSize(6);
        }else  if(str.length() > 16){
            textView.setTextSize(8);
        }else if(str.length() > 13){
            textView.setTextSize(10);
        }else if(str.length() > 10){
            textView.setTextSize(12);
        }else{
            // The size is restored in COMPLEX_UNIT_PX because getTextSize returned pixels; passing
            // it in sp would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) textView.getTag());
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means taps on a detail row do not trigger child clicks.
        return false;
    }

}
