/*
 * Input callback object for a text-entry dialog; its handler takes no action on the entered text.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import com.afollestad.materialdialogs.MaterialDialog

object ForgotPasswordInputCallback : MaterialDialog.InputCallback {
    override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
    }
}
