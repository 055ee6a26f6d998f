/*
 * Shows a trading account header (account code, holder name, buying limit, credit line, cash)
 * above a four-tab segmented bar, and swaps one child fragment per tab into a container. onCreate
 * asks the shared request model for the user profile, and its callback fills in the holder name.
 * onCreateView binds the views and wires the account picker and the cash-row toggle. It then
 * labels or hides tabs according to the broker type and broker name held by the shared
 * StockRadarsAPI user model. While the fragment is resumed it listens on EventBus for account
 * updates and re-applies whichever tab is checked.
 */
package com.meltatra.stockradars.Portfolio.KE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meltatra.stockradars.AspTrade.ASPDealSummaryFragment;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.Portfolio.DealSummary.DealSummaryFragment;
import com.meltatra.stockradars.Portfolio.GLOBLEX.PortfolioClinicFragment;
import com.meltatra.stockradars.Portfolio.NewPortClinic.PortfolioClinicMainFragment;
import com.meltatra.stockradars.Portfolio.OrderStatus.KimEng.KimEngOrderStatusFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageAccountInfoUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.StockAccount;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class KEPortfolioFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    SegmentedGroup segmented;
    RadioButton radioOne;
    RadioButton radioTwo;
    RadioButton radioThree;
    RadioButton radioFour;
    TypefaceTextView txtAcc;
    TextView accountNumber;
    TypefaceTextView accountName;
    TextView buyingLimit;
    TextView creditLine;

    TypefaceTextView txtBuyLimit;
    TypefaceTextView txtCreditLine;
    TypefaceTextView txtCash;

    LinearLayout accountLayout;
    LinearLayout creditLineLayout;
    LinearLayout cashLayout;
    View rootView;
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel requestModel;
    StockRadarsRequestModel stockRadarsRequestModel;
    public Typeface tf;
    /**
     * The child fragments are created once with this fragment, so each tab switch puts back the
     * same instance rather than a new one.
     */
    PortfolioView portfolioView = new PortfolioView();
    KimEngOrderStatusFragment orderStatusView = new KimEngOrderStatusFragment();
    PortfolioClinicFragment portfolioClinicFragment = new PortfolioClinicFragment();
    PortfolioClinicMainFragment portfolioClinicMainFragment = new PortfolioClinicMainFragment();
    ASPDealSummaryFragment aspDealSummaryFragment = new ASPDealSummaryFragment();
    DealSummaryFragment dealSummaryFragment = new DealSummaryFragment();
    /**
     * Starts false, so the first tap on the credit-line row reveals the cash row.
     */
    private boolean isOpenCash = false;

    /**
     * Registered in onResume and unregistered in onPause, so MessageAccountInfoUpdate events reach
     * onEventMainThread only while the fragment is resumed.
     */
    EventBus mBus = EventBus.getDefault();

    /**
     * On failure it shows an error dialog and stops. On success it reacts only to the
     * "requestUserProfile" request, and other request names are ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String errorMessage, Object result) {
            if (!isSuccess) {
                // Fragment.getString throws IllegalStateException when the fragment is not
                // attached, so a late response is swallowed here instead of crashing.
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                    // Cannot show dialog
                }
                return;
            }
            if (requestName.equals("requestUserProfile")) {
                initialProfile();
            }
        }
    };

    /**
     * The values go into the arguments Bundle because the framework keeps arguments when it
     * recreates the fragment through the empty constructor.
     */
    public static KEPortfolioFragment newInstance(String param1, String param2) {
        KEPortfolioFragment fragment = new KEPortfolioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public KEPortfolioFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The callback is set on the request model before the profile request is sent.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestUserProfile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_portfolio_ke, container, false);
        // setUpView has to run first, because every listener below uses the view fields it
        // assigns.
        setUpView();
        initOnClickListener();
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account list is read on each tap, so the dialog shows whatever the user
                // model holds at that moment.
                ArrayList<StockAccount> stockAccountArrayList = stockRadarsAPI.getUserModel().getAccountList();


                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select Account");


                // Each row inflates account_item and places its string into the txtAccount view.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.account_item, R.id.txtAccount);

                // With no account list, or an empty one, the picker offers one row holding the
                // current investor number. For example, a list with codes A and B gives two rows,
                // and an empty list gives a single row.
                if (stockAccountArrayList != null && stockAccountArrayList.size() != 0) {
                    for (int i = 0; i < stockAccountArrayList.size(); i++) {
                        arrayAdapter.add(stockAccountArrayList.get(i).getAccountCode());
                    }
                } else {
                    arrayAdapter.add(stockRadarsAPI.getUserModel().getInvestorNumber());
                }


                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The row index which matches the order in which codes were added above. Only
                // setInvestorNumber is called, and txtAcc keeps its old text until
                // updateAccountInfo runs again.
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        stockRadarsAPI.setInvestorNumber(strName);
                    }
                });
                builder.show();

            }
        });

        creditLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isOpenCash mirrors whether the cash row is visible. onResume reads the flag back
                // from the row's visibility.
                if (isOpenCash) {
                    cashLayout.setVisibility(View.GONE);
                    isOpenCash = false;
                } else {
                    cashLayout.setVisibility(View.VISIBLE);
                    isOpenCash = true;
                }

            }
        });
        // onCreateView already runs on the main thread, and runOnUiThread runs its action at once
        // when called from that thread. The figures are therefore filled in before the tab setup
        // below.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateAccountInfo();
            }
        });

        // The branches are tested in order and the first match wins. Matching plug-in brokers hide
        // tab three and use tab four for orders. Other plug-in brokers show all four tabs, with
        // orders on three and deal summary on four. White-label brokers and everyone else keep
        // only tabs one and four. Only labels and visibility are set here; onClick and onResume
        // decide what each tab opens and must agree with these labels.
        if (Util.isPlugInBroker() && stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta")) {

            // RadioButton Orderstatus
            radioThree.setVisibility(View.GONE);
            radioOne.setText(getString(R.string.MENU_PORTFOLIO));
            radioTwo.setText(getString(R.string.TAB_CLINIC));
            radioFour.setText(getString(R.string.TAB_ORDER));

        } else if (Util.isPlugInBroker()) {
            // The two named brokers below get the same layout as the first branch: tab three
            // hidden and orders on tab four.
            if (StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade")) {
                radioOne.setText(getString(R.string.MENU_PORTFOLIO));
                radioTwo.setText(getString(R.string.TAB_CLINIC));
                radioThree.setVisibility(View.GONE);
                radioFour.setText(getString(R.string.TAB_ORDER));
            } else if (StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("krungsri")) {
                radioOne.setText(getString(R.string.MENU_PORTFOLIO));
                radioTwo.setText(getString(R.string.TAB_CLINIC));
                radioThree.setVisibility(View.GONE);
                radioFour.setText(getString(R.string.TAB_ORDER));
            } else {
                radioOne.setText(getString(R.string.MENU_PORTFOLIO));
                radioTwo.setText(getString(R.string.TAB_CLINIC));
                radioThree.setText(getString(R.string.TAB_ORDER));
                radioFour.setText(getString(R.string.TAB_DEALSUM));
            }

        } else if (Util.isWhiteLabelBroker()) {
            radioTwo.setVisibility(View.GONE);
            radioThree.setVisibility(View.GONE);
            radioOne.setText(getString(R.string.MENU_PORTFOLIO));
            radioFour.setText(getString(R.string.ORDER_STATUS));

        } else {
            radioTwo.setVisibility(View.GONE);
            radioThree.setVisibility(View.GONE);
            radioOne.setText(getString(R.string.MENU_PORTFOLIO));
            radioFour.setText(getString(R.string.PORTFOLIO_CLINIC));

        }

        return rootView;
    }

    /**
     * All four tabs share this fragment's onClick, which tells them apart by comparing view
     * identity.
     */
    private void initOnClickListener() {
        radioOne.setOnClickListener(this);
        radioTwo.setOnClickListener(this);
        radioThree.setOnClickListener(this);
        radioFour.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null cashLayout gives false, so the toggle then starts by showing the row.
        isOpenCash = cashLayout != null && cashLayout.getVisibility() == View.VISIBLE;
        // This is paired with the unregister in onPause, so each resume registers the fragment
        // exactly once.
        mBus.register(this);

        // The holder name is written again on every resume, using whatever profile data the user
        // model holds now.
        initialProfile();
        // Re-opens the child fragment for the checked tab and mostly mirrors onClick. The first
        // matching test wins. For example, a plug-in broker with tab four checked and no name
        // match falls to the deal summary.
        if (radioOne != null && radioOne.isChecked()) {
            changeFragmentToPortfolio();
        } else if (radioTwo != null && radioTwo.isChecked()) {
            changeFragmentToPortfolioClinic();
        } else if (radioThree != null && radioThree.isChecked() && Util.isPlugInBroker()) {
            changeFragmentToOrderStatus();
        } else if (radioThree != null && radioThree.isChecked() && Util.isBroker()) {
            changeFragmentToOrderStatus();
        } else if (radioFour != null && radioFour.isChecked()
                && stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta")) {
            changeFragmentToOrderStatus();
        } else if (radioFour != null && radioFour.isChecked() && Util.isPlugInBroker()) {
            String brokerName = stockRadarsAPI.getBrokerName();
            // These brokers open order status on tab four, as a click does.
            if (brokerName.equalsIgnoreCase("krungsri") || brokerName.equalsIgnoreCase("keitrade")) {
                changeFragmentToOrderStatus();
            } else
                changeFragmentToDealSummary();
        } else if (radioFour != null && radioFour.isChecked() && Util.isBroker()) {
            changeFragmentToOrderStatus();
        } else if (radioFour != null && radioFour.isChecked()) {
            // The last case for tab four opens the clinic, matching the PORTFOLIO_CLINIC label set
            // in onCreateView.
            changeFragmentToPortfolioClinic();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }


    /**
     * EventBus delivers each posted MessageAccountInfoUpdate to this method on the main thread, so
     * it can touch views directly.
     */
    public void onEventMainThread(MessageAccountInfoUpdate update) {
        updateAccountInfo();
    }

    /**
     * Each figure is kept as a string that may contain thousands separators. The commas are
     * stripped, the text is parsed to a Double and then reformatted, so "1,250,000.50" becomes
     * 1250000.5 before formatting. A null field leaves the previous text in place. Text that is
     * not a number makes Double.valueOf throw NumberFormatException.
     */
    private void updateAccountInfo() {
        if (stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }


        if (stockRadarsAPI.getUserModel().buyingLimit != null) {
            txtBuyLimit.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit.replace(",", ""))));
        }
        if (stockRadarsAPI.getUserModel().creditLine != null) {
            txtCreditLine.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine.replace(",", ""))));
        }
        if (stockRadarsAPI.getUserModel().cashAmount != null) {
            txtCash.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount.replace(",", ""))));
        }


    }

    private void setUpView() {
        tf = Util.getEngTypeface(getActivity());
        // The segmented group's id is taken from a different R class than the other views in this
        // layout.
        segmented = (SegmentedGroup) rootView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        radioOne = (RadioButton) rootView.findViewById(R.id.radioPortfolio);
        radioTwo = (RadioButton) rootView.findViewById(R.id.radioOrder);
        radioThree = (RadioButton) rootView.findViewById(R.id.radioOrderEzyTrade);
        radioFour = (RadioButton) rootView.findViewById(R.id.radioDealSummary);
        txtAcc = (TypefaceTextView) rootView.findViewById(R.id.trade_account_number);
        accountName = (TypefaceTextView) rootView.findViewById(R.id.accountName);
        txtBuyLimit = (TypefaceTextView) rootView.findViewById(R.id.trade_buyinglimit_number);
        txtCreditLine = (TypefaceTextView) rootView.findViewById(R.id.trade_creditline_number);
        txtCash = (TypefaceTextView) rootView.findViewById(R.id.trade_cashamount_number);

        accountLayout = (LinearLayout) rootView.findViewById(R.id.trade_accountlayout);
        creditLineLayout = (LinearLayout) rootView.findViewById(R.id.trade_creditlinelayout);
        cashLayout = (LinearLayout) rootView.findViewById(R.id.trade_cashLayout);

        // A failure while theming is printed and ignored, so the views stay bound but unstyled.
        try {
            applyTheme();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Chooses which name source fills accountName. Plug-in brokers are matched by name: two names
     * use fullName, three use the investor name, and any other plug-in broker leaves the text
     * unchanged. Other brokers use the investor name when it is non-null. In every remaining case
     * the first and last names are joined only when both exist, so "Ann" and "Lee" become "Ann
     * Lee".
     */
    private void initialProfile() {

        if (Util.isPlugInBroker()) {
            //Rhb && Globlex
            if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("rhb") || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("globlex")) {
                accountName.setText(stockRadarsAPI.getUserModel().fullName);


            } else if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta") ||
                    stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("keitrade") || stockRadarsAPI.getBrokerName().equalsIgnoreCase("krungsri")) {
                accountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
            }

        } else if (Util.isBroker() && stockRadarsAPI.getUserModel().getInvestorName() != null) {
            accountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
        } else {
            if (stockRadarsAPI.getUserModel().firstName != null && stockRadarsAPI.getUserModel().lastName != null) {
                accountName.setText(stockRadarsAPI.getUserModel().firstName + " " + stockRadarsAPI.getUserModel().lastName);
            }
        }
    }

    /**
     * Tints the segmented bar with the theme colours and gives the tabs and figure views one font
     * from the app assets. Each setTypeface call loads that font from assets again.
     */
    private void applyTheme() {
        segmented.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.theme_segment_text_color));
        radioOne.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        radioTwo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtAcc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        accountName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtBuyLimit.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtCash.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtCreditLine.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        radioThree.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        radioFour.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Java gives && higher precedence than ||, so the tab-four broker test reads as (v ==
     * radioFour and the first name) or the second name. Only the four tabs use this listener, and
     * tabs one to three are matched earlier, so in practice this test only affects tab four.
     */
    @Override
    public void onClick(View v) {

        if (v == radioOne) {
            changeFragmentToPortfolio();
        } else if (v == radioTwo) {
            changeFragmentToPortfolioClinic();
        } else if (v == radioThree && Util.isPlugInBroker()) {
            changeFragmentToOrderStatus();
        } else if (v == radioThree) {
            changeFragmentToOrderStatus();
        } else if (v == radioFour && stockRadarsAPI.getBrokerName().equalsIgnoreCase("keitrade") || stockRadarsAPI.getBrokerName().equalsIgnoreCase("krungsri")) {
            changeFragmentToOrderStatus();
        } else if (v == radioFour && stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta")) {
            changeFragmentToOrderStatus();
        } else if (v == radioFour && Util.isPlugInBroker()) {
            if (!stockRadarsAPI.getBrokerName().equalsIgnoreCase("krungsri")) {
                changeFragmentToDealSummary();
            }
        } else if (v == radioFour && Util.isBroker()) {
            changeFragmentToOrderStatus();
        } else if (v == radioFour) {
            changeFragmentToPortfolioClinic();
        }
    }

    /**
     * Opens the portfolio tab by delegating to changeFragmentToPortfolio.
     */
    private void radioOneClick() {
        changeFragmentToPortfolio();

    }

    /**
     * A broker name match opens order status, and any other broker gets the clinic.
     */
    private void radioTwoClick() {

        if (stockRadarsAPI.getBrokerName().equalsIgnoreCase("keitrade")) {

            changeFragmentToOrderStatus();
        } else
            changeFragmentToPortfolioClinic();
    }

    /**
     * Only broker accounts go to order status. For all other accounts this does nothing.
     */
    private void radioThreeClick() {
        if (Util.isBroker())
            changeFragmentToOrderStatus();
    }
    /**
     * Plug-in brokers get the deal summary, other brokers get order status, and everyone else gets
     * the clinic.
     */
    private void radioFourClick(){
        if (Util.isPlugInBroker()) {
            changeFragmentToDealSummary();
        } else if (Util.isBroker()) {
            changeFragmentToOrderStatus();
        } else {
            changeFragmentToPortfolioClinic();
        }

    }

    /**
     * Every changeFragmentTo method follows the same pattern. It replaces the content of
     * portfolio_container through the child fragment manager, which scopes the tab fragments to
     * this fragment. It adds an unnamed back-stack entry, so repeated switches build up entries,
     * then commits and logs an analytics event. commit is asynchronous, so the swap happens when
     * the manager runs its pending transactions.
     */
    private void changeFragmentToDealSummary() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.portfolio_container, aspDealSummaryFragment);
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

        Util.trackEvent("portfolio_page_deal_summary");

    }

    private void changeFragmentToPortfolioClinic() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Plug-in brokers get portfolioClinicMainFragment, and all other account types get
        // portfolioClinicFragment.
        if (Util.isPlugInBroker()) {
            fragmentTransaction.replace(R.id.portfolio_container, portfolioClinicMainFragment);

        } else {
            fragmentTransaction.replace(R.id.portfolio_container, portfolioClinicFragment);
        }
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

        Util.trackEvent("portfolio_page_clinic");
    }

    private void changeFragmentToOrderStatus() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.portfolio_container, orderStatusView);
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

        Util.trackEvent("portfolio_page_order_status");

    }

    private void changeFragmentToPortfolio() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.portfolio_container, portfolioView);
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

        Util.trackEvent("portfolio_page_portfolio");
    }

    /**
     * performClick checks tab one in the group and fires onClick, which opens the portfolio.
     * radioOne is only assigned in onCreateView, so the view must exist before this is called.
     */
    public void goToPortfolio() {
        radioOne.performClick();
    }

}
