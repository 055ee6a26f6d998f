/*
 * Runs an order-entry screen for equities. The user picks a symbol from an autocomplete list, then
 * chooses a side, price type, validity, volume, optional iceberg size and PIN, and sends the order
 * through a confirmation activity. checkPutOrder must pass before the confirmation screen opens;
 * onActivityResult then turns the form into the side, price and disclosed-volume values given to
 * the shared API's requestPutOrder. Account figures, order results and quote taps come back
 * through property-change listeners, an EventBus, a put-order callback and a local LOGOUT
 * broadcast, registered in onResume and removed in onPause or onDestroy. A lower tab area swaps
 * fragments for order status, bid/offer and last executions of the current symbol.
 */
package com.meltatra.stockradars.Trade.Kimeng;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.MainActivity;
import com.meltatra.stockradars.Model.UserConfig;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.Portfolio.OrderStatus.KimEng.KimEngOrderStatusFragment;
import com.meltatra.stockradars.Portfolio.StockInPortfolioList;
import com.meltatra.stockradars.Quote.QuoteBidOffer.QuoteBidOfferMvpFragment;
import com.meltatra.stockradars.Quote.QuoteLastExecute.QuoteLastExecute;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.SplashActivity;
import com.meltatra.stockradars.StockRadarsApi.BaseClass.StockUserModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageAccountInfoUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageCancelOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePutOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTradeWithPrice;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.StockRadarsApi.model.StockAccount;
import com.meltatra.stockradars.Trade.Globlex.ConfirmTradeActivity;
import com.meltatra.stockradars.View.AutoStockAdapter;
import com.meltatra.stockradars.View.BackAwareEditText;
import com.meltatra.stockradars.View.BlankFragment;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.IndexFeed.IndexFeedFragment;
import com.meltatra.stockradars.View.NewsFeedSetView;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class KimengTradeActivity extends FragmentActivity implements View.OnClickListener, NewsFeedSetView.NewsFeedSetViewInterface{

    /**
     * Tag given to whichever fragment fills the tab area, so each replace call swaps the same
     * slot.
     */
    private static final String TAG_FRAGMENT = "TRADE_FRAGMENT";

    /*______________ VIEW ______________*/
    private EventBus mBus = EventBus.getDefault();
    /**
     * Request code for the confirmation activity; onActivityResult acts only on results carrying
     * this code together with RESULT_OK.
     */
    static final int CONFIRM_REQUEST = 31;
    /**
     * Symbol currently selected on the screen; the bid/offer and ticker tabs are built only when
     * it is non-empty.
     */
    String symbol = "";
    /**
     * Values read from the launching intent's extras. bundleState also decides whether
     * selectedSymbol resets the form, which it does only when the state is empty, and a quote tap
     * overwrites it.
     */
    double bundlePrice = 0.0;
    String bundleSymbol = "";
    String bundleState = "";
    String bundleSide = "";
    AutoCompleteTextView autoQuote;
    LinearLayout accountLayout, cashLayout, creditLineLayout,onHandLayout;
    BackAwareEditText tradeVol, tradePrice, tradePIN, tradeIceberg;
    Button limitBtn, dayBtn, sendBtn, clearBtn;
    RadioButton radioStatus, radioBidOffer, radioTicker, buyRadioButton, sellRadioButton, coverRadioButton, shortRadioButton, buyNormalRadioButton, sellNormalRadioButton;
    FrameLayout frameLayout;
    SegmentedGroup segmentBuySell, segmentBuySellCoverShort;
    TypefaceTextView txtAccountName, txtAcc, txtBuyLimit, txtCreditLine, txtCash,txtOnHand,txtLabelOnHand;
    TypefaceTextView txtEstimate;
    /**
     * Holds the six side buttons of both segments, filled by setUpView; setRadioButtonColor walks
     * it to mark one button as selected and the rest as not.
     */
    List<RadioButton> radioButtonList;

    private static StockInPortfolioList portfolioLists;
    private ArrayList<ITStockDetail> allStockList;

    /**
     * Last computed price-times-volume estimate; reset to zero when either input fails validation.
     */
    double estimateCost = 0.0;
    private ArrayList<Portfolio> portList = new ArrayList<Portfolio>();

    /**
     * Both flags are loaded from shared preferences in onResume. isNVDR is sent with each order
     * and filters the on-hand lookup; isSavePIN makes the PIN field copy to and from the user
     * model.
     */
    private boolean isNVDR = false;
    private boolean isSavePIN = false;

    /*________ Parameter ________*/
    String[] limitArray = {"LIMIT","ATO","ATC","MP","MO","ML"};
    /**
     * Fixed English price-type codes, indexed by limitIndex when the confirmation screen shows a
     * non-LIMIT price; the resource list loaded into limitArray must keep the same order for the
     * index to match.
     */
    String[] limitArrayEng = {"LIMIT","ATO","ATC","MP","MO","ML"};
    /**
     * Index into limitArrayEng; set by the price-type dialog or by checkLimit, and reset to 0
     * (LIMIT) by each clear method.
     */
    int limitIndex = 0;
    String[] dayArray = {"DAY","FOK","IOC"};
    /**
     * Validity codes indexed by dayIndex for the confirmation screen, in the same order as the day
     * dialog list.
     */
    String[] dayArrayENG = {"DAY","FOK","IOC"};
    int dayIndex = 0;
    ArrayList<RadioButton> radioList = new ArrayList<RadioButton>();
    int currentItem = 0;
    int NUM_PAGE = 3;
    /**
     * Tab buttons in tab order (status, bid/offer, ticker), filled by addRadioButtonToArray; the
     * index matches currentItem.
     */
    RadioButton[] radioArr = new RadioButton[NUM_PAGE];
    DecimalFormat volumeFormat = new DecimalFormat("##,###,###");
    /**
     * Whether the cash row under the credit line is expanded; tapping the credit-line row flips
     * it, and onResume sets it back to false.
     */
    private boolean isOpenCash = false;
    /*________ Parameter ________*/

    ImageView imgClose;

    StockRadarsAPI stockRadarsAPI;
    /**
     * Text of the latest order result; orderResponse shows it, and the form is cleared when it
     * contains "complete" or "success".
     */
    String orderResponse = "";
    boolean isFirst = true;
    /*__________ REQUEST ______________*/
    StockRadarsRequestModel requestModel;
    /*__________ REQUEST ______________*/
    IndexFeedFragment indexFeedFragment = new IndexFeedFragment();

    /*_______________ BroadCast Listener _______________*/
    private BroadcastReceiver mLogoutMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires when a LOGOUT broadcast arrives while the screen is resumed; a non-empty
            // REASON extra is first passed to trackerSessionTimeout.
            Bundle bundle = intent.getExtras();
            if (bundle.getString("REASON", "") != null && !bundle.getString("REASON", "").equals(""))
                trackerSessionTimeout(bundle.getString("REASON"));
            // The receiver unregisters itself before showing the session-timeout dialog, so
            // further LOGOUT broadcasts are not received while it is pending; the dialog's OK
            // button runs onLogOut.
            LocalBroadcastManager.getInstance(KimengTradeActivity.this).unregisterReceiver(mLogoutMessageReceiver);
            showDialogFail(getString(R.string.SESSION_TIMEOUT),true);
        }
    };
    /*__________ PropertyListener ______________*/
    //ดูด Account
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Reacts to the two account-info properties; only the new value "Success" updates the
            // labels.
            final String status = evt.getNewValue().toString();
            String old = evt.getOldValue().toString();
            if (status.equals("Success")) {
                // With at least one account the investor number is shown, otherwise the
                // trial-period text.
                if (StockRadarsAPI.INSTANCE.getUserModel().getAccountList().size() > 0) {
                    txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
                } else {
                    txtAcc.setText(Contextor.getInstance().getContext().getString(R.string.TRIAL_PERIOD));
                }
                // Amounts arrive as grouped strings, so commas are removed before parsing; for
                // example "1,250,000.50" becomes 1250000.5 before formatValueNotMillion formats it
                // for display.
                txtBuyLimit.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit.replace(",", "")))));
                txtCreditLine.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine.replace(",", "")))));
                txtCash.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount.replace(",", "")))));

            }
        }
    };
    /**
     * Watches the orderStatus property, which carries order results as a pair of old and new
     * values.
     */
    private PropertyChangeListener mPropertyChangeListener2 = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            final String stat = evt.getNewValue().toString();
            String old = evt.getOldValue().toString();
            // Only an old value of "orderPut" is handled: the status tab is rebuilt if it is
            // showing, and the new value, the result text, is shown in a dialog.
            if (old.equals("orderPut")) {
                refeshOrderStatus();
                AlertDialog.Builder dialog = new AlertDialog.Builder(KimengTradeActivity.this,R.style.AlertDialogCustom);
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setTitle("Order Status");
                dialog.setMessage(stat);
                dialog.setNegativeButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        // OK returns to the status tab; the form is cleared only when the message
                        // contains "complete" or "success", in any letter case.
                        radioStatus.performClick();
                        if(stat.toLowerCase().contains("complete") || stat.toLowerCase().contains("success")){
                            clearAllData();
                        }
                    }
                });
                // Showing a dialog can throw once the activity window is gone; that failure is
                // ignored here.
                try{
                    dialog.show();
                }catch (Exception e){}
            }
        }
    };

    //Technical Error Case
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack()
    {
        // Both error and success results of requests made through requestModel arrive here; only
        // requestUserProfile has a success action.
        @Override
        public void onRequestCallBack(String requestName, boolean isSuccess, String error, Object obj) {
            // A failed request shows its error text in an ErrorDialog; a successful profile
            // request fills the account name through initialProfile.
            if (!isSuccess) {
                try{
                    ErrorDialog.showDialog(KimengTradeActivity.this,getString(R.string.ERROR_TITLE),error);
                }catch (Exception e){}
            } else {
                if (requestName.equals("requestUserProfile")) {
                    initialProfile();
                }
            }
        }
    };

    /*__________ PropertyListener ______________*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setUpView looks up the views that the account update and
        // every listener below use.
        setContentView(R.layout.activity_new_trade_covershot_with_onhand);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);
        // The profile result arrives later through mRequestCallBack, which then shows the account
        // name.
        requestModel.requestUserProfile();
        radioButtonList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Launch extras preset the symbol, price, price-type state and side; without extras the
        // symbol last shown elsewhere through the API is reused.
        if (bundle != null) {
            bundleSymbol = bundle.getString("symbol");
            bundlePrice = bundle.getDouble("price");
            bundleState = bundle.getString("state");
            try {
                bundleSide = bundle.getString("side");
            } catch (Exception e) {
            }

            symbol = bundleSymbol;
        } else {
            if (stockRadarsAPI.getIsShowingSymbol() != null) {
                symbol = stockRadarsAPI.getIsShowingSymbol();
            }
        }

        // Views are bound here, before upDateAccountInfo and the listener setup below touch them.
        setUpView();
        stockRadarsAPI.pullUser(getApplicationContext());
        // The put-order callback may run off the main thread, so both updates go through
        // runOnUiThread. The message is stored first because orderResponse reads the field.
        stockRadarsAPI.setOnPutOrderCallBack(new StockUserModel.PutOrderCallBack() {
            @Override
            public void onPutOrderCallBack(boolean errorFound, String message) {
                orderResponse = message;
                updateAccountUI();
                updateOrderUI();
            }
        });
        upDateAccountInfo();
        // Entries that are sectors are removed from the autocomplete source; if loading fails, an
        // empty list is used, and checkStock then rejects every symbol.
        try {
            allStockList = StockRadarsAPI.INSTANCE.getAllStockList();
            /*********** Remove sectors */
            removeSector();
        } catch (Exception e) {
            allStockList = new ArrayList<ITStockDetail>();
        }
        /******* Setup auto complete */
        final AutoStockAdapter adapter = new AutoStockAdapter(getApplicationContext(),
                android.R.layout.simple_list_item_1,
                allStockList);
        autoQuote.setAdapter(adapter);
        // AllCaps upper-cases typed input in the field, and a tap on the field opens the
        // suggestion list.
        autoQuote.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        autoQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoQuote.showDropDown();
            }
        });

        // Picking a suggestion clears bundleState first, so selectedSymbol resets the rest of the
        // form for the new symbol.
        autoQuote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                String symbol = adapter.getSymbolAt(position);

                // The chosen symbol replaces the typed text and the cursor moves to its end.
                autoQuote.setText(symbol);
                autoQuote.setSelection(symbol.length());
                bundleState = "";
                selectedSymbol(symbol);
                Util.hideKeyBoardForActivity(KimengTradeActivity.this);
            }
        });
        autoQuote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done or Next on the keyboard checks the typed text against the stock list;
                // returning true consumes the action only when the symbol is accepted.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    String symbol = autoQuote.getText().toString().toUpperCase();

                    // Empty input shows the invalid-symbol dialog and leaves focus where it is.
                    if (symbol.isEmpty()) {
                        showDialogFail(getString(R.string.INVALID_SYMBOL),false);

                        return false;
                    }
                    if (checkStock(symbol)) {
                        bundleState = "";
                        autoQuote.setText(symbol);
                        selectedSymbol(symbol);
                        return true;

                    } else {
                        // For a rejected symbol the cursor moves to the end of the text so it can
                        // be corrected.
                        autoQuote.setSelection(symbol.length());
                        showDialogFail(getString(R.string.INVALID_SYMBOL),false);
                        return false;
                    }


                }
                return false;
            }
        });
        initRadioButtonOnClickListener();
        limitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Price-type picker: the list is reloaded from resources each time, the tapped
                // index becomes limitIndex, and its label drives checkStateLimitBtn.
                AlertDialog.Builder dialog = new AlertDialog.Builder(KimengTradeActivity.this,R.style.AlertDialogCustom);
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setTitle(getString(R.string.PRICE_TYPE_TITLE));
                final ArrayAdapter<String> arrayAdapterLimit = new ArrayAdapter<String>(
                        KimengTradeActivity.this,
                        R.layout.account_item,
                        R.id.txtAccount);
                arrayAdapterLimit.clear();
                limitArray = getResources().getStringArray(R.array.dropdownmenu_limit);

                for (int i = 0; i < limitArray.length; i++) {
                    arrayAdapterLimit.add(limitArray[i]);
                }
                dialog.setAdapter(arrayAdapterLimit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int item) {
                        limitIndex = item;
                        final String OPT = arrayAdapterLimit.getItem(item);
                        checkStateLimitBtn(OPT);
                    }
                });
                try{
                    dialog.show();
                }catch (Exception e){}

            }
        });

        dayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(KimengTradeActivity.this,R.style.AlertDialogCustom);
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setTitle(getString(R.string.DAY_TYPE_TITLE));
                final ArrayAdapter<String> arrayAdapterDay = new ArrayAdapter<String>(
                        KimengTradeActivity.this,
                        R.layout.account_item,
                        R.id.txtAccount);
                arrayAdapterDay.clear();
                // The tapped index goes into dayIndex, which orderValidity uses with dayArrayENG,
                // and the label goes on the button, which checkCondition reads.
                dayArray = getResources().getStringArray(R.array.dropdownmenu_day);

                for (int i = 0; i < dayArray.length; i++) {
                    arrayAdapterDay.add(dayArray[i]);
                }
                dialog.setAdapter(arrayAdapterDay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int item) {
                        dayIndex = item;
                        final String OPT = arrayAdapterDay.getItem(item);
                        dayBtn.setText(OPT);
                    }
                });
                try{
                    dialog.show();
                }catch (Exception e){}
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setup dialog
                AlertDialog.Builder dialog = new AlertDialog.Builder(KimengTradeActivity.this,R.style.AlertDialogCustom);
                dialog.setIcon(R.drawable.ic_launcher);
                dialog.setTitle("Select Account");
                // Nothing is shown when the user has no accounts; a chosen account code is passed
                // to setInvestorNumber.
                ArrayList<StockAccount> accountList = stockRadarsAPI.getUserModel().getAccountList();
                if (accountList != null && accountList.size() > 0) {

                    final ArrayAdapter<String> arrayAdapterAccount = new ArrayAdapter<String>(
                            KimengTradeActivity.this,
                            R.layout.account_item, R.id.txtAccount);
                    arrayAdapterAccount.clear();

                    for (int i = 0; i < accountList.size(); i++) {
                        arrayAdapterAccount.add(accountList.get(i).getAccountCode());
                    }
                    dialog.setNegativeButton(getString(R.string.CANCEL_BUTTON), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                        }
                    });
                    dialog.setAdapter(arrayAdapterAccount, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, int item) {
                            final String OPT = arrayAdapterAccount.getItem(item);
                            stockRadarsAPI.setInvestorNumber(OPT);
                        }
                    });
                    try{
                        dialog.show();
                    }catch (Exception e){}

                }

            }
        });

        creditLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenCash){
                    cashLayout.setVisibility(View.GONE);
                    isOpenCash = false;
                }else {
                    cashLayout.setVisibility(View.VISIBLE);
                    isOpenCash = true;
                }
            }
        });

        onHandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only while the send button carries the sell label, tapping the on-hand row
                // copies the held quantity into the volume field. For example "1,500" becomes 1500
                // and is written back as "1,500"; a quantity of "0" is not copied.
                if (sendBtn.getText().toString().equals(getString(R.string.SELL_BUTTON))){
                    try {
                        String onHand = txtOnHand.getText().toString();
                        if (onHand.contains(",")){
                            onHand = onHand.replaceAll(",","");
                        }
                        // Any ".0" text is removed so a quantity shown as "1500.0" parses as a
                        // long.
                        Long intOnHand = Long.parseLong(onHand.replace(".0", ""));
                        String fStr = new DecimalFormat("###,###,###,###").format(intOnHand);
                        if (!fStr.equals("0")){
                            tradeVol.setText(fStr);
                        }
                    }catch (Exception e){

                    }
                }

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // radioArr must be filled before any tab click, since setPagerAndRadioButton loops over
        // it.
        addRadioButtonToArray();

        radioStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentItem = 0;
                setPagerAndRadioButton(currentItem);
            }
        });

        radioBidOffer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentItem = 1;
                setPagerAndRadioButton(currentItem);
            }
        });

        radioTicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentItem = 2;
                setPagerAndRadioButton(currentItem);
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkPutOrder();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearAllData();
            }
        });

        // Keeps at most two decimals. For "12.345" the dot is at 2 and three digits follow, so the
        // character at index 5 is deleted, giving "12.34". The deletion runs this watcher again,
        // which then sees two decimals and recomputes the estimate.
        tradePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String string = editable.toString();

                int pos = string.indexOf(".");

                // Returns before the estimate step when there is no dot or the dot is the first
                // character.
                if (pos <= 0)
                    return;
                // to limit only 2 digit

                if ((string.length() - pos - 1) > 2)
                    editable.delete(pos + 3, pos + 4);

                calEstimate();
            }
        });
        tradePrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            tradePrice.clearFocus();
                            tradeVol.requestFocus();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Losing focus rewrites the price with two decimals and grouping through priceFocusChange.
        tradePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    priceFocusChange();
                }
            }

        });

        tradeVol.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the volume is regrouped, for example "25000" becomes "25,000";
                // text that is not a whole number, including empty text, is left as it is.
                if (!hasFocus) {
                    try {
                        String onHand = tradeVol.getText().toString();
                        if (onHand.contains(",")){
                            onHand = onHand.replaceAll(",","");
                        }
                        Long intOnHand = Long.parseLong(onHand);
                        String fStr = new DecimalFormat("###,###,###,###").format(intOnHand);
                        tradeVol.setText(fStr);
                    }catch (Exception e){

                    }
                }
            }

        });

        // The same regrouping for the iceberg size; an empty field fails to parse and stays empty.
        tradeIceberg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        String onHand = tradeIceberg.getText().toString();
                        if (onHand.contains(",")){
                            onHand = onHand.replaceAll(",","");
                        }
                        Long intOnHand = Long.parseLong(onHand);
                        String fStr = new DecimalFormat("###,###,###,###").format(intOnHand);
                        tradeIceberg.setText(fStr);
                    }catch (Exception e){

                    }
                }
            }

        });
        // Every volume edit recomputes the estimate from the current price and volume.
        tradeVol.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                calEstimate();
            }
        });
        // Enter or Next while the symbol field has no focus moves focus to the price field.
        autoQuote.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (
                        (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode ==KeyEvent.KEYCODE_NAVIGATE_NEXT))) {
                    // Perform action on key press
                    if (!autoQuote.hasFocus()){
                        tradePrice.requestFocus();
                        return true;
                    }

                }
                return false;
            }
        });
        // Enter or Next while the price field has no focus moves focus to the volume field.
        tradePrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (
                        (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode ==KeyEvent.KEYCODE_NAVIGATE_NEXT))) {
                    // Perform action on key press
                    if (!tradePrice.hasFocus()){
                        tradeVol.requestFocus();
                        return true;
                    }

                }
                return false;
            }
        });
        // Enter or Next while the volume field has no focus moves focus to the PIN field.
        tradeVol.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (
                        (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode ==KeyEvent.KEYCODE_NAVIGATE_NEXT))) {
                    // Perform action on key press
                    if (!tradeVol.hasFocus()){
                        tradePIN.requestFocus();
                        return true;
                    }

                }
                return false;
            }
        });

        // Enter or Next on the PIN field stores the PIN in the user model when saving is on, then
        // drops focus and hides the keyboard; returning false lets the key event continue.
        tradePIN.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (
                        (keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode ==KeyEvent.KEYCODE_NAVIGATE_NEXT))) {
                    // Perform action on key press
                    if (isSavePIN) {
                        StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                    }
                    tradePIN.clearFocus();
                    hideKeyBoard();
                }
                return false;
            }
        });

        // Losing focus also stores the PIN when saving is on, so a PIN left without pressing Enter
        // is kept too.
        tradePIN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isSavePIN) {
                        StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                    }
                }
            }

        });

        // Opens the order-status tab first; selectedSymbol in the posted block below then switches
        // to bid/offer.
        radioStatus.performClick();
        if (symbol != null && !symbol.equals("")) {

            autoQuote.setText(symbol);
            // Posting to the decor view runs this block only after the view hierarchy is attached.
            // The launch price is then written with two decimals, for example 12.5 becomes
            // "12.50".
            getWindow().getDecorView().post(new Runnable() {
                //bundle read
                @Override
                public void run() {
                    if (bundlePrice != 0) {
                        String format = "%.2f";
                        String priceConvert = String.format(format, bundlePrice);
                        tradePrice.setText("" + priceConvert);
                    }
                    //bidoffer start
                    selectedSymbol(symbol);


                    // A launch state containing "A", such as "ATO" or "ATC", selects that price
                    // type through checkLimit and checkStateLimitBtn; for any non-LIMIT type this
                    // empties and disables the price field.
                    if (bundleState != null && bundleState.contains("A")) {
                        checkLimit(bundleState);
                        checkStateLimitBtn(bundleState);
                    }
                    // The side extra clicks the buy or sell button of whichever segment
                    // upDateAccountInfo made visible, chosen by the user's isSBL flag.
                    if (bundleSide != null && bundleSide.equals("buy")) {

                        if (stockRadarsAPI.getUserModel().isSBL) {
                            buyRadioButton.performClick();
                        } else {
                            buyNormalRadioButton.performClick();
                        }
                    } else if (bundleSide != null && bundleSide.equals("sell")) {
                        if (stockRadarsAPI.getUserModel().isSBL) {
                            sellRadioButton.performClick();
                        } else {
                            sellNormalRadioButton.performClick();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets limitIndex to the position of state in limitArrayEng, for example "ATC" gives 2. A
     * state not in the array leaves limitIndex unchanged, and if several entries match, the last
     * one wins.
     */
    private void checkLimit(final String state) {
        for (int i = 0; i < limitArrayEng.length; i++) {
            if (state.equals(limitArrayEng[i])) {
                limitIndex = i;

            }
        }
    }


    /**
     * Rewrites the price with two decimals and digit grouping after removing commas. "1234"
     * becomes "1,234.00", "12." becomes "12.00", ".5" becomes "0.50" and "12.5" becomes "12.50";
     * empty text or a lone dot clears the field.
     */
    private void priceFocusChange() {

        String s = tradePrice.getText().toString()
                .replace(",", "");
        int dotPos = -1;

        int len = s.length();

        // dotPos ends as the position of the last dot in the text.
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c == '.') {
                dotPos = i;
            }

        }

        if (s.length() != 0 && !s.equals(".")) {

            if (dotPos == -1) {

                double amount = Double.parseDouble(s);
                DecimalFormat formatter = new DecimalFormat("###,###,###,###");
                String fStr = formatter.format(amount);
                tradePrice.setText(fStr + ".00");

            } else {
                Timber.d("PriceDot", "Dot Position " + dotPos);
                double amount = Double.parseDouble(s);
                DecimalFormat formatter = new DecimalFormat("###,###,###,##0.00");

                String fStr = "";
                // Only three cases rewrite the field: the dot first, no digits after the dot, or
                // one digit after it. With two or more digits after the dot no branch matches and
                // the typed text stays, for example "12.34".
                if (dotPos == 0) {
                    fStr = formatter.format(amount);
                    tradePrice.setText(fStr);

                } else if (s.length() - dotPos == 1) {
                    fStr = formatter.format(amount);
                    tradePrice.setText(fStr);

                } else if (s.length() - dotPos == 2) {
                    fStr = formatter.format(amount);
                    tradePrice.setText(fStr);
                }
            }

        } else {
            tradePrice.setText("");
        }

    }
    /*------------- FOR VIEW -------------*/
    private void initRadioButtonOnClickListener(){
        // All six side buttons share this activity's onClick, which styles the buttons, the send
        // button and the on-hand row for the chosen side.
        buyRadioButton.setOnClickListener(this);
        sellRadioButton.setOnClickListener(this);
        buyNormalRadioButton.setOnClickListener(this);
        sellNormalRadioButton.setOnClickListener(this);
        coverRadioButton.setOnClickListener(this);
        shortRadioButton.setOnClickListener(this);

    }

    /*------------- FOR VIEW -------------*/

    /*------------- UpdateUI -------------*/
    private void updateAccountUI() {
        // Lets callbacks running off the main thread refresh the account labels.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                upDateAccountInfo();
            }
        });
    }

    /**
     * Refreshes only the account number and amounts, without resetting the side segments as
     * upDateAccountInfo does; used after an order is cancelled. Amounts are parsed here as plain
     * numbers, without removing commas.
     */
    private void updateCreditOnly(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
                    txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
                }
                if(stockRadarsAPI.getUserModel().buyingLimit != null) {
                    txtBuyLimit.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit)));
                }
                if(stockRadarsAPI.getUserModel().creditLine != null) {
                    txtCreditLine.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine)));
                }
                if(stockRadarsAPI.getUserModel().cashAmount != null) {
                    txtCash.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount)));
                }
            }
        });
    }

    /**
     * Moves the order-result dialog onto the main thread.
     */
    private void updateOrderUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                orderResponse();

            }
        });
    }

    /**
     * Shows the stored orderResponse in a centred dialog. OK switches to the status tab, saves the
     * PIN if saving is on, and clears the form when the text mentions "complete" or "success".
     */
    private void orderResponse() {

        MaterialDialog dialog = new MaterialDialog.Builder(KimengTradeActivity.this)
                .title(R.string.ORDER_STATUS)
                .content(orderResponse)
                .iconRes(R.drawable.ic_launcher)
                .contentGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.white)
                .typeface(getString(R.string.font_dialog), getString(R.string.font_dialog))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        radioStatus.performClick();
                        if (isSavePIN) {
                            StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                        }
                        if(orderResponse.toLowerCase().contains("complete") || orderResponse.toLowerCase().contains("success")){
                            clearAllData();
                        }
                    }

                })
                .positiveText(R.string.OK_BUTTON).build();

        // The content view may be absent, so the text-size change is guarded.
        TextView contentTextView = dialog.getContentView();
        try {
            contentTextView.setTextSize(14);
        } catch (NullPointerException e) {
        }

        try {
            // Show failures, such as a finished activity, are logged and otherwise ignored.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Timber.e("Trade", "Error " + e.getLocalizedMessage());
        }
    }


    private void hideKeyBoard() {
        Util.hideKeyBoardForActivity(this);
    }
    /*------------- UpdateUI -------------*/

    /*------------- SpecialCases -------------*/
    private void enableTradeButton() {
        // The reverse of disableTradeButton, used for the LIMIT price type; the estimate restarts
        // at "0.00".
        tradePrice.setEnabled(true);
        tradeIceberg.setEnabled(true);
        dayBtn.setEnabled(true);
        txtEstimate.setText("0.00");
    }

    /**
     * Applies a price-type label. "Normal" is ignored; the localised LIMIT label enables the
     * price, iceberg and validity inputs, while any other label disables them and appears as the
     * price hint.
     */
    private void checkStateLimitBtn(String OPT) {
        if (!OPT.equals("Normal")) {
            limitBtn.setText(OPT);
            if (OPT.equals(getString(R.string.LIMIT))) {
                enableTradeButton();
                tradePrice.setHint(getString(R.string.PRICE_TABLE));
            } else {
                disableTradeButton();
                tradePrice.setHint(OPT);
            }
        }
    }

    /**
     * Fills the account labels from the user model, skipping null fields. It then shows the
     * four-way buy/sell/cover/short segment for isSBL users and the two-way buy/sell segment
     * otherwise. Both segments are cleared and restyled, so any chosen side is dropped and must be
     * picked again.
     */
    private void upDateAccountInfo() {
        if(stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }
        if(stockRadarsAPI.getUserModel().buyingLimit != null) {
            txtBuyLimit.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit)));
        }
        if(stockRadarsAPI.getUserModel().creditLine != null) {
            txtCreditLine.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine)));
        }
        if(stockRadarsAPI.getUserModel().cashAmount != null) {
            txtCash.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount)));
        }
        if (stockRadarsAPI.getUserModel().isSBL) {

            segmentBuySell.setVisibility(View.GONE);
            segmentBuySell.clearCheck();
            segmentBuySell.setBackgroundResource(0);
            segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

            segmentBuySellCoverShort.setVisibility(View.VISIBLE);
            segmentBuySellCoverShort.clearCheck();
            segmentBuySellCoverShort.setBackgroundResource(0);
            segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_gray_rounded);
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            sendBtn.setText("Send");
        } else {

            segmentBuySell.setVisibility(View.VISIBLE);
            segmentBuySell.clearCheck();
            segmentBuySell.setBackgroundResource(0);

            segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));


            segmentBuySellCoverShort.setVisibility(View.GONE);
            segmentBuySellCoverShort.clearCheck();
            segmentBuySellCoverShort.setBackgroundResource(0);
            buyRadioButton.setTextColor(getResources().getColor(R.color.white));
            sellRadioButton.setTextColor(getResources().getColor(R.color.white));

            segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));


            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_blue_rounded);

            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            sendBtn.setText("Send");

        }

    }

    /**
     * Used for the non-LIMIT price types: price and iceberg are emptied and locked, validity goes
     * back to DAY with index 0, and the estimate shows "N/A".
     */
    private void disableTradeButton() {
        tradePrice.setEnabled(false);
        tradeIceberg.setEnabled(false);
        tradePrice.setText("");
        tradeIceberg.setText("");
        dayBtn.setEnabled(false);
        dayBtn.setText(getString(R.string.DAY));
        dayIndex = 0;

        txtEstimate.setText("N/A");

    }

    /**
     * Drops entries whose symbol starts with "." from the autocomplete source, keeping the rest in
     * their original order.
     */
    private void removeSector(){
        ArrayList<ITStockDetail> tmp = new ArrayList<>();
        for (int i = 0; i < allStockList.size(); i++) {
            if (!allStockList.get(i).getSymbol().toString().startsWith(".")) {
                tmp.add(allStockList.get(i));
            }
        }
        allStockList = tmp;
    }
    /*------------- SpecialCases -------------*/

    private void checkPutOrder() {

        // Checks run in this order and stop at the first failure, which is shown in a dialog: a
        // side in the visible segment, a non-empty symbol, a symbol in the local list, a nonzero
        // price when the type is LIMIT, a nonzero volume, a non-empty PIN, and last the API's own
        // symbol lookup.
        if (segmentBuySell.getVisibility() == View.VISIBLE && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiobuy && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiosell) {
            showDialogFail(getString(R.string.CHOOSE_ORDER_SIDE),false);

            return;
        } else if (segmentBuySellCoverShort.getVisibility() == View.VISIBLE && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiobuy2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiosell2
                && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiocover2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radioshot2) {
            showDialogFail("Please select buy, sell, cover or short",false);
            return;
        } else if (autoQuote.getText().toString().equals("")) {
            showDialogFail(getString(R.string.INVALID_SYMBOL),false);

            return;
        } else if (!checkStock(autoQuote.getText().toString())) {

            showDialogFail(getString(R.string.INVALID_SYMBOL),false);
            return;
        } else if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))
                && !checkPrice(tradePrice.getText().toString())) {
            showDialogFail(getString(R.string.ENTER_PRICE),false);
            return;
        } else if ((!checkVolume(tradeVol.getText().toString().replace(",","")))) {
            showDialogFail(getString(R.string.ENTER_VOLUME),false);

            return;
        } else if ((!checkPIN(tradePIN.getText().toString()))) {

            showDialogFail(getString(R.string.ENTER_YOUR_PIN),false);

            return;
        } else if (!stockRadarsAPI.checkIsFoundSymbol(autoQuote.getText().toString())) {

            showDialogFail(getString(R.string.INVALID_SYMBOL),false);

            return;
        } else {


            // The screen symbol follows the typed text, upper-cased, whenever they differ, so the
            // confirmation names what is in the field.
            if (symbol == null || !symbol.equalsIgnoreCase(autoQuote.getText().toString())) {
                symbol = autoQuote.getText().toString().toUpperCase();
            }
            // The send button stays unclickable until onResume runs again on return from the
            // confirmation screen, so a second tap cannot open another confirmation.
            sendBtn.setClickable(false);

            // The price is normalised before orderPrice reads it, so the confirmation shows the
            // two-decimal form.
            priceFocusChange();
            Intent confirm = new Intent(this, ConfirmTradeActivity.class);

            // These extras are display strings for the confirmation screen; the order itself is
            // built later in onActivityResult from the form fields. The "vadility" key is used as
            // it stands.
            confirm.putExtra("symbol", symbol);
            confirm.putExtra("buysell", orderBuyOrSell());
            confirm.putExtra("volume", orderVolume());
            confirm.putExtra("vadility", orderValidity());
            confirm.putExtra("price", orderPrice());
            confirm.putExtra("total", orderTotal());
            confirm.putExtra("iceberg",orderIceberg());
            confirm.putExtra("nvdr", isNVDR);

            startActivityForResult(confirm, CONFIRM_REQUEST);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result places the order; a missing result extra counts as false.
        if (requestCode == CONFIRM_REQUEST && resultCode == RESULT_OK) {
            boolean confirm = data.getBooleanExtra("result", false);
            if (confirm) {

                // The price and condition codes are joined here and only logged.
                String condition = checkPriceStatus() + ":" + checkCondition();
                Timber.d("PutGloblex", "Condition " + condition);

                // The disclosed size is the iceberg value when one is entered, for example "1,000"
                // gives 1000; an empty or unparsable iceberg falls back to the full volume.
                int disclosed = 0;
                try {
                    if (tradeIceberg.getText().toString().length() > 0) {
                        disclosed = Integer.valueOf(tradeIceberg.getText().toString().replace(",", ""));
                    } else {
                        disclosed = Integer.valueOf(tradeVol.getText().toString().replace(",", ""));
                    }
                } catch (Exception e) {
                    disclosed = Integer.valueOf(tradeVol.getText().toString().replace(",", ""));
                }
                // Commas are stripped from the volume before parsing. getSide and getPrice supply
                // the side code and the price or price-type code, and the validity is sent as the
                // label shown on the day button.
                stockRadarsAPI.requestPutOrder(tradePIN.getText().toString(), autoQuote.getText().toString(), getSide(), Integer.parseInt(tradeVol.getText().toString().replace(",", "")),
                        getPrice(), isNVDR, dayBtn.getText().toString(), disclosed, isSavePIN);
            }
        }
    }

    /*------------------------- POPUP -------------------------*/

    private String orderBuyOrSell() {
        // Display label for the side. Both segments are checked because upDateAccountInfo cleared
        // the hidden one; returns "" when no side is checked.
        String temp = "";
        if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2) {
            temp = "Buy";
            return temp;
        } else if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2) {
            temp = "Sell";
            return temp;
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2) {
            temp = "Cover";
            return temp;
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2) {
            temp = "Short";
            return temp;
        } else {
            return temp;
        }
    }

    private String orderVolume() {
        String temp = "";
        temp = tradeVol.getText().toString();
        return temp;
    }

    /**
     * Returns the fixed English code at dayIndex, for example 1 gives "FOK".
     */
    private String orderValidity() {
        String temp = "";
        temp = dayArrayENG[dayIndex];
        return temp;
    }

    /**
     * For LIMIT, the price text as typed; otherwise the English code at limitIndex, for example 2
     * gives "ATC".
     */
    private String orderPrice() {
        String temp = "";
        if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))) {
            temp = tradePrice.getText().toString();
        } else {
            temp = limitArrayEng[limitIndex];
        }
        return temp;
    }

    /**
     * The estimate text applies only to LIMIT orders; other types show "N/A".
     */
    private String orderTotal() {
        String temp = "";
        if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))) {
            temp = txtEstimate.getText().toString();
        } else {
            temp = "N/A";
        }
        return temp;
    }

    /**
     * Returns the iceberg text as entered when it parses as an integer; "0" when it is empty or
     * parsing fails.
     */
    private String orderIceberg() {
        String temp = "";
        int disclosed = 0;
        try {
            if (tradeIceberg.getText().toString().length() > 0){
                // Parsing only checks the value; the returned text keeps its commas.
                disclosed = Integer.valueOf(tradeIceberg.getText().toString().replace(",",""));
                temp = tradeIceberg.getText().toString();
            }else {
                temp = "0";
            }
        } catch (Exception e) {
            temp = String.valueOf(disclosed);
        }
        return temp;
    }

    /**
     * Shows message with a single OK button; when isLogout is true, OK also logs the user out
     * through onLogOut.
     */
    private void showDialogFail(String message, final boolean isLogout) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(KimengTradeActivity.this,R.style.AlertDialogCustom);
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setTitle("Order Status");

        dialog.setMessage(message);
        dialog.setNegativeButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                if(isLogout){
                    onLogOut();
                }
            }
        });
        try{
            dialog.show();
        }catch (Exception e){}
    }

    /*------------------------- POPUP -------------------------*/

    /*------------------------- CAL -------------------------*/
    private void calEstimate() {
        // The estimate is price times volume, for example "12.50" and "1,000" give 12500.0, shown
        // as "12,500.00". If either input fails, the label shows "0.00" for LIMIT or "N/A" for
        // other price types.
        if (checkPrice(tradePrice.getText().toString().replace(",", ""))
                && checkVolume(tradeVol.getText().toString().replace(",", ""))) {
            double total = Double.parseDouble(tradePrice.getText().toString().replace(",", ""))
                    * (double) Integer.parseInt(tradeVol
                    .getText().toString().replace(",", ""));
            estimateCost = total;
            String fStr = new DecimalFormat("#,###,###.00")
                    .format(estimateCost);
            txtEstimate.setText(fStr);

        } else {
            estimateCost = 0.0;
            String format = "%.2f";
            txtEstimate.setText(String.format(format, 0.0));
            if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))) {
                txtEstimate
                        .setText(String.format(format, estimateCost));
            } else {
                txtEstimate.setText("N/A");
            }

        }
    }
    /*------------------------- CAL -------------------------*/

    /*------------------------- CHECK VALUE -------------------------*/
    private boolean checkPIN(String pin) {
        // True for any non-empty PIN; no rule on format or length beyond that.
        if (pin.equals("")) {
            return false;
        } else {
            return pin.length() > 0 ? true : false;
        }


    }

    /**
     * Side code passed to requestPutOrder. It uses the same checks as orderBuyOrSell and returns
     * "None" when no side is checked.
     */
    private String getSide() {
        String temp = "";

        if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2) {
            temp = "PutOrderBuy";
            return temp;
        } else if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2) {
            temp = "PutOrderSell";
            return temp;
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2) {
            temp = "PutOrderCover";
            return temp;
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2) {
            temp = "PutOrderShort";
            return temp;
        } else {
            temp = "None";
            return temp;
        }

    }

    /**
     * Maps the price-type button label to a one-character code by its position in limitArray, for
     * example the second entry gives "A"; an unknown label falls back to the price text.
     * limitArray holds the built-in labels until the price-type dialog first loads the resource
     * labels.
     */
    private String checkPriceStatus() {

        String temp = "";
        if (limitBtn.getText().toString().equals(limitArray[0])) {
            temp = "_";
        } else if (limitBtn.getText().toString().equals(limitArray[1])) {
            temp = "A";
        } else if (limitBtn.getText().toString().equals(limitArray[2])) {
            temp = "C";
        } else if (limitBtn.getText().toString().equals(limitArray[3])) {
            temp = "M";
        } else if (limitBtn.getText().toString().equals(limitArray[4])) {
            temp = "K";
        } else if (limitBtn.getText().toString().equals(limitArray[5])) {
            temp = "L";
        } else {
            temp = tradePrice.getText().toString();
        }

        return temp;
    }

    /**
     * Price argument for requestPutOrder. The labels MP, ATO, ATC, MO and ML map to the fixed
     * negative codes below; any other label, LIMIT included, sends the price text without commas.
     */
    private String getPrice() {
        String temp = "";
        if (limitBtn.getText().toString().equals("MP")) {
            temp = "-1";

        } else if (limitBtn.getText().toString().equals("ATO")) {
            temp = "-3";

        } else if (limitBtn.getText().toString().equals("ATC")) {
            temp = "-4";
        } else if (limitBtn.getText().toString().equals("MO")) {
            temp = "-5";
        } else if (limitBtn.getText().toString().equals("ML")) {
            temp = "-6";
        } else {
            temp = tradePrice.getText().toString().replace(",", "");
        }
        return temp;
    }

    /**
     * Maps the day label to "_" for the first entry, "F" for the second and "I" for anything else.
     */
    private String checkCondition() {
        String temp = "";
        if (dayBtn.getText().toString().equals(dayArray[0])) {
            temp = "_";
        } else if (dayBtn.getText().toString().equals(dayArray[1])) {
            temp = "F";
        } else {
            temp = "I";
        }

        return temp;

    }

    /**
     * True only when the text, with commas removed, parses to a nonzero number; "0.00" and "abc"
     * both give false.
     */
    private boolean checkPrice(String price) {
        boolean check = false;
        try {
            if (Double.parseDouble(price.replace(",", "")) != 0) {
                check = true;
            }
        } catch (Exception e) {
            check = false;
        }

        return check;

    }

    /**
     * Case-insensitive linear search of the loaded stock list that stops at the first match; empty
     * input is rejected without searching.
     */
    private boolean checkStock(String symbol) {
        boolean check = false;
        if (symbol.equals("")) {
            check = false;
        } else {
            for (int i = 0; i < allStockList.size(); i++) {
                String stock = allStockList.get(i).getSymbol().toUpperCase();
                if (stock.equals(symbol.toUpperCase())) {
                    check = true;
                    break;
                } else {
                    check = false;
                }
            }
        }

        return check;
    }

    /**
     * Any nonzero value Integer.parseInt accepts passes, including negatives. Volumes above
     * 2,147,483,647 fail. Callers must strip commas first.
     */
    private boolean checkVolume(String volume) {
        boolean check = false;
        try {
            // Empty text or any text that is not an integer throws here and is reported as
            // invalid.
            check = Integer.parseInt(volume) != 0;
            return check;
        } catch (Exception e) {

            check = false;
            return check;

        }

    }

    /*------------------------- CHECK VALUE -------------------------*/

    private void clearAllData() {
        // Full reset, used after a completed order or the Clear button: symbol, amounts, price
        // type, validity, on-hand, both side segments and the send-button style. The PIN is
        // refilled from the user model when saving is on.
        autoQuote.setText("");
        tradeVol.setText("");
        tradePrice.setText("");
        tradePrice.setHint(getString(R.string.PRICE_TABLE));
        checkSavePin();
        tradeIceberg.setText("");
        txtEstimate.setText("0.00");
        limitBtn.setText(getString(R.string.LIMIT));
        limitIndex = 0;
        dayBtn.setText(getString(R.string.DAY));
        dayIndex = 0;
        txtOnHand.setText("0");
        txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
        txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
        segmentBuySell.setBackgroundResource(0);
        segmentBuySell.clearCheck();
        segmentBuySellCoverShort.setBackgroundResource(0);
        segmentBuySellCoverShort.clearCheck();
        segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));
        segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));
        buyRadioButton.setTextColor(getResources().getColor(R.color.white));
        sellRadioButton.setTextColor(getResources().getColor(R.color.white));
        coverRadioButton.setTextColor(getResources().getColor(R.color.white));
        shortRadioButton.setTextColor(getResources().getColor(R.color.white));

        sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
        onHandLayout.setBackgroundResource(R.drawable.bg_blue_rounded);
        sendBtn.setText("Send");
        sendBtn.setTextColor(ContextCompat.getColor(this, R.color.white));

        // Each side button is also unchecked directly, besides clearing the segments.
        buyNormalRadioButton.setChecked(false);
        sellNormalRadioButton.setChecked(false);
        buyRadioButton.setChecked(false);
        sellRadioButton.setChecked(false);
        coverRadioButton.setChecked(false);
        shortRadioButton.setChecked(false);


        enableTradeButton();
    }

    private void checkSavePin() {
        if (isSavePIN) {
            tradePIN.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        } else {
            tradePIN.setText("");
        }
    }

    /**
     * Resets the order inputs for a newly chosen symbol while keeping the chosen side.
     */
    private void clearChangeSymbolData() {

        tradeVol.setText("");
        tradePrice.setText("");
        tradePrice.setHint(getString(R.string.PRICE_TABLE));
        checkSavePin();
        tradeIceberg.setText("");
        txtEstimate.setText("0.00");
        limitBtn.setText(getString(R.string.LIMIT));
        limitIndex = 0;
        dayBtn.setText(getString(R.string.DAY));
        dayIndex = 0;
        enableTradeButton();
    }
    /**
     * Resets only price type, validity, hint and estimate for a quote tap; price and volume text
     * stay, and the caller writes the tapped price afterwards.
     */
    private void clearChangeSymbolDataBidOffer() {

        tradePrice.setHint(getString(R.string.PRICE_TABLE));
        txtEstimate.setText("0.00");
        limitBtn.setText(getString(R.string.LIMIT));
        limitIndex = 0;
        dayBtn.setText(getString(R.string.DAY));
        dayIndex = 0;
        enableTradeButton();
    }

    /*------------- Tab Setting -------------*/
    private void setPagerAndRadioButton(int selectedItem) {

        //set radio button color
        for (int i = 0; i < radioArr.length; i++) {

            // Styles the chosen tab as selected and the other tabs as not.
            if (i == selectedItem) {
                setRadioButtonSelected(radioArr[i]);
            } else {
                setRadioButtonUnSelected(radioArr[i]);
            }
        }

        FragmentManager fm = getSupportFragmentManager();

        // Tab 0 always shows order status; tabs 1 and 2 need a non-empty symbol and otherwise fall
        // back to a blank fragment.
        if (selectedItem == 0) {


            fm.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", "trade"), TAG_FRAGMENT).commit();

        } else if (selectedItem == 1 && symbol != null && !symbol.equals("")) {

            fm.beginTransaction().replace(R.id.trade_fragment, QuoteBidOfferMvpFragment.Companion.newInstance(symbol, "trade"), TAG_FRAGMENT).commit();

        } else if (selectedItem == 2 && symbol != null && !symbol.equals("")) {
            fm.beginTransaction().replace(R.id.trade_fragment, QuoteLastExecute.newInstance(symbol, "true"), TAG_FRAGMENT).commit();

        } else {
            fm.beginTransaction().replace(R.id.trade_fragment, BlankFragment.newInstance(), TAG_FRAGMENT).commit();
        }
    }

    /**
     * Rebuilds the order-status fragment only while that tab is showing, so a result that arrives
     * on another tab does not switch tabs.
     */
    private void refeshOrderStatus() {

        FragmentManager fm = getSupportFragmentManager();
        if (currentItem == 0) {
            fm.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", ""), TAG_FRAGMENT).commit();
        }

    }

    private void setRadioButtonSelected(RadioButton radioButton) {
        radioButton.setTextColor(ContextCompat.getColor(this, R.color.theme_text_dropdowncolor));
        radioButton.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_segment_color));
    }

    private void setRadioButtonUnSelected(RadioButton radioButton) {
        radioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        radioButton.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_segment_unselect_color));
    }

    private void addRadioButtonToArray() {
        radioArr[0] = radioStatus;
        radioArr[1] = radioBidOffer;
        radioArr[2] = radioTicker;
    }
    /*------------- Tab Setting -------------*/

    private void selectedSymbol(String symbol) {
        // Used when the user or the launch extras choose a symbol. It records the symbol locally
        // and in the API, requests its data, looks up the on-hand quantity and opens the bid/offer
        // tab. The form is reset only when bundleState is empty, which the pick and Done handlers
        // ensure by clearing it first.
        this.symbol = symbol;
        stockRadarsAPI.setIsShowingSymbol(symbol);
        StockRadarsAPI.INSTANCE.pullStock(symbol);
        selectOnHand(symbol);
        setPagerAndRadioButton(1);
        if (bundleState.equals("")) {
            autoQuote.clearFocus();
            clearChangeSymbolData();
            tradePrice.requestFocus();
        }
    }
    private void selectedSymbolBidOffer(String symbol) {
        // Lighter variant for a quote tap: no data pull and no on-hand lookup, and only the price
        // type and validity are reset.
        this.symbol = symbol;
        stockRadarsAPI.setIsShowingSymbol(symbol);
        setPagerAndRadioButton(1);
        autoQuote.clearFocus();
        clearChangeSymbolDataBidOffer();

    }

    /**
     * Shows the held quantity of the symbol for the current NVDR setting, or "0" when none
     * matches. For example an on-hand value of 1500.0 becomes "1500.0", then "1500", then "1,500".
     * When several entries match, the last one wins.
     */
    private void selectOnHand(String symbol) {
        txtOnHand.setText("0");
        portfolioLists = stockRadarsAPI.getUserModel().getStockPortfolioList();
        portList = portfolioLists.getPortList();
        if (portList != null && portList.size() > 0) {

            for (int i = 0; i < portList.size(); i++) {
                if ((symbol.toLowerCase().equals(portList.get(i).getSymbol().toLowerCase()) && portList.get(i).isNVDR() == isNVDR)) {

                    try {
                        String onHand = String.valueOf(portList.get(i).getOnHand());
                        if (onHand.contains(",")){
                            onHand = onHand.replaceAll(",","");
                        }

                        Long intOnHand = Long.parseLong(onHand.replace(".0", ""));
                        String fStr = new DecimalFormat("#,###,###").format(intOnHand);
                        txtOnHand.setText(fStr);
                    } catch (Exception e) {
                    }

                }
            }

        }

    }

    private void setUpView() {
        // Binds every view the listeners use; each later setup step in onCreate depends on these
        // fields being set.
        txtAcc = (TypefaceTextView) findViewById(R.id.trade_account_number);
        txtBuyLimit = (TypefaceTextView) findViewById(R.id.trade_buyinglimit_number);
        txtCreditLine = (TypefaceTextView) findViewById(R.id.trade_creditline_number);
        txtCash = (TypefaceTextView) findViewById(R.id.trade_cashamount_number);
        txtAccountName = (TypefaceTextView) findViewById(R.id.trade_account_name);
        txtEstimate = (TypefaceTextView) findViewById(R.id.trade_cost_estimate);

        accountLayout = (LinearLayout) findViewById(R.id.trade_accountlayout);
        creditLineLayout = (LinearLayout) findViewById(R.id.trade_creditlinelayout);
        cashLayout = (LinearLayout) findViewById(R.id.trade_cashLayout);
        frameLayout = (FrameLayout) findViewById(R.id.trade_fragment);

        tradeVol = (BackAwareEditText) findViewById(R.id.trade_edit_vol);

        tradePrice = (BackAwareEditText) findViewById(R.id.trade_edit_price);
        tradePIN = (BackAwareEditText) findViewById(R.id.trade_edit_pin);
        tradeIceberg = (BackAwareEditText) findViewById(R.id.trade_edit_iceberg);

        onHandLayout = (LinearLayout) findViewById(R.id.layout_trade_onhand);
        txtOnHand = (TypefaceTextView) findViewById(R.id.trade_edit_onhand);
        txtLabelOnHand = (TypefaceTextView) findViewById(R.id.trade_text_onhand);

        limitBtn = (Button) findViewById(R.id.trade_limit_btn);
        dayBtn = (Button) findViewById(R.id.trade_day_btn);
        sendBtn = (Button) findViewById(R.id.trade_button_send);
        clearBtn = (Button) findViewById(R.id.trade_button_clear);
        segmentBuySell = (SegmentedGroup) findViewById(R.id.segmented_buysell);
        segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));
        segmentBuySellCoverShort = (SegmentedGroup) findViewById(R.id.segmented_buysellcovershort);
        segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

        // The cover/short-segment buttons and the two normal buttons are looked up inside their
        // own segment, since the two segments use separate IDs.
        buyRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiobuy2);
        sellRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiosell2);
        coverRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiocover2);
        shortRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radioshot2);

        buyNormalRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiobuy);
        sellNormalRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiosell);

        LinearLayout layout_tab = (LinearLayout) findViewById(R.id.trade_tab_bottom);
        layout_tab.setBackgroundColor(getResources().getColor(R.color.black));

        // The order here only affects the loop in setRadioButtonColor.
        radioButtonList.add(buyRadioButton);
        radioButtonList.add(sellRadioButton);
        radioButtonList.add(coverRadioButton);
        radioButtonList.add(shortRadioButton);

        radioButtonList.add(buyNormalRadioButton);
        radioButtonList.add(sellNormalRadioButton);


        autoQuote = (AutoCompleteTextView) findViewById(R.id.trade_autocomplete_serach_symbol);
        autoQuote.setTypeface(Util
                .getEngTypeface(getApplicationContext()));


        radioStatus = (RadioButton) findViewById(R.id.radioOderStatus);
        radioBidOffer = (RadioButton) findViewById(R.id.radioBidOffer);
        radioTicker = (RadioButton) findViewById(R.id.radioTicker);

        imgClose = (ImageView) findViewById(R.id.trade_close);

        // Theme fonts are optional; a failure while loading them leaves the default typefaces.
        try {
            applyTheme();
        } catch (Exception e) {
        }
        // The index feed is embedded and reports icon taps through onIconClick; it is hidden when
        // Util.isPlugInBroker is false.
        getSupportFragmentManager().beginTransaction().replace(R.id.newfeed_view, indexFeedFragment).commit();
        indexFeedFragment.setNewsFeedSetViewListener(this);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.newfeed_view);
        if (!Util.isPlugInBroker()) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    private void applyTheme() {
        autoQuote.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        tradeVol.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        tradePrice.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        tradePIN.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        tradeIceberg.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

        limitBtn.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        dayBtn.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        sendBtn.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        clearBtn.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

        radioBidOffer.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioStatus.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        radioTicker.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

        buyRadioButton.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        sellRadioButton.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        coverRadioButton.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        shortRadioButton.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

        buyNormalRadioButton.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        sellNormalRadioButton.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));

    }

    /*_________________ LifeCycle _____________________*/
    @Override
    public void onResume() {
        super.onResume();
        // Everything registered here is removed in onPause, so events and property changes reach
        // this screen only while it is resumed.
        mBus.register(this);
        isOpenCash = false;
        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
        } catch (Exception e) {
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutMessageReceiver, new IntentFilter("LOGOUT"));

        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
            // Both account properties share one listener; the order-status property has its own.
            stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
            stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfo", mPropertyChangeListener);
            stockRadarsAPI.getUserModel().addPropertyChangeListener("orderStatus", mPropertyChangeListener2);
        } catch (Exception e) {
        }
        SharedPreferences spref = getSharedPreferences(
                "STOCKRADARS", MODE_PRIVATE);
        // Preferences are read again on each resume, so changes made elsewhere apply on return.
        isNVDR = spref.getBoolean("isNVDR", false);
        isSavePIN = spref.getBoolean("savePIN", false);
        // With PIN saving on, the field is prefilled from the user model.
        if (isSavePIN) {
            tradePIN.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        }
        /*___________ retrieved from cache ________ */
        if (!stockRadarsAPI.isDataStockAlive()) {
            // Stock data is reloaded from the cache when the API reports it is no longer alive;
            // the socket connection is checked afterwards.
            stockRadarsAPI.requestDataStockFromCache();
        }
        stockRadarsAPI.checkIsSocketConnected();


        // Re-enables sending after checkPutOrder disabled it before the confirmation screen.
        sendBtn.setClickable(true);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume; the socket is also closed completely while the screen is not visible.
        mBus.unregister(this);
        LocalBroadcastManager.getInstance(KimengTradeActivity.this).unregisterReceiver(mLogoutMessageReceiver);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfo", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("orderStatus", mPropertyChangeListener2);
        stockRadarsAPI.closeSocketCompletely();
    }

    @Override
    protected void onDestroy() {
        // Drops the put-order callback set in onCreate so it no longer reaches this activity after
        // it is destroyed.
        stockRadarsAPI.setOnPutOrderCallBack((StockUserModel.PutOrderCallBack) null);
        super.onDestroy();
    }


    public void trackerSessionTimeout(String action){

        FirebaseAnalytics.getInstance(this);

    }
    /*_________________ LifeCycle _____________________*/

    /*___________________ Event Bus _____________________*/
    public void onEventMainThread(MessagePortfolioUpdate event) {
        // After a successful portfolio refresh the current symbol is selected again to refresh the
        // on-hand figure; when bundleState is empty, this also resets the order inputs.
        if (event.getStatus()) {
            if (checkStock(autoQuote.getText().toString())) {
                selectedSymbol(autoQuote.getText().toString());
            }
        }
    }

    public void onEventMainThread(MessageAccountInfoUpdate event) {
        // Account labels refresh only when the event reports "Success".
        if (event.getAccount().equals("Success")) {
            updateAccountUI();
        }
    }

    public void onEventMainThread(MessageCancelOrderUpdate event) {
        // A successful cancellation refreshes only the account number and amounts.
        if (event.getStatus()) {
            updateCreditOnly();
        }
    }

    public void onEventMainThread(MessageTradeWithPrice event) {
        // A quote tap selects its symbol and price. The price is formatted with two decimals, for
        // example 12.5 gives "12.50", then passed through formatPriceWithMillionFormat, with the
        // plain text as fallback.
        if (event.getSymbol().length() > 0) {
            String price = String.format("%.2f", event.getPrice());

            selectedSymbolBidOffer(event.getSymbol());
            autoQuote.setText(event.getSymbol());
            try {
                tradePrice.setText(Util.formatPriceWithMillionFormat(price));
            } catch (NumberFormatException n) {
                tradePrice.setText("" + price);
            }
            // bundleState keeps the tapped state, so later calls to selectedSymbol skip the form
            // reset until a user pick clears it; a state containing "A" switches the price type as
            // at launch.
            bundleState = event.getState();
            if (event.getState().contains("A")) {
                checkLimit(bundleState);
                checkStateLimitBtn(event.getState());
            }
        }

    }

    public void onEventMainThread(MessagePutOrderUpdate event) {
        // Success also pulls the portfolio again; either outcome shows the reason text in the
        // result dialog.
        if (event.getStatus()) {

            orderResponse = event.getReason();
            stockRadarsAPI.pullPortfolio(false);
        } else {
            orderResponse = event.getReason();
        }
        orderResponse();
    }
    /*___________________ Event Bus _____________________*/

    /*___________________ Check Null _________________*/
    private String checkNull(final String str){
        // Turns null into "" so labels never receive null.
        return (str == null || str.equals("")) ? "" : str;
    }

    /*___________________ Check Null _________________*/

    /*___________________ Initial View _____________________*/
    private void initialProfile() {
        // Called once the profile request succeeds.
        txtAccountName.setText(checkNull(stockRadarsAPI.getUserModel().getInvestorName()));
    }
    /*___________________ Initial View _____________________*/




    @Override
    public void onClick(View view) {
        /*___________ BUY ____________*/
        if (view == buyRadioButton || view == buyNormalRadioButton) {
            // Each side branch recolours the on-hand text and send-button text, sets the
            // backgrounds, sets the send label and tints both segments in the side's colour. The
            // sell label set here is what the on-hand row checks before copying a quantity.
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));

            setRadioButtonColor(buyRadioButton, R.drawable.bg_green_rounded, R.drawable.bg_green_rounded_nofill);
            setRadioButtonColor(buyNormalRadioButton, R.drawable.bg_green_rounded, R.drawable.bg_green_rounded_nofill);


            sendBtn.setBackgroundResource(R.drawable.bg_green_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_green_rounded);


            sendBtn.setText(getString(R.string.BUY_BUTTON));
            buyNormalRadioButton.setBackgroundResource(R.drawable.bg_green_rounded);
            buyRadioButton.setBackgroundResource(R.drawable.bg_green_rounded);

            segmentBuySell.setBackgroundResource(R.drawable.segment_round_green);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_green);
        }/*___________ SELL ____________*/
        else if (view == sellRadioButton || view == sellNormalRadioButton) {
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));

            setRadioButtonColor(sellRadioButton, R.drawable.bg_red_rounded, R.drawable.bg_red_rounded_nofill);
            setRadioButtonColor(sellNormalRadioButton, R.drawable.bg_red_rounded, R.drawable.bg_red_rounded_nofill);

            sendBtn.setBackgroundResource(R.drawable.bg_red_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_red_rounded);


            sendBtn.setText(getString(R.string.SELL_BUTTON));
            sellNormalRadioButton.setBackgroundResource(R.drawable.bg_red_rounded);
            sellRadioButton.setBackgroundResource(R.drawable.bg_red_rounded);


            segmentBuySell.setBackgroundResource(R.drawable.segment_round_red);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_red);
        }
        /*___________ COVER ____________*/
        else if (view == coverRadioButton) {
            // Cover and short exist only in the four-way segment, so only that button is restyled.
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));


            setRadioButtonColor(coverRadioButton, R.drawable.bg_cover_rounded, R.drawable.bg_cover_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_cover_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_cover_rounded);

            sendBtn.setText(getString(R.string.COVER_BUTTON));

            coverRadioButton.setBackgroundResource(R.drawable.bg_cover_rounded);
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_bid_color);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_bid_color);
        }
        /*___________ SHORT ____________*/
        else if (view == shortRadioButton) {
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));

            setRadioButtonColor(shortRadioButton, R.drawable.bg_short_rounded, R.drawable.bg_short_rounded_nofill);

            sendBtn.setBackgroundResource(R.drawable.bg_short_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_short_rounded);

            sendBtn.setText(getString(R.string.SHORT_BUTTON));

            shortRadioButton.setBackgroundResource(R.drawable.bg_short_rounded);
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_offer_color);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_offer_color);
        }

    }

    /**
     * Gives the button whose ID matches the filled background and black text, and every other
     * listed button the outline background and white text; buttons are matched by view ID, not by
     * reference.
     */
    private void setRadioButtonColor(RadioButton radioButton, int selectResource, int unselectResource) {
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButton.getId() == radioButtonList.get(i).getId()) {
                radioButtonList.get(i).setTextColor(ContextCompat.getColor(KimengTradeActivity.this, R.color.black));
                radioButtonList.get(i).setBackgroundResource(selectResource);
            } else {
                radioButtonList.get(i).setTextColor(ContextCompat.getColor(KimengTradeActivity.this, R.color.white));
                radioButtonList.get(i).setBackgroundResource(unselectResource);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping with ViewPump lets its inflation interceptors apply to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Logs out: resets the API flags, logs out the user model, closes the SSE socket, clears the
     * portfolio and stored password, wipes user preferences, turns off auto-login and empties the
     * stored token, then returns to the splash screen. Each API step is guarded so one failure
     * does not stop the rest.
     */
    public void onLogOut() {
        StockRadarsAPI.INSTANCE.setIsFirstTime(true);
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);
        try {
            StockRadarsAPI.INSTANCE.getUserModel().logout();
        } catch (Exception e) {
        }

        try {
            StockRadarsAPI.INSTANCE.closeSSESocket();
        } catch (Exception e) {
        }

        try {
            StockRadarsAPI.INSTANCE.getStockPortfolioList().setPortList(null);
            StockRadarsAPI.INSTANCE.setPortfolioList(null);
            StockRadarsAPI.INSTANCE.getUserModel().setPassword("");

        } catch (Exception e) {
        }
        UserConfig.getInstance().clearAllPreference(this);

        SharedPreferences spref = getSharedPreferences(
                "STOCKRADARS", MODE_PRIVATE);
        SharedPreferences.Editor editor = spref.edit();
        editor.putBoolean("autoLogin", false);
        editor.putString("USER_TOKEN", "");
        editor.apply();

        logout();
    }

    public void logout(){

        // CLEAR_TOP removes activities above an existing splash instance, and the Logout extra
        // marks this launch as a logout.
        Intent intent = new Intent(KimengTradeActivity.this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Logout", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onIconClick() {

        // Sets the destination before returning to MainActivity; CLEAR_TOP with SINGLE_TOP reuses
        // an existing main instance rather than creating a new one.
        stockRadarsAPI.setDestination("MarketOverView");

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
