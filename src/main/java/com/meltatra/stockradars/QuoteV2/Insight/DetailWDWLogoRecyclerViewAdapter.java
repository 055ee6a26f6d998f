/*
 * Fills a RecyclerView with label-and-image items, one per string in the data list, each using the
 * image list's entry at the same index. An image code of W, DW, call or put shows a bundled
 * drawable, index 2 otherwise loads a broker logo from the API image host, and any other index
 * loads a company logo from that host. Picasso draws the app logo while an image loads or when it
 * fails. Tapping an item reports its index to the listener given at construction.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.app.Activity;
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
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DetailWDWLogoRecyclerViewAdapter extends RecyclerView.Adapter<DetailWDWLogoRecyclerViewAdapter.DetailLogoViewHolder>{

    /**
     * Item labels; its size alone sets the item count, so the image list must hold at least as
     * many entries.
     */
    private List<String> mData;
    /**
     * Image codes indexed in parallel with the labels.
     */
    private List<String> mImage;
    private Activity mContext;
    /**
     * Stays null if the asset font cannot be loaded.
     */
    private Typeface fonttype;
    /**
     * The listener passed to this adapter's constructor.
     */
    private DetailLogoClickListener myClickListener;

    public static class DetailLogoViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxt;
        public ImageView mImg;
        public RelativeLayout mLayout;
        public DetailLogoViewHolder(View v) {
            super(v);
            mTxt = (TextView) v.findViewById(R.id.grid_text);
            mImg = (ImageView) v.findViewById(R.id.grid_image);
            mLayout = (RelativeLayout) v.findViewById(R.id.grid_layout);
        }
    }
    public DetailWDWLogoRecyclerViewAdapter(Activity context,List<String> data, List<String> image, DetailLogoClickListener clickListener) {
        mContext = context;
        mData = data ;
        mImage = image ;
        // Any failure while loading the font is swallowed, so construction still succeeds.
        try{
            fonttype = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_eng2));
        }catch (Exception e){
            //DO NOTHING
        }

        myClickListener = clickListener;
    }

    public interface DetailLogoClickListener {
        void onItemClick(int position);
    }

    @NonNull
    @Override
    public DetailLogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.logo__subhead_item, parent, false);
        DetailLogoViewHolder vh = new DetailLogoViewHolder(v);
        return vh;    }


    @Override
    public void onBindViewHolder(@NonNull DetailLogoViewHolder holder, int position) {
        int resId ;
        // The fixed codes are tested before the index check, so a code such as call at index 2
        // still shows the bundled icon rather than a broker logo.
        if(mImage.get(position).equals("W") || mImage.get(position).equals("DW")){
            // The drawable is looked up by name at runtime under this app's package.
            resId=mContext.getResources().getIdentifier( "ic_wdw", "drawable", mContext.getPackageName());
            Picasso.with(Contextor.getInstance().getContext()).load(resId).placeholder(R.drawable.logoappstockradars).error(R.drawable.logoappstockradars).into(holder.mImg);

        }else if(mImage.get(position).equals("call")) {
            resId = mContext.getResources().getIdentifier("ic_call", "drawable", mContext.getPackageName());
            Picasso.with(Contextor.getInstance().getContext()).load(resId).placeholder(R.drawable.logoappstockradars).error(R.drawable.logoappstockradars).into(holder.mImg);

        }else if (mImage.get(position).equals("put")){
            resId = mContext.getResources().getIdentifier("ic_put", "drawable", mContext.getPackageName());
            Picasso.with(Contextor.getInstance().getContext()).load(resId).placeholder(R.drawable.logoappstockradars).error(R.drawable.logoappstockradars).into(holder.mImg);

        }else if(position==2){// the broker logo is expected at position 2
            // The code is used as given, so code X yields the broker path ending in X.png.
            String url = StockRadarsAPI.INSTANCE.getImageURL()+"/images/broker/"+mImage.get(position)+".png";
            Picasso.with(Contextor.getInstance().getContext()).load(url).placeholder(R.drawable.logoappstockradars).error(R.drawable.logoappstockradars).into(holder.mImg);
        }
        else{
            String url;
            // Codes containing SET are lowercased, so SET50 requests set50.png, while PTT requests
            // PTT.png unchanged.
            if(mImage.get(position).contains("SET")){
                url = StockRadarsAPI.INSTANCE.getImageURL()+"/images/company_logo/"+mImage.get(position).toLowerCase()+".png";
            }else{
                url = StockRadarsAPI.INSTANCE.getImageURL()+"/images/company_logo/"+mImage.get(position)+".png";
            }
            Picasso.with(Contextor.getInstance().getContext()).load(url).placeholder(R.drawable.logoappstockradars).error(R.drawable.logoappstockradars).into(holder.mImg);
        }

        // These settings are applied on every bind, so a recycled holder carries over no font or
        // padding from the row it showed before.
        holder.mTxt.setText(mData.get(position));
        holder.mTxt.setTypeface(fonttype);
        holder.mTxt.setPadding(0, 4, 4, 0);
        // Passing 0 removes any background from the item layout.
        holder.mLayout.setBackgroundResource(0);

        // A new listener is attached on each bind and replaces the one set when the holder was
        // last bound.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                            // Reports the index this holder had when it was bound.
                                            if (myClickListener != null) myClickListener.onItemClick(position);
                                                }
                                            });
    }

    @Override
    public int getItemCount() {
        // A null label list gives an empty grid instead of failing.
        return mData != null ? mData.size() : 0 ;
    }
}
