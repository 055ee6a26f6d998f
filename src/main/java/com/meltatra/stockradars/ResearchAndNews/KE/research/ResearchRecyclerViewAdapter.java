/*
 * Binds research items into list rows. Each row shows the title, the header followed by " : ", and
 * the date, and a tap anywhere on the row reports the row's current adapter position to the
 * listener. The owning fragment swaps in new data through setResearchList and then has to notify
 * the adapter itself, because the setter does not.
 */
package com.meltatra.stockradars.ResearchAndNews.KE.research;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.KE.model.Research;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.List;

public class ResearchRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount treats a null list as zero rows.
     */
    List<Research> researchList;
    Context context;
    StockRadarsAPI stockRadarsAPI;
    ResearchItemListener listener;

    public ResearchRecyclerViewAdapter(List<Research> researchList, Context context, ResearchItemListener listener) {
        this.researchList = researchList;
        this.context = context;
        this.listener = listener;
    }


    /**
     * Only replaces the reference and sends no change notice; the caller must call
     * notifyDataSetChanged afterwards, as ResearchFragment.setListViewAdapter does.
     */
    public void setResearchList(List<Research> researchList) {
        this.researchList = researchList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.research_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // A new Typeface is created from the font asset for each of the three text views on every
        // bind.
        viewHolder.txtHeader.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
        viewHolder.txtDate.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
        viewHolder.txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));

        final Research research = researchList.get(position);

        viewHolder.txtTitle.setText(research.getTitle());
        viewHolder.txtHeader.setText(research.getHeader());
        // Appended after setText, so a header "Daily" shows as "Daily : ".
        viewHolder.txtHeader.append(" : ");
        viewHolder.txtDate.setText(research.getDate());

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not taken from the bind-time
                // parameter, so it stays right if rows have moved since binding; it is NO_POSITION
                // while the holder is being removed or waiting for a layout pass, and such taps
                // are dropped.
                int adapterPosition = holder.getAdapterPosition();
                if(listener != null && adapterPosition != RecyclerView.NO_POSITION)
                    listener.onSelectedResearch(adapterPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        if(researchList!=null) {
            return researchList.size();
        }else{
            return 0;
        }
    }

    /**
     * Keeps the views looked up once per inflated row; layout is the row container that receives
     * the click listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtHeader;
        RelativeLayout layout;
        TextView txtDate;
        TextView txtTitle;

        private ViewHolder(View itemView) {
            super(itemView);
            txtHeader = (TextView)itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtHeader);
            txtDate = (TextView)itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            txtTitle = (TextView)itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtTitle);
            layout = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }

    /**
     * ResearchFragment implements this and maps the position back into its own list.
     */
    public interface ResearchItemListener {
        public void onSelectedResearch(int position);
    }
}
