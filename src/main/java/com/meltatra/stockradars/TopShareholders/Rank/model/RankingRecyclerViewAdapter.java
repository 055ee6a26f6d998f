/*
 * Shows one card per RankItem: a title, a "more" link, an optional row of period buttons and a
 * nested list of shareholders drawn by RankingChildRecyclerViewAdapter. Clicks on the card go
 * straight to the RankingInterface listener. Clicks inside the nested list come back through
 * RankingChildInterface carrying the section title, and the adapter turns that title into the
 * section's index before forwarding. The chosen period is written back onto the RankItem, so a
 * recycled or rebound card re-checks the same button. setRankItemsList must be called before rows
 * appear, since getItemCount reports 0 while no list is set.
 */
package com.meltatra.stockradars.TopShareholders.Rank.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RankingRecyclerViewAdapter extends RecyclerView.Adapter implements RankingChildRecyclerViewAdapter.RankingChildInterface {

    /**
     * Callbacks to the screen that hosts the list. Index-based methods receive a section's
     * position in rankItemsList.
     */
    public interface RankingInterface {
        public void onOpenShareholder(int shareholderID, int followTab);
        public void onOpenSeeMore(String title, String period, int position);
        public void onOpenSeeMoreSurname(String surname);
        public void onOpenSurname(int i, String txt);
        public void requestFollowShareHolder(int id);
        public void requestUnFollowShareHolder(int id);
        public void topGainerLoserClickListener(String type, String day) throws UnsupportedEncodingException;

    }

    /**
     * Holds the caller's list itself, not a copy, so setPeriod calls during binding change the
     * caller's RankItem objects.
     */
    private List<RankItem> rankItemsList;
    private RankingInterface listener;

    public RankingRecyclerViewAdapter(RankingInterface listener) {
        this.listener = listener;
    }

    public void setRankItemsList(List<RankItem> rankItemsList) {
        this.rankItemsList = rankItemsList;
        // Redraws every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses the header layout.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ranking_topshare_header, parent, false);
        return new TopShareHeaderHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final TopShareHeaderHolder viewHolder = (TopShareHeaderHolder) holder;
        final RankItem currentItem = rankItemsList.get(position);

        // The row's position is read when the click happens, not the captured position, because
        // rows can move after binding. NO_POSITION means the row is being removed, so the click is
        // ignored.
        viewHolder.txtMore.setOnClickListener(v -> {
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Type 3 opens the surname list, which needs only the title. Any other type also
            // passes the current period and position.
            if (rankItemsList.get(holder.getAdapterPosition()).getType() == 3) {
                if (listener != null) {
                    listener.onOpenSeeMoreSurname(rankItemsList.get(holder.getAdapterPosition()).getTitle());
                }
            } else {
                if (listener != null) {
                    listener.onOpenSeeMore(rankItemsList.get(holder.getAdapterPosition()).getTitle(), rankItemsList.get(holder.getAdapterPosition()).getPeriod(), holder.getAdapterPosition());
                }
            }
        });

        viewHolder.txtTopHeader.setText(String.format("%s", currentItem.getTitle()));

        // The period buttons show only when the country code is "th" and the title contains
        // "Gainer" or "Loser". This check is case-sensitive. For example, "Top Gainer" shows them
        // and "Top Shareholders" hides them.
        if(StockRadarsAPI.INSTANCE.getCountryCode().equals("th")) {
            viewHolder.segmented.setVisibility(currentItem.getTitle().contains("Gainer") || currentItem.getTitle().contains("Loser") ? View.VISIBLE : View.GONE);
        }else {
            viewHolder.segmented.setVisibility(View.GONE);
        }

        // This listener is attached after checkRadioButton restores the stored period, with no
        // listener set during the restore, so a restore during bind does not reach
        // topGainerLoserClickListener.
        viewHolder.segmented.setOnCheckedChangeListener(null);
        checkRadioButton(viewHolder.segmented, rankItemsList.get(position).getTitle(), rankItemsList.get(position).getPeriod());
        viewHolder.segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to a period code. An unknown id falls back to "1D".
                String day = "1D";
                if (checkedId == R.id.radio1) {
                    day = "1D";
                } else if (checkedId == R.id.radio2) {
                    day = "1M";
                } else if (checkedId == R.id.radio3) {
                    day = "3M";
                } else if (checkedId == R.id.radio4) {
                    day = "6M";
                } else if (checkedId == R.id.radio5) {
                    day = "1Y";
                } else if (checkedId == R.id.radio6) {
                    day = "5Y";
                } else {
                    day = "1D";
                }
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Stores the period on the item so the next bind restores the same button through
                // checkRadioButton.
                rankItemsList.get(viewHolder.getAdapterPosition()).setPeriod(day);
                try {
                    listener.topGainerLoserClickListener(rankItemsList.get(holder.getAdapterPosition()).getTitle(), day);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });


        // A child adapter is created once per holder and reused when the holder is recycled. On
        // reuse, only its title and shareholders are replaced. The title goes to the child so its
        // callbacks can say which section they came from.
        if (viewHolder.recyclerChildView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(Contextor.getInstance().getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            RankingChildRecyclerViewAdapter rankingChildRecyclerViewAdapter = new RankingChildRecyclerViewAdapter(currentItem.getTitle(), this);
            rankingChildRecyclerViewAdapter.setShareholders(currentItem.getShareholdersList());
            viewHolder.recyclerChildView.setLayoutManager(layoutManager);
            viewHolder.recyclerChildView.setAdapter(rankingChildRecyclerViewAdapter);
            viewHolder.recyclerChildView.setHasFixedSize(true);
        } else {
            RankingChildRecyclerViewAdapter rankingChildRecyclerViewAdapter = (RankingChildRecyclerViewAdapter) viewHolder.recyclerChildView.getAdapter();
            rankingChildRecyclerViewAdapter.setTitle(currentItem.getTitle());
            rankingChildRecyclerViewAdapter.setShareholders(currentItem.getShareholdersList());
        }

    }


    public void requestFollowShareHolder(int shareHoderID) {
        if (listener != null) {
            listener.requestFollowShareHolder(shareHoderID);
        }
    }

    public void requestUnFollowShareHolder(int shareHolderId) {
        if (listener != null) {
            listener.requestUnFollowShareHolder(shareHolderId);
        }
    }


    /**
     * Finds the first section whose title equals the given one and forwards that section's index
     * as the first argument. With duplicate titles, the first match wins. With no match, nothing
     * is sent. For example, with titles ["Top Gainer", "Surname"], a call with "Surname" forwards
     * index 1.
     */
    @Override
    public void onOpenShareholder(String title, int followTab) {
        if (listener != null) {
            for (int i = 0; i < rankItemsList.size(); i++) {
                if (rankItemsList.get(i).getTitle().equals(title)) {
                    listener.onOpenShareholder(i, followTab);
                    return;
                }
            }
        }
    }

    /**
     * Same title-to-index lookup, but it forwards only when the matching title contains "surname"
     * in any case.
     */
    @Override
    public void onOpenSurname(String title, String txt) {
        if (listener != null) {
            for (int i = 0; i < rankItemsList.size(); i++) {
                if (rankItemsList.get(i).getTitle().equals(title)) {
                    if (rankItemsList.get(i).getTitle().toLowerCase().contains("surname")) {
                        listener.onOpenSurname(i, txt);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Restores the stored period only for titles containing "gainer" or "loser" in any case. It
     * casts children 0 to 5 of the group to RadioButton in the order 1D, 1M, 3M, 6M, 1Y, 5Y. A
     * period outside these six leaves the current check unchanged.
     */
    private void checkRadioButton(SegmentedGroup segmented, String title, String period){
        if (title.toLowerCase().contains("gainer") || title.toLowerCase().contains("loser")) {
            switch (period) {
                case "1D":
                    ((RadioButton) segmented.getChildAt(0)).setChecked(true);
                    break;
                case "1M":
                    ((RadioButton) segmented.getChildAt(1)).setChecked(true);
                    break;
                case "3M":
                    ((RadioButton) segmented.getChildAt(2)).setChecked(true);
                    break;
                case "6M":
                    ((RadioButton) segmented.getChildAt(3)).setChecked(true);
                    break;
                case "1Y":
                    ((RadioButton) segmented.getChildAt(4)).setChecked(true);
                    break;
                case "5Y":
                    ((RadioButton) segmented.getChildAt(5)).setChecked(true);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list has been set, so binding never runs on a null list.
        return rankItemsList != null ? rankItemsList.size() : 0;
    }

    /**
     * Looks up the card's views once per holder. It tints the period buttons with the theme
     * colours using the context held by Contextor.
     */
    static class TopShareHeaderHolder extends RecyclerView.ViewHolder {

        private TextView txtTopHeader, txtMore;
        private RecyclerView recyclerChildView;
        private SegmentedGroup segmented;

        public TopShareHeaderHolder(@NonNull View itemView) {
            super(itemView);
            txtTopHeader = itemView.findViewById(R.id.txtTopHeader);
            txtMore = itemView.findViewById(R.id.txtMore);
            segmented = itemView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
            recyclerChildView = itemView.findViewById(R.id.rv_child);
            segmented.setTintColor(ContextCompat.getColor(Contextor.getInstance().getContext(),R.color.theme_segment_color), ContextCompat.getColor(Contextor.getInstance().getContext(),R.color.theme_segment_text_color));
        }
    }
}
