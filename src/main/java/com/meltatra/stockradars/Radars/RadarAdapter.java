/*
 * Shows a list of Radar items as grid cells with a name, a count and a thumbnail. getView reuses
 * recycled cells through a ViewHolder kept in the view tag. It picks one of two layouts from the
 * group name given to the constructor. It then loads the thumbnail with Glide through
 * lazyLoadImage, using an image-server URL built from each item's id. Certain item names replace
 * that image with a local drawable, and items with a zero count are dimmed.
 */
package com.meltatra.stockradars.Radars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.ArrayList;

public class RadarAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Radar> radars;
    private String radarName = "";

    public RadarAdapter(Context c,
                        ArrayList<Radar> radars,
                        String mRadarName) {
        this.radars = radars;
        mContext = c;
        radarName = mRadarName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The item is read before recycling is handled, so this one object drives every binding
        // below.
        final Radar radar = radars.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen only when a cell is inflated. Because radarName is fixed at
            // construction, every recycled cell of this adapter already has the matching layout.
            if (radarName.equals("My Radars")) {
                convertView = inflater.inflate(R.layout.your_radars_adapter_grid_layout, null);
            } else {
                convertView = inflater.inflate(R.layout.radars_adapter_grid_layout, null);
            }
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.serviceName.setText(radar.getName());
        holder.count.setText(Integer.toString(radar.getCount()));

        // For an id such as "abc", lazyLoadImage appends "abc.png" to this prefix, giving server +
        // "/images/sub_radars/abc.png".
        String imageUrlPrefix = StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/";

        // Loading starts before the name checks below. Those checks call clear on the ImageView
        // first, so the pending Glide request cannot later overwrite the local drawable they set.
        lazyLoadImage(holder.thumb, radar.getId(), imageUrlPrefix, mContext);

        // INVISIBLE keeps the count's layout space while hiding it, so cells keep the same size.
        if (radarName.equals("My Radars")) {
            holder.count.setVisibility(View.INVISIBLE);
        }

        // Set after lazyLoadImage so the bundled builder icon wins over any network image for this
        // entry.
        if (radar.getName().equals("add a new Radars")) {
            Glide.with(mContext).clear(holder.thumb);
            holder.thumb.setImageResource(R.drawable.ic_my_radars_builder);
        }

        //check if Stock of the Year
        if (radar.getName().equals("Stock of the year 2015")) {
            String imageNetName = "stockoftheyear";
            int resId = mContext.getResources().getIdentifier(Util.getIconName(imageNetName), "drawable", mContext.getPackageName());
            Glide.with(mContext).clear(holder.thumb);
            holder.thumb.setImageResource(resId);
        }

        // Both branches set alpha, so a recycled cell that was dimmed for an empty radar is
        // restored when it is reused for a non-empty one.
        if (radar.getCount() == 0) {
            convertView.setAlpha(0.3f);
        } else {
            convertView.setAlpha(1f);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return radars.size();
    }

    @Override
    public Object getItem(int position) {
        return radars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Caches the three child views, found once per inflated cell, so rebinding a recycled cell
     * needs no further lookups.
     */
    class ViewHolder {
        TextView serviceName;
        TextView count;
        ImageView thumb;

        private ViewHolder(View convertView, int position) {
            serviceName = (TextView) convertView
                    .findViewById(com.ai.market_anyware.scbs.R.id.servicename);
            count = (TextView) convertView
                    .findViewById(com.ai.market_anyware.scbs.R.id.count);
            thumb = (ImageView) convertView
                    .findViewById(com.ai.market_anyware.scbs.R.id.servicethumb);
        }
    }

    /**
     * centerInside scales the image to fit without cropping. On a load failure Glide shows
     * icon_radar. DiskCacheStrategy.ALL caches both the downloaded and the transformed image on
     * disk.
     */
    public void lazyLoadImage(ImageView imgView, String ID, String urlPrefix, Context context) {
        RequestOptions options = new RequestOptions()
                .centerInside()
                .error(R.drawable.icon_radar)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // An id equal to "My Radars" loads a bundled drawable, resolved by name through
        // getIdentifier, instead of a network URL.
        if (ID.equals("My Radars")) {
            int resId = context.getResources().getIdentifier(Util.getIconName("Your Radars"), "drawable", context.getPackageName());
            Glide.with(context).load(resId).apply(options).into(imgView);
        } else {
            Glide.with(context)
                    .load(urlPrefix + ID + ".png")
                    .apply(options)
                    .into(imgView);
        }
    }
}
