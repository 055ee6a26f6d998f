/*
 * Shows a read-only summary of a pending stock order and hands the user's decision back to the
 * activity that launched it. onCreate binds the views and button listeners, sets button fonts,
 * reads the order values from intent extras, looks up the stock detail by symbol, and then has
 * iniData fill every field. iniData uses displayBuySell and displayValidity to turn side and
 * validity codes into string resources. Confirm sets extra "result" to true, while cancel and back
 * set it to false. All three use RESULT_OK, so the caller must read "result" to tell them apart.
 */
package com.meltatra.stockradars.Trade.Globlex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ITStockDetail;
import com.meltatra.stockradars.View.TypefaceTextView;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ConfirmTradeActivity extends FragmentActivity implements View.OnClickListener{

    TypefaceTextView textFullname, textBuySell, textVolume, textValidity, textPrice, textTotal, textIceberg, textSymbol, textNVDR, textAcountNo ;
    ImageView imgSymbol ;
    Button btnConfirm, btnCancel;
    LinearLayout topLayout;

    /**
     * Order values arrive as strings from the launching intent. These empty defaults are replaced
     * in onCreate by getStringExtra, which gives null for a missing key, so the caller is expected
     * to supply every key that iniData calls equals or replace on.
     */
    String symbol = "";
    String buyOrSell = "";
    String volume = "";
    String vadility = "";
    String price = "";
    String total = "";
    String iceberg = "";
    boolean isNVDR= false;

    /**
     * Looked up from the symbol in onCreate; iniData reads only its full name.
     */
    ITStockDetail stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmorder);

        // Obtains the analytics instance; the returned object is not kept.
        FirebaseAnalytics.getInstance(this);

        // Must run first, because applyTheme and iniData both use the view fields it assigns.
        iniInstance();
        // Any failure while loading the asset fonts is swallowed, so the screen still opens with
        // the buttons' default typeface.
        try {
            applyTheme();
        } catch (Exception e) {
        }

        Intent i = getIntent();
        symbol = i.getStringExtra("symbol");
        buyOrSell = i.getStringExtra("buysell");
        volume = i.getStringExtra("volume");
        vadility = i.getStringExtra("vadility");
        price = i.getStringExtra("price");
        total = i.getStringExtra("total");
        iceberg = i.getStringExtra("iceberg");
        isNVDR = i.getBooleanExtra("nvdr",false);

        // Has to come before iniData, which reads stock.getFullname.
        stock = StockRadarsAPI.INSTANCE.getStockBySymbol(symbol);

        iniData();
    }



    private void applyTheme() {
        btnConfirm.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
        btnCancel.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_eng2)));
    }

    private void iniData()
    {
        // The background colour is picked by an exact, case-sensitive match on one of four side
        // codes; any other value leaves the layout's background.
        if(buyOrSell.equals("Buy")) {
            textBuySell.setBackgroundColor(ContextCompat.getColor(this, R.color.green1));
        }else if(buyOrSell.equals("Sell")) {
            textBuySell.setBackgroundColor(ContextCompat.getColor(this, R.color.red1));
        }else if(buyOrSell.equals("Cover")) {
            textBuySell.setBackgroundColor(ContextCompat.getColor(this, R.color.bid_color));
        }else if(buyOrSell.equals("Short")){
            textBuySell.setBackgroundColor(ContextCompat.getColor(this, R.color.offer_color));
        }

        textAcountNo.setText(StockRadarsAPI.INSTANCE.getUserModel().getInvestorNumber());
        textFullname.setText(stock.getFullname());

        textSymbol.setText(symbol);
        displayBuySell();

        // If the formatter cannot parse the volume and throws NumberFormatException, the raw
        // string is shown unchanged.
        try {
            textVolume.setText(UtilFormater.formatVolumeNotMillion(volume));
        } catch (NumberFormatException e) {
            textVolume.setText(volume);
        }

        displayValidity();


        try {
            textPrice.setText(Util.formatPriceWithMillionFormat(price));
        } catch (NumberFormatException e) {
            textPrice.setText(price);
        }

        // Commas are stripped only for this check. For example, "12,500.50" is tested as
        // "12500.50", parses, and is shown as "12,500.50 THB", while text that does not parse is
        // shown without the currency suffix.
        if(isNumeric(total.replace(",",""))) {
            textTotal.setText(total + " THB");
        }else{
            textTotal.setText(total);
        }

        // Only the exact string "0" shows as N/A; a value such as "00" still goes through the
        // volume formatter.
        if(iceberg.equals("0")) {
            textIceberg.setText("N/A");
        }else{
            textIceberg.setText(UtilFormater.formatVolumeNotMillion(iceberg));
        }

        if(isNVDR) {
            textNVDR.setText(getString(R.string.nvdr));
        }else{
            textNVDR.setText("-");
        }

        // The logo path is the API's image base URL plus the symbol; the app logo drawable shows
        // while loading and replaces the image if the load fails.
        Picasso.with(this).load(StockRadarsAPI.INSTANCE.getImageURL() + "/images/company_logo/" + symbol+".png").placeholder(R.drawable.logoappstockradars).error(R.drawable.logoappstockradars).into(imgSymbol);
    }

    /**
     * Labels the side with a localized string for the same four codes the colour mapping uses; an
     * unmatched code leaves the layout's text.
     */
    private void displayBuySell()
    {
        if(buyOrSell.equals("Buy")) {
            textBuySell.setText(getString(R.string.BUY_BUTTON));
        }else if(buyOrSell.equals("Sell")) {
            textBuySell.setText(getString(R.string.SELL_BUTTON));
        }else if(buyOrSell.equals("Cover")) {
            textBuySell.setText(getString(R.string.COVER_BUTTON));
        }else if(buyOrSell.equals("Short")){
            textBuySell.setText(getString(R.string.SHORT_BUTTON));
        }
    }

    /**
     * Maps the three validity codes DAY, FOK and IOC to localized labels; any other code leaves
     * the text untouched.
     */
    private void displayValidity()
    {
        if(vadility.equals("DAY")) {
            textValidity.setText(getString(R.string.DAY));
        }else if(vadility.equals("FOK")) {
            textValidity.setText(getString(R.string.FOK));
        }else if(vadility.equals("IOC")) {
            textValidity.setText(getString(R.string.IOC));
        }
    }

    /**
     * Accepts anything Double.parseDouble accepts, so "1e3", "NaN" or a value with surrounding
     * spaces also count as numeric.
     */
    private  boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch(NumberFormatException e){
            return false;
        }
    }

    private void iniInstance()
    {
        textFullname = findViewById(R.id.confirm_text_fullname);
        textBuySell = findViewById(R.id.confirm_text_buysell);
        textVolume = findViewById(R.id.confirm_text_volume);
        textValidity = findViewById(R.id.confirm_text_validity);
        textPrice = findViewById(R.id.confirm_text_price);
        textTotal = findViewById(R.id.confirm_text_total);
        textIceberg = findViewById(R.id.confirm_text_iceberg);
        textSymbol = findViewById(R.id.confirm_text_symbol);
        textNVDR = findViewById(R.id.confirm_text_nvdr);
        textAcountNo = findViewById(R.id.confirm_text_account_no);

        imgSymbol = findViewById(R.id.confirm_img_symbol);
        btnConfirm = findViewById(R.id.confirm_button_confirm);
        btnCancel = findViewById(R.id.confirm_button_clear);
        topLayout = findViewById(R.id.confirm_layout_top);

        // The activity itself listens to both buttons, and onClick tells them apart by object
        // identity.
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Back is treated like cancel: RESULT_OK with "result" false.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", false);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    @Override
    public void onClick(View v) {
        if(v == btnConfirm) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (v == btnCancel) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", false);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
