/*
 * Turns each BuilderModel in the given list into a row of item_radars_builder with its filter
 * name, a notification switch and a delete icon. Row views are recycled as the list view hands
 * them back. Each bind attaches new listeners that capture that row's BuilderModel, so a reused
 * view reports the radar it currently shows. Apart from the list and the listener that receives
 * switch changes and delete taps, the adapter holds no state.
 */
package com.meltatra.stockradars.RadarsBuilder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.BuilderModel;

import java.util.ArrayList;

/**
 * The user's saved builder radars: name, notification switch ("1" is on) and a delete icon, each
 * reported to the listener with the radar's name.
 */
public class RadarsBuilderListAdapter extends BaseAdapter {

    /**
     * Each callback carries the radar's filter name, which the receiver passes on to the request
     * model as the key for notification and delete requests.
     */
    public interface BuilderListListener {
        void onNotificationChanged(String filterName, boolean isEnable);

        void onDelete(String filterName);
    }

    private Context context;
    /**
     * This is the caller's list object, not a copy. The fragment builds a new adapter whenever it
     * gets a new list.
     */
    private ArrayList<BuilderModel> builderList;
    private BuilderListListener listener;

    public RadarsBuilderListAdapter(Context context, ArrayList<BuilderModel> builderList, BuilderListListener listener) {
        this.context = context;
        this.builderList = builderList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return builderList.size();
    }

    @Override
    public BuilderModel getItem(int position) {
        return builderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated. A recycled one is rebound below, and its three
        // views are looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_radars_builder, parent, false);
        }
        final BuilderModel builder = builderList.get(position);
        TextView txtName = (TextView) convertView.findViewById(R.id.txt_builder_item_name);
        Switch switchNotification = (Switch) convertView.findViewById(R.id.switch_builder_item_notification);
        ImageView imgDelete = (ImageView) convertView.findViewById(R.id.img_builder_item_delete);

        txtName.setText(builder.getFilterName());
        // The listener is replaced before the state is set, so binding a row reports nothing.
        switchNotification.setOnCheckedChangeListener(null);
        // Any notification value other than "1", such as "0", shows the switch as off.
        switchNotification.setChecked(builder.getNotification().equals("1"));
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is the switch's new state after the user's change; the listener turns
                // it into "1" or "0" for the server.
                listener.onNotificationChanged(builder.getFilterName(), isChecked);
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete tap is forwarded at once, with no confirmation step in this adapter.
                listener.onDelete(builder.getFilterName());
            }
        });
        return convertView;
    }
}
