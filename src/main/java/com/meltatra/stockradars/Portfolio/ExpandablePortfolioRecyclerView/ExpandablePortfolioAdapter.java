/*
 * Binds a list of portfolio holdings to expandable RecyclerView rows. Each row shows a summary
 * line (symbol, quantity, average and market price, profit or loss) and a hidden detail panel with
 * cost, market value, realized and unrealized results and sellable quantity. setListData replaces
 * the holdings and the per-row expanded flags together, so it must be called before any row
 * appears. Which fields and values are shown depends on Util.isBroker() and on the broker name
 * reported by StockRadarsAPI.INSTANCE. In broker mode, tapping the price or the symbol forwards
 * the holding to the listener.
 */
package com.meltatra.stockradars.Portfolio.ExpandablePortfolioRecyclerView;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ExpandablePortfolioAdapter extends RecyclerView.Adapter<ExpandablePortfolioAdapter.PortViewHolder> {

    /**
     * Holdings in display order; null until setListData is called, which makes getItemCount return
     * 0.
     */
    List<Portfolio> listPort;
    /**
     * Expanded flag per row, index-aligned with listPort; onBindViewHolder reads it and row clicks
     * toggle it.
     */
    ArrayList<Boolean> expandList;
    Context context;
    ArrayList<ITStockDetail> stockList;
    private onExpandablePortListener listener;
    /**
     * These three hold color resource IDs, not resolved colors; they are resolved through
     * context.getResources().getColor when used and reassigned on every bind.
     */
    int redColor;
    int greencolor;
    int whiteColor;

    /**
     * Receives row taps in broker mode with the symbol of the tapped holding, plus its market
     * price when opening a trade.
     */
    public interface onExpandablePortListener {
        void openTrade(String symbol,double lastPrice);
        void openQuote(String symbol);
    }

    public ExpandablePortfolioAdapter(Context context, onExpandablePortListener listener ) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Rebuilds expandList with one false per holding, so every row starts collapsed after new data
     * arrives. A null list leaves expandList empty and the adapter shows no rows.
     */
    public void setListData(List<Portfolio> listData ,ArrayList<ITStockDetail> stockList) {
        listPort = listData;
        this.stockList = stockList;
        expandList = new ArrayList<>();
        if(listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                expandList.add(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_port_expandable,parent,false);
        return new PortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PortViewHolder holder, int position) {
        // Both formats are created per bind: "#,###" gives 1500 as "1,500" and "##,##0.00" gives
        // 1234.5 as "1,234.50".
        Portfolio portfolio = listPort.get(position);
        DecimalFormat df          = new DecimalFormat("#,###");
        DecimalFormat df2Decimal  = new DecimalFormat("##,##0.00");

        String old_right="";
        try{
            // For a right of the form a:b:c with a non-empty ex-date, "(a)" is appended to the
            // symbol. A null right or date throws into the empty catch and the bare symbol is
            // shown.
            if( portfolio.getRight().length()>0 && portfolio.getXdDate().length()>0 ) {
                old_right = "(" + portfolio.getRight().split(":")[0] + ")";
            }
        }catch (Exception e){

        }
        setSizeSymbolByString(holder.symbol,portfolio.getSymbol()+old_right);


        holder.avg.setText(df2Decimal.format(portfolio.getAvgPrice())+"");
        holder.price.setText(df2Decimal.format(portfolio.getMarketPrice())+"");

        ITStockDetail itStockDetail = StockRadarsAPI.INSTANCE.getStockBySymbol(portfolio.getSymbol());

        // Flags come from the separately loaded stock detail, upper-cased with commas turned into
        // spaces.
        if(Util.isBroker()) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setText(itStockDetail.getFlags().toUpperCase().replace(",", " "));
        }else{
            holder.flag.setVisibility(View.GONE);
        }

        // Broker mode shows the on-hand quantity; otherwise the stored volume is shown.
        if(Util.isBroker()) {
            holder.onhand.setText(df.format(portfolio.getOnHand())+"");
        }else {
            holder.onhand.setText(df.format(portfolio.getVolume())+"");
        }

        double upl;
        redColor = R.color.red1;
        greencolor = R.color.green1;
        whiteColor = R.color.white;
        // In broker mode the colored figure is the percent profit/loss; otherwise it is the
        // absolute upl. A value of 2.5 shows "+2.50" in green, -3 shows "-3.00" in red, and 0
        // shows "0.00" in white.
        if(Util.isBroker()) {
            upl = portfolio.getPercentProfitLoss();
        }else{
            upl = portfolio.getUpl();
        }
        if(upl > 0.0) {
            holder.upl.setTextColor(context.getResources().getColor(greencolor));
            holder.upl.setText("+"+df2Decimal.format(upl)+"");
        }else if (upl < 0.0){
            holder.upl.setTextColor(context.getResources().getColor(redColor));
            holder.upl.setText(""+df2Decimal.format(upl)+"");
        }else{
            holder.upl.setTextColor(context.getResources().getColor(whiteColor));
            holder.upl.setText(""+df2Decimal.format(upl)+"");
        }
        // Row background is chosen by Util from the position.
        Util.setListViewColor(position, holder.port_layout, context);

        if(Util.isBroker()) {
            holder.price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        try {
                            // The holding is looked up again at click time from
                            // getAdapterPosition(), because the bound position can be stale after
                            // the list changes. A row that has no position throws, and the error
                            // is logged and ignored.
                            Portfolio portfolio = listPort.get(holder.getAdapterPosition());
                            listener.openTrade(portfolio.getSymbol(), portfolio.getMarketPrice());
                        } catch (Exception e) {
                            Timber.e("IndexOutOfBoundsException " + e.getLocalizedMessage());
                        }
                    }

                }
            });

            holder.symbol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        try {
                            Portfolio portfolio = listPort.get(holder.getAdapterPosition());
                            listener.openQuote(portfolio.getSymbol());
                        } catch (Exception e) {
                            Timber.e("IndexOutOfBoundsException " + e.getLocalizedMessage());
                        }
                    }

                }
            });
        }

        // Visibility is reset from expandList on every bind, so a recycled view does not keep the
        // expanded state of the row it showed before.
        holder.child_layout.setVisibility( View.GONE);
        try {
            if (expandList.get(position)) {
                // Expand
                holder.child_layout.setVisibility(View.VISIBLE);
            } else {
                // Hide
                holder.child_layout.setVisibility(View.GONE);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Timber.e("Error "+e.getLocalizedMessage());
        }

        // Toggles the stored flag and this row's detail panel directly, without notifying the
        // adapter, so other rows are not rebound.
        holder.port_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    boolean expanded = expandList.get(holder.getAdapterPosition());
                    expandList.set(holder.getAdapterPosition(), !expanded);
                    if (!expanded) {
                        holder.child_layout.setVisibility(View.VISIBLE);
                    } else {
                        holder.child_layout.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    Timber.e("IndexOutOfBoundsException " + e.getLocalizedMessage());
                }
            }
        });

        Double cost;
        Double mktValue;
        // Cost is the same in both branches; only the market value source differs for one broker
        // name.
        if(StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("yuanta")){
            cost= portfolio.getCost();
            mktValue = portfolio.getMarketValue();
        }else{
            cost= portfolio.getCost();
            mktValue = portfolio.getTotalMarketValue();
        }

        if(portfolio.isNVDR)
            holder.nvdrValue.setText("NVDR");
        else
            holder.nvdrValue.setText("-");

        try{
            // The ex-right text shows the second and third colon-separated parts of the right:
            // "a:b:c" gives "b:c". A right with fewer parts throws into the empty catch, and the
            // ex-right texts are not updated.
            if( portfolio.getRight().length()>0 && portfolio.getXdDate().length()>0 ) {
                String[] right = portfolio.getRight().split(":");
                holder.xCalendar.setText(right[1]+":"+right[2]);
                holder.xDate.setText(portfolio.getXdDate());
            }else{
                holder.xCalendar.setText("");
                holder.xDate.setText("");
            }
        }catch (Exception e){

        }

        double unrealizedHaveFee = 0;
        double realizeHaveFee = 0;
        redColor = R.color.red1;
        greencolor = R.color.green1;
        whiteColor = R.color.white;
        boolean showNVDR = Util.isBroker();

        // The NVDR row appears only in broker mode, and the ex-right row is hidden in both cases.
        if(showNVDR){
            holder.nvdr_layout.setVisibility(View.VISIBLE);
            holder.xCalendar_layout.setVisibility(View.GONE);
        }
        else {
            holder.nvdr_layout.setVisibility(View.GONE);
            holder.xCalendar_layout.setVisibility(View.GONE);
        }

        // Unrealized result follows the same mode split as the colored summary figure, but uses
        // the absolute gain/loss in broker mode.
        if(Util.isBroker()) {
            unrealizedHaveFee = portfolio.getGainLoss();
        }else{
            unrealizedHaveFee = portfolio.getUpl();
        }
        realizeHaveFee = portfolio.getRealProfitLoss();

        // Color and sign come from Util, and the number from UtilFormater. The combined string
        // goes through setSizeByString so long values shrink to fit.
        Util.checkTextViewColorAndValue(context,holder.unrealized,unrealizedHaveFee);
        setSizeByString(holder.unrealized,String.format("%s%s",Util.checkPlusOrMinusValue(unrealizedHaveFee),UtilFormater.formatValueNotMillion(unrealizedHaveFee)));

        Util.checkTextViewColorAndValue(context,holder.realized,realizeHaveFee);
        setSizeByString(holder.realized,String.format("%s%s",Util.checkPlusOrMinusValue(realizeHaveFee),UtilFormater.formatValueNotMillion(realizeHaveFee)));

        setSizeByString(holder.mktVal,String.format("%s", UtilFormater.formatValueNotMillion(mktValue)));
        // Cost column source: total cost for the white-label check, stored cost for the listed
        // broker names, and average price for every other broker.
        if(Util.isWhiteLabelKimeng()){
            setSizeByString(holder.cost,String.format("%s", UtilFormater.formatValueNotMillion(portfolio.getTotalCost())));
        }else if(StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("yuanta") ||
                        StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("krungsri")){
            setSizeByString(holder.cost,String.format("%s", UtilFormater.formatValueNotMillion(portfolio.getCost())));
        }else if(StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("globlex")||
                        StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("yuanta")||
                        StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade")||
                        StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("krungsri")){
            setSizeByString(holder.cost,String.format("%s", UtilFormater.formatValueNotMillion(portfolio.getCost())));
        }else{
            setSizeByString(holder.cost,String.format("%s", UtilFormater.formatValueNotMillion(portfolio.getAvgPrice())));
        }

        setSizeByString(holder.sellable,String.format("%s", UtilFormater.formatValueNotMillion(portfolio.getSellable())));
        // Amount always shows the cost value chosen earlier, independent of the cost column above.
        setSizeByString(holder.amount,String.format("%s", UtilFormater.formatValueNotMillion(cost)));
    }

    /**
     * Shrinks the symbol text by length: up to 10 characters use 14sp, 11 to 16 use 8sp, and
     * longer use 6sp, so "ABCDEFGH(X)" (11 characters) gets 8sp.
     */
    private void setSizeSymbolByString(TextView symbolTextView, String string){
        symbolTextView.setText(string);
        if(string.length() > 16 ){
            symbolTextView.setTextSize(6);
        }else if(string.length() > 10 ){
            symbolTextView.setTextSize(8);
        }else{
            symbolTextView.setTextSize(14);
        }
    }

    /**
     * Strings of 10 characters or fewer get back the size the view was inflated with. For
     * example, 15 characters give 10sp and 20 give 6sp.
     */
    private void setSizeByString(TextView textView,String string){
        textView.setText(string);
        // The first call on a view stores its inflated text size in pixels as the tag. Later calls
        // on the same recycled view keep that original size instead of a shrunken one.
        if(textView.getTag() == null){
            textView.setTag(textView.getTextSize());
        }
        if(string.length() > 19 ){
            textView.setTextSize(6);
        }else if(string.length() > 16 ){
            textView.setTextSize(8);
        }else if(string.length() > 13 ){
            textView.setTextSize(10);
        }else if(string.length() > 10 ){
            textView.setTextSize(12);
        }else{
            // Restores in COMPLEX_UNIT_PX because getTextSize returned pixels; the other branches
            // use setTextSize(float), which is in sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) textView.getTag());
        }
    }

    @Override
    public int getItemCount() {
        if (listPort != null) {
            return listPort.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches each view reference of a row once at inflation, so binding avoids repeated
     * findViewById calls.
     */
    class PortViewHolder extends RecyclerView.ViewHolder {
        TextView symbol;
        TextView onhand;
        TextView avg;
        TextView price;
        TextView upl;
        TextView flag;

        LinearLayout child_layout;
        LinearLayout port_layout;

        LinearLayout nvdr_layout;
        LinearLayout xCalendar_layout;

        TextView sellable;
        TextView cost;
        TextView realized;
        TextView amount;
        TextView mktVal;
        TextView unrealized;

        TextView nvdrValue;
        TextView xCalendar;
        TextView xDate;

        TextView txtNVDR;
        TextView txtxCalendar;
        TextView txtxDate;

        TextView txtSellable;
        TextView txtCost;
        TextView txtRealized;
        TextView txtMktVal;
        TextView txtAmount;
        TextView txtUnrealized;

        public PortViewHolder(View itemView) {
            super(itemView);
            symbol = itemView.findViewById(R.id.symbol);
            onhand = itemView.findViewById(R.id.onhand);
            avg = itemView.findViewById(R.id.avg);
            price = itemView.findViewById(R.id.price);
            upl = itemView.findViewById(R.id.upl);
            flag = itemView.findViewById(R.id.flag);
            port_layout = itemView.findViewById(R.id.port_layout);


            sellable =  itemView.findViewById(R.id.sellableValue);
            cost =  itemView.findViewById(R.id.costValue);
            realized =  itemView.findViewById(R.id.realizedValue);
            amount =  itemView.findViewById(R.id.amountValue);
            mktVal =  itemView.findViewById(R.id.mktValValue);
            unrealized =  itemView.findViewById(R.id.unrealizedValue);

            txtSellable =  itemView.findViewById(R.id.txtSellable);
            txtCost =  itemView.findViewById(R.id.txtCost);
            txtRealized =  itemView.findViewById(R.id.txtRealized);
            txtMktVal =  itemView.findViewById(R.id.txtMktVal);
            txtAmount =  itemView.findViewById(R.id.txtAmount);
            txtUnrealized =  itemView.findViewById(R.id.txtUnrealized);

            txtNVDR = itemView.findViewById(R.id.txtNVDR);
            nvdrValue = itemView.findViewById(R.id.nvdrValue);

            nvdr_layout = itemView.findViewById(R.id.nvdr_layout);

            // The detail panel that onBindViewHolder and the row click show or hide.
            child_layout = itemView.findViewById(R.id.port_child_layout);
            xCalendar_layout = itemView.findViewById(R.id.layout_xCalendar);
            xCalendar = itemView.findViewById(R.id.xCalendarValue);
            xDate = itemView.findViewById(R.id.xDateValue);

            txtxCalendar = itemView.findViewById(R.id.txtxCalendar);
            txtxDate = itemView.findViewById(R.id.txtxDate);
        }
    }
}
