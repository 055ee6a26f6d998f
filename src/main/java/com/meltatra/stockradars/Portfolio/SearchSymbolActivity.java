/*
 * The row click and the Enter key both funnel a symbol into onSymbolPicked, the one hook a
 * subclass overrides to change what picking does. The adapter is built over the full stock list
 * from StockRadarsAPI, and its filter is rerun on every text change. The toolbar's back arrow
 * reaches onOptionsItemSelected as android.R.id.home and is handled as a back press.
 */
package com.meltatra.stockradars.Portfolio;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.meltatra.stockradars.PageNavigator;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.Template.activity.ApplyFontActivity;
import com.meltatra.stockradars.View.AutoStockAdapter;
import com.meltatra.stockradars.View.TopHeaderUtil;

/**
 * Pick a symbol: typing (forced to capitals) filters the stock list by symbol, name or alias; a
 * row, or Enter on a known symbol, picks it. Here a picked symbol opens its quote;
 * SearchSymbolActivity2 does something else with it.
 */
public class SearchSymbolActivity extends ApplyFontActivity {

    private EditText edtSearch;
    private AutoStockAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_symbol);

        // The toolbar and logo ids come from another package's R class. The layout must hold views
        // with those ids, or findViewById returns null and the next lines throw.
        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logoIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The title text is blanked; the header image set from TopHeaderUtil stands in its place.
        toolbar.setTitle("");
        logoIcon.setImageResource(TopHeaderUtil.getTopHeader());
        // Once the toolbar is the support action bar, a tap on its navigation arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);

        edtSearch = (EditText) findViewById(R.id.edt_search_symbol);
        ListView listSymbol = (ListView) findViewById(R.id.list_search_symbol);

        adapter = new AutoStockAdapter(this, android.R.layout.simple_list_item_1, StockRadarsAPI.INSTANCE.getAllStockList());
        listSymbol.setAdapter(adapter);
        listSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The symbol is resolved by the adapter from the position, not read from the
                // clicked view.
                onSymbolPicked(adapter.getSymbolAt(position));
            }
        });

        // AllCaps uppercases typed and pasted text as it enters. The toUpperCase calls below
        // repeat that as a second guard.
        edtSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is read from the field itself rather than from s. Filter.filter works
                // off the main thread and publishes its rows later, so fast typing can supersede a
                // pending request.
                adapter.getFilter().filter(edtSearch.getText().toString().toUpperCase());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of Enter acts and is consumed. The up event and every other
                // key return false and go to the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String symbol = edtSearch.getText().toString().toUpperCase();
                    // Text that StockRadarsAPI does not know as a symbol, empty text included,
                    // picks nothing, yet the key is still consumed.
                    if (StockRadarsAPI.INSTANCE.checkIsFoundSymbol(symbol)) {
                        onSymbolPicked(symbol);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens the quote of the picked symbol and closes the search.
     */
    protected void onSymbolPicked(String symbol) {
        // Subclasses replace this whole method, so the finish belongs only to this behaviour.
        // Closing the search means back from the quote does not return here.
        PageNavigator.INSTANCE.gotoQuoteActivity(this, symbol);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
