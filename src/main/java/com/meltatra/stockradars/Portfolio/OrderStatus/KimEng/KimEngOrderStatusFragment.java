/*
 * Shows the user's orders from StockRadarsAPI in an expandable list, with one header row per order
 * and a single detail row under it, and cancels orders after a PIN prompt. The user can cancel one
 * order with its delete icon or several through a selection mode. onResume registers this fragment
 * on EventBus, adds an "orderStatus" property listener and requests fresh status; those callbacks
 * then rebuild the adapter from getUserOrderInfo after a short delay. The fragment and
 * OrderAdapter2 share the seleteToDelete flag list. wantToDelete and ordersAtSelection must be
 * filled before createDialogPINNumber, because sendPINToServer reads them, and the cancel counter
 * decides whether a cancel result is shown.
 */
package com.meltatra.stockradars.Portfolio.OrderStatus.KimEng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageCancelOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessagePutOrderUpdate;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.OnRequestCallBack;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.ErrorDialog;
import com.meltatra.stockradars.View.TypefaceTextView;

import de.greenrobot.event.EventBus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import timber.log.Timber;

public class KimEngOrderStatusFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Registered in onResume and unregistered in onPause, so the onEventMainThread handlers below
     * only run while the fragment is resumed.
     */
    private EventBus mBus = EventBus.getDefault();
    public String[] strings;
    /**
     * True while the list is in multi-select mode. The multiple-cancel button flips it on every
     * tap and uses it to choose between entering the mode and leaving it to cancel the ticked
     * orders.
     */
    public boolean isCancelState = false;
    // Comma-prefixed list of selected order indexes, or a single index from the delete button
    private String wantToDelete = "";
    // Orders shown when the indexes in wantToDelete were taken
    private ArrayList<OrderInfo> ordersAtSelection = new ArrayList<OrderInfo>();
    /**
     * Latest order list read from StockRadarsAPI. Each refresh replaces it whole rather than
     * editing it in place.
     */
    ArrayList<OrderInfo> orderList = new ArrayList<OrderInfo>();
    /**
     * One flag per order, true when that order's check box is ticked. The same list object is
     * handed to OrderAdapter2, so ticks made in the adapter are seen here by detectCheckBox and
     * setCancelOrderText. It must hold exactly one entry per order whenever a new adapter is
     * built, because the adapter indexes it by group position.
     */
    ArrayList<Boolean> seleteToDelete = new ArrayList<Boolean>();
    /**
     * Replaced by a new adapter on each refresh. It stays null when the first list read is null or
     * empty, until a later status event builds one.
     */
    OrderAdapter2 orderAdapter;
    ExpandableListView expandableOrderListView;
    private TypefaceTextView selectAllTxt, multipleCancelTxt;
    private static final int TEXT_ID = 0;
    private String mParam1;
    private String mParam2;
    private AlertDialog myAlertDialog;
    private StockRadarsRequestModel requestModel;
    private StockRadarsAPI stockRadarsAPI;
    /**
     * Failed API requests are reported in an error dialog. The empty catch drops any exception
     * from building or showing it, such as getString throwing once the fragment is no longer
     * attached.
     */
    private OnRequestCallBack mRequestCallBack = new OnRequestCallBack() {
        @Override
        public void onRequestCallBack(String requestName, boolean success,
                                      String errorDescription, Object data) {
            if (!success) {
                try {
                    ErrorDialog.showDialog(getActivity(), getString(R.string.ERROR_TITLE), errorDescription);
                } catch (Exception e) {
                }

            }
        }
    };
    private SwipyRefreshLayout swipyRefreshLayout;

    public KimEngOrderStatusFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of KimEngOrderStatusFragment.
     */
    public static KimEngOrderStatusFragment newInstance(String param1, String param2) {
        KimEngOrderStatusFragment fragment = new KimEngOrderStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    Handler handler;

    /**
     * Wires the views, shows whatever orders the API already holds, and sets up the refresh and
     * cancel controls. Fresh data is requested later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_status, container, false);
        selectAllTxt = (TypefaceTextView) v.findViewById(R.id.order_selectall);
        multipleCancelTxt = (TypefaceTextView) v.findViewById(R.id.order_multidel);
        expandableOrderListView = (ExpandableListView) v.findViewById(R.id.listview);
        swipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(com.ai.market_anyware.scbs.R.id.swipyrefreshlayout);
        multipleCancelTxt.setEnabled(false);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
        requestModel = stockRadarsAPI.getStockRadarsRequestModel(getActivity());
        requestModel.setOnRequestCallBack(mRequestCallBack);
        // May be null or empty when no order status has been loaded yet. Both cases leave the
        // adapter unset and hide the cancel button.
        orderList = stockRadarsAPI.getUserOrderInfo();


        // The flags are filled before the adapter is built, because the adapter reads one flag per
        // row; for example 3 orders give [false, false, false].
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                seleteToDelete.add(false);
            }
            orderAdapter = new OrderAdapter2(getActivity(), orderList, seleteToDelete);
            expandableOrderListView.setAdapter(orderAdapter);
        } else {
            multipleCancelTxt.setVisibility(View.INVISIBLE);
        }

        // Pulling the list asks the broker again. The spinner is stopped in
        // mPropertyChangeListener when the answer arrives.
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                requestOrderStatusByBroker();
            }
        });

        multipleCancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // A second tap leaves selection mode. detectCheckBox must run before
                    // hideAllCheckBox, because hideAllCheckBox resets every flag in seleteToDelete
                    // to false, and reading them afterwards would always give an empty selection.
                    if (isCancelState) {
                        selectAllTxt.setVisibility(View.INVISIBLE);
                        isCancelState = !isCancelState;

                        detectCheckBox();
                        orderAdapter.hideAllCheckBox();

                        // An empty wantToDelete means nothing was ticked. No PIN dialog opens
                        // then, so sendPINToServer never receives an empty string.
                        if (!wantToDelete.equals(""))
                            createDialogPINNumber();

                        multipleCancelTxt.setText(getString(R.string.multiple_cancel));

                    } else {
                        // A first tap enters selection mode. The label reads "Back" until ticking
                        // a box lets setCancelOrderText change it to a count.
                        multipleCancelTxt.setText("Back");
                        selectAllTxt.setVisibility(View.VISIBLE);
                        isCancelState = !isCancelState;

                        orderAdapter.showAllCheckBox();

                    }

            }
        });

        selectAllTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter ticks every cancelable order and then calls back into detectCheckBox
                // and setCancelOrderText, so the selection and the label stay in step.
                orderAdapter.setCheckAllCheckBox();

            }
        });
        // The multiple-cancel button was disabled above and is only enabled 2500 ms after the view
        // is built. Taps before then do nothing.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                multipleCancelTxt.setEnabled(true);
            }
        },2500);
        return v;
    }

    /**
     * Called from a row's delete icon. It stores the bare index with no leading comma, so
     * sendPINToServer takes its single-order branch; for example, index 4 is stored as "4". The
     * current adapter rows are copied so the index still points at the order the user saw.
     */
    public void deleteOrder(int index) {
        wantToDelete = "" + index;
        ordersAtSelection = new ArrayList<OrderInfo>(orderAdapter.orderInfos);
        createDialogPINNumber();
    }

    /**
     * Builds a comma-prefixed index list from the ticked flags. For example, flags [false, true,
     * false, true] give ",1,3", and no ticks give "". It also copies the adapter rows so that
     * later refreshes cannot shift what those indexes refer to.
     */
    private void detectCheckBox() {
        String selected = "";
        wantToDelete = "";
        ordersAtSelection = new ArrayList<OrderInfo>(orderAdapter.orderInfos);
        for (int i = 0; i < seleteToDelete.size(); i++) {
            if (seleteToDelete.get(i)) {
                selected += "," + i;
            }
        }
        wantToDelete = selected;
    }

    /**
     * Counts the ticked flags and sets the button label to match. A count of 0 gives "Back", 1
     * gives "Cancel 1 order", and 3 gives "Cancel 3 orders".
     */
    public void setCancelOrderText() {

        int count = 0;
        for (int i = 0; i < seleteToDelete.size(); i++) {
            if (seleteToDelete.get(i)) {
                count++;
            }
        }
        if (count == 0) {
            multipleCancelTxt.setText("Back");
        } else if (count == 1) {
            multipleCancelTxt.setText("Cancel " + count + " order");
        } else {
            multipleCancelTxt.setText("Cancel " + count + " orders");
        }


    }

    /**
     * Shows one order's rejection text in a plain dialog whose OK button only closes it. Errors
     * from show() are ignored.
     */
    public void showOrderStatus(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                .setTitle("View Order")
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setIcon(android.R.drawable.ic_dialog_alert);
        myAlertDialog = builder.create();
        try {
            myAlertDialog.show();
        } catch (Exception er) {
        }
    }

    /**
     * Asks for the trading PIN before cancelling the orders held in wantToDelete. The title is the
     * app name when the broker name equals "keitrade" in any letter case, and "Order Status"
     * otherwise. Cancel just closes the dialog and leaves the selection unsent.
     */
    private void createDialogPINNumber() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        builder.setTitle( (StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade")) ? getString(R.string.app_name):"Order Status");
        builder.setIcon(R.drawable.ic_launcher);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = inflater.inflate(R.layout.view_confirm_cancel, null);
        final EditText editPass = (EditText) textEntryView.findViewById(R.id.cancal_trade_edit_pin);
        // A PIN kept in the user model is filled in so the user can confirm it without typing.
        if(StockRadarsAPI.INSTANCE.getUserModel().pin != null){
            editPass.setText(StockRadarsAPI.INSTANCE.getUserModel().pin);
        }
        builder.setView(textEntryView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String pinNumber = editPass.getText().toString();
                // A blank or whitespace-only entry, such as "   ", fails the trim check and
                // reopens this same dialog instead of sending anything.
                if (pinNumber.length() > 0 && pinNumber.trim().length() > 0)
                    sendPINToServer(pinNumber);
                else
                    createDialogPINNumber();

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        // If the dialog has no window, getWindow() throws, and the dialog is shown straight from
        // the builder without forcing the keyboard open.
        try {
            AlertDialog alert = builder.create();
            alert.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alert.show();
        } catch (NullPointerException nullException) {
            try {
                builder.show();
            } catch (Exception e) {

            }
        }

    }

    private void createDialogConfirm(final String pinNumber) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = inflater.inflate(R.layout.dialog_confirm_order, null);
        BlinkTextView title = (BlinkTextView) textEntryView.findViewById(R.id.dialog_confirm_title);
        title.setText(getString(R.string.confirm_order_title));
        BlinkTextView message = (BlinkTextView) textEntryView.findViewById(R.id.dialog_confirm_message);
        message.setText(getString(R.string.confirm_order_title));
        builder.setView(textEntryView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendPINToServer(pinNumber);

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Sends one cancel request per stored index, resolving each index against ordersAtSelection.
     * For ",1,3", dropping the first character gives "1,3", which splits into ["1", "3"], so two
     * requests go out and cancel becomes 2. Results come back through the MessageCancelOrderUpdate
     * event or the "orderCancel" property change.
     */
    private void sendPINToServer(String pinNumber) {
        // Drop the leading character (the comma of a multi-selection) before splitting
        StringBuffer stb = new StringBuffer();
        stb.append(wantToDelete);
        stb.deleteCharAt(0);
        String[] st = stb.toString().split(",");
        // Only multi-select strings contain a comma, even with a single tick: ",2" still takes
        // this branch and sends one request. A bare index from deleteOrder has no comma, so it
        // takes the else branch.
        if (wantToDelete.contains(",")) {
            cancel = st.length;
            for (int i = 0; i < st.length; i++) {
                // Indexes are positions in the orders kept in ordersAtSelection at the time of
                // selection. One cancel request is
                // sent per index, all with the same PIN.
                stockRadarsAPI.cancelOrderWithOrderInfo(ordersAtSelection.get(Integer.parseInt(st[i])), pinNumber);
            }
        } else {
            // The whole stored string is parsed here, because stripping its first character would
            // break indexes of two or more digits, such as "12".
            cancel = 1;
            stockRadarsAPI.cancelOrderWithOrderInfo(ordersAtSelection.get(Integer.parseInt(wantToDelete)), pinNumber);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Each resume marks this screen as "orderstatus", subscribes to events and the "orderStatus"
     * property, and requests fresh data. onPause undoes each of these steps. Any exception stops
     * the rest of the setup without a message.
     */
    @Override
    public void onResume() {

        super.onResume();
        mBus.register(this);
        try {
            stockRadarsAPI = StockRadarsAPI.INSTANCE;
            stockRadarsAPI.setOnScreen("orderstatus");
            stockRadarsAPI.getUserModel().addPropertyChangeListener("orderStatus", mPropertyChangeListener);
            requestOrderStatusByBroker();


        } catch (Exception e) {
        }
    }
    /**
     * Requests are only made when Util.isBroker() holds. Credit and order status are both
     * requested for the user's investor number, and the status answer arrives through
     * mPropertyChangeListener.
     */
    private void requestOrderStatusByBroker() {
        if (Util.isBroker()) {
            stockRadarsAPI.requestCredit(stockRadarsAPI.getUserModel().getInvestorNumber());
            stockRadarsAPI.requestOrderStatus(stockRadarsAPI.getUserModel().getInvestorNumber());
        }
    }
    /**
     * Number of cancel requests last sent. It works as a pending flag: the first cancel result to
     * arrive shows its dialog and resets the count to 0. If 3 orders were cancelled together, only
     * the first reply shows a dialog, and the other two only trigger list refreshes.
     */
    int cancel;

    /**
     * Another screen placing an order triggers a fresh status request, so the list picks up the
     * new order.
     */
    public void onEventMainThread(MessagePutOrderUpdate messagePutOrderUpdate) {

        requestOrderStatusByBroker();
    }

    /**
     * The result dialog and the re-request only happen while a cancel sent from this screen is
     * pending. The list refresh 600 ms later runs for every cancel update.
     */
    public void onEventMainThread(MessageCancelOrderUpdate messageCancelOrderUpdate) {

        if (cancel != 0) {
            String CancelMSG = messageCancelOrderUpdate.getReason();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                    .setTitle("Order Status")
                    .setMessage(CancelMSG)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Util.hideKeyBoardForActivity(getActivity());
                            } catch (Exception ex) {
                            }
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert);
            myAlertDialog = builder.create();
            try {
                myAlertDialog.show();
            } catch (Exception er) {
            }

            cancel = 0;
            // The status request is sent 400 ms after the dialog, and the list is rebuilt at 600
            // ms, from whatever getUserOrderInfo holds by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestOrderStatusByBroker();
                }
            }, 400);
        }

        new Handler().postDelayed(updateUI, 600);


    }

    /**
     * Rebuilds the adapter from the API's current order list and resets every flag to unticked,
     * which also clears any selection mode shown in the rows. A null list only hides the cancel
     * button. An empty list gets an empty adapter so old rows disappear. A non-empty list shows
     * the button again.
     */
    public void upDateOrderInfo() {

        orderList = stockRadarsAPI.getUserOrderInfo();
        if (orderList != null) {
            seleteToDelete.clear();
            if (orderList != null && orderList.size() > 0) {

                for (int i = 0; i < orderList.size(); i++) {
                    seleteToDelete.add(false);
                }
                orderAdapter = new OrderAdapter2(getActivity(), orderList, seleteToDelete);
                expandableOrderListView.setAdapter(orderAdapter);
                multipleCancelTxt.setVisibility(View.VISIBLE);
            } else {
                orderList.clear();
                orderAdapter = new OrderAdapter2(getActivity(), orderList, seleteToDelete);
                expandableOrderListView.setAdapter(orderAdapter);
                multipleCancelTxt.setVisibility(View.INVISIBLE);
            }
        }else{
            multipleCancelTxt.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reverses each registration made in onResume, so no events or property changes reach this
     * fragment after its views may be gone.
     */
    @Override
    public void onPause() {
        super.onPause();

        mBus.unregister(this);
        stockRadarsAPI.setOnScreen("");
        stockRadarsAPI.getUserModel().removePropertyChangeListener("orderStatus", mPropertyChangeListener);

    }

    /**
     * Handles "orderStatus" changes from the user model. The event's old value carries the kind of
     * update ("Request order" or "orderCancel"), and its new value carries the outcome or message.
     * Every event stops the refresh spinner and schedules a list rebuild 500 ms later.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

        public void propertyChange(final PropertyChangeEvent event) {
            swipyRefreshLayout.setRefreshing(false);
            String boardMSG = event.getNewValue().toString();
            String statusMSG = event.getOldValue().toString();
            Timber.e("orderStatus", event.getNewValue().toString());
            Timber.e("orderStatus", event.getOldValue().toString());

            if (statusMSG.equals("Request order")) {

                // On "Success" the adapter is rebuilt at once from the API, with all flags reset
                // to unticked.
                if (boardMSG.equals("Success")) {
                    orderList = stockRadarsAPI.getUserOrderInfo();
                    seleteToDelete.clear();
                    for (int i = 0; i < orderList.size(); i++) {
                        seleteToDelete.add(false);
                    }
                    orderAdapter = new OrderAdapter2(getActivity(), orderList, seleteToDelete);
                    expandableOrderListView.setAdapter(orderAdapter);

                } else {
                    // On any other outcome the lists of the current adapter are kept, so the rows
                    // already shown and their ticks stay in place.
                    orderList = orderAdapter != null ? orderAdapter.orderInfos : new ArrayList<OrderInfo>();
                    seleteToDelete = orderAdapter != null ? orderAdapter.checkBoxSeleted : new ArrayList<Boolean>();

                }

            } else if (statusMSG.equals("orderCancel")) {

                // The broker's message is shown only when this screen has a cancel pending. The
                // count is then cleared, so a later MessageCancelOrderUpdate shows no second
                // dialog.
                if (cancel != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                            .setTitle("Order Status")
                            .setMessage(boardMSG)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert);
                    myAlertDialog = builder.create();
                    try {
                        myAlertDialog.show();
                    } catch (Exception er) {
                    }
                    cancel = 0;
                }
                // Order status is requested again after every cancel notice, whether or not a
                // dialog was shown.
                stockRadarsAPI.requestOrderStatus(stockRadarsAPI.getUserModel().getInvestorNumber());

            }

            new Handler().postDelayed(updateUI, 500);
        }
    };

    /**
     * Runs upDateOrderInfo from delayed posts. Any exception is logged and swallowed so the posted
     * callback cannot crash the main thread.
     */
    private Runnable updateUI = new Runnable() {
        public void run() {
            try {
                upDateOrderInfo();
            } catch (Exception e) {

                Timber.e("Exception", "error " + e.getMessage());

            }
        }
    };

    private PropertyChangeListener mPropertyChangeListener2 = new PropertyChangeListener() {

        public void propertyChange(final PropertyChangeEvent event) {

            String boardMSG = event.getNewValue().toString();
            String statusMSG = event.getOldValue().toString();
            Timber.e("orderCancel", event.getNewValue().toString());
            Timber.e("orderCancel", event.getOldValue().toString());


            if (boardMSG.equals("Success")) {
                stockRadarsAPI.requestOrderStatus(stockRadarsAPI.getUserModel().getInvestorNumber());
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom)
                        .setTitle(boardMSG)
                        .setMessage(statusMSG)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setIcon(android.R.drawable.ic_dialog_alert);
                myAlertDialog = builder.create();
                try {
                    myAlertDialog.show();
                } catch (Exception er) {
                }
            }
        }

    };

    /**
     * Each order is one group with exactly one child. The adapter reads orderInfos and
     * checkBoxSeleted by group position, so both lists must have the same length. checkBoxSeleted
     * is the fragment's own list, and writes to it are what the fragment's selection logic reads.
     */
    public class OrderAdapter2 extends BaseExpandableListAdapter {

        Context mContext;
        ArrayList<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
        /**
         * One flag per row for whether selection mode is shown. It starts all false in the
         * constructor, so a freshly built adapter always begins outside selection mode.
         */
        ArrayList<Boolean> checkBoxVisible = new ArrayList<Boolean>();
        ArrayList<Boolean> checkBoxSeleted = new ArrayList<Boolean>();
        private LayoutInflater mInflater;

        public OrderAdapter2(Context mContext, ArrayList<OrderInfo> orderInfos, ArrayList<Boolean> checkBoxSeleted) {
            this.mContext = mContext;
            this.orderInfos = orderInfos;
            this.checkBoxSeleted = checkBoxSeleted;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < orderInfos.size(); i++) {
                checkBoxVisible.add(false);
            }
        }

        /**
         * Leaves selection mode and also clears every tick, which is why callers must read the
         * ticks first.
         */
        public void hideAllCheckBox() {
            Boolean boo = false;

            for (int i = 0; i < checkBoxVisible.size(); i++) {
                checkBoxVisible.set(i, boo);
                checkBoxSeleted.set(i, boo);
            }
            notifyDataSetChanged();
        }

        public void showAllCheckBox() {
            for (int i = 0; i < checkBoxVisible.size(); i++) {
                checkBoxVisible.set(i, true);
            }
            notifyDataSetChanged();
        }

        /**
         * Only cancelable orders are ticked, and ticks already set are never cleared. The
         * fragment's selection string and button label are then updated from the new ticks.
         */
        public void setCheckAllCheckBox() {
            for (int i = 0; i < checkBoxSeleted.size(); i++) {
                if (orderInfos.get(i).isCancelable) {
                    checkBoxSeleted.set(i, true);
                }
            }
            notifyDataSetChanged();
            detectCheckBox();
            setCancelOrderText();
        }

        @Override
        public int getGroupCount() {
            return orderInfos.size();

        }

        @Override
        public int getChildrenCount(int i) {

            // Every order has a single detail row, holding its order number, matched volume, time,
            // cancelled volume, balance and NVDR flag.
            return 1;
        }

        @Override
        public Object getGroup(int i) {
            return orderInfos.get(i);
        }

        @Override
        public Object getChild(int i, int i2) {
            return orderInfos.get(i);
        }

        /**
         * IDs are plain positions and not stable, because a refresh replaces the whole list.
         */
        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i2) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Fills a recycled or newly inflated header row for one order, setting its text, colours
         * and controls. Every state is set each time, because a recycled view still carries the
         * previous order's state.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            OrderHeaderViewHolder viewHolder = null;

            if (view == null) {

                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.expandable_header_orderstatus, (ViewGroup) null);

                viewHolder = new OrderHeaderViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (OrderHeaderViewHolder) view.getTag();
            }
            viewHolder.mSymbol.setText(orderInfos.get(groupPosition).symbol);
            viewHolder.mSide.setText(orderInfos.get(groupPosition).side);
            // Non-numeric price types are shown as text, with the match price when matched
            try {
                // A price made only of letters is shown as written. When such an order has status
                // "M" and a match price, the formatted match price is added in brackets, as
                // "<text> (<price>)". Anything else is formatted as a number, and if parsing
                // throws NumberFormatException the raw string is shown instead.
                if (orderInfos.get(groupPosition).priceString.matches("[a-zA-Z]+")) {
                    if (orderInfos.get(groupPosition).status.equals("M") && orderInfos.get(groupPosition).matchPrice != null) {

                        viewHolder.mPrice.setText(orderInfos.get(groupPosition).priceString + " (" + Util.formatPriceWithMillionFormat(orderInfos.get(groupPosition).matchPrice)+")");

                    } else {
                        viewHolder.mPrice.setText(orderInfos.get(groupPosition).priceString);
                    }

                } else {

                    viewHolder.mPrice.setText(Util.formatPriceWithMillionFormat(orderInfos.get(groupPosition).priceString));
                }
            } catch (NumberFormatException nfe) {
                viewHolder.mPrice.setText(orderInfos.get(groupPosition).priceString);
            }


            // Volume is parsed with Double.valueOf, so a non-numeric volume throws here and stops
            // the row from being built.
            viewHolder.mVolume.setText(UtilFormater.formatVolumeNotMillion(Double.valueOf(orderInfos.get(groupPosition).volume)));
            viewHolder.mStatus.setText(orderInfos.get(groupPosition).status);


            // Side "B" uses the bid colour, "S" the offer colour, and any other value yellow.
            if (orderInfos.get(groupPosition).side.equals("B")) {
                viewHolder.mSide.setTextColor(getResources().getColor(R.color.bid_color));
            } else if (orderInfos.get(groupPosition).side.equals("S")) {
                viewHolder.mSide.setTextColor(getResources().getColor(R.color.offer_color));
            } else {
                viewHolder.mSide.setTextColor(getResources().getColor(R.color.yellow));
            }

            // Status "O" or "PO" gets a blue badge, "M" green, "X" and "PX" two different reds,
            // and any other status the default red.
            if (orderInfos.get(groupPosition).status.equals("O") || orderInfos.get(groupPosition).status.equals("PO")) {
                viewHolder.mStatus.setBackgroundResource(R.drawable.order_stat_blue);
            } else if (orderInfos.get(groupPosition).status.equals("M")) {
                viewHolder.mStatus.setBackgroundResource(R.drawable.order_stat_green);
            } else if (orderInfos.get(groupPosition).status.equals("X")) {
                viewHolder.mStatus.setBackgroundResource(R.drawable.order_stat_solfred);

            } else if (orderInfos.get(groupPosition).status.equals("PX")) {
                viewHolder.mStatus.setBackgroundResource(R.drawable.order_stat_hardred);

            } else {
                viewHolder.mStatus.setBackgroundResource(R.drawable.order_stat_red);

            }

            // The delete icon cancels this single row through deleteOrder, which opens the PIN
            // dialog. Exceptions from the click are ignored.
            viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        deleteOrder(groupPosition);

                    } catch (Exception e) {
                    }
                }
            });


            // Tapping the status badge shows the rejection description, but only when one is
            // present and not empty.
            viewHolder.mStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (orderInfos.get(groupPosition).rejectedDescription != null && !orderInfos.get(groupPosition).rejectedDescription.equals("")) {

                        showOrderStatus(orderInfos.get(groupPosition).rejectedDescription);
                    }

                }
            });


            // In selection mode a cancelable row shows its check box in place of the delete icon.
            // Outside it the row shows the delete icon. A row that cannot be cancelled hides both,
            // and its delete icon stays INVISIBLE so the columns keep their width.
            if (checkBoxVisible.get(groupPosition)) {
                viewHolder.mCheckBox.setChecked(false);

                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                viewHolder.mDelete.setVisibility(View.GONE);
                if (!orderInfos.get(groupPosition).isCancelable) {
                    viewHolder.mCheckBox.setVisibility(View.GONE);
                    viewHolder.mDelete.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.mCheckBox.setChecked(false);
                viewHolder.mCheckBox.setVisibility(View.GONE);
                viewHolder.mDelete.setVisibility(View.VISIBLE);
                if (!orderInfos.get(groupPosition).isCancelable) {
                    viewHolder.mCheckBox.setVisibility(View.GONE);
                    viewHolder.mDelete.setVisibility(View.INVISIBLE);
                }
            }
            // The shared flag decides the final check state, overriding the reset above, so a
            // recycled view cannot show another row's tick.
            viewHolder.mCheckBox.setChecked(checkBoxSeleted.get(groupPosition));
            viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

                // Flips this row's flag in the shared list and relabels the cancel button with the
                // new count.
                @Override
                public void onClick(View v) {
                    if (checkBoxSeleted.get(groupPosition))
                        checkBoxSeleted.set(groupPosition, false);
                    else
                        checkBoxSeleted.set(groupPosition, true);
                    setCancelOrderText();
                }
            });
            Util.setListViewColor(groupPosition, viewHolder.order_layout, mContext);
            return view;
        }

        /**
         * Fills the single detail row. The matched, cancelled and balance volumes go through
         * Double.valueOf, so they must be numeric, and NVDR orders show "NVDR" while all others
         * show "-".
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

            OrderContentViewHolder viewHolder = null;

            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = layoutInflater.inflate(R.layout.expandable_content_orderstatus, (ViewGroup) null);
                viewHolder = new OrderContentViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (OrderContentViewHolder) view.getTag();
            }
            viewHolder.mOrderNo.setText(orderInfos.get(groupPosition).orderNumber);
            viewHolder.mMatch.setText(UtilFormater.formatVolumeNotMillion(Double.valueOf(orderInfos.get(groupPosition).matchedVolume)));

            viewHolder.mTime.setText(formatTimeByBroker(orderInfos.get(groupPosition)));

            viewHolder.mCannel.setText(UtilFormater.formatVolumeNotMillion(Double.valueOf(orderInfos.get(groupPosition).getCancelled())));
            viewHolder.mBalance.setText(UtilFormater.formatVolumeNotMillion(Double.valueOf(orderInfos.get(groupPosition).getBalance())));
            if (orderInfos.get(groupPosition).isNVDR) {
                viewHolder.mNVDR.setText("NVDR");
            } else {
                viewHolder.mNVDR.setText("-");
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i2) {
            return true;
        }
    }

    /**
     * Returns the order's update time exactly as stored, with no formatting.
     */
    private String formatTimeByBroker(OrderInfo orderInfos) {

        return orderInfos.updateDateTime;

    }

    /**
     * Holds the header row's views, looked up once at inflate time and stored in the view's tag,
     * so recycled rows skip findViewById.
     */
    class OrderHeaderViewHolder {

        public CheckBox mCheckBox;
        public TextView mSymbol;
        public TextView mSide;
        public TextView mPrice;
        public TextView mVolume;
        public TextView mStatus;
        public ImageView mDelete;
        public LinearLayout order_layout;


        public OrderHeaderViewHolder(View v) {
            mCheckBox = (CheckBox) v.findViewById(R.id.order_header_checkbox);
            mSymbol = (TextView) v.findViewById(R.id.order_header_symbol);
            mSide = (TextView) v.findViewById(R.id.order_header_side);
            mPrice = (TextView) v.findViewById(R.id.order_header_price);
            mVolume = (TextView) v.findViewById(R.id.order_header_volume);
            mStatus = (TextView) v.findViewById(R.id.order_header_status);
            mDelete = (ImageView) v.findViewById(R.id.order_header_delete);
            order_layout = (LinearLayout) v.findViewById(R.id.order_layout);
        }
    }

    /**
     * Does the same for the detail row's views.
     */
    class OrderContentViewHolder {

        public TextView mOrderNo;
        public TextView mMatch;
        public TextView mTime;
        public TextView mCannel;
        public TextView mNVDR;
        public TextView mBalance;


        public OrderContentViewHolder(View v) {

            mOrderNo = (TextView) v.findViewById(R.id.order_content_no);
            mMatch = (TextView) v.findViewById(R.id.order_content_match);
            mTime = (TextView) v.findViewById(R.id.order_content_time);
            mCannel = (TextView) v.findViewById(R.id.order_content_cancel);
            mNVDR = (TextView) v.findViewById(R.id.order_content_nvdr);
            mBalance = (TextView) v.findViewById(R.id.order_content_balance);

        }
    }
}
