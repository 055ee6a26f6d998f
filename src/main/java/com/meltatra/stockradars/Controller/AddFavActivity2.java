/*
 * Sets up the symbol picker. The adapter is filled with every symbol from StockRadarsAPI, each
 * change to the search field reruns the adapter's filter, and a tap passes the symbol to
 * selectSymbol. selectSymbol checks the symbol against the favourite list at index currentFav. A
 * duplicate shows an error and the picker stays open; any other symbol is broadcast and the picker
 * closes. The close button finishes without sending anything.
 */
package com.meltatra.stockradars.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.View.AutoStockAdapter;
import com.meltatra.stockradars.View.ErrorDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Picks a symbol for an empty tile of a favourite list. The search field (upper case) filters the
 * list of all symbols; a tapped symbol already in the list being edited (extra currentfav, its
 * index) is refused, any other is sent to the favourites screen as the local broadcast
 * "ADDFAV_SelectStockSymbol" with extra "symbol", and the picker closes.
 */
public class AddFavActivity2 extends Activity {

    StockRadarsAPI stockRadarsAPI;
    AutoStockAdapter adapter;
    EditText searchText;
    ListView stockList;
    ImageView close;
    /**
     * Index of the favourite list being edited. It is 0 when the starting intent has no currentfav
     * extra.
     */
    int currentFav = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav2);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        currentFav = getIntent().getIntExtra("currentfav", 0);

        searchText = (EditText) findViewById(R.id.serach_symbol);
        searchText.setTypeface(Util.getEngTypeface(this));
        // AllCaps turns typed letters to upper case before they reach the field, so the filter
        // text is upper case.
        searchText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stockList = (ListView) findViewById(R.id.listview);
        close = (ImageView) findViewById(R.id.canclebtn);

        adapter = new AutoStockAdapter(this, R.layout.spinner_item, stockRadarsAPI.getAllStockList());
        stockList.setAdapter(adapter);

        stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps the tapped row position to its symbol.
                selectSymbol(adapter.getSymbolAt(position));
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Android's Filter works asynchronously and refreshes the
                // list when it finishes.
                adapter.getFilter().filter(searchText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void selectSymbol(String symbol) {
        // A symbol already in this list is refused with a dialog that names it, and the picker
        // stays open for another choice.
        if (stockRadarsAPI.isSymbolInFav(symbol, currentFav)) {
            ErrorDialog.showDialog(this, getString(R.string.ERROR_TITLE),
                    String.format(getString(R.string.fav_symbol_already), symbol));
            return;
        }
        // A local broadcast reaches only receivers inside this app's process, so the favourites
        // screen must be registered for this action to get the symbol.
        Intent intent = new Intent("ADDFAV_SelectStockSymbol");
        intent.putExtra("symbol", symbol);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Wrapping the base context lets ViewPump step into the inflation of this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
