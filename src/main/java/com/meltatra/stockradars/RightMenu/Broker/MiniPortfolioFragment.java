/*
 * Hosts the right-menu portfolio panel, which has an account header with name and number, an
 * account picker, and two tabs that swap a portfolio view and the order status view into one
 * container. The portfolio child is placed when the view is built, and each tab click replaces the
 * container's child and adds the swap to the child back stack. The account picker passes the
 * chosen code to StockRadarsAPI.setInvestorNumber. The header is refreshed when the user model's
 * "accountInfo" property becomes "Success" or when an account-info bus event reports success. Both
 * the bus registration and the property listener exist only between onResume and onPause.
 */
package com.meltatra.stockradars.RightMenu.Broker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageAccountInfoUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.StockAccount;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import timber.log.Timber;

public class MiniPortfolioFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    StockRadarsAPI stockRadarsAPI;
    EventBus mBus = EventBus.getDefault();

    View rootView;

    TypefaceTextView accountName;
    TextView txtAccName, accountNumber;
    LinearLayout account_layout;
    SegmentedGroup segmented;
    RadioButton radioPortfolio, radioOrder;
    RelativeLayout portLayout;

    /**
     * Both child fragments are created once with this fragment, and the same instances are swapped
     * into the container on every tab switch.
     */
    MiniPortfolioView miniPortfolioView = new MiniPortfolioView();
    MiniOrderStatusView miniOrderView = new MiniOrderStatusView();

    /**
     * Created in onCreateView on the main thread, so runnables posted to it run on that thread.
     */
    Handler mainHandler;

    /**
     * The arguments are only stored into mParam1 and mParam2 in onCreate.
     */
    public static MiniPortfolioFragment newInstance(String param1, String param2) {
        MiniPortfolioFragment fragment = new MiniPortfolioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MiniPortfolioFragment() {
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mini_portfolio, container, false);
        // The local variable shadows the field, so it is copied to the field for setUpView, which
        // finds every view through this.rootView.
        this.rootView = rootView;
        mainHandler = new Handler();
        setUpView();

        // Each tab click replaces whatever child is in mini_portfolio_container and pushes the
        // swap onto the child back stack, so the back button undoes a switch.
        radioPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.mini_portfolio_container, miniPortfolioView);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        radioOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.mini_portfolio_container, miniOrderView);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // Lists the user's account codes, or only the investor number when the account list is
        // null or empty. Picking a row passes that row's text to setInvestorNumber. Example:
        // accounts with codes A and B give two rows, and tapping the second sends B.
        account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StockAccount> dataList = stockRadarsAPI.getUserModel().getAccountList();
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select Account");
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.account_item, R.id.txtAccount);
                if(dataList !=null&& dataList.size()!=0){
                    for (int i = 0; i < dataList.size(); i++) {
                        arrayAdapter.add(dataList.get(i).getAccountCode());
                    }
                }
                else{
                    arrayAdapter.add(stockRadarsAPI.getUserModel().getInvestorNumber());
                }

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String strName = arrayAdapter.getItem(which);
                                stockRadarsAPI.setInvestorNumber(strName);
                            }
                        });
                builder.show();
            }
        });
        // Puts the portfolio child into the container as its first content, before the header is
        // filled.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.mini_portfolio_container, miniPortfolioView);
        ft.addToBackStack(null);
        ft.commit();

        updateAccountInfo();
        return rootView;
    }

    /**
     * For plug-in brokers, rhb and globlex show fullName, yuanta, keitrade and krungsri show the
     * investor name, and any other broker shows the TRIAL_PERIOD text. Outside plug-in mode the
     * investor name is shown only when it is non-null. The number label is set only when the
     * investor number is non-null; otherwise it keeps its previous text.
     */
    private void updateAccountInfo() {
        if (Util.isPlugInBroker()) {

            if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("rhb")
                    || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("globlex")) {
                accountName.setText(stockRadarsAPI.getUserModel().fullName);
            } else if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta")
                    || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("keitrade")
                    || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("krungsri")) {
                accountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
            } else {
                accountName.setText(Contextor.getInstance().getContext().getString(R.string.TRIAL_PERIOD));
            }
        } else {
            if (stockRadarsAPI.getUserModel().getInvestorName() !=null) {
                Timber.d("InvestorName", "Who " + stockRadarsAPI.getUserModel().getInvestorName());
                accountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
            }
        }
        if (stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            // show account value
            accountNumber.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }
    }

    /**
     * Looks up the views in rootView and applies tint and fonts, printing any failure. Users whose
     * country code is not "th" then have the tab bar and the child container hidden, which leaves
     * only the account header.
     */
    private void setUpView() {
        account_layout = (LinearLayout) rootView.findViewById(R.id.account_layout);
        segmented = (SegmentedGroup) rootView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        radioPortfolio = (RadioButton) rootView.findViewById(R.id.radioPortfolio);
        radioOrder = (RadioButton) rootView.findViewById(R.id.radioOrder);
        accountName = (TypefaceTextView) rootView.findViewById(R.id.accountName);
        accountNumber = (TextView) rootView.findViewById(R.id.accountNumber);
        txtAccName = (TextView) rootView.findViewById(R.id.txtAccName);
        portLayout = (RelativeLayout) rootView.findViewById(R.id.mini_portfolio_container);
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!StockRadarsAPI.INSTANCE.getUserModel().getCountryCode().equals("th")){
            segmented.setVisibility(View.GONE);
            portLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The segmented control gets the theme's segment and text colors, then each tab and label gets
     * the asset font named by font_eng2.
     */
    private void applyTheme() {
        segmented.setTintColor(ContextCompat.getColor(getContext(), R.color.theme_segment_color)
                ,ContextCompat.getColor(getContext(), R.color.theme_segment_text_color));

        radioPortfolio.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        radioOrder.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtAccName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));

        accountName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        accountNumber.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus registration sits outside the try, while a failure to add the property listener
        // is ignored so the resume still completes; onPause reverses both.
        mBus.register(this);
        try{
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
            stockRadarsAPI.getUserModel().addPropertyChangeListener(
                    "accountInfo", mPropertyChangeListener);
        }catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfo",mPropertyChangeListener);
    }

    /**
     * Acts only when the new "accountInfo" value is "Success": it refreshes the header and asks
     * the portfolio child to reload its data.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            String strNew = event.getNewValue().toString();
            event.getOldValue().toString();
            if (strNew.equals("Success")) {
                updateAccountInfo();
                miniPortfolioView.getRightPortfolio();
            }
        }
    };

    /**
     * The number label's text captured on the last successful update; it is written back into the
     * label when a later update fails.
     */
    String tempAccountNumber;

    /**
     * On success the header refresh is posted to mainHandler instead of running inline. The number
     * is therefore read before the refresh runs, so tempAccountNumber holds the number shown
     * before the update. On failure the label goes back to that saved number. Example: a success
     * while 123 is shown stores 123, and a later failure puts 123 back.
     */
    public void onEventMainThread(MessageAccountInfoUpdate messageAccountInfoUpdate) {

        if (messageAccountInfoUpdate.getAccount().equals("Success")) {
            // if success then start function
            mainHandler.post(updateUI);
            tempAccountNumber = accountNumber.getText().toString();
        } else {
            accountNumber.setText(tempAccountNumber);
        }
        Timber.d("AccountUpdate", "Portfolio");
    }

    /**
     * Wraps updateAccountInfo so it can be posted to mainHandler.
     */
    private Runnable updateUI = new Runnable() {
        public void run() {
            updateAccountInfo();
        }
    };

}
