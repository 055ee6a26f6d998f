/*
 * Lets the user pick a market from a server-supplied list of countries and markets, switches the
 * shared StockRadarsAPI singleton to that market, and returns the chosen country name to the
 * caller. onCreate registers mRequestCallBack and asks for the country list. The callback flattens
 * the list into country header rows, each followed by its market rows, and hands them to the
 * adapter. Tapping a market row shows a spinner, writes the market's fields into the singleton and
 * requests all stock files. The load-finished callback then shows a success dialog whose OK button
 * finishes with RESULT_OK, while the close button finishes with RESULT_CANCELED.
 */
package com.meltatra.stockradars.Login.SelectCountry;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockRealtimeModel;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.CountryDataModel;
import com.meltatra.stockradars.StockRadarsApi.model.CountryMarketDataModel;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.ErrorDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import timber.log.Timber;

public class SelectCountryActivity extends Activity {
    private ArrayList<CountryDataModel> countryList = new ArrayList<>();
    /**
     * Flat list of header and market rows. The click handler indexes it by list position, so it
     * must stay the same list the current adapter reads.
     */
    private ArrayList<CountryMarketDataModel> marketList = new ArrayList<>();
    private SelectCountryAdapter adapter;
    private ListView listView;
    private ImageView close;
    private StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    private BlinkTextView titleTextView;
    private SharedPreferences prefs = null;
    public ProgressDialog loadingDialog;
    /**
     * Stays empty until a market row is tapped. It is returned to the caller as the "result"
     * extra.
     */
    private String countryName = "";

    /**
     * On failure it shows an error dialog. On success it acts only on the "requestCountryList"
     * type, and any other type is ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String type, boolean isSuccess, String message, Object object) {
            if (!isSuccess) {
                // Skips the dialog while the activity is finishing, so no dialog is attached to a
                // window that is closing.
                if (!isFinishing()) {
                    ErrorDialog.showDialog(SelectCountryActivity.this, message, message);
                }
            } else {
                if (type.equals("requestCountryList")) {
                    countryList = (ArrayList<CountryDataModel>) object;
                    // Flatten countries into header rows followed by their market rows
                    ArrayList<CountryMarketDataModel> newdate = new ArrayList<CountryMarketDataModel>();
                    for (int i = 0; i < countryList.size(); i++) {
                        // Header row: only the name field is filled, with the country name, and
                        // isCountry is true. A country with two markets therefore adds three rows.
                        newdate.add(new CountryMarketDataModel("", "", 0, "", countryList.get(i).getCountryName(), "", true));
                        for (int j = 0; j < countryList.get(i).getMarketList().size(); j++) {
                            // Each market row copies acronym, country code, decimal, MIC and name,
                            // and carries its parent country's name so a tap can report the
                            // country.
                            newdate.add(new CountryMarketDataModel(countryList.get(i).getMarketList().get(j).getAcronym(), countryList.get(i).getMarketList().get(j).getCountry_code(), countryList.get(i).getMarketList().get(j).getDecimal(), countryList.get(i).getMarketList().get(j).getMic(), countryList.get(i).getMarketList().get(j).getName(),
                                    countryList.get(i).getCountryName(), false));
                        }
                    }
                    // The list and the adapter are replaced together, so positions in the click
                    // handler match the rows on screen.
                    marketList = newdate;
                    adapter = new SelectCountryAdapter(SelectCountryActivity.this, marketList);
                    listView.setAdapter(adapter);

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_select_country);
        initInstances();

        stockRadarsAPI = StockRadarsAPI.INSTANCE;


        // The country list response arrives through mRequestCallBack, which is registered before
        // the request is made.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestCountryList();

        // If building the dialog fails, loadingDialog stays null. Every later show or dismiss call
        // is wrapped in its own try for that case.
        try {
            loadingDialog = initLoadingDialog();
        } catch (Exception e) {

        }


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notSendDataBack();
            }
        });
        // Starts with an empty adapter, so the list stays blank until the country list arrives.
        adapter = new SelectCountryAdapter(this, marketList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are not selectable. Only market rows start a market switch.
                if (!marketList.get(position).isCountry()) {
                    selectCountryLoadData(position);
                }

            }
        });

        // Fires once requestAllStockFile has loaded the files. changeCountrySuccess is posted with
        // runOnUiThread so the dialog is built on the UI thread whichever thread reports.
        stockRadarsAPI.setOnLoadStockFileFinishCallBack(new StockRealtimeModel.LoadStockFileCallBack() {
            @Override
            public void onLoadStockFileCallBack() {
                Timber.d("onLoadStockFileCallBack", "FINISH");
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {

                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeCountrySuccess();
                    }
                });
            }
        });
    }

    /**
     * The spinner cannot be cancelled by back or an outside touch, so it stays up until the stock
     * files finish loading.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog Dialog = new ProgressDialog(this, R.style.MyDialogTheme);
        Dialog.setCancelable(false);
        Dialog.setCanceledOnTouchOutside(false);
        Dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return Dialog;
    }

    private void initInstances() {
        close = findViewById(com.ai.market_anyware.scbs.R.id.close);
        titleTextView = findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        listView = findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
    }


    private void selectCountryLoadData(int position) {
        try {
            loadingDialog.show();
        } catch (Exception e) {
        }
        countryName = marketList.get(position).getCountry_name();
        Timber.d("SelectCountry", "Flags " + marketList.get(position).getCountry_name());
        stockRadarsAPI.setCountryCode(marketList.get(position).getCountry_code());
        stockRadarsAPI.setMic(marketList.get(position).getMic());
        stockRadarsAPI.setDecimal(String.valueOf(marketList.get(position).getDecimal()));
        stockRadarsAPI.setMarketName(marketList.get(position).getName());
        stockRadarsAPI.setCountryName(marketList.get(position).getCountry_name());
        // Reads back the values just stored on the singleton, so all the setters above must run
        // first.
        stockRadarsAPI.initialMarketConfig(StockRadarsAPI.INSTANCE.getCountryCode(), StockRadarsAPI.INSTANCE.getMic(), StockRadarsAPI.INSTANCE.getMarketName());
        // Completion is reported through the load callback registered in onCreate.
        stockRadarsAPI.requestAllStockFile();
    }

    /**
     * The dialog is not cancelable, so only OK finishes the activity. If building it throws, a
     * toast is shown instead and the activity stays open with no result set.
     */
    private void changeCountrySuccess() {
        try {
            AlertDialog.Builder AlertFisrt = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            AlertFisrt.setTitle(getString(R.string.CHANGE_MARKET)).setMessage(getString(R.string.SUCCESS)).setCancelable(false).setPositiveButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendDataBack();

                }
            }).setIcon(R.drawable.ic_launcher).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.SUCCESS), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MainLandingActivity reads the "result" extra in onActivityResult and passes it to its
     * presenter.
     */
    private void sendDataBack() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", countryName);
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    private void notSendDataBack() {
        Timber.d("SelectCountry", "Flags No");
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();

    }

    @Override
    protected void onDestroy() {
        // Unregisters the load callback so the singleton no longer holds this activity or calls
        // changeCountrySuccess on it after destruction.
        stockRadarsAPI.setOnLoadStockFileFinishCallBack(null);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
