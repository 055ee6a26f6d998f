/*
 * Shows a web page in an embedded WebView, starting from an address supplied by StockRadarsAPI,
 * under a fixed "Market Insight" heading. onCreateView inflates the layout, builds a spinner
 * dialog, wires the back button and a WebViewClient, and only then loads the start URL. Link taps
 * are loaded in the same WebView, and the back button appears once the user leaves the start page.
 * onPause swaps in a blank page and onResume loads the start URL again, so coming back to the
 * screen starts over at the start page.
 */
package com.meltatra.stockradars.MarketInsight;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.TypefaceTextView;

public class MarketInsightFragment extends Fragment {
    private WebView schoolWebview1;
    public ProgressDialog loadingDialog;
    public Typeface tf;
    /**
     * Start URL, empty until onCreateView fills it; the WebViewClient compares against it to
     * decide when to show the back button, and onResume reloads it.
     */
    protected String keLiveUrl = "";
    private ImageView imgBack;
    private TypefaceTextView headName;

    public MarketInsightFragment() {
        // Required empty public constructor
    }

    public static MarketInsightFragment newInstance(String url) {
        MarketInsightFragment fragment = new MarketInsightFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_kelive_webview, container, false);
        loadingDialog = initLoadingDialog();

        schoolWebview1 = (WebView) v.findViewById(R.id.kelive_webview);
        imgBack = (ImageView) v.findViewById(R.id.kelive_back);

        headName = (TypefaceTextView) v.findViewById(R.id.headname);
        headName.setText("Market Insight");

        // Must be set before the client is installed and before loadUrl, because both read it.
        keLiveUrl = StockRadarsAPI.INSTANCE.requestMarketInsightURLWithPath();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page only when history exists, then hides the button once no
                // earlier page remains; the next navigation away from the start URL shows it again.
                boolean moreHistory = schoolWebview1.canGoBackOrForward(-2);
                // Example: with history [start, A] and A showing, the -2 check is false, so goBack
                // lands on start and the button is hidden.
                if (schoolWebview1.canGoBack() == true) {
                    schoolWebview1.goBack();
                }
                if (!moreHistory) {
                    imgBack.setVisibility(View.GONE);
                }
            }
        });

        // Needed by the loaded pages, since every link is loaded inside this view.
        schoolWebview1.getSettings().setJavaScriptEnabled(true);
        schoolWebview1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Show the back button once the user navigates away from the start page
                if (!url.equals(keLiveUrl)) {
                    imgBack.setVisibility(View.VISIBLE);
                }
                // Loading here and returning true keeps each navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(schoolWebview1, url);
            }
        });
        schoolWebview1.loadUrl(keLiveUrl);

        return v;
    }


    /**
     * Builds a spinner dialog that neither the back key nor an outside touch can dismiss. It needs
     * getActivity(), so it only works while the fragment is attached, as it is during
     * onCreateView.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    @Override
    public void onPause() {
        // The WebView is null until onCreateView has run.
        if (schoolWebview1 != null) {
            // Swapping in a blank page stops the live page while the fragment is hidden.
            schoolWebview1.loadUrl("about:blank");
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (schoolWebview1 != null) {
            schoolWebview1.loadUrl(keLiveUrl);
        }

        super.onResume();
    }
}
