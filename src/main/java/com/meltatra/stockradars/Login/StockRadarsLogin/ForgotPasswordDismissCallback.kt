/*
 * Dialog button callback shared as a single object; whatever button fires it, it only closes the
 * dialog.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object ForgotPasswordDismissCallback : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
