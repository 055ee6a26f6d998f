/*
 * Binds a list of sectors to cards in a RecyclerView, showing each sector's name, its percent
 * change in a color picked from that value, and a background image fetched by sector id.
 * setSectorList hands in the rows and redraws them all, and each bind reads its row from that list
 * by position. Tapping a card posts a MessageSymbol with the sector name on the default EventBus.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.SectorDetail;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MarketOverview.MessageSymbol;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SectorOverviewAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, stored as passed in. It stays null until setSectorList is
     * called, and getItemCount treats null as zero rows.
     */
    private List<SectorDetail> sectorList;
    private SectorAdapterListener listener;

    public SectorOverviewAdapter(SectorAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged redraws every row, with no per-item diff. Passing null leaves the list
     * empty.
     */
    public void setSectorList(List<SectorDetail> sectorList) {
        this.sectorList = sectorList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sector_overview_card, parent, false);
        return new IndicatorHolder(v);
    }

    public interface SectorAdapterListener {
        void onSectorSelect(int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IndicatorHolder indicatorHolder = (IndicatorHolder) holder;
        SectorDetail sectorDetail = sectorList.get(position);
        indicatorHolder.txtName.setText(sectorDetail.getName());
        indicatorHolder.txtPercentChange.setText(UtilFormater.formatPercent(sectorDetail.getPercent_change()));
        // UtilFormater turns the percent change into a color resource id. ContextCompat then
        // resolves that id to a color using the context from Contextor.
        indicatorHolder.txtPercentChange.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), UtilFormater.formatPercentColor(sectorDetail.getPercent_change())));
        indicatorHolder.cv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, because
                // rows can move or be removed after binding. NO_POSITION means the row is gone or
                // a layout is pending, so the tap is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                EventBus.getDefault().post(new MessageSymbol(sectorList.get(adapterPosition).getName()));
            }
        });
        // The image path is built from the sector id. For example, id 7 gives the image URL
        // followed by /images/sector/sector7_iphone.png.
        Glide
                .with(Contextor.getInstance().getContext())
                .load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/sector/" + "sector" + sectorDetail.getId() + "_iphone.png")
                .into(indicatorHolder.imgBg);
    }

    @Override
    public int getItemCount() {
        if (sectorList != null) {
            return sectorList.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the views of item_sector_overview_card once per inflated row, so binding does not
     * repeat findViewById.
     */
    static class IndicatorHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView txtName, txtPercentChange;
        private ImageView imgBg;
        private CardView cv_exchange;

        IndicatorHolder(View itemView) {
            super(itemView);
            this.txtName = itemView.findViewById(R.id.txt_name);
            this.txtPercentChange = itemView.findViewById(R.id.txt_change);
            this.imgBg = itemView.findViewById(R.id.img_bg);
            this.cv_exchange = itemView.findViewById(R.id.cv_exchange);
        }
    }
}
