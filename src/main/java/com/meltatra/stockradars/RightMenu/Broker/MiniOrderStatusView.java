/*
 * Shows the user's orders as a list inside the right-hand menu, and lets the user cancel one after
 * entering a PIN. The list is read from the shared StockRadarsAPI singleton when the view is
 * built. It is read again when an order-list bus event arrives or when the user model's
 * "orderStatus" property changes away from "Request order". The bus registration and the property
 * listener exist only between onResume and onPause, and each resume also asks the server for fresh
 * order status. A cancel starts at the adapter's showDeleteDialog callback, passes through the PIN
 * dialog to cancelOrderWithOrderInfo, and returns as a MessageCancelOrderUpdate, which shows an
 * alert and requests the status again.
 */
package com.meltatra.stockradars.RightMenu.Broker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltatra.stockradars.Interface.AdapterMiniOrderStatus;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.RightMenu.RightMiniOrderStatusListAdapter;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageCancelOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageOrderListUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.View.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import me.grantland.widget.AutofitHelper;

import timber.log.Timber;

/**
 * Implements AdapterMiniOrderStatus so the list adapter can call back into showDeleteDialog with
 * the position of the tapped row.
 */
public class MiniOrderStatusView extends Fragment implements AdapterMiniOrderStatus {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    EventBus mBus = EventBus.getDefault();

    View rootView;
    ListView listView;
    TextView  txtSymbol, txtStat, txtPrice, txtSide, txtNoData;

    /**
     * Replaced as a whole on each refresh rather than edited in place; row positions passed back
     * by the adapter are indices into this list.
     */
    ArrayList<OrderInfo> orderList = new ArrayList<>();
    RightMiniOrderStatusListAdapter adapter;


    Activity mActivity;
    private AlertDialog myAlertDialog;
    public String[] strings;
    /**
     * Holds the screen tag saved just before a cancel is sent, so the cancel-result handler can
     * restore it; it is reset to empty after that restore.
     */
    private String oldOnScreen= "";

    /**
     * The two arguments are only copied into mParam1 and mParam2 in onCreate, and nothing else
     * here reads them.
     */
    public static MiniOrderStatusView newInstance(String param1, String param2) {
        MiniOrderStatusView fragment = new MiniOrderStatusView();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MiniOrderStatusView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_mini_orderstatus_view, container, false);
        setUpView();
        stockRadarsAPI = StockRadarsAPI.INSTANCE;

        // The callback is attached here, so any request from this model that fails is shown to the
        // user as an error dialog.
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);

        // The result may be null or empty; setOrderStatusAdapterView installs an adapter in either
        // case.
        orderList = stockRadarsAPI.getUserOrderInfo();

        setOrderStatusAdapterView();
        return rootView;
    }

    /**
     * Builds a new adapter over the current orderList on every call instead of updating the old
     * one. In the null or empty case the work is wrapped in a try, so any exception is only
     * printed and the previously installed adapter stays.
     */
    private void setOrderStatusAdapterView() {
        if (orderList != null && orderList.size() > 0) {
            adapter = new RightMiniOrderStatusListAdapter(getActivity(), orderList, this);
            listView.setAdapter(adapter);
        } else {
            try {
                adapter = new RightMiniOrderStatusListAdapter(getActivity(), orderList, this);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            } catch (Exception ex ){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Must run after rootView has been inflated, because every lookup goes through it; any failure
     * while applying fonts is printed so the view still shows.
     */
    private void setUpView() {
        txtNoData = (TextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtNoData);
        listView = (ListView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        txtSymbol = (TextView) rootView.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
        txtPrice = (TextView) rootView.findViewById(R.id.txtPrice);
        txtSide = (TextView) rootView.findViewById(R.id.txtSide);

        txtStat = (TextView) rootView.findViewById(R.id.txt_stats);
        try {
            applyTheme();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Each header label shrinks its text to fit through AutofitHelper, then each label gets the
     * same asset font, whose path comes from the font_eng2 string resource.
     */
    private void applyTheme() {
        AutofitHelper.create(txtSymbol);
        AutofitHelper.create(txtPrice);
        AutofitHelper.create(txtStat);
        AutofitHelper.create(txtSide);

        txtNoData.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtSymbol.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtStat.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
        txtSide.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getActivity().getString(R.string.font_eng2)));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mActivity = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only failures are acted on: the server message is shown in an error dialog, and any
     * exception thrown while showing it is ignored.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String who, boolean success, String message, Object object) {
            if (!success) {
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), message);
                } catch (Exception e) {
                }
            }

        }
    };
    /**
     * Acts only when the old value is "Request order": a new value of "Success" reloads the orders
     * from the API, and any other new value shows an empty list. Example: old "Request order" with
     * new "Failed" gives an empty list, while old "Success" with any new value is ignored.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {
            String strNew = event.getNewValue().toString();
            String strOld = event.getOldValue().toString();
            Timber.e("orderStatus", event.getNewValue().toString());
            Timber.e("orderStatus", event.getOldValue().toString());
            if (strOld.equals("Request order")) {
                if (strNew.equals("Success")) {
                    orderList = stockRadarsAPI.getUserOrderInfo();

                    setOrderStatusAdapterView();

                } else {

                    orderList = new ArrayList<OrderInfo>();
                    setOrderStatusAdapterView();
                }
            }
        }
    };

    /**
     * EventBus delivers this on the main thread while the fragment is registered, so it can touch
     * the list view directly.
     */
    public void onEventMainThread(MessageOrderListUpdate messageOrderListUpdate) {
        orderList = StockRadarsAPI.INSTANCE.getUserOrderInfo();
        setOrderStatusAdapterView();
    }


    /**
     * Handles a cancel result. The screen tag is restored and the alert is shown only when the
     * current tag is not "orderstatus". A reason of "Success" becomes a fixed confirmation text,
     * and any other reason is shown as it is. In every case the order status is requested again,
     * so the list reflects the cancel.
     */
    public void onEventMainThread(MessageCancelOrderUpdate messageCancelOrderUpdate) {

        if (!stockRadarsAPI.getOnScreen().equals("orderstatus")) {
            // Puts back the tag that sendPINToServer saved, then clears the saved copy.
            stockRadarsAPI.setOnScreen(oldOnScreen);

            oldOnScreen = "";

            String message = "";

            if (messageCancelOrderUpdate.getReason().equals("Success")) {
                message = "Cancel order successfully.";

            } else {
                message = messageCancelOrderUpdate.getReason();
            }

            myAlertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                    .setTitle("Order Status")
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).create();
            // Any exception from showing the alert is ignored, so the status refresh below still
            // runs.
            try {
                myAlertDialog.show();
            } catch (Exception e) {
            }
        }
        stockRadarsAPI.requestOrderStatus(stockRadarsAPI.getUserModel().getInvestorNumber());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits bus events and property changes to
        // the time the fragment is resumed.
        mBus.register(this);
        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;

            // The listener is added before the request is sent, so an "orderStatus" change that
            // follows the request reaches this fragment.
            stockRadarsAPI.getUserModel().addPropertyChangeListener(
                    "orderStatus", mPropertyChangeListener);
            stockRadarsAPI.requestOrderStatus(stockRadarsAPI.getUserModel().getInvestorNumber());
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
        stockRadarsAPI.getUserModel().removePropertyChangeListener("orderStatus", mPropertyChangeListener);
    }

    /**
     * Receives the tapped row's index into orderList from the adapter.
     */
    @Override
    public void showDeleteDialog(int position) {
        createDialogPINNumber(position);
    }

    /**
     * Resolves the position to an OrderInfo once, when the dialog opens; the position must be
     * within orderList.
     */
    private void createDialogPINNumber(final int position) {
        createDialogPINNumber(orderList.get(position));
    }

    /**
     * The PIN field is prefilled from the user model's saved pin when that pin is non-null. The
     * title is the app name for the "keitrade" broker and "Order Status" for any other broker. OK
     * sends the entered PIN with this order, and Cancel does nothing.
     */
    private void createDialogPINNumber(final OrderInfo order) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom);
        dialog.setTitle(StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade") ? getString(R.string.app_name) : "Order Status");
        dialog.setIcon(R.drawable.ic_launcher);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog supplies the container.
        final View yourView = inflater.inflate(R.layout.view_confirm_cancel, null);
        final EditText editPass = (EditText) yourView.findViewById(R.id.cancal_trade_edit_pin);
        if (StockRadarsAPI.INSTANCE.getUserModel().pin != null) {
            editPass.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        }
        dialog.setView(yourView);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pin = editPass.getText().toString();
                // Blank or whitespace-only input reopens the prompt for the same order instead
                // of sending anything.
                if (pin.length() > 0 && pin.trim().length() > 0) {
                    sendPINToServer(pin, order);
                } else {
                    createDialogPINNumber(order);
                }
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // A failure to show the dialog is printed and not rethrown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PIN dialog resolves its order when it opens and passes that order directly, so a refresh
     * of orderList while the dialog is open does not change which order is cancelled.
     */
    private void sendPINToServer(String pin, OrderInfo order) {
        // Saves the current tag and switches it to "rightmenuorderstatus" before cancelling. The
        // result handler then sees a tag other than "orderstatus", shows its alert, and restores
        // the tag saved here.
        this.oldOnScreen= stockRadarsAPI.getOnScreen();
        stockRadarsAPI.setOnScreen("rightmenuorderstatus");
        stockRadarsAPI.cancelOrderWithOrderInfo(order, pin);
    }
}
