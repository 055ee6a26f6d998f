/*
 * Builds one page of the person profile from the profile that ShareHolderActivity holds
 * statically, choosing the content by the page number in its arguments. Both pages inflate the
 * same layout and reuse its two text views.
 */
package com.meltatra.stockradars.TopShareholders.Profile.Shareholder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.TopShareholders.Model.ShareholderProfile;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;

/**
 * A page of the shareholder's profile pager: page 0 shows title, name and net worth, page 1 the
 * info text. Tapping the net worth opens its history (NetWorthHistoryActivity, with the shareholder's
 * id, name, position and top sector).
 */
public class ShareholderProfilePage extends Fragment {

    private static final String ARG_PARAM1 = "param";

    public static ShareholderProfilePage newInstance(int page) {
        ShareholderProfilePage fragment = new ShareholderProfilePage();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_page, container, false);
        TextView txtName = view.findViewById(R.id.txtName);
        TextView txtDetail = view.findViewById(R.id.txtDetail);
        ShareholderProfile profile = ShareHolderActivity.getShareholderProfile();
        // A missing page number counts as the summary page; any number other than 0 gives the info
        // page.
        if (getArguments().getInt(ARG_PARAM1, 0) == 0) {
            // trim drops the leading space when the title is empty.
            txtName.setText((profile.getTitle() + " " + profile.getName()).trim());
            // formatValueWithMillion receives the parsed net worth; text that is not a number
            // makes parseDouble throw NumberFormatException, and the view is not built.
            txtDetail.setText(getString(R.string.TOP_SHAREHOLDER_NETWORTH) + " "
                    + UtilFormater.formatValueWithMillion(Double.parseDouble(profile.getNetworth())));
            txtDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NetWorthHistoryActivity.class);
                    intent.putExtra("SHAREHOLDER_ID", profile.getId());
                    // The name passed on is the text shown, title included, not the bare name
                    // field.
                    intent.putExtra("SHAREHOLDER_NAME", txtName.getText().toString());
                    intent.putExtra("SHAREHOLDER_POSITION", profile.getPosition());
                    intent.putExtra("SHAREHOLDER_SECTOR", profile.getTopsector());
                    startActivity(intent);
                }
            });
        } else {
            // The info page hides the name and puts the info text in the detail view, which has no
            // click action here.
            txtName.setVisibility(View.GONE);
            txtDetail.setText(profile.getInfo());
        }
        return view;
    }
}
