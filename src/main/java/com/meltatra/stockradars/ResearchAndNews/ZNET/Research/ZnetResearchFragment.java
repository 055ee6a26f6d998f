/*
 * Shows a research web page inside a WebView and opens it with an HTTP POST that carries the
 * user's session ID and investor number from StockRadarsAPI's user model. onCreateView picks the
 * page address from the second research entry of the user's Znet config when that entry is present
 * and non-empty, and otherwise uses a fixed relative path. It then installs a WebViewClient that
 * steers every navigation: links to that page or to its host are posted again with the session,
 * and all other links load as plain requests. URL_RESEARCH is set in onCreateView and read later
 * by the client and by isResearchHost.
 */
package com.meltatra.stockradars.ResearchAndNews.ZNET.Research;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import org.apache.http.util.EncodingUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ZnetResearchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ZnetResearchFragment extends Fragment {
    WebView webView;
    /**
     * Overwritten in onCreateView before the first load; the WebViewClient and isResearchHost read
     * whatever value it holds at that time.
     */
    private String URL_RESEARCH = "/Research_IOS/index.aspx";
    View rootView;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    public ZnetResearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ZnetResearchFragment.
     */
    public static ZnetResearchFragment newInstance(String param1, String param2) {
        ZnetResearchFragment fragment = new ZnetResearchFragment();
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

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_znet_research, container, false);

        webView = (WebView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // Reads index 1 of the research list; an empty string there counts as no setting and falls
        // back to the default path.
        if (StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig() != null && !StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getResearch().get(1).equals("")) {
            URL_RESEARCH = StockRadarsAPI.INSTANCE.getUserModel().getZnetConfig().getResearch().get(1);
        }else  {
            URL_RESEARCH = "/Research_IOS/index.aspx";
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //true คือ ดักทำงานให้ด้วย
                if (url.contains(URL_RESEARCH)){
                    loadWebviewWithSession(webView,URL_RESEARCH);
                }else if (isResearchHost(url)) {
                    loadWebviewWithSession(webView,url);
                }else  {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // DOM storage is switched on before the first load below, so the page has web storage from
        // its very first request.
        webView.getSettings().setDomStorageEnabled(true);
        loadWebviewWithSession(webView, URL_RESEARCH);
        return rootView;
    }

    /**
     * Compares hosts case-insensitively. The default path is relative, so its host is null and
     * only other host-less URLs match. For example, "/Research_IOS/index.aspx" against any
     * absolute http address gives null against a real host, which is false.
     */
    private boolean isResearchHost(String url) {
        String researchHost = Uri.parse(URL_RESEARCH).getHost();
        String host = Uri.parse(url).getHost();
        if (researchHost == null) {
            return host == null;
        }
        return researchHost.equalsIgnoreCase(host);
    }

    /**
     * Sends the form body "ssid=<session id>&login=<investor number>" as UTF-8 bytes through
     * postUrl, so every load made here goes out as a POST rather than a GET.
     */
    private void loadWebviewWithSession(WebView webView , String url){
        String postData = "ssid=" + StockRadarsAPI.INSTANCE.getUserModel().getSessionID() + "&login=" + StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber();

        webView.postUrl(url , EncodingUtils.getBytes(postData,"UTF-8"));
    }
}
