/*
 * Shows a stock quote's header card with symbol, price, change, flags, full name and a favourite
 * star, coloured by the change. The host drives it through onFakeResume and onFakePause, which
 * register and unregister it on the EventBus. onFakeResume resolves the symbol, then initialAll
 * looks the stock up, asks the API to pull live data for non-"eod" users, wires the star and fills
 * the views. Later MessageStockUpdate events for the same symbol refresh the card through
 * updateData. Only the two-argument constructor inflates the layout and obtains the API objects.
 */
package com.meltatra.stockradars.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageStockUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;

import de.greenrobot.event.EventBus;

import me.grantland.widget.AutofitTextView;

public class QuoteHeadView extends RelativeLayout {


    CardView headview;
    BlinkTextView symbol, price, chg, flags;
    AutofitTextView desc;
    ImageButton favBtn;
    private EventBus mBus = EventBus.getDefault();
    /**
     * Set by setSymbol or taken from the API in onFakeResume; the favourite check and the remove
     * dialog both use it.
     */
    private String symbolStr = "";

    private ITStockDetail stock;
    StockRadarsAPI stockRadarsAPI;
    boolean isFav;
    private StockRadarsRequestModel requestModel;
    Context context;

    Handler handler;

    public Typeface tf;

    public QuoteHeadView(Context context) {
        super(context);
        this.context = context;
    }

    public QuoteHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quotehead_view3, this, true);

        // get the views
        this.headview = (CardView) findViewById(R.id.cv_set);
        this.symbol = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.symbol);
        this.price = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.price);
        this.chg = (BlinkTextView) findViewById(R.id.pChange);
        this.desc = (AutofitTextView) findViewById(com.ai.market_anyware.scbs.R.id.desc);
        this.flags = (BlinkTextView) findViewById(R.id.flag);
        this.favBtn = (ImageButton) findViewById(R.id.favbtn);

        this.stockRadarsAPI = StockRadarsAPI.INSTANCE;
        this.requestModel = stockRadarsAPI.getStockRadarsRequestModel(context);
    }

    public QuoteHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initialAll(String symbol) {


        this.handler = new Handler();


        tf = Util.getEngTypeface(this.context);

        this.stock = stockRadarsAPI.getStockBySymbol(symbol);

        // request pull
        if (!stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod")) {
            // An ordinary stock pulls itself, its sector and the SET index. A dotted symbol is
            // pulled as its own sector, and ".SET"-containing, ".MAI" or ".sSET" symbols also pull
            // the market index with the dots removed, e.g. ".MAI" becomes "MAI".
            if (stock.getSector() != null && !stock.getSymbol().contains(".")) {
                stockRadarsAPI.pullStock(symbol);
                stockRadarsAPI.pullSector(stock.getSector().name);
                stockRadarsAPI.pullIndexForMarket("SET");
            } else {
                stockRadarsAPI.pullStock(symbol);
                stockRadarsAPI.pullSector(symbol);
                if ((stock.getSymbol().contains(".SET")) || stock.getSymbol().equals(".MAI") || stock.getSymbol().equals(".sSET")) {
                    stockRadarsAPI.pullIndexForMarket(stock.getSymbol().replace(".", ""));
                }
            }
        }

        checkIsFav();

        // Each initialAll installs a new listener, replacing the previous one.
        favBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag from the latest checkIsFav, not from a fresh lookup.
                if (isFav) {
                    // Remove from fav
                    showConfirmDialog();
                } else {
                    // Add to fav
                    Intent intent = new Intent(QuoteHeadView.this.context, AddFavDialogActivity.class);
                    QuoteHeadView.this.context.startActivity(intent);
                }
            }
        });

        updateData(stock);

    }


    public void showConfirmDialog() {
        AlertDialog.Builder adb = ErrorDialog.buildDialog(
                context,
                context.getString(R.string.REMOVE_SYMBOL_TITLE),
                String.format(context.getString(R.string.REMOVE_SYMBOL_MESSAGE), symbolStr));
        // Removal updates the local favourite list first, then removeFavToServer sends what
        // remains.
        adb.setPositiveButton(R.string.BTN_REMOVE,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stockRadarsAPI.removeSymbolFromFav(symbolStr);
                removeFavToServer();
            }
        });
        adb.setNegativeButton(R.string.BTN_CLOSE,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();
        // Buttons and the message view are restyled only after show(), because the dialog creates
        // them when it is shown.
        Button neutral = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        neutral.setTypeface(tf);
        positive.setTypeface(tf);

        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        messageText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        messageText.setTypeface(tf);
    }


    public void removeFavToServer() {
        // Sends the whole remaining sub-radar list rather than the removed symbol, then refreshes
        // the star from local state without waiting for the server.
        requestModel.removeFav(stockRadarsAPI.getFavList().getSubRadars());
        checkIsFav();
    }

    public void checkIsFav() {
        isFav = stockRadarsAPI.isSymbolAlreadyFav(symbolStr);
        if (isFav) {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.star_favorite_y));
        } else {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.star_favorite_n));
        }
    }

    public void updateData(ITStockDetail stockData) {

        this.symbol.setText(stockData.getSymbol());
        this.price.setPriceWithBlink(stockData.getPrice(), true);
        this.flags.setText(stockData.getFlags());
        this.desc.setText(stockData.getFullname());

        // For "eod" and "delay" users the change and percent come from the data, and only this
        // branch applies setChangeStyleByDouble. For other users the change is recomputed as price
        // minus prior, e.g. 10.5 and 10 give 0.5, and the percent comes from
        // percentChangeByChange.
        if (stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("eod") ||
                stockRadarsAPI.getUserModel().getIsRealtimeUser().equals("delay")) {
            this.chg.setChangeStyleByDouble(stockData.getChange());
            this.chg.setTextChangeFormatStyle(stockData.getChange(), stockData.getPercentChange());

            int colorId = Util.getColorForPercentChange(stockData.getPercentChange(), stockData.getChange());
            this.headview.setCardBackgroundColor(ContextCompat.getColor(Contextor.getInstance().getContext(), colorId));
        } else {
            // This writes into the passed stock object, so the cached stock carries the recomputed
            // change.
            stockData.setChange(stockData.getPrice()-stockData.getPrior());
            this.chg.setTextChangeFormatStyle(stockData.getChange(), stockData.percentChangeByChange(stockData.getChange(), stockData.getPrior()));

            // The colour reads getPercentChange(), which this branch does not recompute, together
            // with the new change.
            int colorId = Util.getColorForPercentChange(stockData.getPercentChange(), stockData.getChange());
            this.headview.setCardBackgroundColor(ContextCompat.getColor(Contextor.getInstance().getContext(),colorId));
        }


    }

    /**
     * EventBus delivers this on the main thread because of the method's name. It ignores other
     * symbols and any event before initialAll sets stock, and it re-reads the stock from the API
     * instead of the message.
     */
    public void onEventMainThread(MessageStockUpdate messageNews) {
        if (stock != null && stock.getSymbol().equals(messageNews.getSymbol())) {
            stock = stockRadarsAPI.getStockBySymbol(messageNews.getSymbol());
            updateData(stock);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing on attach shows favourite changes made in other screens.
        checkIsFav();
    }

    public void onFakePause() {
        mBus.unregister(this);
    }

    public void setSymbol(String symbol) {
        this.symbolStr = symbol;
    }

    public void onFakeResume() {
        // EventBus rejects a second registration of the same object, so onFakeResume and
        // onFakePause must alternate.
        mBus.register(this);
        // With no symbol set, the API's currently shown symbol is used; if that is empty as well,
        // the view stays uninitialised.
        if (symbolStr == null || symbolStr.equals("")) {
            if (!stockRadarsAPI.getIsShowingSymbol().equals("")) {
                symbolStr = stockRadarsAPI.getIsShowingSymbol();
                initialAll(symbolStr);
                requestModel.requestFullname(symbolStr, "quote");
            }
        } else {
            initialAll(symbolStr);
            // new update description
            requestModel.requestFullname(symbolStr, "quote");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
