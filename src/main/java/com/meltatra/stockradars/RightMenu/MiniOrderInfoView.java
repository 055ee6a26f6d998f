/*
 * Shows a compact list of orders, one row each with symbol, side, price and status, and lets the
 * user cancel a cancelable order after entering a PIN. updateOrderData installs a fresh
 * OrderAdapter over the given list, and each row's cancel button records its order in
 * ordertoCancel and opens showPinInputDialog. Pressing OK with a non-empty PIN passes that order
 * and the PIN to cancelOrder, which hands both to StockRadarsAPI; an empty PIN only shows an error
 * dialog. ordertoCancel is the state shared between the row click and the dialog, so it refers to
 * the most recently tapped row.
 */
package com.meltatra.stockradars.RightMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.OrderInfo;
import com.meltatra.stockradars.View.BlinkTextView;
import com.meltatra.stockradars.View.ErrorDialog;

import java.util.ArrayList;

import timber.log.Timber;

public class MiniOrderInfoView extends LinearLayout {

    /**
     * Used by the adapter and for building the PIN dialog; it is the context the view was
     * constructed with.
     */
    private final Context context;
    ListView listview;
    OrderAdapter adapter;
    StockRadarsAPI stockRadarsAPI;
    /**
     * Written by a row's cancel click and read when the PIN dialog's OK is pressed; it stays null
     * until some row is tapped.
     */
    OrderInfo ordertoCancel;

    public MiniOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mini_orderinfo_view, this, true);
        listview = (ListView) findViewById(com.ai.market_anyware.scbs.R.id.recyclerView);
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    /**
     * Builds a new adapter on every call, so the view shows exactly the list passed in; the
     * adapter reads from that ArrayList itself rather than from a copy.
     */
    public void updateOrderData(ArrayList<OrderInfo> list){

        adapter = new OrderAdapter(context,R.layout.mini_orderinfo_item,list);
        listview.setAdapter(adapter);
    }


    /**
     * Delegates straight to StockRadarsAPI; any result or error handling for the cancel happens
     * there.
     */
    public void cancelOrder(OrderInfo orderinfo, String Pin){

        stockRadarsAPI.cancelOrderWithOrderInfo(orderinfo, Pin);

    }


    /**
     * Builds an AlertDialog with a centred large title and the pin_input_layout view. The English
     * typeface is applied to the title, the PIN label, the input and the negative button.
     */
    public void showPinInputDialog(final Context context, String title){
        final Typeface eng = Util.getEngTypeface(context);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setPadding(10, 10, 10, 10);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextAppearance(context, android.R.style.TextAppearance_Large);
        titleTv.setTypeface(eng);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.pin_input_layout,null);
        TextView txtPin = (TextView) v.findViewById(R.id.txtPin);
        final EditText pinInput = (EditText) v.findViewById(R.id.pin_edit);
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                .setCustomTitle(titleTv)
                .setView(v)

                .setPositiveButton(R.string.OK_BUTTON, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // An empty field leaves the order untouched and only shows an error, while
                        // the PIN dialog still closes as a button press normally does.
                        if (pinInput.getText().length() == 0){

                            ErrorDialog.showDialog(context, context.getString(R.string.ALERT_TITLE_DEFAULT),
                                    "PIN are empty!");
                        }else{

                            String Pin = pinInput.getText().toString();
                            cancelOrder(ordertoCancel,Pin);
                        }

                    }
                })
                .setNegativeButton(R.string.BTN_CANCEL, new DialogInterface.OnClickListener() {
                    // Empty handler: the dialog simply closes and ordertoCancel keeps its value.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();


        // The button typeface is set only after show(), because the dialog's buttons exist once it
        // has been shown.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(eng);
        txtPin.setTypeface(eng);
        pinInput.setTypeface(eng);
    }

    /**
     * Adapter backed directly by the list given to updateOrderData; each row is bound through
     * ViewHolder.
     */
    public class OrderAdapter extends ArrayAdapter<OrderInfo>{
        Context context;
        int layoutResourceId;
        ArrayList<OrderInfo> list;

        LayoutInflater mInflater;

        public OrderAdapter(Context context, int resource, ArrayList<OrderInfo> objects) {
            super(context, resource, objects);
            this.context = context;
            this.layoutResourceId = resource;
            this.list = objects;
        }

        public int getCount(){
            return list.size();
        }
        /**
         * Every row reports the same id, 0.
         */
        public long getItemId(int position){
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call but is discarded when a recycled view already
            // carries one in its tag.
            ViewHolder ViewHolder = new ViewHolder();
            if(convertView == null) {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(layoutResourceId, parent, false);
                ViewHolder.setUp(convertView);
                convertView.setTag(ViewHolder);
            }else {
                ViewHolder = (ViewHolder) convertView.getTag();
            }
            ViewHolder.updateData(list.get(position),position);
            return convertView;
        }

        private class ViewHolder{
            BlinkTextView symbol;
            BlinkTextView side;
            BlinkTextView price;
            BlinkTextView status;
            Button cancleBtn;

            public void updateData(OrderInfo data, final int position){

                symbol.setText(data.symbol);
                side.setTextWithSide(data.side, data.side);
                // A price number of 0 shows the raw price string instead of the formatted number.
                if (data.priceNumber == 0){
                    price.setText(data.priceString);
                }else {
                    price.setPriceWithBlink(data.priceNumber,false);
                }

                status.setText(data.status);
                // The row position is stored as a string tag and parsed back on click; updateData
                // resets it each time a recycled view is rebound, so the click reaches the current
                // row's order.
                cancleBtn.setTag(""+position);
                cancleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt((String)v.getTag());
                        OrderInfo info =  list.get(pos);


                        Timber.e("cancel click", ""+pos +" "+info.orderNumber);
                        ordertoCancel =info;
                        showPinInputDialog(context ,context.getString(R.string.ALERT_TITLE_DEFAULT));
                    }
                });

                // Non-cancelable orders get INVISIBLE rather than GONE, so the button keeps its
                // space and the columns stay aligned.
                if (data.isCancelable){
                    cancleBtn.setVisibility(VISIBLE);
                }else {
                    cancleBtn.setVisibility(INVISIBLE);
                }
            }
            /**
             * Must run once on a freshly inflated row before updateData, which uses these fields.
             */
            public void setUp(View v){
                symbol = (BlinkTextView) v.findViewById(com.ai.market_anyware.scbs.R.id.symbol);
                side = (BlinkTextView) v.findViewById(com.ai.market_anyware.scbs.R.id.side);
                price = (BlinkTextView) v.findViewById(com.ai.market_anyware.scbs.R.id.price);
                status = (BlinkTextView) v.findViewById(R.id.status);
                cancleBtn = (Button) v.findViewById(R.id.canclebtn);
            }

        }
    }
}
