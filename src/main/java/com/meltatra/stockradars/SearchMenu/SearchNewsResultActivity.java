/*
 * Shows one news item passed in the intent: the "HEADING" extra goes to the title text and the
 * "HTML" extra is rendered in a WebView. The close icon finishes the activity, returning to the
 * screen that opened it.
 */
package com.meltatra.stockradars.SearchMenu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltatra.stockradars.R;

/**
 * Shows a news result that has no file link: its heading ("HEADING") and its HTML body ("HTML").
 */
public class SearchNewsResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news_result);
        TextView txtHeading = findViewById(R.id.txtHeading);
        WebView webView = findViewById(R.id.webView);
        ImageView iconClose = findViewById(R.id.icon_close);

        txtHeading.setText(getIntent().getStringExtra("HEADING"));
        // An empty base URL gives relative links in the HTML nothing to resolve against. The body
        // is read as UTF-8 HTML.
        webView.loadDataWithBaseURL("", getIntent().getStringExtra("HTML"), "text/html", "UTF-8", "");
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
