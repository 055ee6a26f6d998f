/*
 * Shows the child rows of one ranking section, with the section title deciding how each row looks
 * and acts. A title containing "Surname" marks surname rows, and a title containing "institution"
 * in any case picks the institution name format and placeholder. The title is also passed to
 * checkValue and to every listener callback. Surname rows with country code "th" show the surname
 * and a person count and hide the follow label and type icon; all other rows show a photo, type
 * icon and follow label. A row tap opens a surname or a shareholder id. The follow tap picks
 * follow or unfollow from the label text and updates the label through TopShareholder.
 */
package com.meltatra.stockradars.TopShareholders.Rank.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.TopShareholders.Model.Shareholder;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RankingChildRecyclerViewAdapter extends RecyclerView.Adapter {

    private List<Shareholder> shareholders;
    private RankingChildInterface listener;
    /**
     * Must stay non-null, since contains is called on it in the constructor and in setTitle.
     */
    private String title = "";
    /**
     * Recomputed from title in both the constructor and setTitle, so the two always agree.
     */
    private Boolean isSurname = false;

    public RankingChildRecyclerViewAdapter(String title, RankingChildInterface l) {
        this.title = title;
        isSurname = title.contains("Surname");
        this.listener = l;
    }

    public void setShareholders(List<Shareholder> shareholders) {
        this.shareholders = shareholders;
        notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.title = title;
        isSurname = title.contains("Surname");
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.item_ranking_topshare_child, parent, false);
        RecyclerView.ViewHolder viewHolder = new TopShareChildHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {

        final TopShareChildHolder holder = (TopShareChildHolder) viewHolder;
        final Shareholder shareholder = this.shareholders.get(i);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // A tap can arrive after the row is removed but before layout runs, when the
                    // position is NO_POSITION and indexing the list would fail.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // isSurname and title are read at click time, so after setTitle an already
                    // bound row opens according to the new title.
                    if (isSurname) {
                        listener.onOpenSurname(title, shareholders.get(viewHolder.getAdapterPosition()).getSurname());
                    } else {
                        listener.onOpenShareholder(title, Integer.valueOf(shareholders.get(viewHolder.getAdapterPosition()).getId()));
                    }
                }
            }
        });

        // Both conditions are needed: surname titles under any other country code fall through to
        // the shareholder layout below.
        if (isSurname && StockRadarsAPI.INSTANCE.getCountryCode().equals("th")) {

            TopShareholder.INSTANCE.CheckFollow(shareholder.getFollowing(), holder.txtFollow);

            holder.shareholderIcon.setVisibility(View.GONE);
            holder.txtFollow.setVisibility(View.GONE);

            holder.surNameCount.setVisibility(View.VISIBLE);

            holder.shareholderImg.setImageResource(R.drawable.ic_top_surname);
            holder.txtRanking.setText(shareholder.getRank());
            holder.txtNo.setText(TopShareholder.INSTANCE.ordinal(Integer.valueOf(shareholder.getRank())));
            holder.txtShareholderName.setText(shareholder.getSurname());
            // The count line is the COUNT string, the count and the PERSON string joined by single
            // spaces, so a count of 12 reads "<COUNT> 12 <PERSON>".
            holder.surNameCount.setText(Contextor.getInstance().getContext().getString(R.string.COUNT) + " "
                            + shareholder.getCount() + " "
                            + Contextor.getInstance().getContext().getResources().getString(R.string.PERSON));
            TopShareholder.INSTANCE.checkValue(Contextor.getInstance().getContext(), title, holder.txtValue, shareholder);

        } else {

            int resId = 0;
            // Drawable named after the shareholder type; getIdentifier gives 0 when there is none.
            resId = Contextor.getInstance().getContext().getResources().getIdentifier(""+shareholder.getType(),"drawable",
                    Contextor.getInstance().getContext().getPackageName());
            // Holders are recycled between the two branches and the surname branch hides the icon
            // and follow label, so this branch must show them again and hide the count.
            holder.shareholderIcon.setVisibility(View.VISIBLE);
            holder.txtFollow.setVisibility(View.VISIBLE);
            holder.surNameCount.setVisibility(View.GONE);

            TopShareholder.INSTANCE.CheckFollow(shareholder.getFollowing(), holder.txtFollow);

            int image = R.drawable.ic_placeholder;
            // Lowercasing lets "Institution" or "INSTITUTION" in the title match as well.
            if(title.toLowerCase().contains("institution")){
                image = R.drawable.ic_instutition_placeholder;
                holder.txtShareholderName.setText(String.format("%s%s", shareholder.getTitle(), shareholder.getName()));
            }else{
                holder.txtShareholderName.setText(shareholder.getName());
            }

            Picasso.with(Contextor.getInstance().getContext()).load(StockRadarsAPI.INSTANCE.urlImageServer()
                    + TopShareholder.INSTANCE.getIMAGE_URL()
                    + shareholder.getImage())
                    .placeholder(image)
                    .into(holder.shareholderImg);
            holder.txtFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    try {
                        // Passes the label text as shown now and the id of the row at the current
                        // position, not the one bound originally.
                        requestFollow(holder.txtFollow.getText().toString(), holder.txtFollow, shareholders.get(viewHolder.getAdapterPosition()).getId());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.shareholderIcon.setImageResource(resId);
            holder.txtRanking.setText(String.format("%s", shareholder.getRank()));

            // A blank rank gets an empty ordinal, which keeps Integer.valueOf from throwing
            // NumberFormatException on "".
            if(!shareholder.getRank().equals("")){
                holder.txtNo.setText(String.format("%s", TopShareholder.INSTANCE.ordinal(Integer.valueOf(shareholder.getRank()))));
            } else {
                holder.txtNo.setText("");
            }
            TopShareholder.INSTANCE.checkValue(Contextor.getInstance().getContext(), title, holder.txtValue, shareholder);
        }
    }

    // The label currently shown on the button decides whether to follow or unfollow
    private void requestFollow(String followText, TextView txtFollow, String shareholderId) throws UnsupportedEncodingException {

        // The id must be numeric text or Integer.valueOf throws NumberFormatException before any
        // request is made.
        int userShareholder = Integer.valueOf(shareholderId);
        // Only the exact text "Follow" sends a follow request; any other label text sends an
        // unfollow.
        if (followText.equals("Follow")) {
            this.listener.requestFollowShareHolder(userShareholder);
            // The label is switched as soon as the listener call returns, without waiting for any
            // reply.
            TopShareholder.INSTANCE.setFollow(txtFollow);
        } else {
            this.listener.requestUnFollowShareHolder(userShareholder);
            TopShareholder.INSTANCE.setUnFollow(txtFollow);
        }
    }

    @Override
    public int getItemCount() {
        if (this.shareholders != null) return this.shareholders.size();
        else return 0;
    }

    /**
     * The section title is passed back so the receiver knows which ranking the tap came from.
     */
    public interface RankingChildInterface {
        void onOpenShareholder(String title, int id);

        void onOpenSurname(String title, String surname);

        void requestFollowShareHolder(int id);

        void requestUnFollowShareHolder(int id);

    }

    /**
     * Caches the row's views once per inflated item_ranking_topshare_child layout.
     */
    static class TopShareChildHolder extends RecyclerView.ViewHolder {

        private TextView txtRanking;
        private TextView txtNo;
        private ImageView shareholderImg;
        private TextView txtShareholderName;
        private ImageView shareholderIcon;
        private TextView txtValue;
        private TextView txtFollow;
        private TextView surNameCount, txtSurName;
        private LinearLayout layout;

        public TopShareChildHolder(View v) {
            super(v);

            txtRanking = v.findViewById(com.ai.market_anyware.scbs.R.id.txtRanking);
            txtNo = v.findViewById(com.ai.market_anyware.scbs.R.id.txtNo);
            shareholderImg = v.findViewById(com.ai.market_anyware.scbs.R.id.shareholderImg);
            txtShareholderName = v.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            shareholderIcon = v.findViewById(R.id.shareholderIcon);
            txtValue = v.findViewById(com.ai.market_anyware.scbs.R.id.txtValue);
            txtFollow = v.findViewById(R.id.txtFollow);
            surNameCount = v.findViewById(com.ai.market_anyware.scbs.R.id.surNameCount);
            layout = v.findViewById(R.id.item);

        }

    }

}
