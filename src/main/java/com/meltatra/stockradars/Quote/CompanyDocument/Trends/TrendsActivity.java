/*
 * Shows a paged list of trend feed items for one symbol and opens a tapped item in TrendsWeb.
 * onCreate reads the SYMBOL extra, asks the shared request model for the first page and registers
 * mRequestCallBack. That callback appends each returned page to trendLists and then either creates
 * the adapter or refreshes it. The scroll listener asks for the next page once the last row is
 * visible, and the checkAdapter flag gates it: it is cleared when a page is requested and set
 * again only by a successful trends reply.
 */
package com.meltatra.stockradars.Quote.CompanyDocument.Trends;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.meltatra.stockradars.Model.TrendsDetail;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class TrendsActivity extends Activity {

    ImageView btnClose;
    ListView listView;
    TrendsListAdapter adapter;
    ActionBar actionBar;
    StockRadarsRequestModel stockRadarsRequestModel;
    StockRadarsAPI stockRadarsAPI;
    /**
     * The default is replaced in onCreate by the SYMBOL extra before any request is sent.
     */
    private String mSymbol = "PTT";
    /**
     * The first request in onCreate sends -1, and each scroll request increments before sending,
     * so the pages sent run -1, 0, 1, 2 and so on.
     */
    int page = -1;
    /**
     * Paging gate: true only between a successful trends reply and the next scroll-triggered
     * request, so one page request is outstanding at a time.
     */
    boolean checkAdapter = false;
    /**
     * trendList holds only the last page returned, while trendLists accumulates every page and is
     * the list the adapter reads, so it must stay the same instance and be changed in place.
     */
    ArrayList<TrendsDetail> trendList,trendLists;
    /**
     * Only the requestTrendsFeeds name is handled on success, and checkAdapter is set only in that
     * branch, not after a failure.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean success, String message, Object objectReturn) {
            if (success) {
                /** Success **/
                if (requestName.equals("requestTrendsFeeds")) {
                    /** requestTrendsFeeds => return (ArrayList) TrendsDetail **/
                    try {
                        // If this unchecked cast or the append throws, the empty catch ignores it,
                        // yet checkAdapter below is still set to true.
                        trendList = (ArrayList<TrendsDetail>) objectReturn;
                        for (int i = 0; i < trendList.size(); i++) {
                            trendLists.add(trendList.get(i));
                        }

                        // The adapter is built on the first page only; later pages are already in
                        // trendLists, so a notify is enough to show them.
                        if (listView.getAdapter() == null) {
                            adapter = new TrendsListAdapter(TrendsActivity.this, trendLists);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {

                    }
                    // Re-opens the scroll gate so reaching the bottom can fetch the next page.
                    checkAdapter = true;
                }

            } else {
                
                try {
                    // Shows the server message under the error title; the catch ignores any
                    // exception raised while showing it.
                    ErrorDialog.showDialog(TrendsActivity.this, getString(R.string.ERROR_TITLE), message);
                } catch (Exception e) {

                } 
                
                /** Failed **/
                
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends);

        listView = (ListView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        btnClose = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);

        // This list must exist before any reply arrives, because the callback appends into it.
        trendLists = new ArrayList<TrendsDetail>();

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        mSymbol = getIntent().getExtras().getString("SYMBOL");

        // The callback is registered on the line after this request is sent.
        stockRadarsRequestModel.requestTrendsFeeds(mSymbol, page);
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        /*
         * Item click in listview
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                TrendsDetail newsDetail = (TrendsDetail) parent.getItemAtPosition(position);


                Intent i = new Intent(TrendsActivity.this, TrendsWeb.class);

                Bundle extras = new Bundle();
                extras.putString("AUTHOR", newsDetail.getAuthor());
                extras.putString("WEBLINK", newsDetail.getLink());
                extras.putString("FROM", newsDetail.getFrom());
                extras.putString("LASTDATE", newsDetail.getLastdate());
                i.putExtras(extras);
                // The four extra keys must match the names TrendsWeb reads from its bundle.
                startActivity(i);

            }
        });


        /** Scroll List **/
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // An empty list also matches here (0 + 0 == 0). The condition therefore holds
                // before any data has arrived, but checkAdapter stays false until the first reply.
                if (firstVisibleItem + visibleItemCount == totalItemCount && checkAdapter) {
                    // Example: the first reply sets checkAdapter, the user scrolls to the last
                    // row, page goes from -1 to 0, page 0 is requested, and the gate closes until
                    // that reply.
                    page++;
                    stockRadarsRequestModel.requestTrendsFeeds(mSymbol, page);
                    checkAdapter = false;

                }
            }
        });


        // A ListView keeps a single item click listener, so this one replaces the listener set
        // above and is the one that runs.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TrendsDetail trendsDetail = (TrendsDetail) parent.getItemAtPosition(position);

                Intent i = new Intent(TrendsActivity.this, TrendsWeb.class);

                Bundle extras = new Bundle();
                extras.putString("AUTHOR", trendsDetail.getAuthor());
                extras.putString("WEBLINK", trendsDetail.getLink());
                extras.putString("FROM", trendsDetail.getFrom());
                extras.putString("LASTDATE", trendsDetail.getLastdate());

                i.putExtras(extras);
                startActivity(i);


            }
        });


            
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the home item but still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
