/*
 * Shows a portfolio summary and an expandable list of holdings whose rows refresh as stock data
 * changes. The XML constructor inflates the layout, copies the user's portfolios from the shared
 * API, looks up one stock detail per portfolio into a parallel list, and hands both to the inner
 * adapter. A single listener watches the user model for "portUpdate" and each stock for
 * "hasUpdate" and posts work to the UI thread. A portfolio change rebuilds the lists, adapter and
 * totals, while a stock change only redraws the rows. All these listeners are removed when the
 * view is detached from its window.
 */
package com.meltatra.stockradars.Portfolio;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.View.BlinkTextView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import timber.log.Timber;

public class PortfolioDetailView extends LinearLayout {

    /**
     * Cast to Activity in the listener so updates can be posted with runOnUiThread; it is assigned
     * in the two-argument constructor.
     */
    Context context;

    StockUserModel userModel;

    StockRadarsAPI stockRadarsAPI;
    /**
     * Replaced with a new list from the API on every portfolio update, never edited in place.
     */
    ArrayList<Portfolio> portfolios;
    ExpandableListView listview;
    ExpandableListAdapter adapter;
    /**
     * Kept in the same order as portfolios, so index i here is the stock for portfolios index i;
     * both adapter holders read it by group position.
     */
    ArrayList<ITStockDetail> stockList;

    BlinkTextView txtMarketVal,txtAmount,txtRealized,txtUnRealized;

    public PortfolioDetailView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML: it binds the summary fields and list, subscribes to
     * portfolio changes, then loads the list and the totals.
     */
    public PortfolioDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // With attachToRoot true this LinearLayout becomes the parent of the inflated children, so
        // the findViewById calls below search them.
        layoutInflater.inflate( R.layout.portfolio_detail_layout, this, true);

        txtMarketVal = (BlinkTextView) findViewById(R.id.mktval);
        txtAmount = (BlinkTextView) findViewById(R.id.amount);
        txtRealized = (BlinkTextView) findViewById(R.id.real);
        txtUnRealized = (BlinkTextView) findViewById(R.id.unreal);
        listview = (ExpandableListView) findViewById(R.id.listview);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        userModel = stockRadarsAPI.getUserModel();

        // Paired with the removal in onDetachedFromWindow; the same listener object serves both
        // the user model and the stocks.
        userModel.addPropertyChangeListener("portUpdate",propertyChangeListener);
        setPortData();
        setViewData();


    }
    public PortfolioDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    /**
     * Shows each portfolio as a group with exactly one child of detail fields, and both group and
     * child at a position read equityPorts and stockList at that same position.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter{
        private Context context;
        private ArrayList<Portfolio> equityPorts;
        private LayoutInflater layoutInflater;

        public ExpandableListAdapter(Context context, ArrayList<Portfolio> equityPorts) {
            this.context = context;
            this.equityPorts = equityPorts;

            this.layoutInflater = LayoutInflater.from(this.context);
        }

        public void setEquityPorts(ArrayList<Portfolio> equityPorts) {
            this.equityPorts = equityPorts;
        }

        /**
         * Returns the group's own Portfolio, since every group has a single child (see
         * getChildrenCount), so childPosition is not needed.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return equityPorts.get(groupPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public class ChildViewHolder{
            BlinkTextView txtSellable,txtCost,txtReal,txtUnreal,txtMktVal,txtXCalen,txtXDate;
            BlinkTextView txtAmount;
            /**
             * Market value is sellable units times the last price, and unrealized is that minus
             * cost: 100 sellable at 12.5 with cost 1000 gives 1250 and 250.
             */
            public void setData(Portfolio portfolio,int groupPosition){
                ITStockDetail stockDetail = stockList.get(groupPosition);
                double mkVal = portfolio.sellable*stockDetail.getLastPrice();

                txtSellable.setVolumeByDouble(portfolio.sellable);
                txtCost.setPriceWithBlink(portfolio.totalCost,false);
                txtUnreal.setPriceWithBlink(mkVal-portfolio.cost,false);
                txtReal.setPriceWithBlink(portfolio.realProfitLoss,false);
                txtMktVal.setPriceWithBlink(mkVal,false);
                txtAmount.setPriceWithBlink(portfolio.cost,false);
                txtXCalen.setText(portfolio.xdDate);
                txtXDate.setText(portfolio.right);

            }
            public void setupView(View v){
                txtSellable = (BlinkTextView) v.findViewById(R.id.sellable);
                txtCost = (BlinkTextView) v.findViewById(R.id.cost);
                txtReal = (BlinkTextView) v.findViewById(R.id.real);
                txtUnreal = (BlinkTextView) v.findViewById(R.id.unreal);
                txtMktVal = (BlinkTextView) v.findViewById(R.id.mktval);
                txtAmount = (BlinkTextView) v.findViewById(R.id.amount);
                txtXCalen = (BlinkTextView) v.findViewById(R.id.xcalen);
                txtXDate = (BlinkTextView) v.findViewById(R.id.xdate);
            }
        }

        /**
         * A recycled convertView carries its holder in the tag, so the findViewById lookups in
         * setupView run once per inflated row, not on every redraw.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final Portfolio child = (Portfolio) getChild(groupPosition,childPosition);
            ChildViewHolder holder;

            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.portfolio_expan_child,null);
                holder = new ChildViewHolder();

                holder.setupView(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder) convertView.getTag();
            }

            holder.setData(child,groupPosition);

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            // One detail row per group, holding the extra fields for that holding.
            return 1;
        }

        public Object getGroup(int groupPosition) {
            return  equityPorts.get(groupPosition);
        }

        public int getGroupCount() {
            return equityPorts.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        public class GroupViewHolder{
            BlinkTextView txtSymbol,txtFlags,txtAvg,txtPrice,txtUnpl,txtOnhand;


            /**
             * Symbol, average and on-hand come from the portfolio, while price, flags and the
             * percent change come from the matching live stock detail.
             */
            public void setData(Portfolio group,int groupPosition){

                txtSymbol.setText(group.symbol);
                txtAvg.setPriceWithBlink(group.avgPrice,false);
                txtOnhand.setVolumeByDoubleAndBlink(group.onHand,false);

                ITStockDetail stockDetail = stockList.get(groupPosition);
                txtUnpl.setChangeWithColor(calUPL(stockDetail.getLastPrice(),group.avgPrice));

                txtPrice.setPriceWithBlink(stockDetail.getLastPrice(),false);
                txtFlags.setText(stockDetail.getFlags());

            }

            public void setupView(View v){
                txtSymbol = (BlinkTextView) v.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
                txtFlags = (BlinkTextView) v.findViewById(R.id.flags);
                txtAvg = (BlinkTextView) v.findViewById(com.ai.market_anyware.scbs.R.id.avg);
                txtPrice = (BlinkTextView) v.findViewById(com.ai.market_anyware.scbs.R.id.price);
                txtUnpl = (BlinkTextView) v.findViewById(R.id.unpl);
                txtOnhand = (BlinkTextView) v.findViewById(R.id.onhand);
            }
            /**
             * Percent change of price over the average cost: price 11 with avg 10 gives 1100 / 10
             * - 100 = 10.
             */
            public double calUPL(double price, double avg){
                return (((price*100)/avg)-100);
            }
        }
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Portfolio equityPort = (Portfolio) getGroup(groupPosition);
            GroupViewHolder holder;

            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.portfolio_expan_group,null);

                holder = new GroupViewHolder();
                holder.setupView(convertView);
                convertView.setTag(holder);

            }else{
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.setData(equityPort,groupPosition);

            return convertView;
        }

        /**
         * Ids are plain positions, which shift when the portfolio list is replaced, so they are
         * reported as not stable.
         */
        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * saveStockToList must run before the adapter is built so stockList already matches the new
     * portfolios when rows are first drawn.
     */
    public void setPortData(){
        portfolios = stockRadarsAPI.getUserPortfolio();
        saveStockToList();
        adapter = new ExpandableListAdapter(context,portfolios);
        listview.setAdapter(adapter);
    }
    /**
     * Fills the four summary fields from the API's user totals; it reads no data from the list.
     */
    public void setViewData(){
        txtMarketVal.setPriceWithBlink(stockRadarsAPI.userTotalMarketValue(),false);
        txtAmount.setPriceWithBlink(stockRadarsAPI.userTotalCost(),false);
        txtRealized.setPriceWithBlink(stockRadarsAPI.userRealize(),false);
        txtUnRealized.setPriceWithBlink(stockRadarsAPI.userTotalUnrealize(),false);
    }
    /**
     * Listeners on the old stocks are removed first so stocks that left the portfolio stop
     * triggering redraws; on the first call stockList is null and removal is skipped.
     */
    public void saveStockToList(){
        removeListenerFromStock(stockList);
        stockList = new ArrayList<>();
        for (Portfolio port:portfolios){
            stockList.add(stockRadarsAPI.getStockBySymbol(port.symbol));

        }
        addListenerToStock(stockList);
    }
    /**
     * Subscribes to every stock in the list and then asks the API to pull details for all their
     * symbols in one request.
     */
    public void addListenerToStock(ArrayList<ITStockDetail> stockDetails){
        ArrayList<String> symbolList = new ArrayList<>();
        for(ITStockDetail stockDetail:stockDetails){
            stockDetail.addPropertyChangeListener("hasUpdate",propertyChangeListener);
            symbolList.add(stockDetail.getSymbol());
        }
        stockRadarsAPI.pullStockDetailByList(symbolList);
    }
    public void removeListenerFromStock(ArrayList<ITStockDetail> stockDetails){
        if(stockDetails==null){
            return;
        }
        for(ITStockDetail stockDetail:stockDetails){
            stockDetail.removePropertyChangeListener("hasUpdate",propertyChangeListener);
        }
    }
    /**
     * Drops both kinds of subscription so the shared model and stocks no longer call into a view
     * that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeListenerFromStock(stockList);
        userModel.removePropertyChangeListener("portUpdate",propertyChangeListener);
    }
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // The property name picks the work: "portUpdate" from the user model reloads
            // everything, and any other name, here "hasUpdate" from a stock, only redraws rows.
            if (evt.getPropertyName().equals("portUpdate")){
                ((Activity)context).runOnUiThread(updatePort);
            }else {
                ((Activity)context).runOnUiThread(updateUI);
            }
        }
    };
    /**
     * Redraws visible rows with the current stockList; exceptions are logged so a failed refresh
     * does not propagate.
     */
    private Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            try
            {
                adapter.notifyDataSetChanged();
            }
            catch(Exception e){
                Timber.e(e, "Exception");
            }
        }
    };
    /**
     * Reloads portfolios, stock list, adapter and totals, in that order; an exception from any
     * step is logged and the rest of the run is skipped.
     */
    private Runnable updatePort = new Runnable() {
        @Override
        public void run() {
            try
            {
                setPortData();
                setViewData();
            }
            catch(Exception e){
                Timber.e(e, "Exception");
            }
        }
    };

}
