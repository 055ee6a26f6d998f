/*
 * Runs an order-entry screen where the user picks a symbol, a side, a volume, a price type and a
 * validity, enters a PIN, confirms, and the order goes to StockRadarsAPI.putOrder. Account figures
 * from the shared user model fill the header. Order results come back through the put-order
 * callback, EventBus messages and property-change events; each can show an "Order Status" dialog
 * and, when the text contains "complete", reset the form. A three-tab strip swaps one fragment in
 * the trade_fragment container between order status, bid/offer and last-execute views for the
 * current symbol. onCreate wires the views once, after setUpView has looked them up; onResume
 * registers the bus, listeners and receivers, and onPause removes them.
 */
package com.meltatra.stockradars.Trade.Znet;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Contextor;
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
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageKeepScreen;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePortfolioUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePutOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageTradeWithPrice;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;
import com.meltatra.stockradars.StockRadarsApi.model.StockAccount;
import com.meltatra.stockradars.StockRadarsApp;
import com.meltatra.stockradars.View.AutoStockAdapter;
import com.meltatra.stockradars.View.BackAwareEditText;
import com.meltatra.stockradars.View.BlankFragment;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

import timber.log.Timber;

public class ZnetTradeActivity extends FragmentActivity {

    /**
     * Tag given to every fragment placed in trade_fragment. Each replace reuses it, so only the
     * latest fragment is ever found under this tag.
     */
    private static final String TAG_FRAGMENT = "TRADE_FRAGMENT";
    /**
     * Two side selectors share one screen. upDateAccountInfo shows exactly one of them: the
     * four-way group when the user model's isSBL is true, the two-way group otherwise.
     * checkPutOrder, confirmString and getSide read whichever group has a checked button.
     */
    SegmentedGroup segmentBuySell, segmentBuySellCoverShort;
    RadioButton buyRadioButton, sellRadioButton, buyRadioCoverButton, sellRadioCoverButton, coverRadioButton,
            shortRadioButton;
    Button limitBtn, dayBtn, sendBtn, clearBtn;
    AutoCompleteTextView autoQuote;
    /**
     * Volume and iceberg fields are reformatted with thousands separators when they lose focus, so
     * every parse of their text strips commas first.
     */
    BackAwareEditText tradeVol, tradePrice, tradePIN, tradeIceberg;
    TypefaceTextView txtAcc, txtBuyLimit, txtCreditLine, txtCash, txtEstimate, txtAccountName, txtNVDR, txtOnHand;
    LinearLayout accountLayout, creditLineLayout, cashLayout, onHandLayout;
    ImageView imgClose;
    FrameLayout frameLayout;
    StockRadarsAPI stockRadarsAPI;
    Switch swtNVDR;
    RadioButton radioStatus, radioBidOffer, radioTicker;
    private EventBus mBus = EventBus.getDefault();
    /**
     * Symbol used by the tab fragments and the on-hand lookup. It is set from the launching intent
     * and by selectedSymbol, not by typing. Text typed into autoQuote only becomes the symbol once
     * a suggestion is picked or Enter is pressed.
     */
    String symbol = "";
    /**
     * Price, symbol and state passed in the intent extras. bundleState is later applied to the
     * price-type button.
     */
    double bundlePrice = 0.0;
    String bundleSymbol = "";
    String bundleState = "";
    /**
     * Last price times volume computed by calEstimate. It is reset to 0 whenever either input
     * fails validation.
     */
    double estimateCost = 0.00;
    private boolean isStayAwake = false;
    /**
     * Symbols offered by the autocomplete adapter and searched by checkStock. Entries whose symbol
     * begins with a dot are dropped by removeSector in onCreate.
     */
    private ArrayList<ITStockDetail> allStockList;
    private ArrayList<Portfolio> portList = new ArrayList<Portfolio>();
    /**
     * Mirrors the "isNVDR" preference: loaded in onResume and rewritten by the switch.
     * selectOnHand only matches portfolio rows with the same flag, and confirmString adds an NVDR
     * line when it is set.
     */
    private boolean isNVDR = false;
    /**
     * Copy of the "savePIN" preference. When true, the typed PIN is copied into the user model's
     * pin on focus loss, on Enter and after a completed order, and checkSavePin restores it into
     * the PIN field.
     */
    private boolean isSavePIN = false;
    /**
     * Set to true once an order is confirmed. A MessagePutOrderUpdate recomputes it as true unless
     * the reason contains "complete". While it is true, account-info events refresh only the
     * header text, not the side selectors.
     */
    private boolean isPutOrder = false;
    /**
     * Price types offered by the limitBtn dialog. Any choice other than LIMIT disables price
     * entry. checkPriceStatus maps MP, ATO, ATC, MO and ML to negative codes that are sent in
     * place of a price.
     */
    String[] limitArray = new String[] { "LIMIT", "ATO", "ATC", "MP", "MO", "ML"};
    /**
     * Validity choices for dayBtn. The chosen label is sent as the order period.
     */
    String[] dayArray = new String[]{"DAY", "FOK", "IOC"};
    /**
     * Static, and reassigned from the user model on every selectOnHand call.
     */
    private static StockInPortfolioList portfolioLists;
    ArrayList<RadioButton> radioList = new ArrayList<RadioButton>();

    /**
     * Index of the selected tab: 0 is order status, 1 is bid/offer, 2 is ticker. refeshOrderStatus
     * acts only when it is 0.
     */
    int currentItem = 0;

    int NUM_PAGE = 3;
    /**
     * Filled by addRadioButtonToArray in the same index order as currentItem.
     * setPagerAndRadioButton walks it to highlight one tab and dim the rest.
     */
    RadioButton[] radioArr = new RadioButton[NUM_PAGE];

    DecimalFormat volumeFormat = new DecimalFormat("##,###,###");
    /**
     * Whether the cash row is currently shown. Tapping the credit-line row toggles it, and
     * onResume resets it to false.
     */
    private boolean isOpenCash = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setUpView, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_new_trade_covershot);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // When there are no extras, the bundle fields keep their defaults: empty strings and a
        // price of 0.0.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            bundleSymbol = extras.getString("symbol");
            bundlePrice = extras.getDouble("price");
            bundleState = extras.getString("state");
            symbol = bundleSymbol;
        }

        // Every view field is assigned here. All listener setup below relies on these fields being
        // non-null.
        setUpView();
        // Requests fresh user data. The header is still filled at once from the cached model by
        // upDateAccountInfo below.
        stockRadarsAPI.pullUser(getApplicationContext());
        // The callback may arrive off the main thread, so it only stores the message and defers UI
        // work to runOnUiThread. The account refresh runs only when the message contains
        // "complete", in any letter case.
        stockRadarsAPI.setOnPutOrderCallBack(new StockUserModel.PutOrderCallBack() {
            @Override
            public void onPutOrderCallBack(boolean resultPutOrder, String messagePutOrder) {
                orderResponse = messagePutOrder;
                updateOrderUI();
                if (orderResponse.toLowerCase().contains("complete")) {
                    updateAccountUI();
                }
            }
        });

        // The logout receiver lives for the whole activity and is removed in onDestroy. The push
        // receiver, by contrast, is tied to onResume and onPause.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mLogoutMessageReceiver, new IntentFilter("LOGOUT"));

        upDateAccountInfo();

        // If fetching or filtering the stock list throws, an empty list is used instead. The
        // autocomplete then shows nothing and checkStock rejects every symbol.
        try {
            allStockList = StockRadarsAPI.INSTANCE.getAllStockList();
            removeSector();
        } catch (Exception e) {
            allStockList = new ArrayList<ITStockDetail>();
        }
        // Declared final so the item-click handler can ask the adapter which symbol sits at the
        // clicked position. That position refers to the adapter's current filtered rows.
        final AutoStockAdapter adapter = new AutoStockAdapter(Contextor.getInstance().getContext(), android.R.layout.simple_list_item_1, allStockList);
        autoQuote.setAdapter(adapter);
        // Forces typed letters to upper case, so the typed text matches listed symbols without
        // extra conversion.
        autoQuote.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        // A tap opens the suggestion list even before any character is typed.
        autoQuote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoQuote.showDropDown();
            }
        });
        // Picking a suggestion puts the symbol in the box, moves the cursor to its end, loads the
        // symbol and hides the keyboard.
        autoQuote.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                String symbol = adapter.getSymbolAt(position);
                autoQuote.setText(symbol);
                autoQuote.setSelection(symbol.length());
                selectedSymbol(symbol);

                Util.hideKeyBoardForActivity(ZnetTradeActivity.this);
            }
        });
        // On Enter, empty text shows an error and returns false, so the key event is not consumed.
        // Otherwise the upper-cased text becomes the symbol even if it is not listed; checkStock
        // rejects such a symbol only when the order is sent.
        autoQuote.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String symbol = autoQuote.getText().toString().toUpperCase();
                    if (symbol.isEmpty()) {
                        autoQuote.setError(getString(R.string.INVALID_SYMBOL));
                        return false;
                    } else {
                        autoQuote.setText(symbol);
                        autoQuote.setSelection(symbol.length());
                        selectedSymbol(symbol);
                        Util.hideKeyBoardForActivity(ZnetTradeActivity.this);
                        return true;
                    }
                }
                return false;
            }
        });

        // Both buttons are looked up again on each change. The send button's label becomes "BUY"
        // or "SELL", and the on-hand tap handler reads that label. A cleared check, which arrives
        // here as id -1, matches neither branch and leaves the colours as the caller set them.
        segmentBuySell.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkdItemId) {
                buyRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiobuy);
                sellRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiosell);

                if (checkdItemId == R.id.trade_radiobuy) {
                    Timber.d("SBL", "BUYSELL BUY");
                    segmentBuySell.setTintColor(getResources().getColor(R.color.green1), getResources().getColor(R.color.black));

                    sellRadioButton.setTextColor(getResources().getColor(R.color.white));
                    sendBtn.setBackgroundResource(R.drawable.bg_green_rounded);
                    onHandLayout.setBackgroundResource(R.drawable.bg_green_rounded);
                    sendBtn.setText("BUY");
                } else if (checkdItemId == R.id.trade_radiosell) {
                    Timber.d("SBL", "BUYSELL SELL");
                    segmentBuySell.setTintColor(getResources().getColor(R.color.red1), getResources().getColor(R.color.black));

                    buyRadioButton.setTextColor(getResources().getColor(R.color.white));
                    sendBtn.setBackgroundResource(R.drawable.bg_red_rounded);
                    onHandLayout.setBackgroundResource(R.drawable.bg_red_rounded);
                    sendBtn.setText("SELL");
                }
            }
        });

        // Same scheme for the four-way group, with one tint and drawable per side. The labels
        // become BUY, SELL, COVER or SHORT, so only the SELL choice here enables the on-hand
        // shortcut.
        segmentBuySellCoverShort.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkdItemId) {
                buyRadioCoverButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiobuy2);
                sellRadioCoverButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiosell2);
                coverRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiocover2);
                shortRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radioshot2);

                if (checkdItemId == R.id.trade_radiobuy2) {
                    Timber.d("SBL", "BUYSELLCOVERSHORT BUY");
                    segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.green1), getResources().getColor(R.color.black));

                    sellRadioCoverButton.setTextColor(getResources().getColor(R.color.white));
                    coverRadioButton.setTextColor(getResources().getColor(R.color.white));
                    shortRadioButton.setTextColor(getResources().getColor(R.color.white));
                    sendBtn.setBackgroundResource(R.drawable.bg_green_rounded);
                    onHandLayout.setBackgroundResource(R.drawable.bg_green_rounded);
                    sendBtn.setText("BUY");
                } else if (checkdItemId == R.id.trade_radiosell2) {
                    Timber.d("SBL", "BUYSELLCOVERSHORT SELL");
                    segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.red1), getResources().getColor(R.color.black));

                    buyRadioCoverButton.setTextColor(getResources().getColor(R.color.white));
                    coverRadioButton.setTextColor(getResources().getColor(R.color.white));
                    shortRadioButton.setTextColor(getResources().getColor(R.color.white));
                    sendBtn.setBackgroundResource(R.drawable.bg_red_rounded);
                    onHandLayout.setBackgroundResource(R.drawable.bg_red_rounded);
                    sendBtn.setText("SELL");
                } else if (checkdItemId == R.id.trade_radiocover2) {
                    Timber.d("SBL", "BUYSELLCOVERSHORT COVER");
                    segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.bid_color), getResources().getColor(R.color.black));

                    buyRadioCoverButton.setTextColor(getResources().getColor(R.color.white));
                    sellRadioCoverButton.setTextColor(getResources().getColor(R.color.white));
                    shortRadioButton.setTextColor(getResources().getColor(R.color.white));
                    sendBtn.setBackgroundResource(R.drawable.bg_cover_rounded);
                    onHandLayout.setBackgroundResource(R.drawable.bg_cover_rounded);
                    sendBtn.setText("COVER");
                } else if (checkdItemId == R.id.trade_radioshot2) {
                    Timber.d("SBL", "BUYSELLCOVERSHORT SHORT");
                    segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.offer_color), getResources().getColor(R.color.black));

                    buyRadioCoverButton.setTextColor(getResources().getColor(R.color.white));
                    sellRadioCoverButton.setTextColor(getResources().getColor(R.color.white));
                    coverRadioButton.setTextColor(getResources().getColor(R.color.white));
                    sendBtn.setBackgroundResource(R.drawable.bg_short_rounded);
                    onHandLayout.setBackgroundResource(R.drawable.bg_short_rounded);
                    sendBtn.setText("SHORT");
                }
            }
        });

        // The list adapter is rebuilt on each tap from limitArray. The chosen label goes to
        // checkStateLimitBtn, which enables or disables price entry to match it.
        limitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZnetTradeActivity.this, R.style.AlertDialogCustom);
                alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                alertDialogBuilder.setTitle("Price Type");

                final ArrayAdapter<String> arrayAdapterLimit = new ArrayAdapter<>(ZnetTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                arrayAdapterLimit.clear();
                for (int i = 0; i < limitArray.length; i++) {
                    arrayAdapterLimit.add(limitArray[i]);
                }

                alertDialogBuilder.setAdapter(arrayAdapterLimit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        String strName = arrayAdapterLimit.getItem(position);
                        checkStateLimitBtn(strName);
                    }

                });
                // Any exception from show() is caught and ignored, so the tap does nothing instead
                // of crashing.
                try {
                    alertDialogBuilder.show();
                } catch (Exception e) {

                }
            }
        });

        // Choosing a validity only changes the button label, which is read later when the order is
        // sent. It has no effect on the estimate.
        dayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZnetTradeActivity.this, R.style.AlertDialogCustom);
                alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                alertDialogBuilder.setTitle("Select an order validity");

                final ArrayAdapter<String> arrayAdapterDay = new ArrayAdapter<>(ZnetTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                arrayAdapterDay.clear();
                for (int i = 0; i < dayArray.length; i++) {
                    arrayAdapterDay.add(dayArray[i]);
                }

                alertDialogBuilder.setAdapter(arrayAdapterDay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        String strName = arrayAdapterDay.getItem(position);
                        dayBtn.setText(strName);
                    }

                });
                try {
                    alertDialogBuilder.show();
                } catch (Exception e) {

                }
            }
        });

        // Lists the account codes from the user model and passes the chosen one to
        // setInvestorNumber. This handler does not update txtAcc itself.
        accountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ZnetTradeActivity.this, R.style.AlertDialogCustom);
                alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                alertDialogBuilder.setTitle("Select Account");
                final ArrayList<StockAccount> accountList = stockRadarsAPI.getUserModel().getAccountList();
                final ArrayAdapter<String> arrayAdapterAccount = new ArrayAdapter<>(
                        ZnetTradeActivity.this, R.layout.account_item, R.id.txtAccount);
                arrayAdapterAccount.clear();
                for (int i = 0; i < accountList.size(); i++) {
                    arrayAdapterAccount.add(accountList.get(i).getAccountCode());
                }
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setAdapter(arrayAdapterAccount, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapterAccount.getItem(which);
                        stockRadarsAPI.setInvestorNumber(strName);
                    }
                });
                try {
                    alertDialogBuilder.show();
                } catch (Exception e) {

                }
            }
        });

        // Tapping the credit-line row shows or hides the cash row, with isOpenCash tracking the
        // current state.
        creditLineLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenCash) {
                    cashLayout.setVisibility(View.GONE);
                    isOpenCash = false;
                } else {
                    cashLayout.setVisibility(View.VISIBLE);
                    isOpenCash = true;
                }
            }
        });

        // Copies the held volume into the volume field, but only when the send button reads
        // "SELL". Commas and ".0" are removed before parsing, so "1,500.0" becomes "1500" and is
        // shown as "1,500". A holding of 0 leaves the field as it is, and any parse failure is
        // ignored.
        onHandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendBtn.getText().toString().equals("SELL")) {
                    try {
                        String onhand = txtOnHand.getText().toString();
                        if (onhand.contains(",")) {
                            onhand = onhand.replaceAll(",", "");
                        }
                        Long volume = Long.parseLong(onhand.replace(".0", ""));

                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        String output = formatter.format(volume);

                        if (!output.equals("0")) {
                            tradeVol.setText(output);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });

        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // radioArr must be filled before any tab click, including the performClick call near the
        // end of onCreate.
        addRadioButtonToArray();

        // Each tab sets currentItem and rebuilds the fragment. Bid/offer and ticker show a blank
        // fragment until a symbol has been chosen.
        radioStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = 0;
                setPagerAndRadioButton(currentItem);
            }
        });
        radioBidOffer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = 1;
                setPagerAndRadioButton(currentItem);
            }
        });
        radioTicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = 2;
                setPagerAndRadioButton(currentItem);
            }
        });

        // Sending first runs every validation in checkPutOrder. The order itself is placed only
        // from the confirmation dialog.
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPutOrder();
            }
        });

        clearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllData();
            }
        });
        // Every edit, including text set from code, recomputes the estimate.
        tradePrice.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                calEstimate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        // On focus loss the price is normalised, with commas removed first. Whole numbers gain
        // ".00", so "1500" becomes "1,500.00". Texts with a dot are formatted to two decimals when
        // the dot is first, last or followed by one digit: ".5" becomes "0.50", "12." becomes
        // "12.00" and "12.5" becomes "12.50". Two or more digits after the dot leave the text as
        // typed.
        final OnFocusChangeListener onFocusTradePrice = new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String price = tradePrice.getText().toString().replace(",", "");
                    // Position of the last decimal point, -1 if none
                    int position = -1;
                    for (int i = 0; i < price.length(); i++) {
                        if (price.charAt(i) == '.') {
                            position = i;
                        }
                    }
                    // Empty input or a lone dot is replaced with an empty field instead of being
                    // parsed.
                    if (price.length() == 0 || price.equals(".")) {
                        tradePrice.setText("");
                    } else if (position == -1) {
                        double priceNum = Double.parseDouble(price);
                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        String output = formatter.format(priceNum);
                        tradePrice.setText(output + ".00");
                    } else if (position != -1) {
                        Timber.d("PriceDot", "Dot Position " + position);
                        double priceNum = Double.parseDouble(price);
                        DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
                        String output = formatter.format(priceNum);
                        // The length minus the dot position counts the dot plus the digits after
                        // it. In "12.5", length 4 minus position 2 gives 2, meaning one decimal
                        // digit.
                        if (position == 0) {
                            tradePrice.setText(output);
                        } else if (price.length() - position == 1) {
                            tradePrice.setText(output);
                        } else if (price.length() - position == 2) {
                            tradePrice.setText(output);
                        }
                    }
                }
            }
        };

        tradePrice.setOnFocusChangeListener(onFocusTradePrice);

        // Reformat the volume with thousands separators when it loses focus
        final OnFocusChangeListener onFocusTradeVol = new OnFocusChangeListener() {
            // "1500" becomes "1,500". Empty or non-numeric text throws inside the try, and the
            // field is left unchanged.
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        String vol = tradeVol.getText().toString();
                        if (vol.contains(",")) {
                            vol = vol.replaceAll(",", "");
                        }
                        Long volume = Long.parseLong(vol);

                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        String output = formatter.format(volume);
                        tradeVol.setText(output);
                    }
                } catch (Exception e) {

                }

            }
        };

        // Iceberg Volume
        final OnFocusChangeListener onFocusTradeIceburgVol = new OnFocusChangeListener() {
            // Same reformatting for the iceberg volume, with the same silent handling of
            // unparseable text.
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        String vol = tradeIceberg.getText().toString();
                        if (vol.contains(",")) {
                            vol = vol.replaceAll(",", "");
                        }
                        Long volume = Long.parseLong(vol);

                        DecimalFormat formatter = new DecimalFormat("#,###,###");
                        String output = formatter.format(volume);
                        tradeIceberg.setText(output);
                    }
                } catch (Exception e) {

                }

            }
        };

        // The PIN is written to the shared user model on focus loss only while saving is enabled.
        final OnFocusChangeListener onFocusTradePIN = new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && isSavePIN) {
                    StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                }
            }
        };

        tradeVol.setOnFocusChangeListener(onFocusTradeVol);
        tradeIceberg.setOnFocusChangeListener(onFocusTradeIceburgVol);

        // Volume edits also recompute the estimate, so price and volume edits keep txtEstimate
        // current.
        tradeVol.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                calEstimate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // On Enter or Next, focus moves to the price field only if the volume field has already
        // lost focus. Returning false lets default key handling continue.
        tradeVol.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT)) {
                    if (!tradeVol.hasFocus()) {
                        tradePrice.requestFocus();
                    }

                }

                return false;
            }
        });

        // Same chaining from the price field to the PIN field.
        tradePrice.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT)) {
                    if (!tradePrice.hasFocus()) {
                        tradePIN.requestFocus();
                    }

                }

                return false;
            }
        });

        // On Enter or Next, the PIN is stored if saving is on, then focus is cleared and the
        // keyboard hidden. Clearing focus also fires the PIN focus listener registered below.
        tradePIN.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT)) {
                    if (isSavePIN) {
                        StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                    }
                    Timber.d("TRADE PIN");
                    tradePIN.clearFocus();
                    hideKeyBoard();
                }

                return false;
            }
        });

        // The flag is persisted to the "STOCKRADARS" preferences with commit, which writes
        // synchronously, and then mirrored into isNVDR. The on-hand value is not recalculated
        // here; the new flag applies at the next selectOnHand call.
        swtNVDR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isNVDR", swtNVDR.isChecked());
                editor.commit();

                isNVDR = swtNVDR.isChecked();
            }
        });

        checkNVDR();

        // A view holds one checked-change listener, so this registration replaces the earlier one.
        swtNVDR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isNVDR", swtNVDR.isChecked());
                editor.commit();

                isNVDR = swtNVDR.isChecked();
            }
        });

        checkNVDR();
        tradePIN.setOnFocusChangeListener(onFocusTradePIN);

        // Selects the order-status tab at start-up, which loads the order-status fragment and
        // highlights that tab.
        radioStatus.performClick();

        // LOAD from bundle
        if (!bundleSymbol.equals("")) {
            autoQuote.setText(bundleSymbol);

            String priceStr = String.format("%.2f", bundlePrice);
            tradePrice.setText("" + priceStr);
            bundlePrice = 0;

            // Posted to the decor view, so the state is applied after the rest of onCreate has
            // run. A state containing "A", such as "ATO", is passed to checkStateLimitBtn and
            // switches the price type.
            getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    if (bundleState != null) {
                        if (bundleState.contains("A")) {

                            checkStateLimitBtn(bundleState);
                        }
                    }
                }

            });

        }

    }

    private void checkNVDR() {
        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        boolean getNVDR = sharedPreferences.getBoolean("isNVDR", false);
    }

    /**
     * "Normal" leaves the button untouched. LIMIT re-enables the price fields and then recomputes,
     * which overrides the "0.00" set by enableTradeButton. Any other code clears and disables
     * price and iceberg, resets validity to DAY, shows "N/A" and uses the code as the price hint.
     */
    private void checkStateLimitBtn(String ldCode) {
        if (!ldCode.equals("Normal")) {
            limitBtn.setText(ldCode);
            if (ldCode.equals("LIMIT")) {
                enableTradeButton();
                calEstimate();
                tradePrice.setHint("Price");
            } else {
                disableTradeButton();
                tradePrice.setHint(ldCode);
            }
        }
    }

    /**
     * Run on the UI thread because the put-order callback may come from another thread. Refreshes
     * the header and the on-hand value for the current symbol.
     */
    private void updateAccountUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                upDateAccountInfo();
                selectOnHand(symbol);
            }
        });
    }

    /**
     * Refreshes only the header text. The side selectors and enabled states stay as they are.
     */
    private void updateAccountUIOnly() {
        runOnUiThread(new Runnable() {
            public void run() {
                upDateAccountInfoOnly();
            }
        });
    }

    /**
     * Shows the order-status dialog on the UI thread, for the same threading reason as
     * updateAccountUI.
     */
    private void updateOrderUI() {
        runOnUiThread(new Runnable() {
            public void run() {
                orderResponse();
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();

        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        sharedPreferences.edit().commit();
    }

    /**
     * Latest order result text. The put-order callback and MessagePutOrderUpdate both write it,
     * and orderResponse() reads it for the dialog and for its OK check.
     */
    String orderResponse = "";

    /**
     * On OK after a completed order, the status tab is shown, the PIN is saved and the form is
     * cleared. Saving the PIN first matters: clearAllData calls checkSavePin, which restores the
     * PIN from the user model.
     */
    private void orderResponse() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ZnetTradeActivity.this, R.style.AlertDialogCustom);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setTitle("Order Status");
        alertDialogBuilder.setMessage(orderResponse);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (orderResponse.toLowerCase().contains("complete")) {
                    radioStatus.performClick();
                    if (isSavePIN) {
                        StockRadarsAPI.INSTANCE.getUserModel().pin = tradePIN.getText().toString();
                    }
                    clearAllData();
                }
            }
        });
        try {
            alertDialogBuilder.show();
        } catch (Exception e) {

        }
    }

    private void hideKeyBoard() {
        Util.hideKeyBoardForActivity(this);
    }

    /**
     * Re-enables price, iceberg and validity and resets the estimate to "0.00". It leaves the
     * price-type label unchanged.
     */
    private void enableTradeButton() {
        tradePrice.setEnabled(true);
        tradeIceberg.setEnabled(true);
        dayBtn.setEnabled(true);

        txtEstimate.setText("0.00");
    }

    /**
     * A null field in the user model keeps the text already shown.
     */
    private void upDateAccountInfoOnly() {
        if (stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }
        if (stockRadarsAPI.getUserModel().buyingLimit != null) {
            txtBuyLimit.setText(stockRadarsAPI.getUserModel().buyingLimit);
        }
        if (stockRadarsAPI.getUserModel().creditLine != null) {
            txtCreditLine.setText(stockRadarsAPI.getUserModel().creditLine);
        }
        if (stockRadarsAPI.getUserModel().cashAmount != null) {
            txtCash.setText(stockRadarsAPI.getUserModel().cashAmount);
        }
        if (stockRadarsAPI.getUserModel().getInvestorName() != null) {
            txtAccountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
        }
    }

    /**
     * Fills the header, then shows the side group that matches isSBL. It clears the checks and
     * colours of both groups, so any chosen side is lost each time this runs. Last, it enables or
     * disables every input according to isCanTrade.
     */
    private void upDateAccountInfo() {
        if (stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
        }
        if (stockRadarsAPI.getUserModel().buyingLimit != null) {
            txtBuyLimit.setText(stockRadarsAPI.getUserModel().buyingLimit);
        }
        if (stockRadarsAPI.getUserModel().creditLine != null) {
            txtCreditLine.setText(stockRadarsAPI.getUserModel().creditLine);
        }
        if (stockRadarsAPI.getUserModel().cashAmount != null) {
            txtCash.setText(stockRadarsAPI.getUserModel().cashAmount);
        }
        if (stockRadarsAPI.getUserModel().getInvestorName() != null) {
            txtAccountName.setText(stockRadarsAPI.getUserModel().getInvestorName());
        }

        if (stockRadarsAPI.getUserModel().isSBL) {
            segmentBuySell.setVisibility(View.GONE);
            segmentBuySell.clearCheck();
            segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

            segmentBuySellCoverShort.setVisibility(View.VISIBLE);
            segmentBuySellCoverShort.clearCheck();
            segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_gray_rounded);
            sendBtn.setText("Send");

        } else {
            segmentBuySell.setVisibility(View.VISIBLE);
            segmentBuySell.clearCheck();
            segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

            segmentBuySellCoverShort.setVisibility(View.GONE);
            segmentBuySellCoverShort.clearCheck();
            segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

            sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
            onHandLayout.setBackgroundResource(R.drawable.bg_gray_rounded);
            sendBtn.setText("Send");

        }

        if (stockRadarsAPI.getUserModel().isCanTrade()) {
            segmentBuySell.setEnabled(true);
            segmentBuySellCoverShort.setEnabled(true);
            tradeVol.setEnabled(true);
            tradePrice.setEnabled(true);
            tradePIN.setEnabled(true);
            tradeIceberg.setEnabled(true);
            autoQuote.setEnabled(true);
            onHandLayout.setEnabled(true);
            swtNVDR.setEnabled(true);
            limitBtn.setEnabled(true);
            dayBtn.setEnabled(true);
            sendBtn.setEnabled(true);
            clearBtn.setEnabled(true);
            // Disabling a group does not disable its buttons, so each child is switched
            // separately.
            for (int i = 0; i < segmentBuySell.getChildCount(); i++) {
                segmentBuySell.getChildAt(i).setEnabled(true);
            }
            for (int i = 0; i < segmentBuySellCoverShort.getChildCount(); i++) {
                segmentBuySellCoverShort.getChildAt(i).setEnabled(true);
            }
        } else {
            // An account that cannot trade gets the shared "not allowed" dialog, and every input
            // is locked.
            showDialogFail();
            segmentBuySell.setEnabled(false);
            segmentBuySellCoverShort.setEnabled(false);
            tradeVol.setEnabled(false);
            tradePrice.setEnabled(false);
            tradePIN.setEnabled(false);
            tradeIceberg.setEnabled(false);
            autoQuote.setEnabled(false);
            onHandLayout.setEnabled(false);
            swtNVDR.setEnabled(false);
            limitBtn.setEnabled(false);
            dayBtn.setEnabled(false);
            sendBtn.setEnabled(false);
            clearBtn.setEnabled(false);
            for (int i = 0; i < segmentBuySell.getChildCount(); i++) {
                segmentBuySell.getChildAt(i).setEnabled(false);
            }
            for (int i = 0; i < segmentBuySellCoverShort.getChildCount(); i++) {
                segmentBuySellCoverShort.getChildAt(i).setEnabled(false);
            }
        }
    }

    private void addButton(SegmentedGroup segmentedGroup, String text) {
        if (segmentedGroup.getChildCount() < 4) {
            RadioButton dynamicButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
            dynamicButton.setText(text);
            dynamicButton.setTag(text);
            Typeface font = Typeface.createFromAsset(getAssets(),
                    getString(R.string.font_eng2));
            dynamicButton.setTypeface(font);
            segmentedGroup.addView(dynamicButton);
            segmentedGroup.updateBackground();
            radioList.add(dynamicButton);
        }
    }

    private void removeButton(SegmentedGroup segmentedGroup) {
        if (segmentedGroup.getChildCount() < 3) {
            return;
        }
        radioList.remove(radioList.size() - 1);
        segmentedGroup.removeViewAt(segmentedGroup.getChildCount() - 1);
        segmentedGroup.updateBackground();
        if (segmentedGroup.getChildCount() < 3) {
            return;
        }
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rprms.setMargins(0, 0, 0, 0);
        segmentedGroup.getChildAt(segmentedGroup.getChildCount() - 1)
                .setLayoutParams(rprms);
    }

    private void disableTradeButton() {

        tradePrice.setEnabled(false);
        tradeIceberg.setEnabled(false);

        tradePrice.setText("");
        tradeIceberg.setText("");
        dayBtn.setEnabled(false);
        dayBtn.setText("DAY");

        txtEstimate.setText("N/A");

    }

    /**
     * Builds a new list without entries whose symbol starts with a dot, such as ".ABC". The result
     * replaces allStockList.
     */
    private void removeSector() {
        ArrayList<ITStockDetail> filterList = new ArrayList<ITStockDetail>();
        for (int i = 0; i < allStockList.size(); i++) {
            if (!allStockList.get(i).getSymbol().toString().startsWith(".")) {
                filterList.add(allStockList.get(i));
            }
        }

        allStockList = filterList;
    }

    /**
     * Checks run in a fixed order: side, symbol, volume, price when the type is LIMIT, then PIN.
     * The first failure shows its message and stops. Only the visible side group is checked. An
     * account that cannot trade gets the shared dialog instead.
     */
    private void checkPutOrder() {
        if (stockRadarsAPI.getUserModel().isCanTrade()) {
            if (segmentBuySell.getVisibility() == View.VISIBLE && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiobuy && segmentBuySell.getCheckedRadioButtonId() != R.id.trade_radiosell) {
                showDialogFail("Please select buy or sell");
            } else if (segmentBuySellCoverShort.getVisibility() == View.VISIBLE && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiobuy2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiosell2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radiocover2 && segmentBuySellCoverShort.getCheckedRadioButtonId() != R.id.trade_radioshot2) {
                showDialogFail("Please select buy, sell, cover or short");
            } else if (!checkStock(autoQuote.getText().toString())) {
                showDialogFail("Please select symbol");
            } else if (!checkVolume(tradeVol.getText().toString().replace(",", ""))) {
                showDialogFail("Please enter volume");
            } else if (limitBtn.getText().toString().equals("LIMIT") && !checkPrice(tradePrice.getText().toString())) {
                showDialogFail("Please enter price");
            } else if (!checkPIN(tradePIN.getText().toString())) {
                showDialogFail("Please enter PIN");
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        ZnetTradeActivity.this, R.style.AlertDialogCustom);
                // Uses a custom view. The body's text is finally set from confirmString.
                View view = getLayoutInflater().inflate(R.layout.dialog_confirm_order, null);
                BlinkTextView txtHead, txtBody;
                alertDialogBuilder.setView(view);
                txtHead = view.findViewById(R.id.dialog_confirm_title);
                txtHead.setText(getString(R.string.confirm_order_title));
                txtBody = view.findViewById(R.id.dialog_confirm_message);
                txtBody.setText(getString(R.string.confirm_order_title));
                txtBody.setText(confirmString());
                alertDialogBuilder.setPositiveButton(
                        "Confirm",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    final DialogInterface dialog,
                                    int which) {
                                int icebergVolume = 0;
                                try {
                                    if (tradeIceberg.getText().toString().length() > 0) {
                                        icebergVolume = Integer.valueOf(tradeIceberg.getText().toString().replace(",", ""));
                                    }
                                } catch (Exception e) {

                                }

                                // The volume is parsed again after removing commas, so "1,500" is
                                // sent as 1500. checkVolume above guarantees that this parse
                                // succeeds. The arguments go in ZnetUser.servicePutOrder's order
                                // (symbol, market, ref, price, period, buy, account, volume, split,
                                // PIN); the typed PIN is what the Znet service checks.
                                stockRadarsAPI.putOrder(autoQuote.getText().toString(), "", "", Double.parseDouble(checkPriceStatus().replace(",", "")),
                                        dayBtn.getText().toString(), getSide().equals("B"), stockRadarsAPI.getUserModel().getInvestorNumber(), Integer.parseInt(tradeVol.getText().toString().replace(",", "")), false, tradePIN.getText().toString());
                                // Marks an order as pending so account-info events refresh only
                                // the header until a completion arrives.
                                isPutOrder = true;

                            }
                        });
                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                try {
                    alertDialogBuilder.show();
                } catch (Exception e) {

                }
            }
        } else {
            showDialogFail();
        }
    }

    /**
     * The line uses the text in the symbol box, which is also the symbol that putOrder sends.
     */
    private String confirmString() {
        // The side line comes from whichever group is checked. The iceberg line appears only when
        // its text is longer than one character. For LIMIT the total shows txtEstimate; for market
        // types it shows the price label and a total of "N/A".
        String confrimStr = "";
        String symbol = autoQuote.getText().toString();

        if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2) {
            confrimStr = "Buy: " + symbol + "\n";
        } else if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2) {
            confrimStr = "Sell: " + symbol + "\n";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2) {
            confrimStr = "Cover: " + symbol + "\n";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2) {
            confrimStr = "Short: " + symbol + "\n";
        }

        confrimStr += "Volume: " + tradeVol.getText().toString() + "\n";
        if (limitBtn.getText().toString().equals("LIMIT")) {
            confrimStr += "Price: " + tradePrice.getText().toString() + " Baht\n";
            confrimStr += "Validity: " + dayBtn.getText().toString() + "\n";
            if (isNVDR)
                confrimStr += "NVDR\n";
            if(tradeIceberg.getText().toString().length() > 1)
                confrimStr += "Iceberg Volume: " + tradeIceberg.getText().toString() + "\n";
            confrimStr += "Total: " + txtEstimate.getText().toString() + " Baht\n";
        } else {
            confrimStr += "Price: " + limitBtn.getText().toString() + "\n";
            confrimStr += "Validity: " + dayBtn.getText().toString() + "\n";
            if (isNVDR)
                confrimStr += "NVDR\n";
            if(tradeIceberg.getText().toString().length() > 1)
                confrimStr += "Iceberg Volume: " + tradeIceberg.getText().toString() + "\n";
            confrimStr += "Total: N/A Baht\n";
        }
        confrimStr += "(Commission and VAT not included)";
        return confrimStr;
    }

    /**
     * Created once by createDialogFail and reused, so repeated "not allowed" calls do not stack
     * dialogs.
     */
    private AlertDialog myAlertDialog;

    /**
     * Builds a new OK dialog for each message; a failure to show it is swallowed.
     */
    private void showDialogFail(String messsage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ZnetTradeActivity.this, R.style.AlertDialogCustom);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setMessage(messsage);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try {
            alertDialogBuilder.show();
        } catch (Exception e) {

        }
    }

    /**
     * When both inputs are valid, the estimate is price times volume: "12.50" and "1,500" give
     * 18750.0, shown as "18,750.00". The pattern drops the leading zero below 1, so 0.5 shows as
     * ".50". Otherwise the estimate is zeroed and shows "0.00" for LIMIT or "N/A" for other price
     * types.
     */
    private void calEstimate() {
        if (checkPrice(tradePrice.getText().toString().replace(",", ""))
                && checkVolume(tradeVol.getText().toString().replace(",", ""))) {

            double price = Double.parseDouble(tradePrice.getText().toString().replace(",", ""));

            int volume = Integer
                    .parseInt(tradeVol.getText().toString().replace(",", ""));

            estimateCost = price * volume;
            DecimalFormat formatter = new DecimalFormat("#,###,###.00");
            String output = formatter.format(estimateCost);
            txtEstimate.setText(output);

        } else {
            estimateCost = 0.00;
            txtEstimate.setText(String.format("%.2f", estimateCost));

            if (limitBtn.getText().toString().equals("LIMIT")) {
                txtEstimate.setText(String.format("%.2f", estimateCost));
            } else {
                txtEstimate.setText("N/A");
            }
        }

    }

    /**
     * Rejects only an empty PIN; any non-empty text passes.
     */
    private boolean checkPIN(String pin) {

        if (pin.equals("")) {
            return false;
        }

        return pin.length() > 0 ? true : false;
    }

    /**
     * Returns "B", "S", "C" or "H", or "None" when nothing is checked. The hidden group has been
     * cleared by upDateAccountInfo, so only the visible group can match.
     */
    private String getSide() {
        String side = "None";

        if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiobuy || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiobuy2) {
            side = "B";
        } else if (segmentBuySell.getCheckedRadioButtonId() == R.id.trade_radiosell || segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiosell2) {
            side = "S";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radiocover2) {
            side = "C";
        } else if (segmentBuySellCoverShort.getCheckedRadioButtonId() == R.id.trade_radioshot2) {
            side = "H";
        }
        return side;
    }

    /**
     * Market types map to negative codes: MP is -1, ATO is -3, ATC is -4, MO is -5 and ML is -6.
     * LIMIT, or any other label, returns the typed price. That text may contain commas, which the
     * caller strips before parsing.
     */
    private String checkPriceStatus() {
        String priceStatus;

        if (limitBtn.getText().toString().equals("MP")) {
            priceStatus = "-1";
        } else if (limitBtn.getText().toString().equals("ATO")) {
            priceStatus = "-3";
        } else if (limitBtn.getText().toString().equals("ATC")) {
            priceStatus = "-4";
        } else if (limitBtn.getText().toString().equals("MO")) {
            priceStatus = "-5";
        } else if (limitBtn.getText().toString().equals("ML")) {
            priceStatus = "-6";
        } else {
            priceStatus = tradePrice.getText().toString();
        }

        return priceStatus;
    }

    /**
     * Commas are stripped before parsing. Zero or unparseable text fails, so "0.00" and "abc" both
     * give false; negative values pass.
     */
    private boolean checkPrice(String str_num) {
        boolean result = false;
        try {
            double d = Double.parseDouble(str_num.replace(",", ""));
            if (d == 0) {
                result = false;
            } else {
                result = true;
            }
        } catch (NumberFormatException nfe) {
            result = false;
        }

        return result;
    }

    /**
     * The input must equal a listed symbol, ignoring case. Empty
     * input always fails. Symbols removed by removeSector can never match.
     */
    private boolean checkStock(String symbol) {
        boolean found = false;
        String temp = "";
        if (symbol.equals("")) {
            return found;
        }
        for (int i = 0; i < allStockList.size(); i++) {
            temp = allStockList.get(i).getSymbol();
            if (temp.equalsIgnoreCase(symbol)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Any text Integer.parseInt accepts passes, except 0, including negative numbers. Decimals, commas
     * and values beyond the int range fail.
     */
    private boolean checkVolume(String str_num) {
        boolean flag = false;
        try {
            int num = Integer.parseInt(str_num);

            flag = num != 0;
        } catch (NumberFormatException e) {
            flag = false;
        }
        return flag;
    }

    private boolean checkVolumeIceberg(String str_num) {
        boolean flag = true;
        try {
            int num = Integer.parseInt(str_num);

            if (num % 100 == 0) {
                flag = false;
            }

        } catch (NumberFormatException e) {
            flag = true;
        }
        return flag;
    }

    /**
     * Resets every field, the price type and validity, the on-hand text and both side groups. The
     * symbol field and the current tab fragment keep the previous symbol. enableTradeButton runs
     * last to re-enable fields that a market price type had disabled.
     */
    private void clearAllData() {
        autoQuote.setText("");
        tradeVol.setText("");
        tradePrice.setText("");
        tradePrice.setHint("Price");

        checkSavePin();

        tradeIceberg.setText("");
        txtEstimate.setText("0.00");

        limitBtn.setText("LIMIT");
        dayBtn.setText("DAY");

        txtOnHand.setText("0");

        // These button fields are assigned in setUpView and on each side change, so they are
        // non-null here.
        buyRadioButton.setTextColor(getResources().getColor(R.color.theme_segment_color));
        sellRadioButton.setTextColor(getResources().getColor(R.color.theme_segment_color));
        buyRadioCoverButton.setTextColor(getResources().getColor(R.color.theme_segment_color));
        sellRadioCoverButton.setTextColor(getResources().getColor(R.color.theme_segment_color));
        coverRadioButton.setTextColor(getResources().getColor(R.color.theme_segment_color));
        shortRadioButton.setTextColor(getResources().getColor(R.color.theme_segment_color));

        segmentBuySell.clearCheck();
        segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

        segmentBuySellCoverShort.clearCheck();
        segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

        sendBtn.setBackgroundResource(R.drawable.bg_gray_rounded);
        onHandLayout.setBackgroundResource(R.drawable.bg_gray_rounded);
        sendBtn.setText("Send");

        enableTradeButton();

    }

    /**
     * Restores the saved PIN from the user model, or empties the field, according to isSavePIN.
     */
    private void checkSavePin() {
        if (isSavePIN) {
            tradePIN.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        } else {
            tradePIN.setText("");
        }
    }

    /**
     * Used when a new symbol is chosen. It keeps the symbol box but clears volume, price and
     * iceberg and resets the price type and validity.
     */
    private void clearChangeSymbolData() {
        tradeVol.setText("");
        tradePrice.setText("");

        tradePrice.setHint("Price");

        checkSavePin();

        tradeIceberg.setText("");
        txtEstimate.setText("0.00");

        limitBtn.setText("LIMIT");
        dayBtn.setText("DAY");

        enableTradeButton();

    }

    /**
     * Lighter reset used when a price arrives from another view. Volume, price and iceberg text
     * are kept, and only the types, hint and estimate are reset.
     */
    private void clearChangeSymbolDataBidOffer() {

        tradePrice.setHint("Price");
        txtEstimate.setText("0.00");

        limitBtn.setText("LIMIT");
        dayBtn.setText("DAY");

        enableTradeButton();

    }

    /**
     * Highlights the chosen tab and replaces the fragment under TAG_FRAGMENT. Tabs 1 and 2 need a
     * non-empty symbol, so tab 1 with symbol "" shows BlankFragment. commit() schedules each
     * transaction rather than running it at once.
     */
    private void setPagerAndRadioButton(int item) {
        currentItem = item;
        for (int i = 0; i < radioArr.length; i++) {
            if (i == item) {
                setRadioButtonSelected(radioArr[i]);
            } else {
                setRadioButtonUnSelected(radioArr[i]);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        if (item == 0) {
            fm.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", "trade"), TAG_FRAGMENT).commit();
        } else if (item == 1 && symbol != null && !symbol.equals("")) {
            fm.beginTransaction().replace(R.id.trade_fragment, QuoteBidOfferMvpFragment.Companion.newInstance(symbol, "trade"), TAG_FRAGMENT).commit();
        } else if (item == 2 && symbol != null && !symbol.equals("")) {
            fm.beginTransaction().replace(R.id.trade_fragment, QuoteLastExecute.newInstance(symbol, ""), TAG_FRAGMENT).commit();
        } else {
            fm.beginTransaction().replace(R.id.trade_fragment, BlankFragment.newInstance(), TAG_FRAGMENT).commit();
        }
    }

    /**
     * Reloads the order-status fragment, but only while that tab is selected; other tabs are left
     * alone.
     */
    private void refeshOrderStatus() {
        FragmentManager fm = getSupportFragmentManager();
        if (currentItem == 0) {
            fm.beginTransaction().replace(R.id.trade_fragment, KimEngOrderStatusFragment.newInstance("", ""), TAG_FRAGMENT).commit();
        }
    }

    private void setRadioButtonSelected(RadioButton tab) {
        tab.setTextColor(getResources().getColor(R.color.theme_text_color));
        tab.setBackgroundColor(getResources().getColor(R.color.theme_leftmenu_background_selected));
    }

    private void setRadioButtonUnSelected(RadioButton tab) {
        tab.setTextColor(getResources().getColor(R.color.white));
        tab.setBackgroundColor(getResources().getColor(R.color.theme_segment_color));
    }

    /**
     * Index order must match the numbers used by the tab click handlers.
     */
    private void addRadioButtonToArray() {
        radioArr[0] = radioStatus;
        radioArr[1] = radioBidOffer;
        radioArr[2] = radioTicker;
    }

    /**
     * Makes sym current, tells the API which symbol is shown, requests its data and updates the
     * on-hand value. It then moves to the bid/offer tab, clears the order fields and puts focus on
     * volume.
     */
    private void selectedSymbol(String sym) {

        symbol = sym;
        stockRadarsAPI.setIsShowingSymbol(sym);
        stockRadarsAPI.pullStock(sym);

        selectOnHand(symbol);
        setPagerAndRadioButton(1);

        // Clear focus and clear data
        autoQuote.clearFocus();
        clearChangeSymbolData();
        tradeVol.requestFocus();

    }

    /**
     * Same as selectedSymbol but without pullStock, and it keeps volume and price through the
     * lighter reset.
     */
    private void selectedSymbolBidOffer(String sym) {

        symbol = sym;

        stockRadarsAPI.setIsShowingSymbol(sym);

        selectOnHand(symbol);
        setPagerAndRadioButton(1);

        // Clear focus and clear data
        autoQuote.clearFocus();
        clearChangeSymbolDataBidOffer();
        tradeVol.requestFocus();

    }

    /**
     * Reads the portfolio from the user model on each call. A row must match sym ignoring case and
     * have the same NVDR flag; the last matching row wins. An onHand of 2000.0 becomes "2000.0",
     * then "2000", then "2,000". When no row matches, txtOnHand keeps its previous text.
     */
    private void selectOnHand(String sym) {
        portfolioLists = stockRadarsAPI.getUserModel().getStockPortfolioList();
        portList = portfolioLists.getPortList();

        if (portList != null && portList.size() > 0) {
            for (int i = 0; i < portList.size(); i++) {
                if (sym.toLowerCase().equals(
                        portList.get(i).getSymbol().toLowerCase())) {
                    if (portList.get(i).isNVDR() == isNVDR) {
                        try {
                            String onhand = portList.get(i).getOnHand() + "";
                            if (onhand.contains(",")) {
                                onhand = onhand.replaceAll(",", "");
                            }
                            Long value = Long.parseLong(onhand.replace(".0", ""));

                            DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");
                            String output = formatter.format(value);
                            txtOnHand.setText(output);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Only looks up views and sets fonts; listeners are attached afterwards in onCreate.
     */
    private void setUpView() {
        txtAcc = (TypefaceTextView) findViewById(R.id.trade_account_number);
        txtBuyLimit = (TypefaceTextView) findViewById(R.id.trade_buyinglimit_number);
        txtCreditLine = (TypefaceTextView) findViewById(R.id.trade_creditline_number);
        txtCash = (TypefaceTextView) findViewById(R.id.trade_cashamount_number);
        txtAccountName = (TypefaceTextView) findViewById(R.id.trade_account_name);
        txtEstimate = (TypefaceTextView) findViewById(R.id.trade_cost_estimate);
        txtNVDR = (TypefaceTextView) findViewById(R.id.textView_NVDR);
        swtNVDR = (Switch) findViewById(R.id.switch_NVDR);
        accountLayout = (LinearLayout) findViewById(R.id.trade_accountlayout);
        creditLineLayout = (LinearLayout) findViewById(R.id.trade_creditlinelayout);
        cashLayout = (LinearLayout) findViewById(R.id.trade_cashLayout);
        frameLayout = (FrameLayout) findViewById(R.id.trade_fragment);
        tradeVol = (BackAwareEditText) findViewById(R.id.trade_edit_vol);
        tradePrice = (BackAwareEditText) findViewById(R.id.trade_edit_price);
        tradePIN = (BackAwareEditText) findViewById(R.id.trade_edit_pin);
        tradeIceberg = (BackAwareEditText) findViewById(R.id.trade_edit_iceberg);
        onHandLayout = (LinearLayout) findViewById(R.id.layout_trade_onhand);
        txtOnHand = (TypefaceTextView) findViewById(R.id.textView_Onhandvalue);

        limitBtn = (Button) findViewById(R.id.trade_limit_btn);
        dayBtn = (Button) findViewById(R.id.trade_day_btn);
        sendBtn = (Button) findViewById(R.id.trade_button_send);
        clearBtn = (Button) findViewById(R.id.trade_button_clear);

        segmentBuySell = (SegmentedGroup) findViewById(R.id.segmented_buysell);
        segmentBuySell.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

        segmentBuySellCoverShort = (SegmentedGroup) findViewById(R.id.segmented_buysellcovershort);
        segmentBuySellCoverShort.setTintColor(getResources().getColor(R.color.theme_segment_color), getResources().getColor(R.color.white));

        buyRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiobuy);
        sellRadioButton = (RadioButton) segmentBuySell.findViewById(R.id.trade_radiosell);

        buyRadioCoverButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiobuy2);
        sellRadioCoverButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiosell2);
        coverRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radiocover2);
        shortRadioButton = (RadioButton) segmentBuySellCoverShort.findViewById(R.id.trade_radioshot2);

        autoQuote = (AutoCompleteTextView) findViewById(R.id.trade_autocomplete_serach_symbol);
        autoQuote.setTypeface(Util.getEngTypeface(Contextor.getInstance().getContext()));

        radioStatus = (RadioButton) findViewById(R.id.radioOderStatus);
        radioBidOffer = (RadioButton) findViewById(R.id.radioBidOffer);
        radioTicker = (RadioButton) findViewById(R.id.radioTicker);

        imgClose = (ImageView) findViewById(R.id.trade_close);

        // Any failure while applying fonts, such as a missing asset, is swallowed and the default
        // typefaces stay.
        try {
            applyTheme();
        } catch (Exception e) {
        }

    }

    /**
     * Loads the font_eng2 asset once and applies it to the side buttons, inputs, action buttons,
     * tabs and account name.
     */
    private void applyTheme() {
        Typeface f = Typeface.createFromAsset(getAssets(),
                getString(R.string.font_eng2));
        buyRadioButton.setTypeface(f);
        sellRadioButton.setTypeface(f);
        buyRadioCoverButton.setTypeface(f);
        sellRadioCoverButton.setTypeface(f);
        coverRadioButton.setTypeface(f);
        shortRadioButton.setTypeface(f);
        autoQuote.setTypeface(f);
        tradeVol.setTypeface(f);
        tradePrice.setTypeface(f);
        tradePIN.setTypeface(f);
        tradeIceberg.setTypeface(f);
        limitBtn.setTypeface(f);
        dayBtn.setTypeface(f);
        sendBtn.setTypeface(f);
        clearBtn.setTypeface(f);
        radioBidOffer.setTypeface(f);
        radioStatus.setTypeface(f);
        radioTicker.setTypeface(f);
        txtAccountName.setTypeface(f);
    }

    /**
     * Each registration here is paired with a removal in onPause. The preferences are reread on
     * every resume, so changes made on other screens take effect when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        StockRadarsApp.activityResumed();
        mBus.register(this);
        isOpenCash = false;
        try {
            this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
            // "accountInfoHasUpdate" and "accountInfo" both update the header; "orderStatus"
            // drives the order dialog.
            this.stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
            this.stockRadarsAPI.getUserModel().addPropertyChangeListener("accountInfo", mPropertyChangeListener);
            this.stockRadarsAPI.getUserModel().addPropertyChangeListener("orderStatus", mPropertyChangeListener2);
        } catch (Exception e) {

        }

        SharedPreferences sharedPreferences = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        isNVDR = sharedPreferences.getBoolean("isNVDR", false);

        isSavePIN = sharedPreferences.getBoolean("savePIN", false);

        if (isSavePIN) {
            tradePIN.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        } else {
            tradePIN.setText("");
        }

        isStayAwake = sharedPreferences.getBoolean("stayawake", false);
        if (isStayAwake) {
            KeepScreenOn();
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mPushMessageReceiver, new IntentFilter("received_push"));

        try {
            this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        }catch (Exception ignore) {
        }

        // Reloads stock data from the cache when the API reports it is not alive, then checks the
        // socket connection, which onPause closes.
        if (!stockRadarsAPI.isDataStockAlive()){
            stockRadarsAPI.requestDataStockFromCache();
        }

        stockRadarsAPI.checkIsSocketConnected();
    }

    /**
     * Shows the "msg" extra of each "received_push" broadcast while the activity is resumed.
     */
    private BroadcastReceiver mPushMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessage(intent.getStringExtra("msg"));
        }
    };
    /**
     * Static, so the last shown push text is remembered across instances and the same text is
     * never shown twice in a row.
     */
    private static String tempGCM = "";
    private static AlertDialog alert;

    /**
     * Shows a push message unless it equals tempGCM. Button and message styling runs after show(),
     * because those views exist only then; when nothing is shown, the lookup failure is caught.
     * The API's stored push message is cleared in every case.
     */
    public void showMessage(String msg) {

        Typeface font = Util.getEngTypeface(Contextor.getInstance()
                .getContext());

        TextView tv = new TextView(this);
        tv.setText(getString(R.string.app_name));
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextAppearance(this, android.R.style.TextAppearance_Large);
        tv.setTypeface(font);

        Timber.e("MSG", msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setCustomTitle(tv);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.OK_BUTTON,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        try {
                            StockRadarsAPI.INSTANCE.pullAlert();
                        } catch (Exception e) {

                        }
                    }
                });
        alert = builder.create();

        try {
            if (!alert.isShowing() && !tempGCM.equals(msg)) {
                alert.show();
                tempGCM = msg;
            }
        } catch (Exception e) {

        }

        try {
            Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setTypeface(font);

            TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
            msgTxt.setGravity(Gravity.LEFT);
            msgTxt.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            msgTxt.setTypeface(font);
        } catch (Exception e) {

        }

        StockRadarsAPI.INSTANCE.setGcmMessage("");
    }

    /**
     * Reverses onResume: unregisters the bus, listeners and receiver, drops keep-screen-on and
     * closes the socket completely.
     */
    @Override
    public void onPause() {
        super.onPause();
        StockRadarsApp.activityPaused();
        mBus.unregister(this);

        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfoHasUpdate", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("accountInfo", mPropertyChangeListener);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("orderStatus", mPropertyChangeListener2);

        KeepScreenOff();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushMessageReceiver);

        stockRadarsAPI.closeSocketCompletely();
    }

    /**
     * Nulls the put-order callback so the API no longer calls into this activity once it is gone.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutMessageReceiver);
        stockRadarsAPI.setOnPutOrderCallBack((StockUserModel.PutOrderCallBack) null);
        super.onDestroy();
    }

    /**
     * When the new value is "Success", fills the header, stripping commas before parsing. For
     * example, "1,234,567.00" is parsed as 1234567.0 and then formatted by formatValueNotMillion.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent event) {

            final String newValue = event.getNewValue().toString();
            final String oldValue = event.getOldValue().toString();
            if (newValue.equals("Success")) {
                txtAcc.setText(stockRadarsAPI.getUserModel().getInvestorNumber());
                txtBuyLimit.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit.replace(",", "")))));
                txtCreditLine.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine.replace(",", "")))));
                txtCash.setText(checkNull(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount.replace(",", "")))));
            }
        }
    };

    /**
     * An old value of "orderPut" marks an order response. The status fragment is reloaded and the
     * new value is shown. Dismissing a "complete" message returns to the status tab and clears the
     * form.
     */
    private PropertyChangeListener mPropertyChangeListener2 = new PropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent event) {

            final String newValue = event.getNewValue().toString();
            final String oldValue = event.getOldValue().toString();
            if (oldValue.equals("orderPut")) {
                refeshOrderStatus();
                AlertDialog.Builder adb = new AlertDialog.Builder(
                        ZnetTradeActivity.this, R.style.AlertDialogCustom);
                adb.setIcon(R.drawable.ic_launcher);
                adb.setTitle("Order Status");
                adb.setMessage(newValue);
                adb.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (newValue.toLowerCase().contains("complete")) {
                                    radioStatus.performClick();
                                    clearAllData();
                                }
                            }
                        });
                try {
                    adb.show();
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * A "LOGOUT" broadcast shows the non-cancellable session dialog, whose OK logs out.
     */
    private BroadcastReceiver mLogoutMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDialogSession(getString(R.string.SESSION_TIMEOUT));
        }
    };

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so these handlers touch
     * views directly.
     */
    public void onEventMainThread(MessageKeepScreen event) {
        if (event.isKeepScreen()) {
            KeepScreenOn();
        } else {
            KeepScreenOff();
        }
    }

    private void KeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void KeepScreenOff() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    /**
     * Only a "Success" event with no pending order gets the full refresh, which also resets the
     * side groups. Otherwise only the header text changes, so the side chosen for a pending order
     * is not reset.
     */
    public void onEventMainThread(MessageAccountInfoUpdate event) {

        if (event.getAccount().equals("Success") && !isPutOrder) {
            updateAccountUI();
        } else {
            updateAccountUIOnly();
        }
    }

    /**
     * After a completed cancel, the portfolio and orders are refreshed one second later.
     */
    public void onEventMainThread(MessageCancelOrderUpdate event) {

        if (event.getReason().equals("Completed")) {
            new Handler().postDelayed(runnableDelayUpdatePort, 1000);
        }
    }

    /**
     * Loads the symbol without pullStock and then writes the price with two decimals. A state
     * containing "A" is applied last; "ATC", for example, clears the price and sets the hint to
     * "ATC".
     */
    public void onEventMainThread(MessageTradeWithPrice event) {

        if (event.getSymbol().length() > 0) {
            String priceStr = String.format("%.2f", event.getPrice());
            selectedSymbolBidOffer(event.getSymbol());
            autoQuote.setText(event.getSymbol());
            tradePrice.setText("" + priceStr);

            if (event.getState().contains("A")) {
                checkStateLimitBtn(event.getState());
            }
        }
    }

    /**
     * A successful portfolio update refreshes the on-hand value for the current symbol.
     */
    public void onEventMainThread(MessagePortfolioUpdate event) {

        if (event.getStatus()) {
            selectOnHand(symbol);
        }
    }

    /**
     * isPutOrder stays true until a reason containing "complete" arrives. The dialog is shown, and
     * the portfolio and orders are refreshed after one second.
     */
    public void onEventMainThread(MessagePutOrderUpdate event) {

        orderResponse = event.getReason();
        isPutOrder = !orderResponse.toLowerCase().contains("complete") ? true : false;
        orderResponse();

        new Handler().postDelayed(runnableDelayUpdatePort, 1000);
    }

    /**
     * Returns "" for null; any other value, including "", comes back unchanged.
     */
    private String checkNull(String value) {
        if (value == null || value.equals("")) {
            value = "";
        }
        return value;
    }

    /**
     * Posted with a one-second delay after order and cancel results, to refresh the portfolio and
     * the order list.
     */
    Runnable runnableDelayUpdatePort = new Runnable() {
        public void run() {
            stockRadarsAPI.pullPortfolio(false);
            stockRadarsAPI.updatePortAndOrder(ZnetTradeActivity.this);
        }
    };

    /**
     * Only builds the dialog and stores it in myAlertDialog; showing is left to showDialogFail.
     */
    private void createDialogFail(String topic, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                ZnetTradeActivity.this, R.style.AlertDialogCustom);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setTitle(topic);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        myAlertDialog = alertDialogBuilder.create();
    }

    /**
     * Builds the "not allowed" dialog on first use and shows it only when it is not already
     * visible. This keeps upDateAccountInfo and checkPutOrder from stacking copies.
     */
    private void showDialogFail() {
        try {
            if (myAlertDialog == null) {
                createDialogFail(getString(R.string.app_name), "This account is not allowed to trade");
            }
            if (!myAlertDialog.isShowing()) {
                myAlertDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The dialog that gets shown has a custom title and cannot be cancelled; its OK calls
     * onLogOut. Button and message styling runs after show(), and any failure there is swallowed.
     */
    private void showDialogSession(String messsage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZnetTradeActivity.this, R.style.AlertDialogCustom);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(getString(R.string.SESSION_TIMEOUT_HEADER));
        alertDialogBuilder.setMessage(messsage);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onLogOut();
            }
        });

        try {
            Typeface font = Util.getEngTypeface(this);
            TextView tv = new TextView(this);
            tv.setText(getString(R.string.SESSION_TIMEOUT_HEADER));
            tv.setPadding(5, 5, 5, 5);
            tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            tv.setTypeface(font);
            AlertDialog alertDialogKickSession = new AlertDialog.Builder(ZnetTradeActivity.this, R.style.AlertDialogCustom)
                    .setCustomTitle(tv)
                    .setMessage(messsage)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onLogOut();
                        }
                    }).show();

            Button btn = alertDialogKickSession.getButton(AlertDialog.BUTTON_POSITIVE);
            btn.setTypeface(font);

            TextView msgTxt = alertDialogKickSession.findViewById(android.R.id.message);
            msgTxt.setTextSize(14);
            msgTxt.setGravity(Gravity.CENTER);
            msgTxt.setTypeface(font);
        } catch (Exception e) {

        }
    }

    private void showDialogSessionTimeOut(String messsage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ZnetTradeActivity.this, R.style.AlertDialogCustom);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(getString(R.string.SESSION_TIMEOUT_HEADER));
        alertDialogBuilder.setMessage(messsage);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onLogOut();
            }
        });

        try {
            Typeface font = Util.getEngTypeface(this);
            TextView tv = new TextView(this);
            tv.setText(getString(R.string.SESSION_TIMEOUT_HEADER));
            tv.setPadding(5, 5, 5, 5);
            tv.setGravity(Gravity.CENTER);
            tv.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            tv.setTypeface(font);
            AlertDialog alertDialogKickSession = new AlertDialog.Builder(ZnetTradeActivity.this, R.style.AlertDialogCustom)
                    .setCustomTitle(tv)
                    .setMessage(messsage)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onLogOut();
                        }
                    }).show();

            Button btn = alertDialogKickSession.getButton(AlertDialog.BUTTON_NEGATIVE);
            btn.setTypeface(font);

            TextView msgTxt = alertDialogKickSession.findViewById(android.R.id.message);
            msgTxt.setTextSize(14);
            msgTxt.setGravity(Gravity.CENTER);
            msgTxt.setTypeface(font);
        } catch (Exception e) {

        }
    }

    /**
     * Each API step has its own try, so one failure does not stop the rest. After logout and
     * socket close, the password is emptied, preferences are cleared, auto-login is turned off and
     * the token is blanked before returning to the splash screen.
     */
    public void onLogOut() {
        try {
            StockRadarsAPI.INSTANCE.getUserModel().logout();
        } catch (Exception e) {

        }
        try {
            StockRadarsAPI.INSTANCE.closeSSESocket();
            StockRadarsAPI.INSTANCE.getUserModel().setPassword("");
        } catch (Exception e) {

        }
        UserConfig.getInstance().clearAllPreference(this);

        SharedPreferences saveSPN = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE);
        SharedPreferences.Editor save = saveSPN.edit();
        save.putBoolean("autoLogin", false);
        save.putString("USER_TOKEN", "");
        save.commit();

        logout();
    }

    /**
     * Starts SplashActivity with CLEAR_TOP and a "Logout" extra, then finishes this activity.
     */
    public void logout() {
        final Intent loginIntent = new Intent(this, SplashActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.putExtra("Logout", true);
        startActivity(loginIntent);
        finish();
    }

    /**
     * Wraps the base context with ViewPump, so every view inflated by this activity passes through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
