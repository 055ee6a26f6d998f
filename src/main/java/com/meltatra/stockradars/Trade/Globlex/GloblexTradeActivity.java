/*
 * Runs the order-entry screen. The user picks a symbol, side, price type, validity, volume,
 * optional iceberg volume and PIN, and a confirm screen opens before the order goes to the shared
 * StockRadarsAPI singleton through requestPutOrder. Widget listeners wired in onCreate feed a
 * chain of checks in checkPutOrder, and the confirmed result comes back in onActivityResult. The
 * outcome returns through the put-order callback, EventBus messages and user-model property
 * listeners; these re-enable sending and show a status dialog. A lower pane swaps between order
 * status, bid/offer and ticker fragments for the current symbol, and all listener registration
 * made in onResume is undone in onPause.
 */
package com.meltatra.stockradars.Trade.Globlex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the click listener for the six side buttons and as the index-feed icon callback. Most
 * state lives in fields shared by the listeners. The texts on the limit, day and send buttons also
 * act as state, because the order builders and checks compare those texts rather than separate
 * flags.
 */
public class GloblexTradeActivity extends FragmentActivity implements View.OnClickListener, NewsFeedSetView.NewsFeedSetViewInterface{

    /**
     * Request code passed to startActivityForResult in checkPutOrder; onActivityResult ignores any
     * result that does not carry it.
     */
    static final int CONFIRM_REQUEST = 31;  // The request code
    /**
     * Tag given to each fragment placed in the lower pane; each replace swaps out whatever the
     * pane held before.
     */
    private static final String TAG_FRAGMENT = "TRADE_FRAGMENT";

    private EventBus mBus = EventBus.getDefault();
    /**
     * Refreshed from the user model on every selectOnHand call before its list is read.
     */
    private static StockInPortfolioList portfolioLists;
    private ArrayList<ITStockDetail> allStockList;

    TypefaceTextView txtAcc, txtBuyLimit,txtCreditLine,txtCash,txtAccountName,txtEstimate;
    LinearLayout accountLayout, creditLineLayout, cashLayout;
    AutoCompleteTextView autoQuote;
    FrameLayout frameLayout;
    BackAwareEditText tradeVol;
    BackAwareEditText tradePrice;
    BackAwareEditText tradePIN;
    BackAwareEditText tradeIceberg;
    LinearLayout onHandLayout;
    TypefaceTextView txtOnHand;
    TypefaceTextView txtLabelOnHand;
    Button limitBtn, dayBtn;
    Button sendBtn;
    Button clearBtn;

    SegmentedGroup segmentBuySell, segmentBuySellCoverShort;
    RadioButton buyRadioButton, sellRadioButton, coverRadioButton, shortRadioButton;
    RadioButton buyNormalRadioButton, sellNormalRadioButton;
    /**
     * All six side buttons in the order setUpView appends them; it is created in onCreate before
     * setUpView fills it.
     */
    List<RadioButton> radioButtonList;

    RadioButton radioStatus, radioBidOffer, radioTicker;
    /**
     * Set to StockRadarsAPI.INSTANCE in onCreate and set again in onResume.
     */
    StockRadarsAPI stockRadarsAPI;
    ImageView imgClose;

    /**
     * Symbol the screen is working on. It drives the bid/offer and ticker pages and the delayed
     * refresh, and checkPutOrder replaces it with the search box text when the two differ.
     */
    String symbol = "";
    /**
     * Values from the launching intent. bundleState is also overwritten by MessageTradeWithPrice
     * and cleared whenever the user picks a symbol; an empty bundleState is what makes
     * selectedSymbol reset the order fields.
     */
    double bundlePrice = 0.00;
    String bundleSymbol = "";
    String bundleState = "";
    String bundleSide = "";

    StockRadarsRequestModel requestModel;
    /**
     * Last price-times-volume result from calEstimate, or 0.0 when the inputs fail their checks.
     */
    double estimateCost = 0.00;

    private ArrayList<Portfolio> portList = new ArrayList<Portfolio>();
    private String status = "";
    /**
     * Read from preferences on each resume. It is sent with the order and used to pick the
     * matching holding in selectOnHand.
     */
    private boolean isNVDR = false;
    /**
     * When true, the PIN is copied into the user model on Enter, on focus loss and on the order
     * dialog's OK, and it is filled back from there on resume and on resets.
     */
    private boolean isSavePIN = false;

    /**
     * limitArray is replaced by the resource array each time the price-type dialog opens, and
     * checkPriceStatus compares the button text against it. limitArrayEng stays fixed and is
     * indexed by limitIndex in orderPrice and checkLimit. Both arrays must therefore list the
     * price types in the same order.
     */
    String[] limitArray = {"LIMIT", "ATO", "ATC", "MP", "MO", "ML"};
    String[] limitArrayEng = {"LIMIT", "ATO", "ATC", "MP", "MO", "ML"};
    int limitIndex = 0;


    /**
     * dayArray is replaced from resources when the validity dialog opens and is what
     * checkCondition compares against; dayArrayENG is indexed by dayIndex for the value sent to
     * the confirm screen.
     */
    String[] dayArray = {"DAY", "FOK", "IOC"};
    String[] dayArrayENG = {"DAY", "FOK", "IOC"};
    int dayIndex = 0;

    ArrayList<RadioButton> radioList = new ArrayList<RadioButton>();
    int currentItem = 0;

    /**
     * Number of lower-pane tabs. radioArr holds the tab buttons at the positions
     * addRadioButtonToArray gives them: 0 status, 1 bid/offer, 2 ticker.
     */
    int NUM_PAGE = 3;
    RadioButton[] radioArr = new RadioButton[NUM_PAGE];

    DecimalFormat volumeFormat = new DecimalFormat("##,###,###");

    /**
     * Whether the cash row is expanded; taps on the credit-line row toggle it, and each resume
     * resets it to collapsed.
     */
    private boolean isOpenCash = false;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Last order result text. The result dialog shows it, and a "complete" or "success" in any
     * case also makes upDateAccountInfo reset the side selectors.
     */
    String orderResponse = "";
    boolean isFirst = true;

    /**
     * Created along with the activity and attached to the news-feed container in setUpView.
     */
    IndexFeedFragment indexFeedFragment = new IndexFeedFragment();

    /**
     * Listens for the LOGOUT local broadcast, registered in onResume; it ends the session through
     * a dialog that cannot be dismissed.
     */
    private BroadcastReceiver mLogoutMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a non-empty REASON goes to trackerSessionTimeout. The receiver then unregisters
            // itself, so a repeated LOGOUT broadcast while the dialog is up does not stack a
            // second dialog; onResume registers it again.
            Bundle b = intent.getExtras();//get the bundle
            if(b.getString("REASON", "") != null && !b.getString("REASON", "").equals(""))
                trackerSessionTimeout(b.getString("REASON"));

            //Stop Listen Request Model again
            LocalBroadcastManager.getInstance(GloblexTradeActivity.this).unregisterReceiver(mLogoutMessageReceiver);

            //Show Logoutdialog
            String reason = getString(R.string.SESSION_TIMEOUT) + "\n" + "(" +
                    StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().substring(0, 1).toUpperCase() +
                    StockRadarsAPI.INSTANCE.getUserModel().getBrokerName().substring(1) + " " + b.getString("REASON") + ")";
            // The message is SESSION_TIMEOUT, a line break, then in brackets the broker name with
            // only its first letter upper-cased and the reason. For example, broker "broker" and
            // reason "expired" give "...\n(Broker expired)". Passing true makes OK log the user
            // out.
            showDialogFail(reason, true);
        }
    };

    /**
     * Wires the screen in a fixed order. The request callback is set before requestUserProfile so
     * the profile reply reaches initialProfile. radioButtonList exists before setUpView fills it.
     * setUpView runs before any listener is attached, because it assigns every widget field the
     * listeners use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        setContentView(R.layout.activity_new_trade_covershot_with_onhand);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestUserProfile();
        radioButtonList = new ArrayList<RadioButton>();

        // Intent extras take precedence; without them the symbol the API last marked as showing is
        // used, if any. Missing string extras become empty strings so later equals calls have a
        // value.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            bundleSymbol = extras.getString("symbol") != null ? extras.getString("symbol") : "";
            bundlePrice = extras.getDouble("price");
            bundleState = extras.getString("state") != null ? extras.getString("state") : "";
            bundleSide = extras.getString("side") != null ? extras.getString("side") : "";
            symbol = bundleSymbol;
        }else {
            if(stockRadarsAPI.getIsShowingSymbol() != null)
                this.symbol = stockRadarsAPI.getIsShowingSymbol();
        }

        setUpView();
        stockRadarsAPI.pullUser(getApplicationContext());
        /*
        update order status after put order
        */
        stockRadarsAPI.setOnPutOrderCallBack(new StockUserModel.PutOrderCallBack() {
            @Override
            public void onPutOrderCallBack(boolean result, String message) {

                // The message is stored first because the dialog built by updateOrderUI reads
                // orderResponse. Both UI updates are posted through runOnUiThread.
                orderResponse = message;

                updateAccountUI();

                updateOrderUI();
            }
        });
        // Shows whatever account figures the user model already holds, before any fresh update
        // arrives.
        upDateAccountInfo();

        // If fetching or filtering the stock list throws, the list becomes empty: the dropdown
        // then offers nothing and checkStock rejects every symbol.
        try {
            allStockList = StockRadarsAPI.INSTANCE.getAllStockList();
            removeSector();
        }catch (Exception e){
            allStockList = new ArrayList<>();
        }
        final AutoStockAdapter adapter = new AutoStockAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, allStockList);
        autoQuote.setAdapter(adapter);
        // Typed letters are upper-cased as they are entered, so the box shows symbols the way the
        // stock list stores them.
        autoQuote.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        autoQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the suggestion list on a tap, even before anything is typed.
                autoQuote.showDropDown();
            }
        });

        autoQuote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The symbol comes from the adapter position, not the typed text. Clearing
                // bundleState makes selectedSymbol reset price, volume and type for the new
                // symbol.
                String symbol = adapter.getSymbolAt(i);
                autoQuote.setText(symbol);
                autoQuote.setSelection(symbol.length());
                bundleState = "";
                selectedSymbol(symbol);
                Util.hideKeyBoardForActivity(GloblexTradeActivity.this);
            }
        });

        autoQuote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionCode, KeyEvent keyEvent) {

                // Only Done and Next are handled. An empty or unknown symbol shows the error
                // dialog and returns false, so the action is not consumed; a known one is selected
                // and consumed.
                if (actionCode == EditorInfo.IME_ACTION_DONE || actionCode == EditorInfo.IME_ACTION_NEXT) {
                    String symbol = autoQuote.getText().toString().toUpperCase();
                    if(symbol.isEmpty()){
                        showDialogFail(getString(R.string.INVALID_SYMBOL), false);
                        return false;
                    }
                    if (checkStock(symbol)){
                        bundleState = "";
                        autoQuote.setText(symbol);
                        selectedSymbol(symbol);
                        return true;
                    }
                    else
                    {
                        // Keeps the cursor at the end of the rejected text so it can be corrected
                        // in place.
                        autoQuote.setSelection(symbol.length());
                        showDialogFail(getString(R.string.INVALID_SYMBOL),false);
                        return false;
                    }
                }
                return false;
            }
        });
        // Attaches this activity as the click listener of all six side buttons.
        initRadioButtonOnClickListener();

        limitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(GloblexTradeActivity.this, R.style.AlertDialogCustom);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(getString(R.string.PRICE_TYPE_TITLE));
                final ArrayAdapter<String> arrayAdapterLimit = new ArrayAdapter<String>(GloblexTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                arrayAdapterLimit.clear();
                // Reloads the labels from resources on every open; checkPriceStatus later compares
                // the button text with these same strings.
                limitArray = getResources().getStringArray(R.array.dropdownmenu_limit);
                for(int i = 0; i<limitArray.length; i++){
                    arrayAdapterLimit.add(limitArray[i]);
                }

                builder.setAdapter(arrayAdapterLimit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position, so limitIndex points at the same position in
                        // limitArrayEng. checkStateLimitBtn then sets the button text and opens or
                        // locks price entry.
                        limitIndex = which;
                        String account = arrayAdapterLimit.getItem(which);
                        checkStateLimitBtn(account);
                    }
                });
                // A failure to show the chooser is swallowed, so the tap simply does nothing.
                try {
                    builder.show();
                }catch (Exception e){}
            }
        });

        dayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(GloblexTradeActivity.this, R.style.AlertDialogCustom);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(getString(R.string.DAY_TYPE_TITLE));
                final ArrayAdapter<String> arrayAdapterDay = new ArrayAdapter<String>(GloblexTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                arrayAdapterDay.clear();
                // Reloads the validity labels from resources; checkCondition compares the button
                // text with these strings.
                dayArray = getResources().getStringArray(R.array.dropdownmenu_day);
                for(int i = 0; i<dayArray.length; i++){
                    arrayAdapterDay.add(dayArray[i]);
                }

                builder.setAdapter(arrayAdapterDay, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The position goes to dayIndex for orderValidity, and the label goes on
                        // the button, which is what checkCondition reads.
                        dayIndex = which;
                        String account = arrayAdapterDay.getItem(which);
                        dayBtn.setText(account);
                    }
                });
                try {
                    builder.show();
                }catch (Exception e){}

            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GloblexTradeActivity.this, R.style.AlertDialogCustom);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select Account");

                ArrayList<StockAccount> accountArrayList = stockRadarsAPI.getUserModel().getAccountList();
                // Without any accounts no chooser appears. A choice only sets the investor number
                // on the API; the account label here is refreshed by the account listeners, not by
                // this click.
                if(accountArrayList != null && accountArrayList.size() > 0 ) {
                    final ArrayAdapter<String> arrayAdapterAccount = new ArrayAdapter<String>(GloblexTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                    arrayAdapterAccount.clear();
                    for (int i = 0; i < accountArrayList.size(); i++) {
                        arrayAdapterAccount.add(accountArrayList.get(i).getAccountCode());
                    }

                    // Cancel only closes the chooser and leaves the investor number as it was.
                    builder.setNegativeButton(getString(R.string.CANCEL_BUTTON), new DialogInterface.OnClickListener()

                    {
                        @Override
                        public void onClick (DialogInterface dialogInterface,int i){
                        dialogInterface.dismiss();
                    }
                    });
                    builder.setAdapter(arrayAdapterAccount, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            String account = arrayAdapterAccount.getItem(which);
                            stockRadarsAPI.setInvestorNumber(account);
                        }
                    });
                    try {
                        builder.show();
                    } catch (Exception e) {
                    }
                }

            }
        });

        creditLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the cash row between shown and hidden.
                if(isOpenCash){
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
                // Filling the volume from holdings is offered only while the send button shows the
                // sell label, which onClick sets for both sell buttons.
                if(sendBtn.getText().toString().equals(getString(R.string.SELL_BUTTON))){

                    try {
                        // Commas are stripped and a ".0" removed before parsing; for example
                        // "1,200" becomes 1200 and is written back as "1,200". A zero holding
                        // leaves the volume alone, and a parse failure is ignored.
                        String onHand = txtOnHand.getText().toString();
                        if(onHand.contains(",")){
                            onHand = onHand.replaceAll(",", "");
                        }

                        Long vol = Long.parseLong(onHand.replace(".0", ""));

                        DecimalFormat format = new DecimalFormat("#,###,###");
                        String volumeSet = format.format(vol);

                        if(!volumeSet.equals("0")){
                            tradeVol.setText(volumeSet);
                        }
                    }
                    catch (Exception e){

                    }

                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GloblexTradeActivity.this.finish();
            }
        });

        // radioArr must be filled before the tab clicks below can run, since
        // setPagerAndRadioButton walks every entry of it.
        addRadioButtonToArray();

        radioStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored index is also what refeshOrderStatus checks to decide whether the
                // status page is on screen.
                currentItem = 0;
                setPagerAndRadioButton(currentItem);
            }
        });

        radioBidOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentItem = 1;
                setPagerAndRadioButton(currentItem);
            }
        });

        radioTicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currentItem = 2;
                setPagerAndRadioButton(currentItem);
            }
        });

        // Sending starts with validation; nothing reaches the API until the confirm screen
        // returns.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPutOrder();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearAllData();
            }
        });

        //Tradeprice
        tradePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps at most two decimals. For "12.345" the dot is at 2 and three digits
                // follow, so deleting index 5 leaves "12.34". Each deletion calls this watcher
                // again, so a longer pasted tail is trimmed one digit per pass. With no dot, or a
                // dot in first place, it returns before calEstimate; such prices update the
                // estimate through the volume watcher or the rewrite on focus loss.
                String text = s.toString();
                int indexDot = text.indexOf(".");
                if(indexDot <= 0){
                    return;
                }
                else {
                    int afterDot = text.length() - indexDot - 1;
                    if(afterDot > 2){
                        s.delete( indexDot + 3, indexDot + 4);
                    }
                }
                calEstimate();
            }
        });

        tradePrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN  && (i == KeyEvent.KEYCODE_ENTER)) {
                    tradePrice.clearFocus();
                    tradeVol.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Leaving the price field runs priceFocusChange, which rewrites the text to two decimals;
        // gaining focus does nothing.
        View.OnFocusChangeListener priceFocusChangelistener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){

                }else {
                    priceFocusChange();
                }
            }
        };

        tradePrice.setOnFocusChangeListener(priceFocusChangelistener);

        // Volume and iceberg use the grouping watcher without a fractional part, so they hold
        // whole numbers with thousands separators; the watcher also recalculates the estimate.
        tradeVol.addTextChangedListener(new NumberTextWatcher(tradeVol, false));
        tradeIceberg.addTextChangedListener(new NumberTextWatcher(tradeIceberg, false));

        // Enter or Next while the box no longer has focus moves focus to the price field and
        // consumes the key; any other key is left unhandled.
        autoQuote.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN  && (i == KeyEvent.KEYCODE_ENTER
                        || i == KeyEvent.KEYCODE_NAVIGATE_NEXT)){
                    if(!autoQuote.hasFocus()) {
                        tradePrice.requestFocus();
                        return true;
                    }
                }else {
                    return false;
                }
                return false;
            }
        });

        // Same chain for the price field: Enter or Next without focus moves on to volume and
        // consumes the key.
        tradePrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN  && (i == KeyEvent.KEYCODE_ENTER
                        || i == KeyEvent.KEYCODE_NAVIGATE_NEXT)){
                    if(!tradePrice.hasFocus()) {
                        tradeVol.requestFocus();
                        return true;
                    }
                }else {
                    return false;
                }
                return false;
            }
        });

        // Enter or Next from the volume field moves focus on to the PIN.
        tradeVol.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN  && (i == KeyEvent.KEYCODE_ENTER
                        || i == KeyEvent.KEYCODE_NAVIGATE_NEXT)){
                    if(!tradeVol.hasFocus()) {
                        tradePIN.requestFocus();
                        return true;
                    }
                }else {
                    return false;
                }
                return false;
            }
        });

        // Enter or Next stores the PIN in the user model when saving is on, then drops focus and
        // hides the keyboard. Returning false lets the key event continue.
        tradePIN.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN  && (i == KeyEvent.KEYCODE_ENTER
                        || i == KeyEvent.KEYCODE_NAVIGATE_NEXT)){
                    if(isSavePIN) {
                        stockRadarsAPI.getUserModel().pin = tradePIN.getText().toString();
                    }
                    Timber.d("TRADE PIN");
                    tradePIN.clearFocus();
                    hideKeyBoard();
                }
                return false;
            }
        });

        // Losing focus also stores the PIN when saving is on, so edits that end without Enter are
        // still kept.
        View.OnFocusChangeListener pinFocusChangelistener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b && isSavePIN) {
                        stockRadarsAPI.getUserModel().pin = tradePIN.getText().toString();
                    }
            }
        };

        tradePIN.setOnFocusChangeListener(pinFocusChangelistener);

        // Starts on the order-status tab, which also places the first fragment in the lower pane.
        radioStatus.performClick();


        if(symbol != null && !symbol.equals("")){
            autoQuote.setText(symbol);
            // Posted to the decor view so it runs after the current setup pass. The price is
            // written before selectedSymbol, and it survives only when bundleState is non-empty,
            // since an empty state makes selectedSymbol reset the order fields.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if(bundlePrice != 0.00) {
                        // "%.2f" turns 12.5 into "12.50"; a price of exactly zero counts as absent
                        // and leaves the field empty.
                        String priceTmp = String.format("%.2f", bundlePrice);
                        tradePrice.setText("" + priceTmp);
                    }
                    selectedSymbol(symbol);
                    // A state containing "A" is looked up in limitArrayEng and put on the limit
                    // button; any text other than the LIMIT string then locks price entry.
                    if(bundleState != null && bundleState.contains("A")) {
                        checkLimit(bundleState);
                        checkStateLimitBtn(bundleState);
                    }
                    // Clicks the matching button in whichever segment is in use: the four-way one
                    // for isSBL users, the buy/sell one otherwise.
                    if(bundleSide != null && bundleSide.equals("buy")) {

                        if (stockRadarsAPI.getUserModel().isSBL) {
                            buyRadioButton.performClick();
                        } else {
                            buyNormalRadioButton.performClick();
                        }
                    }
                    else if(bundleSide != null && bundleSide.equals("sell")){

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
     * Sets limitIndex to the position of state in limitArrayEng. The loop does not stop early;
     * when nothing matches, limitIndex keeps its previous value.
     */
    private void checkLimit(String state) {

        for(int i = 0; i < limitArrayEng.length; i++){
            if( state.equals(limitArrayEng[i]) ){
                limitIndex = i;
            }
        }
    }


    /**
     * Rewrites the price in grouped form with two decimals; positionDot ends at the last dot.
     * Without a dot, "1500" becomes "1,500.00". With a dot, "1234.5" becomes "1,234.50", ".5"
     * becomes "0.50" and "12." becomes "12.00", while a value already carrying two decimals is
     * left as typed. A lone dot or empty text clears the field. Each setText fires the price
     * watcher, which recomputes the estimate for texts with a dot.
     */
    private void priceFocusChange(){
        String priceG = tradePrice.getText().toString().replace(",", "");
        int positionDot = -1;

        for (int i = 0; i < priceG.length(); i++) {
            if (priceG.charAt(i) == '.') {
                positionDot = i;
            }
        }
        if(priceG.length() != 0){
            if(!priceG.equals(".")){
                if(positionDot == -1) {
                    double amount = Double.parseDouble(priceG);
                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    String formattedString = formatter.format(amount);
                    tradePrice.setText(formattedString + ".00");
                }
                else {
                    Timber.d("PriceDot", "Dot Position " + positionDot);
                    double amount = Double.parseDouble(priceG);
                    DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
                    String formattedString = formatter.format(amount);
                    if(positionDot == 0)
                        tradePrice.setText(formattedString);
                    else if(priceG.length() - positionDot == 1)
                        tradePrice.setText(formattedString);
                    else if(priceG.length() - positionDot == 2)
                        tradePrice.setText(formattedString);
                }
            }
            else
                tradePrice.setText("");
        }
        else
            tradePrice.setText("");

    }

    /**
     * All six side buttons route to onClick, which tells them apart by identity.
     */
    private void initRadioButtonOnClickListener() {
        buyRadioButton.setOnClickListener(this);
        sellRadioButton.setOnClickListener(this);
        buyNormalRadioButton.setOnClickListener(this);
        sellNormalRadioButton.setOnClickListener(this);
        coverRadioButton.setOnClickListener(this);
        shortRadioButton.setOnClickListener(this);
    }

    /**
     * Posts the account refresh to the main thread, whichever thread calls this.
     */
    private void updateAccountUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                upDateAccountInfo();
            }
        });
    }


    /**
     * Posts the result dialog to the main thread, whichever thread calls this.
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
     * Shows orderResponse in a status dialog. OK returns the lower pane to order status and
     * re-saves the PIN when saving is on. The whole form is cleared only if the text contains
     * "complete" or "success" in any case, so a rejected order keeps its inputs for correction.
     */
    private void orderResponse() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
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
                        if(isSavePIN) {
                            stockRadarsAPI.getUserModel().pin = tradePIN.getText().toString();
                        }
                        if(orderResponse.toLowerCase().contains("complete") || orderResponse.toLowerCase().contains("success")){
                            clearAllData();
                        }

                    }
                })
                .positiveText(R.string.OK_BUTTON);

        MaterialDialog dialog = builder.build();
        // The text size is set inside a guard, so a null content view does not stop the dialog
        // from showing.
        TextView tView = dialog.getContentView();
        try{
            tView.setTextSize(14);
        }catch (NullPointerException e){}
        try{
            // Show errors are logged rather than thrown.
            if(!dialog.isShowing()){
                dialog.show();
            }
        }catch (Exception e){
            Timber.e("Trade", "Error " + e.getLocalizedMessage());
        }

    }

    private void hideKeyBoard() {
        Util.hideKeyBoardForActivity(this);
    }

    /**
     * Reopens price, iceberg and validity entry and sets the estimate to 0.00. Used for the LIMIT
     * type and after every reset.
     */
    private void enableTradeButton(){
        tradePrice.setEnabled(true);
        tradeIceberg.setEnabled(true);
        dayBtn.setEnabled(true);
        txtEstimate.setText("0.00");
    }

    /**
     * "Normal" leaves the button untouched. Any other text goes on the limit button: the LIMIT
     * string opens price entry and restores the price hint, and any other type locks it and shows
     * the type as the hint. checkPutOrder, orderPrice, orderTotal, calEstimate and
     * checkPriceStatus later compare against the text set here.
     */
    private void checkStateLimitBtn(String str){

        if(!str.equals("Normal")) {

            limitBtn.setText(str);
            if(str.equals(getString(R.string.LIMIT))){
                enableTradeButton();
                tradePrice.setHint(getString(R.string.PRICE_TABLE));
            }
            else {
                disableTradeButton();
                tradePrice.setHint(str);
            }
        }

    }

    /**
     * Fills the account number and the three money figures, showing N/A for null or empty strings.
     * isSBL users get the four-way segment and others the buy/sell segment. After an order text
     * containing "complete" or "success", the selectors, send button and holdings row also go back
     * to their neutral look with the label "Send".
     */
    private void upDateAccountInfo(){

        if(stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }
        if(stockRadarsAPI.getUserModel().buyingLimit != null && !stockRadarsAPI.getUserModel().buyingLimit.equals("")) {
            txtBuyLimit.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit)));
        }
        else {
            txtBuyLimit.setText("N/A");
        }
        if(stockRadarsAPI.getUserModel().creditLine != null && !stockRadarsAPI.getUserModel().creditLine.equals("")) {
            txtCreditLine.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine)));
        }
        else {
            txtCreditLine.setText("N/A");
        }
        if(stockRadarsAPI.getUserModel().cashAmount != null && !stockRadarsAPI.getUserModel().cashAmount.equals("")) {
            txtCash.setText(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount)));
        }
        else {
            txtCash.setText("N/A");
        }

        if(stockRadarsAPI.getUserModel().isSBL){
            segmentBuySell.setVisibility(View.GONE);

        }
        else {
            segmentBuySellCoverShort.setVisibility(View.GONE);
        }


        // The isSBL case keeps the four-way segment visible and the buy/sell one hidden while
        // resetting both; the next branch does the reverse for other users.
        if(stockRadarsAPI.getUserModel().isSBL && (orderResponse.toLowerCase().contains("complete") || orderResponse.toLowerCase().contains("success"))){
            segmentBuySell.setVisibility(View.GONE);
            segmentBuySell.clearCheck();
            segmentBuySell.setBackgroundResource(0);
            segmentBuySell.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                    ContextCompat.getColor(this,R.color.white));
            segmentBuySellCoverShort.setVisibility(View.VISIBLE);
            segmentBuySellCoverShort.clearCheck();
            segmentBuySellCoverShort.setBackgroundResource(0);
            segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                    ContextCompat.getColor(this,R.color.white));
            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_gray_rounded);
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.theme_segment_text_color));
            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.theme_segment_text_color));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.white));
            sendBtn.setText("Send");
        }
        else if ((orderResponse.toLowerCase().contains("complete") || orderResponse.toLowerCase().contains("success"))){
            segmentBuySell.setVisibility(View.VISIBLE);
            segmentBuySell.clearCheck();
            segmentBuySell.setBackgroundResource(0);
            segmentBuySell.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                    ContextCompat.getColor(this,R.color.white));
            segmentBuySellCoverShort.setVisibility(View.GONE);
            segmentBuySellCoverShort.setBackgroundResource(0);
            buyRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            sellRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                    ContextCompat.getColor(this,R.color.white));
            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_secondary_color_rounded);
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.theme_segment_text_color));
            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.theme_segment_text_color));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.white));
            sendBtn.setText("Send");
        }
    }

    /**
     * Used for price types other than LIMIT. Price and iceberg are cleared and locked, validity
     * goes back to DAY at index 0, and the estimate shows N/A. With the price empty, getPrice
     * sends the type name instead.
     */
    private void disableTradeButton(){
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
     * Drops each entry whose symbol starts with a dot, such as ".ABC", and keeps the rest in
     * order. The dropdown and checkStock only know the remaining symbols.
     */
    private void removeSector(){
        ArrayList<ITStockDetail> stkList = new ArrayList<ITStockDetail>();
        for(int i=0; i<allStockList.size(); i++){
            if(!allStockList.get(i).getSymbol().toString().startsWith(".")){
                stkList.add(allStockList.get(i));
            }
        }
        allStockList = stkList;
    }

    /**
     * Runs the checks in order and shows only the first failure: a side in the visible segment; a
     * symbol that is non-empty and in the local list; a non-zero price, but only for LIMIT; a
     * non-zero volume; a non-empty PIN; and the API's own symbol lookup. When all pass, the order
     * summary goes to the confirm screen, and the request waits for its result.
     */
    private void checkPutOrder(){

        // Each side test applies only to a visible segment, so only the selector on screen needs a
        // checked button.
        if(segmentBuySell.getVisibility() == View.VISIBLE && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiobuy && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiosell){
            showDialogFail(getString(R.string.CHOOSE_ORDER_SIDE), false);
        }
        else if(segmentBuySellCoverShort.getVisibility() == View.VISIBLE && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiobuy2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiosell2
                && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiocover2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radioshot2){
            showDialogFail("Please select buy, sell, cover or short", false);
        }
        else if(autoQuote.getText().toString().equals("")){
            showDialogFail(getString(R.string.INVALID_SYMBOL),false);
        }
        else if(!checkStock(autoQuote.getText().toString())){
            showDialogFail(getString(R.string.INVALID_SYMBOL),false);
        }
        else if(limitBtn.getText().toString().equals(getString(R.string.LIMIT)) && !checkPrice(tradePrice.getText().toString()))
            showDialogFail(getString(R.string.ENTER_PRICE), false);
        else if(!checkVolume(tradeVol.getText().toString().replace(",", ""))){
            showDialogFail(getString(R.string.ENTER_VOLUME), false);
        }
        else if (!checkPIN(tradePIN.getText().toString()))
            showDialogFail(getString(R.string.ENTER_YOUR_PIN),false);
        else if (!stockRadarsAPI.checkIsFoundSymbol(autoQuote.getText().toString())){
            showDialogFail(getString(R.string.INVALID_SYMBOL),false);
        }
        else {
            // The search box wins over the stored symbol, compared without case and stored
            // upper-cased.
            if(symbol == null || !symbol.equalsIgnoreCase(autoQuote.getText().toString()))
                symbol = autoQuote.getText().toString().toUpperCase();

            // Normalises the price text before it is read into the extras, so the confirm screen
            // sees, for example, "1,500.00" rather than "1500".
            priceFocusChange();

            // The extras carry display strings: volume with separators, the price or the type
            // name, and the estimate or N/A, plus the NVDR flag. The keys, including "vadility",
            // are the names under which the confirm screen receives these values.
            Intent intent = new Intent(GloblexTradeActivity.this, ConfirmTradeActivity.class);
            intent.putExtra("symbol", symbol);
            intent.putExtra("buysell", orderBuyOrSell());
            intent.putExtra("volume", orderVolume());
            intent.putExtra("vadility", orderValidity());
            intent.putExtra("price", orderPrice());
            intent.putExtra("total", orderTotal());
            intent.putExtra("iceberg", orderIceberg());
            intent.putExtra("nvdr", isNVDR);
            startActivityForResult(intent, CONFIRM_REQUEST);
        }
    }

    /**
     * Acts only on a RESULT_OK reply to CONFIRM_REQUEST whose "result" extra is true. Sending is
     * disabled until a put-order update or an order-status change turns it back on, so a second
     * tap cannot submit again meanwhile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == CONFIRM_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {

                Boolean isConfirm = data.getBooleanExtra("result", false);
                if (isConfirm) {
                    sendBtn.setEnabled(false);
                    int volume;
                    String priceHit = "";
                    // Joins the price-type code and the validity code with a colon. The first
                    // entries of both arrays give "_:_", and the second entries give "A:F".
                    priceHit = checkPriceStatus() + ":" + checkCondition();
                    Timber.d("PutGloblex", "Condition " + priceHit);
                    // The last volume argument is the iceberg amount when one is typed and parses,
                    // otherwise the full volume. For example, 10,000 with iceberg 1,000 passes
                    // 10000 as the total and 1000 here.
                    try{
                        if(tradeIceberg.getText().toString().length() > 0){
                            volume = Integer.valueOf(tradeIceberg.getText().toString().replace(",", ""));
                        }
                        else {
                            volume = Integer.valueOf(tradeVol.getText().toString().replace(",", ""));
                        }
                    }
                    catch (Exception e){
                        volume = Integer.valueOf(tradeVol.getText().toString().replace(",", ""));
                    }

                    // The order uses the search box text as symbol, the one-letter side code from
                    // getSide and the comma-free price or type name from getPrice.
                    stockRadarsAPI.requestPutOrder(tradePIN.getText().toString(), autoQuote.getText().toString(),
                            getSide(), Integer.parseInt(tradeVol.getText().toString().replace(",", "")),
                            getPrice(), isNVDR, priceHit, volume, isSavePIN);
                }
            }
        }
    }

    /**
     * Checks both segments in the order buy, sell, cover, short and returns the word shown on the
     * confirm screen; nothing checked gives an empty string.
     */
    private String orderBuyOrSell(){
        String status = "";
        if(segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy
                || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2){
            status = "Buy";
        }
        else if(segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell
                || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2){
            status = "Sell";
        }
        else if(segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2){
            status = "Cover";
        }
        else if(segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2){
            status = "Short";
        }
        return status;
    }

    /**
     * Returned as typed, with thousands separators.
     */
    private String orderVolume(){
        return tradeVol.getText().toString();
    }

    /**
     * dayIndex comes from the dialog position and is reset to 0 by every clear and by
     * disableTradeButton.
     */
    private String orderValidity(){
        return dayArrayENG[dayIndex];
    }
    /**
     * For LIMIT the typed price is returned; for other types the type name at limitIndex.
     */
    private String orderPrice(){
        if(limitBtn.getText().toString().equals(getString(R.string.LIMIT))){
            return tradePrice.getText().toString();
        }
        else {
            return limitArrayEng[limitIndex];
        }
    }
    /**
     * The estimate text applies only to LIMIT; for any other type the total is N/A.
     */
    private String orderTotal(){

        if(limitBtn.getText().toString().equals(getString(R.string.LIMIT))){
            return txtEstimate.getText().toString();
        }
        else {
            return "N/A";
        }
    }
    /**
     * Returns the iceberg text as typed, separators included, when it parses as a whole number
     * once commas are removed. Empty text gives "0", and text that fails to parse also gives "0",
     * because iceburg is still 0 when the exception is thrown.
     */
    private String orderIceberg(){
        int iceburg = 0;

        try{
            if(tradeIceberg.getText().toString().length() > 0){
                iceburg = Integer.valueOf(tradeIceberg.getText().toString().replace(",", ""));
                return tradeIceberg.getText().toString();
            }
            else {
                return "0";
            }
        }
        catch (Exception e){
            return String.valueOf(iceburg);
        }
    }

    /**
     * Builds a multi-line summary: side and symbol, volume without commas, then price, validity,
     * an NVDR line when the flag is set, and the total in Baht for LIMIT. For other types the type
     * name is the price and the total is N/A. It always ends with the commission and VAT note.
     */
    private String confirmString(){
        String confirmStr = "";
        if(segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy
                || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2){
            confirmStr += "Buy: " + symbol + "\n";
        }
        else if(segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell
                || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2){
            confirmStr += "Sell: " + symbol + "\n";
        }
        else if(segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2){
            confirmStr += "Cover: " + symbol + "\n";
        }
        else if(segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2){
            confirmStr += "Short: " + symbol + "\n";
        }
        confirmStr += "Volume: " + tradeVol.getText().toString().replace(",", "") + "\n";
        if(limitBtn.getText().toString().equals(getString(R.string.LIMIT))){
            confirmStr += "Price: " + tradePrice.getText().toString() + " Baht\n";
            confirmStr += "Validity: " + dayBtn.getText().toString() + "\n";
            if(isNVDR){
                confirmStr += "NVDR\n";
            }
            confirmStr += "Total: " + txtEstimate.getText().toString() + " Baht\n";
        }
        else {
            confirmStr += "Price: " + limitBtn.getText().toString() + "\n";
            confirmStr += "Validity: " + dayBtn.getText().toString() + "\n";
            if(isNVDR){
                confirmStr += "NVDR\n";
            }
            confirmStr += "Total: N/A Baht\n";
        }
        confirmStr += "(Commission and VAT not included)";

        return confirmStr;
    }

    /**
     * Shows a message under the order-status title. With isLogout, back and outside touches do not
     * close the dialog, so OK, which runs onLogOut, is the only way out; otherwise it is a plain
     * dismissible notice. A failure to show is swallowed.
     */
    private void showDialogFail(String str, final boolean isLogout) {

        AlertDialog.Builder prompt = new AlertDialog.Builder(this);
        prompt.setIcon(R.drawable.ic_launcher);
        if(isLogout)
            prompt.setCancelable(false);
        else
            prompt.setCancelable(true);
        prompt.setTitle(getString(R.string.order_status));
        prompt.setMessage(str);

        prompt.setNegativeButton(getString(R.string.OK_BUTTON),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialogInterface,int i){
                        dialogInterface.dismiss();
                        if(isLogout)
                            onLogOut();
                    }
                });
        try {
            prompt.show();
        }catch (Exception e){}

    }

    /**
     * Resets the API's first-time and socket flags, then tears down the user session, the stream
     * socket and the portfolio state. Each step has its own try, so one failing step does not stop
     * the next. Preferences are cleared, automatic login is switched off and the stored token
     * blanked before leaving for the splash screen.
     */
    public void onLogOut(){

        StockRadarsAPI.INSTANCE.setIsFirstTime(true);
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);

        try {
            StockRadarsAPI.INSTANCE.getUserModel().logout();
        }catch (Exception e){}

        try {
            StockRadarsAPI.INSTANCE.closeSSESocket();
        }catch (Exception e){}

        try {
            StockRadarsAPI.INSTANCE.getStockPortfolioList().setPortList(null);
            StockRadarsAPI.INSTANCE.setPortfolioList(null);
            StockRadarsAPI.INSTANCE.getUserModel().setPassword("");
        }catch (Exception e){}

        UserConfig.getInstance().clearAllPreference(this);
        SharedPreferences sh_Pref = getSharedPreferences("STOCKRADARS", MODE_PRIVATE);
        SharedPreferences.Editor toEdit = sh_Pref.edit();
        toEdit.putBoolean("autoLogin", false);
        toEdit.putString("USER_TOKEN", "");
        toEdit.apply();

        logout();
    }

    /**
     * CLEAR_TOP removes activities above an existing splash instance, the Logout extra is set to
     * true for it, and this screen finishes.
     */
    public void logout() {

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Logout", true);
        startActivity(intent);
        finish();
    }

    /**
     * The estimate is price times volume when both parse as non-zero; for example "12.50" and
     * "1,000" give 12,500.00.
     */
    private void calEstimate() {
        if(checkPrice(tradePrice.getText().toString().replace(",", "")) && checkVolume(tradeVol.getText().toString().replace(",", ""))){
            double price = Double.parseDouble(tradePrice.getText().toString().replace(",", ""));
            // Volume is parsed as a whole number and widened to double for the product.
            double volume = Integer.parseInt(tradeVol.getText().toString().replace(",", ""));
            estimateCost = (price * volume);

            DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
            String formattedString = formatter.format(estimateCost);
            txtEstimate.setText(formattedString);
        }
        else {
            // When either input fails its check, the estimate shows 0.00 while the type is LIMIT
            // and N/A for any other type.
            estimateCost = 0.0;
            txtEstimate.setText(String.format("%.2f", estimateCost));
            if(limitBtn.getText().toString().equals(getString(R.string.LIMIT))){
                txtEstimate.setText(String.format("%.2f", estimateCost));
            }
            else {
                txtEstimate.setText("N/A");
            }
        }
    }

    /**
     * True for any non-empty text; no length or digit rule applies.
     */
    private boolean checkPIN(String tmp) {
        if(tmp.equals(""))
            return false;
        else if(tmp.length() > 0)
            return true;
        return false;
    }

    /**
     * Uses the same check order as orderBuyOrSell but returns the one-letter code sent with the
     * order, B, S, C or H, or "None" when nothing is checked.
     */
    private String getSide() {

        String status = "None";
        if(segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy
                || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2){
            status = "B";
        }
        else if(segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell
                || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2){
            status = "S";
        }
        else if(segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2){
            status = "C";
        }
        else if(segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2){
            status = "H";
        }
        return status;
    }

    /**
     * Compares the limit button text with limitArray by position: positions 0 to 5 give "_", "A",
     * "C", "M", "K", "L". Since limitArray is swapped for the resource array when the dialog
     * opens, the button text is matched against the strings in use at that moment. Text matching
     * none falls back to the price text.
     */
    private String checkPriceStatus() {

        if(limitBtn.getText().toString().equals(limitArray[0])){
            return "_";
        }
        else if(limitBtn.getText().toString().equals(limitArray[1])){
            return "A";
        }
        else if(limitBtn.getText().toString().equals(limitArray[2])){
            return "C";
        }
        else if(limitBtn.getText().toString().equals(limitArray[3])){
            return "M";
        }
        else if(limitBtn.getText().toString().equals(limitArray[4])){
            return "K";
        }
        else if(limitBtn.getText().toString().equals(limitArray[5])){
            return "L";
        }
        else {
            return tradePrice.getText().toString();
        }
    }

    /**
     * Sends the price without separators, for example "1,234.50" as "1234.50". With an empty
     * price, as disableTradeButton leaves it for non-LIMIT types, the limit button text is sent
     * instead.
     */
    private String getPrice(){
        if(tradePrice.getText().toString().replace(",", "") != null && !tradePrice.getText().toString().replace(",", "").equals(""))
            return tradePrice.getText().toString().replace(",", "");
        else
            return limitBtn.getText().toString();
    }

    /**
     * The label at dayArray position 0 gives "_" and position 1 gives "F"; anything else, position
     * 2 included, gives "I".
     */
    private String checkCondition() {
        if(dayBtn.getText().toString().equals(dayArray[0])){
            return "_";
        }
        else if(dayBtn.getText().toString().equals(dayArray[1])){
            return "F";
        }
        else {
            return "I";
        }
    }

    /**
     * True only for a parseable non-zero number once commas are removed: "0.00" and "abc" both
     * fail, and negative values pass.
     */
    private boolean checkPrice(String tmp) {
        try {
            if (Double.parseDouble(tmp.replace(",", "")) != 0)
                return true;
        }
        catch (Exception e){

        }
        return false;
    }

    /**
     * Case-insensitive linear search of the filtered stock list; an empty symbol is rejected
     * before the loop.
     */
    private boolean checkStock(String symbol) {

        if(symbol.equals(""))
            return false;
        else {
            for(int i = 0 ; i < allStockList.size(); i++){
                if(allStockList.get(i).getSymbol().toUpperCase().equals(symbol.toUpperCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any nonzero value Integer.parseInt accepts passes, including negatives.
     */
    private boolean checkVolume(String tmp) {
        try {
            int vol = Integer.parseInt(tmp);
            return vol != 0;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Accepts an iceberg that is a multiple of 100 and strictly below the total. For example,
     * total 1000 with 300 passes, while 250 or 1000 fail; unparseable input fails.
     */
    private boolean checkVolumeIceberg(String tmp, String iceberg){
        boolean result = false;
        try {
            int vol = Integer.parseInt(tmp);
            int icBurg = Integer.parseInt(iceberg);
            if(icBurg % 100 == 0 && icBurg < vol)
                return true;
        }
        catch (Exception e){

        }
        return result;
    }

    /**
     * Resets every input: the symbol, both side segments with their colours, the holdings display
     * and the send button. The PIN is restored from the user model when saving is on, and
     * enableTradeButton runs last so price entry is open for the LIMIT default.
     */
    private void clearAllData() {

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
        txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.theme_text_bar_color));
        txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.theme_text_bar_color));
        segmentBuySell.setBackgroundResource(0);
        segmentBuySell.clearCheck();
        segmentBuySellCoverShort.setBackgroundResource(0);
        segmentBuySellCoverShort.clearCheck();
        segmentBuySell.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                ContextCompat.getColor(this,R.color.white));
        segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                ContextCompat.getColor(this,R.color.white));
        buyRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white));
        sellRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white));
        coverRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white));
        shortRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white));
        sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
        onHandLayout.setBackgroundResource(R.drawable.bg_secondary_color_rounded);
        sendBtn.setText("Send");
        sendBtn.setTextColor(ContextCompat.getColor(this,R.color.white));
        buyNormalRadioButton.setChecked(false);
        sellNormalRadioButton.setChecked(false);
        buyRadioButton.setChecked(false);
        sellRadioButton.setChecked(false);
        coverRadioButton.setChecked(false);
        shortRadioButton.setChecked(false);
        enableTradeButton();
    }

    /**
     * Shared by the resets: a saved PIN is put back from the user model, otherwise the field is
     * emptied.
     */
    private void checkSavePin(){
        if(isSavePIN) {
            tradePIN.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        }
        else {
            tradePIN.setText("");
        }
    }

    /**
     * Used when a new symbol is chosen. The symbol box and side choice stay; volume, price and
     * iceberg are cleared, and type and validity return to LIMIT and DAY.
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
     * Lighter reset for a price picked from bid/offer: type, validity and estimate go back to
     * their defaults, but price, volume, iceberg and PIN texts are left for the caller to set.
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

    /**
     * Highlights the tab at itemPager, dims the others, then replaces the lower pane's fragment.
     * The status page needs no symbol, and an index outside 0 to 2 gives the blank page.
     */
    private void setPagerAndRadioButton(int itemPager){

        for(int i = 0; i < radioArr.length; i++){
            if(i == itemPager)
                setRadioButtonSelected(radioArr[i]);
            else
                setRadioButtonUnSelected(radioArr[i]);
        }

        FragmentManager fm = getSupportFragmentManager();
        // Bid/offer and ticker fall through to a blank page when no symbol is selected
        switch (itemPager) {
            case 0:
                fm.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", "trade"), TAG_FRAGMENT).commit();
                break;

            case 1:
                if(symbol != null && !symbol.equals("")) {
                    fm.beginTransaction().replace(R.id.trade_fragment, QuoteBidOfferMvpFragment.Companion.newInstance(symbol, "trade"), TAG_FRAGMENT).commit();
                    break;
                }
            case 2:
                if(symbol != null && !symbol.equals("")) {
                    fm.beginTransaction().replace(R.id.trade_fragment, QuoteLastExecute.newInstance(symbol, "true"), TAG_FRAGMENT).commit();
                    break;
                }
            default:
                fm.beginTransaction().replace(R.id.trade_fragment, BlankFragment.newInstance(), TAG_FRAGMENT).commit();
                break;
        }
    }

    /**
     * Reloads the status fragment only while the status tab is current, passing an empty second
     * argument instead of "trade"; on other tabs the page shown is left alone.
     */
    private void refeshOrderStatus(){

        FragmentManager fm = getSupportFragmentManager();

        if(currentItem == 0) {

                fm.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", ""), TAG_FRAGMENT).commit();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////

    private void setRadioButtonSelected(RadioButton radioButton){

        // Selected tabs get dropdown-coloured text on the segment colour; setRadioButtonUnSelected
        // gives the others white text on the unselect colour.
        radioButton.setTextColor(ContextCompat.getColor(this,R.color.theme_text_dropdowncolor));
        radioButton.setBackgroundColor(ContextCompat.getColor(this,R.color.theme_segment_color));
    }

    private void setRadioButtonUnSelected(RadioButton radioButton){

        radioButton.setTextColor(ContextCompat.getColor(this,R.color.white));
        radioButton.setBackgroundColor(ContextCompat.getColor(this,R.color.theme_segment_unselect_color));
    }

    /**
     * Positions here must match the indexes stored in currentItem by the tab clicks.
     */
    private void addRadioButtonToArray(){

        radioArr[0] = radioStatus;
        radioArr[1] = radioBidOffer;
        radioArr[2] = radioTicker;
    }

    /**
     * Makes str the working symbol: it is recorded as the showing symbol on the API, stock data is
     * pulled, holdings are looked up and the bid/offer tab opens. Focus and the order fields are
     * reset only when bundleState is empty, which lets prefilled or bid/offer-driven prices
     * survive.
     */
    private void selectedSymbol(String str){

        symbol = str;
        stockRadarsAPI.setIsShowingSymbol(str);
        StockRadarsAPI.INSTANCE.pullStock(str);
        selectOnHand(str);
        setPagerAndRadioButton(1);
        if(bundleState.equals("")){
            autoQuote.clearFocus();
            clearChangeSymbolData();
        }
    }

    /**
     * Unlike selectedSymbol, it neither pulls stock data nor refreshes holdings, and its reset
     * leaves price and volume in place.
     */
    private void selectedSymbolBidOffer(String str){

        symbol = str;
        stockRadarsAPI.setIsShowingSymbol(str);
        setPagerAndRadioButton(1);
        autoQuote.clearFocus();
        clearChangeSymbolDataBidOffer();
    }

    /**
     * Resets holdings to 0, then scans the portfolio for a case-insensitive symbol match whose
     * NVDR flag equals the current isNVDR setting, showing its amount with separators, for example
     * 12500 as "12,500". With several matches the last one wins; a null or empty list leaves 0.
     */
    private void selectOnHand(String str) {
        txtOnHand.setText("0");
        portfolioLists = stockRadarsAPI.getUserModel().getStockPortfolioList();
        portList = portfolioLists.getPortList();
        if (portList != null && portList.size() > 0) {
            for(int i=0; i<portList.size(); i++) {
                if (str.toLowerCase().equals(portList.get(i).getSymbol().toLowerCase())) {
                    if(portList.get(i).isNVDR() == isNVDR) {
                        try {
                            DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");
                            String onHand = formatter.format(portList.get(i).getOnHand());
                            txtOnHand.setText(onHand);
                        }
                        catch (Exception e){
                        }
                    }
                }
            }
        }
    }

    private void setUpView() {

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
        segmentBuySell.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                ContextCompat.getColor(this,R.color.white));
        segmentBuySellCoverShort = (SegmentedGroup) findViewById(R.id.segmented_buysellcovershort);
        segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this,R.color.theme_segment_color),
                ContextCompat.getColor(this,R.color.white));

        // The four-way buttons are looked up inside their own segment and the two plain ones
        // inside theirs, so each field points at the button of the segment it belongs to.
        buyRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiobuy2);
        sellRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiosell2);
        coverRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiocover2);
        shortRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radioshot2);
        buyNormalRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiobuy);
        sellNormalRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiosell);

        LinearLayout tabBottom = (LinearLayout) findViewById(R.id.trade_tab_bottom);
        tabBottom.setBackgroundColor(ContextCompat.getColor(this,R.color.black));

        // The order of this list is the order setRadioButtonColor walks; it holds all six side
        // buttons.
        radioButtonList.add(buyRadioButton);
        radioButtonList.add(sellRadioButton);
        radioButtonList.add(coverRadioButton);
        radioButtonList.add(shortRadioButton);
        radioButtonList.add(buyNormalRadioButton);
        radioButtonList.add(sellNormalRadioButton);

        autoQuote = (AutoCompleteTextView) findViewById(R.id.trade_autocomplete_serach_symbol);
        autoQuote.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_eng2)));

        radioStatus = (RadioButton) findViewById(R.id.radioOderStatus);
        radioBidOffer = (RadioButton) findViewById(R.id.radioBidOffer);
        radioTicker = (RadioButton) findViewById(R.id.radioTicker);
        imgClose = (ImageView) findViewById(R.id.trade_close);

        // A failure while loading fonts is swallowed, so the screen still opens with default
        // fonts.
        try{applyTheme();}catch (Exception e){}


        //newsfeed
        FragmentManager fm = getSupportFragmentManager();
        // The index feed is attached with this activity as its icon listener, but its container is
        // hidden unless Util.isPlugInBroker() is true.
        fm.beginTransaction().replace(R.id.newfeed_view, indexFeedFragment).commit();
        indexFeedFragment.setNewsFeedSetViewListener(this);
        FrameLayout newfeed = (FrameLayout) findViewById(R.id.newfeed_view);
        if(!Util.isPlugInBroker()){
            newfeed.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the same asset font for each text widget, creating a new Typeface from the asset path
     * on every call.
     */
    private void applyTheme(){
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

    /**
     * Registers everything that onPause removes: the EventBus subscriber, the LOGOUT receiver and
     * three user-model property listeners. It reloads stock data from cache when the API reports
     * it is not alive, checks the socket, collapses the cash row and re-reads the NVDR and
     * PIN-saving switches from preferences.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mBus.register(this);
        try{
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
        }catch (Exception e){}

        if(!stockRadarsAPI.isDataStockAlive()){
            stockRadarsAPI.requestDataStockFromCache();
        }
        stockRadarsAPI.checkIsSocketConnected();
        isOpenCash = false;
        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutMessageReceiver,new IntentFilter("LOGOUT"));
        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
            // "accountInfoHasUpdate" and "accountInfo" share the account listener, and
            // "orderStatus" goes to the order listener.
            stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
            stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfo", mPropertyChangeListener);
            stockRadarsAPI.getUserModel().addPropertyChangeListener("orderStatus", mPropertyChangeListener2);
        }
        catch (Exception e){

        }

        SharedPreferences sh_Pref = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        isNVDR = sh_Pref.getBoolean("isNVDR", false);
        isSavePIN = sh_Pref.getBoolean("savePIN", false);
        // With saving on, the PIN field is refilled from the user model each time the screen
        // returns.
        if(isSavePIN) {
            tradePIN.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        }

    }

    /**
     * Undoes every registration made in onResume, so no bus event, broadcast or property change
     * reaches a paused screen, then closes the socket completely.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        mBus.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutMessageReceiver);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfo", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("orderStatus", mPropertyChangeListener2);
        stockRadarsAPI.closeSocketCompletely();

    }

    @Override
    protected void onDestroy() {
        // Clears the put-order callback so the API singleton no longer calls back into this
        // activity once it is gone.
        stockRadarsAPI.setOnPutOrderCallBack((StockUserModel.PutOrderCallBack) null);
        super.onDestroy();
    }

    public void trackerSessionTimeout(String reason){

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    //PortFolio Buy Sell Event
    public void onEventMainThread(MessagePortfolioUpdate event) {
        // After a successful portfolio update, re-selecting the symbol in the box refreshes its
        // holdings; with an empty bundleState this also resets the order fields.
        if(event.getStatus()){
            if(checkStock(autoQuote.getText().toString())){
                selectedSymbol(autoQuote.getText().toString());
            }
        }
    }

    /**
     * Only an account value of "Success" refreshes the account area; the refresh is posted to the
     * main thread.
     */
    public void onEventMainThread(MessageAccountInfoUpdate event) {
        if(event.getAccount().equals("Success")){
            updateAccountUI();
        }
    }

    /**
     * A successful cancel refreshes only the figures, leaving the side selectors as they are.
     */
    public void onEventMainThread(MessageCancelOrderUpdate event) {
        if(event.getStatus()){
            updateCreditOnly();
        }
    }

    /**
     * Refreshes the account number and money figures without touching the side selectors. Unlike
     * upDateAccountInfo, it guards only against null values, not empty text.
     */
    private void updateCreditOnly(){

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

    /**
     * A price picked from the bid/offer pane sets the symbol, the box and the price, for example
     * 12.5 shown as "12.50".
     */
    public void onEventMainThread(MessageTradeWithPrice event) {
        if(event.getSymbol().length() > 0){
            String priceTmp = String.format("%.2f", event.getPrice());
            selectedSymbolBidOffer(event.getSymbol());
            autoQuote.setText(event.getSymbol());
            tradePrice.setText("" + priceTmp);
            // The state is kept in bundleState so that a later selectedSymbol keeps the price. A
            // state containing "A" switches the limit button to that type, which locks price entry
            // and clears the price just written.
            bundleState = event.getState();
            if(event.getState().contains("A")) {
                checkLimit(bundleState);
                checkStateLimitBtn(event.getState());
            }
        }
    }

    /**
     * Re-enables sending whatever the outcome. On success the portfolio is pulled at once, and
     * credit and bid/offer a second later through runnableDelayUpdatePort. Either way the reason
     * is shown by orderResponse().
     */
    public void onEventMainThread(MessagePutOrderUpdate event) {
        sendBtn.setEnabled(true);
        if(event.getStatus()) {
            orderResponse = event.getReason();
            stockRadarsAPI.pullPortfolio(false);
            new Handler().postDelayed(runnableDelayUpdatePort, 1000);
        }
        else {
            orderResponse = event.getReason();
        }

        orderResponse();

    }

    /**
     * Reads the investor number and symbol when it runs, so a symbol chosen during the one-second
     * delay is the one refreshed.
     */
    Runnable runnableDelayUpdatePort = new Runnable() {
        public void run() {
            stockRadarsAPI.requestCredit(stockRadarsAPI.getUserModel().getInvestorNumber());
            stockRadarsAPI.pullBidOfferOfStock(symbol);
        }
    };

    /**
     * On a new value of "Success", shows the investor number, or the trial-period text when there
     * are no accounts. It also shows the three money figures with commas stripped before parsing,
     * for example "1,000.50" read as 1000.5. Other values change nothing.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String currentValue = event.getNewValue().toString();
            String oldValue = event.getOldValue().toString();

            if (currentValue.equals("Success")) {
                if (StockRadarsAPI.INSTANCE.getUserModel().getAccountList().size() > 0) {
                    txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
                } else {
                    txtAcc.setText(Contextor.getInstance().getContext().getString(R.string.TRIAL_PERIOD));
                }

                txtBuyLimit.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit.replace(",", "")))));
                txtCreditLine.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine.replace(",", "")))));
                txtCash.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount.replace(",", "")))));
            }
        }
    };


    /**
     * Acts only when the order status moves away from "orderPut". It re-enables sending before
     * checking that, reloads the status page, and shows the new value in a dialog that cannot be
     * dismissed without OK.
     */
    private PropertyChangeListener mPropertyChangeListener2 = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            final String currentValue = event.getNewValue().toString();
            String oldValue = event.getOldValue().toString();
            sendBtn.setEnabled(true);
            if (oldValue.equals("orderPut")) {
                refeshOrderStatus();

                AlertDialog.Builder prompt = new AlertDialog.Builder(GloblexTradeActivity.this, R.style.AlertDialogCustom);
                prompt.setIcon(R.drawable.ic_launcher);
                prompt.setTitle(getString(R.string.order_status));
                prompt.setMessage(currentValue);
                prompt.setCancelable(false);
                prompt.setNegativeButton(getString(R.string.OK_BUTTON),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick (DialogInterface dialogInterface,int i){
                            dialogInterface.dismiss();
                            if(currentValue.toLowerCase().contains("complete") ||currentValue.toLowerCase().contains("success")
                                    ){
                                // pullStock reads the symbol box before clearAllData empties it.
                                // The delayed credit and bid/offer refresh then follows a second
                                // later.
                                stockRadarsAPI.pullStock(autoQuote.getText().toString());
                                radioStatus.performClick();
                                clearAllData();
                                new Handler().postDelayed(runnableDelayUpdatePort, 1000);

                            }
                        }
                        });

                try {
                    prompt.show();
                }catch (Exception e){}

            }
        }
    };

    /*
    Request Profile
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {

        // Only a successful "requestUserProfile" is acted on. Any failed request, whatever its
        // name, shows the error dialog with the returned message.
        @Override
        public void onRequestCallBack(String name, boolean result, String message, Object object) {
            if (result) {

                if (name.equals("requestUserProfile")) {
                    initialProfile();
                }
            } else {
                try {
                    ErrorDialog.showDialog(GloblexTradeActivity.this, getString(R.string.ERROR_TITLE), message);
                }catch (Exception e){}
            }
        }
    };

    /**
     * Turns null into an empty string and returns any other text unchanged.
     */
    private String checkNull(String str){
        if(str == null || str.equals("")){
            return "";
        }
        else {
            return str;
        }
    }

    /**
     * Runs only when Util.isPlugInBroker() is true. The first pair of broker names, matched
     * without case, show fullName, and the second pair show the investor name. Any other broker
     * shows the investor name when Util.isBroker() is true and the name is non-null; otherwise
     * first and last name are shown when both are non-null, else the label stays as it was.
     */
    private void initialProfile() {

        if(Util.isPlugInBroker()) {

            if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("rhb") ||
                    stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("globlex")) {

                txtAccountName.setText(stockRadarsAPI.getUserModel().fullName);
            }
            else if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta") ||
                    stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("keitrade")){
                txtAccountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
            } else if (Util.isBroker() && stockRadarsAPI.getUserModel().getInvestorName() != null) {

                txtAccountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
            } else {
                if (stockRadarsAPI.getUserModel().firstName != null && stockRadarsAPI.getUserModel().lastName != null) {
                    txtAccountName.setText(stockRadarsAPI.getUserModel().firstName + " " + stockRadarsAPI.getUserModel().lastName);
                }
            }
        }
    }

    /**
     * Styles the form for the chosen side. The chosen button gets the filled background and black
     * text, all others the outline background, and the send button, holdings row and both segments
     * take the side's colours. The send label matters beyond looks, because the holdings row fills
     * the volume only while it reads the sell label. status becomes BUY or SELL for those sides;
     * cover and short leave it as it was.
     */
    @Override
    public void onClick(View view) {
        if(view == buyRadioButton){

            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.black));
            setRadioButtonColor(buyRadioButton, R.drawable.bg_green_rounded, R.drawable.bg_green_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_green_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_green_rounded);
            sendBtn.setText(getString(R.string.BUY_BUTTON));
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_green);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_green);
            status = "BUY";
        }
        else if(view == buyNormalRadioButton){
            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.black));
            setRadioButtonColor(buyNormalRadioButton, R.drawable.bg_green_rounded, R.drawable.bg_green_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_green_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_green_rounded);
            sendBtn.setText(getString(R.string.BUY_BUTTON));
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_green);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_green);
            status = "BUY";
        }
        else if(view == sellRadioButton){

            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.black));
            setRadioButtonColor(sellRadioButton, R.drawable.bg_red_rounded, R.drawable.bg_red_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_red_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_red_rounded);
            sendBtn.setText(getString(R.string.SELL_BUTTON));
            sellNormalRadioButton.setBackgroundResource(R.drawable.bg_red_rounded);
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_red);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_red);
            status = "SELL";
        }
        else if (view == sellNormalRadioButton){

            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.black));
            setRadioButtonColor(sellNormalRadioButton, R.drawable.bg_red_rounded, R.drawable.bg_red_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_red_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_red_rounded);
            sendBtn.setText(getString(R.string.SELL_BUTTON));
            sellNormalRadioButton.setBackgroundResource(R.drawable.bg_red_rounded);
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_red);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_red);
            status = "SELL";
        }
        else if(view == coverRadioButton){

            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.black));
            setRadioButtonColor(coverRadioButton, R.drawable.bg_cover_rounded, R.drawable.bg_cover_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_cover_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_cover_rounded);
            sendBtn.setText(getString(R.string.COVER_BUTTON));
            coverRadioButton.setBackgroundResource(R.drawable.bg_cover_rounded);
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_bid_color);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_bid_color);

        }
        else if(view == shortRadioButton){

            txtOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this,R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this,R.color.black));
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
     * Matches by view id across all six side buttons: the matching one gets black text on
     * bgSelect, every other one white text on bgUnSelect. The ids in both segments must differ for
     * only one button to look selected.
     */
    private void setRadioButtonColor(RadioButton rdSelect, int bgSelect, int bgUnSelect){

        for(int i = 0; i < radioButtonList.size(); i++){
            if(rdSelect.getId() == radioButtonList.get(i).getId()){
                radioButtonList.get(i).setTextColor(ContextCompat.getColor(this,R.color.black));
                radioButtonList.get(i).setBackgroundResource(bgSelect);
            }
            else {
                radioButtonList.get(i).setTextColor(ContextCompat.getColor(this,R.color.white));
                radioButtonList.get(i).setBackgroundResource(bgUnSelect);
            }
        }
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * screen inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reformats a numeric field with thousands separators as the user types, keeps the cursor in
     * step with inserted separators, and recalculates the estimate after each change.
     */
    private class NumberTextWatcher implements TextWatcher {
        private DecimalFormat df = new DecimalFormat("###,###,###,###.##");
        private DecimalFormat dfnd = new DecimalFormat("###,###,###,###");
        private EditText et;
        private boolean hasFractionalPart;
        private static final String TAG = "NumberTextWatcher";

        public NumberTextWatcher(EditText editText, boolean hasFractionalPart)
        {
            // Only df, used when hasFractionalPart is true, always shows the decimal separator;
            // this screen creates both of its watchers with false, so dfnd's whole-number format
            // is applied.
            df.setDecimalSeparatorAlwaysShown(true);
            this.hasFractionalPart = hasFractionalPart;
            et = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Detached while rewriting so its own setText does not call it again; it is
            // re-attached at the end whatever happens.
            et.removeTextChangedListener(this);
            try {
                int inilen, endlen;
                inilen = et.getText().length();

                // Grouping separators are removed and the rest parsed, so "12345" is written back
                // as "12,345", and a fractional part is rounded away by dfnd. Empty or unparseable
                // text raises ParseException, which leaves the text as it was.
                String v = s.toString().replace(String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator()), "");
                Number n = df.parse(v);
                int cp = et.getSelectionStart();
                if (hasFractionalPart) {
                    et.setText(df.format(n));
                } else {
                    et.setText(dfnd.format(n));
                }
                endlen = et.getText().length();
                // Moves the cursor by the change in length. Typing a fourth digit into "123" with
                // the cursor ending at 4 gives "1,234", length 5 against 4, so the cursor goes to
                // 5. An out-of-range result puts it one before the end.
                int sel = cp + (endlen - inilen);
                if (sel > 0 && sel <= et.getText().length()) {
                    et.setSelection(sel);
                } else {
                    et.setSelection(et.getText().length()-1);
                }
            } catch (NumberFormatException nfe) {
            } catch (ParseException e) {
            }

            et.addTextChangedListener(this);
            // Runs after every edit, even one that could not be parsed, so the estimate follows
            // the field.
            calEstimate();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Sets "MarketOverView" as the destination on the API and returns to MainActivity. CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance and closes the activities above it, this screen
     * included.
     */
    @Override
    public void onIconClick() {
        stockRadarsAPI.setDestination("MarketOverView");
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
