/*
 * Records a buy or sell of one stock, named by the SYMBOL intent extra, in the user's portfolio,
 * and lets the user add or remove that stock as a favourite. onCreate binds views, sets up input
 * formatting and callbacks, asks the shared StockRadarsAPI to refresh market, sector and stock
 * data, and draws the quote header at once. MessageStockUpdate events redraw the header while the
 * screen is resumed. Confirm sends volume, price and the picked date through the request model and
 * shows a blocking progress dialog; mRequestCallBack hides it and closes the screen when the
 * server status is "yes". The checkFirst flag stops spinner selections made by code from adding
 * favourites.
 */
package com.meltatra.stockradars.Portfolio;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.Format;

public class TradeActivity extends AppCompatActivity {

    private ITStockDetail stock;

    private EventBus mBus = EventBus.getDefault();
    Bundle exstras;
    public Typeface tf;
    private ActionBar actionBar;

    public ProgressDialog loadingDialog;

    RelativeLayout headview;
    BlinkTextView quoteSymbol;
    BlinkTextView price;
    BlinkTextView chg;
    BlinkTextView desc;
    BlinkTextView flags;

    /**
     * Result of the last checkIsFav call; decides whether tapping the star removes the favourite
     * or opens the list picker.
     */
    boolean isFav;
    ImageButton favBtn;
    String mSymbol;
    StockRadarsAPI stockRadarsAPI;
    Spinner spinner;
    /**
     * True while spinner selections must be ignored: the selection fired after the adapter is set,
     * and resets to position 0 made by code. Only a tap on the star clears it.
     */
    boolean checkFirst = true;
    StockRadarsRequestModel stockRadarsRequestModel;
    EditText edtVolume;
    EditText edtPrice;
    DatePicker datePicker;
    String buy_volume,buy_price,buy_date;
    Button btnConfirm;
    TextView textViewBuy;
    LinearLayout layout_trade;
    /**
     * Last buy or sell response, kept so showSuccessDialog can show its reason.
     */
    Portfolio.Status portStatus;
    DecimalFormat volumeFormat;
    Format dateformat;
    RadioButton radio_buy,radio_sell;
    /**
     * Favourite list names shown in the spinner: every name from getFavAllName except the first.
     */
    public String[] strings;
    SegmentedGroup segment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_layout);

        // Both callbacks are registered before any request below is made, so no response is
        // missed; onDestroy detaches them.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        stockRadarsAPI.setOnCallBackPortfolio(mRequestPortfolio);
        stockRadarsRequestModel = stockRadarsAPI.getStockRadarsRequestModel(TradeActivity.this);
        stockRadarsRequestModel.setOnRequestCallBack(mRequestCallBack);


        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView mTitleImageView = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        mTitleImageView.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);

        // Views must be bound here, before the date picker, text watcher and click listeners below
        // use them.
        setUpView();
        loadingDialog = initLoadingDialog();
        exstras = getIntent().getExtras();
        // The launching intent must carry a SYMBOL extra; checkIsFav and the stock lookup further
        // down need mSymbol.
        mSymbol = exstras.getString("SYMBOL");

        // The pattern "##" adds no zero padding, so month 3 is written "3" and day 12 is written
        // "12".
        dateformat = new DecimalFormat("##");

        //set date picker exclude future date
        datePicker.setMaxDate(System.currentTimeMillis());

        // set text volume to "," every 3 digits start from right side
        volumeFormat = new DecimalFormat("#,###,###");
        edtVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Removed while the text is rewritten, because setText would otherwise call this
                // watcher again and recurse.
                edtVolume.removeTextChangedListener(this);

                try {
                    String givenstring = editable.toString();
                    Long longval;
                    if (givenstring.contains(",")) {
                        givenstring = givenstring.replaceAll(",", "");
                    }
                    // Empty or non-digit text makes parseLong throw, and the catch below leaves
                    // that text unchanged. Example: typed "1234567" parses to 1234567 and is shown
                    // as "1,234,567"; an eighth digit gives "1,234,5678", which is stripped to
                    // 12345678 and shown as "12,345,678".
                    longval = Long.parseLong(givenstring);
                    String formattedString = volumeFormat.format(longval);
                    //setting text after format to EditText
                    edtVolume.setText(formattedString);
                    // Puts the cursor after the last digit so typing continues at the end after
                    // the rewrite.
                    edtVolume.setSelection(edtVolume.getText().length());
                } catch (Exception nfe) {
                }

                // Re-added in every case, including after a parse failure, so later edits are
                // still formatted.
                edtVolume.addTextChangedListener(this);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grouping commas added by the watcher are stripped so the request gets plain
                // digits; the price is sent as typed.
                buy_volume = edtVolume.getText().toString().replace(",","");
                buy_price = edtPrice.getText().toString();
                buy_date = getDate(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth());
                // The progress dialog is shown before each request and is hidden by
                // mRequestCallBack when the response arrives. If neither radio button is checked,
                // no request is sent.
                if(radio_buy.isChecked() == true){
                    showProgressDialog();
                    try {
                        stockRadarsRequestModel.requestBuyStockPortfolio(mSymbol,buy_price,buy_volume,buy_date);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else if(radio_sell.isChecked() == true){
                    showProgressDialog();
                    try {
                        stockRadarsRequestModel.requestSellStockPortfolio(mSymbol,buy_price,buy_volume,buy_date);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(TradeActivity.this,"Please Select Buy or Sell",Toast.LENGTH_SHORT).show();

                }


            }
        });

        checkIsFav();
        favBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before the spinner opens so the user's next pick is handled as an add.
                checkFirst = false;
                if (isFav) {
                    showConfirmDialog();
                } else {
                    // The stock is not yet a favourite, so the spinner opens and
                    // MyOnItemSelectedListener handles the chosen list.
                    spinner.performClick();
                }
            }
        });

        String[] names = stockRadarsAPI.getFavAllName();

        // Drops the first name: with four names, strings gets names[1], names[2] and names[3] in
        // order. Spinner positions therefore index this shorter array.
        strings = new String[names.length - 1];

        int j = 0;
        for (int i=0; i<names.length; i++) {
            if (i != 0) {
                strings[j] = names[i];
                j++;
            }
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.fav_spinner, strings);

        spinner.setAdapter(stringArrayAdapter);
        spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());

        // Requests fresh market, sector and stock data. The header is drawn right away from the
        // current stock object and drawn again when a MessageStockUpdate for this symbol arrives.
        stockRadarsAPI.pullMarket();
        stock = stockRadarsAPI.getStockBySymbol(mSymbol);

        // A sector is pulled only when the stock has one and its symbol contains no '.'.
        if( (stock.getSector() != null )&& ( !stock.getSymbol().contains(".")) ){
            stockRadarsAPI.pullSector(stock.getSector().name);
        }

        stockRadarsAPI.pullStock(stock.getSymbol());
        updateData(stock);


        radio_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColorToBuy();
            }
        });

        radio_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColorToSell();

            }
        });
    }

    /**
     * Tints the Buy/Sell segment green and gives the trade panel the green background.
     */
    private void changeColorToBuy(){
        segment.setTintColor(getResources().getColor(R.color.green3),
                getResources().getColor(R.color.white));
        layout_trade.setBackgroundResource(R.drawable.portfolio_powerbar_green);
    }

    /**
     * Tints the Buy/Sell segment red and gives the trade panel the red background.
     */
    private void changeColorToSell(){
        segment.setTintColor(getResources().getColor(R.color.red3),
                getResources().getColor(R.color.white));
        layout_trade.setBackgroundResource(R.drawable.portfolio_powerbar_red);
    }

    /**
     * Handles responses to the buy and sell requests sent by Confirm. Any failure hides the
     * progress dialog and shows the server message; other method names are ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(final String method, final boolean success, final String mes,
                                      final Object result) {

            if(!success) {
                hideProgressDialog();
                // Errors while showing the dialog are swallowed so the callback still returns.
                try {
                    ErrorDialog.showDialog(TradeActivity.this, getString(R.string.ERROR_TITLE), mes);
                }catch ( Exception e ){

                }
                return;
            }

            if( method.equals("requestBuyStockPortfolio") ){
                portStatus = (Portfolio.Status)result;
                // Status "yes" means the trade was recorded and the screen closes. A buy shows the
                // server's reason text in both cases, while a sell shows fixed text instead.
                if(portStatus.getStatus().equals("yes")){
                    Toast.makeText(TradeActivity.this,""+portStatus.getReason(),Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    finish();
                }else{
                    hideProgressDialog();
                    Toast.makeText(TradeActivity.this,""+portStatus.getReason(),Toast.LENGTH_SHORT).show();
                }
            }else if(method.equals("requestSellStockPortfolio")){
                portStatus = (Portfolio.Status)result;
                if(portStatus.getStatus().equals("yes")){

                    Toast.makeText(TradeActivity.this,"Transaction Recorded",Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    finish();
                }else{
                    hideProgressDialog();
                    Toast.makeText(TradeActivity.this,"Transaction Fail",Toast.LENGTH_SHORT).show();
                }

            }


        }
    };



    /**
     * Portfolio callback set on the shared API in onCreate. A failure shows an error dialog with
     * an empty message; a successful pullPortfolio needs no action here.
     */
    private StockUserModel.CallBackPortfolio mRequestPortfolio = new StockUserModel.CallBackPortfolio() {
        @Override
        public void onCallBackPortfolio(final String method, final boolean success, final String mes) {

            if(!success) {
                try {
                    ErrorDialog.showDialog(TradeActivity.this, getString(R.string.ERROR_TITLE), "");
                }catch ( Exception e ){
                    e.printStackTrace();
                }
                return;
            }


            if(method.equals("pullPortfolio")){
            }
        }
    };

    /**
     * EventBus calls this on the main thread for MessageStockUpdate, and only while the screen is
     * registered between onResume and onPause. Updates for other symbols are ignored.
     */
    public void onEventMainThread(final MessageStockUpdate message) {

        if( stock.getSymbol().equals(message.getSymbol())){
            updateData(stock);
        }

    }

    /**
     * Redraws the header from a stock. Percent change is computed from the change and the prior
     * price, and Util picks the header background colour from the stock's percent change.
     */
    public void updateData(ITStockDetail detail){
        quoteSymbol.setText(detail.getSymbol());
        price.setPriceWithBlink(detail.getPrice(), true);
        chg.setTextChangeFormatStyle(detail.getChange(), detail.percentChangeByChange(
                detail.getChange(), detail.getPrior()));
        desc.setText(detail.getFullname());
        flags.setText(detail.getFlags());
        int colorId = Util.getColorForPercentChange(detail.getPercentChange());
        headview.setBackgroundColor(getResources().getColor(colorId));
    }

    //get date for pass to server
    public String getDate(int year, int month, int dayOfMonth) {
        // Reads the picker's own fields and joins them as year-month-day. For example, picker
        // month 0 and day 7 give "<year>-1-7".
        int yearReal = datePicker.getYear();
        // DatePicker months are zero-based
        int monthReal = datePicker.getMonth() + 1;
        int dayReal = datePicker.getDayOfMonth();
        return yearReal+"-" + dateformat.format(monthReal) + "-" + dateformat.format(dayReal);
    }

    /**
     * Acts on favourite-list picks only when checkFirst is false. pos is passed to addSymbolToFav;
     * on success the full favourite list is saved to the server. Otherwise a limit error is shown,
     * and the spinner goes back to position 0 with checkFirst set so that reset is ignored.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            if (!checkFirst) {

                boolean success =
                        stockRadarsAPI.addSymbolToFav(mSymbol, pos);

                if(success) {
                    updateFavToServer(pos);
                }
                else {
                    ErrorDialog.showDialog(TradeActivity.this, getString(R.string.ERROR_TITLE),
                            getString(R.string.FAV_LIMITS));
                    checkFirst = true;
                    spinner.setSelection(0);
                }
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {

            // Do nothing.
        }
    }

    /**
     * Asks the user to confirm before removing mSymbol from favourites.
     */
    public void showConfirmDialog() {
        AlertDialog.Builder builder =
                ErrorDialog.buildDialog(this,
                        getString(R.string.REMOVE_SYMBOL_TITLE),
                        String.format(getString(R.string.REMOVE_SYMBOL_MESSAGE), mSymbol));

        builder.setPositiveButton(R.string.BTN_REMOVE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                stockRadarsAPI.removeSymbolFromFav(mSymbol);
                // Set before setSelection so the selection event it triggers is not treated as an
                // add. The list is then sent to the server and the star is refreshed.
                checkFirst = true;
                spinner.setSelection(0);
                removeFavToServer();
            }
        });

        builder.setNegativeButton(R.string.BTN_CLOSE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons and the message view exist only after show(), so the fonts are applied here.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negativeButton.setTypeface(tf);
        positiveButton.setTypeface(tf);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textView.setTypeface(tf);
    }

    /**
     * Binds every view, then applies fonts and the starting blue segment tint. A theme failure is
     * printed and the bound views are kept.
     */
    private void setUpView() {

        tf = Util.getEngTypeface(this);

        headview = (RelativeLayout) this.findViewById(R.id.headview);

        quoteSymbol = (BlinkTextView) this.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
        price = (BlinkTextView) this.findViewById(com.ai.market_anyware.scbs.R.id.price);
        chg = (BlinkTextView) this.findViewById(R.id.pChange);
        desc = (BlinkTextView) this.findViewById(com.ai.market_anyware.scbs.R.id.desc);
        flags = (BlinkTextView) this.findViewById(R.id.flag);
        favBtn =(ImageButton)findViewById(R.id.favbtn);
        spinner = (Spinner)findViewById(com.ai.market_anyware.scbs.R.id.spinner);

        layout_trade = (LinearLayout) findViewById(R.id.layout_trade);
        edtVolume = (EditText) findViewById(R.id.edtVolume);
        edtPrice = (EditText) findViewById(R.id.edtPrice);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        textViewBuy = (TextView) findViewById(R.id.textViewBuy);

        segment = (SegmentedGroup) findViewById(R.id.segment);
        radio_buy = (RadioButton) findViewById(R.id.radio_buy);
        radio_sell = (RadioButton) findViewById(R.id.radio_sell);

        try {
            applyTheme();
        }catch ( Exception e ){
            e.printStackTrace();
        }

    }

    /**
     * Each font is loaded from the asset named by font_eng2; a missing asset throws, and setUpView
     * catches it.
     */
    private void applyTheme(){
        segment.setTintColor(getResources().getColor(R.color.button_blue_color),
                getResources().getColor(R.color.white));

        radio_buy.setTypeface(Typeface.createFromAsset(getAssets(),
                getString(R.string.font_eng2)));

        radio_sell.setTypeface(Typeface.createFromAsset(getAssets(),
                getString(R.string.font_eng2)));

        edtVolume.setTypeface(Typeface.createFromAsset(getAssets(),
                getString(R.string.font_eng2)));
        edtPrice.setTypeface(Typeface.createFromAsset(getAssets(),
                getString(R.string.font_eng2)));

        btnConfirm.setTypeface(Typeface.createFromAsset(getAssets(),
                getString(R.string.font_eng2)));
    }

    /**
     * Sends the whole favourite sub-radar list after the local removal, then redraws the star from
     * the updated local state.
     */
    public void removeFavToServer() {
        stockRadarsRequestModel.removeFav(stockRadarsAPI.getFavList().getSubRadars());
        checkIsFav();
    }

    /**
     * Sets isFav and the star icon from the shared API's local favourite state.
     */
    public void checkIsFav() {
        isFav = stockRadarsAPI.isSymbolAlreadyFav(mSymbol);
        if( isFav) {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.star_favorite_y));
        }
        else {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.star_favorite_n));
        }
    }

    /**
     * Saves the whole favourite sub-radar list through the user model, then refreshes the star.
     */
    public void updateFavToServer(int index) {
        stockRadarsAPI.getUserModel().saveFavToServer(this,
                stockRadarsAPI.getFavList().getSubRadars());
        checkIsFav();
    }


    /**
     * Reads portStatus, so a buy or sell response must have arrived first. Closing this dialog
     * also closes the screen.
     */
    public void showSuccessDialog() {
        AlertDialog.Builder builder =
                ErrorDialog.buildDialog(this,
                        "Success",
                        ""+portStatus.getReason());

        builder.setPositiveButton(R.string.BTN_CLOSE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();


            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTypeface(tf);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textView.setTypeface(tf);
    }

    /**
     * A spinner-style dialog that neither Back nor an outside tap can cancel, so it stays up until
     * hideProgressDialog runs after a response.
     */
    public ProgressDialog initLoadingDialog() {
        ProgressDialog loading = new ProgressDialog(this,R.style.MyDialogTheme);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);


        // change style of progress dialog
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return loading;
    }

    /**
     * Exceptions from showing the dialog are printed and ignored.
     */
    private void showProgressDialog() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from dismissing the dialog are printed and ignored.
     */
    private void hideProgressDialog() {
        try {

            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // EventBus delivery is limited to the time the screen is visible; onResume registers
        // again.
        mBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.register(this);
    }

    @Override
    protected void onDestroy() {
        // Only cleared while still this screen's, so a screen resumed meanwhile keeps its own.
        if (stockRadarsAPI.getUserModel().mCallBackPortfolio == mRequestPortfolio) {
            stockRadarsAPI.setOnCallBackPortfolio(null);
        }
        // Stops request responses that arrive later from calling into this destroyed screen.
        stockRadarsRequestModel.setOnRequestCallBack(null);
        super.onDestroy();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so its inflation interceptors apply to this screen's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
