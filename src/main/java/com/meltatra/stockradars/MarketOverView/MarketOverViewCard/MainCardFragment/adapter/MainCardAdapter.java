/*
 * Shows the market overview as a list of cards, one for each item the caller gives. An item's
 * getType() is used as its view type. onCreateViewHolder picks one of five layouts, and every
 * list-type card gets its hosted adapter at creation. onBindViewHolder casts the item to the class
 * for its type and pushes that item's data into the matching kept adapter, or fills the holder's
 * views directly. The notify and getter methods let the caller refresh one row inside a card
 * without rebinding the card. setBaseDetailItemList does not notify, so the caller has to notify
 * after it.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.MarketOverView.LandingPage.InvestorTypeChartActivity;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenuMessage;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenuRecyclerViewAdapter;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.BaseDetailItem;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.CommoditiesDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.ExchangeDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.GainerLoserDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.IndicesDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.InterestRateDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.IntradayDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.InvestorTypeDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.MarketIndexDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.MostActiveValueDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.NewsDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.PortfolioDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.PromoteRadarsDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.QuickMenuDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.RadarsDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.SectorDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.TodayEventDetailItems;
import com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model.UpComingDetailItems;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.ITEquityMarket;
import com.meltatra.stockradars.View.BlinkTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The market overview list: one card per BaseDetailItem, in the presenter's order. Each card that
 * shows a row of entries hosts one of the card adapters of this package; every card type appears
 * once, so each hosted adapter is kept here and reused when its card is bound again.
 */
public class MainCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for card titles, the investor chart intent, the market index rows' colours and the
     * quick menu and news adapters.
     */
    private Context context;
    /**
     * Starts empty so the list shows nothing before the caller sets one.
     */
    private List<BaseDetailItem> baseDetailItemList = new ArrayList<>();

    /**
     * Each hosted adapter is created once. Today-event and upcoming share a class but are separate
     * instances, as are commodities and interest rate. The ones built with null get their lists on
     * bind.
     */
    private IntradayAdapter intradayAdapter = new IntradayAdapter();
    private QuickMenuRecyclerViewAdapter quickMenuAdapter;
    private StockGainerLoserCardAdapter gainerLoserCardAdapter = new StockGainerLoserCardAdapter();
    private StockCardAdapter mostActiveValueAdapter = new StockCardAdapter(null);
    private RadarsCardAdapter radarsCardAdapter = new RadarsCardAdapter(null);
    private TodayEventAdapter todayEventAdapter = new TodayEventAdapter(null);
    private TodayEventAdapter upComingAdapter = new TodayEventAdapter(null);
    private SectorOverviewAdapter sectorOverviewAdapter = new SectorOverviewAdapter(null);
    private IndicesAdapter indicesAdapter = new IndicesAdapter(null);
    private CurrencyAdapter currencyAdapter = new CurrencyAdapter(null);
    private CommoditiesAdapter commoditiesAdapter = new CommoditiesAdapter(null);
    private CommoditiesAdapter interestRateAdapter = new CommoditiesAdapter(null);
    private StockRadarsNewsAdapter newsAdapter;

    public MainCardAdapter(Context context) {
        this.context = context;
        // These two need a context, so they are built here rather than at the field.
        quickMenuAdapter = new QuickMenuRecyclerViewAdapter(context);
        newsAdapter = new StockRadarsNewsAdapter(context, null);
    }

    public void setBaseDetailItemList(List<BaseDetailItem> baseDetailItemList) {
        // Stored by reference with no notify. A null list gives a count of 0.
        this.baseDetailItemList = baseDetailItemList;
    }

    /**
     * position is the index's place in the intraday card, not a card position.
     */
    public void notifyIntradayItemChange(int position) {
        // The call goes to the intraday card's own adapter, so only that row redraws, not the
        // whole card.
        intradayAdapter.notifyItemChanged(position);
    }

    public void setTimeSeriesIntraday(List<String> timeSeries) {
        // The time series is set on the intraday adapter directly, without rebinding the card.
        intradayAdapter.setTimeSeries(timeSeries);
    }

    /**
     * position is the stock's place in the most active value card, not a card position.
     */
    public void notifyMostActiveValueItemChange(int position) {
        // Only the stock's row inside the most active value card redraws.
        mostActiveValueAdapter.notifyItemChanged(position);
    }

    public StockGainerLoserCardAdapter getGainerLoserCardAdapter() {
        // Returned so the caller can update the gainer and loser rows directly.
        return gainerLoserCardAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type is the view type, a holder is only recycled for a card of the same
        // type.
        return baseDetailItemList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return baseDetailItemList != null ? baseDetailItemList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Four types have their own layout. Every other type, including any type not listed, gets
        // the list card layout.
        switch (viewType) {
            case BaseDetailItem.TYPE_PROMOTE_RADARS:
                return new PromoteRadarsHolder(inflater.inflate(R.layout.item_main_card_promote_radars, parent, false));
            case BaseDetailItem.TYPE_PORTFOLIO:
                return new PortfolioHolder(inflater.inflate(R.layout.item_main_card_portfolio, parent, false));
            case BaseDetailItem.TYPE_INVESTOR_TYPE:
                return new InvestorTypeHolder(inflater.inflate(R.layout.item_main_card_investor_type, parent, false));
            case BaseDetailItem.TYPE_MARKET_INDEX:
                return new MarketIndexHolder(inflater.inflate(R.layout.item_main_card_market_index, parent, false));
            default:
                ListCardHolder holder = new ListCardHolder(inflater.inflate(R.layout.item_main_card_list, parent, false));
                // Only the gainer and loser list runs vertically; every other list card scrolls
                // sideways.
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(),
                        viewType == BaseDetailItem.TYPE_GAINER_LOSER ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
                // The adapter is chosen once, when the holder is created. If a second holder of
                // the same type is created, it shares the same adapter object.
                holder.recyclerView.setAdapter(getListAdapter(viewType));
                return holder;
        }
    }

    /**
     * Maps a list-card type to its kept adapter. TYPE_NEWS and any type not listed get the news
     * adapter.
     */
    private RecyclerView.Adapter getListAdapter(int viewType) {
        switch (viewType) {
            case BaseDetailItem.TYPE_INTRADAY:
                return intradayAdapter;
            case BaseDetailItem.TYPE_QUICK_MENU:
                return quickMenuAdapter;
            case BaseDetailItem.TYPE_GAINER_LOSER:
                return gainerLoserCardAdapter;
            case BaseDetailItem.TYPE_MOST_ACTIVE_VALUE:
                return mostActiveValueAdapter;
            case BaseDetailItem.TYPE_RADARS:
                return radarsCardAdapter;
            case BaseDetailItem.TYPE_TODAY_EVENT:
                return todayEventAdapter;
            case BaseDetailItem.TYPE_UPCOMING:
                return upComingAdapter;
            case BaseDetailItem.TYPE_SECTOR:
                return sectorOverviewAdapter;
            case BaseDetailItem.TYPE_INDICES:
                return indicesAdapter;
            case BaseDetailItem.TYPE_EXCHANGE:
                return currencyAdapter;
            case BaseDetailItem.TYPE_COMMODITIES:
                return commoditiesAdapter;
            case BaseDetailItem.TYPE_INTEREST_RATE:
                return interestRateAdapter;
            default:
                return newsAdapter;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseDetailItem baseItem = baseDetailItemList.get(position);
        // Each branch casts the item to the class for its type and the holder to the class created
        // for it, so an item whose type and class don't match throws ClassCastException. A type
        // with no branch binds nothing.
        switch (baseItem.getType()) {
            case BaseDetailItem.TYPE_INTRADAY: {
                IntradayDetailItems item = (IntradayDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(null);
                // The intraday card has no title; its markets, value, prior and volume maps and
                // time series all go to the intraday adapter in one call.
                intradayAdapter.setItEquityMarketList(item.getMarketList(), item.getValuesMap(),
                        item.getPriorMap(), item.getVolumesMap(), item.getTimeSeries());
                break;
            }
            case BaseDetailItem.TYPE_QUICK_MENU: {
                QuickMenuDetailItems item = (QuickMenuDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(null);
                quickMenuAdapter.setQuickMenuList(item.getQuickMenusList());
                // The quick menu adapter is told here that its data changed.
                quickMenuAdapter.notifyDataSetChanged();
                break;
            }
            case BaseDetailItem.TYPE_PROMOTE_RADARS: {
                // final so the click listener can capture this item; each bind replaces the
                // listener with one for the current item.
                final PromoteRadarsDetailItems item = (PromoteRadarsDetailItems) baseItem;
                PromoteRadarsHolder promoteHolder = (PromoteRadarsHolder) holder;
                promoteHolder.txtTitle.setText(item.getTitle());
                promoteHolder.txtDescription.setText(item.getDescription());
                promoteHolder.imgPromote.setImageResource(item.getImage());
                // Opens the promoted radar the way a radar card does.
                promoteHolder.imgPromote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuickMenuMessage quickMenuMessage = new QuickMenuMessage();
                        // "Radars" with the radar id in param1 is the message form
                        // QuickMenuMessage describes for a radar.
                        quickMenuMessage.setMenuName("Radars");
                        quickMenuMessage.setParam1(item.getRadarId());
                        EventBus.getDefault().post(quickMenuMessage);
                    }
                });
                break;
            }
            case BaseDetailItem.TYPE_PORTFOLIO: {
                PortfolioDetailItems item = (PortfolioDetailItems) baseItem;
                PortfolioHolder portfolioHolder = (PortfolioHolder) holder;
                portfolioHolder.txtName.setText(item.getName());
                portfolioHolder.txtAccount.setText(item.getAccNum());
                portfolioHolder.txtValue.setText(item.getValue());
                portfolioHolder.txtChange.setText(item.getChange());
                // The colour resource comes from formatPercentColor of the item's state, resolved
                // against the app context from Contextor.
                portfolioHolder.txtChange.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),
                        UtilFormater.formatPercentColor(item.getState())));
                break;
            }
            case BaseDetailItem.TYPE_GAINER_LOSER: {
                GainerLoserDetailItems item = (GainerLoserDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(context.getString(R.string.card_title_gainer_loser));
                gainerLoserCardAdapter.setStockList(item.getGainerLosers());
                break;
            }
            case BaseDetailItem.TYPE_MOST_ACTIVE_VALUE: {
                MostActiveValueDetailItems item = (MostActiveValueDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(context.getString(R.string.card_title_most_active_value));
                mostActiveValueAdapter.setStockList(item.getStocksList());
                break;
            }
            case BaseDetailItem.TYPE_RADARS: {
                RadarsDetailItems item = (RadarsDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                radarsCardAdapter.setRadarsList(item.getRadarList());
                break;
            }
            case BaseDetailItem.TYPE_TODAY_EVENT: {
                TodayEventDetailItems item = (TodayEventDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                todayEventAdapter.setTodayEventList(item.getTodayEventList());
                break;
            }
            case BaseDetailItem.TYPE_UPCOMING: {
                UpComingDetailItems item = (UpComingDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                // The upcoming card reuses the today-event adapter class, fed with the item's
                // timeline list.
                upComingAdapter.setTodayEventList(item.getTimeLineList());
                break;
            }
            case BaseDetailItem.TYPE_SECTOR: {
                SectorDetailItems item = (SectorDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                sectorOverviewAdapter.setSectorList(item.getSectorDetailList());
                break;
            }
            case BaseDetailItem.TYPE_INDICES: {
                IndicesDetailItems item = (IndicesDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                indicesAdapter.setIndicesList(item.getIndicesList());
                break;
            }
            case BaseDetailItem.TYPE_INVESTOR_TYPE: {
                bindInvestorType((InvestorTypeHolder) holder, (InvestorTypeDetailItems) baseItem);
                break;
            }
            case BaseDetailItem.TYPE_MARKET_INDEX: {
                bindMarketIndex((MarketIndexHolder) holder, (MarketIndexDetailItems) baseItem);
                break;
            }
            case BaseDetailItem.TYPE_EXCHANGE: {
                ExchangeDetailItems item = (ExchangeDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                currencyAdapter.setCurrenciesList(item.getCurrencyList());
                break;
            }
            case BaseDetailItem.TYPE_COMMODITIES: {
                CommoditiesDetailItems item = (CommoditiesDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                commoditiesAdapter.setCommoditiesList(item.getCommoditiesList());
                break;
            }
            case BaseDetailItem.TYPE_INTEREST_RATE: {
                InterestRateDetailItems item = (InterestRateDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(item.getTitle());
                // Interest rates go into a second CommoditiesAdapter instance, so they don't mix
                // with the commodities card.
                interestRateAdapter.setCommoditiesList(item.getCommoditiesList());
                break;
            }
            case BaseDetailItem.TYPE_NEWS: {
                NewsDetailItems item = (NewsDetailItems) baseItem;
                ((ListCardHolder) holder).setTitle(context.getString(R.string.card_title_stockradars_news));
                newsAdapter.setNewsList(item.getNewsList());
                break;
            }
        }
    }

    /**
     * Net value per investor group is buy minus sell, coloured by its sign; a tap opens the
     * investor type chart.
     */
    private void bindInvestorType(InvestorTypeHolder holder, InvestorTypeDetailItems item) {
        holder.txtTitle.setText(item.getTitle());
        TimeLine timeLine = item.getTimelineData();
        // Date and total come straight from the timeline; the total goes through
        // formatValueWithMillion.
        holder.txtDate.setText(timeLine.getDatadate());
        holder.txtTotal.setText(UtilFormater.formatValueWithMillion(timeLine.getR_total()));
        // Example: institute buy 1200 and sell 800 give a net of 400, which setNet formats and
        // colours as positive.
        setNet(holder.txtInstitute, timeLine.getR_buy_institute() - timeLine.getR_sell_institute());
        setNet(holder.txtProprietary, timeLine.getR_buy_proprietary() - timeLine.getR_sell_proprietary());
        setNet(holder.txtForeign, timeLine.getR_buy_foreign() - timeLine.getR_sell_foreign());
        setNet(holder.txtCustomer, timeLine.getR_buy_customer() - timeLine.getR_sell_customer());
        // The listener is set on every bind. The intent carries no extras, so the chart screen
        // loads its own data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvestorTypeChartActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The text is set first, then Util.checkTextViewColorAndValue colours the view from the sign
     * of net (e.g. -250.5 as negative).
     */
    private void setNet(TextView textView, double net) {
        textView.setText(UtilFormater.formatValueWithMillion(net));
        Util.checkTextViewColorAndValue(context, textView, net);
    }

    /**
     * One row per index in the card's order; an index that has not been reported yet gets no row.
     */
    private void bindMarketIndex(MarketIndexHolder holder, MarketIndexDetailItems item) {
        holder.txtTitle.setText(context.getString(R.string.card_title_market_index));
        // The nine indices go into the card in this fixed order: SET, SET50, SET100, the
        // getMarketsSET value, SETHD, SETCLMV, SETTHSI, SETWB, MAI.
        ITEquityMarket[] markets = new ITEquityMarket[]{
                item.getMarketSET(), item.getMarketSET50(), item.getMarketSET100(), item.getMarketsSET(),
                item.getMarketSETHD(), item.getMarketSETCLMV(), item.getMarketSETTHSI(), item.getMarketSETWB(),
                item.getMarketMAI()};
        // A recycled holder still has the rows of its last bind. Without this, two binds of nine
        // indices would leave 18 rows.
        holder.rows.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (ITEquityMarket market : markets) {
            if (market == null) {
                continue;
            }
            // Inflating against rows without attaching gives the row that parent's layout params;
            // addView below attaches it.
            View row = inflater.inflate(R.layout.item_main_card_market_index_row, holder.rows, false);
            ((TextView) row.findViewById(R.id.txt_index_name)).setText(market.name);
            ((BlinkTextView) row.findViewById(R.id.txt_index_value)).setPriceWithBlink(market.indexValue, false);
            ((BlinkTextView) row.findViewById(R.id.txt_index_change)).setTextChangeFormatStyle(market.change, market.percentChange);
            ((TextView) row.findViewById(R.id.txt_index_total_value)).setText(UtilFormater.formatValueWithMillion(market.totalValue));
            holder.rows.addView(row);
        }
    }

    /**
     * One holder class serves every list-type card. Its inner RecyclerView keeps the adapter set
     * in onCreateViewHolder.
     */
    static class ListCardHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private RecyclerView recyclerView;

        ListCardHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_card_title);
            recyclerView = itemView.findViewById(R.id.rv_card);
        }

        /**
         * A card without a title hides the title line.
         */
        void setTitle(String title) {
            if (title == null) {
                txtTitle.setVisibility(View.GONE);
            } else {
                // Visibility is set again because a holder hidden by an earlier bind with a null
                // title can be rebound with a title.
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(title);
            }
        }
    }

    /**
     * Views of the promoted radar card: title, description and the image that takes the tap.
     */
    static class PromoteRadarsHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private TextView txtDescription;
        private ImageView imgPromote;

        PromoteRadarsHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_card_title);
            txtDescription = itemView.findViewById(R.id.txt_card_description);
            imgPromote = itemView.findViewById(R.id.img_card_promote);
        }
    }

    /**
     * Views of the portfolio card: name, account number, value and the change whose colour follows
     * the item's state.
     */
    static class PortfolioHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtAccount;
        private TextView txtValue;
        private TextView txtChange;

        PortfolioHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_portfolio_name);
            txtAccount = itemView.findViewById(R.id.txt_portfolio_account);
            txtValue = itemView.findViewById(R.id.txt_portfolio_value);
            txtChange = itemView.findViewById(R.id.txt_portfolio_change);
        }
    }

    /**
     * Views of the investor type card: date, total and the net value of each of the four investor
     * groups.
     */
    static class InvestorTypeHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private TextView txtDate;
        private TextView txtTotal;
        private TextView txtInstitute;
        private TextView txtProprietary;
        private TextView txtForeign;
        private TextView txtCustomer;

        InvestorTypeHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_card_title);
            txtDate = itemView.findViewById(R.id.txt_investor_date);
            txtTotal = itemView.findViewById(R.id.txt_investor_total);
            txtInstitute = itemView.findViewById(R.id.txt_investor_institute);
            txtProprietary = itemView.findViewById(R.id.txt_investor_proprietary);
            txtForeign = itemView.findViewById(R.id.txt_investor_foreign);
            txtCustomer = itemView.findViewById(R.id.txt_investor_customer);
        }
    }

    /**
     * rows is the container bindMarketIndex empties and refills with one row per reported index.
     */
    static class MarketIndexHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private LinearLayout rows;

        MarketIndexHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txt_card_title);
            rows = itemView.findViewById(R.id.layout_market_index_rows);
        }
    }
}
