/*
 * Single-button callback object for the invalid-password dialog; its handler does nothing with the
 * click.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object InvalidPasswordDialogCallback : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
    }
}
