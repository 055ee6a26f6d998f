/*
 * Each static factory creates one card model, fills it from its arguments and returns it, so the
 * market overview list can be built from BaseDetailItem subclasses whose type is fixed by their
 * own constructors. Most factories just pass their arguments to setters and keep list arguments by
 * reference. The intraday, gainer/loser and most-active-value factories instead start their cards
 * with fresh empty lists, and the market index card starts with every index null. No factory
 * checks its arguments, so a null list passed in stays null in the card.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import androidx.annotation.DrawableRes;

import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenu;
import com.meltatra.stockradars.Model.CommoditieModel;
import com.meltatra.stockradars.Model.SectorDetail;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.StockRadarsApi.model.Category;
import com.meltatra.stockradars.StockRadarsApi.model.Currency;
import com.meltatra.stockradars.StockRadarsApi.model.WorldIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the cards of the market overview list with their first contents.
 */
public class DetailConverter {

    /**
     * The intraday card covers these indices, in this order; the presenter pulls the same names.
     * Each starts with an empty volume list, as the intraday adapter needs one per index when the
     * card is bound before that index's chart has arrived.
     */
    public static IntradayDetailItems createIntradayIndexDetail() {
        IntradayDetailItems item = new IntradayDetailItems();
        // The names are wrapped in an ArrayList because Arrays.asList alone gives a fixed-size
        // list, on which add or remove would throw UnsupportedOperationException.
        item.setIndexName(new ArrayList<>(Arrays.asList(
                "SET", "SET50", "SET100", "sSET", "SETHD", "SETCLMV", "SETTHSI", "SETWB", "MAI")));
        // Loops over the list just stored, so each of the nine names gets its own new list rather
        // than one shared instance; a name added to indexName afterwards gets no entry.
        for (String name : item.getIndexName()) {
            item.getVolumesMap().put(name, new ArrayList<>());
        }
        return item;
    }

    public static QuickMenuDetailItems createQuiclMenuDetail(List<QuickMenu> quickMenus) {
        QuickMenuDetailItems item = new QuickMenuDetailItems();
        item.setQuickMenusList(quickMenus);
        return item;
    }

    public static PromoteRadarsDetailItems createPromoteRadarsDetail(String title, String description, @DrawableRes int image, String radarId) {
        PromoteRadarsDetailItems item = new PromoteRadarsDetailItems();
        item.setTitle(title);
        item.setDescription(description);
        item.setImage(image);
        item.setRadarId(radarId);
        return item;
    }

    public static PortfolioDetailItems createPortfolioDetail(String name, String accNum, String value, String change) {
        PortfolioDetailItems item = new PortfolioDetailItems();
        item.setName(name);
        item.setAccNum(accNum);
        item.setValue(value);
        item.setChange(change);
        // Every new portfolio card starts in state 0, whatever the other arguments are.
        item.setState(0);
        return item;
    }

    public static GainerLoserDetailItems createGainerLoserDetail() {
        GainerLoserDetailItems item = new GainerLoserDetailItems();
        // Starts with an empty, mutable list instead of null, so getGainerLosers returns an empty
        // list rather than null before any data is set.
        item.setGainerLosers(new ArrayList<>());
        return item;
    }

    public static MostActiveValueDetailItems createMostActiveValueDetail() {
        MostActiveValueDetailItems item = new MostActiveValueDetailItems();
        // As with the gainer/loser card, the list is an empty ArrayList, not null, until stocks
        // are set.
        item.setStocksList(new ArrayList<>());
        return item;
    }

    public static RadarsDetailItems createRadarsDetail(String title, List<Category> radarList) {
        RadarsDetailItems item = new RadarsDetailItems();
        item.setTitle(title);
        item.setRadarList(radarList);
        return item;
    }

    public static TodayEventDetailItems createTodayEventDetail(String title, List<TimeLine> todayEventList) {
        TodayEventDetailItems item = new TodayEventDetailItems();
        item.setTitle(title);
        item.setTodayEventList(todayEventList);
        return item;
    }

    public static UpComingDetailItems createUpComingDetail(String title, List<TimeLine> timeLineList) {
        UpComingDetailItems item = new UpComingDetailItems();
        item.setTitle(title);
        item.setTimeLineList(timeLineList);
        return item;
    }

    public static SectorDetailItems createSectorOverviewDetail(String title, List<SectorDetail> sectorDetailList) {
        SectorDetailItems item = new SectorDetailItems();
        item.setTitle(title);
        item.setSectorDetailList(sectorDetailList);
        return item;
    }

    public static IndicesDetailItems createIndicesDetail(String title, List<WorldIndex> indicesList) {
        IndicesDetailItems item = new IndicesDetailItems();
        item.setTitle(title);
        item.setIndicesList(indicesList);
        return item;
    }

    /**
     * Takes a single TimeLine rather than a list, unlike createTodayEventDetail and
     * createUpComingDetail, which take lists of the same type.
     */
    public static InvestorTypeDetailItems createInvestorTypeDetail(String title, TimeLine timelineData) {
        InvestorTypeDetailItems item = new InvestorTypeDetailItems();
        item.setTitle(title);
        item.setTimelineData(timelineData);
        return item;
    }

    public static MarketIndexDetailItems createMarketIndexDetail() {
        // Needs no arguments: all nine index fields start null and are filled only through the
        // card's setters.
        return new MarketIndexDetailItems();
    }

    public static ExchangeDetailItems createExchangeDetail(String title, List<Currency> currencyList) {
        ExchangeDetailItems item = new ExchangeDetailItems();
        item.setTitle(title);
        item.setCurrencyList(currencyList);
        return item;
    }

    public static CommoditiesDetailItems createCommodities(String title, List<CommoditieModel> commoditiesList) {
        CommoditiesDetailItems item = new CommoditiesDetailItems();
        item.setTitle(title);
        item.setCommoditiesList(commoditiesList);
        return item;
    }

    /**
     * Builds an InterestRateDetailItems, not a commodities card, from the same CommoditieModel
     * list shape as createCommodities; only the resulting type, TYPE_INTEREST_RATE, tells the two
     * apart.
     */
    public static InterestRateDetailItems createInterestRate(String title, List<CommoditieModel> commoditiesList) {
        InterestRateDetailItems item = new InterestRateDetailItems();
        item.setTitle(title);
        item.setCommoditiesList(commoditiesList);
        return item;
    }
}
