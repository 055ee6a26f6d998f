/*
 * Shows one row per company badge, each with a label and an image, and passes row clicks to a
 * listener by adapter position. Badges of type "report" show a fixed label and a drawable looked
 * up by name at runtime. Other badges show their name and load an image from the API image server,
 * using a folder chosen by the name's prefix. No rows appear until setCompanyBadgeList supplies a
 * list, because getItemCount returns 0 while the list is null.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightLogo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.CompanyBadgeModel;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Provides logo items to a RecyclerView from a list of company badges.
 */
public class DetailLogoRecyclerViewAdapter extends RecyclerView.Adapter<DetailLogoRecyclerViewAdapter.DetailLogoViewHolder> {
    /**
     * Loaded once in the constructor and stays null if loading fails; setTypeface(null) then falls
     * back to the default typeface.
     */
    private Typeface fonttype;
    private Context mContext;
    /**
     * Null until setCompanyBadgeList is called; the adapter holds the caller's list reference.
     */
    private ArrayList<CompanyBadgeModel> companyBadgeList;

    /**
     * Each instance keeps its own listener, which receives clicks from that adapter only.
     */
    private DetailLogoClickListener myClickListener;

    /**
     * A font load failure is swallowed, so construction still succeeds. The listener may be null,
     * because the click handler checks for it.
     */
    public DetailLogoRecyclerViewAdapter(Context context,DetailLogoClickListener listener) {
        mContext = context;
        try {
            fonttype = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_eng2));
        }
        catch (Exception e){}
        myClickListener = listener;
    }

    @NonNull
    @Override
    public DetailLogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.logo__subhead_item,parent,false);
        return new DetailLogoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailLogoViewHolder holder, int position) {
        CompanyBadgeModel companyBadgeModel = companyBadgeList.get(position);

        // getType() must be non-null, since equals is called on it. getIdentifier returns 0 when
        // no drawable has that name in the given package, and then no load starts and the image
        // view keeps its current content.
        if(companyBadgeModel.getType().equals("report")) {
            holder.mTxt.setText("Report");
            int resourceId = mContext.getResources().getIdentifier(Util.getIconName(companyBadgeModel.getImage()), "drawable",
                    "com.ai.market_anyware.scbs");
            if (resourceId != 0) {
                Picasso.with(mContext).load(resourceId).error(R.drawable.ic_launcher).into(holder.mImg);
            }
        }
        else{
            holder.mTxt.setText(companyBadgeModel.getName());
            // Names starting with "SET", "sSET" or "MAI" load from the index folder, and names
            // starting with "." load from the sector folder. Any other name cancels any pending
            // load and clears the image the recycled holder last showed.
            if (companyBadgeModel.getName().startsWith("SET") || companyBadgeModel.getName().startsWith("sSET") || companyBadgeModel.getName().startsWith("MAI"))
                loadIndexImage(companyBadgeModel.getName(), holder.mImg, "index");
            else if (companyBadgeModel.getName().startsWith("."))
                loadIndexImage(companyBadgeModel.getName(), holder.mImg, "sector");
            else {
                Picasso.with(mContext).cancelRequest(holder.mImg);
                holder.mImg.setImageDrawable(null);
            }
        }

        // Typeface, padding and background are set on every bind because holders are reused for
        // other rows.
        holder.mTxt.setTypeface(fonttype);
        holder.mTxt.setPadding(0, 4, 4, 0);
        holder.mLayout.setBackgroundResource(0);
        // The position is read when the click happens, not when the row is bound, so it follows
        // later moves. It is NO_POSITION (-1) if the row was removed before the click.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myClickListener != null){
                    myClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Builds the URL as image base + "/images/" + group + "/" + symbol with all dots removed +
     * ".png". For example, ".ABC" with "sector" gives <base>/images/sector/ABC.png. A placeholder
     * shows while the image loads.
     */
    private void loadIndexImage(String symbolCode, ImageView iv, String groupType) {
        StringBuilder sb = new StringBuilder();
        StockRadarsAPI stockRadarsAPI = StockRadarsAPI.INSTANCE;
        sb.append(stockRadarsAPI.getImageURL());
        sb.append("/images/");
        sb.append(groupType);
        sb.append("/");
        sb.append(symbolCode.replace(".", ""));
        sb.append(".png");
        Picasso.with(Contextor.getInstance().getContext()).load(sb.toString()).placeholder(R.drawable.icon_radar).into(iv);
    }

    @Override
    public int getItemCount() {
        if (companyBadgeList != null)
            return companyBadgeList.size();
        return 0;
    }

    /**
     * Replaces the held list and redraws every row.
     */
    public void setCompanyBadgeList(ArrayList<CompanyBadgeModel> companyBadgeList) {
        this.companyBadgeList = companyBadgeList;
        notifyDataSetChanged();
    }

    public static class DetailLogoViewHolder extends RecyclerView.ViewHolder{
        public TextView mTxt;
        public ImageView mImg;
        public RelativeLayout mLayout;

        public DetailLogoViewHolder(@NonNull View itemView) {
            super(itemView);
            mTxt = itemView.findViewById(R.id.grid_text);
            mImg = itemView.findViewById(R.id.grid_image);
            mLayout = itemView.findViewById(R.id.grid_layout);

        }
    }

    public interface DetailLogoClickListener{
        void onItemClick(int position);
    }
}
