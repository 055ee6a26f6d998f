/*
 * Supplies the rows of a list that shows each string in an array as white text beside an icon.
 * Rows are reused through a holder kept in the view's tag, and each icon is looked up by name from
 * the row position, so the array order decides which icon each name gets.
 */
package com.meltatra.stockradars.View;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

public class AddFavAdapterDialog extends BaseAdapter{
    private Context _context;

    private String[] listData;
    private LayoutInflater layoutInflater;

    public AddFavAdapterDialog(Context aContext,String[] listData) {
        this.listData = listData;
        this._context = aContext;
        layoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        return listData.length;
    }

    @Override
    public Object getItem(int position) {
        return listData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            // A new row is inflated only when the list has no recycled view to hand back; the
            // holder stores both child views so later binds skip findViewById.
            convertView = layoutInflater.inflate(R.layout.addfav_dialog_listitem, null);
            holder = new ViewHolder();
            holder.desc = (TextView) convertView.findViewById(R.id.name);

            holder.img = (ImageView) convertView.findViewById(com.ai.market_anyware.scbs.R.id.radarimg);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.desc.setText(listData[position]);


        int resID=0;
        // Positions start at zero but icon names start at one: position 0 asks for favorite_icon1
        // and position 2 for favorite_icon3. The name passes through Util.getIconName before
        // getIdentifier, which gives 0 when no drawable of that name exists.
        String icon_name = "favorite_icon"+ (position+1);
        resID = _context.getResources().getIdentifier(Util.getIconName(icon_name), "drawable", _context.getPackageName());
        holder.img.setImageResource(resID);
        holder.desc.setTextColor(Color.parseColor("#FFFFFF"));



        return convertView;
    }

    static class ViewHolder {
        TextView desc;

        ImageView img;
    }
}
