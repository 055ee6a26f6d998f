/*
 * Binds favorite tables to RecyclerView rows, each showing the table name and an on/off switch.
 * Toggling a switch writes 1 or 0 into the Favorite object held in the list, then passes that
 * object to the SettingFavoriteInterface callback, which decides what to do with the change.
 * Unlike the condition adapter, this adapter does not change any row's text colour.
 */
package com.meltatra.stockradars.Controller.Setting.Notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.HttpManager.Response.NotificationResponse;
import com.meltatra.stockradars.R;

import java.util.List;

public class FavoriteSettingAdapter extends RecyclerView.Adapter {

    public interface SettingFavoriteInterface {
        void OnFavoriteClickListener(NotificationResponse.Favorite favorite);
    }

    private List<NotificationResponse.Favorite> favoriteList;
    private SettingFavoriteInterface settingFavoriteInterface;

    public FavoriteSettingAdapter(List<NotificationResponse.Favorite> favoriteList, SettingFavoriteInterface settingFavoriteInterface) {
        this.favoriteList = favoriteList;
        this.settingFavoriteInterface = settingFavoriteInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_setting_item, parent, false);
        return new FavoriteSettingAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FavoriteSettingAdapter.ViewHolder viewHolder = (FavoriteSettingAdapter.ViewHolder) holder;
        final NotificationResponse.Favorite favorite = favoriteList.get(position);

        viewHolder.txt_favorite.setText(favorite.getTableName());

        // The old listener is removed before setChecked so that rebinding a recycled holder does
        // not fire a callback for the previous row's object.
        viewHolder.swt_favorite.setOnCheckedChangeListener(null);
        // Any enable value other than 1 shows as off.
        if (favorite.getEnable() == 1) {
            viewHolder.swt_favorite.setChecked(true);
        } else {
            viewHolder.swt_favorite.setChecked(false);
        }

        viewHolder.swt_favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The Favorite is updated before the callback, so the caller sees the new enable
                // value on the object it receives.
                if (isChecked) {
                    favorite.setEnable(1);
                    settingFavoriteInterface.OnFavoriteClickListener(favorite);
                } else {
                    favorite.setEnable(0);
                    settingFavoriteInterface.OnFavoriteClickListener(favorite);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        if (favoriteList != null) {
            return favoriteList.size();
        }
        return 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_favorite;
        Switch swt_favorite;

        private ViewHolder(View itemView) {
            super(itemView);

            txt_favorite = (TextView) itemView.findViewById(R.id.txt_favorite);
            swt_favorite = (Switch) itemView.findViewById(R.id.swt_favorite);
        }

    }
}
