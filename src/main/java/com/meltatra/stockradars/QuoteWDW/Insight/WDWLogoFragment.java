/*
 * Shows a horizontal strip of logo chips for the warrant or derivative warrant being viewed, over
 * a sector background image. onResume asks StockRadarsAPI.CheckWDW whether the showing symbol
 * qualifies. If it does not, the logo and strip are hidden and the no-data text is shown;
 * otherwise the logo request goes out on the shared request model whose callback was set in
 * onCreate. The callback casts the payload to a string map and calls updateData, which builds two
 * parallel lists of chip names and image keys for DetailWDWLogoRecyclerViewAdapter. Taps come back
 * through onItemClick, which either opens an info dialog or switches the showing symbol and
 * reopens the quote screen.
 */
package com.meltatra.stockradars.QuoteWDW.Insight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.QuoteV2.Insight.DetailWDWLogoRecyclerViewAdapter;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.QuoteInfoDialogActivity;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WDWLogoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WDWLogoFragment extends Fragment implements DetailWDWLogoRecyclerViewAdapter.DetailLogoClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TypefaceTextView companyLogo;
    ImageView companyBg;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    DetailWDWLogoRecyclerViewAdapter adapterRecyecle;
    StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    /**
     * The latest successful logo payload; updateData reads its "sector_id" and "detail_list" keys.
     */
    Map<String, String> businessLogo;
    /**
     * mName and mImage must keep the same length and order, because the adapter pairs them by
     * index and onItemClick indexes both; every add or remove below touches both lists.
     */
    ArrayList<String> mName = new ArrayList<>();
    ArrayList<String> mImage = new ArrayList<>();
    ITStockDetail stockDetail;
    BlinkTextView txtNoData;
    View rootView;

    public WDWLogoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WDWLogoFragment.
     */
    public static WDWLogoFragment newInstance(String param1, String param2) {
        WDWLogoFragment fragment = new WDWLogoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // The callback is registered here so it is in place before onResume issues the first
        // request.
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_company_profile_warrant_logo, container, false);

        setUpView();
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        return rootView;
    }

    private void setUpView() {
        recyclerView = (RecyclerView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recycle_logo);
        companyLogo = (TypefaceTextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.company_profile_logo);
        companyBg = (ImageView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.company_profile_bg);
        txtNoData = (BlinkTextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String request, boolean isSuccess, String errorMessage, Object data) {
            // Failed requests are ignored, so the strip keeps whatever it showed before.
            if (!isSuccess) {
                return;
            }

            // Only the logo request is handled; results for any other request name are dropped.
            if (request.equals("requestCompanyProfileLogo")) {
                // The try covers the unchecked cast and everything updateData throws, logging it
                // through Timber so a bad payload does not crash the screen.
                try {
                    businessLogo = (Map<String, String>) data;

                    updateData();

                } catch (Exception e) {
                    Timber.e(e, "Error %s", e.getMessage());
                }
            }
        }
    };


    private void updateData() {


        // The background URL is the image base, then "/images/sector/sector", the sector id and
        // "_iphone.png". The placeholder shows while loading and again on error.
        Picasso.with(getActivity()).load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/sector/sector" + businessLogo.get("sector_id") + "_iphone.png").placeholder(R.drawable.sector_placeholder)
                .error(R.drawable.sector_placeholder).into(companyBg);
        // The detail is looked up again on each response so it matches the symbol being shown now.
        stockDetail = StockRadarsAPI.INSTANCE.getStockBySymbol(stockRadarsAPI.getIsShowingSymbol());
        // detail_list arrives as array-like text and is parsed by stripping brackets and quotes
        // and splitting on commas. For example, ["DW","SET50"] becomes "DW,SET50" and then [DW,
        // SET50].
        String index1 = businessLogo.get("detail_list").replace("[", "");
        String index2 = index1.replace("]", "").replace("\"", "");
        mName = new ArrayList<>(Arrays.asList(index2.split(",")));
        mImage = new ArrayList<>(Arrays.asList(index2.split(",")));

        // A first entry of "Warrants" becomes the key "W", and only the underlying is appended.
        // Any other first entry gets an optional Type chip, the issuer and the underlying.
        if (mName.get(0).equals("Warrants")) {
            mName.set(0, "W");
            mImage.set(0, "W");
            mName.add(stockDetail.getUnderlying());
            mImage.add(stockDetail.getUnderlying());
        } else {
            // "C" maps to the call image and "P" to the put image; any other option type adds no
            // Type chip.
            if (stockDetail.getOptionType().equals("C")) {

                mName.add("Type");
                mImage.add("call");
            } else if (stockDetail.getOptionType().equals("P")) {

                mName.add("Type");
                mImage.add("put");
            }
            // Issuer name: the part of the full name between "OF" and "#", without spaces
            String fullName = stockDetail.getFullname();
            // The cut starts after the first "OF" and ends at the first "#". For example, "X DW OF
            // AB CD #1" yields "ABCD". Without a "#", indexOf returns -1 and substring throws,
            // which the callback's catch logs.
            String fname = fullName.substring(fullName.indexOf("OF") + 2, fullName.indexOf("#")).replace(" ", "");
            mName.add(fname);
            mImage.add(fname);
            mName.add(stockDetail.getUnderlying());
            mImage.add(stockDetail.getUnderlying());
        }


        companyLogo.setText(stockDetail.getSymbol());

        // The check runs on the whole list's text, so any entry containing "SET50" triggers the
        // removal of "SET100" entries.
        if (mName.toString().contains("SET50")) {
            for (int i = 0; i < mName.size(); i++) {

                if (mName.get(i).equals("SET100")) {

                    mName.remove(i);
                    mImage.remove(i);
                }

            }
        }

        // Empty entries, such as the middle one from "DW,,SET50", are removed. The i-- re-checks
        // the element that shifted into the removed slot, so consecutive empty entries are all
        // caught.
        for (int i = 0; i < mName.size(); i++) {

            if (mName.get(i).equals("")) {

                mName.remove(i);
                mImage.remove(i);
                i--;
            }
        }

        // A new adapter is built on every response, with this fragment as its click listener.
        adapterRecyecle = new DetailWDWLogoRecyclerViewAdapter(getActivity(), mName, mImage, this);
        recyclerView.setAdapter(adapterRecyecle);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When CheckWDW rejects the symbol, no request is made and the strip stays hidden.
        if (!stockRadarsAPI.CheckWDW(stockRadarsAPI.getIsShowingSymbol())) {
            companyLogo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);

        } else {
            // The request is sent on every resume, so the chips refresh when the user comes back
            // to this screen.
            requestModel.requestCompanyProfileLogo(stockRadarsAPI.getIsShowingSymbol());
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onItemClick(int position) {


        // && binds tighter than ||, so the dialog opens for positions 0 to 2 when the first key is
        // "dw" and for position 0 when it is "w", both ignoring case.
        if (position < 3 && mImage.get(0).toLowerCase().equals("dw") || position < 1 && mImage.get(0).toLowerCase().equals("w")) {


            Intent intent = new Intent(getContext(), QuoteInfoDialogActivity.class);
            // The dialog receives the upper-cased image key and the tapped position.
            intent.putExtra("info", mImage.get(position).toUpperCase());
            intent.putExtra("position", position);
            startActivity(intent);


        } else {

            // The tapped chip's name becomes the shared showing symbol before the quote screen
            // starts. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of
            // that screen in the task.
            stockRadarsAPI.setIsShowingSymbol(mName.get(position));

            Intent intent = new Intent(getContext(), NewQuoteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


}
