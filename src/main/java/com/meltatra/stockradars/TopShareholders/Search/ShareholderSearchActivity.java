/*
 * Lets the user search shareholders by typing into a text field. Once the text is longer than
 * searchLength, a one-second timer restarts on each edit. When it finishes, it shows a spinner and
 * asks StockRadarsRequestModel for the first page of matches. The request callback hides the
 * spinner and puts a new AutoSearchShareholderAdapter on the list, or shows an ErrorDialog on
 * failure. Tapping a result opens ShareHolderActivity with that shareholder's id.
 */
package com.meltatra.stockradars.TopShareholders.Search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.TopShareholders.Model.Follow;
import com.meltatra.stockradars.TopShareholders.Model.Shareholder;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.View.ErrorDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ShareholderSearchActivity extends Activity {


    /**
     * Both static fields are shared by every instance of this activity. Each onCreate replaces the
     * request model and its callback.
     */
    static StockRadarsRequestModel stockRadarsRequestModel;
    StockRadarsAPI stockRadarsAPI;
    TextView close;
    EditText editSymbol;
    InputMethodManager imm;
    static String txtSearch;
    int shareholdeID;
    ListView listViewSymbol;
    AutoSearchShareholderAdapter adapter;
    ProgressDialog loadingDialog;

    CountDownTimer timer;
    List<Shareholder> shareholderList;
    /**
     * The check below is strictly greater than, so a search starts at three characters.
     */
    final int searchLength = 2; //amount of character for start search
    /**
     * Only callRequest reads these, so every search asks for the first 30 results.
     */
    int start = 0, limit = 30;
    Follow follow;


    /**
     * Responses are told apart by requestName, and only "requestSearchShareholder" is handled.
     * Exceptions from the error dialog are swallowed so a failed request cannot crash the screen.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        @Override
        public void onRequestCallBack(String requestName, boolean success, String message, Object obj) {
            if (!success) {
                try {
                    hideProgressDialog();
                    ErrorDialog.showDialog(ShareholderSearchActivity.this, getString(R.string.ERROR_TITLE), message);
                } catch (Exception e) {
                }
                return;
            }
            if (requestName.equals("requestSearchShareholder")) {

                try {
                    shareholderList = (List<Shareholder>) obj;

                    if (shareholderList != null) {
                        hideProgressDialog();
                        // No new adapter is set once the activity is finishing.
                        if (!isFinishing()) {
                            try {
                                setUpAdapter(shareholderList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareholder_search);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);

        setUpView();


        loadingDialog = initLoadingDialog();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Debounces typing. For example, typing "abcd" starts the timer at "abc", and "d" cancels
        // and restarts it. One request for "abcd" goes out one second after the last key.
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showProgressDialog();
                callRequest();

            }
        };

        editSymbol.requestFocus();
        // Opens the keyboard straight away so the user can type without tapping the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        editSymbol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editSymbol.getText().toString().length() > searchLength) {
                    // Saves the text before the timer fires, so callRequest sends the latest
                    // qualifying text.
                    txtSearch = editSymbol.getText().toString();
                    timer.cancel();
                    timer.start();

                }
            }
        });

        listViewSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Shareholder shareholder = (Shareholder) parent.getItemAtPosition(position);
                // The shareholder id is converted to an int and passed under the extra key "ID".
                shareholdeID = Integer.valueOf(shareholder.getId());
                Intent intent = new Intent(ShareholderSearchActivity.this, ShareHolderActivity.class);
                intent.putExtra("ID", shareholdeID);
                startActivity(intent);

            }

        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void callRequest() {
        try {
            stockRadarsRequestModel.requestSearchShareholder(txtSearch, start, limit);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setUpView() {
        close = (TextView) findViewById(com.ai.market_anyware.scbs.R.id.close);
        editSymbol = (EditText) findViewById(R.id.autocomplete_search);
        listViewSymbol = (ListView) findViewById(R.id.autocomplete_list);

        try {
            applyTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        close.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        editSymbol.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
    }

    private void setUpAdapter(List<Shareholder> shareholderArrayList) {

        // Builds a new adapter for each response instead of updating the old one.
        adapter = new AutoSearchShareholderAdapter(ShareholderSearchActivity.this, R.layout.topshareholder_item, shareholderArrayList);

        listViewSymbol.setAdapter(adapter);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        imm.hideSoftInputFromWindow(editSymbol.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onFinish cannot show a dialog or send a request after the activity
        // is destroyed.
        timer.cancel();
    }



    /**
     * The spinner closes with the back button but not with a touch outside it.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog dialog = new ProgressDialog(
                this,
                R.style.MyDialogTheme);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;

    }

    private void showProgressDialog() {
        // Skips showing the dialog on a finishing activity. Any other exception from showing it is
        // caught.
        if (!this.isFinishing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideProgressDialog() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
