package com.meltatra.stockradars.School;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.View.TypefaceTextView;

/**
 * Radars School: the lessons page in a WebView. Back steps back through the visited lessons;
 * from the first page it returns to the market overview, since MainActivity leaves back to this
 * screen.
 */
public class SchoolFragment extends Fragment {

    private WebView schoolWebView;

    public SchoolFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kelive_webview, container, false);
        schoolWebView = (WebView) view.findViewById(R.id.kelive_webview);
        ImageView imgBack = (ImageView) view.findViewById(R.id.kelive_back);
        TypefaceTextView header = (TypefaceTextView) view.findViewById(R.id.headname);
        header.setText(R.string.MENU_RADARS_SCHOOL);

        schoolWebView.getSettings().setJavaScriptEnabled(true);
        schoolWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        schoolWebView.loadUrl(getString(R.string.radars_school_url));
        return view;
    }

    /**
     * Called by MainActivity for the back key while this screen is shown.
     */
    public void onBackPressed() {
        if (schoolWebView != null && schoolWebView.canGoBack()) {
            schoolWebView.goBack();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).goToMarketOverView();
        }
    }
}
