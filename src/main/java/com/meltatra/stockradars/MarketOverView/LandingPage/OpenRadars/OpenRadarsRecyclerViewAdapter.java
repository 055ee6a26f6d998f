/*
 * Binds a list of Category items into grid cells, each showing the name with its promo text over a
 * background image, and hands taps back to a listener. The owner passes the list and the listener
 * in the constructor. It replaces the list through setRadars and must then notify the adapter
 * itself.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.OpenRadars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.Category;

import java.util.ArrayList;

public class OpenRadarsRecyclerViewAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Read on every bind and item count; replaced through setRadars.
     */
    ArrayList<Category> radars;
    AdapterOpenRadarsInterface openRadarsClick;
    public OpenRadarsRecyclerViewAdapter(Context context, ArrayList<Category> radars, AdapterOpenRadarsInterface openRadarsClick) {
        this.radars = radars;
        this.context = context;
        this.openRadarsClick = openRadarsClick;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.open_radars_item, parent, false);

        return new OpenRadarsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        OpenRadarsHolder viewHolder = ((OpenRadarsHolder) holder);
        final Category radar = radars.get(position);

        // Name and promo are joined with a single space.
        viewHolder.txtName.setText(radar.getName() + " " + radar.getPromo());

        // The image address is built from the image server base; for example, radar id 7 gives
        // base + "/images/sub_radars_bg/7.png".
        String url = StockRadarsAPI.INSTANCE.urlImageServer();
        url+= "/images/sub_radars_bg/";

        // A failed load shows the black colour resource in place of the image.
        RequestOptions options = new RequestOptions()
                .error(R.color.black);

        Glide.with(context).load(url+radar.getRadar_id()+".png").apply(options).into( viewHolder.imageView);

        viewHolder.open_radars_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the tap is ignored.
                if (OpenRadarsRecyclerViewAdapter.this.openRadarsClick != null) {
                    openRadarsClick.openRadarsClick(radar);
                }
            }
        });

    }
    /**
     * Only the reference is swapped and no change is signalled, so callers follow with
     * notifyDataSetChanged.
     */
    public void setRadars(ArrayList<Category>  threads){

        radars = threads;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than failing.
        return radars==null?0:radars.size();
    }

    static class OpenRadarsHolder extends RecyclerView.ViewHolder{
        private TextView txtName;
        private TextView txtAlpha;
        private TextView txtView;
        private ImageView imageView;
        RelativeLayout open_radars_layout;

        public OpenRadarsHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtAlpha = (TextView) itemView.findViewById(R.id.txtAlpha);
            txtView = (TextView) itemView.findViewById(R.id.txtView);
            open_radars_layout = itemView.findViewById(R.id.open_radars_layout);
        }
    }

    /**
     * Implemented by the hosting fragment to open the detail screen for the tapped radar.
     */
    public interface AdapterOpenRadarsInterface{
        public void openRadarsClick(Category radar);
    }

}
