/*
 * Shows the full text of one news item. onCreate reads the date, id and headline from the
 * launching intent, shows the headline at once, and asks the request model for that item's detail.
 * The answer comes back through mRequestCallBack, which fills txtNews on success or shows an error
 * dialog on failure. Fonts are applied to the three text views during setup, and the close icon
 * just finishes the activity.
 */
package com.meltatra.stockradars.ResearchAndNews.KE.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.ResearchAndNews.KE.model.News;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class KENewsActivity extends Activity {

    TextView txtNews, txtTitle, newsTitle;
    ImageView iconClose;
    StockRadarsAPI stockRadarsAPI;
    StockRadarsRequestModel stockRadarsRequestModel;

    /**
     * Starts as an empty News and is replaced by the response object; a null response sets this
     * field to null and leaves the body text unchanged.
     */
    News news = new News();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kenews);

        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.stockRadarsRequestModel = this.stockRadarsAPI.getStockRadarsRequestModel(this);

        setUpView();

        // Requires an intent carrying the NEWSDATE, NEWSID and TITLE extras, the same keys that
        // NewsFragment.onSelectedNews puts in.
        Bundle bundle = getIntent().getExtras();

        String newsDate = bundle.getString("NEWSDATE");
        String newsId = bundle.getString("NEWSID");
        String title = bundle.getString("TITLE");
        txtTitle.setText(title);
        newsTitle.setText("NEWS");

        // The detail is looked up by both date and id, so both extras are needed; the result
        // arrives under the request name "requestKENewsDetailFeed", which the callback checks.
        this.stockRadarsRequestModel.requestKENewsDetailFeed(newsDate,newsId);
        this.stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setUpView() {
        txtNews = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.txtNews);
        txtTitle = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.txtTitle);
        newsTitle = (TextView) findViewById(R.id.newsTitle);
        iconClose = (ImageView) findViewById(R.id.iconClose);

        // Typeface.createFromAsset throws when the font asset cannot be found; catching it here
        // lets the screen open with default fonts, though a failure on the first view skips the
        // remaining ones.
        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {

        newsTitle.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        txtNews.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

    }


    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String errorMessage, Object responseObject) {
            // Every failure shows the error dialog, whatever request it came from; an exception
            // from the dialog call is only logged.
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(KENewsActivity.this, getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else {
                // Only the detail request's result is used; a success under any other request name
                // falls through with no effect.
                if (requestName.equals("requestKENewsDetailFeed")) {
                    news = (News) responseObject;
                    if (news != null) {
                        txtNews.setText(news.getDetail());
                    }

                }

            }

        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
