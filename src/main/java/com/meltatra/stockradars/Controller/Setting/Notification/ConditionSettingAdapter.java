/*
 * Binds notification condition settings to RecyclerView rows, each with a name and an on/off
 * switch. Toggling a switch writes 1 or 0 into the Setting object held in the list, then passes
 * that object to the SettingConditionInterface callback, which decides what to do with the change.
 * conditionId, fixed at construction, decides which rows get the highlighted text colour.
 */
package com.meltatra.stockradars.Controller.Setting.Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.HttpManager.Response.NotificationResponse;
import com.meltatra.stockradars.R;

import java.util.List;

public class ConditionSettingAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<NotificationResponse.Setting> conditionList;
    private SettingConditionInterface settingConditionInterface;
    /**
     * This is the notification id to highlight; a value of 0 highlights every row.
     */
    private int conditionId;

    public interface SettingConditionInterface {
        void OnConditionClickListener(NotificationResponse.Setting setting);
    }

    public ConditionSettingAdapter(Context context, List<NotificationResponse.Setting> conditionList, SettingConditionInterface settingConditionInterface,int conditionId) {
        this.context = context;
        this.conditionList = conditionList;
        this.settingConditionInterface = settingConditionInterface;
        this.conditionId = conditionId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.condition_setting_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final NotificationResponse.Setting condition = conditionList.get(position);

        viewHolder.txt_condition.setText(condition.getName());

        // The old listener is removed before setChecked so that a recycled holder does not report
        // the previous row's object, or this row's restored state, as a user change while it is
        // rebound.
        viewHolder.swt_condition.setOnCheckedChangeListener(null);
        // Any enable value other than 1 shows as off.
        if (condition.getEnable() == 1) {
            viewHolder.swt_condition.setChecked(true);
        } else {
            viewHolder.swt_condition.setChecked(false);
        }

        viewHolder.swt_condition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shared Setting is updated before the callback, so the caller receives the
                // object already holding its new enable value.
                if (isChecked) {
                    condition.setEnable(1);
                    settingConditionInterface.OnConditionClickListener(condition);
                } else {
                    condition.setEnable(0);
                    settingConditionInterface.OnConditionClickListener(condition);
                }
            }
        });

        // With conditionId 5, a row whose notiId is 5 gets the dropdown item colour and a row with
        // notiId 3 gets the description colour. With conditionId 0, every row takes the dropdown
        // item colour.
        if (condition.getNotiId() == conditionId) {
            viewHolder.txt_condition.setTextColor(ContextCompat.getColor(context, R.color.theme_text_dropdowncolor_item));
        } else if (condition.getNotiId() != conditionId && conditionId == 0) {
            viewHolder.txt_condition.setTextColor(ContextCompat.getColor(context, R.color.theme_text_dropdowncolor_item));
        } else {
            viewHolder.txt_condition.setTextColor(ContextCompat.getColor(context, R.color.theme_text_description));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (conditionList != null) {
            return conditionList.size();
        }
        return 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_condition;
        Switch swt_condition;
        LinearLayout layoutCondition;

        private ViewHolder(View itemView) {
            super(itemView);

            txt_condition = (TextView) itemView.findViewById(R.id.txt_condition);
            swt_condition = (Switch) itemView.findViewById(R.id.swt_condition);
            layoutCondition = (LinearLayout) itemView.findViewById(R.id.layout_condition);
        }

    }
}
