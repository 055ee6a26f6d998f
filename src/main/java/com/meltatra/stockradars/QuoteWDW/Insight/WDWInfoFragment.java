/*
 * Fills a two-column info table for the warrant or derivative warrant currently shown in the app.
 * onCreate looks up the stock detail for the showing symbol from the shared StockRadarsAPI
 * instance. onCreateView inflates the layout and collects the thirteen row containers, title views
 * and value views into three index-aligned lists. setContentView then picks a label set by the
 * detail's type and writes label i and value i into row i, making that row visible. Text and dates
 * pass through Util.checkNullValue, and prices and ratios go through the two local formatting
 * helpers.
 */
package com.meltatra.stockradars.QuoteWDW.Insight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WDWInfoFragment extends Fragment {


    /**
     * Title views for rows 02 to 14; the order in which initInstances adds them to listTextTitle
     * decides which label lands in which row.
     */
    TypefaceTextView txtTitle02;
    TypefaceTextView txtTitle03;
    TypefaceTextView txtTitle04;
    TypefaceTextView txtTitle05;
    TypefaceTextView txtTitle06;
    TypefaceTextView txtTitle07;
    TypefaceTextView txtTitle08;
    TypefaceTextView txtTitle09;
    TypefaceTextView txtTitle10;
    TypefaceTextView txtTitle11;
    TypefaceTextView txtTitle12;
    TypefaceTextView txtTitle13;
    TypefaceTextView txtTitle14;
    /**
     * Section heading above the rows, set to the warrant or the derivative warrant heading.
     */
    TypefaceTextView txtTitle;

    /**
     * Value views paired by index with the title views above; both go into their lists in the same
     * order.
     */
    TypefaceTextView txtValue02;
    TypefaceTextView txtValue03;
    TypefaceTextView txtValue04;
    TypefaceTextView txtValue05;
    TypefaceTextView txtValue06;
    TypefaceTextView txtValue07;
    TypefaceTextView txtValue08;
    TypefaceTextView txtValue09;
    TypefaceTextView txtValue10;
    TypefaceTextView txtValue11;
    TypefaceTextView txtValue12;
    TypefaceTextView txtValue13;
    TypefaceTextView txtValue14;

    /**
     * Looked up once in onCreate and read only by setContentView and getExerciseRatio.
     */
    ITStockDetail stockDetail;

    /**
     * Row containers; list index i maps to info_layout(i+2), so info_layout02 is index 0 and
     * info_layout14 is index 12.
     */
    LinearLayout info_layout02,info_layout03,info_layout04,info_layout05,info_layout06,info_layout07,info_layout08;
    LinearLayout info_layout09,info_layout10,info_layout11,info_layout12,info_layout13,info_layout14;

    /**
     * The three lists stay index-aligned and hold 13 entries each, which is exactly the length of
     * the longer label array.
     */
    List<TypefaceTextView> listTextTitle;
    List<TypefaceTextView> listTextValue;
    List<LinearLayout> listLinearLayout;
    /**
     * Number of rows filled by the last setContentView call: 6 for warrants, 13 for derivative
     * warrants.
     */
    int counts;
    /**
     * Labels for type "W"; position i must match warrantValue[i].
     */
    String[] warrantArr = {"Underlying","Listed Share","Trading Date","Exercise Price","Exercise Ratio","Expiration Date"};
    /**
     * Labels for every other non-null type; position i must match DwValue[i], and the count of 13
     * equals the number of rows in the lists.
     */
    String[] derivativeWarrantArr = {"Underlying","Listed Share","Issued Date","Trading Date","Issued Price","Settlement Type","Exercise Style","Exercise Price","Exercise Ratio","Last Trading Day","Exercise Date","Automatic Exercise Date","Expiration Date"};

    /**
     * Sized to warrantArr so the fill loop can read warrantValue[i] for every label.
     */
    String[] warrantValue = new String[6];

    /**
     * Sized to derivativeWarrantArr for the same reason.
     */
    String[] DwValue  = new String[13];

    public WDWInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WDWInfoFragment.
     */
    public static WDWInfoFragment newInstance() {
        // The Bundle is empty; this fragment reads no arguments and takes its symbol from
        // StockRadarsAPI instead.
        WDWInfoFragment fragment = new WDWInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init is an empty hook that runs before the stock lookup.
        init(savedInstanceState);
        // Because this runs only in onCreate, a view rebuilt without a new onCreate shows the same
        // detail object.
        stockDetail = StockRadarsAPI.INSTANCE.getStockBySymbol(StockRadarsAPI.INSTANCE.getIsShowingSymbol());

        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_wdwinfo, container, false);

        // initInstances must run before setContentView, since the row lists that setContentView
        // indexes are built there.
        initInstances(rootView, savedInstanceState);
        setContentView();
        return rootView;
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {



        info_layout02 = (LinearLayout)rootView.findViewById(R.id.info_layout02);
        info_layout03 = (LinearLayout)rootView.findViewById(R.id.info_layout03);
        info_layout04 = (LinearLayout)rootView.findViewById(R.id.info_layout04);
        info_layout05 = (LinearLayout)rootView.findViewById(R.id.info_layout05);
        info_layout06 = (LinearLayout)rootView.findViewById(R.id.info_layout06);
        info_layout07 = (LinearLayout)rootView.findViewById(R.id.info_layout07);
        info_layout08 = (LinearLayout)rootView.findViewById(R.id.info_layout08);
        info_layout09 = (LinearLayout)rootView.findViewById(R.id.info_layout09);
        info_layout10 = (LinearLayout)rootView.findViewById(R.id.info_layout10);
        info_layout11 = (LinearLayout)rootView.findViewById(R.id.info_layout11);
        info_layout12 = (LinearLayout)rootView.findViewById(R.id.info_layout12);
        info_layout13 = (LinearLayout)rootView.findViewById(R.id.info_layout13);
        info_layout14 = (LinearLayout)rootView.findViewById(R.id.info_layout14);

        txtTitle = (TypefaceTextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtTitle);
        txtTitle02 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle02);
        txtTitle03 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle03);
        txtTitle04 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle04);
        txtTitle05 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle05);
        txtTitle06 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle06);
        txtTitle07 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle07);
        txtTitle08 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle08);
        txtTitle09 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle09);
        txtTitle10 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle10);
        txtTitle11 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle11);
        txtTitle12 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle12);
        txtTitle13 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle13);
        txtTitle14 = (TypefaceTextView) rootView.findViewById(R.id.txtTitle14);



        txtValue02 = (TypefaceTextView) rootView.findViewById(R.id.txtValue02);
        txtValue03 = (TypefaceTextView) rootView.findViewById(R.id.txtValue03);
        txtValue04 = (TypefaceTextView) rootView.findViewById(R.id.txtValue04);
        txtValue05 = (TypefaceTextView) rootView.findViewById(R.id.txtValue05);
        txtValue06 = (TypefaceTextView) rootView.findViewById(R.id.txtValue06);
        txtValue07 = (TypefaceTextView) rootView.findViewById(R.id.txtValue07);
        txtValue08 = (TypefaceTextView) rootView.findViewById(R.id.txtValue08);
        txtValue09 = (TypefaceTextView) rootView.findViewById(R.id.txtValue09);
        txtValue10 = (TypefaceTextView) rootView.findViewById(R.id.txtValue10);
        txtValue11 = (TypefaceTextView) rootView.findViewById(R.id.txtValue11);
        txtValue12 = (TypefaceTextView) rootView.findViewById(R.id.txtValue12);
        txtValue13 = (TypefaceTextView) rootView.findViewById(R.id.txtValue13);
        txtValue14 = (TypefaceTextView) rootView.findViewById(R.id.txtValue14);




        // New lists on every view creation keep them pointing at the current views rather than
        // those of an earlier, destroyed view.
        listTextTitle = new ArrayList<>();
        listTextValue = new ArrayList<>();
        listLinearLayout = new ArrayList<>();
        listTextTitle.add(txtTitle02);
        listTextTitle.add(txtTitle03);
        listTextTitle.add(txtTitle04);
        listTextTitle.add(txtTitle05);
        listTextTitle.add(txtTitle06);
        listTextTitle.add(txtTitle07);
        listTextTitle.add(txtTitle08);
        listTextTitle.add(txtTitle09);
        listTextTitle.add(txtTitle10);
        listTextTitle.add(txtTitle11);
        listTextTitle.add(txtTitle12);
        listTextTitle.add(txtTitle13);
        listTextTitle.add(txtTitle14);

        listTextValue.add(txtValue02);
        listTextValue.add(txtValue03);
        listTextValue.add(txtValue04);
        listTextValue.add(txtValue05);
        listTextValue.add(txtValue06);
        listTextValue.add(txtValue07);
        listTextValue.add(txtValue08);
        listTextValue.add(txtValue09);
        listTextValue.add(txtValue10);
        listTextValue.add(txtValue11);
        listTextValue.add(txtValue12);
        listTextValue.add(txtValue13);
        listTextValue.add(txtValue14);

        listLinearLayout.add(info_layout02);
        listLinearLayout.add(info_layout03);
        listLinearLayout.add(info_layout04);
        listLinearLayout.add(info_layout05);
        listLinearLayout.add(info_layout06);
        listLinearLayout.add(info_layout07);
        listLinearLayout.add(info_layout08);
        listLinearLayout.add(info_layout09);
        listLinearLayout.add(info_layout10);
        listLinearLayout.add(info_layout11);
        listLinearLayout.add(info_layout12);
        listLinearLayout.add(info_layout13);
        listLinearLayout.add(info_layout14);



    }

    /**
     * Chooses the label set by stockDetail.getType(). "W" fills 6 rows, any other non-null type
     * fills 13 rows, and a null type writes nothing, so the heading and rows stay as inflated.
     */
    private void setContentView() {

        if(stockDetail.getType()!=null && stockDetail.getType().equals("W")) {

            txtTitle.setText("Warrants Information");
            warrantValue[0] = Util.checkNullValue(stockDetail.getUnderlying());
            warrantValue[1] = UtilFormater.formatVolumeWithMillion(stockDetail.getListShare());
            warrantValue[2] = Util.checkNullValue(stockDetail.getFirstTrade());
            warrantValue[3] = checkDigit(stockDetail.getExercisePrice());
            warrantValue[4] = getExerciseRatio();
            warrantValue[5] = Util.checkNullValue(stockDetail.getExpireDate());
            counts = warrantArr.length;


            // Only indexes 0 to 5 are touched here, so rows 08 to 14 keep whatever visibility and
            // text the layout gave them.
            for (int i = 0; i < counts; i++) {

                listLinearLayout.get(i).setVisibility(View.VISIBLE);
                listTextTitle.get(i).setText(warrantArr[i]);
                listTextValue.get(i).setText(warrantValue[i]);

            }
        }else if(stockDetail.getType()!=null){

            txtTitle.setText("Derivative Warrants Information");
            DwValue[0] = Util.checkNullValue(stockDetail.getUnderlying());
            DwValue[1] = UtilFormater.formatVolumeWithMillion(stockDetail.getListShare());
            DwValue[2] = Util.checkNullValue(stockDetail.getIssueDate());
            DwValue[3] = Util.checkNullValue(stockDetail.getFirstTrade());
            // The issued price is formatted first and then passed through the null check.
            DwValue[4] = Util.checkNullValue(Util.formatPriceWithOutMillion(stockDetail.getIpoPrice()));
            DwValue[5] = Util.checkNullValue(stockDetail.getSettlementType());
            DwValue[6] = Util.checkNullValue(stockDetail.getOptionStyle());
            // The exercise price uses checkDigit, so a missing price shows "N/A" rather than a
            // null check's output.
            DwValue[7] = checkDigit(stockDetail.getExercisePrice());
            DwValue[8] = getExerciseRatio();
            DwValue[9] = Util.checkNullValue(stockDetail.getLastTradeDate());
            DwValue[10] = Util.checkNullValue(stockDetail.getAutoExerciseDate());
            DwValue[11] = Util.checkNullValue(stockDetail.getAutoExerciseDate());
            DwValue[12] = Util.checkNullValue(stockDetail.getExpireDate());

            counts = derivativeWarrantArr.length;

            for (int i = 0; i < counts; i++) {

                // Every row up to counts is made visible, including rows whose value came back as
                // "N/A".
                listLinearLayout.get(i).setVisibility(View.VISIBLE);
                listTextTitle.get(i).setText(derivativeWarrantArr[i]);
                listTextValue.get(i).setText(DwValue[i]);

            }

        }
    }

    /**
     * Returns "N/A" for null or empty input; otherwise it parses the text and formats it with
     * grouping and 2 to 6 decimals. For example, "1234.5" gives "1,234.50" and "0.1234567" rounds
     * to "0.123457". Non-numeric text makes Double.valueOf throw NumberFormatException, which this
     * method does not catch.
     */
    private String checkDigit(String number) {
        DecimalFormat df = new DecimalFormat("#,###,##0.00####");
        if (number == null || number.equals("")) {
            return "N/A";
        } else {
            Double doubleNumber = Double.valueOf(number);
            return df.format(doubleNumber);
        }
    }


    /**
     * Both ratio sides must be present; if either is null or empty the result is "N/A". Each side
     * is formatted with up to 3 decimals and no trailing zeros, so old "1" and new "2.5" give "1 :
     * 2.5", and "0.33333" shows as "0.333".
     */
    private String getExerciseRatio() {
        DecimalFormat df = new DecimalFormat("#,##0.###");
        if (stockDetail.getExerciseRatioOld() == null || stockDetail.getExerciseRatioOld().equals("")
                || stockDetail.getExerciseRatioNew() == null || stockDetail.getExerciseRatioNew().equals("")) {
            return "N/A";
        } else {
            Double exerciseRatioOld = Double.valueOf(stockDetail.getExerciseRatioOld());
            Double exerciseRatioNew = Double.valueOf(stockDetail.getExerciseRatioNew());
            return df.format(exerciseRatioOld) + " : " + df.format(exerciseRatioNew);
        }
    }

    /**
     * Nothing is written to outState, so onRestoreInstanceState has nothing to read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Restore Instance State Here
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    /**
     * Initialize Data Here
     */
    private void init(Bundle savedInstanceState) {

    }


}
