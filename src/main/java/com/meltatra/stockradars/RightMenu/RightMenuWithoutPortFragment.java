/*
 * Shows the signed-in account's number and name in the right-hand menu, taken from the user model
 * held by StockRadarsAPI.INSTANCE. onCreate registers mRequestCallBack on the request model and
 * asks for the user profile. onCreateView inflates the layout and binds the labels, then runs the
 * same callback by hand so that any profile already loaded appears at once. When the request later
 * reports success, the callback writes the labels again. If the response arrives before the labels
 * are bound, the resulting exception is caught inside the callback and only logged.
 */
package com.meltatra.stockradars.RightMenu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import java.util.ArrayList;

import timber.log.Timber;

public class RightMenuWithoutPortFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TextView txtAccName;

    View rootview;

    TextView accName;
    TextView userName;

    /**
     * Taken once in onCreate; the callback reads this reference each time it runs.
     */
    StockUserModel userModel;

    int redColor;
    int greencolor;
    int whiteColor;

    /*Model*/
    ArrayList<ITStockDetail> stockList;

    StockRadarsRequestModel stockRadarsRequestModel;
    StockRadarsAPI stockRadarsAPI;

    public RightMenuWithoutPortFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RightMenuWithoutPortFragment.
     */
    public static RightMenuWithoutPortFragment newInstance(String param1, String param2) {
        // Values go into the arguments Bundle rather than fields, so the framework can hand them
        // back to onCreate when it recreates the fragment.
        RightMenuWithoutPortFragment fragment = new RightMenuWithoutPortFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        userModel = StockRadarsAPI.INSTANCE.getUserModel();

        // The callback must be set before requestUserProfile is called, or the profile response
        // would have no listener to reach.
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        stockRadarsRequestModel.requestUserProfile();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_right_menu_withoutport, container, false);
        setUpView();
        // These hold resource ids, not resolved color values.
        redColor = R.color.red1;
        greencolor = R.color.green1;
        whiteColor = R.color.white;
        return rootview;
    }

    /**
     * Handles request results; it is also called directly from setUpView with success true and a
     * null error and payload.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestType, boolean success, String errorMessage, Object objects) {
            // A failed request leaves the labels as they are.
            if(!success) {
                return;
            }

            // Results of any other request type are ignored.
            if(requestType.equals("requestUserProfile")) {

                // A profile with no user id leaves the labels blank, as setUpView left them.
                if(userModel.getUser_id() != null) {
                    try {
                        // In the white-label build the labels show username and investor number.
                        // Otherwise the account label is the user id with "068" in front, and the
                        // name is first and last name joined by a space; for example, first "Ann"
                        // with a null last name gives "Ann ".
                        if (Util.isWhiteLabelSCB()) {
                            accName.setText(checkNull(userModel.getUsername()));
                            userName.setText(checkNull(userModel.getInvestorNumber()));
                        } else {
                            accName.setText("068"+checkNull(userModel.getUser_id()));
                            userName.setText(checkNull(userModel.firstName) +" "+ checkNull(userModel.lastName));
                        }
                    }catch (Exception e){
                        // This also catches the NullPointerException raised when the labels are
                        // not yet bound.
                        Timber.e("Got error "+e.getLocalizedMessage());
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setUpView(){
        // Must run after rootview is inflated, because every lookup goes through it.
        txtAccName = (TextView)rootview.findViewById(R.id.txtAccName);
        accName = (TextView)rootview.findViewById(R.id.accName);
        userName = (TextView)rootview.findViewById(R.id.userName);

        // If the font fails to load, the labels keep their default typeface.
        try{
            applyTheme();
        }catch (Exception e){}

        // Labels start blank, then are filled from the profile already loaded, if any, or later
        // by the profile callback.
        accName.setText("");
        userName.setText("");
        mRequestCallBack.onRequestCallBack("requestUserProfile", true, null, null);
    }

    private void applyTheme(){
        // Each call loads the asset font named by the string resource, and getActivity() must be
        // attached at this point.
        txtAccName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        accName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        userName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    /**
     * A null or empty input gives "", and any other string comes back unchanged. Null works
     * because calling isEmpty on null throws, and the catch turns that into "".
     */
    private String checkNull(String params) {
        String value = "";
        try {
            if (params.isEmpty()) {
                value = "";
            }else{
                value = params;
            }
        }catch (Exception e){
            value = "";
        }
        return value;
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first

    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first

    }

}
