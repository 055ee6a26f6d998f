/*
 * Shows reports in a WebView, with a spinner to choose between a confirm report and a cash report.
 * The report URLs start as fixed paths and are replaced by entries from the user's Znet config
 * when both of those entries are non-empty. The initial load, a spinner choice, and a tapped link
 * whose host matches a report URL all go through loadWebviewWithSession, which POSTs the user's
 * session id and investor number. The two URL fields are shared by the spinner listener, the link
 * filter and the loader.
 */
package com.meltatra.stockradars.Report;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ZnetReportFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    View rootView;
    WebView webView;
    Spinner spinner_report;
    SpinnerReportAdapter adapter;
    /**
     * These are the spinner labels: index 0 maps to the confirm report, and any other index maps
     * to the cash report in the selection listener.
     */
    List<String> report = new ArrayList<>();
    int spinnerPosition = 0;
    /**
     * These defaults are used when the Znet config is absent or its entries are empty, and the
     * catch below restores them.
     */
    private String URL_CONFIRM_REPORT = "/Research_IOS/Confirm_Plus.aspx";
    private String URL_CASH_REPORT = "/Research_IOS/cash-report-plus.aspx";
    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ZnetReportFragment.
     */
    public static ZnetReportFragment newInstance(String param1, String param2) {
        ZnetReportFragment fragment = new ZnetReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ZnetReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_znet_report, container, false);
        webView = (WebView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.webView);
        spinner_report = (Spinner) rootView.findViewById(R.id.spinner_report);
        webView.getSettings().setJavaScriptEnabled(true);
        // The list field outlives the view, so this check stops the two labels from being added
        // again when the view is recreated.
        if (report.size() == 0){
            report.add("Confirm Report");
            report.add("Cash Report");
        }

        try {
            if (StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig() != null){
                // Only indexes 1 and 3 of the report list are used, and both must be non-empty or
                // the defaults stay. A list with fewer than four entries throws
                // IndexOutOfBoundsException, and a null model, config or list throws
                // NullPointerException; either one lands in the catch.
                if(!StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getReport().get(1).equals("") && !StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getReport().get(3).equals("")){
                    URL_CONFIRM_REPORT = StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getReport().get(1);
                    URL_CASH_REPORT = StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getReport().get(3);
                }
            }
        } catch (IndexOutOfBoundsException | NullPointerException e){
            URL_CONFIRM_REPORT = "/Research_IOS/Confirm_Plus.aspx";
            URL_CASH_REPORT = "/Research_IOS/cash-report-plus.aspx";
        }
        adapter = new SpinnerReportAdapter(getActivity(),report);
        spinner_report.setAdapter(adapter);

        spinner_report.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position == 0) {
                            loadWebviewWithSession(webView, URL_CONFIRM_REPORT);
                        }
                        else {
                            loadWebviewWithSession(webView, URL_CASH_REPORT);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                }
        );
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link whose host matches neither report URL returns false, so the WebView loads
                // it itself as a GET without the session body.
                if (!isReportHost(url)) {
                    return false;
                }
                // A link on a report host is reloaded as a POST with the session fields in place
                // of the WebView's own navigation.
                loadWebviewWithSession(webView, url);
                return true;
            }
        });
        // DOM storage is enabled before the first load below.
        webView.getSettings().setDomStorageEnabled(true);
        // The first load shows the confirm report, which matches spinner position 0.
        loadWebviewWithSession(webView, URL_CONFIRM_REPORT);
        return rootView;
    }



    private boolean isReportHost(String url) {
        // A null url, or one with no host such as a relative path, is not treated as a report
        // link.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // With the default relative paths, getHost() returns null and equalsIgnoreCase(null) is
        // false, so a link can match only when the config supplied an absolute URL with a host.
        return host.equalsIgnoreCase(Uri.parse(URL_CONFIRM_REPORT).getHost())
                || host.equalsIgnoreCase(Uri.parse(URL_CASH_REPORT).getHost());
    }

    private void loadWebviewWithSession(final WebView webView, String urlPost){
        //Post WebView to Let session alive.
        webView.postUrl(
                urlPost,
                EncodingUtils.getBytes("ssid=" + StockRadarsAPI.INSTANCE.getUserModel().getSessionID() + "&login=" + StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber(), "UTF-8")
        );
    }
}
