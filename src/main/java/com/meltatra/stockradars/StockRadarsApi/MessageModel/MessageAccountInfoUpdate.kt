/*
 * Wraps an account value whose getter returns "" for null, empty or any-case "null" text; for
 * example, "NULL" reads back as "".
 */
package com.meltatra.stockradars.StockRadarsApi.MessageModel

class MessageAccountInfoUpdate {
    internal var account: String? = null

    fun getAccount(): String {
        return if (account.isNullOrEmpty() || account.equals("null", true)) ""
            else
                account as String
    }

    fun setAccount(account: String) {
        this.account = account
    }
}
