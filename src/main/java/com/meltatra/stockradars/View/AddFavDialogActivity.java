/*
 * Shows a dialog-style screen that lists favourite group names and adds the symbol currently being
 * shown to the group the user taps. The names come from getFavAllNameWithoutHead and feed
 * AddFavAdapterDialog, so a tapped row's position goes straight to addSymbolToFav as the group
 * index. A successful add saves the favourite sub-lists to the server and closes the screen; a
 * refused add shows an error dialog and leaves the screen open for another choice.
 */
package com.meltatra.stockradars.View;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AddFavDialogActivity extends Activity {

    StockRadarsAPI stockRadarsAPI;

    ListView favList;
    ImageView close;
    BlinkTextView radarsName;
    String[] favListName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fav_dialog);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        radarsName = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        favList = (ListView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);

        favListName = stockRadarsAPI.getFavAllNameWithoutHead();

        favList.setAdapter(new AddFavAdapterDialog(AddFavDialogActivity.this,favListName));

        favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A false result is reported to the user with the FAV_LIMITS message, so the list
                // stays open and nothing is sent to the server.
                boolean isAdd = stockRadarsAPI.addSymbolToFav(stockRadarsAPI.getIsShowingSymbol(),position);
                if(isAdd)
                {
                    updateFavToServer();

                }
                else
                {
                    try {
                        ErrorDialog.showDialog(AddFavDialogActivity.this,getString(R.string.ERROR_TITLE),getString(R.string.FAV_LIMITS));
                    }
                    catch (Exception e)
                    {
                        //Ignore
                    }
                }


            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
    }

    public void updateFavToServer()
    {
        // The whole favourite sub-list set is sent, not just the changed group, and finish comes
        // after the save call so the screen closes once the save has been started.
        stockRadarsAPI.getUserModel().saveFavToServer(this,stockRadarsAPI.getFavList().getSubRadars());
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
