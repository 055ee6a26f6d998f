/*
 * Hosts the portfolio screen: two segmented radio buttons swap two child fragments into one
 * container, and a menu item opens symbol search. onCreate connects the shared request model to
 * this fragment's callback, onCreateView inflates and styles the layout and attaches the tab
 * handlers, and onResume clicks the portfolio button. The callback shows failures in an error
 * dialog and, after a symbol delete succeeds, asks the API to reload the portfolio.
 */
package com.meltatra.stockradars.Portfolio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Portfolio.NewPortClinic.PortfolioClinicMainFragment;
import com.meltatra.stockradars.Portfolio.StockRadars.SRPortfolioFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.View.ErrorDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class PortfolioFragment extends Fragment{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance.
     */
    private static final String ARG_PARAM2 = "param2";

    Activity mActivity;
    Portfolio.Status portStatus;
    public static ProgressDialog loadingDialog;

    RadioButton radioPortfolio, radioPortfolioClinic;
    SegmentedGroup segment;
    View rootView;
    String symbol;
    StockUserModel userModel;
    Boolean firstRun = true,portfolioFirstRun;
    static ArrayList<Portfolio> portList;
    static ArrayList<ITStockDetail> stockList;
    /**
     * Created once with the fragment and reused on every tab switch, so each tab keeps the same
     * fragment object.
     */
    SRPortfolioFragment srPortfolioFragment = new SRPortfolioFragment();
    PortfolioClinicMainFragment portfolioClinicMainFragment = new PortfolioClinicMainFragment();
    SharedPreferences prefs;

    /**
     * Builds the fragment with both strings saved in its arguments bundle under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static PortfolioFragment newInstance(String param1, String param2) {
        PortfolioFragment fragment = new PortfolioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public static ArrayList<Portfolio> getPortList(){
        return portList;
    }

    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;
    public Typeface tf;
    //CREATE A CALL BACK TO RECEIVE RESPONSE
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName,boolean flag, String errMsg, Object object) {

            // Any failed request shows an error dialog and stops here, whatever its name.
            if (!flag) {
                // getString needs the fragment attached to an activity, so a late callback could
                // throw; the catch logs it and the method still returns.
                try{
                    ErrorDialog.showDialog(getActivity(),getString(R.string.ERROR_TITLE),errMsg);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return;
            }

            // Only the delete request is handled on success; other request names fall through with
            // no action.
            if(requestName.equals("requestDeleteSymbolPortfolio")){
                portStatus = ((Portfolio.Status) object);
                if(portStatus.getStatus().equals("yes")){
                    // getActivity is null once the fragment is detached, so the toast is skipped
                    // then, while the portfolio reload still runs.
                    if(getActivity() != null){
                        Toast.makeText(getActivity(),"Delete Success",Toast.LENGTH_SHORT).show();
                    }
                    StockRadarsAPI.INSTANCE.pullPortfolio(true);
                }else if(getActivity() != null){
                    Toast.makeText(getActivity(),"Delete Fail",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };



    public PortfolioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // From here on this fragment's callback receives the shared request model's responses.
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        //Set callback to stockRadar request
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        userModel = StockRadarsAPI.INSTANCE.getUserModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_portfolio, container, false);

        // setUpView reads views from rootView, so it must come after the inflate above.
        setUpView();
        prefs = getActivity().getSharedPreferences("com.meltatra.stockradars", Activity.MODE_PRIVATE);
        // Defaults to true when the key has never been saved.
        portfolioFirstRun = prefs.getBoolean("portfolioFirstRun", true);

        radioPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The child fragment manager keeps the tab fragments inside this fragment, and
                // addToBackStack lets back undo a tab switch.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.portfolio_container, srPortfolioFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                Util.trackEvent("portfolio_page_portfolio");
            }
        });

        radioPortfolioClinic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.portfolio_container, portfolioClinicMainFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                Util.trackEvent("portfolio_page_clinic");
            }
        });

        return rootView;
    }



    /**
     * Returns the input unless it is null or empty, in which case it returns "": for null, isEmpty
     * throws and the catch supplies "".
     */
    private String checkNull(String checkStr){
        String result = "";
        try{
            if(checkStr.isEmpty()){
                result = "";
            } else {
                result = checkStr;
            }
        } catch (Exception e){
            result = "";
        }
        return result;
    }

    public void setUpView() {

        tf = Util.getEngTypeface(getActivity());

        radioPortfolio = (RadioButton) rootView.findViewById(R.id.portfolio);
        radioPortfolioClinic = (RadioButton) rootView.findViewById(R.id.portfolioClinic);

        segment = (SegmentedGroup) rootView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        // The first color tints the segment and the second is used for the checked text.
        segment.setTintColor(ContextCompat.getColor(getActivity(), R.color.theme_segment_color), getActivity().getResources().getColor(R.color.white));

        // A failure loading the fonts is printed and does not stop the view setup.
        try {
            applyTheme();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void applyTheme(){

        // Both buttons use the font file named by the font_eng2 string resource, loaded from
        // assets.
        radioPortfolio.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        radioPortfolioClinic.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));

    }
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search_port) {
            startActivity(new Intent(getActivity(), SearchSymbolActivity2.class));
        }

        // The item is still passed to the superclass after the search screen is started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the portfolio tab is shown again even if the clinic tab was
        // selected before leaving.
        radioPortfolio.performClick();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }



    /**
     * Lets other code switch to the portfolio tab through the same click handler the user
     * triggers.
     */
    public void goToPortfolio() {
        radioPortfolio.performClick();
    }
}
