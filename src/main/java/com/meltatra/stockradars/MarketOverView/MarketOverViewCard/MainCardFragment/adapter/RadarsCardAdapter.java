/*
 * Shows radar category cards in a RecyclerView. Each card shows the category name, a background
 * and an icon, both loaded by radar id from the urlImageServer base. A tap on the background posts
 * a QuickMenuMessage on the default EventBus, with menu name "Radars" and the radar id as param1,
 * to whatever subscriber is registered for it. Data arrives through setRadarsList, which redraws
 * every row.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenuMessage;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Category;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RadarsCardAdapter extends RecyclerView.Adapter {

    private List<Category> radarsList;

    private RadarAdapterListener listener;
    public interface RadarAdapterListener {
        void onSectorSelect(int position);
    }

    public RadarsCardAdapter(RadarAdapterListener listener) {
        this.listener = listener;
    }

    public void setRadarsList(List<Category> radarsList) {
        this.radarsList = radarsList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radars_card, parent, false);
        return new RadarHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadarHolder view = (RadarHolder) holder;
        final Category item = radarsList.get(position);
        // String.format with "%s" turns a null name into the text "null" instead of throwing.
        view.txtName.setText(String.format("%s", item.getName()));

        String imageURLBg = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars_bg/";
        // If the background fails to load, the view shows plain black; a failed icon below falls
        // back to the icon_radar drawable.
        RequestOptions optionsBg = new RequestOptions()
                .error(R.color.black);
        Glide.with(Contextor.getInstance().getContext())
                .load(imageURLBg + item.getRadar_id() + ".png")
                .apply(optionsBg)
                .into(view.imgBg);

        String imageURL = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/";
        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon_radar);
        Glide.with(Contextor.getInstance().getContext())
                .load(imageURL + item.getRadar_id() + ".png")
                .apply(options)
                .into(view.imgIcon);

        // A fresh listener is set on each bind and captures the final item, so a recycled holder
        // posts the radar id of the row it currently shows.
        view.imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickMenuMessage quickMenuMessage = new QuickMenuMessage();
                quickMenuMessage.setMenuName("Radars");
                // The id is sent as text, so a radar id of 12 becomes param1 "12".
                quickMenuMessage.setParam1(String.valueOf(item.getRadar_id()));
                EventBus.getDefault().post(quickMenuMessage);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (radarsList != null) {
            return radarsList.size();
        }
        return 0;
    }

    static class RadarHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtName;
        /**
         * The background image is the card's only tap target; the name and icon have no listener
         * set here.
         */
        private ImageView imgBg;
        private ImageView imgIcon;

        RadarHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            imgBg = itemView.findViewById(R.id.img_bg);
            imgIcon = itemView.findViewById(R.id.radarsIcon);
        }
    }
}
