/*
 * Shows every warrant for the current symbol, built from the list InsightWarrantsFragment last
 * loaded rather than from a new request. Taps open the warrant's quote screen the same way the
 * fragment does, and the close button finishes the activity.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.QuoteV2.Model.Warrant;
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;

import java.util.List;

public class WarrantActivity extends ApplyFontActivity implements WarrantsAdapterKt.WarrantInterface {

    RecyclerView listView;
    WarrantsAdapterKt adapter;
    List<Warrant> warrantList;
    ImageView close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_detail);
        listView = findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        close = findViewById(com.ai.market_anyware.scbs.R.id.close);
        // Read once at creation: a null list leaves the adapter empty, and warrants the fragment
        // loads later do not reach this screen.
        warrantList = InsightWarrantsFragment.getWarrantList();
        // Passes Integer.MAX_VALUE as the third argument, where the fragment passes 5.
        adapter = new WarrantsAdapterKt(this,this,Integer.MAX_VALUE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        if (warrantList != null) {
            adapter.setWarrentsList(warrantList);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Uses the list captured in onCreate, so positions match the rows the adapter was given.
        StockRadarsAPI.INSTANCE.setIsShowingSymbol(warrantList.get(position).getSymbol());
        Intent intent = new Intent(this, NewQuoteActivity.class);
        intent.putExtra("SYMBOL",warrantList.get(position).getSymbol());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
