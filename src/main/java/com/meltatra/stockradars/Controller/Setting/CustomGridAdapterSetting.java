/*
 * Feeds a grid of setting entries from two parallel lists: labels and drawable resource ids,
 * matched by index. getView reuses recycled cells through a ViewHolder kept in the view's tag.
 * Inflating, looking up child views and loading the typeface happen only for new cells; each bind
 * just sets text and icon.
 */
package com.meltatra.stockradars.Controller.Setting;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;

import java.util.ArrayList;

/**
 * Grid of the setting menu: label i is shown with icon i. getItem returns the label, which
 * SettingFragment compares with the menu strings to route a tap.
 */
public class CustomGridAdapterSetting extends BaseAdapter {
    private Context context;
    private ArrayList<String> listName;
    private ArrayList<Integer> listImg;

    /**
     * Both lists are stored by reference. Later changes by the caller appear on the next getView,
     * once the grid is told with notifyDataSetChanged.
     */
    public CustomGridAdapterSetting(Context context, ArrayList<String> listName, ArrayList<Integer> listImg) {
        this.context = context;
        this.listName = listName;
        this.listImg = listImg;
    }

    @Override
    public int getCount() {
        // The count comes from listName alone. If listImg is shorter, getView throws
        // IndexOutOfBoundsException at the first position it lacks.
        return listName.size();
    }

    @Override
    public String getItem(int position) {
        return listName.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imgSetting = (ImageView) convertView.findViewById(R.id.img_setting);
            holder.txtSetting = (TextView) convertView.findViewById(R.id.txt_setting);
            // The typeface is built from the asset path in font_eng2 once per new cell; recycled
            // cells keep it.
            holder.txtSetting.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder in the tag, so no findViewById is
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtSetting.setText(listName.get(position));
        holder.imgSetting.setImageResource(listImg.get(position));
        return convertView;
    }

    static class ViewHolder {
        ImageView imgSetting;
        TextView txtSetting;
    }
}
