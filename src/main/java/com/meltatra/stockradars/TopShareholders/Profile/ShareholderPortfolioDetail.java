/*
 * Shows a full-screen list of portfolio rows. It takes the ChartData array from
 * ProfilePortfolioFragment's static getter, lists it vertically in a RecyclerView with dividers
 * between rows, and closes when the close icon is tapped.
 */
package com.meltatra.stockradars.TopShareholders.Profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.TopShareholders.Model.ChartData;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ShareholderPortfolioDetail extends Activity {

    ImageView icon_close;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    PortfolioDetailRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_detail);

        recyclerView = findViewById(R.id.recyclerView);
        icon_close = findViewById(R.id.icon_close);

        // The rows come from a static getter rather than from the intent, so the list shows
        // whatever that getter holds when this activity is created.
        ChartData [] chartDataList =  ProfilePortfolioFragment.getStockDetail();

        adapter = new PortfolioDetailRecyclerViewAdapter(chartDataList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The divider's orientation is taken from the layout manager, so the lines run between the
        // vertical rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);


        // Closing only finishes this activity and sets no result.
        icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation here too.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
