/*
 * Shows a list of followed shareholders as RecyclerView rows from the shareholder_following_item
 * layout, each with a picture, type icon, name, net worth and follow toggle. setFollowingDataList
 * supplies the list and redraws all rows, and getItemCount is zero while no list is set. Tapping
 * the follow text flips the row's following flag in the held list, tells the listener to follow or
 * unfollow that id, and rebinds the row so CheckFollow redraws the toggle. Tapping elsewhere in
 * the row passes the id to onClickShareholder.
 */
package com.meltatra.stockradars.TopShareholders.Following;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.FollowingData;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.squareup.picasso.Picasso;

import java.util.List;

import me.grantland.widget.AutofitHelper;

public class FollowingRecyclerViewAdapter extends RecyclerView.Adapter {

    private ShareholderFollowingInterface listener;

    /**
     * This same list is mutated by the follow toggle, so its following flags are the state each
     * bind reads.
     */
    List<FollowingData> followingDataList;

    public FollowingRecyclerViewAdapter(ShareholderFollowingInterface listener) {
        this.listener = listener;
    }

    public void setFollowingDataList(List<FollowingData> followingDataList) {
        this.followingDataList = followingDataList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shareholder_following_item, parent, false);
            return new FollowShareHeaderHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        FollowShareHeaderHolder holder = (FollowShareHeaderHolder) viewHolder;

        FollowingData data = followingDataList.get(position);

        // Runs on every bind, so the rebind requested after a toggle redraws txtFollow from the
        // flipped flag.
        TopShareholder.INSTANCE.CheckFollow(data.getFollowing(), holder.txtFollow);

        int replaceholder = R.drawable.ic_placeholder;
        // The type must be non-null here. Only "institution" rows get the title joined to the name
        // with no separator, so title "A" and name "B" give "AB", and only they get the
        // institution placeholder.
        if (data.getType().equals("institution")) {
            holder.txtShareholderName.setText(String.format("%s%s", data.getTitle(), data.getName()));
            replaceholder = R.drawable.ic_instutition_placeholder;
        } else {
            holder.txtShareholderName.setText(data.getName());
        }

        // Unlike the activity rows, the URL ends with the record's image value as given, with no
        // extension appended.
        Picasso.with(Contextor.getInstance().getContext())
                .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + data.getImage())
                .placeholder(replaceholder)
                .into(holder.imgShareholder);
        // drawable named after the shareholder type
        int id_img = Contextor.getInstance().getContext().getResources().getIdentifier(data.getType() + "", "drawable", Contextor.getInstance().getContext().getPackageName());

        // getIdentifier gives 0 when no drawable matches the type; the try keeps a failing icon
        // load from stopping the net worth and click setup below.
        try {

            Picasso.with(Contextor.getInstance().getContext())
                    .load(id_img)
                    .into(holder.shareholderIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Net worth must be a numeric string, because Double.valueOf throws on null or non-numeric
        // text.
        double nw_value = Double.valueOf(data.getNetworth());
        holder.txtValue.setText(UtilFormater.formatValueWithMillion(nw_value));
        AutofitHelper.create(holder.txtValue);
        holder.txtFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time so the toggle acts on the row's current record.
                // The flag is flipped before the listener is called, so the list already holds the
                // new state when the listener runs.
                if(followingDataList.get(((FollowShareHeaderHolder) viewHolder).getAdapterPosition()).getFollowing()){
                    followingDataList.get(((FollowShareHeaderHolder) viewHolder).getAdapterPosition()).setFollowing(false);
                    if(listener!=null){
                        listener.onClickUnFollow(Integer.parseInt(followingDataList.get(((FollowShareHeaderHolder) viewHolder).getAdapterPosition()).getId()));
                    }

                }else{
                    followingDataList.get(((FollowShareHeaderHolder) viewHolder).getAdapterPosition()).setFollowing(true);
                    if(listener!=null){
                        listener.onClickFollow(Integer.parseInt(followingDataList.get(((FollowShareHeaderHolder) viewHolder).getAdapterPosition()).getId()));
                    }
                }
            // Rebinding this one row redraws the toggle from the updated flag without refreshing
            // the whole list.
            notifyItemChanged(((FollowShareHeaderHolder) viewHolder).getAdapterPosition());
            }
        });


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                   listener.onClickShareholder(Integer.parseInt(followingDataList.get(((FollowShareHeaderHolder) viewHolder).getAdapterPosition()).getId()));
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        if(followingDataList != null){
            return followingDataList.size();
        }else {
            return 0;
        }
    }


    /**
     * Caches the row's views once per inflated row; the image, name and value ids come from the
     * com.ai.market_anyware.scbs R class.
     */
    static class FollowShareHeaderHolder extends RecyclerView.ViewHolder {

        private ImageView imgShareholder;
        private TextView txtShareholderName;
        private ImageView shareholderIcon;

        private TextView txtFollow;
        private TextView txtValue;
        private LinearLayout layout;

        public FollowShareHeaderHolder(View itemView) {
            super(itemView);

            imgShareholder = itemView.findViewById(com.ai.market_anyware.scbs.R.id.shareholderImg);
            txtShareholderName = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            shareholderIcon = itemView.findViewById(R.id.shareholderIcon);
            txtFollow = itemView.findViewById(R.id.txtFollow);
            txtValue = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtValue);

            layout = itemView.findViewById(R.id.layout_following);

        }


    }

    /**
     * Each method receives the tapped row's id parsed to an int; follow and unfollow are called
     * after the row's flag has already changed.
     */
    public interface ShareholderFollowingInterface{
        void onClickShareholder(int shareholderId);
        void onClickFollow(int shareholderId);
        void onClickUnFollow(int shareholderId);
    }


}
