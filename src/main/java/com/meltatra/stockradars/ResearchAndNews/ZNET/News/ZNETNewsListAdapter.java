/*
 * List adapter with one row per ZNETNews item, showing its headline and its date and time joined
 * by a space. A row is inflated only when no recycled view is offered. A ViewHolder stored in the
 * view's tag keeps its two text views, already given the typeface, so rebinding a row only sets
 * the text.
 */
package com.meltatra.stockradars.ResearchAndNews.ZNET.News;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.ZNETNews;

import java.util.List;

/**
 * The Znet headlines: one story per row with its headline and its date and time. The story itself
 * (HTML) is opened by the fragment.
 */
public class ZNETNewsListAdapter extends BaseAdapter {
    private List<ZNETNews> newsList;
    private Context context;

    public ZNETNewsListAdapter(List<ZNETNews> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The findViewById lookups and the asset typeface load happen only when a row is first
        // inflated; reused rows skip them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.znet_news_item, parent, false);
            holder = new ViewHolder();
            holder.txtHeadLine = (TextView) convertView.findViewById(R.id.txt_znet_news_headline);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txt_znet_news_date);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2));
            holder.txtHeadLine.setTypeface(typeface);
            holder.txtDate.setTypeface(typeface);
            convertView.setTag(holder);
        } else {
            // A reused view carries the holder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        ZNETNews news = newsList.get(position);
        holder.txtHeadLine.setText(news.getHeadLine());
        // A date D and a time T show as "D T"; an empty time leaves a trailing space.
        holder.txtDate.setText(news.getDate() + " " + news.getTime());
        return convertView;
    }

    static class ViewHolder {
        TextView txtHeadLine, txtDate;
    }
}
