/*
 * Shows news items as image cards and opens the tapped article's link. setNewsList replaces the
 * list and redraws all rows, and each bind loads the item's image with Glide and sets a click
 * handler. A tap opens the link in a Custom Tab with the app's bar color and the page title shown.
 * If no activity can handle that, it starts StockRadarsNewsActivity with the link and a title as
 * extras instead.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.MarketOverView.StockRadarsNewsActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.News;

import java.util.List;

public class StockRadarsNewsAdapter extends RecyclerView.Adapter {

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, so image taps do nothing, because the click handler checks it before anything else.
     */
    private Context context;
    private List<News> newsList;
    private NewsAdapterListener listener;

    public StockRadarsNewsAdapter(NewsAdapterListener listener) {
        this.listener = listener;
    }

    public StockRadarsNewsAdapter(Context context, NewsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference and redraws everything. A null list yields zero rows.
     */
    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stockradars_news_card, parent, false);
        return new TagHolder(v);
    }

    public interface NewsAdapterListener {
        void onNewsSelect(int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        TagHolder tagHolder = (TagHolder) holder;
        News news = newsList.get(position);
        // The image loads through the context from Contextor, not the stored one, so binding does
        // not depend on which constructor was used.
        Glide.with(Contextor.getInstance().getContext()).load(news.getImage()).into(tagHolder.imgBg);
        tagHolder.imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // The position is taken at tap time so the link matches the row currently
                    // shown. A NO_POSITION row is ignored.
                    final int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    try {
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(context, R.color.theme_barcolor));
                        builder.setShowTitle(true);
                        CustomTabsIntent intent = builder.build();
                        // launchUrl throws ActivityNotFoundException when no activity can open the
                        // Uri, which moves control to the fallback in the catch block.
                        intent.launchUrl(context, Uri.parse(newsList.get(adapterPosition).getLink()));
                    } catch (ActivityNotFoundException ex) {
                        // No Custom Tabs browser available, fall back to the in-app news screen
                        Intent intent = new Intent(Contextor.getInstance().getContext(), StockRadarsNewsActivity.class);
                        // The fallback intent is built with Contextor's context but started from
                        // the stored context, which was already checked for null above.
                        intent.putExtra("URL", newsList.get(adapterPosition).getLink());
                        intent.putExtra("TITLE", "StockRadars News");
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (newsList != null) {
            return newsList.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds only the news image view, which is both the picture and the tap target.
     */
    static class TagHolder extends RecyclerView.ViewHolder {

        private ImageView imgBg;

        TagHolder(View itemView) {
            super(itemView);
            this.imgBg = itemView.findViewById(R.id.img_news);
        }
    }
}
