/*
 * Shows the user's portfolio holdings as a list under a paged summary header, keeps them in step
 * with a shared portfolio model, and deletes a holding after the user confirms. onCreate and
 * onCreateView bind to the user model's portfolio list and listen for its "hasUpdate" property;
 * each change posts updateUI to the UI thread, which reloads portList and redraws through
 * setViewRequestPortfolio. Between onResume and onPause, MessagePortfolioUpdate events from
 * EventBus take the same redraw path. A delete goes from the long-press menu to the confirm
 * dialog, then to the request model, and returns through mRequestCallBack, which forces a fresh
 * pull. One static spinner dialog is shared through loadingDialog and the static
 * hideProgressDialog.
 */
package com.meltatra.stockradars.Portfolio.StockRadars;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.Portfolio.PortfolioListAdapter;
import com.meltatra.stockradars.Portfolio.StockInPortfolioList;
import com.meltatra.stockradars.Portfolio.SummaryView.SummaryViewPagerAdapter;
import com.meltatra.stockradars.Portfolio.TradeActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.View.ErrorDialog;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SRPortfolioFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SRPortfolioFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Static, so it is shared by every instance of this fragment. The click handlers index it by
     * row position, and each entry of stockList pairs with the entry at the same index here.
     */
    static ArrayList<Portfolio> portList;
    static ArrayList<ITStockDetail> stockList;

    /**
     * Points at the spinner of the most recently created view, so the static hideProgressDialog
     * can reach it. onDestroyView nulls it only while it still points at that view's own dialog.
     */
    public static ProgressDialog loadingDialog;
    private ProgressDialog ownLoadingDialog;
    View rootView;
    SwipyRefreshLayout swipyrefreshlayout;
    public Typeface tf;
    TextView txtNoData;
    SwipeMenuListView listView;
    PortfolioListAdapter adapter;

    ViewPager pager;
    private ViewPager.OnPageChangeListener summaryPageChangeListener;

    CirclePageIndicator indicator;

    /**
     * Stays true until the first non-empty list is shown. onResume shows the spinner and redraws
     * at once only after that has happened.
     */
    Boolean firstRun = true;
    SwipeMenuCreator creator;

    EventBus mBus = EventBus.getDefault();

    StockInPortfolioList portfolioLists;

    StockRadarsRequestModel stockRadarsRequestModel;
    StockRadarsAPI stockRadarsAPI;
    SummaryViewPagerAdapter summaryViewPagerAdapter;

    TextView txtsymbol, txtonhand, txtavg, txtprice, txtupl;

    Portfolio.Status portStatus;

    /**
     * Handles only the delete result; every other event is ignored. A failed request hides the
     * spinner. A "yes" status toasts and forces a pull but leaves the spinner up, and
     * setViewRequestPortfolio dismisses it once the refreshed list is drawn.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String event, boolean isSuccess, String message, Object jsonObj) {
            if (!isSuccess) {
                if (event.equals("requestDeleteSymbolPortfolio")) hideProgressDialog();
                return;
            }
            if (event.equals("requestDeleteSymbolPortfolio")) {
                portStatus = (Portfolio.Status) jsonObj;
                if (portStatus.getStatus().equals("yes")) {
                    // The callback can arrive after the fragment has left its activity, so the
                    // toast is skipped then.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Delete Success", Toast.LENGTH_SHORT).show();
                    }
                    StockRadarsAPI.INSTANCE.pullPortfolio(true);
                } else {
                    hideProgressDialog();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Delete Fail", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Fires whenever the model's "hasUpdate" property changes, possibly off the UI thread, so the
     * redraw is posted to the UI thread. It is dropped when no activity is attached.
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(updateUI);

            }
        }
    };

    /**
     * Any exception from the redraw is logged here, so a failed refresh does not propagate out of
     * the posted task on the UI thread.
     */
    private Runnable updateUI = new Runnable() {

        @Override
        public void run() {
            try {
                upDatePortfolioUI();
            }catch (Exception e){
                Timber.e("Exception error "+e.getMessage());
            }

        }
    };

    public SRPortfolioFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SRPortfolioFragment.
     */
    public static SRPortfolioFragment newInstance(String param1, String param2) {
        SRPortfolioFragment fragment = new SRPortfolioFragment();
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

        // The request model and portfolio model come first, then the listener is registered and
        // portList is aliased to the model's list. When that list is null,
        // getStockListFromPortfolio requests a forced pull instead of building stock details.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        portfolioLists = stockRadarsAPI.getUserModel().getStockPortfolioList();
        portfolioLists.addPropertyChangeListener("hasUpdate", propertyChangeListener);
        portList = portfolioLists.getPortList();
        getStockListFromPortfolio();

        FirebaseAnalytics.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_srportfolio, container, false);
        setUpView();
        // Each new view gets its own non-cancelable spinner and publishes it through the static
        // field.
        ownLoadingDialog = initLoadingDialog();
        loadingDialog = ownLoadingDialog;

        // The user model may hand back a different list object than it did in onCreate, so the
        // listener moves from the old object to the current one. Removing first avoids a double
        // registration when the object is the same.
        portfolioLists.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        portfolioLists = stockRadarsAPI.getUserModel().getStockPortfolioList();
        portfolioLists.addPropertyChangeListener("hasUpdate", propertyChangeListener);

        // Stops the parent from intercepting drags that start on the list. Returning false still
        // lets the list handle the touch itself.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the quote page only when the symbol exists in the local stock data; taps
                // on other symbols do nothing. The row position indexes portList directly, so rows
                // must follow portList order.
                boolean isFoundSymbol = StockRadarsAPI.INSTANCE.checkIsFoundSymbolFromDataStockZip(portList.get(position).getSymbol());
                if (isFoundSymbol) {
                    PageNavigator.INSTANCE.gotoQuoteActivity(getContext(), portList.get(position).getSymbol());
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Custom title view, so the dialog title can use the English font asset.
                TextView tv = new TextView(getContext());
                tv.setText("Menu");
                tv.setPadding(10, 10, 10, 10);
                tv.setGravity(Gravity.CENTER); // Center the title text
                tv.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
                tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.font_eng)));
                final AlertDialog builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom).create();
                builder.setCustomTitle(tv);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view2 = inflater.inflate(R.layout.dialog_portfolio_action, null);
                builder.setView(view2);
                View tradeView = view2.findViewById(R.id.tv_menu_trade);
                View deleteView = view2.findViewById(R.id.tv_menu_delete);
                tradeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TradeActivity.class);
                        // The symbol is read from portList when Trade is tapped, using the
                        // position captured when the menu opened.
                        intent.putExtra("SYMBOL", portList.get(position).getSymbol());
                        startActivity(intent);
                        builder.dismiss();
                    }
                });
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(position, portList.get(position).getSymbol());
                        builder.dismiss();
                    }
                });
                // The listener is empty because an AlertDialog button dismisses the dialog by
                // itself.
                builder.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
                return true;
            }
        });
        // Deferred to a later pass of this thread's looper, after onCreateView has returned. The
        // pager adapter is built on this fragment's child fragment manager.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                summaryViewPagerAdapter = new SummaryViewPagerAdapter(getChildFragmentManager());
                pager.setAdapter(summaryViewPagerAdapter);
                setSummaryView();
            }
        });

        // Pull-to-refresh only requests a forced pull. The refresh indicator is cleared when the
        // resulting update is drawn or the update event arrives.
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                stockRadarsAPI.pullPortfolio(true);
            }
        });
        return rootView;
    }

    /**
     * The positive button shows the shared spinner and sends the delete request for the symbol.
     * Its result comes back through mRequestCallBack, not here.
     */
    public void showConfirmDialog(int position, String symbol) {
        final AlertDialog.Builder builder = ErrorDialog.buildDialog(getActivity(), getString(R.string.DELETE_SYMBOL_TITLE), getActivity().getResources().getString(R.string.DELETE_SYMBOL_MESSAGE));
        builder.setPositiveButton(R.string.BTN_REMOVE, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                try {
                    stockRadarsRequestModel.requestDeleteSymbolPortfolio(symbol);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(R.string.BTN_CLOSE,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();

        dialog.show();

        // The dialog's buttons and message view exist only after show(), so the typeface is
        // applied after it.
        Button btn_cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btn_ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn_cancel.setTypeface(tf);
        btn_ok.setTypeface(tf);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        textView.setTypeface(tf);
    }

    /**
     * Central redraw. It rebuilds stockList from portList so both lists have the same length,
     * chooses the list or the no-data text, replaces the adapter and rebinds the summary pager,
     * then always hides the spinner. Example: three holdings give three lookups, a visible list
     * and firstRun false. An empty list shows the no-data text and leaves firstRun unchanged.
     */
    private void setViewRequestPortfolio() {
        swipyrefreshlayout.setRefreshing(false);
        getStockListFromPortfolio();
        if (portList != null && portList.size() > 0) {
            showPortfolioAdapter();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter gets both lists together, so row i pairs stockList entry i with
                    // portList entry i.
                    adapter = new PortfolioListAdapter(stockList, portList, getActivity());
                    listView.setAdapter(adapter);
                }
            });
            // The summary pager is rebound in both branches, so the indicator stays attached to
            // the current pager.
            setSummaryView();
            firstRun = false;
        } else {
            hidePortfolioAdapter();
            setSummaryView();
        }
        hideProgressDialog();
    }

    /**
     * Empty state: hides the list, pager and indicator and shows the no-data text.
     */
    private void hidePortfolioAdapter() {
        listView.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        txtNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses hidePortfolioAdapter: hides the no-data text and shows the list, summary pager and
     * indicator.
     */
    private void showPortfolioAdapter() {
        txtNoData.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the indicator to the pager and swaps out any earlier page listener, so repeated
     * redraws do not stack listeners. Only pages 0, 1 and 2 send an analytics event; other
     * positions are not tracked. Exceptions are printed and swallowed so the redraw can go on.
     */
    private void setSummaryView() {
        try {
            indicator.setViewPager(pager);
            if (summaryPageChangeListener != null) pager.removeOnPageChangeListener(summaryPageChangeListener);
            summaryPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        Util.trackEvent("portfolio_summary_total");
                    } else if (position == 1) {
                        Util.trackEvent("portfolio_summary_mkt_val");
                    } else if (position == 2) {
                        Util.trackEvent("portfolio_summary_unrealized");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            pager.addOnPageChangeListener(summaryPageChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks views up in rootView, so it must run after inflation. It ends with applyTheme, which
     * needs the text views found here.
     */
    public void setUpView() {
        swipyrefreshlayout = (SwipyRefreshLayout) rootView.findViewById(com.ai.market_anyware.scbs.R.id.swipyrefreshlayout);

        tf = Util.getEngTypeface(getActivity());
        txtNoData = (TextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);

        listView = (SwipeMenuListView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);


        txtsymbol = (TextView) rootView.findViewById(R.id.textView108);
        txtonhand = (TextView) rootView.findViewById(R.id.textView109);
        txtavg = (TextView) rootView.findViewById(R.id.textView110);
        txtprice = (TextView) rootView.findViewById(R.id.textView111);
        txtupl = (TextView) rootView.findViewById(R.id.textView112);
        applyTheme();
    }

    /**
     * Loads the same font asset separately for each of the five header labels and the no-data
     * text.
     */
    private void applyTheme() {
        txtsymbol.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtonhand.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtavg.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtprice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtupl.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtNoData.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    /**
     * Shows whichever dialog the static field currently holds. If that fails, for example when the
     * field is null, the exception is printed and ignored.
     */
    private void showProgressDialog() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces stockList with a new list holding one lookup per holding, in the same order. Each
     * lookup result is added as returned, which keeps the indices aligned with portList. With a
     * null portList the new list stays empty and a forced pull is requested; its result arrives
     * later through the event or the listener.
     */
    private void getStockListFromPortfolio() {
        stockList = new ArrayList<>();
        if (portList != null) {
            for (int i = 0; i < portList.size(); i++) {
                ITStockDetail stock = stockRadarsAPI.getStockBySymbol(portList.get(i).getSymbol());
                stockList.add(stock);
            }
        } else {
            stockRadarsAPI.pullPortfolio(true);
        }
    }

    /**
     * Static, so callers need no instance. A null field after onDestroyView ends up in the catch
     * block instead of crashing.
     */
    public static void hideProgressDialog() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cannot be cancelled by back or an outside touch, so the spinner stays until
     * hideProgressDialog or onDestroyView dismisses it.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers with EventBus for MessagePortfolioUpdate, delivered to onEventMainThread on
        // the main thread until onPause unregisters.
        mBus.register(this);

        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        // Each resume forces a pull. Removing before adding keeps a single registration on the
        // model even though onCreateView already added one.
        StockRadarsAPI.INSTANCE.pullPortfolio(true);
        portfolioLists.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        portfolioLists.addPropertyChangeListener("hasUpdate", propertyChangeListener);
        // A list has been shown before, so it is redrawn at once from the model, under the
        // spinner, instead of waiting for the pull.
        if (!firstRun) {
            showProgressDialog();
            upDatePortfolioUI();
        }
    }

    /**
     * On success, the API's current list replaces portList only when it is non-null; a null list
     * leaves the view as it was. On failure, the view is redrawn from the list already held, which
     * also hides the spinner.
     */
    public void onEventMainThread(MessagePortfolioUpdate message) {
        if (message.getStatus()) {
            ArrayList<Portfolio> newList = stockRadarsAPI.getStockPortfolioList().getPortList();
            if (newList != null) {
                portList = newList;
                setViewRequestPortfolio();
            }
        } else {
            setViewRequestPortfolio();
        }
        // Cleared here as well, which covers the success case that skipped the redraw.
        swipyrefreshlayout.setRefreshing(false);
    }

    /**
     * Registers no listener: it only requests a forced pull, and only when a list is already held.
     */
    public void addPropertyChangeListener() {
        if (portList != null) {
            stockRadarsAPI.pullPortfolio(true);
        }
    }

    @Override
    public void onPause() {
        // Undoes what onResume set up: the bus registration and the model listener. The listener
        // is also removed from each holding in portList.
        super.onPause();
        mBus.unregister(this);
        removePropertyChangeListener();
        portfolioLists.removePropertyChangeListener("hasUpdate", propertyChangeListener);
    }

    /**
     * Does nothing while portList is null and waits for an update event. Otherwise it takes the
     * model's current list and redraws.
     */
    private void upDatePortfolioUI() {
        if (portList != null) {
            portList = portfolioLists.getPortList();
            setViewRequestPortfolio();
        }
    }


    /**
     * Removes the listener from each holding in the given list; a null list is a no-op.
     */
    public void removeListenerFromStock(ArrayList<Portfolio> list) {
        if (list == null) return;
        for (Portfolio portfolio : list) {
            portfolio.removePropertyChangeListener("hasUpdate", propertyChangeListener);
        }
    }

    public void removePropertyChangeListener() {
        ArrayList<Portfolio> list = portList;
        if (list != null) {
            removeListenerFromStock(list);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses this view's spinner when the view goes away. The static field is cleared only
        // if it still refers to this dialog, so a newer view's spinner stays reachable.
        if (ownLoadingDialog != null) {
            ownLoadingDialog.dismiss();
            if (loadingDialog == ownLoadingDialog) loadingDialog = null;
            ownLoadingDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
