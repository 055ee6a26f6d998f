package com.meltatra.stockradars.QuoteInter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.ErrorDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

public class ActivityQuoteInterBusiness extends Activity implements View.OnClickListener {

    /**
     * Shared request model from the API. Its single callback slot is set in onResume and cleared
     * in onPause.
     */
    StockRadarsRequestModel requestModel ;
    StockRadarsAPI stockRadarsAPI;
    BlinkTextView radarsName;
    ImageView close;
    BlinkTextView txtDes , txtName , txtWeb , txtAddress , txtFound , txtLocation , txtEmployee , txtAuditor ;
    /**
     * Last non-null website entry. It stays null until a reply arrives.
     */
    String urlWeb ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_inter_business);

        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Obtained once per activity and reused by every onResume request.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(this);

        radarsName = (BlinkTextView) findViewById(com.ai.market_anyware.scbs.R.id.info_name);
        close = (ImageView) findViewById(com.ai.market_anyware.scbs.R.id.close);

        txtDes = (BlinkTextView) findViewById(R.id.quote_inter_company_des_value);
        txtName = (BlinkTextView) findViewById(R.id.quote_inter_company_name_value);
        txtWeb = (BlinkTextView) findViewById(R.id.quote_inter_company_website_value);
        txtAddress = (BlinkTextView) findViewById(R.id.quote_inter_company_address_value);
        txtFound = (BlinkTextView) findViewById(R.id.quote_inter_company_founddate_value);
        txtLocation = (BlinkTextView) findViewById(R.id.quote_inter_company_location_value);
        txtEmployee = (BlinkTextView) findViewById(R.id.quote_inter_company_employee_value);
        txtAuditor = (BlinkTextView) findViewById(R.id.quote_inter_company_auditors_value);



        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtWeb.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set before the request so the reply has a receiver.
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestQuoteInterBusiness(stockRadarsAPI.getIsShowingSymbol());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the slot stops replies from reaching this activity while it is paused.
        requestModel.setOnRequestCallBack(null);
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String serviceName, boolean status, String message, Object objectData) {
            // On failure the message goes into an error dialog, and no fields change.
            if (status == false) {
                ErrorDialog.showDialog(ActivityQuoteInterBusiness.this, getString(R.string.ERROR_TITLE), message);
                return;
            }
            // Replies for other services are ignored. The object data is assumed to be an
            // ArrayList of String.
            if (serviceName.equals("requestQuoteInterBusiness")) {
                ArrayList<String> listTopStkTrdVol = (ArrayList<String>) objectData;
                updateData(listTopStkTrdVol);
            }
        }
    };



    /**
     * Reads indexes 0 to 7, so the reply must hold at least eight entries. The mapping is 0 name,
     * 1 website, 2 address, 3 found date, 4 location, 5 employees, 6 auditors and 7 description.
     */
    private void updateData(ArrayList<String> listTopStkTrdVol) {
        checkIsValid(txtDes , listTopStkTrdVol.get(7));
        checkIsValid(txtName , listTopStkTrdVol.get(0));
        checkIsValid(txtWeb , listTopStkTrdVol.get(1));
        checkIsValid(txtAddress , listTopStkTrdVol.get(2));
        checkIsValid(txtFound , listTopStkTrdVol.get(3));
        checkIsValid(txtLocation , listTopStkTrdVol.get(4));
        checkIsValid(txtEmployee , listTopStkTrdVol.get(5));
        checkIsValid(txtAuditor , listTopStkTrdVol.get(6));

        // The literal "null" passes this check and becomes the link text, while the field itself
        // shows N/A.
        if(listTopStkTrdVol.get(1) != null){
            urlWeb = listTopStkTrdVol.get(1);
        }

    }

    private void checkIsValid(BlinkTextView t , String s) {

        // The literal text "null" marks a missing field and is shown as N/A. An actual null
        // reference is shown as N/A as well.
        if(s == null || s.equals("null")){

            t.setText("N/A");
        }else {
            t.setText(s);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view inflation hooks apply to this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {

        if(view == txtWeb){
            try {

                String url = urlWeb;

                if(url.startsWith("www")){
                    url = url.replace("www","http://www");
                }

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Any exception here is caught and the tap does nothing. That includes a null
                // urlWeb before data arrives.
                startActivity(i);
            } catch (Exception e) {
            }
        }
    }
}
