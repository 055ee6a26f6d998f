/*
 * Builds a scrolling timeline of quote events in which each item becomes one of several row
 * layouts. getItemViewType turns each TimeLine's type string into an int constant, or its flag
 * string if no type matches. onCreateViewHolder inflates the layout for that constant into a
 * static holder class, and onBindViewHolder casts the holder back and fills it from the item.
 * Binding keeps some state in adapter fields: date formats, the parsed newDate and the looked-up
 * stockDetail are all overwritten on each bind. The StockRadarsAPI singleton supplies the image
 * host, the user's status and live prices. Taps go to an optional AdapterTimelineInterface, and
 * recommendation rows animate a target-price flag along a bar.
 */
package com.meltatra.stockradars.QuoteV2.TimeLine;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A raw RecyclerView.Adapter: holders are typed as the base ViewHolder and cast in
 * onBindViewHolder by view type. Each view type must therefore map to the same holder class in
 * both switches, or the cast throws ClassCastException.
 */
public class TimeLine2RecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed in. getItemCount, getItemViewType and onBindViewHolder read it,
     * and so do the click listeners, which look it up at tap time through getAdapterPosition.
     */
    private List<TimeLine> timeLineList;
    /**
     * View type codes returned by getItemViewType and switched on when holders are created and
     * bound. getItemViewType returns 0 when nothing matches. Like RECOMMEND_TYPE, 0 has no case of
     * its own in either switch, so both values end in the default recommendation branch.
     */
    private final int NEWS_TYPE         = 1;
    private final int INSIDER_TYPE      = 2;
    private final int ON_RADARS_TYPE    = 3;

    private final int RECOMMEND_TYPE    = 4;
    private final int SOCIAL_TYPE    = 5;
    /**
     * The FLAG_ codes are chosen from TimeLine.getFlag(), not getType(), and only after every type
     * string has failed to match.
     */
    private final int FLAG_XM          = 6;
    private final int FLAG_XE          = 7;

    private final int FLAG_XR          = 8;
    private final int FLAG_XN          = 9;
    private final int FLAG_XB          = 10;
    private final int FLAG_XD          = 11;
    private final int FLAG_XW          = 12;

    /**
     * SR_VIDEO serves both "video" and "opp_day" items. SR_TALK rows bind no data, and
     * onBindViewHolder skips date parsing for type "TALK".
     */
    private final int SR_TALK          = 13;
    private final int SR_VIDEO         = 14;
    private final int SR_INVEST        = 15;
    private final int MKT_NEWS_TYPE     = 16;

    /**
     * Rebuilt from the font_eng2 asset on every bind.
     */
    Typeface tf;
    Context context;
    /**
     * Null when the two-argument constructor is used. Every click handler checks it first, so taps
     * then do nothing.
     */
    AdapterTimelineInterface listener;

    /**
     * Recreated on each bind and all set to UTC. oldFormat and flag_oldFormat share the
     * "yyyy-MM-dd HH:mm:ss" pattern used to parse datadate, and insider_Format prints only the
     * year-month-day part.
     */
    SimpleDateFormat oldFormat;
    SimpleDateFormat flag_oldFormat;
    SimpleDateFormat insider_Format;
    SimpleDateFormat meetingFormat;
    SimpleDateFormat newFormat;

    /**
     * Reassigned from the StockRadarsAPI singleton at the start of each bind. The recommendation
     * branch uses it for the user's status and for stock lookups by symbol.
     */
    StockRadarsAPI stockRadarsAPI;
    /**
     * Stock looked up for the recommendation row being bound. It is set to null when the item has
     * no symbol.
     */
    ITStockDetail stockDetail;

    /**
     * Parsed datadate of the row being bound, shared by every branch. Because it is a field, a row
     * whose parse is skipped or fails keeps the Date stored by the previously bound row.
     */
    Date newDate = null;
    /**
     * Day-only text of newDate, written only by the insider branch.
     */
    String insiderDate;


    /**
     * Creates an adapter with no listener, so every tap handler set in onBindViewHolder does
     * nothing.
     */
    public TimeLine2RecyclerViewAdapter(List<TimeLine> timeLineList, Context context) {
        this.timeLineList = timeLineList;
        this.context = context;
    }



    /**
     * The listener receives news, market news, social, talk, filter and video taps.
     */
    public TimeLine2RecyclerViewAdapter(List<TimeLine> timeLineList, Context context, AdapterTimelineInterface listener) {
        this.timeLineList = timeLineList;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates the layout for the view type with attachToRoot false, leaving RecyclerView to add
     * the row itself. NEWS_TYPE and MKT_NEWS_TYPE share the same news layout and NewsViewHolder,
     * and differ only in how they are bound.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());


        switch (viewType)
        {
            case NEWS_TYPE:
                View view1 = inflater.inflate(R.layout.timeline_company_news_row, viewGroup, false);
                viewHolder = new NewsViewHolder(view1);
                break;
            case INSIDER_TYPE:
                View view2 = inflater.inflate(R.layout.timeline_insider, viewGroup, false);
                viewHolder = new InsiderHolder(view2);
                break;
            case ON_RADARS_TYPE:
                View view3 = inflater.inflate(R.layout.timeline_onradars_layout, viewGroup, false);
                viewHolder = new OnRadarsHolder(view3);
                break;
            case SOCIAL_TYPE:
                View view5 = inflater.inflate(R.layout.timeline_social_row, viewGroup, false);
                viewHolder = new SocialHolder(view5);
                break;
            case FLAG_XM:
                View view6 = inflater.inflate(R.layout.timeline_flag_xm_row, viewGroup, false);
                viewHolder = new FlagXMHolder(view6);
                break;
            case FLAG_XE:
                View view7 = inflater.inflate(R.layout.timeline_flag_xe_row, viewGroup, false);
                viewHolder = new FlagXEHolder(view7);
                break;
            case FLAG_XR:
                View view8 = inflater.inflate(R.layout.timeline_flag_xr_row, viewGroup, false);
                viewHolder = new FlagXRHolder(view8);
                break;
            case FLAG_XN:
                View view9 = inflater.inflate(R.layout.timeline_flag_xn_row, viewGroup, false);
                viewHolder = new FlagXNHolder(view9);
                break;
            case FLAG_XB:
                View view10 = inflater.inflate(R.layout.timeline_flag_xb_row, viewGroup, false);
                viewHolder = new FlagXBHolder(view10);
                break;
            case FLAG_XD:
                View view11 = inflater.inflate(R.layout.timeline_flag_xd_row, viewGroup, false);
                viewHolder = new FlagXDHolder(view11);
                break;
            case FLAG_XW:
                View view12 = inflater.inflate(R.layout.timeline_flag_xw_row, viewGroup, false);
                viewHolder = new FlagXWHolder(view12);
                break;
            case SR_TALK:
                View view13 = inflater.inflate(R.layout.timeline_stockradars_talk, viewGroup, false);
                viewHolder = new TalkHolder(view13);
                break;
            case SR_VIDEO:
                View view14 = inflater.inflate(R.layout.timeline_stockradars_video, viewGroup, false);
                viewHolder = new VideoViewHolder(view14);
                break;
            case SR_INVEST:
                View view15 = inflater.inflate(R.layout.timeline_stockradars_invest, viewGroup, false);
                viewHolder = new InvestViewHolder(view15);
                break;

            case MKT_NEWS_TYPE:
                View view16 = inflater.inflate(R.layout.timeline_company_news_row, viewGroup, false);
                viewHolder = new NewsViewHolder(view16);
                break;

            // Recommendation rows and any unknown type
            default:
                // Catching RECOMMEND_TYPE here gives every code, known or not, a holder, and that
                // is what makes the unconditional RecommendHolder cast in onBindViewHolder's
                // default branch hold.
                View view4 = inflater.inflate(R.layout.timeline_recommend_row, viewGroup, false);
                viewHolder = new RecommendHolder(view4);
                break;

        }

        return viewHolder;
    }

    /**
     * Fills one row. It looks up the TimeLine at the position, resets the shared formatting fields
     * and parses the item's datadate into newDate, then switches on the holder's view type. Each
     * case casts the holder to the class onCreateViewHolder built for that type, so the two
     * switches must stay in step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TimeLine timeLine = timeLineList.get(position);
        stockRadarsAPI = com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI.INSTANCE;


        // The typeface and the four formats are recreated here on every bind. UTC is set so
        // datadate strings are read as UTC rather than in the device's zone before the relative
        // time is computed.
        this.tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2));
        this.oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.oldFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.flag_oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.flag_oldFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.insider_Format = new SimpleDateFormat("yyyy-MM-dd");
        this.insider_Format.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.meetingFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        this.meetingFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


        // TALK items carry no datadate, so parsing is skipped for them. A ParseException is only
        // printed, and newDate then keeps its earlier value.
        try {

            if(!timeLine.getType().equals("TALK"))
            {
                this.newDate = oldFormat.parse(timeLine.getDatadate());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // This is the view type RecyclerView recorded when the holder was created from
        // getItemViewType, so each case's cast matches the holder class.
        int itemViewType = holder.getItemViewType();
        switch (itemViewType)
        {

            //News
            case NEWS_TYPE:

                NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

                newsViewHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                newsViewHolder.txtNews.setText(timeLine.getHeading());

                // Sources containing "SET" get the fixed COMPANY_NEWS label. Any other source is
                // shown with underscores turned into spaces, so a source Abc_Xyz reads "News by
                // Abc Xyz".
                if(!timeLine.getSource().contains("SET"))
                {
                    newsViewHolder.txtTitle.setText("News by "+ timeLine.getSource().replace("_", " "));
                }else{
                    newsViewHolder.txtTitle.setText(context.getString(R.string.COMPANY_NEWS));
                }

                // Both the headline and the whole row report the tap. The item is fetched again by
                // getAdapterPosition when clicked, so it follows inserts and removals made after
                // this bind.
                newsViewHolder.txtNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(listener != null){
                            listener.onNewsClick(timeLineList.get(holder.getAdapterPosition()));
                        }
                    }
                });

                newsViewHolder.news_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(listener != null){
                            listener.onNewsClick(timeLineList.get(holder.getAdapterPosition()));
                        }
                    }
                });

                // The share icon is hidden on every news row, company or market.
                newsViewHolder.timeline_shareicon.setVisibility(View.GONE);
                String imageURL = StockRadarsAPI.INSTANCE.getImageURL();

                // The icon URL is the API image host, then /images/news_icon/, then the source
                // lowercased with underscores replaced by spaces, then .png. So Abc_Xyz requests
                // "abc xyz.png". ic_filter_news shows while Picasso loads it.
                String imgLink = imageURL +"/images/news_icon/"+timeLine.getSource().toLowerCase().replace("_", " ")+".png";
                Picasso.with(context).load(imgLink).placeholder(R.drawable.ic_filter_news).into(newsViewHolder.timeline_icon);


                break;

            // Market news always uses the "News by" label with no SET check, and reports taps
            // through onMktNewsClick instead of onNewsClick. Otherwise it mirrors NEWS_TYPE,
            // including the icon URL rule.
            case MKT_NEWS_TYPE:

                NewsViewHolder mktnewsViewHolder = (NewsViewHolder) holder;
                mktnewsViewHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                mktnewsViewHolder.txtNews.setText(timeLine.getHeading());
                mktnewsViewHolder.txtTitle.setText("News by "+ timeLine.getSource().replace("_", " "));
                mktnewsViewHolder.txtNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(listener != null){
                            listener.onMktNewsClick(timeLineList.get(holder.getAdapterPosition()));
                        }
                    }
                });

                mktnewsViewHolder.news_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(listener != null){
                            listener.onMktNewsClick(timeLineList.get(holder.getAdapterPosition()));
                        }
                    }
                });
                mktnewsViewHolder.timeline_shareicon.setVisibility(View.GONE);


                String imageURL1 = StockRadarsAPI.INSTANCE.getImageURL();
                String imgLink1 = imageURL1 +"/images/news_icon/"+timeLine.getSource().toLowerCase().replace("_", " ")+".png";
                Picasso.with(context).load(imgLink1).placeholder(R.drawable.ic_filter_news).into(mktnewsViewHolder.timeline_icon);

                break;

            //Insider
            case INSIDER_TYPE:

                // Stays 0 if the icon lookup below throws. getIdentifier also returns 0 when no
                // drawable has the computed name.
                int identifier = 0;
                InsiderHolder insiderHolder = (InsiderHolder) holder;
                insiderHolder.txtMethod.setText(timeLine.getMethod());
                insiderHolder.insiderName.setText(timeLine.getLocal_name());
                insiderHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));

                // Re-parses datadate with flag_oldFormat, which has the same pattern and zone as
                // oldFormat. insider_Format then keeps only the year-month-day part for the
                // insider date label. A failed parse is only printed.
                try {
                    this.newDate = flag_oldFormat.parse(timeLine.getDatadate());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.insiderDate = insider_Format.format(newDate);
                insiderHolder.insiderDate.setText(insiderDate);
                // The empty-string prefix turns whatever checkNullVolume and checkNullPrice return
                // into text for setText.
                insiderHolder.volumeValue.setText(""+Util.checkNullVolume(timeLine.getVolume()));
                insiderHolder.priceValue.setText(""+Util.checkNullPrice(timeLine.getPrice()));



                // The try catches any failure in the lookup. A null method is one such case, since
                // equals is then called on null.
                try {

                    // Four exact Thai method strings map to the transfer, sell, receive and buy
                    // drawables, in that order. Any other method builds the drawable name from its
                    // own text with spaces as underscores, lowercased, so "Stock Dividend" looks
                    // up ic_timeline_insider_stock_dividend.
                    if (timeLine.getMethod().equals("โอน")) {
                        identifier = context.getResources().getIdentifier("ic_timeline_insider_transfer", "drawable", context.getPackageName());

                    }else if (timeLine.getMethod().equals("จำหน่าย")) {
                        identifier = context.getResources().getIdentifier("ic_timeline_insider_sell", "drawable", context.getPackageName());
                    }else if (timeLine.getMethod().equals("รับโอน-คืนจากผู้รับฝาก")) {
                        identifier = context.getResources().getIdentifier("ic_timeline_insider_receive", "drawable", context.getPackageName());
                    }else if (timeLine.getMethod().equals("ได้มา")){
                        identifier = context.getResources().getIdentifier("ic_timeline_insider_buy", "drawable", context.getPackageName());
                    }
                    else {
                        identifier = context.getResources().getIdentifier("ic_timeline_insider_"+timeLine.getMethod().replace(" ", "_").toLowerCase(), "drawable", context.getPackageName());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                insiderHolder.insiderIcon.setImageResource(identifier);


                break;

            //Onradars
            case ON_RADARS_TYPE:
                // Each bind creates a fresh horizontal LinearLayoutManager and an
                // OnRadarListAdapter over the item's onradars list, so a recycled holder's nested
                // list never shows the previous row's entries.
                OnRadarsHolder onRadarsHolder = (OnRadarsHolder) holder;
                onRadarsHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));


                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                OnRadarListAdapter adapter = new OnRadarListAdapter(timeLine.getOnradars(), context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                onRadarsHolder.recyclerView.setLayoutManager(layoutManager);
                onRadarsHolder.recyclerView.setAdapter(adapter);

                break;

            case SOCIAL_TYPE:
                SocialHolder socialRadarsHolder = (SocialHolder) holder;




                // Each of the three text views gets a Typeface newly created from the font_eng2
                // asset; the tf field is not used here.
                socialRadarsHolder.txtDate.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
                socialRadarsHolder.txtAuthor.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
                socialRadarsHolder.txtData.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));

                // Final so the two click listeners can capture it. The listener receives the same
                // time label that the row displays.
                final String socialDate = Util.getFriendlyTimeWithUTC(this.newDate);

                socialRadarsHolder.txtDate.setText(socialDate);
                socialRadarsHolder.txtAuthor.setText(timeLine.getAuthor());

                // The data is treated as HTML, so tags in it become styled text rather than
                // visible markup.
                socialRadarsHolder.txtData.setText(Html.fromHtml(timeLine.getData()));

                // identifier is the int declared in the insider case. Switch cases share one
                // scope, so it is reassigned here rather than declared again. The drawable name is
                // "ic_" plus the item's from value, so from "abc" resolves ic_abc, or 0 if no such
                // drawable exists.
                identifier = context.getResources().getIdentifier("ic_"+timeLine.getFrom(), "drawable", context.getPackageName());
                socialRadarsHolder.socialIcon.setImageResource(identifier);

                // The whole row and the text body both report the tap, with the item looked up by
                // adapter position at click time.
                socialRadarsHolder.social_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if(listener != null){
                            listener.onSocialClick(timeLineList.get(holder.getAdapterPosition()), socialDate);
                        }
                    }
                });

                socialRadarsHolder.txtData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if(listener != null){
                            listener.onSocialClick(timeLineList.get(holder.getAdapterPosition()), socialDate);
                        }
                    }
                });

                socialRadarsHolder.shareIcon.setVisibility(View.GONE);

                break;

            case FLAG_XM:

                FlagXMHolder flagXMHolder = (FlagXMHolder) holder;

                // Items of type "flag_announce" show the UPCOMING_EVENT string in place of a
                // relative time. Every FLAG_ branch opens with this same check.
                if(timeLine.getType().equals("flag_announce")){
                    flagXMHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                }else{
                    flagXMHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                }
                // Util.formatDate fills the plain date fields, and Util.formatDateTime fills the
                // meeting field, which keeps its time part.
                flagXMHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXMHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));
                flagXMHolder.txtFlag03.setText(Util.formatDateTime(timeLine.getD_MEETING()));


                flagXMHolder.txtFlag04.setText(timeLine.getE_MEETING_AGENDA_T());



                break;

            case FLAG_XE:

                FlagXEHolder flagXEHolder = (FlagXEHolder) holder;

                if(timeLine.getType().equals("flag_announce")){
                    flagXEHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                }else{
                    flagXEHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                }


                flagXEHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXEHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));

                // A period is shown as "begin - end" only when both ends are non-null and neither
                // is the literal "N/A". Otherwise the whole field reads "N/A", so a half-known
                // period is never shown.
                if(timeLine.getD_BEGIN_NOTIFICATION() != null && !timeLine.getD_BEGIN_NOTIFICATION().equals("N/A") && timeLine.getD_END_NOTIFICATION() != null && !timeLine.getD_END_NOTIFICATION().equals("N/A")){
                    flagXEHolder.txtFlag03.setText(Util.formatDate(timeLine.getD_BEGIN_NOTIFICATION()) + " - " + Util.formatDate(timeLine.getD_END_NOTIFICATION()));
                }else{
                    flagXEHolder.txtFlag03.setText("N/A");
                }


                // Same both-ends rule as the notification period above.
                if(timeLine.getD_BEGIN_PAYMENT() != null && !timeLine.getD_BEGIN_PAYMENT().equals("N/A") && timeLine.getD_END_PAYMENT() != null && !timeLine.getD_END_PAYMENT().equals("N/A")){

                    flagXEHolder.txtFlag04.setText(Util.formatDate(timeLine.getD_BEGIN_PAYMENT()) + " - " + Util.formatDate(timeLine.getD_END_PAYMENT()));
                }else{
                    flagXEHolder.txtFlag04.setText("N/A");
                }


                flagXEHolder.txtFlag05.setText(Util.checkNullPrice(timeLine.getZ_EXERCISE_PRICE()));
                flagXEHolder.txtFlag06.setText(timeLine.getN_RATIO());


                break;

            case FLAG_XR:

                FlagXRHolder flagXRHolder = (FlagXRHolder) holder;
                if(timeLine.getType().equals("flag_announce")){
                    flagXRHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                }else{
                    flagXRHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                }
                flagXRHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXRHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));

                flagXRHolder.txtFlag03.setText(timeLine.getF_BENEFIT_TYPE());

                if(timeLine.getD_BEGIN_SUB() != null && !timeLine.getD_BEGIN_SUB().equals("N/A") && timeLine.getD_END_SUB() != null && !timeLine.getD_END_SUB().equals("N/A")){
                    flagXRHolder.txtFlag04.setText(Util.formatDate(timeLine.getD_BEGIN_SUB()) + " - " + Util.formatDate(timeLine.getD_END_SUB()));
                }else{
                    flagXRHolder.txtFlag04.setText("N/A");
                }

                // Ratio and exercise price are joined as raw strings: ratio 1:2 with price 5.00
                // shows "(1:2) 5.00". A null ratio appears as the text "null".
                flagXRHolder.txtFlag05.setText("("+timeLine.getN_RATIO()+") "+timeLine.getZ_EXERCISE_PRICE());


                break;

            case FLAG_XN:

                FlagXNHolder flagXNHolder = (FlagXNHolder) holder;
                if(timeLine.getType().equals("flag_announce")){
                    flagXNHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                }else{
                    flagXNHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                }
                flagXNHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXNHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));

                // The payment field goes through formatDateTime, unlike the formatDate used for
                // the effect and book-closing fields above.
                flagXNHolder.txtFlag03.setText(Util.formatDateTime(timeLine.getD_PAYMENT_DATE()));


                flagXNHolder.txtFlag04.setText(Util.checkNullPrice(timeLine.getR_CAPITAL_RETURN_PER_SHARE()));

                break;

            case FLAG_XB:

                FlagXBHolder flagXBHolder = (FlagXBHolder) holder;
                if(timeLine.getType().equals("flag_announce")){
                    flagXBHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                }else{
                    flagXBHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                }

                flagXBHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXBHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));

                flagXBHolder.txtFlag03.setText(timeLine.getRighT_RATIO());

                flagXBHolder.txtFlag04.setText(timeLine.getF_BENEFIT_TYPE());

                flagXBHolder.txtFlag05.setText(timeLine.getE_SUB_COMPANY_T());


                break;

            case FLAG_XD:

                FlagXDHolder flagXDHolder = (FlagXDHolder) holder;
                if(timeLine.getType().equals("flag_announce")){
                    flagXDHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                }else{
                    flagXDHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                }

                flagXDHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXDHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));

                flagXDHolder.txtFlag03.setText(Util.formatDate(timeLine.getD_PAYMENT()));

                // For N_type "CD" the dividend goes through checkNullDividend and takes the first
                // unit suffix. Any other type shows the raw dividendPerShare value with the second
                // suffix, so 0.5 reads "0.5" followed by that suffix.
                if(timeLine.getN_type().equals("CD")){
                    flagXDHolder.txtFlag04.setText(Util.checkNullDividend(timeLine.getDividendPerShare()) +" บาท/หุ้น");
                }else{
                    flagXDHolder.txtFlag04.setText(timeLine.getDividendPerShare() +" หุ้น");
                }



                // The yield goes through checkNullPrice before the "%/ปี" suffix is appended.
                flagXDHolder.txtFlag05.setText(Util.checkNullPrice(timeLine.getP_DVD_YIELD()) +"%/ปี");




                break;

            case FLAG_XW:

                FlagXWHolder flagXWHolder = (FlagXWHolder) holder;
                if(timeLine.getType().equals("flag_announce")){
                    flagXWHolder.txtDate.setText(context.getString(R.string.UPCOMING_EVENT));
                }else{
                    flagXWHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                }

                flagXWHolder.txtFlag01.setText(Util.formatDate(timeLine.getD_effect()));
                flagXWHolder.txtFlag02.setText(Util.formatDate(timeLine.getD_BOOK_CLOSING()));

                flagXWHolder.txtFlag03.setText(timeLine.getF_BENEFIT_TYPE());

                // Same both-ends rule as the XE and XR periods: the range shows only when both
                // dates are present and not "N/A".
                if(timeLine.getD_BEGIN_SUB() != null && !timeLine.getD_BEGIN_SUB().equals("N/A") && timeLine.getD_END_SUB() != null && !timeLine.getD_END_SUB().equals("N/A")){
                    flagXWHolder.txtFlag04.setText(Util.formatDate(timeLine.getD_BEGIN_SUB()) + " - " + Util.formatDate(timeLine.getD_END_SUB()));
                }else{
                    flagXWHolder.txtFlag04.setText("N/A");
                }

                flagXWHolder.txtFlag05.setText(timeLine.getN_RATIO());



                break;

            case SR_TALK:
                // Talk rows bind no item data, only three tap targets. The talk icon calls
                // buttonTalkPressed, while both the filter icon and the talk text call
                // buttonFilterPressed.
                TalkHolder talkHolder = (TalkHolder) holder;

                talkHolder.talkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.buttonTalkPressed();

                        }
                    }
                });

                talkHolder.filterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.buttonFilterPressed();

                        }
                    }
                });

                talkHolder.txtTalk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.buttonFilterPressed();

                        }
                    }
                });


                break;

            case SR_VIDEO:

                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Uses newDate parsed at the top of the bind, like every other non-TALK row.
                videoViewHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));

                String imageURL2 = StockRadarsAPI.INSTANCE.getImageURL();

                // Unlike the news rows, the source goes into the icon file name unchanged, with no
                // lowercasing or underscore replacement, and the placeholder is icon_radar.
                String imgLink2 = imageURL2 +"/images/news_icon/"+timeLine.getSource()+".png";
                Picasso.with(context).load(imgLink2).placeholder(R.drawable.icon_radar).into(videoViewHolder.timeline_icon);

                videoViewHolder.txtTitle.setText(timeLine.getTopic());

                // The thumbnail comes from YouTube's image host: the item's video id plus
                // hqdefault.jpg. A background placeholder shows until it loads.
                String thumbnailURL = "http://img.youtube.com/vi/"+ timeLine.getVideoId() +"/hqdefault.jpg";
                Picasso.with(context).load(thumbnailURL).placeholder(R.drawable.bg_timeline_video_placeholder).into(videoViewHolder.thumbnailView);
                videoViewHolder.txtTitle.setText(timeLine.getTopic());



                // Only the thumbnail reports a tap. The title and the source icon have no
                // listener.
                videoViewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onVideoClick(timeLineList.get(holder.getAdapterPosition()));
                        }
                    }
                });


                videoViewHolder.shareIcon.setVisibility(View.GONE);

                break;

            case SR_INVEST:

                InvestViewHolder investViewHolder = (InvestViewHolder) holder;
                // Four investor groups share one pattern. Buy and sell are shown via
                // formatValueWithMillion, diff is buy minus sell, and each side is shown as a
                // percentage of r_total through setPercentValue. For buy 60, sell 40 and total
                // 200, diff is 20, buy is 30% and sell is 20%.
                investViewHolder.txtNetValue.setText(UtilFormater.formatValueWithMillion(timeLine.getR_total()));


                investViewHolder.txtInstituteBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_institute()));
                investViewHolder.txtInstituteSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_institute()));

                // The raw diff is kept as a Double so it can be both formatted here and handed to
                // Util.checkTextViewColorAndValue with the same view below.
                Double instituteDiff = timeLine.getR_buy_institute() - timeLine.getR_sell_institute();
                investViewHolder.txtInstituteDiff.setText(UtilFormater.formatValueWithMillion(instituteDiff));

                investViewHolder.txtInstituteBuyPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_institute(), timeLine.getR_total())));
                investViewHolder.txtInstituteSellPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_institute(), timeLine.getR_total())));
                Util.checkTextViewColorAndValue(context, investViewHolder.txtInstituteDiff, instituteDiff);


                // The txtSet views carry the proprietary buy and sell figures, whose percentages
                // are also taken against r_total.
                investViewHolder.txtSetBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_proprietary()));
                investViewHolder.txtSetSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_proprietary()));

                Double setDiff = timeLine.getR_buy_proprietary() - timeLine.getR_sell_proprietary();
                investViewHolder.txtSetDiff.setText(UtilFormater.formatValueWithMillion(setDiff));

                investViewHolder.txtSetBuyPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_proprietary(), timeLine.getR_total())));
                investViewHolder.txtSetSellPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_proprietary(), timeLine.getR_total())));
                Util.checkTextViewColorAndValue(context, investViewHolder.txtSetDiff, setDiff);


                investViewHolder.txtForeignBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_foreign()));
                investViewHolder.txtForeignSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_foreign()));

                Double foreignDiff = timeLine.getR_buy_foreign() - timeLine.getR_sell_foreign();
                investViewHolder.txtForeignDiff.setText(UtilFormater.formatValueWithMillion(foreignDiff));

                investViewHolder.txtForeignBuyPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_foreign(), timeLine.getR_total())));
                investViewHolder.txtForeignSellPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_foreign(), timeLine.getR_total())));
                Util.checkTextViewColorAndValue(context, investViewHolder.txtForeignDiff, foreignDiff);



                investViewHolder.txtCustomerBuy.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_customer()));
                investViewHolder.txtCustomerSell.setText(UtilFormater.formatValueWithMillion(timeLine.getR_sell_customer()));

                Double customerDiff = timeLine.getR_buy_customer() - timeLine.getR_sell_customer();
                // The displayed customer diff is computed again inline from the same two getters,
                // which gives the same value as customerDiff.
                investViewHolder.txtCustomerDiff.setText(UtilFormater.formatValueWithMillion(timeLine.getR_buy_customer()- timeLine.getR_sell_customer()));

                investViewHolder.txtCustomerBuyPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_buy_customer(), timeLine.getR_total())));
                investViewHolder.txtCustomerSellPercent.setText(UtilFormater.formatValueNotMillion(setPercentValue(timeLine.getR_sell_customer(), timeLine.getR_total())));
                Util.checkTextViewColorAndValue(context, investViewHolder.txtCustomerDiff, customerDiff);


                break;


            default:


                //Recommend Radars
                RecommendHolder recommendHolder = (RecommendHolder) holder;
                // The block overlay is hidden for users whose realtime flag is "realtime" or whose
                // user type is "ais". For everyone else it stays visible, and a tap on it opens
                // NewRadarStoreActivity. In the hidden case no click listener is set.
                if(stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("realtime") || stockRadarsAPI.getUserType().equals("ais")){



                    recommendHolder.blockLayout.setVisibility(View.GONE);

                }else{

                    recommendHolder.blockLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, NewRadarStoreActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }





                // stockDetail is reset to null for items without a symbol, so the price label
                // below falls back through checkNullPrice instead of showing a price left from an
                // earlier row.
                if (timeLine.getSymbol() != null) {
                    //Set price
                    stockDetail = stockRadarsAPI.getStockBySymbol(timeLine.getSymbol());
                } else {
                    stockDetail = null;
                }


                recommendHolder.txtDate.setText(Util.getFriendlyTimeWithUTC(this.newDate));
                recommendHolder.txtRecommend.setText(timeLine.getRecommendation() + " (Analyst Consensus)");

                // The five target price fields (3m, 2m, 1m, 1w, current) each go through
                // checkNullPrice.
                recommendHolder.mean3MValue.setText(Util.checkNullPrice(timeLine.getTarget_price_3m()));
                recommendHolder.mean2MValue.setText(Util.checkNullPrice(timeLine.getTarget_price_2m()));
                recommendHolder.mean1MValue.setText(Util.checkNullPrice(timeLine.getTarget_price_1m()));
                recommendHolder.mean1WValue.setText(Util.checkNullPrice(timeLine.getTarget_price_1w()));
                recommendHolder.meanCurrentValue.setText(Util.checkNullPrice(timeLine.getTarget_price()));

                // The live price comes from the looked-up stock, converted with String.valueOf.
                // With no stock, null is passed to checkNullPrice.
                recommendHolder.priceBar.setText(Util.checkNullPrice(stockDetail != null ? String.valueOf(stockDetail.getPrice()) : null));


                recommendHolder.targetPriceBar.setText(Util.checkNullPrice(timeLine.getTarget_price()));


                // The rating text picks the icon. A null or unrecognised rating gets r_radars.
                identifier = checkRecommendColor(timeLine.getRecommendation());
                recommendHolder.recommendIcon.setImageResource(identifier);

                // Created with no arguments, so it posts to the Looper of the thread running this
                // bind.
                Handler mHandler = new Handler();

                // Only positions 0 to 4 take the 500 ms delay. Later rows place the flag at once,
                // but only when the item has a symbol.
                if (position < 5) {

                    // The first rows may not be measured yet, so position the flag a little later
                    mHandler.postDelayed(new Runnable() {
                        public void run() {

                        // During the delay the holder may have been recycled for another row. The
                        // flag is placed only if the holder still sits at the captured position
                        // and the item has a symbol.
                        if (recommendHolder.getAdapterPosition() != position || timeLine.getSymbol() == null) {
                            return;
                        }
                        String Symbol = timeLine.getSymbol();
                        // The stock is looked up again when the runnable runs, so the flag uses
                        // the price held at that moment.
                        ITStockDetail itStockDetail = stockRadarsAPI.getStockBySymbol(timeLine.getSymbol());

                        setFlagPosition(String.valueOf(itStockDetail.getPrice()), timeLine.getTarget_price(), recommendHolder.flag_targetprice, recommendHolder.targetPriceBar, recommendHolder.power_bar);

                        }
                    }, 500);


                } else if (timeLine.getSymbol() != null) {

                    String Symbol = timeLine.getSymbol();
                    ITStockDetail itStockDetail = stockRadarsAPI.getStockBySymbol(timeLine.getSymbol());
                    // Same placement as the delayed path, done during this bind with the price
                    // looked up now.
                    setFlagPosition(String.valueOf(itStockDetail.getPrice()), timeLine.getTarget_price(), recommendHolder.flag_targetprice, recommendHolder.targetPriceBar, recommendHolder.power_bar);
                }




                break;

        }



    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows rather than failing.
        return timeLineList != null ? timeLineList.size() : 0;
    }

    /**
     * Order matters. Type strings are tested first, and flag strings only after all of them fail,
     * so an item of type "NEWS" is a news row whatever its flag. "investor_type" is matched as a
     * flag value, not a type. When nothing matches, 0 is returned and the item is bound as a
     * recommendation row.
     */
    @Override
    public int getItemViewType(int position) {

        int viewType = 0;

        if(timeLineList.get(position).getType().equals("video"))
        {
            viewType = SR_VIDEO;
        }
        else if(timeLineList.get(position).getType().equals("opp_day")){

            viewType = SR_VIDEO;
        }
        else if(timeLineList.get(position).getType().equals("TALK")){

            viewType = SR_TALK;
        }

        else if(timeLineList.get(position).getType().equals("NEWS")){

            viewType = NEWS_TYPE;

        }else if(timeLineList.get(position).getType().equals("MKT_NEWS"))
        {
                viewType = MKT_NEWS_TYPE;
        }

        else if(timeLineList.get(position).getType().equals("insider")){

            viewType = INSIDER_TYPE;

        }else if(timeLineList.get(position).getType().equals("onradars")){

            viewType = ON_RADARS_TYPE;

        }else if(timeLineList.get(position).getType().equals("RECOMMEN")){

            viewType = RECOMMEND_TYPE;

        }else if(timeLineList.get(position).getType().equals("social")){

            viewType = SOCIAL_TYPE;

        }else if(timeLineList.get(position).getFlag().equals("XM")){

            viewType = FLAG_XM;

        }else if(timeLineList.get(position).getFlag().equals("XR")){

            viewType = FLAG_XR;

        }else if(timeLineList.get(position).getFlag().equals("XE")){

            viewType = FLAG_XE;

        }else if(timeLineList.get(position).getFlag().equals("XN")){

            viewType = FLAG_XN;

        }else if(timeLineList.get(position).getFlag().equals("XB")){

            viewType = FLAG_XB;

        }else if(timeLineList.get(position).getFlag().equals("XD")){

            viewType = FLAG_XD;

        }else if(timeLineList.get(position).getFlag().equals("XW")){

            viewType = FLAG_XW;

        }else if(timeLineList.get(position).getFlag().equals("investor_type")){

            viewType = SR_INVEST;

        }

        return viewType;
    }

    /**
     * Holder shared by company news and market news rows. It caches the title, date, headline,
     * source icon, clickable row layout and share icon.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder{

        private TypefaceTextView txtTitle, txtDate, txtNews;
        private ImageView timeline_icon;
        private LinearLayout news_layout;

        private ImageView timeline_shareicon;

        public NewsViewHolder(View view) {
            super(view);

            this.txtTitle = (TypefaceTextView)view.findViewById(R.id.txtTitle);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtNews = (TypefaceTextView)view.findViewById(R.id.txtNews);

            this.news_layout = (LinearLayout)view.findViewById(R.id.news_layout);
            this.timeline_icon = (ImageView)view.findViewById(R.id.timeline_icon);

            this.timeline_shareicon = (ImageView)view.findViewById(R.id.iconShare);

        }
    }


    /**
     * Holds the date, author, HTML body, source icon, clickable row layout and share icon of a
     * social row. These are plain TextViews, since their typeface is set during binding.
     */
    static class SocialHolder extends RecyclerView.ViewHolder{
        private TextView txtDate, txtAuthor, txtData;
        private ImageView socialIcon,shareIcon;

        private LinearLayout social_layout;
        public SocialHolder(View view) {
            super(view);
            this.txtDate = (TextView)view.findViewById(R.id.txtDate);
            this.txtAuthor = (TextView)view.findViewById(R.id.txtAuthor);
            this.txtData = (TextView)view.findViewById(R.id.txtData);
            this.socialIcon = (ImageView)view.findViewById(R.id.socialIcon);

            this.social_layout = (LinearLayout)view.findViewById(R.id.social_layout);

            this.shareIcon = (ImageView)view.findViewById(R.id.iconShare);
        }
    }





    /**
     * Holds the nested horizontal list and the date label of an on-radars row. The nested adapter
     * is replaced on every bind.
     */
    static class OnRadarsHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private TypefaceTextView  txtDate;
        public OnRadarsHolder(View view) {
            super(view);
            this.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
        }
    }




    /**
     * Holds a recommendation row: the rating text and icon, five target price values, the price
     * and target labels, the flag and bar images used by setFlagPosition, and the block overlay.
     */
    static class RecommendHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtRecommend;
        private TypefaceTextView mean3MValue, mean2MValue, mean1MValue, mean1WValue, meanCurrentValue;
        private TypefaceTextView targetPriceBar, priceBar;
        private ImageView recommendIcon, flag_targetprice, power_bar;
        private RelativeLayout blockLayout;

        public RecommendHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtRecommend = (TypefaceTextView)view.findViewById(R.id.txtRecommend);

            this.mean3MValue = (TypefaceTextView)view.findViewById(R.id.mean3MValue);
            this.mean2MValue = (TypefaceTextView)view.findViewById(R.id.mean2MValue);
            this.mean1MValue = (TypefaceTextView)view.findViewById(R.id.mean1MValue);
            this.mean1WValue = (TypefaceTextView)view.findViewById(R.id.mean1WValue);
            this.meanCurrentValue = (TypefaceTextView)view.findViewById(R.id.meanCurrentValue);

            this.targetPriceBar = (TypefaceTextView)view.findViewById(R.id.targetPriceBar);
            this.flag_targetprice = (ImageView)view.findViewById(R.id.flag_targetprice);
            this.power_bar = (ImageView)view.findViewById(R.id.power_bar);
            this.priceBar = (TypefaceTextView)view.findViewById(R.id.priceBar);

            this.recommendIcon = (ImageView)view.findViewById(R.id.recommendIcon);
            this.blockLayout = (RelativeLayout) view.findViewById(R.id.radios_block_layout);

        }
    }


    /**
     * Holds the date label and four flag fields of an XM row.
     */
    static class FlagXMHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtFlag01, txtFlag02, txtFlag03, txtFlag04;

        public FlagXMHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtFlag01 = (TypefaceTextView)view.findViewById(R.id.txtFlag01);
            this.txtFlag02 = (TypefaceTextView)view.findViewById(R.id.txtFlag02);
            this.txtFlag03 = (TypefaceTextView)view.findViewById(R.id.txtFlag03);
            this.txtFlag04 = (TypefaceTextView)view.findViewById(R.id.txtFlag04);

        }
    }


    /**
     * Holds the date label and six flag fields of an XE row, including the two period ranges.
     */
    static class FlagXEHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtFlag01, txtFlag02, txtFlag03, txtFlag04, txtFlag05, txtFlag06;

        public FlagXEHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtFlag01 = (TypefaceTextView)view.findViewById(R.id.txtFlag01);
            this.txtFlag02 = (TypefaceTextView)view.findViewById(R.id.txtFlag02);
            this.txtFlag03 = (TypefaceTextView)view.findViewById(R.id.txtFlag03);
            this.txtFlag04 = (TypefaceTextView)view.findViewById(R.id.txtFlag04);
            this.txtFlag05 = (TypefaceTextView)view.findViewById(R.id.txtFlag05);
            this.txtFlag06 = (TypefaceTextView)view.findViewById(R.id.txtFlag06);

        }
    }


    /**
     * Holds the date label and five flag fields of an XR row.
     */
    static class FlagXRHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtFlag01, txtFlag02, txtFlag03, txtFlag04, txtFlag05;

        public FlagXRHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtFlag01 = (TypefaceTextView)view.findViewById(R.id.txtFlag01);
            this.txtFlag02 = (TypefaceTextView)view.findViewById(R.id.txtFlag02);
            this.txtFlag03 = (TypefaceTextView)view.findViewById(R.id.txtFlag03);
            this.txtFlag04 = (TypefaceTextView)view.findViewById(R.id.txtFlag04);
            this.txtFlag05 = (TypefaceTextView)view.findViewById(R.id.txtFlag05);

        }
    }

    /**
     * Holds the date label and four flag fields of an XN row.
     */
    static class FlagXNHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtFlag01, txtFlag02, txtFlag03, txtFlag04;

        public FlagXNHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtFlag01 = (TypefaceTextView)view.findViewById(R.id.txtFlag01);
            this.txtFlag02 = (TypefaceTextView)view.findViewById(R.id.txtFlag02);
            this.txtFlag03 = (TypefaceTextView)view.findViewById(R.id.txtFlag03);
            this.txtFlag04 = (TypefaceTextView)view.findViewById(R.id.txtFlag04);

        }
    }

    /**
     * Holds the date label and five flag fields of an XB row.
     */
    static class FlagXBHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtFlag01, txtFlag02, txtFlag03, txtFlag04, txtFlag05;

        public FlagXBHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtFlag01 = (TypefaceTextView)view.findViewById(R.id.txtFlag01);
            this.txtFlag02 = (TypefaceTextView)view.findViewById(R.id.txtFlag02);
            this.txtFlag03 = (TypefaceTextView)view.findViewById(R.id.txtFlag03);
            this.txtFlag04 = (TypefaceTextView)view.findViewById(R.id.txtFlag04);
            this.txtFlag05 = (TypefaceTextView)view.findViewById(R.id.txtFlag05);

        }
    }


    /**
     * Holds the date label and five flag fields of an XD row, including the dividend and yield
     * texts.
     */
    static class FlagXDHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtFlag01, txtFlag02, txtFlag03, txtFlag04, txtFlag05;

        public FlagXDHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtFlag01 = (TypefaceTextView)view.findViewById(R.id.txtFlag01);
            this.txtFlag02 = (TypefaceTextView)view.findViewById(R.id.txtFlag02);
            this.txtFlag03 = (TypefaceTextView)view.findViewById(R.id.txtFlag03);
            this.txtFlag04 = (TypefaceTextView)view.findViewById(R.id.txtFlag04);
            this.txtFlag05 = (TypefaceTextView)view.findViewById(R.id.txtFlag05);

        }
    }


    /**
     * Holds the date label and five flag fields of an XW row.
     */
    static class FlagXWHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtDate, txtFlag01, txtFlag02, txtFlag03, txtFlag04, txtFlag05;

        public FlagXWHolder(View view) {
            super(view);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.txtFlag01 = (TypefaceTextView)view.findViewById(R.id.txtFlag01);
            this.txtFlag02 = (TypefaceTextView)view.findViewById(R.id.txtFlag02);
            this.txtFlag03 = (TypefaceTextView)view.findViewById(R.id.txtFlag03);
            this.txtFlag04 = (TypefaceTextView)view.findViewById(R.id.txtFlag04);
            this.txtFlag05 = (TypefaceTextView)view.findViewById(R.id.txtFlag05);

        }
    }



    /**
     * Holds the title, date, source icon, clickable thumbnail and share icon of a video row.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtTitle, txtDate;
        private ImageView timeline_icon, thumbnailView, shareIcon;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.txtTitle = (TypefaceTextView)itemView.findViewById(R.id.txtTitle);
            this.txtDate = (TypefaceTextView)itemView.findViewById(R.id.txtDate);
            this.timeline_icon = (ImageView)itemView.findViewById(R.id.timeline_icon);
            this.thumbnailView = (ImageView)itemView.findViewById(R.id.thumbnailView);
            this.shareIcon = (ImageView)itemView.findViewById(R.id.iconShare);

        }
    }


    /**
     * Holds the three tap targets of a talk row.
     */
    static class TalkHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtTalk;
        private ImageView talkIcon, filterIcon;

        public TalkHolder(View itemView) {
            super(itemView);
            this.txtTalk = (TypefaceTextView) itemView.findViewById(R.id.txtTalk);
            this.talkIcon = (ImageView) itemView.findViewById(R.id.talkIcon);
            this.filterIcon = (ImageView) itemView.findViewById(R.id.filterIcon);

        }
    }

    /**
     * Holds the net value label and, for each of the four investor groups, buy, sell, diff and two
     * percentage labels.
     */
    static class InvestViewHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView txtTitle, txtDate,
                txtNetValue,
                txtInstituteBuy, txtInstituteSell, txtInstituteDiff, txtInstituteBuyPercent, txtInstituteSellPercent,
        txtSetBuy, txtSetSell, txtSetDiff, txtSetBuyPercent, txtSetSellPercent,
        txtForeignBuy, txtForeignSell, txtForeignDiff, txtForeignBuyPercent, txtForeignSellPercent,
        txtCustomerBuy, txtCustomerSell, txtCustomerDiff, txtCustomerBuyPercent, txtCustomerSellPercent;

        public InvestViewHolder(View view) {
            super(view);
            this.txtTitle = (TypefaceTextView)view.findViewById(R.id.txtTitle);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);

            // itemView is the view handed to super, so these lookups search the same layout as the
            // view lookups above.
            this.txtNetValue = (TypefaceTextView)itemView.findViewById(R.id.txtNetValue);

            this.txtInstituteBuy = (TypefaceTextView)itemView.findViewById(R.id.txtInstituteBuy);
            this.txtInstituteSell = (TypefaceTextView)itemView.findViewById(R.id.txtInstituteSell);
            this.txtInstituteDiff = (TypefaceTextView)itemView.findViewById(R.id.txtInstituteDiff);
            this.txtInstituteBuyPercent = (TypefaceTextView)itemView.findViewById(R.id.txtInstituteBuyPercent);
            this.txtInstituteSellPercent = (TypefaceTextView)itemView.findViewById(R.id.txtInstituteSellPercent);


            this.txtSetBuy = (TypefaceTextView)itemView.findViewById(R.id.txtSetBuy);
            this.txtSetSell = (TypefaceTextView)itemView.findViewById(R.id.txtSetSell);
            this.txtSetDiff = (TypefaceTextView)itemView.findViewById(R.id.txtSetDiff);
            this.txtSetBuyPercent = (TypefaceTextView)itemView.findViewById(R.id.txtSetBuyPercent);
            this.txtSetSellPercent = (TypefaceTextView)itemView.findViewById(R.id.txtSetSellPercent);


            this.txtForeignBuy = (TypefaceTextView)itemView.findViewById(R.id.txtForeignBuy);
            this.txtForeignSell = (TypefaceTextView)itemView.findViewById(R.id.txtForeignSell);
            this.txtForeignDiff = (TypefaceTextView)itemView.findViewById(R.id.txtForeignDiff);
            this.txtForeignBuyPercent = (TypefaceTextView)itemView.findViewById(R.id.txtForeignBuyPercent);
            this.txtForeignSellPercent = (TypefaceTextView)itemView.findViewById(R.id.txtForeignSellPercent);

            this.txtCustomerBuy = (TypefaceTextView)itemView.findViewById(R.id.txtCustomerBuy);
            this.txtCustomerSell = (TypefaceTextView)itemView.findViewById(R.id.txtCustomerSell);
            this.txtCustomerDiff = (TypefaceTextView)itemView.findViewById(R.id.txtCustomerDiff);
            this.txtCustomerBuyPercent = (TypefaceTextView)itemView.findViewById(R.id.txtCustomerBuyPercent);
            this.txtCustomerSellPercent = (TypefaceTextView)itemView.findViewById(R.id.txtCustomerSellPercent);

        }
    }





    /**
     * Holds the insider row's name, method, relative date, day-only date, volume, price and method
     * icon.
     */
    static class InsiderHolder extends RecyclerView.ViewHolder{
        private TypefaceTextView insiderName, txtMethod, txtDate, volumeValue, priceValue, insiderDate;
        private ImageView insiderIcon;

        public InsiderHolder(View view) {
            super(view);
            this.insiderName = (TypefaceTextView)view.findViewById(R.id.insiderName);
            this.txtMethod = (TypefaceTextView)view.findViewById(R.id.txtMethod);
            this.txtDate = (TypefaceTextView)view.findViewById(R.id.txtDate);
            this.volumeValue = (TypefaceTextView)view.findViewById(R.id.volumeValue);
            this.priceValue = (TypefaceTextView)view.findViewById(R.id.priceValue);
            this.insiderIcon = (ImageView) view.findViewById(R.id.insiderIcon);
            // The day-only insider date is read from the layout's R.id.date view.
            this.insiderDate = (TypefaceTextView) view.findViewById(R.id.date);

        }
    }



    /**
     * Two-step mapping: the rating string becomes an index 0 to 6, then the index picks a
     * drawable. An unknown string leaves num at -1, which matches no case, so colorRef keeps
     * r_radars. A null value returns r_radars before switch(value), which would throw on null.
     */
    private int checkRecommendColor(String value){
        int colorRef = R.drawable.r_radars;

        if(value == null){
            return R.drawable.r_radars;
        }

        int num = -1;

        if (value == null) {
            return 0;
        }
        switch (value) {
            case "Strong Buy":
                num = 0;
                break;
            case "Buy":
                num = 1;
                break;
            case "Buy or Hold":
                num = 2;
                break;
            case "Hold":
                num = 3;
                break;
            case "Hold or Sell":
                num = 4;
                break;
            case "Sell":
                num = 5;
                break;
            case "Strong Sell":
                num = 6;
                break;
        }

        switch (num) {
            case 0:
                colorRef = R.drawable.ic_timeline_strong_buy;
                break;
            case 1:
                colorRef = R.drawable.ic_timeline_buy;
                break;
            case 2:
                colorRef = R.drawable.ic_timeline_buy_or_hold;
                break;
            case 3:
                colorRef = R.drawable.ic_timeline_hold;
                break;
            case 4:
                colorRef = R.drawable.ic_timeline_hold_or_sell;
                break;
            case 5:
                colorRef = R.drawable.ic_timeline_sell;
                break;
            case 6:
                colorRef = R.drawable.ic_timeline_strong_sell;
                break;
        }
        return colorRef;
    }

    // Animates the target flag along a bar spanning 70%..130% of the current price
    private void setFlagPosition(String price, String targetPrice, ImageView flagTargetPrice, TextView targetPriceBar, ImageView priceBar) {


        // Acts only when both prices are present and not "N/A". Otherwise nothing moves and
        // visibility is left as it is. Both strings must parse as doubles, or parseDouble throws
        // NumberFormatException.
        if (price != null && !price.equals("N/A") && targetPrice != null && !targetPrice.equals("N/A") ) {

            double price2 = Double.parseDouble(price);
            double targetPrice2 = Double.parseDouble(targetPrice);


            // Both views are hidden while the animators are built and made visible at the end.
            // Each animator runs x from 0 to its target over 1000 ms.
            flagTargetPrice.setVisibility(View.INVISIBLE);
            targetPriceBar.setVisibility(View.INVISIBLE);


            // The bar width is the power bar image's measured width in pixels, which is zero until
            // layout has run. With price 100, powermax is 130 and powermin is 70.
            double power_bar_width = priceBar.getMeasuredWidth();
            double powermax = (price2 * (0.3 + 1));
            double powermin = (price2 * (1 - 0.3));
            // Targets within 5% of the top, at least 123.5 for price 100, pin both views to the
            // right end. Each is offset by its own measured width so it ends inside the bar.
            if (targetPrice2 >= (powermax * 0.95)) {


                float flagToX = (float) (power_bar_width - flagTargetPrice.getMeasuredWidth());
                ObjectAnimator ObjectAnimator = android.animation.ObjectAnimator.ofFloat(flagTargetPrice, "x", new float[]{0.0F, flagToX});
                long l = 1000L;
                ObjectAnimator.setDuration(l);
                ObjectAnimator.start();
                float targetTo = (float) (power_bar_width - targetPriceBar.getMeasuredWidth());

                android.animation.ObjectAnimator ObjectAnimator2 = android.animation.ObjectAnimator.ofFloat(targetPriceBar, "x", new float[]{0.0F, targetTo});
                ObjectAnimator2.setDuration(l);
                ObjectAnimator2.start();

            }
            else if(targetPrice2 <= powermin)
            {

                // Targets at or below powermin, 70 for price 100, animate from 0 to 0, leaving
                // both views at the left edge.
                android.animation.ObjectAnimator ObjectAnimator1 = android.animation.ObjectAnimator.ofFloat(flagTargetPrice, "x", new float[]{0.0F, 0.0f});
                long l = 1000L;
                ObjectAnimator1.setDuration(l);
                ObjectAnimator1.start();

                android.animation.ObjectAnimator ObjectAnimator2 = android.animation.ObjectAnimator.ofFloat(targetPriceBar, "x", new float[]{0.0F, 0.0f});
                ObjectAnimator2.setDuration(l);
                ObjectAnimator2.start();


            }
            else {

                // Linear placement: (target − min) / (max − min) of the bar width. Price 100,
                // target 115 and a 400 px bar give 45/60 = 75%, so x = 300. The flag and label
                // share this x without subtracting their widths.
                float targetX = (float) ((targetPrice2 - powermin) * 100 / (powermax - powermin) * power_bar_width / 100);
                android.animation.ObjectAnimator ObjectAnimator1 = android.animation.ObjectAnimator.ofFloat(flagTargetPrice, "x", new float[]{0.0F, targetX});
                long l = 1000L;
                ObjectAnimator1.setDuration(l);
                ObjectAnimator1.start();

                android.animation.ObjectAnimator ObjectAnimator2 = android.animation.ObjectAnimator.ofFloat(targetPriceBar, "x", new float[]{0.0F, targetX});
                ObjectAnimator2.setDuration(l);
                ObjectAnimator2.start();

            }


            flagTargetPrice.setVisibility(View.VISIBLE);
            targetPriceBar.setVisibility(View.VISIBLE);

        }

    }




    /**
     * Callbacks for row taps. Content rows pass the TimeLine found by adapter position at click
     * time, social taps also pass the displayed time label, and the talk row's buttons take no
     * arguments.
     */
    public interface AdapterTimelineInterface {

        void onNewsClick(TimeLine model);
        void onMktNewsClick(TimeLine model);

        void onSocialClick(TimeLine model, String date);

        void buttonTalkPressed();

        void buttonFilterPressed();

        void onVideoClick(TimeLine model);

    }

    /**
     * Share of s1 in total as a percentage: 25 of 200 gives 12.5. With Double arithmetic a zero
     * total gives Infinity, or NaN when s1 is also 0, and a null argument throws
     * NullPointerException on unboxing.
     */
    private Double setPercentValue(Double s1, Double total){

        Double value;

        value = (s1 * 100) / total;

        return value;
    }

}
