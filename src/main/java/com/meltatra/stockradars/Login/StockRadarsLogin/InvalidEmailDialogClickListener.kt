/*
 * Click listener object for the invalid-email dialog; its handler does nothing for any button.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import android.content.DialogInterface

object InvalidEmailDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick( dialog: DialogInterface?, which: Int ) {
        //nothing
    }
}
