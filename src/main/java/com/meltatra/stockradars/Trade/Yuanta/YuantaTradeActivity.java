/*
 * Runs an order-entry screen where the user picks a symbol, a side from whichever side selector
 * the account type shows, a price type, a validity, a volume, an optional iceberg volume and a
 * PIN, and checkPutOrder validates them before handing a summary to ConfirmTradeActivity. When
 * that screen returns a confirmation, onActivityResult sends the order through
 * StockRadarsAPI.requestPutOrderYuanta. The reply comes back through an EventBus message, a
 * user-model property change or the put-order callback, and each of these re-enables sending or
 * shows the result. Account figures, holdings and the current symbol live in the shared
 * StockRadarsAPI.INSTANCE singleton and its user model, which this screen both reads and writes. A
 * bottom tab strip swaps an order-status, bid-offer or ticker fragment into one container. Event,
 * broadcast and property listeners are attached in onResume and removed in onPause, so updates
 * reach the screen only while it is in the foreground.
 */
package com.meltatra.stockradars.Trade.Yuanta;

import android.app.AlertDialog;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Also acts as the click listener for all six side buttons through onClick, and as the index-feed
 * listener through onIconClick.
 */
public class YuantaTradeActivity extends FragmentActivity implements View.OnClickListener, NewsFeedSetView.NewsFeedSetViewInterface {

    TypefaceTextView txtAccountName;

    //Dropdown Menu
    AutoCompleteTextView autoQuote;

    //View
    TypefaceTextView txtAcc, txtBuyLimit, txtCreditLine, txtCash, txtEstimate, txtOnHand, txtLabelOnHand;
    /**
     * accountLayout opens the account picker, creditLineLayout toggles cashLayout, and
     * onHandLayout copies the held quantity into the volume field when the form is in sell mode.
     */
    LinearLayout accountLayout, creditLineLayout, cashLayout, onHandLayout;
    /**
     * tradeVol and tradeIceberg are regrouped with thousands separators as the user types, so
     * every reader strips commas before parsing them.
     */
    BackAwareEditText tradeVol, tradePrice, tradeIceberg, tradePIN;
    Button limitBtn, dayBtn, sendBtn, clearBtn;
    /**
     * Only one of these two is visible at a time: segmentBuySellCoverShort with four sides for SBL
     * accounts, segmentBuySell with two otherwise. upDateAccountInfo picks between them and clears
     * both.
     */
    SegmentedGroup segmentBuySell, segmentBuySellCoverShort;
    /**
     * The first three are the bottom tabs kept in radioArr; the rest are side buttons, collected
     * into radioButtonList by setUpView.
     */
    RadioButton radioStatus, radioBidOffer, radioTicker, buyRadioButton, sellRadioButton, coverRadioButton, shortRadioButton, buyNormalRadioButton, sellNormalRadioButton;
    StockRadarsAPI stockRadarsAPI;
    List<RadioButton> radioButtonList;
    FirebaseAnalytics mFirebaseAnalytics;
    FrameLayout frameLayout;
    ImageView imgClose;

    //Control and ValueFormat
    StockRadarsRequestModel requestModel;
    /**
     * Symbols offered by the autocomplete and accepted by checkStock, minus the entries that
     * removeSector drops. If loading fails it is an empty list, so every typed symbol is rejected.
     */
    private ArrayList<ITStockDetail> allStockList;
    private EventBus mBus = EventBus.getDefault();
    /**
     * Symbol whose bid-offer and ticker tabs are shown; set by selectedSymbol and
     * selectedSymbolBidOffer and read by runnableDelayUpdatePort.
     */
    String symbol = "";
    /**
     * Price from the launching intent. A nonzero value is shown with two decimals once the layout
     * is posted, so 12.5 becomes "12.50".
     */
    double bundlePrice = 0;
    String bundleSymbol = "";
    /**
     * Price-type hint from the intent or from a MessageTradeWithPrice event. User symbol picks set
     * it to empty, which makes selectedSymbol clear the entry fields; any other value, null
     * included, leaves them as they are.
     */
    String bundleState = "";
    /**
     * A case-insensitive "buy" or "sell" from the intent, applied by clicking the matching button
     * in whichever side selector is visible.
     */
    String bundleSide = "";
    double estimateCost = 0;
    /**
     * Latest MessagePutOrderUpdate. The order dialog's OK handler reads its status to decide
     * whether to clear the form.
     */
    MessagePutOrderUpdate savedMessage;
    /**
     * Request code that onActivityResult matches to recognise the ConfirmTradeActivity result.
     */
    static final int CONFIRM_REQUEST = 31;
    /**
     * Static, so every instance of this activity shares it; selectOnHand refreshes it from the
     * user model on each symbol selection.
     */
    private static StockInPortfolioList portfolioLists;
    private ArrayList<Portfolio> portList = new ArrayList<>();
    /**
     * Set to BUY or SELL by onClick; the cover and short buttons leave it unchanged.
     */
    private String status = "";
    /**
     * Read from preferences in onResume. It is sent with the order, and selectOnHand uses it to
     * match only holdings with the same NVDR flag.
     */
    private boolean isNVDR = false;
    /**
     * When true, the PIN typed here is copied into the shared user model, and it is restored from
     * there on resume and whenever the form is cleared.
     */
    private boolean isSavePIN = false;
    /**
     * True from the moment an order is sent until a MessagePutOrderUpdate arrives; while it is
     * true, MessageAccountInfoUpdate does not redraw the account panel.
     */
    private boolean isSendingOrder = false;

    //dropdown parameter
    String[] limitArray = {"LIMIT", "ATO", "ATC", "MP", "MO", "ML"};
    /**
     * Fixed labels indexed by limitIndex for the confirm screen and searched by checkLimit;
     * nothing reassigns them.
     */
    String[] limitArrayEng = {"LIMIT", "ATO", "ATC", "MP", "MO", "ML"};
    int limitIndex = 0;
    /**
     * Works like limitArray: the day dialog replaces it from resources and checkCondition compares
     * dayBtn against it, while dayArrayENG stays fixed and is indexed by dayIndex.
     */
    String[] dayArray = {"DAY", "FOK", "IOC"};
    String dayArrayENG[] = {"DAY", "FOK", "IOC"};
    int dayIndex = 0;
    ArrayList<RadioButton> radioList = new ArrayList<>();
    /**
     * Tab index, set only by the three tab clicks. refeshOrderStatus rebuilds the order-status
     * fragment only while it is 0.
     */
    int currentItem = 0;
    int NUM_PAGE = 3;
    /**
     * Holds the three tabs in tab order; addRadioButtonToArray fills it before any tab is clicked.
     */
    RadioButton[] radioArr = new RadioButton[NUM_PAGE];
    DecimalFormat volumeFormat = new DecimalFormat("##,###,###");
    /**
     * Whether cashLayout is currently shown. onResume resets it to false.
     */
    private boolean isOpenCash = false;
    /**
     * Tag given to whichever fragment occupies the trade_fragment container.
     */
    private static final String TAG_FRAGMENT = "TRADE_FRAGMENT";
    /**
     * Text shown by the order-status dialog that orderResponse builds.
     */
    String orderResponse = "";
    boolean isFirst = true;
    /**
     * Created once with the activity and placed into the newfeed_view container by setUpView.
     */
    IndexFeedFragment indexFeedFragment = new IndexFeedFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        setContentView(R.layout.activity_new_trade_covershot_with_onhand);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);
        // The callback is attached before requestUserProfile so that the profile reply reaches
        // mRequestCallBack and fills in the account name.
        requestModel.setOnRequestCallBack(this.mRequestCallBack);
        requestModel.requestUserProfile();

        radioButtonList = new ArrayList<>();

        //get data from intent
        Bundle bundle = getIntent().getExtras();
        // With no extras, the symbol currently shown elsewhere in the app is used, and price,
        // state and side keep their empty defaults.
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
            bundleSymbol = stockRadarsAPI.getIsShowingSymbol();
            symbol = bundleSymbol;
        }

        // Views must be bound here before any listener or text below touches them.
        setUpView();

        stockRadarsAPI.pullUser(getApplicationContext());
        // The callback stores the message first because orderResponse shows it, and both refreshes
        // go through runOnUiThread wrappers because they touch views.
        stockRadarsAPI.setOnPutOrderCallBack(new StockUserModel.PutOrderCallBack() {
            @Override
            public void onPutOrderCallBack(boolean isSuccess, String message) {
                orderResponse = message;
                updateAccountUI();
                updateOrderUI();
            }
        });
        // Draws the account figures and chooses the side selector for the account type; this also
        // clears any side already checked.
        upDateAccountInfo();

        //UI Auto Complete
        try {
            // On any failure the autocomplete and checkStock work against an empty list.
            allStockList = StockRadarsAPI.INSTANCE.getAllStockList();
            removeSector();
        } catch (Exception ex) {
            allStockList = new ArrayList<>();
        }

        //init Auto complete stock symbol
        final AutoStockAdapter adapter = new AutoStockAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, allStockList);
        autoQuote.setAdapter(adapter);
        autoQuote.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        autoQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field opens the suggestion list even before any text is typed.
                autoQuote.showDropDown();
            }
        });
        autoQuote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String symbol = adapter.getSymbolAt(position);
                autoQuote.setText(symbol);
                autoQuote.setSelection(symbol.length());
                // Clearing bundleState makes selectedSymbol reset price, volume, iceberg, price
                // type and validity for the new symbol.
                bundleState = "";
                selectedSymbol(symbol);
                Util.hideKeyBoardForActivity(YuantaTradeActivity.this);
            }
        });
        autoQuote.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only Done and Next are handled. The action is consumed only when the typed
                // symbol is in allStockList; an empty or unknown symbol shows an error dialog and
                // returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {

                    // Uppercased so that "abc" reaches checkStock and selectedSymbol as "ABC".
                    String symbol = autoQuote.getText().toString().toUpperCase();
                    if (symbol.isEmpty()) {

                        showDialogFail(getString(R.string.INVALID_SYMBOL), false);
                        return false;
                    }

                    if (checkStock(symbol)) {

                        bundleState = "";
                        autoQuote.setText(symbol);
                        selectedSymbol(symbol);
                        return true;
                    } else {

                        autoQuote.setSelection(symbol.length());
                        showDialogFail(getString(R.string.INVALID_SYMBOL), false);
                    }

                    return false;
                }

                return false;
            }
        });

        initRadioButtonOnClickListener();

        //OnclickListener
        //Limit Button
        limitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayAdapter arrayAdapterLimit;
                AlertDialog.Builder builder = new AlertDialog.Builder(YuantaTradeActivity.this, R.style.AlertDialogCustom);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(getString(R.string.PRICE_TYPE_TITLE));
                arrayAdapterLimit = new ArrayAdapter<>(YuantaTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                arrayAdapterLimit.clear();
                // The labels shown come from the resource array, and limitArray is replaced by it
                // so that checkPriceStatus compares limitBtn with the same strings.
                limitArray = getResources().getStringArray(R.array.dropdownmenu_limit);
                for (int i = 0; i < limitArray.length; i++) {
                    arrayAdapterLimit.add(limitArray[i]);
                }
                builder.setAdapter(arrayAdapterLimit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // limitIndex follows the dialog position, so picking the second row later
                        // makes orderPrice read limitArrayEng[1].
                        limitIndex = which;
                        String st = (String) arrayAdapterLimit.getItem(which);
                        // Picking the LIMIT label enables price entry; any other label clears and
                        // disables price, iceberg and validity.
                        checkStateLimitBtn(st);
                    }
                });
                try {
                    builder.show();
                } catch (Exception e) {

                }
            }
        });

        //Day Button
        dayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayAdapter arrayAdapterDay;
                AlertDialog.Builder builder = new AlertDialog.Builder(YuantaTradeActivity.this, R.style.AlertDialogCustom);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(getString(R.string.DAY_TYPE_TITLE));
                arrayAdapterDay = new ArrayAdapter<>(YuantaTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                arrayAdapterDay.clear();
                dayArray = getResources().getStringArray(R.array.dropdownmenu_day);
                for (int i = 0; i < dayArray.length; i++) {
                    arrayAdapterDay.add(dayArray[i]);
                }

                builder.setAdapter(arrayAdapterDay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // As with limitIndex, the dialog position becomes dayIndex for
                        // dayArrayENG, while checkCondition compares dayBtn's new text with the
                        // resource labels.
                        dayIndex = which;
                        String st = (String) arrayAdapterDay.getItem(which);
                        dayBtn.setText(st);
                    }
                });
                try {
                    builder.show();
                } catch (Exception e) {

                }
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setup the alert builder
                final ArrayAdapter arrayAdapterAccount;
                AlertDialog.Builder builder = new AlertDialog.Builder(YuantaTradeActivity.this, R.style.AlertDialogCustom);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select Account");

                // The picker opens only when the user model has at least one account; with none,
                // the tap does nothing.
                ArrayList<StockAccount> accountList = stockRadarsAPI.getUserModel().getAccountList();
                if (accountList != null && accountList.size() > 0) {
                    arrayAdapterAccount = new ArrayAdapter<>(YuantaTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                    arrayAdapterAccount.clear();
                    for (int i = 0; i < accountList.size(); i++) {
                        arrayAdapterAccount.add(accountList.get(i).getAccountCode());
                    }

                    builder.setNegativeButton(getString(R.string.CANCEL_BUTTON), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setAdapter(arrayAdapterAccount, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen account code goes to the API as the investor number; this
                            // handler does not redraw txtAcc itself.
                            String account = (String) arrayAdapterAccount.getItem(which);
                            //Update API to current pull investorNumber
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

        //Trade view Credit Line
        creditLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips cashLayout between shown and hidden.
                if (isOpenCash) {
                    cashLayout.setVisibility(View.GONE);
                    isOpenCash = false;
                } else {
                    cashLayout.setVisibility(View.VISIBLE);
                    isOpenCash = true;
                }
            }
        });

        //On Hand on Click
        onHandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the send button reads as sell, which onClick sets for both sell
                // buttons. Commas and ".0" are stripped before parsing, so "1,500.0" becomes 1500
                // and fills the volume with "1,500". A zero holding leaves the volume alone, and
                // unparsable text is ignored.
                if (sendBtn.getText().toString().equals(getString(R.string.SELL_BUTTON))) {
                    try {
                        String onhand = txtOnHand.getText().toString();
                        if (onhand.contains(",")) {
                            onhand = onhand.replaceAll(",", "");
                        }
                        Long onhand_long = Long.parseLong(onhand.replace(".0", ""));
                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        String onHandFormatted = formatter.format(onhand_long);
                        if (!onHandFormatted.equals("0")) {
                            tradeVol.setText(onHandFormatted);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        //Close Activity
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //init FragmentManager View
        addRadioButtonToArray();

        // Each tab click relies on radioArr having been filled by the call just above, so that it
        // can recolour all three tabs and swap the fragment.
        radioStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = 0;
                setPagerAndRadioButton(currentItem);
            }
        });

        radioBidOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = 1;
                setPagerAndRadioButton(currentItem);
            }
        });

        radioTicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = 2;
                setPagerAndRadioButton(currentItem);
            }
        });

        //Button Send Order
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only validates the form and opens the confirm screen; onActivityResult sends the
                // order after confirmation.
                checkPutOrder();
            }
        });

        //Button Clear Order
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllData();
            }
        });

        // Keep at most two decimals in the price
        tradePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // At most two digits are kept after the dot. For "12.345" the dot is at 2 and
                // three digits follow, so index 5 is deleted and "12.34" remains; the deletion
                // calls this watcher again, which then finds two digits. The estimate is
                // recomputed only once a dot follows at least one digit, so a whole-number price
                // is picked up after priceFocusChange appends ".00" or when the volume changes.
                int dotPos = value.indexOf(".");
                if (dotPos > 0) {
                    if ((value.length() - dotPos - 1) > 2) {
                        s.delete(dotPos + 3, dotPos + 4);
                    }
                    calEstimate();
                }
            }
        });

        tradePrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    tradePrice.clearFocus();
                    tradeVol.requestFocus();
                    return true;
                }
                return false;
            }
        });
        tradePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the price field normalises it to grouped text with two decimals through
                // priceFocusChange.
                if (!hasFocus) {
                    priceFocusChange();
                }

            }
        });

        // Both fields get whole-number grouping as the user types, and each edit recomputes the
        // estimate.
        tradeVol.addTextChangedListener(new NumberTextWatcher(tradeVol, false));
        tradeIceberg.addTextChangedListener(new NumberTextWatcher(tradeIceberg, false));

        // Move to the next field on enter / navigate next
        autoQuote.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT))) {

                    // Focus moves on to the price only if the symbol field no longer holds focus
                    // when the key arrives; otherwise false is returned and the key gets default
                    // handling.
                    if (!autoQuote.hasFocus()) {
                        tradePrice.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        tradePrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT))) {

                    // Commas are removed so the user edits a plain number; setText fires the price
                    // watcher again.
                    String value = tradePrice.getText().toString();
                    value = value.replace(",", "");
                    tradePrice.setText(value);

                    if (!tradePrice.hasFocus()) {
                        tradeVol.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        tradeVol.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT))) {

                    if (!tradeVol.hasFocus()) {
                        tradePIN.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        tradePIN.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT))) {

                    //when enter key check savePin
                    if (isSavePIN) {
                        // With the save-PIN preference on, Enter or Next copies the typed PIN into
                        // the shared user model. The handler still returns false, so the key event
                        // also gets default handling.
                        StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                    }

                    Timber.d("TRADE PIN", "PIN entered");
                    tradePIN.clearFocus();
                    hideKeyBoard();
                }
                return false;
            }
        });

        tradePIN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus saves the PIN the same way, so a PIN typed without pressing Enter
                // is still kept.
                if (!hasFocus) {
                    if (isSavePIN) {
                        StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                    }
                }
            }
        });

        //add action radioStatus to control pager
        radioStatus.performClick();

        // Posting to the decor view defers the prefill until the view hierarchy is laid out. The
        // order matters: the price is set first, selectedSymbol keeps it unless bundleState is
        // exactly empty, a state containing "A" then switches the price type, and the side click
        // comes last.
        if (bundleSymbol != null && !bundleSymbol.equals("")) {
            autoQuote.setText(bundleSymbol);

            //Flow when receive bundle
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (bundlePrice != 0) {
                        String finalNumberString = String.format("%.2f", bundlePrice);
                        tradePrice.setText("" + finalNumberString);
                    }
                    selectedSymbol(bundleSymbol);
                    // A state such as "ATO" sets limitIndex to 1 through limitArrayEng and
                    // relabels the price-type button, which clears and disables the price that was
                    // just set.
                    if (bundleState != null && bundleState.contains("A")) {
                        checkLimit(bundleState);
                        checkStateLimitBtn(bundleState);
                    }
                    if (bundleSide != null && !bundleSide.equals("")) {
                        if (bundleSide.equalsIgnoreCase("buy")) {
                            // Only the segment that upDateAccountInfo made visible is clicked, so
                            // the hidden one holds no side.
                            if (segmentBuySell.getVisibility() == View.VISIBLE) {
                                buyNormalRadioButton.performClick();
                            } else {
                                buyRadioButton.performClick();
                            }
                        } else if (bundleSide.equalsIgnoreCase("sell")) {
                            if (segmentBuySell.getVisibility() == View.VISIBLE) {
                                sellNormalRadioButton.performClick();
                            } else {
                                sellRadioButton.performClick();
                            }
                        }
                    }

                }
            });

        }
    }

    /**
     * Sets limitIndex to the position of bundleState in limitArrayEng, so "ATC" gives 2; with no
     * match, limitIndex keeps its previous value.
     */
    private void checkLimit(String bundleState) {
        for (int i = 0; i < limitArrayEng.length; i++) {
            if (bundleState.equals(limitArrayEng[i])) {
                limitIndex = i;
            }
        }
    }

    /**
     * Rewrites the price with grouping and exactly two decimals: "1234" becomes "1,234.00", "12.5"
     * becomes "12.50", and "1234.5" becomes "1,234.50". An empty field or a lone "." is cleared,
     * while any other text that will not parse makes parseDouble throw.
     */
    private void priceFocusChange() {
        int timeDotPosition = -1;
        String price = tradePrice.getText().toString().replace(",", "");

        // The scan keeps the index of the last dot; the code below only uses whether a dot exists.
        for (int i = 0; i < price.length(); i++) {
            char ch = price.charAt(i);
            if (ch == '.') {

                timeDotPosition = i;
            }

        }

        if (price.length() == 0 || price.equals(".")) {

            tradePrice.setText("");
        } else {

            if (timeDotPosition == -1) {

                // Without a dot the integer pattern is used and ".00" is appended by hand.
                double amount = Double.parseDouble(price);
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                String finalDouble = formatter.format(amount);
                tradePrice.setText(finalDouble + ".00");
            } else {
                Timber.d("PriceDot", "Dot Position " + timeDotPosition);
                double amount = Double.parseDouble(price);
                DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
                String finalDouble = formatter.format(amount);
                tradePrice.setText(finalDouble);
            }
        }
    }

    /**
     * All six side buttons route to this activity's onClick, which restyles the form for the
     * chosen side.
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
     * Called from the put-order callback and from account events; upDateAccountInfo touches views,
     * so it is run on the UI thread.
     */
    private void updateAccountUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //refresh account amounts
                upDateAccountInfo();
            }
        });
    }

    private void updateOrderUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //refesh Order Status
                orderResponse();
            }
        });
    }

    /**
     * Shows orderResponse in a dialog. OK switches to the order-status tab, saves the PIN when
     * that preference is on, and clears the whole form only when the stored MessagePutOrderUpdate
     * reported success.
     */
    private void orderResponse() {

        MaterialDialog dialog = new MaterialDialog.Builder(YuantaTradeActivity.this)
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

                        //when click ok check savePin
                        if (isSavePIN) {
                            StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                        }
                        if (savedMessage.getStatus()) {
                            clearAllData();
                        }
                    }
                })
                .positiveText(R.string.OK_BUTTON)
                .build();

        // A NullPointerException from the content view is swallowed so that the dialog still
        // shows.
        TextView textView = dialog.getContentView();

        try {
            textView.setTextSize(14);
        } catch (NullPointerException e) {

        }

        // Failures to show the dialog are logged rather than thrown.
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ex) {
            Timber.e("Trade", "Error " + ex.getLocalizedMessage());
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    private void hideKeyBoard() {
        Util.hideKeyBoardForActivity(this);
    }

    /**
     * Counterpart of disableTradeButton: it unlocks the fields without restoring the price text
     * and resets the estimate to "0.00".
     */
    private void enableTradeButton() {
        tradePrice.setEnabled(true);
        tradeIceberg.setEnabled(true);
        dayBtn.setEnabled(true);
        txtEstimate.setText("0.00");
    }

    /**
     * "Normal" is ignored and leaves the button unchanged. The LIMIT label re-enables price entry
     * with the table hint; any other label, such as "ATO", disables price, iceberg and validity
     * and shows that label as the price hint.
     */
    private void checkStateLimitBtn(String st) {

        if (!st.equals("Normal")) {
            limitBtn.setText(st);
            if (st.equals(getString(R.string.LIMIT))) {
                enableTradeButton();
                tradePrice.setHint(getString(R.string.PRICE_TABLE));

            } else {
                disableTradeButton();
                tradePrice.setHint(st);
            }
        }
    }

    /**
     * A null field in the user model leaves its old text in place. The SBL flag picks which side
     * selector is visible; both selectors are cleared every time, so any refresh through here
     * drops the chosen side and resets the send button to the neutral "Send" style.
     */
    private void upDateAccountInfo() {

        if (stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }

        if (stockRadarsAPI.getUserModel().buyingLimit != null) {
            txtBuyLimit.setText(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit)));
        }

        if (stockRadarsAPI.getUserModel().creditLine != null) {
            txtCreditLine.setText(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine)));
        }

        if (stockRadarsAPI.getUserModel().cashAmount != null) {
            txtCash.setText(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount)));
        }

        if (stockRadarsAPI.getUserModel().isSBL) {
            //SBL
            segmentBuySell.setVisibility(View.GONE);
            segmentBuySell.clearCheck();
            segmentBuySell.setBackgroundResource(0);
            segmentBuySell.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));

            segmentBuySellCoverShort.setVisibility(View.VISIBLE);
            segmentBuySellCoverShort.clearCheck();
            segmentBuySellCoverShort.setBackgroundResource(0);
            segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));

            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_gray_rounded);
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.theme_segment_text_color));
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.theme_segment_text_color));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            sendBtn.setText("Send");

        } else {
            //SBL not
            segmentBuySell.setVisibility(View.VISIBLE);
            segmentBuySell.clearCheck();
            segmentBuySell.setBackgroundResource(0);
            segmentBuySell.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));

            segmentBuySellCoverShort.setVisibility(View.GONE);
            segmentBuySellCoverShort.clearCheck();
            segmentBuySellCoverShort.setBackgroundResource(0);
            buyRadioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            sellRadioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));

            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_secondary_color_rounded);
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.theme_segment_text_color));
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.theme_segment_text_color));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            sendBtn.setText("Send");
        }
    }

    /**
     * Used for non-LIMIT price types: price and iceberg are emptied and locked, validity is forced
     * back to DAY with dayIndex 0, and the estimate reads "N/A".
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
     * Keeps only the stocks whose symbol does not start with ".", so a list of "ABC" and ".XYZ"
     * becomes just "ABC". A new list is built instead of removing entries in place.
     */
    private void removeSector() {
        ArrayList<ITStockDetail> tempList = new ArrayList<>();
        for (int i = 0; i < allStockList.size(); i++) {
            if (!allStockList.get(i).getSymbol().toString().startsWith(".")) {
                tempList.add(allStockList.get(i));
            }
        }
        allStockList = tempList;
    }

    //Put Order
    private void checkPutOrder() {
        // Checks run in this order and stop at the first failure, each with its own dialog: a side
        // in the visible selector, a non-empty symbol found in allStockList, a nonzero price only
        // when the type is LIMIT, a nonzero whole volume, a non-empty PIN, and finally the API's
        // own symbol lookup.
        if (segmentBuySell.getVisibility() == View.VISIBLE && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiobuy && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiosell) {
            showDialogFail(getString(R.string.CHOOSE_ORDER_SIDE), false);
        } else if (segmentBuySellCoverShort.getVisibility() == View.VISIBLE && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiobuy2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiosell2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiocover2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radioshot2) {
            showDialogFail("Please select buy, sell, cover or short", false);
        } else if (autoQuote.getText().toString().equals("")) {
            showDialogFail(getString(R.string.INVALID_SYMBOL), false);
        } else if (checkStock(autoQuote.getText().toString()) == false) {
            showDialogFail(getString(R.string.INVALID_SYMBOL), false);
        } else if (limitBtn.getText().toString().equals(getString(R.string.LIMIT)) && checkPrice(tradePrice.getText().toString()) == false) {
            showDialogFail(getString(R.string.ENTER_PRICE), false);
        } else if (checkVolume(tradeVol.getText().toString().replace(",", "")) == false) {
            showDialogFail(getString(R.string.ENTER_VOLUME), false);
        } else if (checkPIN(tradePIN.getText().toString()) == false) {
            showDialogFail(getString(R.string.ENTER_YOUR_PIN), false);
        } else if (!stockRadarsAPI.checkIsFoundSymbol(autoQuote.getText().toString())) {
            showDialogFail(getString(R.string.INVALID_SYMBOL), false);
        } else {
            if (symbol == null) {
                symbol = autoQuote.getText().toString().toUpperCase();
            }

            //check Focus price change -> EditText
            priceFocusChange();

            //check validate success go to ConfirmTradeActivity
            Intent confirmIntent = new Intent(this, ConfirmTradeActivity.class);
            // The call above has already normalised the price, so orderPrice reads text such as
            // "1,234.00". These extras are display strings; the order sent in onActivityResult is
            // built again from the fields.
            confirmIntent.putExtra("symbol", autoQuote.getText().toString());
            confirmIntent.putExtra("buysell", orderBuyOrSell());
            confirmIntent.putExtra("volume", orderVolume());
            confirmIntent.putExtra("vadility", orderValidity());
            confirmIntent.putExtra("price", orderPrice());
            confirmIntent.putExtra("total", orderTotal());
            confirmIntent.putExtra("iceberg", orderIceberg());
            confirmIntent.putExtra("nvdr", isNVDR);

            startActivityForResult(confirmIntent, CONFIRM_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == CONFIRM_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {

                // Only a RESULT_OK reply to CONFIRM_REQUEST whose "result" extra is true sends the
                // order; any other outcome leaves the form as it is.
                boolean confirmation = data.getBooleanExtra("result", false);
                if (confirmation) {

                    // Sending stays disabled until a reply re-enables it in
                    // mPropertyChangeListener2 or in the MessagePutOrderUpdate handler.
                    sendBtn.setEnabled(false);

                    // Joins checkPriceStatus and checkCondition with a colon: a LIMIT price of
                    // "12.50" with the first validity label gives "12.50: ", and the second price
                    // type with the second validity gives "-3:F".
                    String priceStateBuild = checkPriceStatus() + ":" + checkCondition();
                    Timber.d("PutGloblex", "Condition " + priceStateBuild);
                    int iceVol;

                    // The iceberg volume defaults to the full volume: an empty or unparsable
                    // iceberg field falls back to tradeVol, so a volume of "1,000" with no iceberg
                    // sends 1000 for both.
                    try {
                        if (tradeIceberg.getText().toString().length() > 0) {
                            iceVol = Integer.valueOf(tradeIceberg.getText().toString().replace(",", ""));
                        } else {
                            iceVol = Integer.valueOf(tradeVol.getText().toString().replace(",", ""));
                        }
                    } catch (Exception e) {
                        iceVol = Integer.valueOf(tradeVol.getText().toString().replace(",", ""));
                    }

                    // Set before the request so that account-info events arriving in the meantime
                    // do not redraw the panel and clear the side.
                    isSendingOrder = true;
                    // The volume is parsed with its commas removed; checkPutOrder has already
                    // required it to be a nonzero int.
                    stockRadarsAPI.requestPutOrderYuanta(tradePIN.getText().toString(),
                            autoQuote.getText().toString(),
                            getSide(),
                            Integer.parseInt(tradeVol.getText().toString().replace(",", "")),
                            getPrice(),
                            isNVDR,
                            priceStateBuild,
                            iceVol,
                            isSavePIN,
                            stockRadarsAPI.getUserModel().getInvestorNumber());

                }
            }
        }
    }

    /**
     * Display label for the confirm screen, checked across both selectors; getSide gives the
     * matching one-letter code for the request.
     */
    private String orderBuyOrSell() {

        if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2) {
            return "Buy";
        } else if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2) {
            return "Sell";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2) {
            return "Cover";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2) {
            return "Short";
        } else {
            return "";
        }
    }

    private String orderVolume() {
        return tradeVol.getText().toString();
    }

    /**
     * Picks the validity label by dayIndex, so index 1 gives "FOK".
     */
    private String orderValidity() {
        return dayArrayENG[dayIndex];
    }


    /**
     * Under LIMIT the typed price is passed as shown; otherwise the fixed label at limitIndex is
     * used, such as "ATC" for index 2.
     */
    private String orderPrice() {
        if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))) {
            return tradePrice.getText().toString();
        } else {
            return limitArrayEng[limitIndex];
        }

    }

    /**
     * The estimate text applies only to LIMIT; every other price type reports "N/A".
     */
    private String orderTotal() {
        if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))) {
            return txtEstimate.getText().toString();
        } else {
            return "N/A";
        }
    }

    /**
     * Returns the iceberg text as typed, with grouping, when it parses as an int. It returns "0"
     * when the field is empty or cannot be parsed.
     */
    private String orderIceberg() {
        int iceVol = 0;
        try {
            if (tradeIceberg.getText().toString().length() > 0) {
                iceVol = Integer.valueOf(tradeIceberg.getText().toString().replace(",", ""));
                return tradeIceberg.getText().toString();
            } else {
                return "0";
            }
        } catch (Exception e) {
            return String.valueOf(iceVol);
        }
    }

    /**
     * Builds a multi-line summary: side and symbol, volume without commas, price, the validity
     * label, an NVDR line when set, a total and a fee note. Under LIMIT, a buy of 1,000 at 12.50
     * gives "Buy: " plus the symbol, "Volume: 1000", "Price: 12.50 Baht" and "Total: 12,500.00
     * Baht". Other price types show the type label as the price and "Total: N/A Baht".
     */
    private String confirmString() {

        String confirmString = "";

        //BuySell Type
        if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2) {

            confirmString += "Buy: " + symbol + "\n";

        } else if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2) {

            confirmString += "Sell: " + symbol + "\n";

        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2) {

            confirmString += "Cover: " + symbol + "\n";

        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2) {

            confirmString += "Short: " + symbol + "\n";
        }

        //Volume
        confirmString += "Volume: " + tradeVol.getText().toString().replace(",", "") + "\n";

        if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))) {

            String formmatedePrice = tradePrice.getText().toString();
            confirmString += "Price: " + formmatedePrice + " Baht\n";

            confirmString += "Validity: " + dayBtn.getText().toString() + "\n";

            //NVDR
            if (isNVDR) {
                confirmString += "NVDR\n";
            }

            //Total Amount
            String totalAmount = txtEstimate.getText().toString();
            confirmString += "Total: " + totalAmount + " Baht\n";
        } else {
            confirmString += "Price: " + limitBtn.getText().toString() + "\n";
            confirmString += "Validity: " + dayBtn.getText().toString() + "\n";
            //NVDR
            if (isNVDR) {
                confirmString += "NVDR\n";
            }
            confirmString += "Total: N/A Baht\n";
        }
        confirmString += "(Commission and VAT not included)";
        return confirmString;
    }

    /**
     * With logout true the dialog cannot be cancelled, so OK is the only way out and it runs
     * onLogOut; otherwise the dialog can be dismissed and OK just closes it.
     */
    private void showDialogFail(String title, final boolean logout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(YuantaTradeActivity.this, R.style.AlertDialogCustom);
        builder.setIcon(R.drawable.ic_launcher);
        if (logout) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
        }
        builder.setTitle(getString(R.string.order_status));
        builder.setMessage(title);
        builder.setNegativeButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (logout) {
                    onLogOut();
                }

            }
        });
        try {
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Handles the local "LOGOUT" broadcast registered in onResume. It unregisters itself first so
     * that later broadcasts are not delivered to this screen, then shows the non-cancellable
     * session-timeout dialog that leads to onLogOut.
     */
    private BroadcastReceiver mLogoutMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Only a non-empty REASON is passed to trackerSessionTimeout.
            if (bundle.getString("REASON", "") != null && !bundle.getString("REASON", "").equals("")) {
                trackerSessionTimeout(bundle.getString("REASON"));
            }
            // Go to login
            LocalBroadcastManager.getInstance(YuantaTradeActivity.this).unregisterReceiver(mLogoutMessageReceiver);
            showDialogFail(getString(R.string.SESSION_TIMEOUT), true);
        }
    };

    /**
     * Ends the session in this order: API flags, user-model logout, closing the SSE socket,
     * resetting the portfolio and password, then clearing stored preferences. Each API step has
     * its own try block, so one failure does not skip the others, and logout() returns to the
     * splash screen at the end.
     */
    public void onLogOut() {
        StockRadarsAPI.INSTANCE.setIsFirstTime(true);
        StockRadarsAPI.INSTANCE.setIsConnectingSocket(false);

        try {
            //clear
            StockRadarsAPI.INSTANCE.getUserModel().logout();
        } catch (Exception e) {

        }
        try {
            //close sse
            StockRadarsAPI.INSTANCE.closeSSESocket();
        } catch (Exception e) {

        }
        try {
            StockRadarsAPI.INSTANCE.getStockPortfolioList().setPortList(null);
            StockRadarsAPI.INSTANCE.setPortfolioList(null);
            StockRadarsAPI.INSTANCE.getUserModel().setPassword("");
        } catch (Exception e) {

        }

        //Clear data on preference
        UserConfig.getInstance().clearAllPreference(this);

        //user preference
        SharedPreferences preferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Both values are written with apply, which saves asynchronously.
        editor.putBoolean("autoLogin", false);
        editor.putString("USER_TOKEN", "");
        editor.apply();

        logout();
    }

    /**
     * CLEAR_TOP removes any activities above an existing SplashActivity in the task, and the
     * intent carries a Logout extra set to true.
     */
    public void logout() {
        Intent splash = new Intent(this, SplashActivity.class);
        splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splash.putExtra("Logout", true);
        startActivity(splash);
        YuantaTradeActivity.this.finish();
    }

    /**
     * The estimate is price times volume, both without commas: a price of "12.50" and a volume of
     * "1,000" show "12,500.00". If either value is zero or unparsable the estimate is 0, shown as
     * "0.00" under LIMIT and as "N/A" for other price types.
     */
    private void calEstimate() {
        if (checkPrice(tradePrice.getText().toString().replace(",", "")) && checkVolume(tradeVol.getText().toString().replace(",", ""))) {
            estimateCost = Double.parseDouble(tradePrice.getText().toString().replace(",", ""))
                    * Integer.parseInt(tradeVol.getText().toString().replace(",", ""));

            // This pattern prints no leading zero, so an estimate below one appears as, for
            // example, ".50".
            DecimalFormat formatter = new DecimalFormat("#,###,###.00");
            String estimateFormatted = formatter.format(estimateCost);

            txtEstimate.setText(estimateFormatted);
        } else {
            estimateCost = 0;

            txtEstimate.setText(String.format("%.2f", estimateCost));
            if (limitBtn.getText().toString().equals(getString(R.string.LIMIT))) {
                txtEstimate.setText(String.format("%.2f", estimateCost));
            } else {
                txtEstimate.setText("N/A");
            }
        }
    }

    /**
     * True for any non-empty PIN; length and characters are not checked.
     */
    private boolean checkPIN(String PIN) {
        if (PIN.equals("")) {
            return false;
        } else if (PIN.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One-letter side codes sent with the order: B and S, C for cover and H for short. "None"
     * means nothing is checked, which checkPutOrder rules out before sending.
     */
    private String getSide() {
        if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2) {
            return "B";
        } else if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2) {
            return "S";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2) {
            return "C";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2) {
            return "H";
        } else {
            return "None";
        }
    }

    /**
     * Builds the price field of the request by matching the button label against limitArray. The
     * first label sends the price text itself, and the others send fixed codes: index 1 "-3", 2
     * "-4", 3 "-1", 4 "-5", 5 "-6". An unmatched label falls back to the price text.
     */
    private String checkPriceStatus() {

        if (limitBtn.getText().toString().equals(limitArray[0])) {
            return tradePrice.getText().toString();
        } else if (limitBtn.getText().toString().equals(limitArray[1])) {
            return "-3";
        } else if (limitBtn.getText().toString().equals(limitArray[2])) {
            return "-4";
        } else if (limitBtn.getText().toString().equals(limitArray[3])) {
            return "-1";
        } else if (limitBtn.getText().toString().equals(limitArray[4])) {
            return "-5";
        } else if (limitBtn.getText().toString().equals(limitArray[5])) {
            return "-6";
        }
        return tradePrice.getText().toString();
    }

    /**
     * Returns the comma-free price when one is entered, and otherwise the price-type button's
     * label.
     */
    private String getPrice() {
        if (tradePrice.getText().toString().replace(",", "") != null && tradePrice.getText().toString().replace(",", "").equals("") == false) {
            return tradePrice.getText().toString().replace(",", "");
        } else {
            return limitBtn.getText().toString();
        }
    }

    /**
     * Condition code: the first validity label maps to a single space, the second to "F", and
     * anything else, the third included, to "I".
     */
    private String checkCondition() {
        if (dayBtn.getText().toString().equals(dayArray[0])) {
            return " ";
        } else if (dayBtn.getText().toString().equals(dayArray[1])) {
            return "F";
        } else {
            return "I";
        }
    }

    /**
     * True only when the text parses and is nonzero, so "0.00" and empty text are false, while
     * negative values pass.
     */
    private boolean checkPrice(String price) {
        try {
            Double d = Double.parseDouble(price.replace(",", ""));
            if (d == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Case-insensitive linear search over allStockList; empty input returns false at once.
     */
    private boolean checkStock(String symb) {
        if (symb.equals(""))
            return false;
        for (int i = 0; i < allStockList.size(); i++) {
            if (allStockList.get(i).getSymbol().toUpperCase().equals(symb.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any nonzero value that fits in an int.
     */
    private boolean checkVolume(String volt) {
        try {
            return Integer.parseInt(volt) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when the iceberg is a multiple of 100 and smaller than the volume: 1000 with 300
     * passes, while 1000 with 250 or with 1000 fails. Commas must be removed first, since parseInt
     * rejects them.
     */
    private boolean checkVolumeIceberg(String volt, String iceberg) {
        try {
            int v = Integer.parseInt(volt);
            int i = Integer.parseInt(iceberg);

            if (i % 100 == 0 && i < v) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Resets to an unfilled form: symbol, fields, price type and validity, on-hand, both side
     * selectors and the send button. The PIN is refilled from the user model when save-PIN is on
     * and emptied otherwise.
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
        txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.white));

        segmentBuySell.setBackgroundResource(0);
        segmentBuySell.clearCheck();
        segmentBuySellCoverShort.setBackgroundResource(0);
        segmentBuySellCoverShort.clearCheck();

        segmentBuySell.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));
        segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));
        buyRadioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        sellRadioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        coverRadioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        shortRadioButton.setTextColor(ContextCompat.getColor(this, R.color.white));


        sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
        onHandLayout.setBackgroundResource(R.drawable.bg_secondary_color_rounded);
        sendBtn.setText("Send");
        sendBtn.setTextColor(ContextCompat.getColor(this, R.color.white));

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
     * Used when the symbol changes: it resets the entry fields but keeps the symbol text and the
     * chosen side.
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
     * Lighter reset used after a bid-offer tap that resets only price type, validity and estimate.
     * Volume, iceberg and PIN are kept, and the caller sets the price itself.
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
     * Recolours the three tabs and swaps the fragment in trade_fragment. Bid-offer and ticker need
     * a non-empty symbol; without one, or for any other index, a blank fragment is shown.
     * currentItem is not changed here.
     */
    private void setPagerAndRadioButton(int postion) {

        for (int i = 0; i < radioArr.length; i++) {
            if (i == postion) {
                setRadioButtonSelected(radioArr[i]);
            } else {
                setRadioButtonUnSelected(radioArr[i]);
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        //show fragment Order Status
        if (postion == 0) {
            fragmentManager.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", "trade"), TAG_FRAGMENT).commit();
        } else if (postion == 1 && symbol != null && !symbol.equals("")) {
            fragmentManager.beginTransaction().replace(R.id.trade_fragment, QuoteBidOfferMvpFragment.Companion.newInstance(symbol, "trade"), TAG_FRAGMENT).commit();
        } else if (postion == 2 && symbol != null && !symbol.equals("")) {
            fragmentManager.beginTransaction().replace(R.id.trade_fragment, QuoteLastExecute.newInstance(symbol, "true"), TAG_FRAGMENT).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.trade_fragment, BlankFragment.newInstance(), TAG_FRAGMENT).commit();
        }
    }

    /**
     * Rebuilds the order-status fragment only while currentItem is 0, passing an empty second
     * argument where the tab click passes "trade".
     */
    private void refeshOrderStatus() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (currentItem == 0) {
            fragmentManager.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", ""), TAG_FRAGMENT).commit();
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

    /**
     * Makes sym the working symbol: the API records it and pulls its data, the on-hand figure is
     * refreshed, and the bid-offer tab opens. The entry fields are reset only when bundleState is
     * exactly empty, so a price prefilled from the intent survives.
     */
    private void selectedSymbol(String sym) {
        symbol = sym;
        stockRadarsAPI.setIsShowingSymbol(sym);
        stockRadarsAPI.pullStock(sym);
        selectOnHand(sym);
        //Update Tab Bid-Offer
        setPagerAndRadioButton(1);

        if (bundleState != null && bundleState.equals("")) {
            autoQuote.clearFocus();
            clearChangeSymbolData();
            tradePrice.requestFocus();
        }
    }

    /**
     * Unlike selectedSymbol, this does not pull stock data or refresh on-hand, and it always runs
     * the lighter reset.
     */
    private void selectedSymbolBidOffer(String sym) {
        symbol = sym;
        stockRadarsAPI.setIsShowingSymbol(sym);
        //Show BidOffer by default
        setPagerAndRadioButton(1);
        autoQuote.clearFocus();
        clearChangeSymbolDataBidOffer();
        tradePrice.requestFocus();
    }

    /**
     * Shows the held quantity of sym for the current NVDR setting, or "0" when no holding matches.
     * A value of 1500.0 becomes "1500" and then "1,500"; if several holdings match, the last one
     * wins.
     */
    private void selectOnHand(String sym) {
        txtOnHand.setText("0");
        portfolioLists = stockRadarsAPI.getUserModel().getStockPortfolioList();
        portList = portfolioLists.getPortList();
        if (portList != null && portList.size() > 0) {
            for (int i = 0; i < portList.size(); i++) {
                if (sym.toLowerCase().equals(portList.get(i).getSymbol().toLowerCase())
                        && portList.get(i).isNVDR() == isNVDR) {

                    try {
                        String onhand = String.valueOf(portList.get(i).getOnHand());
                        if (onhand.contains(",")) {
                            onhand = onhand.replaceAll(",", "");
                        }
                        Long onHand_long = Long.parseLong(onhand.replace(".0", ""));
                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        String onHandFormatted = formatter.format(onHand_long);
                        txtOnHand.setText(onHandFormatted);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Binds the views. The side buttons are looked up inside their own selector, and the order of
     * radioButtonList fixed here is the order setRadioButtonColor walks.
     */
    private void setUpView() {
        txtAcc = findViewById(R.id.trade_account_number);
        txtBuyLimit = findViewById(R.id.trade_buyinglimit_number);
        txtCreditLine = findViewById(R.id.trade_creditline_number);
        txtCash = findViewById(R.id.trade_cashamount_number);
        txtAccountName = findViewById(R.id.trade_account_name);
        txtEstimate = findViewById(R.id.trade_cost_estimate);
        accountLayout = findViewById(R.id.trade_accountlayout);
        creditLineLayout = findViewById(R.id.trade_creditlinelayout);
        cashLayout = findViewById(R.id.trade_cashLayout);

        frameLayout = findViewById(R.id.trade_fragment);

        tradeVol = findViewById(R.id.trade_edit_vol);
        tradePrice = findViewById(R.id.trade_edit_price);
        tradePIN = findViewById(R.id.trade_edit_pin);
        tradeIceberg = findViewById(R.id.trade_edit_iceberg);

        onHandLayout = findViewById(R.id.layout_trade_onhand);
        txtOnHand = findViewById(R.id.trade_edit_onhand);
        txtLabelOnHand = findViewById(R.id.trade_text_onhand);

        limitBtn = findViewById(R.id.trade_limit_btn);
        dayBtn = findViewById(R.id.trade_day_btn);
        sendBtn = findViewById(R.id.trade_button_send);
        clearBtn = findViewById(R.id.trade_button_clear);

        segmentBuySell = findViewById(R.id.segmented_buysell);
        segmentBuySell.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));
        segmentBuySellCoverShort = findViewById(R.id.segmented_buysellcovershort);
        segmentBuySellCoverShort.setTintColor(ContextCompat.getColor(this, R.color.theme_segment_color), ContextCompat.getColor(this, R.color.white));

        buyRadioButton = segmentBuySellCoverShort.findViewById(R.id.trade_radiobuy2);
        sellRadioButton = segmentBuySellCoverShort.findViewById(R.id.trade_radiosell2);
        coverRadioButton = segmentBuySellCoverShort.findViewById(R.id.trade_radiocover2);
        shortRadioButton = segmentBuySellCoverShort.findViewById(R.id.trade_radioshot2);

        buyNormalRadioButton = segmentBuySell.findViewById(R.id.trade_radiobuy);
        sellNormalRadioButton = segmentBuySell.findViewById(R.id.trade_radiosell);

        LinearLayout tab = findViewById(R.id.trade_tab_bottom);
        tab.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

        radioButtonList.add(buyRadioButton);
        radioButtonList.add(sellRadioButton);
        radioButtonList.add(coverRadioButton);
        radioButtonList.add(shortRadioButton);
        radioButtonList.add(buyNormalRadioButton);
        radioButtonList.add(sellNormalRadioButton);

        autoQuote = findViewById(R.id.trade_autocomplete_serach_symbol);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_eng2));
        autoQuote.setTypeface(typeFace);

        radioStatus = findViewById(R.id.radioOderStatus);
        radioBidOffer = findViewById(R.id.radioBidOffer);
        radioTicker = findViewById(R.id.radioTicker);

        imgClose = findViewById(R.id.trade_close);

        // Failures in applyTheme are ignored, leaving the fonts that the layout set.
        try {
            applyTheme();
        } catch (Exception e) {

        }

        // inject indexfeed to newsfeedView
        getSupportFragmentManager().beginTransaction().replace(R.id.newfeed_view, indexFeedFragment).commit();
        // Registers this activity for NewsFeedSetViewInterface calls such as onIconClick. The feed
        // container is hidden unless Util.isPlugInBroker() is true.
        indexFeedFragment.setNewsFeedSetViewListener(this);

        FrameLayout frameLayout = findViewById(R.id.newfeed_view);
        if (!Util.isPlugInBroker()) {
            frameLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Each call creates a new Typeface from the same asset for the entry fields, buttons and tabs.
     */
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

    /**
     * Registers the EventBus subscriber, the logout receiver and three property listeners, each of
     * which onPause removes. It also reloads the NVDR and save-PIN preferences, so changes made
     * elsewhere apply when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        mBus.register(this);

        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
        } catch (Exception e) {

        }

        // Restores stock data from the cache when the API reports that it is not alive, then
        // checks the socket.
        if (!stockRadarsAPI.isDataStockAlive()) {
            stockRadarsAPI.requestDataStockFromCache();
        }

        stockRadarsAPI.checkIsSocketConnected();

        isOpenCash = false;

        LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutMessageReceiver, new IntentFilter("LOGOUT"));

        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
            stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
            stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfo", mPropertyChangeListener);
            stockRadarsAPI.getUserModel().addPropertyChangeListener("orderStatus", mPropertyChangeListener2);
        } catch (Exception e) {

        }

        SharedPreferences pref = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        isNVDR = pref.getBoolean("isNVDR", false);
        isSavePIN = pref.getBoolean("savePIN", false);
        // The saved PIN is restored from the user model, not from preferences.
        if (isSavePIN) {
            tradePIN.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        }

    }

    /**
     * Mirrors onResume, and also closes the socket completely when the screen leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutMessageReceiver);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfo", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("orderStatus", mPropertyChangeListener2);
        stockRadarsAPI.closeSocketCompletely();
    }

    /**
     * Posted one second after a successful order to request fresh credit for the current investor
     * and bid-offer data for the current symbol.
     */
    Runnable runnableDelayUpdatePort = new Runnable() {
        @Override
        public void run() {
            stockRadarsAPI.requestCredit(stockRadarsAPI.getUserModel().getInvestorNumber());
            stockRadarsAPI.pullBidOfferOfStock(symbol);
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the put-order callback so the singleton no longer refers to this activity.
        stockRadarsAPI.setOnPutOrderCallBack((StockUserModel.PutOrderCallBack) null);
        super.onDestroy();
    }

    public void trackerSessionTimeout(String message) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Handles "accountInfoHasUpdate" and "accountInfo" changes, redrawing only when the new value
     * is "Success". Trial text is shown when the user has no accounts, and amounts have their
     * commas stripped before parsing, so "1,250,000.00" becomes 1250000.0.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {

            String stat = event.getNewValue().toString();
            String oldValue = event.getOldValue().toString();

            if (stat.equals("Success")) {

                if (StockRadarsAPI.INSTANCE.getUserModel().getAccountList().size() > 0) {
                    txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
                } else {
                    txtAcc.setText(Contextor.getInstance().getContext().getString(R.string.TRIAL_PERIOD));
                }
                txtBuyLimit.setText(checkNull(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit.replace(",", "")))));
                txtCreditLine.setText(checkNull(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine.replace(",", "")))));
                txtCash.setText(checkNull(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount.replace(",", "")))));

            }

        }
    };

    //Dialog Status
    private PropertyChangeListener mPropertyChangeListener2 = new PropertyChangeListener() {
        // Handles "orderStatus". Sending is re-enabled on every change, but a dialog showing the
        // new value appears only when the previous value was "orderPut".
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            final String stat = event.getNewValue().toString();
            String oldValue = event.getOldValue().toString();
            sendBtn.setEnabled(true);
            if (oldValue.equals("orderPut")) {

                refeshOrderStatus();
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(YuantaTradeActivity.this, R.style.AlertDialogCustom);
                builder2.setIcon(R.drawable.ic_launcher);
                builder2.setTitle(getString(R.string.order_status));
                builder2.setMessage(stat);
                builder2.setCancelable(false);
                builder2.setNegativeButton(getString(R.string.OK_BUTTON), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Refreshes only on success wording without "not": "complete" and "Order
                        // success" refresh, while "Order not success" does not. The refresh pulls
                        // the symbol, shows order status, clears the form and requests credit a
                        // second later.
                        if (stat.toLowerCase().equals("complete") || stat.toLowerCase().contains("success")) {
                            if (stat.toLowerCase().contains("not") == false) {
                                stockRadarsAPI.pullStock(autoQuote.getText().toString());
                                radioStatus.performClick();
                                clearAllData();
                                new Handler().postDelayed(runnableDelayUpdatePort, 1000);

                            }
                        }
                    }
                });

                try {
                    builder2.show();
                } catch (Exception e) {

                }
            }

        }
    };

    /**
     * Any failed request shows an error dialog with its message; among successful ones, only the
     * user-profile reply is handled.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String keyRequest, boolean isSucess, String msg, Object object) {
            if (!isSucess) {
                try {
                    ErrorDialog.showDialog(YuantaTradeActivity.this, getString(R.string.ERROR_TITLE), msg);
                } catch (Exception e) {

                }
            } else {
                if (keyRequest.equals("requestUserProfile")) {
                    initialProfile();
                }
            }
        }
    };

    private String checkNull(String data) {
        if (data == null || data.equals("")) {
            return "";
        }
        return data;
    }

    /**
     * Shows the investor name only when Util.isBroker() is true and a name is present.
     */
    private void initialProfile() {
        if (Util.isBroker()) {
            //set AccountName
            if (stockRadarsAPI.getUserModel().getInvestorName() != null) {
                txtAccountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
            }
        }
    }

    //Receive RealTime
    public void onEventMainThread(MessagePortfolioUpdate event) {
        // Runs only when the field holds a known symbol. Re-running selectedSymbol refreshes the
        // on-hand figure after a portfolio change, and it also resets the entry fields when
        // bundleState is empty.
        if (event.getStatus() && checkStock(autoQuote.getText().toString())) {
            selectedSymbol(autoQuote.getText().toString());
        }
    }

    public void onEventMainThread(MessageAccountInfoUpdate event) {
        // Skipped while an order is in flight, because upDateAccountInfo would clear the chosen
        // side.
        if (event.getAccount().equals("Success") && !isSendingOrder) {
            updateAccountUI();
        }
    }

    public void onEventMainThread(MessageCancelOrderUpdate event) {
        if (event.getStatus()) {
            // After a cancellation only the figures are redrawn, through updateCreditOnly, which
            // leaves the side selectors untouched.
            updateCreditOnly();
        }
    }

    /**
     * Makes the same figure updates as upDateAccountInfo, without resetting the side selectors or
     * the send button.
     */
    private void updateCreditOnly() {
        if (stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }

        if (stockRadarsAPI.getUserModel().buyingLimit != null) {
            txtBuyLimit.setText(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit)));
        }

        if (stockRadarsAPI.getUserModel().creditLine != null) {
            txtCreditLine.setText(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine)));
        }

        if (stockRadarsAPI.getUserModel().cashAmount != null) {
            txtCash.setText(Util.formatPriceNotToMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount)));
        }
    }

    public void onEventMainThread(MessageTradeWithPrice event) {

        // Prefills the form from a tapped price: the symbol becomes current and the price is set
        // with two decimals, so 12.5 gives "12.50". The order matters: selectedSymbolBidOffer
        // re-enables price entry before the text is set, and a state containing "A", such as
        // "ATO", then switches the price type and clears the price again.
        if (event.getSymbol().length() > 0) {
            String finalNumberString = String.format("%.2f", event.getPrice());
            selectedSymbolBidOffer(event.getSymbol());
            autoQuote.setText(event.getSymbol());
            tradePrice.setText("" + finalNumberString);


            bundleState = event.getState();
            if (event.getState().contains("A")) {
                checkLimit(bundleState);
                checkStateLimitBtn(event.getState());
            }
        }
    }

    public void onEventMainThread(MessagePutOrderUpdate event) {
        savedMessage = event;
        sendBtn.setEnabled(true);
        // Any reply clears isSendingOrder. Until then, account-info events do not redraw the
        // account panel.
        isSendingOrder = false;
        // Both outcomes show the reason. Success also pulls the portfolio and, a second later,
        // credit and bid-offer data.
        if (savedMessage.getStatus()) {
            orderResponse = savedMessage.getReason();

            //Request Portfolio
            stockRadarsAPI.pullPortfolio(false);
            //Request Credit
            new Handler().postDelayed(runnableDelayUpdatePort, 1000);

        } else {
            orderResponse = savedMessage.getReason();
        }

        orderResponse();
    }

    /**
     * Regroups an entry with thousands separators as the user types. It removes itself while
     * rewriting the text so that its own setText does not re-enter, then re-adds itself and
     * updates the estimate.
     */
    private class NumberTextWatcher implements TextWatcher {

        private EditText editText;
        private boolean hasFractionalPart;
        private static final String TAG = "NumberTextWatcher";
        private DecimalFormat df;
        private DecimalFormat dfnd;

        public NumberTextWatcher(EditText editText, boolean hasFractionalPart) {
            // df keeps up to two decimals and always shows the separator, while dfnd has no
            // fraction. Both fields here are built with hasFractionalPart false, so dfnd is the
            // one used.
            df = new DecimalFormat("###,###,###,###.##");
            df.setDecimalSeparatorAlwaysShown(true);
            dfnd = new DecimalFormat("###,###,###,###");
            this.editText = editText;
            this.hasFractionalPart = hasFractionalPart;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editText.removeTextChangedListener(this);

            try {

                int inilen, endlen;
                inilen = editText.getText().length();

                // Grouping separators are removed before df parses the text. For "12345" with the
                // cursor at 5 the text becomes "12,345", the length goes from 5 to 6, and the
                // cursor moves to 6. Empty or non-numeric text makes parse throw, and the text is
                // left as it was.
                String v = s.toString().replace(String.valueOf(df.getDecimalFormatSymbols().getGroupingSeparator()), "");
                Number n = df.parse(v);
                int cp = editText.getSelectionStart();
                if (hasFractionalPart) {
                    editText.setText(df.format(n));
                } else {
                    // dfnd rounds any fraction with DecimalFormat's default half-even mode, so
                    // "12.5" becomes "12".
                    editText.setText(dfnd.format(n));
                }
                endlen = editText.getText().length();
                int sel = (cp + (endlen - inilen));
                // If the computed cursor is 0 or past the end, it falls back to one before the
                // end.
                if (sel > 0 && sel <= editText.getText().length()) {
                    editText.setSelection(sel);
                } else {
                    editText.setSelection(editText.getText().length() - 1);
                }
            } catch (NumberFormatException nfe) {
                // ignore unparsable input
            } catch (ParseException e) {
                // ignore unparsable input
            }

            editText.addTextChangedListener(this);
            calEstimate();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }
    }

    /**
     * Highlights radioButton among all six side buttons by id: it gets the filled background and
     * black text, and every other button gets the outline background and white text.
     */
    private void setRadioButtonColor(RadioButton radioButton, int bgRadioChecked, int bgRadioUnChecked) {
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButton.getId() == radioButtonList.get(i).getId()) {
                radioButtonList.get(i).setTextColor(ContextCompat.getColor(this, R.color.black));
                radioButtonList.get(i).setBackgroundResource(bgRadioChecked);
            } else {
                radioButtonList.get(i).setTextColor(ContextCompat.getColor(this, R.color.white));
                radioButtonList.get(i).setBackgroundResource(bgRadioUnChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each side restyles the on-hand panel, send button and selectors in its own colour and
        // relabels the send button; the on-hand click checks that label for SELL_BUTTON. status is
        // set only for buy and sell.
        if (v == buyRadioButton) {
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));

            setRadioButtonColor(buyRadioButton, R.drawable.bg_green_rounded, R.drawable.bg_green_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_green_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_green_rounded);
            sendBtn.setText(getString(R.string.BUY_BUTTON));
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_green);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_green);

            status = "BUY";
        } else if (v == buyNormalRadioButton) {
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));

            setRadioButtonColor(buyNormalRadioButton, R.drawable.bg_green_rounded, R.drawable.bg_green_rounded_nofill);

            sendBtn.setBackgroundResource(R.drawable.bg_green_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_green_rounded);
            sendBtn.setText(getString(R.string.BUY_BUTTON));
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_green);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_green);
            status = "BUY";
        } else if (v == sellRadioButton) {
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));

            setRadioButtonColor(sellRadioButton, R.drawable.bg_red_rounded, R.drawable.bg_red_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_red_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_red_rounded);
            sendBtn.setText(getString(R.string.SELL_BUTTON));
            sellNormalRadioButton.setBackgroundResource(R.drawable.bg_red_rounded);
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_red);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_red);
            status = "SELL";
        } else if (v == sellNormalRadioButton) {
            txtOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            txtLabelOnHand.setTextColor(ContextCompat.getColor(this, R.color.black));
            sendBtn.setTextColor(ContextCompat.getColor(this, R.color.black));

            setRadioButtonColor(sellNormalRadioButton, R.drawable.bg_red_rounded, R.drawable.bg_red_rounded_nofill);
            sendBtn.setBackgroundResource(R.drawable.bg_red_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_red_rounded);
            sendBtn.setText(getString(R.string.SELL_BUTTON));
            sellNormalRadioButton.setBackgroundResource(R.drawable.bg_red_rounded);
            segmentBuySell.setBackgroundResource(R.drawable.segment_round_red);
            segmentBuySellCoverShort.setBackgroundResource(R.drawable.segment_round_red);
            status = "SELL";
        } else if (v == coverRadioButton) {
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
        } else if (v == shortRadioButton) {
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


    // Open market overview from the news feed icon
    @Override
    public void onIconClick() {
        // Records the destination on the API and brings MainActivity forward; CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance and removes the activities above it.
        stockRadarsAPI.setDestination("MarketOverView");
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
