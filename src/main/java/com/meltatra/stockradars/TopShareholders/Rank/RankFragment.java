/*
 * Shows a scrolling list of ranking sections (top shareholders, institutions, surnames for country
 * "th", and top gainers and losers) and fills each section from its own network feed. onCreate
 * hooks this fragment's callback into the shared request model and builds one empty RankItem per
 * section. onCreateView wires the RecyclerView, shows a spinner and, on first run, a disclaimer.
 * Every onResume sends all the feed requests. Each result is matched by service name to a section
 * type, stored into that RankItem, and the whole list is pushed to the adapter. The adapter calls
 * back through RankingInterface for period changes, follow and unfollow, and navigation.
 */
package com.meltatra.stockradars.TopShareholders.Rank;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.Follow;
import com.meltatra.stockradars.TopShareholders.Model.Shareholder;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.TopShareholders.Profile.SurNameActivity;
import com.meltatra.stockradars.TopShareholders.Rank.RankingShareholderList.RankingShareholderListActivity;
import com.meltatra.stockradars.TopShareholders.Rank.RankingSurnameList.RankingSurnameListActivity;
import com.meltatra.stockradars.TopShareholders.Rank.model.RankItem;
import com.meltatra.stockradars.TopShareholders.Rank.model.RankingRecyclerViewAdapter;
import com.meltatra.stockradars.View.ErrorDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's RankingInterface, so clicks inside rows come back here. baseRankList is
 * the one piece of state that both the request callback and the adapter callbacks change.
 */
public class RankFragment extends Fragment implements RankingRecyclerViewAdapter.RankingInterface {


    /**
     * Taken from the StockRadarsAPI singleton in onCreate, with mRequestCallBack set as its
     * callback so feed results reach this fragment.
     */
    public StockRadarsRequestModel stockRadarsRequestModel;
    StockRadarsAPI stockRadarsAPI;
    /**
     * Only pullRequest reads this field, and nothing here reassigns it, so resume-time gainer and
     * loser requests always use "1D". topGainerLoserClickListener uses its own period parameter
     * instead.
     */
    String period = "1D";

    RankingRecyclerViewAdapter adapter;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog loadingDialog;
    SharedPreferences prefs;
    Boolean topShareholderFirstRun;

    /**
     * Holds one RankItem per section, keyed by type 1 to 7, with type 3 only present for "th".
     * Results are written into these items in place, and this same instance is handed to the
     * adapter on every refresh.
     */
    ArrayList<RankItem> baseRankList = new ArrayList<>();

    /**
     * Index of the first fully visible row, captured in onPause and scrolled back to after
     * onResume.
     */
    int currentVisiblePosition = 0;

    String services;
    /**
     * Holds the last Follow result from a follow or unfollow request. Nothing in this class reads
     * it back.
     */
    Follow follow;


    /**
     * Attaches an empty arguments bundle, so the fragment takes no parameters.
     */
    public static RankFragment newInstance() {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * stockRadarsAPI must be assigned before initHeaderList, because that method reads the country
     * code. The callback is set here so it is in place before onResume sends the first requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);
        initHeaderList();
    }

    /**
     * Clearing first means a repeat call discards any lists already loaded. The numeric types are
     * the keys the request callback uses. For example, a "requestInstitutionTopGainerFeed" result
     * is stored into the item with type 5.
     */
    private void initHeaderList() {
        baseRankList.clear();

        baseRankList.add(new RankItem(1, "Top Shareholders"));
        baseRankList.add(new RankItem(2, "Top Shareholders (Institution)"));
        if (stockRadarsAPI.getCountryCode().equals("th")) {
            baseRankList.add(new RankItem(3, "Top Surname"));
        }
        baseRankList.add(new RankItem(4, "Top Gainer", "1D"));
        baseRankList.add(new RankItem(5, "Top Gainer (Institution)", "1D"));
        baseRankList.add(new RankItem(6, "Top Loser", "1D"));
        baseRankList.add(new RankItem(7, "Top Loser (Institution)", "1D"));

    }

    /**
     * Each request passes 0 and 5. One catch covers the whole block, so if an early call throws
     * UnsupportedEncodingException, the calls after it are not sent on this resume.
     */
    private void pullRequest() {
        try {
            stockRadarsRequestModel.requestTopShareholderFeed(0, 5);
            stockRadarsRequestModel.requestTopCompanyFeed(0, 5);
            if (stockRadarsAPI.getCountryCode().equals("th")) {
                stockRadarsRequestModel.requestTopSurNameFeed(0, 5);
            }
            stockRadarsRequestModel.requestTopGainerFeed(0, 5, period);
            stockRadarsRequestModel.requestTopLoserFeed(0, 5, period);
            stockRadarsRequestModel.requestInstitutionTopGainerFeed(0, 5, period);
            stockRadarsRequestModel.requestInstitutionTopLoserFeed(0, 5, period);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner is shown before any data exists. It goes away on the first successful result
     * (through setAdapterView) or on an error.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank, container, false);

        setUpView(rootView);
        loadingDialog = initLoadingDialog();
        showProgressDialog();

        adapter = new RankingRecyclerViewAdapter(this);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The preferences file name and the "topShareholderFirstRun" key must match what the
        // accept button writes in showDisclaimer. A missing key counts as true, so a fresh install
        // sees the disclaimer.
        prefs = getActivity().getSharedPreferences("com.meltatra.stockradars", Context.MODE_PRIVATE);
        topShareholderFirstRun = prefs.getBoolean("topShareholderFirstRun", true);

        if (topShareholderFirstRun) {
            showDisclaimer();
        }

        return rootView;
    }


    /**
     * Every response from the request model lands here, identified only by serviceName. On
     * failure, any exception from showing the error is swallowed. For example, getString throws
     * IllegalStateException once the fragment is detached, and in that case hideProgressDialog is
     * also skipped.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String serviceName, boolean success, String errorMessage, Object results) {
            if (!success) {
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), errorMessage);
                    hideProgressDialog();
                } catch (Exception e) {

                }


            } else {
                // The result object is cast without a check. If the payload has a different
                // element type, the failure appears only later, when the adapter reads the
                // elements.
                if (serviceName.equals("requestTopShareholderFeed")) {
                    List<Shareholder> shareholder = (List<Shareholder>) results;

                    setDataByType(1, shareholder);
                    setAdapterView();
                } else if (serviceName.equals("requestTopCompanyFeed")) {
                    List<Shareholder> composition = (List<Shareholder>) results;
                    setDataByType(2, composition);
                    setAdapterView();

                } else if (serviceName.equals("requestTopSurNameFeed")) {
                    List<Shareholder> topSurName = (List<Shareholder>) results;
                    setDataByType(3, topSurName);
                    setAdapterView();

                } else if (serviceName.equals("requestTopGainerFeed")) {
                    services = serviceName;
                    List<Shareholder> topGainer = (List<Shareholder>) results;
                    setDataByType(4, topGainer);
                    setAdapterView();
                } else if (serviceName.equals("requestTopLoserFeed")) {
                    services = serviceName;
                    List<Shareholder> topLoser = (List<Shareholder>) results;
                    setDataByType(6, topLoser);
                    setAdapterView();
                } else if (serviceName.equals("requestInstitutionTopGainerFeed")) {
                    services = serviceName;
                    List<Shareholder> topGainer = (List<Shareholder>) results;
                    setDataByType(5, topGainer);
                    setAdapterView();
                } else if (serviceName.equals("requestInstitutionTopLoserFeed")) {
                    services = serviceName;
                    List<Shareholder> topLoser = (List<Shareholder>) results;
                    setDataByType(7, topLoser);
                    setAdapterView();
                } else if (serviceName.equals("requestFollowShareholder")) {
                    follow = (Follow) results;

                } else if (serviceName.equals("requestUnFollowShareholder")) {
                    follow = (Follow) results;

                }
            }

        }
    };

    /**
     * Scans every item and replaces the list of each one whose type matches. If no item has that
     * type, the result is dropped. For example, a type 3 result when the country is not "th" finds
     * no item.
     */
    private void setDataByType(int type, List<Shareholder> shareholdersList) {
        for (int x = 0; x < baseRankList.size(); x++) {
            if (baseRankList.get(x).getType() == type) {
                baseRankList.get(x).setShareholdersList(shareholdersList);
            }
        }
    }

    /**
     * Called once per arriving feed, so the adapter is refreshed up to seven times per resume. The
     * spinner is hidden after the first one, even while other sections are still empty.
     */
    private void setAdapterView() {
        adapter.setRankItemsList(baseRankList);

        hideProgressDialog();
    }


    /**
     * The title and buttons are built by hand so a custom font can be used, and the message text
     * depends on the country code.
     */
    public void showDisclaimer() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng));
        TextView title = new TextView(getActivity());
        title.setText(getString(R.string.DISCLAIMER_TITLE));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        alert.setCustomTitle(title);
        //set message
        if (stockRadarsAPI.getCountryCode().equals("th")) {
            alert.setMessage(getActivity().getResources().getString(R.string.TOP_SHAREHOLDER_DISCLAIMER));
        } else {
            alert.setMessage(getActivity().getResources().getString(R.string.TOP_SHAREHOLDER_DISCLAIMER_EN));
        }

        alert.setPositiveButton(R.string.BTN_ACCEPT, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // commit() writes the flag synchronously, so the disclaimer stops showing on later
                // visits. Closing the dialog any other way, such as with the back key, leaves the
                // flag true and the disclaimer appears again next time.
                prefs.edit().putBoolean("topShareholderFirstRun", false).commit();
                dialog.dismiss();
            }
        });

        alert.setNegativeButton(R.string.BTN_DECLINE, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Declining sends the user away from this screen, but only when the host
                    // activity is MainActivity.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity instanceof MainActivity) {
                        mainActivity.goToMarketOverView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // getButton and findViewById(android.R.id.message) return the dialog's views only after
        // show(), so the styling below has to come after it.
        android.app.AlertDialog alertDialog = alert.create();
        try {
            alertDialog.show();
        } catch (Exception e) {

        }
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btnPositive.setTypeface(typeface);
        btnNegative.setTypeface(typeface);
        btnPositive.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_dialog_button_color));
        btnNegative.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_dialog_button_color));

        TextView txtMessage = (TextView) alertDialog.findViewById(android.R.id.message);
        txtMessage.setGravity(Gravity.LEFT);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtMessage.setTypeface(typeface);

    }

    /**
     * Must run before onCreateView sets the layout manager and adapter on recyclerView.
     */
    public void setUpView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_rank);
    }


    /**
     * Sends every feed request again on each resume, so returning from a detail screen reloads all
     * sections. The saved scroll position is applied 500 ms later through a Handler, not right
     * away.
     */
    @Override
    public void onResume() {
        super.onResume();

        pullRequest();

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                linearLayoutManager.scrollToPosition(currentVisiblePosition);
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stored so onResume can scroll back to it. If no row is fully visible,
        // LinearLayoutManager returns RecyclerView.NO_POSITION (-1).
        currentVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

    }


    private void showProgressDialog() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from the request callback for each result. Exceptions from dismiss are printed, not
     * rethrown.
     */
    public void hideProgressDialog() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The spinner is cancelable by the back key and by touching outside it, so the user can close
     * it before any data arrives.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog pd = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return pd;
    }


    /**
     * Turns a section title into a request for that feed with a new period. The titles must match
     * the strings used in initHeaderList exactly. An unknown title leaves serviceType at -1, and
     * nothing is sent. For example, "Top Loser (Institution)" gives type 3 and calls
     * requestInstitutionTopLoserFeed. Its result then comes back through mRequestCallBack and
     * replaces the type 7 list.
     */
    @Override
    public void topGainerLoserClickListener(String serviceName, String period) throws UnsupportedEncodingException {

        int serviceType = -1;
        switch (serviceName) {
            case "Top Gainer":
                serviceType = 0;
                break;
            case "Top Loser":
                serviceType = 1;
                break;
            case "Top Gainer (Institution)":
                serviceType = 2;
                break;
            case "Top Loser (Institution)":
                serviceType = 3;
                break;
        }

        switch (serviceType) {
            case 0:
                stockRadarsRequestModel.requestTopGainerFeed(0, 5, period);
                break;
            case 1:
                stockRadarsRequestModel.requestTopLoserFeed(0, 5, period);
                break;
            case 2:
                stockRadarsRequestModel.requestInstitutionTopGainerFeed(0, 5, period);
                break;
            case 3:
                stockRadarsRequestModel.requestInstitutionTopLoserFeed(0, 5, period);
                break;
        }
    }

    /**
     * The request is sent and the local rows are marked as followed at once, without waiting for
     * the server's response. The adapter is then given the updated list.
     */
    @Override
    public void requestFollowShareHolder(int id) {
        try {
            stockRadarsRequestModel.requestFollowShareHolder(id);
            TopShareholder.INSTANCE.checkAllFollow2(id, baseRankList);
            adapter.setRankItemsList(baseRankList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestUnFollowShareHolder(int id) {
        try {
            stockRadarsRequestModel.requestUnFollowShareHolder(id);
            TopShareholder.INSTANCE.checkAllUnFollow2(id, baseRankList);
            adapter.setRankItemsList(baseRankList);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter's feedType is passed to the profile screen as GROUP_POSITION.
     */
    @Override
    public void onOpenShareholder(int feedType, int id) {

        Intent intent = new Intent(getActivity(), ShareHolderActivity.class);
        intent.putExtra("GROUP_POSITION", feedType);
        intent.putExtra("ID", id);
        startActivity(intent);
    }

    /**
     * Surname profiles open only when the country code is "th"; otherwise the click does nothing.
     */
    @Override
    public void onOpenSurname(int feedType, String surname) {
        if (stockRadarsAPI.getCountryCode().equals("th")) {
            Intent intent = new Intent(getActivity(), SurNameActivity.class);
            intent.putExtra("GROUP_POSITION", feedType);
            intent.putExtra("SURNAME", surname);
            startActivity(intent);
        }
    }

    @Override
    public void onOpenSeeMoreSurname(String topicName) {
        startActivity(new Intent(getContext(), RankingSurnameListActivity.class));
        Util.trackEvent("top_shareholder_page_top_surname");
    }

    /**
     * The serviceName argument travels under the "PERIOD" extra. serviceType chooses only the
     * analytics event. Values 2, 7 and any other value outside the cases below send no event.
     */
    @Override
    public void onOpenSeeMore(String topicName, String serviceName, int serviceType) {

        Intent intent = new Intent(getContext(), RankingShareholderListActivity.class);
        intent.putExtra("TYPE", topicName);
        intent.putExtra("PERIOD", serviceName);
        startActivity(intent);

        switch (serviceType) {
            case 0:
                Util.trackEvent("top_shareholder_page_top_shareholders");
                break;
            case 1:
                Util.trackEvent("top_shareholder_page_top_shareholders_institution");
                break;
            case 3:
                Util.trackEvent("top_shareholder_page_top_gainer_institution");
                break;
            case 4:
                Util.trackEvent("top_shareholder_page_top_gainer");
                break;
            case 5:
                Util.trackEvent("top_shareholder_page_top_loser");
                break;
            case 6:
                Util.trackEvent("top_shareholder_page_top_loser_institution");
                break;
        }
    }
}
