package com.meltatra.stockradars.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.Trade.Globlex.ConfirmTradeActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Drives the order form that the Globlex, KE and Yuanta screens share (same ids, same checks). */
public final class OrderForm {

    private OrderForm() {
    }

    /** Taps send and returns the message of the dialog it shows (then closes it). */
    public static String send(Activity trade) {
        ShadowDialog.reset();
        trade.findViewById(R.id.trade_button_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
        String message = latestMessage();
        dialog.dismiss();
        return message;
    }

    /** The message of the latest dialog. */
    public static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog instanceof MaterialDialog ? ((MaterialDialog) dialog).getContentView()
                : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Waits for the order-status dialog with the message and taps its OK. */
    public static void okOrderStatus(String message) {
        BrokerSession.waitUntil("the order status \"" + message + "\"", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && message.equals(latestMessage()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof MaterialDialog) {
            ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        } else if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The order list's rows as shown: "symbol side price volume status". */
    public static List<String> orderRows(Activity screen) {
        List<String> rows = new ArrayList<>();
        ExpandableListView list = screen.findViewById(R.id.listview);
        ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            View row = adapter.getGroupView(i, false, null, list);
            rows.add(text(row, R.id.order_header_symbol) + " " + text(row, R.id.order_header_side) + " "
                    + text(row, R.id.order_header_price) + " " + text(row, R.id.order_header_volume) + " "
                    + text(row, R.id.order_header_status));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the broker's trade screen as PageNavigator starts it (symbol SPETRO, price 0, state
     * Normal, no side) and waits until the symbol shows.
     */
    public static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("symbol", "SPETRO").putExtra("price", 0.0).putExtra("state", "Normal").putExtra("side", "");
        T trade = Robolectric.buildActivity(screen, intent).setup().get();
        BrokerSession.waitUntil("the symbol", () -> "SPETRO".equals(((TextView) trade.findViewById(R.id.trade_autocomplete_serach_symbol)).getText().toString()));
        return trade;
    }

    /** Fills a buy of 100 at the price with the PIN, on the symbol the form shows. */
    public static void fillBuy(Activity trade, String price, String pin) {
        trade.findViewById(R.id.trade_radiobuy).performClick();
        set(trade, R.id.trade_edit_price, price);
        set(trade, R.id.trade_edit_vol, "100");
        set(trade, R.id.trade_edit_pin, pin);
    }

    public static void set(Activity trade, int id, String text) {
        ((TextView) trade.findViewById(id)).setText(text);
    }

    /**
     * The form opened on SPETRO with no side: each missing field is refused in the screen's order
     * (side, symbol, limit price, volume empty or zero, PIN), then a buy of 100 at the price with
     * the PIN passes.
     */
    public static void refusalsThenBuy(Activity trade, String price, String pin) {
        assertEquals(trade.getString(R.string.CHOOSE_ORDER_SIDE), send(trade));
        trade.findViewById(R.id.trade_radiobuy).performClick();
        set(trade, R.id.trade_autocomplete_serach_symbol, "");
        assertEquals(trade.getString(R.string.INVALID_SYMBOL), send(trade));
        set(trade, R.id.trade_autocomplete_serach_symbol, "SPETRO");
        set(trade, R.id.trade_edit_price, "");
        assertEquals(trade.getString(R.string.ENTER_PRICE), send(trade));
        set(trade, R.id.trade_edit_price, price);
        set(trade, R.id.trade_edit_vol, "");
        assertEquals(trade.getString(R.string.ENTER_VOLUME), send(trade));
        set(trade, R.id.trade_edit_vol, "0");
        assertEquals(trade.getString(R.string.ENTER_VOLUME), send(trade));
        set(trade, R.id.trade_edit_vol, "100");
        set(trade, R.id.trade_edit_pin, "");
        assertEquals(trade.getString(R.string.ENTER_YOUR_PIN), send(trade));
        set(trade, R.id.trade_edit_pin, pin);
    }

    /** Taps send on a complete form, confirms on ConfirmTradeActivity and hands its answer back. */
    public static ConfirmTradeActivity sendAndConfirm(Activity trade) {
        trade.findViewById(R.id.trade_button_send).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(trade).getNextStartedActivityForResult();
        assertEquals(ConfirmTradeActivity.class.getName(), forResult.intent.getComponent().getClassName());
        ConfirmTradeActivity confirm = Robolectric.buildActivity(ConfirmTradeActivity.class, forResult.intent).setup().get();
        confirm.findViewById(R.id.confirm_button_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(trade).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        return confirm;
    }
}
