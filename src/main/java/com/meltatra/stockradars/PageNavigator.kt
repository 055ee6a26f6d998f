/*
 * Opens quote and trade screens, choosing the target by country code, substrings of the
 * application ID, broker name and login type. For builds matching "scb", trading leaves the app.
 * User details are encrypted with a fresh random iv, hex-encoded and sent in a deep link that uses
 * schemaStreaming as its scheme. Other builds start an in-app trade activity, passing order
 * details as Bundle extras where the branch supports them. Each else-if chain is ordered, so the
 * first matching test wins.
 */
package com.meltatra.stockradars

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.meltatra.stockradars.Model.Util
import com.meltatra.stockradars.Quote.QuoteActivity
import com.meltatra.stockradars.QuoteV2.NewQuoteActivity
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.Trade.Globlex.GloblexTradeActivity
import com.meltatra.stockradars.Trade.Kimeng.KimengTradeActivity
import com.meltatra.stockradars.Trade.OpenTradeActivity
import com.meltatra.stockradars.Trade.Yuanta.YuantaTradeActivity
import com.meltatra.stockradars.Trade.Znet.ZnetTradeActivity
import com.meltatra.stockradars.util.GenerateRandomString
import ru.bullyboo.encoder.Base64

object PageNavigator {

    /**
     * This is set once, on first use of the object, and the private setter leaves it read-only to
     * callers. For builds matching "scbs", "streaming" becomes "streaming-android".
     */
    var schemaStreaming: String = "streaming"
        private set

    init {
        if ( BuildConfig.APPLICATION_ID.contains("scbs")) {
            schemaStreaming += "-android"
        }
    }
    /**
     * Tries the link first. If no installed app handles it, it opens the store listing through the
     * market scheme, and if that also has no handler, it uses the web address.
     */
    private fun fireDeeplink(context: Context, deeplinkUrl: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(deeplinkUrl)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.settrade.streaming")))
            } catch (e1: android.content.ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.settrade.streaming")))
            }
        }
    }

    /**
     * Builds plaintext parameters from the shared user model and passes them through
     * Util.encryptionAES with the given iv. It then Base64-decodes that result into raw bytes
     * before hex-encoding them. Callers send the same iv beside the result in the link.
     */
    private fun encryptParam(iv: String): String {
        val brokerID = "023"
        val firstPlainText = with(StockRadarsAPI.INSTANCE.userModel) {
            Util.plaintextParams(brokerID, username, "ITP", investorNumber, token)
        }
        val encryptedParam = Util.encryptionAES(firstPlainText, iv)
        val  base64EncodedParam = Base64.decode(encryptedParam, 0)
        // Each byte is written as two hex digits, so bytes 0x0A 0xFF give "0aff".
        val hexEncodedParam = base64EncodedParam.joinToString("") { "%02x".format(it) }

        return hexEncodedParam
    }

    fun gotoPortOutsideApp(context: Context) {
        // Both tests must pass: the country code is "th" and the application ID contains "scb".
        if (StockRadarsAPI.INSTANCE.countryCode != "th") { return }
        if (!BuildConfig.APPLICATION_ID.contains("scb")) { return }

        // A new 16-character iv is made on every call, so every link's params differ even for the
        // same user.
        val iv = GenerateRandomString.randomString(16)
        val encryptedParam = encryptParam(iv)
        val brokerID = "023"
        fireDeeplink(context, "$schemaStreaming://sso-login?params=$encryptedParam&iv=$iv&brokerId=$brokerID" +
                "&page=Portfolio&urlCallBack=scbssmartadvisor%3A%2F%2Fmarketoverview")

    }

    fun gotoTradeActivity(context: Context) {
        if (StockRadarsAPI.INSTANCE.countryCode != "th") { return }

        if ( BuildConfig.APPLICATION_ID.contains("scb")) {
           val iv = GenerateRandomString.randomString(16)
           val encryptedParam = encryptParam(iv)
           val brokerID = "023"
           fireDeeplink(context, "$schemaStreaming://sso-login?params=$encryptedParam&iv=$iv&brokerId=$brokerID" +
                   "&page=PlaceOrder&market=E&urlCallBack=scbssmartadvisor%3A%2F%2Fmarketoverview")

        } else if ( BuildConfig.APPLICATION_ID.contains("kimeng")
                || StockRadarsAPI.INSTANCE.brokerName.equals("keitrade", true)) {

            val intent = Intent(context, KimengTradeActivity::class.java)
            context.startActivity(intent)

        } else if ( BuildConfig.APPLICATION_ID.contains("znet")) {

            val intent = Intent(context, ZnetTradeActivity::class.java)
            context.startActivity(intent)

        } else if ( BuildConfig.APPLICATION_ID.contains("yuanta")) {

            val intent = Intent(context, YuantaTradeActivity::class.java)
            context.startActivity(intent)

        } else if ( BuildConfig.APPLICATION_ID.contains("krungsri")
                    && StockRadarsAPI.INSTANCE.userModel.loginType == "email") {

            //Do nothing
        } else {

            // A build that matches none of the earlier tests opens GloblexTradeActivity when
            // Util.isBroker() is true, and OpenTradeActivity otherwise.
            if(Util.isBroker()) {
                val intent = Intent(context, GloblexTradeActivity::class.java)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, OpenTradeActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The extras are built before the country check, so outside "th" the method returns without
     * starting anything.
     */
    fun goToTradeWithCondition(context: Context, symbol: String, price: Double, state:String, side: String) {
        var sidePath = ""
        val paramPath = Bundle()
        paramPath.putString("symbol", symbol)
        paramPath.putDouble("price", price)
        // The price comes from Double's toString, so 12.5 gives "&price=12.5" and 10 gives
        // "&price=10.0".
        val pricePath = "&price=$price"

        // Only exact lowercase "buy" or "sell" is forwarded, and it is capitalised for the link,
        // so "sell" gives "&side=Sell". Any other value sends an empty side extra and leaves side
        // out of the link.
        if (side== "buy" || side == "sell") {
            paramPath.putString("side", side)
            sidePath = "&side=${side.capitalize()}"
        } else {
            paramPath.putString("side", "")
        }

        // A state containing "A" passes through unchanged, and any other value, including "",
        // becomes "Normal". The deep-link branch does not use state.
        if(state.contains("A")) {
            paramPath.putString("state", state)
        } else {
            paramPath.putString("state", "Normal")
        }

        if (StockRadarsAPI.INSTANCE.countryCode != "th") { return }

        if ( BuildConfig.APPLICATION_ID.contains("scb")) {
            val iv = GenerateRandomString.randomString(16)
            val encryptedParam = encryptParam(iv)
            val brokerID = "023"
            // Only "&" in the symbol is percent-encoded, so it cannot split the query. Other
            // characters are inserted as they are.
            fireDeeplink(context, "$schemaStreaming://sso-login?params=$encryptedParam&iv=$iv&brokerId=$brokerID" +
                    "&page=PlaceOrder&market=E&urlCallBack=scbssmartadvisor%3A%2F%2Fmarketoverview" +
                    "&symbol=${symbol.replace("&","%26")}$sidePath$pricePath")

        } else if ( BuildConfig.APPLICATION_ID.contains("kimeng") || StockRadarsAPI.INSTANCE.brokerName.equals("keitrade", true)) {
            val intent = Intent(context, KimengTradeActivity::class.java)
            intent.putExtras(paramPath)
            context.startActivity(intent)

        } else if ( BuildConfig.APPLICATION_ID.contains("znet")) {
            val intent = Intent(context, ZnetTradeActivity::class.java)
            intent.putExtras(paramPath)
            context.startActivity(intent)

        } else if ( BuildConfig.APPLICATION_ID.contains("yuanta")) {
            val intent = Intent(context, YuantaTradeActivity::class.java)
            intent.putExtras(paramPath)
            context.startActivity(intent)

        } else if ( BuildConfig.APPLICATION_ID.contains("krungsri")
                    && StockRadarsAPI.INSTANCE.userModel.loginType == "email"
        ) {

            //Do nothing
        } else {


            if(Util.isBroker()) {
                val intent = Intent(context, GloblexTradeActivity::class.java)
                intent.putExtras(paramPath)
                context.startActivity(intent)
            } else {
                // This branch starts the screen without the symbol, price, side and state extras.
                val intent = Intent(context, OpenTradeActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    fun gotoQuoteActivity(context: Context, symbol: String) {
        // The symbol is recorded in the shared API object before the screen opens.
        StockRadarsAPI.INSTANCE.setIsShowingSymbol(symbol)
        var intent = Intent(context, NewQuoteActivity::class.java)
        // White-label broker builds for which Util.isWhiteLabelUpCore() is false get QuoteActivity
        // instead of NewQuoteActivity.
        if (Util.isWhiteLabelBroker() && !Util.isWhiteLabelUpCore()) {
            intent = Intent(context, QuoteActivity::class.java)
        }
        intent.putExtra("SYMBOL", symbol)
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context. Assigning flags
        // replaces any flags set earlier on this intent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
