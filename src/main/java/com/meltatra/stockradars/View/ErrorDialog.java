/*
 * Builds alert dialogs in the AlertDialogCustom style, with a large custom title set in the
 * English typeface. showDialog builds and shows the dialog, then restyles its close button and
 * message, which exist only after show() has created them. buildDialog returns an unshown builder
 * with an OK button and leaves create() and show() to the caller.
 */
package com.meltatra.stockradars.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.TextView;

import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.R;

public class ErrorDialog {

    public static void showDialog(final Context context, String title, String msg){
        // token mismatch errors are not shown to the user
        if(msg != null && !msg.equals("not match token")) {
            // A null message also shows nothing.
            Typeface newFont = Util.getEngTypeface(context);

            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setPadding(10, 10, 10, 10);
            tv.setTextAppearance(context, android.R.style.TextAppearance_Large);
            tv.setTypeface(newFont);

            AlertDialog.Builder ab = new AlertDialog.Builder(context, R.style.AlertDialogCustom);

            ab.setCustomTitle(tv);

            ab.setMessage(msg);

            // The close button is labelled from a string resource and only dismisses the dialog.
            ab.setNegativeButton(R.string.BTN_CLOSE, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }

            });

            AlertDialog alert = ab.create();

            alert.show();

            // Must follow show(), because the dialog's button and message views are created only
            // when it is shown.
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(newFont);

            TextView textView = (TextView) alert.findViewById(android.R.id.message);
            textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);

            textView.setTypeface(newFont);
        }
    }

    /**
     * The title is styled here, but the OK button and message keep the style's default typeface,
     * because no dialog has been created yet.
     */
    public static AlertDialog.Builder buildDialog(Context c, String title, String msg) {

        Typeface newFont = Util.getEngTypeface(c);

        TextView tv = new TextView(c);
        tv.setText(title);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextAppearance(c, android.R.style.TextAppearance_Large);
        tv.setTypeface(newFont);

        AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.AlertDialogCustom);

        builder.setCustomTitle(tv);

        builder.setMessage(msg);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }

        });

        // The caller must call create() and show() on the returned builder.
        return builder;
    }
}
