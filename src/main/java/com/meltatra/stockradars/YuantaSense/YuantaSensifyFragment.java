/*
 * Shows a web portal in a WebView with JavaScript on, under a header taken from a string resource.
 * Links ending in ".pdf" are handed to an external viewer through an intent, and fall back to the
 * WebView when no app can open them. Every other link loads in the same WebView. The page is
 * blanked on pause and reloaded from the portal's start on resume. onBackWebView lets the host
 * send back presses into the WebView's history first.
 */
package com.meltatra.stockradars.YuantaSense;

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

public class YuantaSensifyFragment extends Fragment  {
    private WebView schoolWebview1;
    private ImageView imgBack;
    private TypefaceTextView header;
    public Typeface tf;
    protected final String BASE_URL = "https://portal.example/";
    public ProgressDialog loadingDialog;

    /**
     * The argument is ignored, and each call returns a new fragment with no arguments.
     */
    public static YuantaSensifyFragment newInstance(String str) {
        return new YuantaSensifyFragment();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_kelive_webview, viewGroup, false);
        this.loadingDialog = initLoadingDialog();
        this.schoolWebview1 = (WebView) inflate.findViewById(R.id.kelive_webview);
        this.imgBack = (ImageView) inflate.findViewById(R.id.kelive_back);
        this.header = (TypefaceTextView) inflate.findViewById(R.id.headname);
        this.header.setText(R.string.MENU_YT_SENSIFY);
        this.schoolWebview1.getSettings().setJavaScriptEnabled(true);
        this.schoolWebview1.loadUrl("https://portal.example/");
        this.schoolWebview1.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {

                // The check is on the raw URL's ending, so "doc.pdf?x=1" is not treated as a PDF
                // and opens in the WebView.
                if (str.endsWith(".pdf")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(str), "application/pdf");

                    try{
                        webView.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e){
                        // No application can handle the pdf, so load it in the WebView
                        webView.loadUrl(str);
                    }
                }else{
                    webView.loadUrl(str);
                }
                // True tells the WebView that the app handled this navigation, since both branches
                // already loaded or dispatched the URL.
                return true;
            }
        });
        return inflate;
    }


    public ProgressDialog initLoadingDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return progressDialog;
    }

    /**
     * Returns false when it used the back press to step back in history. Returns true when there
     * is no history and the host should handle back. For example, after following one link, the
     * first call goes back and returns false, and the second returns true.
     */
    public boolean onBackWebView() {
        if (this.schoolWebview1.canGoBack()) {
            this.schoolWebview1.goBack();
            return false;
        }
        return true;
    }

    public void onPause() {
        WebView webView = this.schoolWebview1;
        // Guards against a pause before onCreateView has assigned the WebView.
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        super.onPause();
    }

    public void onResume() {
        WebView webView = this.schoolWebview1;
        if (webView != null) {
            // The page always restarts at the portal root, so where the user was before the pause
            // is lost.
            webView.loadUrl("https://portal.example/");
        }
        super.onResume();
    }
}
