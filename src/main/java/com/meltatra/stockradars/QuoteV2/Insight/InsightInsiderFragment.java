/*
 * Shows up to three recent insider trades for the symbol currently shown, and lets the user open
 * each trader's profile or the full list. onCreate takes the shared request model and registers
 * mRequestCallBack on it. onCreateView inflates the layout and binds the three fixed rows through
 * setUpView. onResume then requests data for the showing symbol. The callback stores the returned
 * list in a static field and calls updateData to fill the rows. Tapping a filled row reaches
 * onClick, which opens ShareHolderActivity for that row's id. Views must be bound before a
 * response arrives, which holds because the request is only sent from onResume.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.QuoteV2.Insight.InsightDetail.InsightDetailActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.View.BlinkTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import me.grantland.widget.AutofitTextView;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InsightInsiderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InsightInsiderFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments bundle in onCreate; stay null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    View rootView;
    /**
     * Static, so every instance shares one list and it outlives the fragment; each successful
     * response replaces it, and getInsiderArrayList and onClick read it.
     */
    static ArrayList<ActivityData> insiderArrayList;
    /**
     * Views for rows 0 to 2 of the layout; setUpView also gathers each group into the matching
     * list below so rows can be filled by index.
     */
    TextView txtVol0, txtVol1, txtVol2;
    TextView txtPrice0, txtPrice1, txtPrice2;
    TextView txtDate0, txtDate1, txtDate2;
    TextView txtActivity0, txtActivity1, txtActivity2;
    AutofitTextView txtShareholderName0, txtShareholderName1, txtShareholderName2;
    TextView txtSymbol0, txtSymbol1, txtSymbol2;
    TextView txtPriceValue0, txtPriceValue1, txtPriceValue2;
    TextView txtVolumeValue0, txtVolumeValue1, txtVolumeValue2;
    /**
     * Shown by updateData for an empty list; it is a different view from txtNoData, which the
     * callback and onResume toggle.
     */
    BlinkTextView txtNodata;
    ImageView imgShareholder0, imgShareholder1, imgShareholder2;
    ImageView shareholderIcon0, shareholderIcon1, shareholderIcon2;
    /**
     * Taken from StockRadarsAPI in onCreate; its callback is mRequestCallBack and it is asked for
     * data in onResume.
     */
    private StockRadarsRequestModel requestModel;
    StockRadarsAPI stockRadarsAPI;
    RelativeLayout title_layout0,title_layout1,title_layout2;

    /**
     * Container shown on a failed request, an empty result, or when CheckStock rejects the showing
     * symbol.
     */
    RelativeLayout txtNoData;
    /**
     * Parallel lists: index i in every list refers to row i, because setUpView adds the views of
     * rows 0, 1 and 2 in that order.
     */
    ArrayList<RelativeLayout> layoutArrayList = new ArrayList<>();
    ArrayList<ImageView> imageViewArrayList = new ArrayList<>();
    ArrayList<AutofitTextView> txtShareHolderList = new ArrayList<>();
    ArrayList<ImageView> shareHolderIconList = new ArrayList<>();
    ArrayList<TextView> txtVolList = new ArrayList<>();
    ArrayList<TextView> txtPriceList = new ArrayList<>();
    ArrayList<TextView> txtDateList = new ArrayList<>();
    ArrayList<TextView> txtActivityList = new ArrayList<>();
    ArrayList<TextView> txtSymbolList = new ArrayList<>();
    ArrayList<TextView> txtPriceValueList = new ArrayList<>();
    ArrayList<TextView> txtPriceVolumeList = new ArrayList<>();
    BlinkTextView seeMoreBtn;
    ImageView blockImage1;
    BlinkTextView blockText1;

    public InsightInsiderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InsightInsiderFragment.
     */
    public static InsightInsiderFragment newInstance(String param1, String param2) {
        // Parameters go into the arguments bundle, which the framework restores when it recreates
        // the fragment, unlike plain fields.
        InsightInsiderFragment fragment = new InsightInsiderFragment();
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
        // The callback is registered here, before onResume sends the first request, so the first
        // response already reaches this fragment.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_company_profile_592, container, false);
        // Must run before the listener below, because seeMoreBtn is only assigned inside
        // setUpView.
        setUpView();
        seeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is told which insight to show through the INSIGHT_TYPE extra;
                // the event is tracked after the activity is started.
                Intent intent = new Intent(getActivity(), InsightDetailActivity.class);
                intent.putExtra("INSIGHT_TYPE", "Insider Report (59-2)");
                startActivity(intent);
                Util.trackEvent("insight_see_all_insider_report");
            }
        });
        return rootView;
    }

    private void setUpView() {

        // onCreateView can run again for the same instance while these fields persist; without
        // clearing, the old views would stay at indices 0 to 2 and new ones land at 3 to 5, so
        // get(i) would fill views no longer on screen.
        layoutArrayList.clear();
        imageViewArrayList.clear();
        txtShareHolderList.clear();
        shareHolderIconList.clear();
        txtVolList.clear();
        txtPriceList.clear();
        txtDateList.clear();
        txtActivityList.clear();
        txtSymbolList.clear();
        txtPriceValueList.clear();
        txtPriceVolumeList.clear();
        seeMoreBtn = (BlinkTextView) rootView.findViewById(R.id.insider_seemore_txt);
        txtNodata = (BlinkTextView) rootView.findViewById(R.id.insider_nodata_txt);

        title_layout0 = (RelativeLayout) rootView.findViewById(R.id.title_layout0);
        title_layout1 = (RelativeLayout) rootView.findViewById(R.id.title_layout1);
        title_layout2 = (RelativeLayout) rootView.findViewById(R.id.title_layout2);

        imgShareholder0 = (ImageView) rootView.findViewById(R.id.imgShareholder0);
        imgShareholder1 = (ImageView) rootView.findViewById(R.id.imgShareholder1);
        imgShareholder2 = (ImageView) rootView.findViewById(R.id.imgShareholder2);

        imageViewArrayList.add(imgShareholder0);
        imageViewArrayList.add(imgShareholder1);
        imageViewArrayList.add(imgShareholder2);

        txtShareholderName0 = (AutofitTextView ) rootView.findViewById(R.id.txtShareholderName0);
        txtShareholderName1 = (AutofitTextView ) rootView.findViewById(R.id.txtShareholderName1);
        txtShareholderName2 = (AutofitTextView ) rootView.findViewById(R.id.txtShareholderName2);

        txtShareHolderList.add(txtShareholderName0);
        txtShareHolderList.add(txtShareholderName1);
        txtShareHolderList.add(txtShareholderName2);

        shareholderIcon0 = (ImageView) rootView.findViewById(R.id.shareholderIcon0);
        shareholderIcon1 = (ImageView) rootView.findViewById(R.id.shareholderIcon1);
        shareholderIcon2 = (ImageView) rootView.findViewById(R.id.shareholderIcon2);

        layoutArrayList.add(title_layout0);
        layoutArrayList.add(title_layout1);
        layoutArrayList.add(title_layout2);

        shareHolderIconList.add(shareholderIcon0);
        shareHolderIconList.add(shareholderIcon1);
        shareHolderIconList.add(shareholderIcon2);

        txtVol0 = (TextView) rootView.findViewById(R.id.txtVol0);
        txtVol1 = (TextView) rootView.findViewById(R.id.txtVol1);
        txtVol2 = (TextView) rootView.findViewById(R.id.txtVol2);

        txtVolList.add(txtVol0);
        txtVolList.add(txtVol1);
        txtVolList.add(txtVol2);

        txtPrice0 = (TextView) rootView.findViewById(R.id.txtPrice0);
        txtPrice1 = (TextView) rootView.findViewById(R.id.txtPrice1);
        txtPrice2 = (TextView) rootView.findViewById(R.id.txtPrice2);

        txtPriceList.add(txtPrice0);
        txtPriceList.add(txtPrice1);
        txtPriceList.add(txtPrice2);

        txtDate0 = (TextView) rootView.findViewById(R.id.txtDate0);
        txtDate1 = (TextView) rootView.findViewById(R.id.txtDate1);
        txtDate2 = (TextView) rootView.findViewById(R.id.txtDate2);

        txtDateList.add(txtDate0);
        txtDateList.add(txtDate1);
        txtDateList.add(txtDate2);

        txtActivity0 = (TextView) rootView.findViewById(R.id.txtActivity0);
        txtActivity1 = (TextView) rootView.findViewById(R.id.txtActivity1);
        txtActivity2 = (TextView) rootView.findViewById(R.id.txtActivity2);

        txtActivityList.add(txtActivity0);
        txtActivityList.add(txtActivity1);
        txtActivityList.add(txtActivity2);


        txtSymbol0 = (TextView) rootView.findViewById(R.id.txtSymbol0);
        txtSymbol1 = (TextView) rootView.findViewById(R.id.txtSymbol1);
        txtSymbol2 = (TextView) rootView.findViewById(R.id.txtSymbol2);

        txtSymbolList.add(txtSymbol0);
        txtSymbolList.add(txtSymbol1);
        txtSymbolList.add(txtSymbol2);

        txtPriceValue0 = (TextView) rootView.findViewById(R.id.txtPriceValue0);
        txtPriceValue1 = (TextView) rootView.findViewById(R.id.txtPriceValue1);
        txtPriceValue2 = (TextView) rootView.findViewById(R.id.txtPriceValue2);

        txtPriceValueList.add(txtPriceValue0);
        txtPriceValueList.add(txtPriceValue1);
        txtPriceValueList.add(txtPriceValue2);

        txtVolumeValue0 = (TextView) rootView.findViewById(R.id.txtVolumeValue0);
        txtVolumeValue1 = (TextView) rootView.findViewById(R.id.txtVolumeValue1);
        txtVolumeValue2 = (TextView) rootView.findViewById(R.id.txtVolumeValue2);

        txtPriceVolumeList.add(txtVolumeValue0);
        txtPriceVolumeList.add(txtVolumeValue1);
        txtPriceVolumeList.add(txtVolumeValue2);
        // This id comes from a different R class than the other lookups.
        txtNoData = (RelativeLayout)rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);

        blockImage1 = (ImageView)rootView.findViewById(R.id.blockimage);
        blockText1 = (BlinkTextView) rootView.findViewById(R.id.blocktext);
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String errorStr, Object data) {
            // Any failure shows the no-data container and hides see-more, whatever requestName
            // was.
            if(!isSuccess){
                txtNoData.setVisibility(View.VISIBLE);
                seeMoreBtn.setVisibility(View.GONE);
                return ;
            }
            // Only the insider request is handled; other request names on the shared model are
            // ignored.
            if (requestName.equals("requestCompanyProfileInsider")) {
                try {
                    // Every row loses its click listener first; updateData puts it back only on
                    // rows it fills, so with three old rows and a one-item response, rows 1 and 2
                    // stop opening profiles.
                    for (RelativeLayout layout : layoutArrayList) {
                        layout.setOnClickListener(null);
                    }
                    // Unchecked cast; a data object that is not an ArrayList throws here, and the
                    // catch below only logs it, as it does for exceptions thrown inside
                    // updateData.
                    insiderArrayList = (ArrayList<ActivityData>) data;
                    if (insiderArrayList != null && insiderArrayList.size() > 0) {
                        seeMoreBtn.setVisibility(View.VISIBLE);
                        updateData();
                    }else{
                        txtNoData.setVisibility(View.VISIBLE);
                        seeMoreBtn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Timber.e("Error "+e.getMessage());
                }
            }
        }
    };

    private void updateData() {
        // At most three rows exist, so maxSize is capped: 2 items give 2 rows, 5 items give 3.
        int maxSize = 0;
        if (insiderArrayList.size() == 0) {
            txtNodata.setVisibility(View.VISIBLE);
        } else if (insiderArrayList.size() <= 3) {
            txtNodata.setVisibility(View.GONE);
            maxSize = insiderArrayList.size();
        } else {
            txtNodata.setVisibility(View.GONE);
            // only three rows exist in the layout
            maxSize = 3;
        }
        for (int i = 0; i < maxSize; i++) {
            // Photo URL is image server, shareholder image path, item id and ".jpg", shown cropped
            // to a circle with a placeholder until it loads.
            Picasso.with(getActivity())
                    .load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + insiderArrayList.get(i).getId() + ".jpg")
                    .transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(imageViewArrayList.get(i));
            // Looks up a drawable whose name equals the item's type; getIdentifier returns 0 when
            // no drawable has that name.
            int resId = getActivity().getResources().getIdentifier("" + insiderArrayList.get(i).getType(), "drawable", getActivity().getPackageName());
            // Failures while loading the type icon are only printed, so the rest of the row is
            // still filled.
            try {
                if (insiderArrayList.get(i).getType().equals("")) {
                    // INVISIBLE rather than GONE keeps the icon's space, so an empty type does not
                    // shift the row's layout.
                    shareHolderIconList.get(i).setVisibility(View.INVISIBLE);
                } else {
                    Picasso.with(getActivity()).load(resId).into(shareHolderIconList.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            txtVolList.get(i).setText(getActivity().getResources().getString(R.string.VOL));
            txtPriceList.get(i).setText(getActivity().getResources().getString(R.string.PRICE));


            txtShareHolderList.get(i).setText(insiderArrayList.get(i).getName());
            // Text color comes from checkActivityColor, which maps the activity string to a color
            // resource.
            txtActivityList.get(i).setTextColor(getActivity().getResources().getColor(TopShareholder.INSTANCE.checkActivityColor((insiderArrayList.get(i).getActivity()))));
            txtActivityList.get(i).setText(insiderArrayList.get(i).getActivity());
            txtDateList.get(i).setText(insiderArrayList.get(i).getDate());
            // Every row shows the symbol currently on screen, not a value taken from the item.
            txtSymbolList.get(i).setText(StockRadarsAPI.INSTANCE.getIsShowingSymbol());
            txtPriceVolumeList.get(i).setText(UtilFormater.formatVolumeWithMillion(insiderArrayList.get(i).getVolume()));
            // Commas are stripped before parsing, then two decimals are forced: "1,234.5" becomes
            // 1234.5, then "1234.50", which is passed to formatPriceWithOutMillion. A price that
            // cannot be parsed throws and stops the loop, leaving later rows unfilled.
            txtPriceValueList.get(i).setText(Util.formatPriceWithOutMillion(String.format("%.2f", Double.parseDouble(insiderArrayList.get(i).getPrice().replace(",", "")))));

            // A Typeface is built from the asset named by the font_eng2 string for each view on
            // each update.
            txtActivityList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            txtSymbolList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            txtPriceVolumeList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            txtPriceValueList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            txtDateList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            txtVolList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            txtPriceList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            txtShareHolderList.get(i).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
            // Only rows that were just filled get a listener, so onClick only fires for indices
            // that exist in insiderArrayList.
            layoutArrayList.get(i).setOnClickListener(this);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, so the rows refresh when the user returns; if
        // CheckStock rejects the symbol, no request is sent and the no-data container is shown.
        if (!stockRadarsAPI.CheckStock(stockRadarsAPI.getIsShowingSymbol())) {
            txtNoData.setVisibility(View.VISIBLE);
            seeMoreBtn.setVisibility(View.GONE);
        }else {
            txtNoData.setVisibility(View.GONE);
            requestModel.requestCompanyProfileInsider(stockRadarsAPI.getIsShowingSymbol());
        }
    }

    /**
     * Returns the list from the last successful response, or null if none has arrived yet.
     */
    public static ArrayList<ActivityData> getInsiderArrayList() {
        return insiderArrayList;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Rows are matched by identity against the bound layouts, and each branch reads the item
        // at that row's index.
        if (v == title_layout0) {
            intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
            // A null, empty or "0" id opens nothing; otherwise the id is parsed, so "1523" is sent
            // as the integer extra ID.
            if(insiderArrayList.get(0).getId() != null && !insiderArrayList.get(0).getId().equals("") && ! insiderArrayList.get(0).getId().equals("0")){
                intent.putExtra("ID", Integer.valueOf(insiderArrayList.get(0).getId()));
                // The context comes from Contextor, not this fragment, and FLAG_ACTIVITY_NEW_TASK
                // lets startActivity work when that context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Contextor.getInstance().getContext().startActivity(intent);
            }
        } else if (v == title_layout1) {
            // Same as row 0, using the item at index 1.
            intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
            if(insiderArrayList.get(1).getId() != null && !insiderArrayList.get(1).getId().equals("") && ! insiderArrayList.get(1).getId().equals("0")){
                intent.putExtra("ID", Integer.valueOf(insiderArrayList.get(1).getId()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Contextor.getInstance().getContext().startActivity(intent);
            }
        } else if (v == title_layout2) {
            // Same as row 0, using the item at index 2.
            intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
            if(insiderArrayList.get(2).getId() != null && !insiderArrayList.get(2).getId().equals("") && ! insiderArrayList.get(2).getId().equals("0")){
                intent.putExtra("ID", Integer.valueOf(insiderArrayList.get(2).getId()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Contextor.getInstance().getContext().startActivity(intent);
            }
        }
    }
}
