/*
 * Binds a list of OnRadars to timeline_onradars_item rows, one row per entry in list order. The
 * list is held as given, not copied, so changes to it show only after the caller notifies the
 * adapter.
 */
package com.meltatra.stockradars.QuoteV2.TimeLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.QuoteV2.Model.OnRadars;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.List;

/**
 * The radars of a timeline "onradars" entry, side by side: each radar's icon (by radar id, the
 * generic radar icon when there is none) and name.
 */
public class OnRadarListAdapter extends RecyclerView.Adapter<OnRadarListAdapter.OnRadarHolder> {

    private List<OnRadars> onRadarsList;
    private Context context;

    public OnRadarListAdapter(List<OnRadars> onRadarsList, Context context) {
        this.onRadarsList = onRadarsList;
        this.context = context;
    }

    @Override
    public OnRadarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_onradars_item, parent, false);
        return new OnRadarHolder(view);
    }

    @Override
    public void onBindViewHolder(OnRadarHolder holder, int position) {
        // The icon URL is the image server base plus the radar id. For example, id 12 loads
        // base/images/sub_radars/12.png. A failed load shows icon_radar.
        OnRadars onRadars = onRadarsList.get(position);
        holder.txtName.setText(onRadars.getName());
        Glide.with(context)
                .load(StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + onRadars.getId() + ".png")
                .apply(new RequestOptions().error(R.drawable.icon_radar))
                .into(holder.imgRadar);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return onRadarsList != null ? onRadarsList.size() : 0;
    }

    /**
     * Finds the two views once per inflated row, so binding does not search the layout again.
     */
    static class OnRadarHolder extends RecyclerView.ViewHolder {
        private ImageView imgRadar;
        private TextView txtName;

        OnRadarHolder(View itemView) {
            super(itemView);
            imgRadar = itemView.findViewById(R.id.img_radar);
            txtName = itemView.findViewById(R.id.txt_radar_name);
        }
    }
}
