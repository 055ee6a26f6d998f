/*
 * Shows a ranked list of shareholders in a RecyclerView, one row per Shareholder with rank,
 * ordinal, name, photo, type icon, value and a follow label. The owner supplies the rows through
 * setShareholderList and the value kind through setShareholderType, and each setter redraws the
 * whole list. onBindViewHolder fills a row from the Shareholder at its position and wires two
 * clicks. The follow label flips the stored following flag and reports follow or unfollow to the
 * listener. A tap on the row reports the shareholder id, parsed from its string form to an int.
 */
package com.meltatra.stockradars.TopShareholders.Rank.RankingShareholderList;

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

import java.util.List;

public class ShareholderRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Null until setShareholderList is called, and getItemCount reports 0 in that state.
     */
    List<Shareholder> shareholderList;
    /**
     * Passed as-is to TopShareholder.checkValue together with the value view for every row.
     */
    String shareholderType;
    /**
     * May be null; every click checks it before calling.
     */
    private ShareholderListInterface listener;

    public ShareholderRecyclerViewAdapter(ShareholderListInterface l) {
        this.listener = l;
    }

    public void setShareholderList(List<Shareholder> shareholders) {
        this.shareholderList = shareholders;
        notifyDataSetChanged();
    }

    public void setShareholderType(String shareholderType) {
        this.shareholderType = shareholderType;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.topshareholder_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ShareHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final ShareHolder holder = (ShareHolder) viewHolder;
        final Shareholder shareholder = shareholderList.get(i);

        TopShareholder.INSTANCE.CheckFollow(shareholder.getFollowing(), holder.txtFollow);

        int image = R.drawable.ic_placeholder;
        // Institution rows get the institution placeholder and have the title put directly before
        // the name with no separator, so title "A" and name "B" show as "AB".
        if (shareholder.getType().equals("institution")) {
            image = R.drawable.ic_instutition_placeholder;
            holder.txtShareholderName.setText(String.format("%s%s", shareholder.getTitle(), shareholder.getName()));
        } else {
            holder.txtShareholderName.setText(shareholder.getName());
        }

        // The photo URL joins the image server base, the TopShareholder image path and the
        // shareholder's image name; the placeholder chosen above shows while Picasso loads it.
        Picasso.with(Contextor.getInstance().getContext()).load(StockRadarsAPI.INSTANCE.urlImageServer()
                + TopShareholder.INSTANCE.getIMAGE_URL()
                + shareholder.getImage())
                .placeholder(image)
                .into(holder.shareholderImg);


        // The drawable is looked up by the type's text ("" + type turns a null type into "null"),
        // and getIdentifier returns 0 when no drawable has that name.
        int resId = Contextor.getInstance().getContext().getResources().getIdentifier("" + shareholder.getType(), "drawable",
                Contextor.getInstance().getContext().getPackageName());
        holder.shareholderIcon.setVisibility(View.VISIBLE);
        holder.txtFollow.setVisibility(View.VISIBLE);
        holder.shareholderIcon.setImageResource(resId);
        holder.txtRanking.setText(shareholder.getRank());
        holder.txtRanking.setTextSize(TopShareholder.INSTANCE.checkOrdinalSize(holder.txtRanking));
        // The rank text is parsed as an int for the ordinal, so it must be numeric or
        // Integer.valueOf throws NumberFormatException.
        holder.txtNo.setText(TopShareholder.INSTANCE.ordinal(Integer.valueOf(shareholder.getRank())));
        holder.txtShareholderName.setText(shareholder.getName());
        TopShareholder.INSTANCE.checkValue(Contextor.getInstance().getContext(), shareholderType, holder.txtValue, shareholder);

        // This last write decides the shown name; for institutions it replaces the bare name set
        // just above.
        if (shareholder.getType().equals("institution")) {
            holder.txtShareholderName.setText(String.format("%s%s", shareholder.getTitle(), shareholder.getName()));
        } else {
            holder.txtShareholderName.setText(shareholder.getName());
        }

        // The click reads the row at the holder's current adapter position rather than i, since
        // rows may have moved since binding. It flips following in the list item, informs the
        // listener, then notifyItemChanged rebinds the row so CheckFollow restyles the label from
        // the new flag.
        holder.txtFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareholderList.get(viewHolder.getAdapterPosition()).getFollowing()) {
                    shareholderList.get(viewHolder.getAdapterPosition()).setFollowing(false);
                    if (listener != null)
                        listener.onClickUnFollow(Integer.parseInt(shareholderList.get(viewHolder.getAdapterPosition()).getId()));
                } else {
                    shareholderList.get(viewHolder.getAdapterPosition()).setFollowing(true);
                    if (listener != null)
                        listener.onClickFollow(Integer.parseInt(shareholderList.get(viewHolder.getAdapterPosition()).getId()));
                }
                notifyItemChanged(viewHolder.getAdapterPosition());
            }
        });

        // A tap anywhere on the row sends the id of the shareholder at the holder's current
        // position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClickShareholder(Integer.parseInt(shareholderList.get(viewHolder.getAdapterPosition()).getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (shareholderList != null)
            return shareholderList.size();
        else return 0;
    }

    /**
     * Looks up the row's views once per inflated layout; findViewById returns null for any id the
     * layout lacks.
     */
    static class ShareHolder extends RecyclerView.ViewHolder {

        private TextView txtRanking;
        private TextView txtNo;
        private ImageView shareholderImg;
        private TextView txtShareholderName;
        private ImageView shareholderIcon;
        private TextView txtValue;
        private TextView txtFollow;
        private LinearLayout layout;

        public ShareHolder(View v) {
            super(v);

            txtRanking = v.findViewById(com.ai.market_anyware.scbs.R.id.txtRanking);
            txtNo = v.findViewById(com.ai.market_anyware.scbs.R.id.txtNo);
            shareholderImg = v.findViewById(com.ai.market_anyware.scbs.R.id.shareholderImg);
            txtShareholderName = v.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            shareholderIcon = v.findViewById(R.id.shareholderIcon);
            txtValue = v.findViewById(com.ai.market_anyware.scbs.R.id.txtValue);
            txtFollow = v.findViewById(R.id.txtFollow);
            layout = v.findViewById(R.id.item);

        }
    }

    /**
     * Every callback receives the shareholder id already parsed to an int.
     */
    public interface ShareholderListInterface {
        void onClickShareholder(int id);

        void onClickFollow(int id);

        void onClickUnFollow(int id);
    }
}
