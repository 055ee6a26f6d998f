/*
 * Shows a fixed e-service site in a JavaScript-enabled WebView, under a header taken from a string
 * resource. Link clicks stay in the WebView, except addresses ending in .pdf, which are offered to
 * an external PDF viewer first. onCreateView loads nothing, so the first load happens in onResume;
 * the page is blanked on pause and the base address is reloaded on every resume. onBackWebView
 * lets the host step back through the WebView's history.
 */
package com.meltatra.stockradars.EServices;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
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

public class GloblexEserviceFragment extends Fragment {
    private WebView schoolWebview1;
    private ImageView imgBack;
    private TypefaceTextView header;
    public ProgressDialog loadingDialog;
    public Typeface tf;
    /**
     * Loaded on every resume, so any browsing inside the WebView returns to this page each time
     * the fragment comes back.
     */
    protected final String BASE_URL = "https://www.securities.example/eservice/";

    public static GloblexEserviceFragment newInstance() {
        return new GloblexEserviceFragment();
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
        imgBack = view.findViewById(R.id.kelive_back);
        header = view.findViewById(R.id.headname);
        header.setText(R.string.MENU_E_SERVICE);
        schoolWebview1.getSettings().setJavaScriptEnabled(true);
        schoolWebview1.setWebViewClient(new WebViewClient() {
            // Returning true for every URL means this method decides how each link is loaded. The
            // .pdf check is a case-sensitive suffix match, so "a.PDF" or "a.pdf?x=1" load inside
            // the WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // open PDF links in an external viewer, fall back to the WebView
                if (url.endsWith(".pdf")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.parse(url), "application/pdf");

                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        view.loadUrl(url);
                    }
                } else view.loadUrl(url);
                return true;
            }
        });

        return view;
    }

    public ProgressDialog initLoadingDialog() {
        ProgressDialog progress = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progress;
    }

    /**
     * Returns false when it used the back press to go one page back, and true when there is no
     * history left, so the caller must handle back itself.
     */
    public boolean onBackWebView() {
        if (schoolWebview1.canGoBack()) {
            schoolWebview1.goBack();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Blanking the page on pause pairs with onResume, which loads BASE_URL again rather than
     * restoring the last page.
     */
    @Override
    public void onPause() {
        if (schoolWebview1 != null) {
            schoolWebview1.loadUrl("about:blank");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (schoolWebview1 != null) {
            schoolWebview1.loadUrl(BASE_URL);
        }
        super.onResume();
    }

}
