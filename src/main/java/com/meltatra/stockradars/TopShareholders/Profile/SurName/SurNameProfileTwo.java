/*
 * Lists the members of the group loaded in SurNameActivity and opens a member's shareholder screen
 * on tap. onCreate copies the activity's member array into a static list, which the row adapter
 * draws and getMembers hands to other screens. The click handler passes the member's numeric id
 * and its row index, so the opened screen can reach the same entry in that shared list. The list
 * is rebuilt each time a new instance is created, so an index only holds while that list is in
 * place.
 */
package com.meltatra.stockradars.TopShareholders.Profile.SurName;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.TopShareholders.Model.Members;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.TopShareholders.Profile.SurNameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Members page of a surname group. A tap opens the member's ShareHolderActivity with "ID" and
 * "POSITION" (the row), which writes follow changes back into getMembers().
 */
public class SurNameProfileTwo extends Fragment {

    /**
     * Static, so it outlives the fragment and is shared by every instance; the most recent
     * onCreate decides its contents.
     */
    private static List<Members> members;

    public static List<Members> getMembers() {
        return members;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied into an ArrayList because Arrays.asList is fixed-size; the copy can grow or
        // shrink for anyone holding getMembers().
        members = new ArrayList<>(Arrays.asList(SurNameActivity.getShareholderProfile().getMembers()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_surname_members, container, false);
        ListView listView = view.findViewById(R.id.listMembers);
        listView.setAdapter(new ArrayAdapter<Members>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, members) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Title and name are joined by a space and trimmed, so an empty title leaves no
                // leading blank: "" + " " + "Name" becomes "Name".
                Members member = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText((member.getTitle() + " " + member.getName()).trim());
                ((TextView) row.findViewById(android.R.id.text2)).setText(member.getNetworth());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ShareHolderActivity.class);
                // The id is held as a string and parsed here; a non-numeric id throws
                // NumberFormatException when the row is tapped.
                intent.putExtra("ID", Integer.parseInt(members.get(position).getId()));
                // The row index equals the list index because the adapter draws members in list
                // order.
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        });
        return view;
    }
}
