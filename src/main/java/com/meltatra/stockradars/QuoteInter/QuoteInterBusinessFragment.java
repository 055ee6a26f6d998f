/*
 * Tab that shows a company's business description for the symbol the shared API reports as
 * showing. A "see more" text opens ActivityQuoteInterBusiness for the full profile. Like that
 * activity, it attaches its callback and requests the business data in onResume, then detaches the
 * callback in onPause. From a successful reply it shows only the entry at index 7. Nothing is
 * saved across recreation, so each resume fetches again.
 */
package com.meltatra.stockradars.QuoteInter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.ErrorDialog;

import java.util.ArrayList;

public class QuoteInterBusinessFragment extends Fragment {
    /**
     * This request model is shared through the API, and its single callback slot belongs to
     * whichever screen set it last.
     */
    private StockRadarsRequestModel requestModel ;
    private StockRadarsAPI stockRadarsAPI;
    BlinkTextView business_txt  , seeMoreBtn , txtNoData ;

    /**
     * The arguments bundle is empty, because the symbol comes from the API at request time.
     */
    public static QuoteInterBusinessFragment newInstance() {
        QuoteInterBusinessFragment fragment = new QuoteInterBusinessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs during onCreate, when the fragment is attached, so getContext is available for
        // the request model.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_quote_inter_business, container, false);
        initInstances(view, savedInstanceState);
        // Starts the full profile activity, which makes its own request for the same showing
        // symbol.
        seeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityQuoteInterBusiness.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is attached before the request, so the reply is delivered to this fragment.
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestQuoteInterBusiness(stockRadarsAPI.getIsShowingSymbol());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching while paused keeps replies from updating views that may be gone.
        requestModel.setOnRequestCallBack(null);
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String serviceName, boolean status, String message, Object objectData) {
            if (status == false) {
                // The server message is used as both the dialog title and its body.
                ErrorDialog.showDialog(getContext(), message, message);
                return;
            }
            // Other service names are ignored. A success reply is assumed to be an ArrayList of
            // String.
            if (serviceName.equals("requestQuoteInterBusiness")) {
                ArrayList<String> listTopStkTrdVol = (ArrayList<String>) objectData;
                updateData(listTopStkTrdVol);
            }
        }
    };

    private void init(Bundle savedInstanceState) {
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getContext());
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
// Init 'View' instance(s) with rootView.findViewById here
        business_txt = (BlinkTextView)rootView.findViewById(com.ai.market_anyware.scbs.R.id.business_txt);
        seeMoreBtn = (BlinkTextView)rootView.findViewById(com.ai.market_anyware.scbs.R.id.business_seemore_txt);
        txtNoData = (BlinkTextView)rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private void updateData(ArrayList<String> listTopStkTrdVol) {
        // Index 7 holds the description, as in ActivityQuoteInterBusiness. The reply needs at
        // least eight entries, and the text is set as is, with no N/A substitution.
        business_txt.setText(listTopStkTrdVol.get(7));
    }

}
