/*
 * Shows today's timeline events as cards with a symbol, a date, a short flag label, a description
 * and a background image chosen by event kind. setTodayEventList replaces the list and redraws all
 * rows. onBindViewHolder first fills the plain fields, then picks one branch by event type to set
 * the flag and description, overwriting the description set earlier. The background file name
 * comes from the flag for flag_effect events and from the type otherwise. Tapping the image posts
 * a MessageSymbol with the event's symbol on the default EventBus.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview.MessageSymbol;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TodayEventAdapter extends RecyclerView.Adapter {

    private List<TimeLine> todayEventList;
    private TodayEventAdapterListener listener;

    public TodayEventAdapter(TodayEventAdapterListener listener) {
        this.listener = listener;
    }

    public void setTodayEventList(List<TimeLine> todayEventList) {
        this.todayEventList = todayEventList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_event_card, parent, false);
        return new IndicatorHolder(v);
    }

    public interface TodayEventAdapterListener {
        void onTodayEventSelect(int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IndicatorHolder indicatorHolder = (IndicatorHolder) holder;
        TimeLine timeline = todayEventList.get(position);
        indicatorHolder.txtName.setText(timeline.getSymbol());
        // This default description is only provisional, because every branch of the chain below
        // sets txtEvent again.
        indicatorHolder.txtEvent.setText(timeline.getType());
        indicatorHolder.txtDate.setText(Util.formatDateEng(timeline.getDatadate()));

        // Only oppday events hide the flag, using INVISIBLE so its space is kept. Setting VISIBLE
        // for every other type undoes a hide left on a recycled holder.
        if (timeline.getType().equalsIgnoreCase("oppday")) {
            indicatorHolder.txtFlag.setVisibility(View.INVISIBLE);
        } else {

            indicatorHolder.txtFlag.setVisibility(View.VISIBLE);
        }

        // The size is reset to 12sp on every bind because the IPO branch shrinks it to 10sp and
        // holders are reused for other kinds of event.
        indicatorHolder.txtFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // ipo and oppday match case-insensitively, while the flag_effect checks below are
        // case-sensitive. Branches are tried in order and the first match wins.
        if (timeline.getType().equalsIgnoreCase("ipo")) {

            indicatorHolder.txtFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            indicatorHolder.txtFlag.setText("IPO");
            indicatorHolder.txtEvent.setText("");

        } else if (timeline.getType().equalsIgnoreCase("oppday")) {

            indicatorHolder.txtFlag.setText("");
            indicatorHolder.txtEvent.setText(timeline.getType());

        } else if (timeline.getType().equals("flag_effect") && timeline.getN_type().equals("CD")) {

            // A flag_effect with n_type CD shows the flag, and the description is the dividend per
            // share passed through Util.checkNullDividend, followed by a unit suffix.
            indicatorHolder.txtFlag.setText(timeline.getFlag());
            indicatorHolder.txtEvent.setText(Util.checkNullDividend(timeline.getDividend_per_share()) + " บาท/หุ้น");

        } else if (timeline.getType().equals("flag_effect") && timeline.getN_type().equals("SD")) {

            // With n_type SD, the raw dividend_per_share value is joined with a share-count
            // suffix.
            indicatorHolder.txtFlag.setText(timeline.getFlag());
            indicatorHolder.txtEvent.setText(timeline.getDividend_per_share() + " หุ้น");

        } else if (timeline.getType().equals("flag_effect") && !timeline.getFlag().equals("XD")) {

            // Any other flag_effect shows only the flag, except XD. An XD row whose n_type is
            // neither CD nor SD falls to the last branch, so it shows an empty flag and the word
            // flag_effect as its description.
            indicatorHolder.txtFlag.setText(timeline.getFlag());
            indicatorHolder.txtEvent.setText("");

        } else {

            // Any other type shows no flag and uses the type itself as the description.
            indicatorHolder.txtFlag.setText("");
            indicatorHolder.txtEvent.setText(timeline.getType());
        }

        indicatorHolder.imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The symbol is read at the row's current position when tapped. NO_POSITION means
                // the row is gone or a layout is pending, and the tap is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                EventBus.getDefault().post(new MessageSymbol(todayEventList.get(adapterPosition).getSymbol()));

            }
        });

        // The file name is the lowercased flag or type. For example, a flag_effect with flag XD
        // loads /images/market_overview_card_bg/xd.png under the image URL, and an IPO event loads
        // ipo.png from the same folder.
        if (timeline.getType().equals("flag_effect")) {
            Glide
                    .with(Contextor.getInstance().getContext())
                    .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/market_overview_card_bg/" + timeline.getFlag().toLowerCase() + ".png")
                    .into(indicatorHolder.imgBg);
        } else {
            Glide
                    .with(Contextor.getInstance().getContext())
                    .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/market_overview_card_bg/" + timeline.getType().toLowerCase() + ".png")
                    .into(indicatorHolder.imgBg);
        }
    }

    @Override
    public int getItemCount() {
        if (todayEventList != null) {
            return todayEventList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the four text views and the background image of item_today_event_card. The image
     * doubles as the tap target.
     */
    static class IndicatorHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtName, txtEvent, txtDate, txtFlag;
        private ImageView imgBg;

        IndicatorHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txt_name);
            this.txtEvent = itemView.findViewById(R.id.txt_des);
            this.txtDate = itemView.findViewById(R.id.txt_date);
            this.txtFlag = itemView.findViewById(R.id.flag);
            this.imgBg = itemView.findViewById(R.id.img_bg);
        }
    }
}
