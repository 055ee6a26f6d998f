/*
 * Hosts the portfolio clinic pager behind a scan button and a one-time disclaimer. onCreateView
 * binds the views, reads the saved enable state and the first-run flag from the "STOCKRADARS"
 * preferences, and shows the disclaimer while the flag is still true. Accepting saves the flag as
 * false; declining asks the parent portfolio fragment to return to its portfolio page. onResume
 * calls checkState, which either shows the scan button (state 0) or attaches a new
 * ClinicMainPagerAdapter. Tapping scan saves state 1 and attaches the pager.
 */
package com.meltatra.stockradars.Portfolio.NewPortClinic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meltatra.stockradars.Portfolio.KE.KEPortfolioFragment;
import com.meltatra.stockradars.Portfolio.PortfolioFragment;
import com.meltatra.stockradars.Portfolio.ui.MainPortfolioFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.viewpagerindicator.CirclePageIndicator;

public class PortfolioClinicMainFragment extends Fragment implements View.OnClickListener {

    //data
    String TAG_PORTCLINIC_ENABLE = "PORTCLINIC_ENABLE";

    //UI
    private RelativeLayout layoutButtonScan;
    private ImageView imageButtonScan;
    View rootView;

    CirclePageIndicator indicator;
    ClinicMainPagerAdapter adapter;
    ViewPager pager;
    StockRadarsAPI stockRadarsAPI;
    private int state = 0;//0 -> decline state, 1-> accept state
    /**
     * Loaded from preferences in onCreateView; true until the disclaimer is accepted.
     */
    private boolean clinicFirstRun = true;


    public static PortfolioClinicMainFragment newInstance() {
        PortfolioClinicMainFragment fragment = new PortfolioClinicMainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_portfolio_clinic_main, container, false);

        setUpView(rootView);
        addListener();

        SharedPreferences prefs = getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        // Defaults to 1 when nothing is stored, so on a fresh install the pager is shown and the
        // scan button is hidden.
        state = prefs.getInt(TAG_PORTCLINIC_ENABLE, 1);
        clinicFirstRun = prefs.getBoolean("ClinicFirstRun", true);
        // Runs each time the view is created until "ClinicFirstRun" has been saved as false.
        if(clinicFirstRun == true){
            showDisclaimer();
        }

        return rootView;
    }

    public void showDisclaimer(){
        // Two fonts are used: font_eng for the buttons and message, and font_eng2 for the custom
        // title.
        Typeface tftitle = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng));
        TextView title = new TextView(getActivity());

        title.setText(getString(R.string.DISCLAIMER_TITLE));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        // Not cancelable, so the dialog closes only through Accept (which dismisses it) or through
        // Decline's navigation.
        builder.setCancelable(false);
        builder.setCustomTitle(title);

        String BTN_ACCEPT = getString(R.string.BTN_ACCEPT);
        String BTN_DECLINE = getString(R.string.BTN_DECLINE);
        String content = getResources().getString(R.string.ESTIMATE_DISCLAIMER) + getResources().getString(R.string.ESTIMATE_DISCLAIMER2);
        builder.setMessage(content);
        builder.setPositiveButton(BTN_ACCEPT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferences prefs = getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("ClinicFirstRun", false);
                editor.apply();
                dialog.dismiss();

            }
        });

        // Declining saves nothing, so the disclaimer appears again the next time the view is
        // created. Parents of other types, and any exception, are silently ignored.
        builder.setNegativeButton(BTN_DECLINE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    Fragment parent = getParentFragment();
                    if(parent instanceof PortfolioFragment){
                        ((PortfolioFragment)parent).goToPortfolio();
                    }else if(parent instanceof KEPortfolioFragment){
                        ((KEPortfolioFragment)parent).goToPortfolio();
                    }else if(parent instanceof MainPortfolioFragment){
                        ((MainPortfolioFragment)parent).goToPortfolio();
                    }
                } catch (Exception e) {
                }

            }
        });

        // The buttons and message view are looked up only after show(), because an AlertDialog
        // creates them when it is shown.
        final AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
        }
        Button buttonAccept = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonDecline = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        buttonAccept.setTypeface(tftitle);
        buttonDecline.setTypeface(tftitle);

        buttonAccept.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_dialog_button_color));
        buttonDecline.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_dialog_button_color));

        // The standard android.R.id.message view is found so the body text can be left-aligned and
        // restyled.
        TextView dialogText = (TextView) dialog.findViewById(android.R.id.message);
        dialogText.setGravity(Gravity.LEFT);
        dialogText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        dialogText.setTypeface(tftitle);

    }

    private void setUpView(View view) {
        imageButtonScan = (ImageView) view.findViewById(R.id.clinic_button_scan);
        layoutButtonScan = (RelativeLayout) view.findViewById(R.id.clinic_button_layout);

        pager = (ViewPager) view.findViewById(R.id.pager_port_clinic);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Keeps both clinic pages (clinic and journey) alive while swiping.
        pager.setOffscreenPageLimit(2);


    }

    private void addListener() {
        imageButtonScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // State 1 is persisted, so later launches skip the scan button and go straight to the
        // pager.
        if (v == imageButtonScan) {
            state = 1;
            SharedPreferences prefs = getContext().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(TAG_PORTCLINIC_ENABLE, state);
            editor.apply();
            checkState();
        }
    }

    /**
     * Any nonzero state builds a new adapter on each call. Because onResume calls this method, the
     * pager gets a fresh adapter every time the fragment resumes.
     */
    private void checkState() {
        if (state == 0) {
            layoutButtonScan.setVisibility(View.VISIBLE);
        } else {
            adapter = new ClinicMainPagerAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
            indicator.setViewPager(pager);
            layoutButtonScan.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
