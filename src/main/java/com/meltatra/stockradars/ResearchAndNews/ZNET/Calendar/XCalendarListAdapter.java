/*
 * Expandable list adapter over a list of XCalendar entries. Each entry is one group row showing
 * its date and topic, with exactly one child row showing its detail. Group and child views are
 * inflated once and reused through convertView. Both read the entry at the group position, so the
 * child position plays no part in what is shown.
 */
package com.meltatra.stockradars.ResearchAndNews.ZNET.Calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.model.XCalendar;

import java.util.List;

/**
 * The Znet calendar: each entry is a group (its date and topic) with one child, its detail. The
 * fragment expands every group.
 */
public class XCalendarListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private List<XCalendar> calendarList;

    public XCalendarListAdapter(Context context, List<XCalendar> calendarList) {
        this.context = context;
        this.calendarList = calendarList;
    }

    @Override
    public int getGroupCount() {
        return calendarList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every entry has exactly one child, its detail, so an entry with an empty detail still
        // gets an empty child row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return calendarList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return calendarList.get(groupPosition).getDetail();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions are used as ids, which change when the list changes; that is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view already has the group layout, so it is only inflated when none is
        // offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xcalendar_group_item, parent, false);
        }
        XCalendar xCalendar = calendarList.get(groupPosition);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txt_xcalendar_date);
        TextView txtTopic = (TextView) convertView.findViewById(R.id.txt_xcalendar_topic);
        // The typeface is loaded from assets on every bind, for both text views.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2));
        txtDate.setTypeface(typeface);
        txtTopic.setTypeface(typeface);
        txtDate.setText(xCalendar.getDate());
        txtTopic.setText(xCalendar.getTopic());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xcalendar_child_item, parent, false);
        }
        TextView txtDetail = (TextView) convertView.findViewById(R.id.txt_xcalendar_detail);
        txtDetail.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_eng2)));
        // childPosition is not used, since the single child of a group is always that entry's
        // detail.
        txtDetail.setText(calendarList.get(groupPosition).getDetail());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The detail rows cannot be selected, so taps on them do nothing in the list.
        return false;
    }
}
