/*
 * Shows the store's products and carries out their purchase. onCreate sets up the list, starts the
 * billing helper and asks the request model for the store. The store reply fills productList and
 * the adapter's ItemPurchase rows in the same order, so an adapter position indexes productList. A
 * buy tap starts the billing flow for that product. onActivityResult hands billing results back to
 * the helper. A billed purchase is then sent to the server with purchaseItem, and its
 * "requestPurchaseSuccess" reply shows a done dialog. The helper is released in onDestroy.
 */
package com.meltatra.stockradars.RadarsStore;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.LogOutActivity;
import com.meltatra.stockradars.Model.Radar;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TopHeaderUtil;
import com.meltatra.stockradars.util.IabHelper;
import com.meltatra.stockradars.util.IabResult;
import com.meltatra.stockradars.util.Purchase;

import java.util.ArrayList;

/**
 * Radars Store: the products on sale, from requestRadarStore (reported as
 * "requestServiceForSell"), one row each with its price on the buy button. Buying goes through
 * in-app billing with the product's identifier as SKU; a billed purchase is then registered with
 * the store (purchaseItem). The info icon opens StoreInfoActivity.
 */
public class NewRadarStoreActivity extends LogOutActivity implements StoreListRecyclerViewAdapter.ItemPurchaseListInterface {

    /**
     * This value is sent to the server as the payment method with every purchaseItem call.
     */
    private static final String PAYMENT_METHOD = "google_play";

    private StockRadarsRequestModel requestModel;
    private StoreListRecyclerViewAdapter adapter;
    /**
     * Each store reply replaces this list. Its order matches the adapter's rows, which is what
     * lets itemPressed look up a product by adapter position.
     */
    private ArrayList<Radar> productList = new ArrayList<>();
    private TextView txtNoItem;
    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_radar_store);

        Toolbar toolbar = (Toolbar) findViewById(com.ai.market_anyware.scbs.R.id.toolbar);
        ImageView logoIcon = (ImageView) toolbar.findViewById(com.ai.market_anyware.scbs.R.id.logo_icon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle("");
        logoIcon.setImageResource(TopHeaderUtil.getTopHeader());
        setSupportActionBar(toolbar);

        txtNoItem = (TextView) findViewById(R.id.txt_store_no_item);
        RecyclerView rvStore = (RecyclerView) findViewById(R.id.rv_store);
        rvStore.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StoreListRecyclerViewAdapter(this);
        rvStore.setAdapter(adapter);

        findViewById(R.id.img_store_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewRadarStoreActivity.this, StoreInfoActivity.class));
            }
        });

        mHelper = new IabHelper(this, "");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
            }
        });

        // The callback is registered before the store request, so the reply has a receiver.
        requestModel = StockRadarsAPI.INSTANCE.getStockRadarsRequestModel(this);
        requestModel.setOnRequestCallBack(mRequestCallBack);
        requestModel.requestRadarStore();
        Util.trackEvent("radars_store");
    }

    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String method, boolean isSuccess, String errorMessage, Object objValue) {
            // Any failed request, whether the store list or a purchase registration, shows the
            // server's message and stops there. An exception thrown while showing that dialog is
            // swallowed.
            if (!isSuccess) {
                try {
                    ErrorDialog.showDialog(NewRadarStoreActivity.this, getString(R.string.ERROR_TITLE), errorMessage);
                } catch (Exception e) {
                }
                return;
            }
            if (method.equals("requestServiceForSell")) {
                productList = (ArrayList<Radar>) objValue;
                // Each product becomes one row: its service name as the title, its duration as the
                // note, its price on the buy button and the same store icon for every row.
                ArrayList<ItemPurchase> items = new ArrayList<>();
                for (Radar product : productList) {
                    items.add(new ItemPurchase(product.getServicename(), product.getDuration(), product.getPrice(), R.drawable.r_radarsstore));
                }
                adapter.setPurchaseList(items);
                adapter.notifyDataSetChanged();
                // The "no item" text shows only when the store returned no products.
                txtNoItem.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (method.equals("requestPurchaseSuccess")) {
                ErrorDialog.showDialog(NewRadarStoreActivity.this, getString(R.string.MENU_RADARS_STORE), getString(R.string.STORE_PURCHASE_DONE));
            }
        }
    };

    @Override
    public void itemPressed(int adapterPosition) {
        // A negative position, such as RecyclerView.NO_POSITION (-1) for a row that has left the
        // adapter, has no product and is ignored.
        if (adapterPosition < 0) {
            return;
        }
        final Radar product = productList.get(adapterPosition);
        // The product's iden is the SKU and its position is the request code. The payload is
        // "mypurchasetokenservice" followed by the product's id. This listener fires only because
        // onActivityResult passes billing results to mHelper.
        mHelper.launchPurchaseFlow(this, product.getIden(), adapterPosition, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // When billing fails, the helper's message is shown and nothing is sent to the
                // server.
                if (result.isFailure()) {
                    ErrorDialog.showDialog(NewRadarStoreActivity.this, getString(R.string.ERROR_TITLE), result.getMessage());
                    return;
                }
                // The purchase is registered only after billing succeeds, with the product's id,
                // its service type and PAYMENT_METHOD. The server's reply comes back through
                // mRequestCallBack.
                requestModel.purchaseItem(product.getId(), product.getServicetype(), PAYMENT_METHOD);
            }
        }, "mypurchasetokenservice" + product.getId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true for a result that belongs to a purchase flow the
        // helper started. Any other result goes to the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHelper is cleared after dispose so the released helper cannot be disposed or used a
        // second time.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }
}
