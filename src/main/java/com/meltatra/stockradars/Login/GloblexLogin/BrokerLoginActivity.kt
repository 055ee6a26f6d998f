/*
 * Runs a broker login and hands off to MainActivity. login() rejects empty input, shows a
 * non-cancellable spinner, stamps the broker name on the shared user model and starts the request.
 * The result arrives as a MessageLoginUpdate through onEventMainThread, only while the activity is
 * registered on the bus between onResume and onPause. Success stores the session, starts follow-up
 * loads and opens MainActivity after a short delay. Failure dismisses the spinner and shows the
 * reason.
 */
package com.meltatra.stockradars.Login.GloblexLogin

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.meltatra.stockradars.MainActivity
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginUpdate
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.ErrorDialog

import de.greenrobot.event.EventBus

import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Broker (Globlex) sign-in, opened by the landing screen's broker button with the deep-link
 * extras "Quote" and "OPERATION", which go on to MainActivity. Username and password go to
 * StockRadarsAPI.loginWithUsernamePassword(..., "Globlex"); the answer arrives on EventBus as
 * MessageLoginUpdate.
 */
class BrokerLoginActivity : AppCompatActivity() {

    /**
     * The same string is written to brokerName and lastedBrokerName and passed to the login call.
     */
    private val BROKER_NAME = "Globlex"

    private val mBus = EventBus.getDefault()
    private lateinit var stockRadarsAPI: StockRadarsAPI
    private lateinit var loadingDialog: ProgressDialog

    private lateinit var editUser: EditText
    private lateinit var editPassword: EditText

    private var deeplinkSymbol = ""
    private var deeplinkOperation = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broker_login)
        stockRadarsAPI = StockRadarsAPI.INSTANCE

        // Missing extras become empty strings, so MainActivity always receives both keys, possibly
        // empty.
        deeplinkSymbol = intent.extras?.getString("Quote") ?: ""
        deeplinkOperation = intent.extras?.getString("OPERATION") ?: ""

        editUser = findViewById(R.id.input_username)
        editPassword = findViewById(R.id.input_password)

        // The spinner ignores back presses and outside taps; only the code dismisses it, on
        // failure or just before MainActivity opens.
        loadingDialog = ProgressDialog(this, R.style.MyDialogTheme)
        loadingDialog.setCancelable(false)
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        findViewById<Button>(R.id.next_button).setOnClickListener { login() }
    }

    private fun login() {
        val username = editUser.text.toString()
        val password = editPassword.text.toString()
        // There is no trimming, so input made only of spaces passes this check.
        if (username.isEmpty() || password.isEmpty()) {
            ErrorDialog.showDialog(this, "Login", "Please enter Username and password")
            return
        }
        loadingDialog.show()
        // The broker names are set on the user model before the request starts.
        stockRadarsAPI.userModel.brokerName = BROKER_NAME
        stockRadarsAPI.userModel.lastedBrokerName = BROKER_NAME
        stockRadarsAPI.loginWithUsernamePassword(username, password, BROKER_NAME)
    }

    /**
     * EventBus dispatches to this method by its name on the main thread, and only while
     * registered. A MessageLoginUpdate posted between onPause and onResume is not delivered here.
     */
    fun onEventMainThread(messageLoginUpdate: MessageLoginUpdate) {
        if (messageLoginUpdate.status) {
            openMainActivity()
        } else {
            loadingDialog.dismiss()
            ErrorDialog.showDialog(this, getString(R.string.ERROR_TITLE), messageLoginUpdate.reason)
        }
    }

    /**
     * Stores the session the way the other broker logins do (no auto login for brokers), loads the
     * favourites, connects the realtime socket for realtime users, then opens MainActivity.
     */
    private fun openMainActivity() {
        // Saves the session under "STOCKRADARS": user id, token, the typed username, and autoLogin
        // forced to false.
        val editor = getSharedPreferences("STOCKRADARS", Context.MODE_PRIVATE).edit()
        editor.putString("USER_ID", stockRadarsAPI.userModel.user_id)
        editor.putString("USER_TOKEN", stockRadarsAPI.userModel.token)
        editor.putString("USER_NAME", editUser.text.toString())
        editor.putBoolean("autoLogin", false)
        editor.apply()

        stockRadarsAPI.requestFavoriteList()
        stockRadarsAPI.setUserRealTime("realtime")
        stockRadarsAPI.setPurchasedItem(ArrayList())
        val userRealtime = stockRadarsAPI.userModel.getIsRealtimeUser()
        // The socket is connected only when the user model reports "realtime" or "ais".
        if (userRealtime == "realtime" || userRealtime == "ais") {
            stockRadarsAPI.connectSocket()
        }
        // The Handler is created on the main thread, so after 500 ms the dismiss and startActivity
        // run there. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity
        // in the task, and finish() removes this login screen.
        Handler().postDelayed({
            loadingDialog.dismiss()
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("Quote", deeplinkSymbol)
            intent.putExtra("OPERATION", deeplinkOperation)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause ties login results to the visible
        // screen.
        mBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
