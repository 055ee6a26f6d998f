/*
 * Binds QuickMenu entries into cells with an icon and an optional auto-fitted name. A tap becomes
 * either a listener call or a QuickMenuMessage on the default EventBus. The list may be given at
 * construction or later through setQuickMenuList. The showName flag applies to every cell bound
 * after it is set.
 */
package com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.grantland.widget.AutofitHelper;

public class QuickMenuRecyclerViewAdapter extends RecyclerView.Adapter{
    private List<QuickMenu> quickMenuList;
    private Context context;
    /**
     * When null, taps are posted to the EventBus directly.
     */
    public QuickMenuInterface quickMenuinterface;
    private boolean isShowName = true;

    /**
     * Leaves the list null, so the adapter shows nothing until setQuickMenuList is called.
     */
    public QuickMenuRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public QuickMenuRecyclerViewAdapter(List<QuickMenu> quickMenuList, Context context) {
        this.quickMenuList = quickMenuList;
        this.context = context;
    }

    public QuickMenuRecyclerViewAdapter(List<QuickMenu> quickMenuList, Context context, QuickMenuInterface clickListener) {
        this.quickMenuList = quickMenuList;
        this.context = context;
        this.quickMenuinterface = clickListener;
    }

    /**
     * Swaps the reference only; callers must notify the adapter to redraw.
     */
    public void setQuickMenuList(List<QuickMenu> quickMenuList) {
        this.quickMenuList = quickMenuList;
    }

    public void setShowName(boolean showName) {
        isShowName = showName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quick_menu_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final QuickMenu quickMenu = quickMenuList.get(position);

        String url = StockRadarsAPI.INSTANCE.getImageURL();
        // The image path is appended to the base after a slash, so
        // "images/quick_menu/timeline.png" becomes base + "/images/quick_menu/timeline.png".
        Glide.with(context).load(url + "/" + quickMenu.getImage_url()).into(viewHolder.imageView);

        if (isShowName) {
            viewHolder.txtName.setText(quickMenu.getName());
            // Shrinks the text size so longer names fit the cell width.
            AutofitHelper.create(viewHolder.txtName);
        }else{
            // Hidden names take no space, since GONE removes the view from layout.
            viewHolder.txtName.setVisibility(View.GONE)    ;
        }
        viewHolder.quick_menu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QuickMenuRecyclerViewAdapter.this.quickMenuinterface != null) {
                    quickMenuinterface.OnQuickMenuClickListener(quickMenu);
                }else{
                    // Without a listener this posts the same name-only message QuickMenuFragment
                    // posts, but without its analytics event.
                    QuickMenuMessage quickMenuMessage = new QuickMenuMessage();
                    quickMenuMessage.setMenuName(quickMenu.getName());
                    EventBus.getDefault().post(quickMenuMessage);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return quickMenuList!=null?quickMenuList.size():0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout quick_menu_layout;
        private TextView txtName;
        private ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);

            quick_menu_layout = itemView.findViewById(R.id.quick_menu_layout);
            imageView = itemView.findViewById(R.id.imageView);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
    public interface QuickMenuInterface{
        void OnQuickMenuClickListener(QuickMenu quickMenu);
    }
}
