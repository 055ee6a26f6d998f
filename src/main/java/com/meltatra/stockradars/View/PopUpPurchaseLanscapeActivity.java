/*
 * Checks whether the user still has paid days and, if none are left, offers a dialog that either
 * opens the store or closes the screen. onCreate starts the in-app billing helper, reads the
 * service name, id and SKU from the launching intent, and asks the API for remaining days, whose
 * reply arrives in mRequestCallBack. A purchase runs buyItem, then the purchase listener, the
 * inventory query and the consume listener in that order. A successful consume reports the order
 * through MyAsync with "purchasedSend", which reloads the radar list, broadcasts the change and
 * finishes.
 */
package com.meltatra.stockradars.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.LogOutActivity;
import com.meltatra.stockradars.Model.StockModel;
import com.meltatra.stockradars.Model.UserConfig;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RadarsStore.NewRadarStoreActivity;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.util.IabHelper;
import com.meltatra.stockradars.util.IabResult;
import com.meltatra.stockradars.util.Inventory;
import com.meltatra.stockradars.util.Purchase;

import timber.log.Timber;

public class PopUpPurchaseLanscapeActivity extends LogOutActivity {


    // Billing Response codes
    private final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    StockRadarsAPI stockRadarsAPI;
    /**
     * Filled from the requestRemainingDay reply; a value of zero or below opens the purchase
     * dialog.
     */
    private int remainingDays = 0;
    StockRadarsRequestModel requestModel;
    private String service_name;
    private String service_id;
    /**
     * SKU from the "serviceiden" extra; the purchase listener and the inventory lookup both match
     * against it, so it must be set before buyItem runs.
     */
    private String ITEM_SKU;
    private static final String TAG =
            "com.meltatra.stockradars";
    /**
     * Created in onCreate, then disposed and set to null in onDestroy, so billing callbacks
     * arriving after destruction find no helper.
     */
    IabHelper mHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up_purchase_lanscape);

        // Not cancelable because the API callback and MyAsync.onPostExecute are what dismiss it.
        loadingDialog = initLoadingDialog();
        loadingDialog.setCancelable(false);
        // RSA key
        Util.getInstance();
        String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAijaU6XBxEZb2cqaRjf6nbxcgk7haF6O50lPfpiZkfLQK/D9T5yfaov7BnqPU5WGQNRZ8WhZXUxy98ftMJw+vInQSw3xerLhffBG4HALY78f1uebJsBIiH0+Lz9045xDUnGPTxm85yq6pDsZmZmQPP7xmmD/ZWYHOAC8DPps0GDYx4g7H8Z1ZMOW8YzS3q84bGGuSwwl4BXu4aOX/1VslLi7rOuYuAmIYJUbv/dB4uhl/RkuoEwJuJ0jFSd5pFoJ5LDzop1Z0WfVS5KKmuEZL1rX2It+oWcvZgn/8+dD7dCmfL85WXgNX0n0QLNwCTlIxKjpyZ6xCSuhkSvNtRNfe/QIDAQAB";

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup completes asynchronously; the result is only logged and no later step checks it.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Timber.d(TAG, "In-app Billing setup failed: " + result);
                } else {

                    Timber.d(TAG, "In-app Billing is set up OK");

                }
            }
        });

        // Missing extras leave these null, and buyItem's Integer.parseInt(service_id) throws on
        // null or non-numeric text.
        service_name = getIntent().getStringExtra("servicename");
        service_id = getIntent().getStringExtra("serviceid");
        ITEM_SKU = getIntent().getStringExtra("serviceiden");

        // API
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(
                PopUpPurchaseLanscapeActivity.this
        );
        // The callback is registered before the request so the remaining-day reply has somewhere
        // to go.
        requestModel.setOnRequestCallBack(mRequestCallBack);

        // Ask API for remaining days
        requestModel.requestRemainingDay();
    }

    /**
     * Runs MyAsync with "requestTopService"; on success its onPostExecute opens the purchase
     * dialog.
     */
    public void loadUserRadar()
    {
        final MyAsync myAsync = new MyAsync();
        myAsync.setMethodName("requestTopService");
        myAsync.setUSER_ID(UserConfig.getInstance().getUser_id());
        myAsync.setTOKEN(UserConfig.getInstance().getToken());
        myAsync.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String methodName, boolean success, String reason, Object object) {
            // Dismissed on every reply, whether it succeeded or failed.
            loadingDialog.dismiss();
            if (!success) {
                ErrorDialog.showDialog(PopUpPurchaseLanscapeActivity.this, getString(R.string.ERROR_TITLE), reason);
            } else {
                if (methodName.equals("requestRemainingDay")) {
                    // The day count arrives as the reason text, e.g. "0" opens the dialog while
                    // "12" leaves the screen as it is; non-numeric text makes Integer.valueOf
                    // throw.
                    remainingDays = Integer.valueOf(reason);
                    if (remainingDays <= 0) {
                        showPurchaseDialog();
                    }
                }
            }
        }
    };

    /**
     * Every exit finishes this activity: the store button first starts NewRadarStoreActivity,
     * while "try free" and cancelling simply close.
     */
    public void showPurchaseDialog() {
        try {
            String dialog_message = String.format(
                    getString(R.string.PLEASE_PURCHASE_RADARS),
                    "PREMIUM");

            new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setTitle(getString(R.string.ALERT_TITLE_DEFAULT))
                    .setMessage(dialog_message)
                    .setPositiveButton(R.string.GO_TO_STORE, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent it = new Intent(PopUpPurchaseLanscapeActivity.this, NewRadarStoreActivity.class);
                            startActivity(it);
                            finish();
                        }

                    }).setNegativeButton(R.string.TRY_FREE_VERSION, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
                    .setIcon(R.drawable.r_radarsstore)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .show();
        } catch (Exception ex) {
        }
    }

    /**
     * The request code is service_id as an int and the payload is the fixed prefix plus that id,
     * e.g. id "5" gives code 5 and payload "mypurchasetokenservice5".
     */
    public void buyItem() {
        mHelper.launchPurchaseFlow(this, ITEM_SKU, Integer.parseInt(service_id), mPurchaseFinishedListener, "mypurchasetokenservice"
                + service_id);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // handleActivityResult returns true when the result belongs to the billing flow it
        // started.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Response 7 (item already owned) still goes to consume so the owned item is cleared
            // and reported; any other failure closes the screen.
            if (result.isFailure()) {
                // Handle error
                if (result.getResponse() == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                    consumeItem();
                } else {
                    finish();
                }
                return;
            } else if (purchase.getSku().equals(ITEM_SKU)) {
                consumeItem();
            }

        }
    };

    /**
     * The inventory is queried first because consuming needs the Purchase object held there.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (!result.isFailure()) {
                // A failed query stops the chain silently; getPurchase returns whatever the
                // inventory holds for ITEM_SKU.
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // A failed consume ends the flow without reporting to the server.
            if (result.isSuccess()) {
                final MyAsync myAsync = new MyAsync();
                myAsync.setTOKEN(UserConfig.getInstance().getToken());
                myAsync.setUSER_ID(UserConfig.getInstance().getUser_id());
                myAsync.setOrder_id(purchase.getOrderId());
                // The hash covers the user id and token joined with fixed words; it is appended to
                // the service id and the whole query string is encoded by Util.encode.
                String s = Util.md5String("silentkey"+UserConfig.getInstance().getUser_id()+"bigkey"+UserConfig.getInstance().getToken());
                String plain = "service_id="+service_id+"&secret="+s;
                myAsync.setMethodName("purchasedSend");
                myAsync.setSecret(Util.encode(plain));
                myAsync.execute();
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    public void reloadLeftMenu() {
        final MyAsync myAsync = new MyAsync();
        myAsync.methodName = "requestAllRadars";
        myAsync.setUSER_ID(UserConfig.getInstance().getUser_id());
        myAsync.setTOKEN(UserConfig.getInstance().getToken());
        myAsync.execute();
    }

    /**
     * Runs a StockModel request named by methodName; onPostExecute branches on that name and reads
     * success, reson and radarList filled by StockModel.
     */
    public class MyAsync extends StockModel {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed for every method, since any of them may follow a shown loading dialog.
            loadingDialog.dismiss();
            if (this.methodName.equals("purchasedSend")) {
                // Success chains to reloadLeftMenu, so the order is consume, report, reload
                // radars, broadcast, finish.
                if (success) {
                    reloadLeftMenu();
                } else {
                    new AlertDialog.Builder(PopUpPurchaseLanscapeActivity.this, R.style.AlertDialogCustom)
                            .setTitle("ERROR")
                            .setMessage(reson)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();

                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert).show();
                }

            } else if (this.methodName.equals("requestAllRadars")) {
                Intent returnIntent = new Intent();
                // RESULT_OK tells a caller that started this screen for a result that the purchase
                // went through.
                setResult(RESULT_OK, returnIntent);

                Util utt = Util.getInstance();
                // The list is stored before "reloadlistmenu" is broadcast so receivers read the
                // new radars.
                utt.setListRadarMenu(radarList);

                Intent ittt = new Intent("reloadlistmenu");
                LocalBroadcastManager.getInstance(PopUpPurchaseLanscapeActivity.this).sendBroadcast(ittt);


                Intent it2 = new Intent("purchased_complete");

                String user_defined="COMPLETE BUY "+service_id+" "+ITEM_SKU;
                it2.putExtra("message", user_defined);
                // Sent through the application context from Contextor, carrying e.g. "COMPLETE BUY
                // 5 <sku>".
                LocalBroadcastManager.getInstance(Contextor.getInstance().getContext()).sendBroadcast(it2);

                finish();
            } else if(this.methodName.equals("requestTopService")){
                // A failed top-service request does nothing.
                if (success) {
                     showPurchaseDialog();
               }
            }

        }
    }


}
