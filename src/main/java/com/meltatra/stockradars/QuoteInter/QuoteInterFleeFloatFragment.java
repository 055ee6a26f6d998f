/*
 * Shows a stock's free-float figures for the symbol the shared API reports as showing. onResume
 * attaches a callback and requests the outstanding-share data, and onPause detaches it. A matching
 * successful reply fills two text fields and redraws a two-slice pie. The three entries read are 0
 * for shares outstanding, 1 for the float percentage and 2 for the float share count. Failed
 * replies are dropped silently.
 */
package com.meltatra.stockradars.QuoteInter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.BlinkTextView;

import java.util.ArrayList;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class QuoteInterFleeFloatFragment extends Fragment {
    BlinkTextView txtSOC, txtFAP, txtOHInside, txtOHInsti, txtWeekly;
    private StockRadarsRequestModel requestModel;
    private StockRadarsAPI stockRadarsAPI;
    double freeFloatPercent;
    int freeFloatValue;
    /**
     * The two pie slices, index 0 for the part not floating and index 1 for the free float. Their
     * order matches the colors in valueColor1.
     */
    double[] freeFloatPieValue = new double[2];
    double[] freeFloatPieValue3 = new double[3];
    int[] valueColor = {Color.rgb(225, 85, 0), Color.rgb(44, 62, 80), Color.rgb(112, 162, 173)};
    /**
     * Only the first two colors are read by the pie loop. Slice 0 gets rgb(44,62,80) and slice 1
     * gets rgb(225,85,0).
     */
    int[] valueColor1 = {Color.rgb(44, 62, 80), Color.rgb(225, 85, 0), Color.rgb(112, 162, 173)};
    int[] valueColor2 = {Color.rgb(44, 62, 80), Color.rgb(66, 186, 255), Color.rgb(200, 200, 200)};
    /**
     * Inner padding color set on the pie with each slice.
     */
    int grayColor = Color.parseColor("#1F1F1F");
    PieChart pieChartStock1;

    public static QuoteInterFleeFloatFragment newInstance() {
        QuoteInterFleeFloatFragment fragment = new QuoteInterFleeFloatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs while attached, so getContext is usable for the request model.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_inter_float, container, false);
        initInstances(view, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestModel.setOnRequestCallBack(mRequestCallBack);
        // Requests data for the currently showing symbol, not for any stored argument.
        requestModel.requestQuoteInterOutstandingCurrent(stockRadarsAPI.getIsShowingSymbol());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the shared callback so replies no longer reach this fragment.
        requestModel.setOnRequestCallBack(null);
    }

    private void init(Bundle savedInstanceState) {
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getContext());
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        txtSOC = (BlinkTextView) rootView.findViewById(R.id.quote_inter_fleefloat_shareoutstandingcurrent_value);
        txtFAP = (BlinkTextView) rootView.findViewById(R.id.quote_inter_fleefloat_floataspercentofshareoutstanding_value);
        pieChartStock1 = (PieChart) rootView.findViewById(R.id.pieChart_quote_inter1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String serviceName, boolean status, String message, Object objectData) {
            if (status == false) {
                // Unlike the business screens, a failure shows no dialog.
                return;
            }
            // The reply is matched by this exact service name. Other names are ignored, and the
            // data is assumed to be an ArrayList of String.
            if (serviceName.equals("requestQuoteInterOutstandingCurent")) {
                ArrayList<String> listTopStkTrdVol = (ArrayList<String>) objectData;
                updateDataOutstandingCurrent(listTopStkTrdVol);
            }
        }
    };

    private void updateDataOutstandingCurrent(ArrayList<String> listTopStkTrdVol) {
        // For country code "sg", volumes get an " M" suffix before the shares label. Other
        // countries show the formatted volume alone.
        if (stockRadarsAPI.getCountryCode().equals("sg")) {
            txtSOC.setText(checkIsValidVolume(listTopStkTrdVol.get(0)) + " M" + " " + getString(R.string.SHARES));
            txtFAP.setText(checkIsValidPercent(listTopStkTrdVol.get(1)) + "%" + " " + "(" + checkIsValidVolume(listTopStkTrdVol.get(2)) + " M" + " " + getString(R.string.SHARES) + ")");
        } else {
            txtSOC.setText(checkIsValidVolume(listTopStkTrdVol.get(0)) + " " + getString(R.string.SHARES));
            txtFAP.setText(checkIsValidPercent(listTopStkTrdVol.get(1)) + "%" + " " + "(" + checkIsValidVolume(listTopStkTrdVol.get(2)) + " " + getString(R.string.SHARES) + ")");
        }


        // The percentage is parsed from the raw entry. A "null" entry gives 0, so the pie becomes
        // 100 and 0.
        freeFloatPercent = listTopStkTrdVol.get(1).equals("null") ? 0 : Double.parseDouble(listTopStkTrdVol.get(1));


        // Complement of the float share of 100. For example, 30.5 gives slices of 69.5 and 30.5.
        freeFloatPieValue[0] = 100 - (freeFloatPercent);
        freeFloatPieValue[1] = freeFloatPercent;

        // Clearing first means repeated replies replace the slices instead of adding to them.
        pieChartStock1.clearChart();

        for (int i = 0; i < freeFloatPieValue.length; i++) {
            double freeFloatValue = freeFloatPieValue[i];
            pieChartStock1.addPieSlice(new PieModel("", (float) freeFloatValue, valueColor1[i]));
            pieChartStock1.setInnerPaddingColor(grayColor);
        }

    }

    /**
     * "null" gives "0.00". Other text is parsed as a double, so anything non-numeric throws.
     * Output has three decimals in the default locale, so "45.5" becomes "45.500".
     */
    private String checkIsValidPercent(String s) {
        if (s.equals("null")) {
            return "0.00";
        }
        return  String.format("%.3f", Double.parseDouble(s));
    }

    /**
     * "null" gives "0.00". Any other value goes to UtilFormater.formatVolumeNotMillionDecimal
     * unchanged.
     */
    private String checkIsValidVolume(String s) {
        if (s.equals("null")) {
            return  "0.00";
        }
        return UtilFormater.formatVolumeNotMillionDecimal(s);
    }

}
