/*
 * Turns a list of TimeLine entries into RecyclerView rows: only entries whose type is "user_inbox"
 * get an inflated row, and every other type gets an empty blank view. setTimeLineList swaps in the
 * list and redraws everything. getItemViewType then picks the row kind, onCreateViewHolder builds
 * the holder for that kind, and onBindViewHolder fills in the date, optional image and text. Taps
 * on a row pass the entry's link to the InboxInterface listener, which decides what to open.
 */
package com.meltatra.stockradars.Inbox;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.QuoteV2.Model.TimeLine;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class InboxRecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * Stays null until setTimeLineList is called, and getItemCount then reports 0, so no row is
     * asked for before data arrives.
     */
    private List<TimeLine> timeLineList;

    Context context;
    Typeface tf ;
    /**
     * Reads each entry's date string as UTC, so the friendly time is worked out from the real
     * instant and not from the device's zone.
     */
    SimpleDateFormat investFormat;
    StockRadarsAPI stockRadarsAPI;
    InboxInterface buttonListener;

    /**
     * View type code for "user_inbox" entries; any other type maps to 0, which falls to the
     * default branch in both create and bind.
     */
    private final int SR_USER_INBOX = 16;


    public InboxRecyclerViewAdapter(Context context, InboxInterface buttonListener) {
        this.context = context;
        this.buttonListener = buttonListener;
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2));
        investFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        investFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Keeps the caller's list reference and redraws all rows, because the adapter cannot tell
     * which entries changed.
     */
    public void setTimeLineList(List<TimeLine> timeLineList) {
        this.timeLineList = timeLineList;
        notifyDataSetChanged();
    }

    /**
     * Non-inbox types get a bare View wrapped in an anonymous subclass, because
     * RecyclerView.ViewHolder is abstract and cannot be created directly.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;

        switch (viewType) {

            case SR_USER_INBOX:
                view = inflater.inflate(R.layout.view_user_inbox, viewGroup, false);
                return new UserInboxHolder(view);

            default:
                return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {};
        }
    }


    /**
     * Shared by every bind call rather than local, so it must be reset before each parse.
     */
    Date newDate = null;
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TimeLine tmLine = timeLineList.get(position);

        switch (holder.getItemViewType()) {

            case SR_USER_INBOX:
                final UserInboxHolder userInboxHolder = (UserInboxHolder) holder;
                userInboxHolder.txtDate.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
                userInboxHolder.txtData.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));

                // Without this reset, a date that fails to parse would show the previous row's
                // date.
                newDate = null;
                try {
                    newDate = investFormat.parse(tmLine.getDatadate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // An unparseable date leaves the date text empty instead of keeping stale text
                // from a recycled row.
                String dateStr = newDate != null ? Util.getFriendlyTimeWithUTC(newDate) : "";
                userInboxHolder.txtDate.setText(dateStr);

                // Empty and the literal string "null" both count as no image. The else branch
                // hides the view so a recycled row does not keep the last entry's picture.
                if (!tmLine.getBackground_url().equals("") && !tmLine.getBackground_url().equals("null")) {
                    userInboxHolder.img.setVisibility(View.VISIBLE);

                    // Picasso loads the image in the background; if loading fails, the transparent
                    // placeholder fills the view.
                    Picasso.with(context)
                            .load(tmLine.getBackground_url())
                            .error(R.drawable.placeholder_transaparent)
                            .into(userInboxHolder.img);

                } else {
                    userInboxHolder.img.setVisibility(View.GONE);
                }

                // Text precedence is the push message first, then textA; if both are empty, the
                // text view is hidden.
                if (!tmLine.getN_push_message().equals("")) {
                    userInboxHolder.txtData.setVisibility(View.VISIBLE);
                    userInboxHolder.txtData.setText(tmLine.getN_push_message()); //set headline
                } else {
                    if (!tmLine.getTextA().equals("")) {
                        userInboxHolder.txtData.setVisibility(View.VISIBLE);
                        userInboxHolder.txtData.setText(tmLine.getTextA());
                    } else {
                        userInboxHolder.txtData.setVisibility(View.GONE);
                    }
                }

                // Reads the position at tap time instead of capturing position, so a row moved
                // after binding still opens its own entry. NO_POSITION, for a row being removed,
                // is ignored. link wins over linkA, and if both are empty nothing is called.
                userInboxHolder.userInbox_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(buttonListener != null) {
                            if(holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                if(!timeLineList.get(holder.getAdapterPosition()).getLink().equals("")){
                                    buttonListener.buttonInboxPressed(timeLineList.get(holder.getAdapterPosition()).getLink());
                                } else{
                                    if(!timeLineList.get(holder.getAdapterPosition()).getLinkA().equals("")){
                                        buttonListener.buttonInboxPressed(timeLineList.get(holder.getAdapterPosition()).getLinkA());
                                    }
                                }
                            }
                        }
                    }
                });
                break;


            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (timeLineList != null) {
            return timeLineList.size();
        }
        return 0;
    }

    /**
     * Only the type string decides the kind of row; the comparison is case-sensitive.
     */
    @Override
    public int getItemViewType(int position) {
        if(timeLineList.get(position).getType().equals("user_inbox")){
            return SR_USER_INBOX;
        }else {
            return 0;
        }
    }

    /**
     * Looks up the row's child views once, when the holder is built, so binding does not search
     * the layout again.
     */
    static class UserInboxHolder extends RecyclerView.ViewHolder {
        private TextView txtDate;
        private TextView txtData;
        private ImageView img;

        private LinearLayout userInbox_layout;


        public UserInboxHolder(View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            txtData = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtData);
            userInbox_layout = itemView.findViewById(R.id.user_inbox_layout);
            img = itemView.findViewById(R.id.thumbnailView1);
        }

    }


    /**
     * In this adapter only buttonInboxPressed is called, with the tapped entry's link.
     */
    public interface InboxInterface {

        void buttonInboxPressed(String url);

        void openNotificationSetting(String str);
    }

}
