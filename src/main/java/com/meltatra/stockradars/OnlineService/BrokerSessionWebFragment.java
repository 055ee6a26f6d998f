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

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.View.TypefaceTextView;

import java.nio.charset.StandardCharsets;

/**
 * A broker's service pages in a WebView, opened by POST with the broker session's form so the
 * session goes along; pages on other hosts load as they are. Each broker gives the header, the
 * address and the form.
 */
public abstract class BrokerSessionWebFragment extends Fragment {

    private WebView webView;
    private String urlOnlineService;

    /** The title shown above the page. */
    protected abstract String header();

    /** The service page's address. */
    protected abstract String serviceUrl();

    /** The form body that carries the broker session. */
    protected abstract String postData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kelive_webview, container, false);
        webView = (WebView) view.findViewById(R.id.kelive_webview);
        ImageView imgBack = (ImageView) view.findViewById(R.id.kelive_back);
        TypefaceTextView header = (TypefaceTextView) view.findViewById(R.id.headname);
        header.setText(header());

        urlOnlineService = serviceUrl();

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
        webView.postUrl(url, postData().getBytes(StandardCharsets.UTF_8));
    }
}
