/*
 * Shows the KSS broker's research pages in a WebView and keeps each page of the KSS host signed
 * in. onCreateView first loads the base URL plus /research with an Authorization header. The
 * WebViewClient then takes over each later navigation, so pages on the same host are reloaded with
 * that header too. The back image steps back through the WebView's own history.
 */
package com.meltatra.stockradars.ResearchAndNews.KSS;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.ConfigByBuildVariants;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The KSS broker's research and e-service page ("eService" menu), loaded from the KSS host with
 * the broker sign-in's authorization header, as the KSS API calls send it.
 */
public class KSSResearchFragment extends Fragment {

    /**
     * Appended to the KSS base URL for the first page.
     */
    private static final String PATH_RESEARCH = "/research";

    private WebView webView;

    public KSSResearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kelive_webview, container, false);
        webView = (WebView) view.findViewById(R.id.kelive_webview);
        ImageView imgBack = (ImageView) view.findViewById(R.id.kelive_back);
        TypefaceTextView header = (TypefaceTextView) view.findViewById(R.id.headname);
        header.setText("eService");

        // JavaScript and DOM storage are switched on because the pages are web apps that rely on
        // them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Returning true tells the WebView not to load the URL itself. The client then reloads it,
        // which is the only way a link followed inside a page gets the extra header.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages of the KSS host get the broker's authorization.
                if (url.startsWith(ConfigByBuildVariants.getBrokerKssUrl())) {
                    view.loadUrl(url, authorizationHeader());
                } else {
                    // Pages of other hosts are loaded without any added header.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page there is no history, so the back image does nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        webView.loadUrl(ConfigByBuildVariants.getBrokerKssUrl() + PATH_RESEARCH, authorizationHeader());
        return view;
    }

    /**
     * Built fresh for each load, so the current broker session is used. A token type T and session
     * id S give the header value "T S".
     */
    private Map<String, String> authorizationHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", StockRadarsAPI.INSTANCE.getUserModel().getTokenTypeBroker() + " "
                + StockRadarsAPI.INSTANCE.getUserModel().getSessionIDBroker());
        return headers;
    }
}
