/*
 * Shows a web page in a WebView with a single back button that walks its history. Links tapped
 * inside the page load in the same WebView and reveal the back button. The button steps back and
 * hides itself once history runs short. onPause swaps the page for about:blank and onResume loads
 * the start URL again, so returning to the fragment shows the start page rather than the page last
 * viewed.
 */
package com.meltatra.stockradars.KeiLive;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.R;

public class KEiLiveFragment extends Fragment {

    public ProgressDialog loadingDialog;
    public Typeface tf;
    private ImageView imgBack,imgForword,imgRefresh;
    protected final String keLiveUrl = "";

    private WebView schoolWebview1;

    public KEiLiveFragment() {
    }

    public static KEiLiveFragment newInstance(String URL_STR) {
        KEiLiveFragment fragment = new KEiLiveFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kelive_webview, container, false);
        loadingDialog = initLoadingDialog();

        schoolWebview1 = (WebView) view.findViewById(R.id.kelive_webview);
        imgBack = (ImageView) view.findViewById(R.id.kelive_back);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Checked before goBack, so it asks whether a page will still remain behind after
                // this step. With history A, B, C and C showing, -2 reaches A, so the button stays
                // after moving to B; pressed again at B, -2 fails, the view moves to A and the
                // button hides.
                boolean moreHistory = schoolWebview1.canGoBackOrForward(-2);
                if (schoolWebview1.canGoBack()) {
                    schoolWebview1.goBack();
                }
                // The button hides once no earlier page remains. Following another link shows it
                // again.
                if (!moreHistory) {
                    imgBack.setVisibility(View.GONE);
                }
            }
        });

        WebSettings webSettings = schoolWebview1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps every link inside this WebView instead of handing it
        // to another app, and a non-empty URL brings the back button back.
        schoolWebview1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if(!url.equals("")){
                    imgBack.setVisibility(View.VISIBLE);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(schoolWebview1, url);
            }
        });

        schoolWebview1.loadUrl(keLiveUrl);

        return view;

    }

    /**
     * Creates a spinner that cannot be cancelled by back or an outside tap. It needs getActivity,
     * so it must be called while the fragment is attached.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog loadingDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return loadingDialog;
    }


    @Override
    public void onPause() {
        // The field is set only in onCreateView. Loading about:blank stops the current page's
        // scripts and media while the fragment is not visible.
        if (schoolWebview1 != null)
            schoolWebview1.loadUrl("about:blank");
        super.onPause();
    }

    @Override
    public void onResume() {
        // Loading the start URL on every resume is what pairs with the blank page set in onPause.
        if (schoolWebview1 != null)
            schoolWebview1.loadUrl(keLiveUrl);
        super.onResume();
    }

}
