/*
 * Binds a mixed timeline of market items (news, insider trades, corporate-action flags, social
 * posts, videos, investor-type flows, inbox pushes, ads, currency rates and nested radar lists)
 * into one RecyclerView, each with its own row layout. getItemViewType maps each TimeLine's type
 * string, or failing that its flag code, to an integer view type. onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it and wires its taps. Taps either start
 * activities directly or go to the host through AdapterTimelineInterface. The date parsed at the
 * top of each bind goes into the shared newDate field, which the per-type branches then read, so
 * the parse must come before the switch.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Controller.Setting.Notification.NotificationSettingActivity;
import com.meltatra.stockradars.MarketOverView.LandingPage.Currency.CurrencyChartActivity;
import com.meltatra.stockradars.MarketOverView.LandingPage.Currency.CurrencyRecyclerViewAdapter;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.Quote.CompanyDocument.Trends.TrendsWeb;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.QuoteV2.TimeLine.FacebookVideoTimeLineActivity;
import com.meltatra.stockradars.QuoteV2.TimeLine.OnRadarListAdapter;
import com.meltatra.stockradars.QuoteV2.TimeLine.VideoTimeLineActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Currency;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.grantland.widget.AutofitHelper;

/**
 * Uses the raw RecyclerView.Adapter type, so every holder arrives as RecyclerView.ViewHolder and
 * each bind branch casts it to the class that onCreateViewHolder built for that view type.
 * getItemViewType, onCreateViewHolder and the onBindViewHolder switch must agree on the same
 * constants; adding a row kind means extending all three.
 */
public class LandingRecyclerViewAdapter extends RecyclerView.Adapter{
    /**
     * View-type ids returned by getItemViewType; 0 is kept for unrecognised items and has no
     * constant. The values must stay distinct because RecyclerView pools recycled holders by this
     * id, and NEWS_TYPE, SOCIAL_TYPE, SR_VIDEO and SR_FACEBOOK_LIVE are also passed as the type
     * argument to buttonShare.
     */
    private final int NEWS_TYPE = 1;
    private final int INSIDER_TYPE = 2;
    private final int ON_RADARS_TYPE = 3;
    private final int SOCIAL_TYPE = 5;
    private final int FLAG_XM = 6;
    private final int FLAG_XE = 7;
    private final int FLAG_XR = 8;
    private final int FLAG_XN = 9;
    private final int FLAG_XB = 10;
    private final int FLAG_XD = 11;
    private final int FLAG_XW = 12;
    private final int SR_TALK = 13;
    private final int SR_VIDEO = 14;
    private final int SR_INVEST = 15;
    private final int SR_USER_INBOX = 16;
    private final int SR_ADVERTORIAL = 17;
    private final int SR_FACEBOOK_LIVE = 18;
    private final int SR_CURRENCY = 19;
    private final int MKT_NEWS_TYPE = 20;

    /**
     * Rows shown by the adapter; it may be null when built with the listener-only constructor, and
     * getItemCount reports 0 until setTimeLineList supplies a list.
     */
    private List<TimeLine> timeLineList;
    /**
     * Shared across binds: the top of onBindViewHolder parses the current row's date into it and
     * the branches read it back. A branch that re-parses overwrites it. When parsing is skipped or
     * throws, it keeps whatever an earlier bind left.
     */
    Date newDate = null;
    ITStockDetail stockDetail;
    String beginPaymentDate;
    String endPaymentDate;
    Context context;

    StockRadarsAPI stockRadarsAPI ;
    Typeface tf;

    /**
     * Formatters recreated on every bind; oldFormat, flag_oldFormat and investFormat all use the
     * "yyyy-MM-dd HH:mm:ss" pattern in UTC, so the stored datadate strings are read as UTC wall
     * time.
     */
    SimpleDateFormat oldFormat,insider_Format,meetingFormat,flag_oldFormat,investFormat;
    String bookClose;
    String effectDate ;
    String meetDate ;
    String dBeginSub;
    String dEndSub;
    String payDate;
    String insiderDate ;

    /**
     * Host callback for taps that the adapter does not handle itself. Every use is null-checked,
     * so with no listener those taps do nothing.
     */
    AdapterTimelineInterface buttonListener;
    /**
     * Holds the nested adapter built by the most recent currency-row bind; each bind replaces it
     * with a new one.
     */
    CurrencyRecyclerViewAdapter currencyRecyclerViewAdapter;

    /**
     * Listener-only form: timeLineList stays null until setTimeLineList is called, and
     * getItemCount returns 0 meanwhile, so no bind runs against a null list.
     */
    public LandingRecyclerViewAdapter(Context context , AdapterTimelineInterface buttonListener) {
        this.context = context;
        this.buttonListener = buttonListener;
    }

    /**
     * No listener is set here, so share, talk, filter, news, inbox and ad taps are ignored. Taps
     * that start activities directly still work.
     */
    public LandingRecyclerViewAdapter(List<TimeLine> itList, Context context) {
        this.timeLineList = itList;
        this.context = context;
    }
    /**
     * Full form with both the rows and the host callback in place from the start.
     */
    public LandingRecyclerViewAdapter(List<TimeLine> itList, Context context, AdapterTimelineInterface buttonListener) {
        this.timeLineList = itList;
        this.context = context;
        this.buttonListener = buttonListener;
    }


    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound and
     * view types are recomputed; no item-level diffing is done.
     */
    public void setTimeLineList(List<TimeLine> timeLineList) {
        this.timeLineList = timeLineList;
        notifyDataSetChanged();
    }

    /**
     * Holder shared by NEWS_TYPE and MKT_NEWS_TYPE, both inflated from timeline_company_news_row.
     * Each bind branch sets title, date, headline, logo and two click targets, so one recycled
     * holder can move between the two types without stale listeners.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder{

        private TypefaceTextView txtTitle,txtDate,txtNews;
        private LinearLayout news_layout;
        private ImageView timeline_icon;

        public NewsViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtNews = (TypefaceTextView) itemView.findViewById(R.id.txtNews);
            news_layout = (LinearLayout)itemView.findViewById(R.id.news_layout);
            timeline_icon = (ImageView) itemView.findViewById(R.id.timeline_icon);

        }
    }
    /**
     * Holder for social rows: author line, date, HTML body, source logo and the whole-row layout
     * used for sharing.
     */
    static class SocialHolder extends RecyclerView.ViewHolder{
        private ImageView timeline_icon;
        private TextView txtDate,txtAuthor,txtData;
        private ImageView socialIcon;
        private LinearLayout social_layout;
        public SocialHolder(View itemView) {
            super(itemView);
            timeline_icon = (ImageView) itemView.findViewById(R.id.timeline_icon);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
            txtData = (TextView) itemView.findViewById(R.id.txtData);
            socialIcon = (ImageView) itemView.findViewById(R.id.socialIcon);
            social_layout = (LinearLayout)itemView.findViewById(R.id.social_layout);

        }
    }
    /**
     * Holder for the onradars row, which embeds its own horizontal RecyclerView fed from the
     * item's getOnradars() list.
     */
    static class OnRadarsHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private TypefaceTextView txtDate;

        public OnRadarsHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);
            txtDate = (TypefaceTextView)itemView.findViewById(R.id.txtDate);

        }
    }
    /**
     * Holder for insider-trade rows: symbol title, insider name, trade method, volume, price and
     * the company logo. title_layout is the tap target.
     */
    static class InsiderHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private TypefaceTextView txtTitle,txtMethod,txtDate,insiderDate,volumeValue,priceValue,insiderName;
        private ImageView insiderIcon;
        public InsiderHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            insiderName = (TypefaceTextView) itemView.findViewById(R.id.insiderName);
            txtMethod = (TypefaceTextView) itemView.findViewById(R.id.txtMethod);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            volumeValue = (TypefaceTextView) itemView.findViewById(R.id.volumeValue);
            priceValue = (TypefaceTextView) itemView.findViewById(R.id.priceValue);
            insiderIcon = (ImageView)itemView.findViewById(R.id.insiderIcon);
        }
    }
    /**
     * Holder for XM flag rows with four detail lines, filled with effect date, book-closing date,
     * meeting date-time and agenda text.
     */
    static class FlagXMHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private ImageView timeline_icon;
        private TypefaceTextView txtTitle,txtFlag01,txtFlag02,txtFlag03,txtFlag04,txtDate;
        public FlagXMHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtFlag01 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag01);
            txtFlag02 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag02);
            txtFlag03 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag03);
            txtFlag04 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag04);
        }
    }
    /**
     * Holder for XR flag rows with five detail lines, filled with effect date, book closing,
     * benefit type, subscription period and ratio with exercise price.
     */
    static class FlagXRHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private ImageView timeline_icon;
        private TypefaceTextView txtTitle,txtFlag01,txtFlag02,txtFlag03,txtFlag04,txtFlag05,txtDate;

        public FlagXRHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtFlag01 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag01);
            txtFlag02 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag02);
            txtFlag03 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag03);
            txtFlag04 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag04);
            txtFlag05 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag05);
        }
    }
    /**
     * Holder for XE flag rows with six detail lines, filled with effect date, book closing,
     * notification period, payment period, exercise price and ratio.
     */
    static class FlagXEHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private ImageView timeline_icon;
        private TypefaceTextView txtTitle,txtFlag01,txtFlag02,txtFlag03,txtFlag04,txtFlag05,txtFlag06,txtDate;

        public FlagXEHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtFlag01 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag01);
            txtFlag02 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag02);
            txtFlag03 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag03);
            txtFlag04 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag04);
            txtFlag05 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag05);
            txtFlag06 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag06);
        }
    }
    /**
     * Holder for XN flag rows with four detail lines, filled with effect date, book closing,
     * payment date-time and capital return per share.
     */
    static class FlagXNHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private ImageView timeline_icon;
        private TypefaceTextView txtTitle,txtFlag01,txtFlag02,txtFlag03,txtFlag04,txtDate;


        public FlagXNHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtFlag01 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag01);
            txtFlag02 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag02);
            txtFlag03 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag03);
            txtFlag04 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag04);

        }
    }
    /**
     * Holder for XB flag rows with five detail lines, filled with effect date, book closing, right
     * ratio, benefit type and sub-company text.
     */
    static class FlagXBHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private ImageView timeline_icon;
        private TypefaceTextView txtTitle,txtFlag01,txtFlag02,txtFlag03,txtFlag04,txtFlag05,txtDate;


        public FlagXBHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtFlag01 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag01);
            txtFlag02 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag02);
            txtFlag03 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag03);
            txtFlag04 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag04);
            txtFlag05 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag05);

        }
    }
    /**
     * Holder for XD flag rows with five detail lines, filled with effect date, book closing,
     * payment date, dividend per share with unit and dividend yield.
     */
    static class FlagXDHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private ImageView timeline_icon;
        private TypefaceTextView txtTitle,txtFlag01,txtFlag02,txtFlag03,txtFlag04,txtFlag05,txtDate;


        public FlagXDHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtFlag01 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag01);
            txtFlag02 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag02);
            txtFlag03 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag03);
            txtFlag04 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag04);
            txtFlag05 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag05);

        }
    }
    /**
     * Holder for XW flag rows with five detail lines, filled with effect date, book closing,
     * benefit type, subscription period and ratio.
     */
    static class FlagXWHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private ImageView timeline_icon;
        private TypefaceTextView txtTitle,txtFlag01,txtFlag02,txtFlag03,txtFlag04,txtFlag05,txtDate;

        public FlagXWHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtFlag01 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag01);
            txtFlag02 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag02);
            txtFlag03 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag03);
            txtFlag04 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag04);
            txtFlag05 = (TypefaceTextView) itemView.findViewById(R.id.txtFlag05);

        }
    }
    /**
     * Holder for the TALK row, which only carries the talk and filter icons. Its bind branch sets
     * listeners and no text, so it does not read newDate.
     */
    static class TalkHolder extends RecyclerView.ViewHolder{
        private ImageView timeline_icon;
        private TypefaceTextView txtTalk;
        private ImageView talkIcon,filterIcon;

        public TalkHolder(View itemView) {
            super(itemView);
            txtTalk = (TypefaceTextView)itemView.findViewById(R.id.txtTalk);
            talkIcon = (ImageView)itemView.findViewById(R.id.talkIcon);
            filterIcon = (ImageView)itemView.findViewById(R.id.filterIcon);
        }
    }
    /**
     * Holder for SR_VIDEO rows ("video" and "opp_day" items): title, date, source icon and a
     * thumbnail that opens the player.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private TypefaceTextView txtTitle,txtDate;
        private ImageView timeline_icon,thumbnailView,playImage;


        public VideoViewHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            timeline_icon =(ImageView)itemView.findViewById(R.id.timeline_icon);
            thumbnailView = (ImageView)itemView.findViewById(R.id.thumbnailView);
            // The view with id play_layout in timeline_stockradars_video must be an ImageView, or
            // this cast throws when the holder is created.
            playImage = (ImageView)itemView.findViewById(R.id.play_layout);
        }
    }
    /**
     * Same fields as VideoViewHolder but inflated from timeline_facebook_row; its thumbnail comes
     * from the item's full picture URL rather than a video id.
     */
    static class FacebookVideoHolder extends RecyclerView.ViewHolder{
        private LinearLayout title_layout;
        private TypefaceTextView txtTitle,txtDate;
        private ImageView timeline_icon,thumbnailView,playImage;


        public FacebookVideoHolder(View itemView) {
            super(itemView);
            title_layout = (LinearLayout)itemView.findViewById(R.id.title_layout);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            timeline_icon =(ImageView)itemView.findViewById(R.id.timeline_icon);
            thumbnailView = (ImageView)itemView.findViewById(R.id.thumbnailView);
            playImage = (ImageView)itemView.findViewById(R.id.play_layout);
        }
    }
    /**
     * Holder for the investor_type row. Each of the four investor groups has buy, sell and
     * net-difference values plus buy and sell shares of the total; txtDetail opens the chart
     * screen.
     */
    static class InvestViewHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtTitle,txtDate;
        private TypefaceTextView txtNetValue,txtInstituteBuy,txtInstituteSell,txtInstituteDiff,txtInstituteBuyPercent,txtInstituteSellPercent
                                ,txtSetBuy,txtSetSell,txtSetDiff,txtSetBuyPercent,txtSetSellPercent
                                ,txtForeignBuy,txtForeignSell,txtForeignDiff,txtForeignBuyPercent,txtForeignSellPercent
                                ,txtCustomerBuy,txtCustomerSell,txtCustomerDiff,txtCustomerBuyPercent,txtCustomerSellPercent;
        private TypefaceTextView txtDetail;


        public InvestViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TypefaceTextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TypefaceTextView) itemView.findViewById(R.id.txtDate);
            txtNetValue = (TypefaceTextView) itemView.findViewById(R.id.txtNetValue);

            txtInstituteBuy = (TypefaceTextView) itemView.findViewById(R.id.txtInstituteBuy);
            txtInstituteSell = (TypefaceTextView) itemView.findViewById(R.id.txtInstituteSell);
            txtInstituteDiff = (TypefaceTextView) itemView.findViewById(R.id.txtInstituteDiff);
            txtInstituteBuyPercent = (TypefaceTextView) itemView.findViewById(R.id.txtInstituteBuyPercent);
            txtInstituteSellPercent = (TypefaceTextView) itemView.findViewById(R.id.txtInstituteSellPercent);

            txtSetBuy = (TypefaceTextView) itemView.findViewById(R.id.txtSetBuy);
            txtSetSell = (TypefaceTextView) itemView.findViewById(R.id.txtSetSell);
            txtSetDiff = (TypefaceTextView) itemView.findViewById(R.id.txtSetDiff);
            txtSetBuyPercent = (TypefaceTextView) itemView.findViewById(R.id.txtSetBuyPercent);
            txtSetSellPercent = (TypefaceTextView) itemView.findViewById(R.id.txtSetSellPercent);

            txtForeignBuy = (TypefaceTextView) itemView.findViewById(R.id.txtForeignBuy);
            txtForeignSell = (TypefaceTextView) itemView.findViewById(R.id.txtForeignSell);
            txtForeignDiff = (TypefaceTextView) itemView.findViewById(R.id.txtForeignDiff);
            txtForeignBuyPercent = (TypefaceTextView) itemView.findViewById(R.id.txtForeignBuyPercent);
            txtForeignSellPercent = (TypefaceTextView) itemView.findViewById(R.id.txtForeignSellPercent);

            txtCustomerBuy = (TypefaceTextView) itemView.findViewById(R.id.txtCustomerBuy);
            txtCustomerSell = (TypefaceTextView) itemView.findViewById(R.id.txtCustomerSell);
            txtCustomerDiff = (TypefaceTextView) itemView.findViewById(R.id.txtCustomerDiff);
            txtCustomerBuyPercent = (TypefaceTextView) itemView.findViewById(R.id.txtCustomerBuyPercent);
            txtCustomerSellPercent = (TypefaceTextView) itemView.findViewById(R.id.txtCustomerSellPercent);

            txtDetail = (TypefaceTextView) itemView.findViewById(R.id.txtDetail);
        }
    }
    /**
     * Holder for push-inbox rows. The thumbnail, message and settings icon are shown or hidden per
     * item, so each bind must set their visibility explicitly.
     */
    static class UserInboxHolder extends RecyclerView.ViewHolder{
        private TextView txtDate,txtAuthor,txtData;
        private ImageView img_setting;
        private LinearLayout userInbox_layout;
        private ImageView img_thumbnail;


        public UserInboxHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
            txtData = (TextView) itemView.findViewById(R.id.txtData);
            img_setting = (ImageView) itemView.findViewById(R.id.img_setting);
            userInbox_layout = (LinearLayout)itemView.findViewById(R.id.user_inbox_layout);
            img_thumbnail = (ImageView)itemView.findViewById(R.id.thumbnailView);

        }
    }
    /**
     * Holder for advertorial rows, a single image loaded from the item's image URL.
     */
    static class AdvertorialHolder extends RecyclerView.ViewHolder{
        private ImageView adsView;

        public AdvertorialHolder(View itemView) {
            super(itemView);
            adsView = (ImageView) itemView.findViewById(R.id.adsView);
        }
    }
    /**
     * Holder for the currency row, which embeds a vertical RecyclerView of Currency entries and a
     * detail link to the currency chart.
     */
    static class CurrencyViewHolder extends RecyclerView.ViewHolder{
        private TextView txtDate;
        private TextView txtDetail;
        private RecyclerView recyclerView;
        private ImageView currency_icon;


        public CurrencyViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView)itemView.findViewById(R.id.txtDate);
            txtDetail = (TextView)itemView.findViewById(R.id.txtDetail);
            currency_icon = (ImageView)itemView.findViewById(R.id.currency_icon);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);
        }
    }



    /**
     * Inflates each layout with attachToRoot false so RecyclerView can attach the view itself
     * while sizing it from the parent's layout params. Every constant that getItemViewType can
     * return has a case here except 0, which falls to the default.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType){
            case NEWS_TYPE:
                view = inflater.inflate(R.layout.timeline_company_news_row , parent, false);
                return new NewsViewHolder(view);
            case INSIDER_TYPE:
                view = inflater.inflate(R.layout.landing_insider , parent, false);
                return new InsiderHolder(view);
            case FLAG_XM:
                view = inflater.inflate(R.layout.timeline_flag_xm_row , parent, false);
                return new FlagXMHolder(view);
            case FLAG_XR:
                view = inflater.inflate(R.layout.timeline_flag_xr_row , parent, false);
                return new FlagXRHolder(view);
            case FLAG_XE:
                view = inflater.inflate(R.layout.timeline_flag_xe_row , parent, false);
                return new FlagXEHolder(view);
            case FLAG_XN:
                view = inflater.inflate(R.layout.timeline_flag_xn_row , parent, false);
                return new FlagXNHolder(view);
            case FLAG_XB:
                view = inflater.inflate(R.layout.timeline_flag_xb_row , parent, false);
                return new FlagXBHolder(view);
            case FLAG_XD:
                view = inflater.inflate(R.layout.timeline_flag_xd_row , parent, false);
                return new FlagXDHolder(view);
            case FLAG_XW:
                view = inflater.inflate(R.layout.timeline_flag_xw_row , parent, false);
                return new FlagXWHolder(view);
            case SR_TALK:
                view = inflater.inflate(R.layout.timeline_stockradars_talk , parent, false);
                return new TalkHolder(view);
            case SR_VIDEO:
                view = inflater.inflate(R.layout.timeline_stockradars_video , parent, false);
                return new VideoViewHolder(view);
            case SR_FACEBOOK_LIVE:
                view = inflater.inflate(R.layout.timeline_facebook_row , parent, false);
                return new FacebookVideoHolder(view);
            case ON_RADARS_TYPE:
                view = inflater.inflate(R.layout.timeline_onradars_layout , parent, false);
                return new OnRadarsHolder(view);
            case SOCIAL_TYPE:
                view = inflater.inflate(R.layout.timeline_social_row , parent, false);
                return new SocialHolder(view);
            case SR_INVEST:
                view = inflater.inflate(R.layout.timeline_stockradars_invest , parent, false);
                return new InvestViewHolder(view);
            case SR_USER_INBOX:
                view = inflater.inflate(R.layout.timeline_user_inbox_row , parent, false);
                return new UserInboxHolder(view);
            case SR_ADVERTORIAL:
                view = inflater.inflate(R.layout.timeline_ads_row , parent, false);
                return new AdvertorialHolder(view);
            case MKT_NEWS_TYPE:
                // Market news reuses the company-news layout and holder; only the bind branch
                // differs.
                view = inflater.inflate(R.layout.timeline_company_news_row , parent, false);
                return new NewsViewHolder(view);
            case SR_CURRENCY:
                view = inflater.inflate(R.layout.timeline_currency_row , parent, false);
                return new CurrencyViewHolder(view);
            default:
                // Type 0 (an item whose type and flag both go unmatched) gets an empty View in an
                // anonymous holder. onBindViewHolder has no case for it, so the row renders blank
                // with no height of its own content.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};

        }
    }

    /**
     * Captures the row's TimeLine once, parses its date into newDate, then switches on the
     * holder's view type to fill fields and attach listeners. Listeners are reattached on every
     * bind so a recycled holder never keeps handlers from its previous item.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Captured as final so the click listeners below can read it; some listeners instead
        // re-read the list at click time through holder.getAdapterPosition().
        final TimeLine timeLine = timeLineList.get(position);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2));

        // Stored timestamps have the form "yyyy-MM-dd HH:mm:ss" and are interpreted in UTC;
        // Util.getFriendlyTimeWithUTC is then handed the resulting Date.
        oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        oldFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        flag_oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        flag_oldFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


        insider_Format = new SimpleDateFormat("yyyy-M-d");

        meetingFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        meetingFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // TALK and advertorial rows skip the parse, and their branches never read newDate. For
        // every other type a ParseException is only printed, leaving newDate at its previous
        // value.
        try {
            if (!timeLine.getType().equals("TALK") && !timeLine.getType().equals("advertorial")) {
                newDate = oldFormat.parse(timeLine.getDatadate());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Switches on holder.getItemViewType(), the same value getItemViewType produced when this
        // holder was created, so the casts in each branch match the class that onCreateViewHolder
        // returned.
        switch (holder.getItemViewType()) {

            case NEWS_TYPE: {
                NewsViewHolder newsHolder = (NewsViewHolder) holder;

                // Renders newDate as relative friendly text. This branch relies on the parse done
                // before the switch rather than parsing again.
                String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                newsHolder.txtDate.setText(currentDate);
                newsHolder.txtNews.setText(timeLine.getHeading());

                // The source may be a real null or the literal text "null". Either way the title
                // falls back to just "#SYMBOL"; otherwise it reads "#SYMBOL on SOURCE".
                if(timeLine.getSource() != null && !timeLine.getSource().equals("null")){
                    newsHolder.txtTitle.setText("#" + timeLine.getSymbol() + " on " + timeLine.getSource());
                }else {
                    newsHolder.txtTitle.setText("#" + timeLine.getSymbol());
                }

                // Headline taps resolve the item by the holder's current adapter position, so a
                // list change after bind is reflected. The host receives the whole TimeLine
                // through onNewsClick.
                newsHolder.txtNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            if (buttonListener != null) {
                                TimeLine timeLine = timeLineList.get(holder.getAdapterPosition());
                                buttonListener.onNewsClick(timeLine);
                             }
                    }
                });

                // Row-layout taps share the headline with the item's N_FILE as the link. A null or
                // empty N_FILE becomes "" so buttonShare never receives null. The trailing 1
                // equals NEWS_TYPE.
                newsHolder.news_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                String imageNewsLink;
                                if (timeLine.getN_FILE() != null && !timeLine.getN_FILE().equals("")) {
                                    imageNewsLink = timeLine.getN_FILE();
                                } else {
                                    imageNewsLink = "";
                                }

                                String imageShareUrl = imageNewsLink;

                                buttonListener.buttonShare(timeLine.getHeading(), imageShareUrl, 1);
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });

                // Logo URL comes from the image host plus the symbol with every dot removed; for
                // example symbol "ABC.F" gives ".../images/company_logo/ABCF.png". Picasso shows
                // icon_radar while the image loads.
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(newsHolder.timeline_icon);
                break;
            }
            case INSIDER_TYPE: {
                InsiderHolder insiderHolder = (InsiderHolder) holder;

                insiderHolder.txtTitle.setText("#" + timeLine.getSymbol());
                insiderHolder.txtMethod.setText(timeLine.getMethod());
                insiderHolder.insiderName.setText(timeLine.getLocal_name());
                String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                // Relative time from the pre-switch parse, followed by a fixed " on Top
                // Shareholder" suffix.
                insiderHolder.txtDate.setText(currentDate + " on Top Shareholder");
                try {
                    newDate = flag_oldFormat.parse(timeLine.getDatadate());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The "" + prefix turns whatever the Util null-check helpers return into the
                // String passed to setText.
                insiderHolder.volumeValue.setText(""+ Util.checkNullVolume(timeLine.getVolume()));
                insiderHolder.priceValue.setText(""+ Util.checkNullPrice(timeLine.getPrice()));
                Util.checkActivityColor(timeLine.getMethod(),insiderHolder.txtMethod);
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(insiderHolder.insiderIcon);
                // Tapping the title sends the row's symbol to buttonTalkPressed. A
                // ClassCastException thrown inside the host call is swallowed, so the tap just
                // does nothing.
                insiderHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });

                break;
            }

            // Builds a new horizontal LinearLayoutManager and OnRadarListAdapter on every bind.
            // Both must be replaced each time because the nested RecyclerView may be recycled from
            // another onradars row.
            case ON_RADARS_TYPE: {
                OnRadarsHolder onRadarsHolder = (OnRadarsHolder) holder;

                String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                onRadarsHolder.txtDate.setText(currentDate);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                OnRadarListAdapter listAdapter = new OnRadarListAdapter(timeLine.getOnradars() , context);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                onRadarsHolder.recyclerView.setLayoutManager(manager);
                onRadarsHolder.recyclerView.setAdapter(listAdapter);
                break;
            }

            case SOCIAL_TYPE: {
                final SocialHolder socialHolder = (SocialHolder) holder;
                // Applies the font named by the font_eng2 string resource to all three text views,
                // loading a fresh Typeface from assets for each call.
                socialHolder.txtDate.setTypeface(Typeface.createFromAsset(context.getAssets()
                        , context.getString(R.string.font_eng2)));
                socialHolder.txtAuthor.setTypeface(Typeface.createFromAsset(context.getAssets()
                        , context.getString(R.string.font_eng2)));
                socialHolder.txtData.setTypeface(Typeface.createFromAsset(context.getAssets()
                        , context.getString(R.string.font_eng2)));

                // Re-parses datadate with an identical UTC formatter, overwriting newDate before
                // lastDate is computed. lastDate is captured so the fallback web screen can show
                // it.
                investFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                investFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                try {
                    newDate = investFormat.parse(timeLine.getDatadate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final String lastDate = Util.getFriendlyTimeWithUTC(newDate);
                socialHolder.txtDate.setText(lastDate);
                // Author line is "#SYMBOL on " plus the item's getFrom() value.
                socialHolder.txtAuthor.setText("#"+timeLine.getSymbol()+" on "+timeLine.getFrom());
                // Body text is parsed as HTML, so markup in getData() shows as styled text instead
                // of raw tags.
                socialHolder.txtData.setText(Html.fromHtml(timeLine.getData()));
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(socialHolder.socialIcon);
                socialHolder.social_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                String linkUrl;
                                if(timeLine.getFrom().equals("pantip")){
                                    linkUrl = timeLine.getLink().replace("https://","https://m.");
                                }else{
                                    linkUrl = timeLine.getLink();
                                }
                                buttonListener.buttonShare(timeLine.getData(),linkUrl ,5);
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                // Tapping the body opens the raw link in a Custom Tab with the app bar colour and
                // page title shown. The mobile-host rewrite is not applied on this path.
                socialHolder.txtData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(ContextCompat.getColor(context, R.color.theme_barcolor));
                            builder.setShowTitle(true);
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(context, Uri.parse(timeLine.getLink()));

                        }catch (ActivityNotFoundException e){
                            Intent intent = new Intent(context ,TrendsWeb.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("AUTHOR" ,timeLine.getAuthor());
                            String linkUrl;
                            if(timeLine.getFrom().equals("pantip")){
                                linkUrl = timeLine.getLink().replace("https://","https://m.");
                            }else{
                                linkUrl = timeLine.getLink();
                            }
                            bundle.putString("WEBLINK" , linkUrl);
                            bundle.putString("FROM" ,timeLine.getFrom());
                            bundle.putString("LASTDATE" ,lastDate);

                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }

                        // Logs "timeline_item_" plus the item type, looked up by the holder's
                        // current position at click time. Only a NullPointerException here is
                        // caught and ignored.
                        try {
                            Util.trackEvent("timeline_item_" + timeLineList.get(holder.getAdapterPosition()).getType());
                        }catch (NullPointerException e){

                        }
                    }
                });
                break;
            }

            case SR_FACEBOOK_LIVE: {
                final FacebookVideoHolder facebookVideoHolder = (FacebookVideoHolder) holder;
                String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                facebookVideoHolder.txtDate.setText(currentDate);

                // Facebook rows take their icon from the broker image folder, keyed by the raw
                // source with no case or character changes.
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/broker/" + timeLine.getSource() + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(facebookVideoHolder.timeline_icon);
                facebookVideoHolder.txtTitle.setText(timeLine.getTopic());
                // The autofit helper shrinks the title text to fit its view, with 12 as the
                // smallest size it may use.
                AutofitHelper.create(facebookVideoHolder.txtTitle).setMinTextSize(12);
                // A failed thumbnail load shows bg_timeline_video_placeholder. No placeholder is
                // set, so the view keeps its prior content until the load finishes.
                Picasso.with(context).load(timeLine.getFull_picture()).error(R.drawable.bg_timeline_video_placeholder).into(facebookVideoHolder.thumbnailView);
                facebookVideoHolder.txtTitle.setText(timeLine.getTopic());
                // Thumbnail taps open FacebookVideoTimeLineActivity with the item's link under the
                // VIDEO_LINK extra, then log the tap event.
                facebookVideoHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, FacebookVideoTimeLineActivity.class);
                        intent.putExtra("VIDEO_LINK", timeLine.getLink());
                        context.startActivity(intent);

                        try {
                            Util.trackEvent("timeline_item_" + timeLineList.get(holder.getAdapterPosition()).getType());
                        }catch (NullPointerException e){

                        }
                    }
                });
                facebookVideoHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                // Title taps share topic and link with type 18, matching
                                // SR_FACEBOOK_LIVE.
                                buttonListener.buttonShare(timeLine.getTopic(),timeLine.getLink() ,18);
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }
            case SR_VIDEO: {
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                videoHolder.txtDate.setText(currentDate);
                // Video rows take their icon from the news_icon folder, keyed by the raw source
                // name.
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/news_icon/" + timeLine.getSource() + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(videoHolder.timeline_icon);

                videoHolder.txtTitle.setText(timeLine.getTopic());
                // Thumbnail comes from YouTube's public high-quality still for the item's video
                // id. The error drawable replaces it if the id has no image.
                String img_url = "http://img.youtube.com/vi/" + timeLine.getVideoId() + "/hqdefault.jpg";
                Picasso.with(context).load(img_url).error(R.drawable.bg_timeline_video_placeholder).into(videoHolder.thumbnailView);
                videoHolder.txtTitle.setText(timeLine.getTopic());
                videoHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts VideoTimeLineActivity with only the video id under VIDEO_ID; the
                        // title and source are not passed.
                        Intent intent = new Intent(context, VideoTimeLineActivity.class);
                        intent.putExtra("VIDEO_ID", timeLine.getVideoId());
                        context.startActivity(intent);

                        try {
                            Util.trackEvent("timeline_item_" + timeLineList.get(holder.getAdapterPosition()).getType());
                        }catch (NullPointerException e){

                        }
                    }
                });

                videoHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                // Title taps share with type 14 (SR_VIDEO), and the video id
                                // stands in the link slot rather than a full URL.
                                buttonListener.buttonShare(timeLine.getTopic(),timeLine.getVideoId() ,14);
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }
            case FLAG_XM: {
                FlagXMHolder flagXMHolder = (FlagXMHolder) holder;
                // Announced corporate actions ("flag_announce") show the UPCOMING_EVENT string
                // instead of a relative time. The same check repeats in every flag branch below.
                if (timeLine.getType().equals("flag_announce")) {
                    flagXMHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                } else {
                    String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                    flagXMHolder.txtDate.setText(currentDate);
                }
                // Title is "#SYMBOL" plus the flag's localized title string, joined by one space.
                flagXMHolder.txtTitle.setText(String.format("%s %s","#"+timeLine.getSymbol(), context.getResources().getString(R.string.xm_title)));
                flagXMHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXMHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));
                // Meeting uses formatDateTime, while the other flag dates here use formatDate, so
                // only this line includes a time of day.
                flagXMHolder.txtFlag03.setText(Util.formatDateTime(timeLine.getD_MEETING()));
                flagXMHolder.txtFlag04.setText(timeLine.getE_MEETING_AGENDA_T());
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(flagXMHolder.timeline_icon);
                // Like every flag row, the title tap passes the symbol to buttonTalkPressed, and a
                // ClassCastException from the host is swallowed.
                flagXMHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }
            case FLAG_XR: {
                FlagXRHolder flagXRHolder = (FlagXRHolder) holder;
                if (timeLine.getType().equals("flag_announce")) {
                    flagXRHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                } else {
                    String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                    flagXRHolder.txtDate.setText(currentDate);
                }

                flagXRHolder.txtTitle.setText(String.format("%s %s","#"+timeLine.getSymbol(), context.getResources().getString(R.string.xr_title)));
                flagXRHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXRHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));
                flagXRHolder.txtFlag03.setText(timeLine.getF_BENEFIT_TYPE());
                // The subscription period is shown only when both ends are non-null and neither is
                // the literal "N/A", joined as "begin - end". Otherwise the whole line is "N/A".
                if (timeLine.getD_BEGIN_SUB() != null && !timeLine.getD_BEGIN_SUB().equals("N/A") && timeLine.getD_END_SUB() != null && !timeLine.getD_END_SUB().equals("N/A")) {
                    flagXRHolder.txtFlag04.setText(Util.formatDate(timeLine.getD_BEGIN_SUB()) + " - " + Util.formatDate(timeLine.getD_END_SUB()));
                } else {
                    flagXRHolder.txtFlag04.setText("N/A");
                }
                // Ratio in brackets, then a space and the exercise price; ratio "1:2" with price
                // "5.00" gives "(1:2) 5.00". A null value prints as the word "null".
                flagXRHolder.txtFlag05.setText("(" + timeLine.getN_RATIO() + ") " + timeLine.getZ_EXERCISE_PRICE());
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(flagXRHolder.timeline_icon);
                flagXRHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }

            case FLAG_XE: {
                FlagXEHolder flagXEHolder = (FlagXEHolder) holder;
                if (timeLine.getType().equals("flag_announce")) {
                    flagXEHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                } else {
                    String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                    flagXEHolder.txtDate.setText(currentDate);
                }
                flagXEHolder.txtTitle.setText(String.format("%s %s","#"+timeLine.getSymbol(), context.getResources().getString(R.string.xe_title)));
                flagXEHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXEHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));

                // Notification period follows the same both-ends rule as the subscription period;
                // one missing or "N/A" end shows "N/A" for the whole range.
                if (timeLine.getD_BEGIN_NOTIFICATION() != null && !timeLine.getD_BEGIN_NOTIFICATION().equals("N/A") && timeLine.getD_END_NOTIFICATION() != null && !timeLine.getD_END_NOTIFICATION().equals("N/A")) {
                    flagXEHolder.txtFlag03.setText(Util.formatDate(timeLine.getD_BEGIN_NOTIFICATION()) + " - " + Util.formatDate(timeLine.getD_END_NOTIFICATION()));
                } else {
                    flagXEHolder.txtFlag03.setText("N/A");
                }

                // Payment period uses the same both-ends rule with the begin and end payment
                // fields.
                if (timeLine.getD_BEGIN_PAYMENT() != null && !timeLine.getD_BEGIN_PAYMENT().equals("N/A") && timeLine.getD_END_PAYMENT() != null && !timeLine.getD_END_PAYMENT().equals("N/A")) {
                    flagXEHolder.txtFlag04.setText(Util.formatDate(timeLine.getD_BEGIN_PAYMENT()) + " - " + Util.formatDate(timeLine.getD_END_PAYMENT()));
                } else {
                    flagXEHolder.txtFlag04.setText("N/A");
                }
                // Exercise price goes through Util.checkNullPrice, while the ratio below is set
                // raw.
                flagXEHolder.txtFlag05.setText(Util.checkNullPrice(timeLine.getZ_EXERCISE_PRICE()));
                flagXEHolder.txtFlag06.setText(timeLine.getN_RATIO());

                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(flagXEHolder.timeline_icon);
                flagXEHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }

            case FLAG_XN: {
                FlagXNHolder flagXNHolder = (FlagXNHolder) holder;
                if (timeLine.getType().equals("flag_announce")) {
                    flagXNHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                } else {
                    String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                    flagXNHolder.txtDate.setText(currentDate);
                }

                flagXNHolder.txtTitle.setText(String.format("%s %s","#"+timeLine.getSymbol(), context.getResources().getString(R.string.xn_title)));

                flagXNHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXNHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));
                // Payment date uses formatDateTime, so it includes the time, and the capital
                // return goes through checkNullPrice.
                flagXNHolder.txtFlag03.setText(Util.formatDateTime(timeLine.getD_PAYMENT_DATE()));
                flagXNHolder.txtFlag04.setText(Util.checkNullPrice(timeLine.getR_CAPITAL_RETURN_PER_SHARE()));
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(flagXNHolder.timeline_icon);
                flagXNHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }

            case FLAG_XB: {
                FlagXBHolder flagXBHolder = (FlagXBHolder) holder;
                if (timeLine.getType().equals("flag_announce")) {
                    flagXBHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                } else {
                    String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                    flagXBHolder.txtDate.setText(currentDate);
                }

                // Here the effect date is set before the title; all fields are independent, so the
                // order has no effect on the result.
                flagXBHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXBHolder.txtTitle.setText(String.format("%s %s","#"+timeLine.getSymbol(), context.getResources().getString(R.string.xb_title)));
                flagXBHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));
                flagXBHolder.txtFlag03.setText(timeLine.getRighT_RATIO());
                flagXBHolder.txtFlag04.setText(timeLine.getF_BENEFIT_TYPE());
                flagXBHolder.txtFlag05.setText(timeLine.getE_SUB_COMPANY_T());
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(flagXBHolder.timeline_icon);
                flagXBHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }

            case FLAG_XD: {
                FlagXDHolder flagXDHolder = (FlagXDHolder) holder;
                if (timeLine.getType().equals("flag_announce")) {
                    flagXDHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                } else {
                    String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                    flagXDHolder.txtDate.setText(currentDate);
                }

                flagXDHolder.txtTitle.setText(String.format("%s %s","#"+timeLine.getSymbol(), context.getResources().getString(R.string.xd_title)));
                flagXDHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXDHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));
                flagXDHolder.txtFlag03.setText(Util.formatDate(timeLine.getD_PAYMENT()));

                // getN_type() must be non-null, since equals is called on it. "CD" items show the
                // price-checked dividend with a Thai money-per-share suffix; others show the raw
                // value with a Thai share-count suffix.
                if (timeLine.getN_type().equals("CD")) {
                    flagXDHolder.txtFlag04.setText(Util.checkNullPrice(timeLine.getDividendPerShare()) + " บาท/หุ้น");
                } else {
                    flagXDHolder.txtFlag04.setText(timeLine.getDividendPerShare() + " หุ้น");
                }

                // Dividend yield goes through checkNullPrice and gets a Thai per-year percent
                // suffix.
                flagXDHolder.txtFlag05.setText(Util.checkNullPrice(timeLine.getP_DVD_YIELD()) + "%/ปี");
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(flagXDHolder.timeline_icon);
                flagXDHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }

            case FLAG_XW: {
                FlagXWHolder flagXWHolder = (FlagXWHolder) holder;
                if (timeLine.getType().equals("flag_announce")) {
                    flagXWHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                } else {
                    String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                    flagXWHolder.txtDate.setText(currentDate);
                }

                flagXWHolder.txtTitle.setText(String.format("%s %s","#"+timeLine.getSymbol(), context.getResources().getString(R.string.xw_title)));
                flagXWHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXWHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));
                flagXWHolder.txtFlag03.setText(timeLine.getF_BENEFIT_TYPE());
                // XW uses the same both-ends subscription-period rule as XR; its fifth line is
                // just the raw ratio, without a price.
                if (timeLine.getD_BEGIN_SUB() != null && !timeLine.getD_BEGIN_SUB().equals("N/A") && timeLine.getD_END_SUB() != null && !timeLine.getD_END_SUB().equals("N/A")) {
                    flagXWHolder.txtFlag04.setText(Util.formatDate(timeLine.getD_BEGIN_SUB()) + " - " + Util.formatDate(timeLine.getD_END_SUB()));
                } else {
                    flagXWHolder.txtFlag04.setText("N/A");
                }
                flagXWHolder.txtFlag05.setText(timeLine.getN_RATIO());
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + timeLine.getSymbol().replace(".","") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(flagXWHolder.timeline_icon);
                flagXWHolder.title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonTalkPressed(timeLine.getSymbol());
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });
                break;
            }
            // The talk row's only active control is the filter icon. No date or text is bound
            // here.
            case SR_TALK: {
                TalkHolder tkHolder = (TalkHolder) holder;

                tkHolder.talkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // The filter icon routes to the host's buttonFilterPressed, and a
                // ClassCastException from the host is swallowed.
                tkHolder.filterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            if (buttonListener != null) {
                                buttonListener.buttonFilterPressed();
                            }
                        }catch (ClassCastException causeException){

                        }

                    }
                });
                break;
            }
            case SR_INVEST: {
                final InvestViewHolder investHolder = (InvestViewHolder) holder;

                // Re-parses datadate with a fresh UTC formatter before use, so this row's date
                // comes from its own parse.
                investFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                investFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    newDate = investFormat.parse(timeLine.getDatadate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                investHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(newDate));

                // The detail link opens InvestorTypeChartActivity with no extras, then logs the
                // tap event.
                investHolder.txtDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, InvestorTypeChartActivity.class);
                        context.startActivity(intent);

                        try {
                            Util.trackEvent("timeline_item_" + timeLineList.get(holder.getAdapterPosition()).getType());
                        }catch (NullPointerException e){

                        }
                    }
                });

                // The four groups read their buy and sell values from R_buy_/R_sell_ fields and
                // divide them by the single R_total; the total itself is shown formatted in
                // millions.
                investHolder.txtNetValue.setText(UtilFormater.formatValueWithMillion(timeLine.getR_total()));

                investHolder.txtInstituteBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_institute()));
                investHolder.txtInstituteSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_institute()));

                // Net is buy minus sell; buy 300 and sell 450 gives -150. The diff is shown in
                // millions and then handed, with its view, to Util.checkTextViewColorAndValue.
                Double instituteDiff = timeLine.getR_buy_institute() - timeLine.getR_sell_institute();

                investHolder.txtInstituteDiff.setText(UtilFormater.formatValueWithMillion(instituteDiff));
                // Share of total, via setPercentValue, goes through formatValueNotMillion and is
                // wrapped as "(x%)"; "%%" in the format string emits a literal percent sign.
                investHolder.txtInstituteBuyPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_institute(), timeLine.getR_total()))));
                investHolder.txtInstituteSellPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_institute(), timeLine.getR_total()))));

                Util.checkTextViewColorAndValue(context, investHolder.txtInstituteDiff, instituteDiff);

                investHolder.txtSetBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_proprietary()));
                investHolder.txtSetSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_proprietary()));

                Double setDiff = timeLine.getR_buy_proprietary() - timeLine.getR_sell_proprietary();

                investHolder.txtSetDiff.setText(UtilFormater.formatValueWithMillion(setDiff));
                investHolder.txtSetBuyPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_proprietary(), timeLine.getR_total()))));
                investHolder.txtSetSellPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_proprietary(), timeLine.getR_total()))));

                Util.checkTextViewColorAndValue(context, investHolder.txtSetDiff, setDiff);

                investHolder.txtForeignBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_foreign()));
                investHolder.txtForeignSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_foreign()));

                Double foreignDiff = timeLine.getR_buy_foreign() - timeLine.getR_sell_foreign();

                investHolder.txtForeignDiff.setText(UtilFormater.formatValueWithMillion(foreignDiff));
                investHolder.txtForeignBuyPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_foreign(), timeLine.getR_total()))));
                investHolder.txtForeignSellPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_foreign(), timeLine.getR_total()))));

                Util.checkTextViewColorAndValue(context, investHolder.txtForeignDiff, foreignDiff);

                investHolder.txtCustomerBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_customer()));
                investHolder.txtCustomerSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_customer()));

                // Customer net uses the same buy-minus-sell rule as the other three groups; the
                // text is computed from the getters and the boxed value is passed for styling.
                Double customerDiff  = timeLine.getR_buy_customer() - timeLine.getR_sell_customer();
                investHolder.txtCustomerDiff.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_customer() - timeLine.getR_sell_customer()));
                investHolder.txtCustomerBuyPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_customer(), timeLine.getR_total()))));
                investHolder.txtCustomerSellPercent.setText(String.format("(%s%%)", UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_customer(), timeLine.getR_total()))));

                Util.checkTextViewColorAndValue(context, investHolder.txtCustomerDiff, customerDiff);

                break;
            }

            case SR_USER_INBOX: {
                final UserInboxHolder userInboxHolder = (UserInboxHolder) holder;

                // Same font setup as the social row: each text view gets the font_eng2 asset,
                // loaded afresh per call.
                userInboxHolder.txtDate.setTypeface(Typeface.createFromAsset(context.getAssets()
                        , context.getString(R.string.font_eng2)));
                userInboxHolder.txtAuthor.setTypeface(Typeface.createFromAsset(context.getAssets()
                        , context.getString(R.string.font_eng2)));
                userInboxHolder.txtData.setTypeface(Typeface.createFromAsset(context.getAssets()
                        , context.getString(R.string.font_eng2)));

                investFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                investFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Clearing newDate first means a failed parse leaves it null rather than holding
                // an earlier row's date. The next line then shows an empty date instead of calling
                // the formatter with null.
                newDate = null;
                try {
                    newDate = investFormat.parse(timeLine.getDatadate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An unparseable or missing date gives an empty date label for inbox rows.
                String lastDate = newDate != null ? Util.getFriendlyTimeWithUTC(newDate) : "";
                userInboxHolder.txtDate.setText(lastDate);
                // A non-empty push type gives "Inbox by TYPE"; null or empty gives plain "Inbox".
                if (timeLine.getPush_type() != null && !timeLine.getPush_type().equals("")) {
                    userInboxHolder.txtAuthor.setText(String.format("Inbox by %s", timeLine.getPush_type()));
                } else {
                    userInboxHolder.txtAuthor.setText("Inbox");
                }

                // The thumbnail is shown and loaded only when an image URL exists, and is set to
                // GONE otherwise. That way a recycled holder never keeps another row's picture or
                // space.
                if (timeLine.getImg_url() != null && !timeLine.getImg_url().equals("")) {
                    userInboxHolder.img_thumbnail.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(timeLine.getImg_url()).error(R.drawable.placeholder_transaparent).into(userInboxHolder.img_thumbnail);
                } else {
                    userInboxHolder.img_thumbnail.setVisibility(View.GONE);
                }

                // The message line collapses with GONE when empty, for the same recycling reason
                // as the thumbnail.
                if (timeLine.getN_push_message() != null && !timeLine.getN_push_message().equals("")) {
                    userInboxHolder.txtData.setVisibility(View.VISIBLE);
                    userInboxHolder.txtData.setText(timeLine.getN_push_message());
                }else{
                    userInboxHolder.txtData.setVisibility(View.GONE);
                }

                userInboxHolder.img_setting.setVisibility(View.VISIBLE);

                // Tapping the row passes the item's link to buttonInboxPressed; with no listener
                // the tap is ignored.
                userInboxHolder.userInbox_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (buttonListener != null) {
                            buttonListener.buttonInboxPressed(timeLine.getLink());
                        }
                    }
                });
                // Only "Active Radars" pushes keep the settings icon. It is compared
                // constant-first so a null push type simply falls to the hidden branch.
                if ("Active Radars".equals(timeLine.getPush_type())) {
                    userInboxHolder.img_setting.setVisibility(View.VISIBLE);
                    userInboxHolder.img_setting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, NotificationSettingActivity.class);
                            // When present, the condition id must be a decimal integer, because
                            // Integer.valueOf parses it into the CONDITION_ID extra. Empty or null
                            // ids start NotificationSettingActivity with no extra.
                            if(timeLine.getConditionId() != null && !timeLine.getConditionId().equals("")) {
                                intent.putExtra("CONDITION_ID", Integer.valueOf(timeLine.getConditionId()));
                            }
                            context.startActivity(intent);
                            try {
                                Util.trackEvent("timeline_item_" + timeLineList.get(holder.getAdapterPosition()).getType());
                            }catch (NullPointerException e){

                            }
                        }
                    });
                } else {
                    userInboxHolder.img_setting.setVisibility(View.GONE);
                }
                break;
            }
            case SR_ADVERTORIAL: {
                final AdvertorialHolder advertorialHolder = (AdvertorialHolder)holder;
                // Reads the image URL through the bind position rather than the captured timeLine;
                // the two refer to the same item at bind time.
                Picasso.with(context).load(timeLineList.get(position).getImg_url()).into(advertorialHolder.adsView);
                advertorialHolder.adsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (buttonListener != null) {
                            // The tap reads action and link through the position captured at bind,
                            // not the holder's current adapter position. If the list shifts
                            // without a rebind, it reads whatever item now sits there.
                            buttonListener.adsPressed(timeLineList.get(position).getAction(),timeLineList.get(position).getLink() );
                        }
                    }
                });

                break;
            }

            case MKT_NEWS_TYPE: {
                NewsViewHolder newsHolder = (NewsViewHolder) holder;
                String currentDate = Util.getFriendlyTimeWithUTC(newDate);
                newsHolder.txtDate.setText(currentDate);
                newsHolder.txtNews.setText(timeLine.getHeading());
                // Source must be non-null. Underscores become spaces, so "Some_Source" shows as
                // "News by Some Source".
                newsHolder.txtTitle.setText("News by " + timeLine.getSource().replace("_", " "));
                newsHolder.txtNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (buttonListener != null) {
                            // Market-news headline taps go to onMktNewsClick instead of
                            // onNewsClick, with the item looked up by current adapter position.
                            buttonListener.onMktNewsClick(timeLineList.get(holder.getAdapterPosition()));
                        }
                    }
                });

                // Share from a market-news row uses type 1, the same value as company news, not
                // MKT_NEWS_TYPE.
                newsHolder.news_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (buttonListener != null) {
                                String imageNewsLink;
                                if (timeLine.getN_FILE() != null && !timeLine.getN_FILE().equals("")) {
                                    imageNewsLink = timeLine.getN_FILE();
                                } else {
                                    imageNewsLink = "";
                                }

                                String imageShareUrl = imageNewsLink;

                                buttonListener.buttonShare(timeLine.getHeading(), imageShareUrl, 1);
                            }
                        }catch (ClassCastException causeException){

                        }
                    }
                });

                // Icon name is the source lower-cased with underscores turned into spaces, so
                // "Some_Source" requests "some source.png" from the news_icon folder.
                String urlLogoCompany = StockRadarsAPI.INSTANCE.getImageURL() + "/images/news_icon/" + timeLine.getSource().toLowerCase().replace("_", " ") + ".png";
                Picasso.with(context).load(urlLogoCompany).placeholder(R.drawable.icon_radar).into(newsHolder.timeline_icon);
                break;
            }

            case SR_CURRENCY: {
                final CurrencyViewHolder currencyHolder = (CurrencyViewHolder) holder;
                // Currency entries come straight from the bound item; the nested adapter shows
                // them in a vertical list.
                List<Currency> currencyList = timeLineList.get(position).getCurrencyList();

                investFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                investFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    newDate = investFormat.parse(timeLine.getDatadate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String currentDate = Util.getFriendlyTimeWithUTC(newDate);

                currencyHolder.txtDate.setText(currentDate);
                // A fresh adapter and layout manager are set on every bind, since the recycled
                // inner RecyclerView may still hold another currency row's data.
                currencyRecyclerViewAdapter = new CurrencyRecyclerViewAdapter(currencyList, context);
                currencyHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                currencyHolder.recyclerView.setAdapter(currencyRecyclerViewAdapter);

                currencyHolder.txtDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail link opens CurrencyChartActivity with no extras, then logs
                        // the tap event.
                        Intent intent = new Intent(context, CurrencyChartActivity.class);
                        context.startActivity(intent);

                        try {
                            Util.trackEvent("timeline_item_" + timeLineList.get(holder.getAdapterPosition()).getType());
                        }catch (NullPointerException e){

                        }
                    }
                });
                break;
            }


        }
    }

    /**
     * Null-safe count: 0 while no list is set, which also keeps RecyclerView from calling
     * getItemViewType or onBindViewHolder on a null list.
     */
    @Override
    public int getItemCount() {
        if(timeLineList != null){
            return timeLineList.size();
        }
        return 0;
    }

    /**
     * Returns component as a percentage of total: 250 of 1000 gives 25.0. A zero total gives
     * Infinity, or NaN when the component is also zero, and null arguments throw on unboxing.
     */
    private Double setPercentValue(Double component, Double total){

        return ((component * 100) / total);
    }


    /**
     * The item's type string is checked first and the flag code only after every type check
     * misses. So an item whose type matches one of those strings keeps that type even when its
     * flag is set.
     */
    @Override
    public int getItemViewType(int position) {

        String type = timeLineList.get(position).getType();
        String flag = timeLineList.get(position).getFlag();
        // type must be non-null, since equals is called on it. Each comparison is exact and
        // case-sensitive, so "news" would not match "NEWS".
        if(type.equals("advertorial")){
            return SR_ADVERTORIAL;
        }else if(type.equals("investor_type")){
            return SR_INVEST;
        }else if(type.equals("video") || type.equals("opp_day")){
            return SR_VIDEO;
        }else if(type.equals("facebook_video")){
            return SR_FACEBOOK_LIVE ;
        }else if(type.equals("TALK")){

            return SR_TALK;
        }else if(type.equals("NEWS")){

            return NEWS_TYPE;
        }else if(type.equals("MKT_NEWS")){

            return MKT_NEWS_TYPE;
        } else if(type.equals("insider")){

            return INSIDER_TYPE;
        }else if(type.equals("onradars")){

            return ON_RADARS_TYPE;
        }else if(type.equals("social")){

            return SOCIAL_TYPE;
        }else if(type.equals("user_inbox")){

            return SR_USER_INBOX;
        }else if(type.equals("currency")){

            return SR_CURRENCY;
        }
        else if (flag != null && flag.equals("XM")) {
            return FLAG_XM;
        } else if (flag != null && flag.equals("XR")) {
            return FLAG_XR;
        } else if (flag != null && flag.equals("XE")) {
            return FLAG_XE;
        } else if (flag != null && flag.equals("XN")) {
            return FLAG_XN;
        } else if (flag != null && flag.equals("XB")) {
            return FLAG_XB;
        } else if (flag != null && flag.equals("XD")) {
            return FLAG_XD;
        } else if (flag != null && flag.equals("XW")) {
            return FLAG_XW;
        } else {
            // 0 selects the blank placeholder holder from onCreateViewHolder and matches no bind
            // case, so the item takes a slot but shows nothing.
            return 0;
        }

    }

    /**
     * Callbacks the host implements for taps the adapter does not handle itself.
     */
    public interface AdapterTimelineInterface{
        /**
         * Called with the row's symbol from title taps on insider and every flag row.
         */
        void buttonTalkPressed(String Symbol);
        /**
         * Called from the talk row's filter icon, with no arguments.
         */
        void buttonFilterPressed();
        /**
         * Called with the tapped company-news item, re-read by adapter position at click time.
         */
        void onNewsClick(TimeLine timeLine);
        /**
         * Called with the tapped market-news item, re-read by adapter position at click time.
         */
        void onMktNewsClick(TimeLine timeLine);

        /**
         * type is the originating row: 1 for company and market news, 5 for social, 14 for video
         * (where link carries the video id) and 18 for Facebook video.
         */
        void buttonShare(String title ,String link ,int type);

        /**
         * Receives the inbox item's raw link, which may be null.
         */
        void buttonInboxPressed(String link);
        /**
         * Receives the advertorial item's action and link strings, read by bind position.
         */
        void adsPressed(String action , String link);




    }
}
