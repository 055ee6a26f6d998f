/*
 * Adapts a list of Radar objects to rows of the onradar_dialog_item layout, reusing rows through a
 * ViewHolder kept in each view's tag. Each row shows a name chosen between servicename and name,
 * the description, and optionally an icon fetched with Glide. Holders and fonts are set up only
 * when a row is inflated; a reused row takes only the values of its new item.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.ArrayList;

/**
 * The radars listed in a radar's description dialog: icon, name (servicename) and description
 * per row. With isShowIcon the radar's icon is loaded from the image server by id; without it the
 * icon is hidden.
 */
public class OnRadarAdapterDialog extends BaseAdapter {
    private Context context;
    private ArrayList<Radar> radarList;
    private boolean isShowIcon;

    public OnRadarAdapterDialog(Context context, ArrayList<Radar> radarList, boolean isShowIcon) {
        this.context = context;
        // A missing list shows as empty.
        this.radarList = radarList != null ? radarList : new ArrayList<Radar>();
        this.isShowIcon = isShowIcon;
    }

    @Override
    public int getCount() {
        return radarList.size();
    }

    @Override
    public Object getItem(int position) {
        return radarList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the position, not the radar, when
        // the list changes.
        return position;
    }

    @Override
    public android.view.View getView(int position, android.view.View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means a new row; otherwise the holder in its tag is reused, so the
        // findViewById calls and font loading run once per row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.onradar_dialog_item, parent, false);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) view.findViewById(R.id.img_onradar_icon);
            holder.txtName = (TypefaceTextView) view.findViewById(R.id.txt_onradar_name);
            holder.txtDesc = (TypefaceTextView) view.findViewById(R.id.txt_onradar_desc);
            // Loaded from the assets for each newly inflated row; nothing here caches the
            // typeface.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2));
            holder.txtName.setTypeface(typeface);
            holder.txtDesc.setTypeface(typeface);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Radar radar = radarList.get(position);
        // Description rows carry the name in servicename; plain radars only in name.
        holder.txtName.setText(!radar.getServicename().equals("") ? radar.getServicename() : radar.getName());
        holder.txtDesc.setText(radar.getDesc());
        if (isShowIcon) {
            holder.imgIcon.setVisibility(android.view.View.VISIBLE);
            // A failed or missing image falls back to the built-in radar icon; ALL keeps both the
            // source and the transformed images in the disk cache.
            RequestOptions options = new RequestOptions().error(R.drawable.icon_radar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The URL is the image server base plus /images/sub_radars/<id>.png, e.g. id 12 loads
            // .../images/sub_radars/12.png. into() ties the request to the ImageView, replacing
            // any load still running for a reused row.
            Glide.with(context)
                    .load(StockRadarsAPI.INSTANCE.urlImageServer() + "/images/sub_radars/" + radar.getId() + ".png")
                    .apply(options)
                    .into(holder.imgIcon);
        } else {
            holder.imgIcon.setVisibility(android.view.View.GONE);
        }
        return view;
    }

    /**
     * Holds one row's views; getView stores it in the row's tag.
     */
    static class ViewHolder {
        ImageView imgIcon;
        TypefaceTextView txtName, txtDesc;
    }
}
