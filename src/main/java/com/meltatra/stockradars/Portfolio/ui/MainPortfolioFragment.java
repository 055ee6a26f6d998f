/*
 * Shows a portfolio screen with a bar of four tab buttons, an account header, and a child
 * container below them. It is the view half of an MVP pair: the presenter decides which tabs are
 * visible, what they say and which child screen to open. Tab and header clicks go to the
 * presenter, which calls back into the show methods; these swap one of six child fragments, all
 * built up front, into the container. The event bus is registered only between onResume and
 * onPause, and logging out clears API state and preferences before returning to the splash screen.
 */
package com.meltatra.stockradars.Portfolio.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.AspTrade.ASPDealSummaryFragment;
import com.meltatra.stockradars.BaseClass.BaseMvpFragment;
import com.meltatra.stockradars.EzyTrade.KimEngAlgoOrderStatusFragment;
import com.meltatra.stockradars.Model.UserConfig;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Portfolio.GLOBLEX.PortfolioClinicFragment;
import com.meltatra.stockradars.Portfolio.KE.PortfolioView;
import com.meltatra.stockradars.Portfolio.NewPortClinic.PortfolioClinicMainFragment;
import com.meltatra.stockradars.Portfolio.OrderStatus.KimEng.KimEngOrderStatusFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SplashActivity;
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

import timber.log.Timber;

public class MainPortfolioFragment extends BaseMvpFragment<MainPortfolioFragmentInterface.Presenter>
        implements MainPortfolioFragmentInterface.View, View.OnClickListener {

    /**
     * The presenter refers to these tabs as radio 1 to 4, and checkRadioClicked maps them to
     * indexes 0 to 3.
     */
    RadioButton radioOne;
    RadioButton radioTwo;
    RadioButton radioThree;
    RadioButton radioFour;
    TypefaceTextView txtAcc;
    TypefaceTextView txtAccountName;
    TypefaceTextView txtBuyLimit;
    TypefaceTextView txtCreditLine;
    TypefaceTextView txtCash;
    /**
     * accountLayout and creditLineLayout get click listeners in setupView. cashLayout is only
     * shown or hidden by the presenter.
     */
    LinearLayout accountLayout, creditLineLayout,cashLayout;
    SegmentedGroup segmented;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * This is the process-wide default bus. The fragment subscribes only while resumed, so
     * account-update events posted while it is paused do not reach it.
     */
    EventBus mBus = EventBus.getDefault();
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel requestModel;
    /**
     * The child screens are created once along with this fragment and reused by every tab switch,
     * so each switch reattaches the same instance instead of building a new one.
     */
    PortfolioView portfolioView = new PortfolioView();
    KimEngOrderStatusFragment orderStatusView = new KimEngOrderStatusFragment();
    KimEngAlgoOrderStatusFragment kimEngAlgoOrderStatusFragment = new KimEngAlgoOrderStatusFragment();
    PortfolioClinicFragment portfolioClinicFragment = new PortfolioClinicFragment();
    PortfolioClinicMainFragment portfolioClinicMainFragment = new PortfolioClinicMainFragment();

    ASPDealSummaryFragment aspDealSummaryFragment = new ASPDealSummaryFragment();


    /**
     * The arguments bundle is empty; nothing is read from it in this class.
     */
    public static MainPortfolioFragment newInstance() {
        MainPortfolioFragment fragment = new MainPortfolioFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MainPortfolioFragmentInterface.Presenter createPresenter() {
        return MainPortfolioFragmentPresenter.create();
    }

    /**
     * setupView and the show, hide and click methods use these fields without null checks, so they
     * rely on this lookup having already run.
     */
    @Override
    public void bindView(View rootView) {
        segmented = (SegmentedGroup) rootView.findViewById(com.ai.market_anyware.scbs.R.id.segmented);
        radioOne = (RadioButton) rootView.findViewById(R.id.radioPortfolio);
        radioTwo = (RadioButton) rootView.findViewById(R.id.radioOrder);
        radioThree = (RadioButton) rootView.findViewById(R.id.radioOrderEzyTrade);
        radioFour = (RadioButton) rootView.findViewById(R.id.radioDealSummary);
        txtAcc = (TypefaceTextView) rootView.findViewById(R.id.trade_account_number);
        txtAccountName = (TypefaceTextView) rootView.findViewById(R.id.accountName);
        txtBuyLimit = (TypefaceTextView) rootView.findViewById(R.id.trade_buyinglimit_number);
        txtCreditLine = (TypefaceTextView) rootView.findViewById(R.id.trade_creditline_number);
        txtCash = (TypefaceTextView) rootView.findViewById(R.id.trade_cashamount_number);
        accountLayout = (LinearLayout) rootView.findViewById(R.id.trade_accountlayout);
        creditLineLayout = (LinearLayout) rootView.findViewById(R.id.trade_creditlinelayout);
        cashLayout = (LinearLayout) rootView.findViewById(R.id.trade_cashLayout);
    }

    @Override
    public void setupInstance() {
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // The request model comes from the API singleton. Registering mRequestCallBack here routes
        // request results, such as requestUserProfile, to the handler below.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);
    }

    @Override
    public void setupView() {
        radioOne.setOnClickListener(this);
        radioTwo.setOnClickListener(this);
        radioThree.setOnClickListener(this);
        radioFour.setOnClickListener(this);
        // Only these two header rows are clickable; onClick forwards them to the presenter as
        // account-name and credit-line clicks.
        accountLayout.setOnClickListener(this);
        creditLineLayout.setOnClickListener(this);


        // getContext() is null once the fragment is detached, and ContextCompat.getColor then
        // throws. The catch only logs, so the segmented bar keeps its default tint.
        try {
            segmented.setTintColor(ContextCompat.getColor(getContext(), R.color.theme_segment_color), ContextCompat.getColor(getContext(), R.color.theme_segment_text_color));
        } catch (NullPointerException e) {
            Timber.e("MainPortfolio", "getContext Null");
        }

    }

    @Override
    public void initialize() {
        // runOnUiThread runs the block at once if already on the UI thread and queues it
        // otherwise. updateAccountInfo is requested before setUpSegment configures the tabs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getPresenter().updateAccountInfo();
                getPresenter().setUpSegment();
            }
        });
    }

    @Override
    public int getLayoutView() {
        return R.layout.fragment_portfolio_mvp;
    }

    /**
     * Nothing is restored here; onResume recovers the active tab from whichever radio button is
     * checked.
     */
    @Override
    public void restoreView(Bundle viewModelState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Hidden tabs use GONE rather than INVISIBLE, so they take no space in the segmented bar.
     */
    @Override
    public void showRadio1() {
        radioOne.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRadio1() {
        radioOne.setVisibility(View.GONE);
    }

    @Override
    public void showRadio2() {
        radioTwo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRadio2() {
        radioTwo.setVisibility(View.GONE);
    }

    @Override
    public void showRadio3() {
        radioThree.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRadio3() {
        radioThree.setVisibility(View.GONE);
    }

    @Override
    public void showRadio4() {
        radioFour.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRadio4() {
        radioFour.setVisibility(View.GONE);
    }

    /**
     * performClick marks the radio button checked and fires onClick below, so the presenter
     * receives the same onClickRadioN as it would from a real tap.
     */
    @Override
    public void clickRadio1() {
        radioOne.performClick();
    }

    @Override
    public void clickRadio2() {
        radioTwo.performClick();
    }

    @Override
    public void clickRadio3() {
        radioThree.performClick();
    }

    @Override
    public void clickRadio4() {
        radioFour.performClick();
    }

    /**
     * The argument is a string resource id, resolved with getString, not a literal label.
     */
    @Override
    public void showTextRadio1(int text) {
        radioOne.setText(getString(text));
    }

    @Override
    public void showTextRadio2(int text) {
        radioTwo.setText(getString(text));
    }

    @Override
    public void showTextRadio3(int text) {
        radioThree.setText(getString(text));
    }

    @Override
    public void showTextRadio4(int text) {
        radioFour.setText(getString(text));
    }

    @Override
    public void showPortfolio() {
        // Each tab switch replaces whatever is in portfolio_container and pushes the transaction
        // onto the child back stack, so Back steps through earlier tabs. commit runs
        // asynchronously and throws if called after the fragment's state has been saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.portfolio_container, portfolioView);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showOrderStatus() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.portfolio_container, orderStatusView);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showAlgoOrderStatus() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.portfolio_container, kimEngAlgoOrderStatusFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showClinic() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // If either Util broker flag is set, the clinic tab uses portfolioClinicMainFragment;
        // otherwise it uses portfolioClinicFragment.
        if (Util.isPlugInBroker() || Util.isWhiteLabelKimeng()) {
            transaction.replace(R.id.portfolio_container, portfolioClinicMainFragment);
        } else {
            transaction.replace(R.id.portfolio_container, portfolioClinicFragment);
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showDealSummary() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.portfolio_container, aspDealSummaryFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showDialogAccountList() {

        ArrayList<StockAccount> accountList = stockRadarsAPI.getUserModel().getAccountList();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(getString(R.string.SELECT_ACCOUNT));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.account_item, R.id.txtAccount);

        // When the account list is null or empty, the dialog offers just the current investor
        // number, so it always shows at least one row.
        if (accountList == null || accountList.size() == 0) {
            arrayAdapter.add(stockRadarsAPI.getUserModel().getInvestorNumber());
        } else {
            for (int i = 0; i < accountList.size(); i++) {
                arrayAdapter.add(accountList.get(i).getAccountCode());
            }
        }

        builder.setNegativeButton(getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Choosing a row hands its text, an account code or the fallback investor number, to the
        // API. AlertDialog dismisses itself after an adapter item is picked.
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String investorNumber = arrayAdapter.getItem(which);
                stockRadarsAPI.setInvestorNumber(investorNumber);
            }
        });

        builder.show();
    }

    @Override
    public void goToPortfolio() {
        // This takes the same path as clickRadio1: the portfolio tab becomes checked and the
        // presenter gets onClickRadio1.
        radioOne.performClick();
    }

    @Override
    public void showAccountName(String name) {
        // The header setters take strings the presenter has already formatted; this class does no
        // number formatting.
        txtAccountName.setText(name);
    }

    @Override
    public void showAccountNumber(String accountNumber) {
        txtAcc.setText(accountNumber);
    }

    @Override
    public void showBuyingLimit(String buyingLimit) {
        txtBuyLimit.setText(buyingLimit);
    }

    @Override
    public void showCreditLine(String creditLine) {
        txtCreditLine.setText(creditLine);
    }

    @Override
    public void showCash(String cash) {
        txtCash.setText(cash);
    }

    @Override
    public void showCashLayout() {
        cashLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCashLayout() {
        cashLayout.setVisibility(View.GONE);
    }

    /**
     * Views are matched by identity. Any other view, such as cashLayout, which never gets this
     * listener, falls through without action.
     */
    @Override
    public void onClick(View view) {
        if (view == radioOne) {
            getPresenter().onClickRadio1();
        } else if (view == radioTwo) {
            getPresenter().onClickRadio2();
        } else if (view == radioThree) {
            getPresenter().onClickRadio3();
        } else if (view == radioFour) {
            getPresenter().onClickRadio4();
        } else if (view == accountLayout) {
            getPresenter().onClickAccountName();
        } else if (view == creditLineLayout) {
            getPresenter().onClickCreditLine();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here is paired with unregistering in onPause. This keeps each subscription
        // single, since the bus rejects registering the same subscriber twice.
        mBus.register(this);
        getPresenter().showAccountName();
        // The index of the checked tab is passed so the presenter can reopen that tab after
        // resume.
        getPresenter().onResume(checkRadioClicked());
    }

    // Index of the checked tab, falling back to the first one
    private int checkRadioClicked() {
        // The null checks let this run even if the views were never bound. For example, if only
        // radioThree is checked the result is 2; if nothing is checked it is 0, the same as the
        // first tab.
        if (radioOne != null && radioOne.isChecked()) {
            return 0;
        }
        if (radioTwo != null && radioTwo.isChecked()) {
            return 1;
        }
        if (radioThree != null && radioThree.isChecked()) {
            return 2;
        }
        if (radioFour != null && radioFour.isChecked()) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    /*
     * /======================================== Callback Logout ===============================================
     */

    public void trackerSessionTimeout(String messageTimeout) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * With isLogout true the dialog cannot be cancelled, so the OK button, which then calls
     * onLogOut, is the only way out. With false, Back or an outside tap dismisses it and nothing
     * else happens.
     */
    private void showDialogFail(String message, final boolean isLogout) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        if (isLogout) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
        }
        builder.setTitle(getString(R.string.SESSION_TIMEOUT_HEADER));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isLogout) {
                    onLogOut();
                }
            }
        });
        // If show() throws, for instance because the host window is gone, the exception is
        // ignored. In that case neither the dialog nor the logout takes place.
        try {
            builder.show();
        } catch (Exception e) {

        }

    }

    /**
     * The in-memory API state is reset first, and each step has its own try so that one failure
     * does not stop the rest. For example, if getUserModel().logout() throws, the SSE socket is
     * still closed and the lists and password are still cleared.
     */
    public void onLogOut() {
        StockRadarsAPI.INSTANCE.setIsFirstTime(true);
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);

        try {
            StockRadarsAPI.INSTANCE.getUserModel().logout();
        } catch (Exception ee) {

        }
        try {
            StockRadarsAPI.INSTANCE.closeSSESocket();
        } catch (Exception ee) {

        }

        try {
            StockRadarsAPI.INSTANCE.getStockPortfolioList().setPortList(null);
        } catch (Exception e) {
            Timber.e(e, "Clearing port list failed");
        }
        try {
            StockRadarsAPI.INSTANCE.setPortfolioList(null);
        } catch (Exception e) {
            Timber.e(e, "Clearing portfolio list failed");
        }
        try {
            StockRadarsAPI.INSTANCE.getUserModel().setPassword("");
        } catch (Exception e) {
            Timber.e(e, "Clearing password failed");
        }

        // After the UserConfig preferences are cleared, the STOCKRADARS preferences get autoLogin
        // false and a blank USER_TOKEN. apply updates the in-memory preferences at once and writes
        // them to disk in the background.
        UserConfig.getInstance().clearAllPreference(getActivity());
        SharedPreferences stockRadarsPrefs = getActivity().getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = stockRadarsPrefs.edit();
        editor.putBoolean("autoLogin", false);
        editor.putString("USER_TOKEN", "");
        editor.apply();

        logout();
    }

    public void logout() {
        // The splash activity is started with CLEAR_TOP and a Logout extra of true, and the
        // current activity is then finished.
        Intent intent = new Intent(getContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Logout", true);
        startActivity(intent);
        getActivity().finish();
    }

    /*
     * ========================================= EVENT BUS ================================================
     */

    public void onEventMainThread(MessageAccountInfoUpdate messageAccountInfoUpdate) {
        // EventBus finds this method by its onEventMainThread name and calls it on the main
        // thread. Each account-info update makes the presenter reload the header.
        getPresenter().updateAccountInfo();
    }

    /**
     * A failed request of any name shows an error dialog and stops there. Of the successful ones,
     * only requestUserProfile is handled: it refreshes the account name, and other names are
     * ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String rquestName, boolean status,
                                      String message, Object data) {
            if (!status) {
                try {
                    // getString and getActivity fail once the fragment is detached, so the error
                    // dialog is wrapped in a try and skipped silently if that happens.
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), message);
                } catch (Exception e) {
                }
                return;
            }

            if (rquestName.equals("requestUserProfile")) {
                getPresenter().showAccountName();
            }

        }

    };

    /**
     * On a logout broadcast this receiver records the reason, unregisters itself so it runs only
     * once, and shows the non-cancellable session-timeout dialog that leads to onLogOut.
     */
    private BroadcastReceiver mLogoutMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            // Only a non-empty REASON extra is passed to trackerSessionTimeout.
            if (bundle.getString("REASON", "") != null && !bundle.getString("REASON", "").equals("")) {
                trackerSessionTimeout(bundle.getString("REASON"));
            }

            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(mLogoutMessageReceiver);
            // The broker name is shown with a capital first letter, followed by the reason. For
            // example, broker "abc" with reason "expired" gives the timeout text followed by
            // "\n(Abc expired)".
            showDialogFail(getString(R.string.SESSION_TIMEOUT) + "\n(" + StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().substring(0, 1).toUpperCase() + StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().substring(1) + " " + bundle.getString("REASON") + ")", true);

        }
    };

}
