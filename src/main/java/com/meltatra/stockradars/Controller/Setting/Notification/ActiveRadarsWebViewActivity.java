/*
 * Shows a page about notification radars in a WebView, with a close image that finishes the
 * activity. onCreate loads one of two addresses, adding an app query parameter when
 * Util.isWhiteLabelUpCore is true. attachBaseContext wraps the context with ViewPump before any
 * views are inflated.
 */
package com.meltatra.stockradars.Controller.Setting.Notification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ActiveRadarsWebViewActivity extends Activity {
	WebView webView;
	ImageView close;
	private final String ABOUT_ACTIVE_RADARS_URL = "https://app.example/description/notification/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_radars_web_view);

		webView = (WebView) findViewById(com.ai.market_anyware.scbs.R.id.webView);
		close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActiveRadarsWebViewActivity.this.finish();

			}
		});

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		String url = Util.isWhiteLabelUpCore() ? "https://app.example/description/notification/?app=com.ai.market_anyware.scbs" : ABOUT_ACTIVE_RADARS_URL;
		webView.loadUrl(url);
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
	
}
