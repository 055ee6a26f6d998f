package com.meltatra.stockradars.OnlineService;

import android.net.Uri;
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

import java.nio.charset.StandardCharsets;

/**
 * Znet "Online Services": the broker's service pages, opened on the Znet host by POST with the
 * session id and investor number (the same form the Znet research and report pages take), so the
 * broker session goes along.
 */
public class ZNetOnlineServiceFragment extends Fragment {

    private static final String PATH_ONLINE_SERVICE = "/OnlineService_IOS/index.aspx";

    private WebView webView;
    private String urlOnlineService;

    public ZNetOnlineServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kelive_webview, container, false);
        webView = (WebView) view.findViewById(R.id.kelive_webview);
        ImageView imgBack = (ImageView) view.findViewById(R.id.kelive_back);
        TypefaceTextView header = (TypefaceTextView) view.findViewById(R.id.headname);
        header.setText("Online Services");

        Uri znet = Uri.parse(ConfigByBuildVariants.getBrokerZnetUrl());
        urlOnlineService = znet.getScheme() + "://" + znet.getAuthority() + PATH_ONLINE_SERVICE;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages on the broker host are posted again with the session; others load as is.
                if (Uri.parse(urlOnlineService).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
                    loadWebViewWithSession(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        loadWebViewWithSession(urlOnlineService);
        return view;
    }

    private void loadWebViewWithSession(String url) {
        String postData = "ssid=" + StockRadarsAPI.INSTANCE.getUserModel().getSessionID()
                + "&login=" + StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber();
        webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
    }
}
