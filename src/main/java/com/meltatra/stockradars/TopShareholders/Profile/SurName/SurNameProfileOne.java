/*
 * Fills the summary page of a surname group from the profile that SurNameActivity holds
 * statically, which must be loaded before this fragment creates its view.
 */
package com.meltatra.stockradars.TopShareholders.Profile.SurName;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.TopShareholders.Model.SurNameProfile;
import com.meltatra.stockradars.TopShareholders.Profile.SurNameActivity;

/**
 * Summary page of a surname group: surname, rank, member count and net worth.
 */
public class SurNameProfileOne extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the person profile's page layout, with the detail view holding all three lines.
        View view = inflater.inflate(R.layout.fragment_profile_page, container, false);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtDetail = view.findViewById(R.id.txtDetail);
        SurNameProfile profile = SurNameActivity.getShareholderProfile().getSurNameProfileList();
        txtName.setText(profile.getSurname());
        // Three label-value lines joined by newlines; the values are shown as the text received,
        // so net worth is not formatted in millions as it is on the person page.
        txtDetail.setText(getString(R.string.TOP_SHAREHOLDER_RANK) + " " + profile.getRank() + "\n"
                + getString(R.string.TOP_SHAREHOLDER_MEMBERS) + " " + profile.getCount() + "\n"
                + getString(R.string.TOP_SHAREHOLDER_NETWORTH) + " " + profile.getNetworth());
        return view;
    }
}
