package com.meltatra.stockradars.Login.Register

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageLoginBroker
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.View.ErrorDialog
import com.meltatra.stockradars.View.TypefaceTextView

import de.greenrobot.event.EventBus

import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Sign-up form opened from the login screen's sign-up button. Extra REGISTER_FROM is
 * "stockradars" (a StockRadars account) or "broker" (an account through the broker picked in the
 * carousel, which the user model already holds as brokerName); it only picks the title.
 * The form goes to StockRadarsAPI.signUpToBroker(email, password, confirmPassword, firstName,
 * lastName); the answer arrives on EventBus as MessageLoginBroker. On success the new credentials
 * are left in the user model (username, password) and the screen ends with RESULT_OK, so the
 * login screen signs in with them.
 */
class BrokerRegisterActivity : AppCompatActivity() {

    private val mBus = EventBus.getDefault()
    private lateinit var stockRadarsAPI: StockRadarsAPI
    private lateinit var loadingDialog: ProgressDialog

    private lateinit var edtFirstName: EditText
    private lateinit var edtLastName: EditText
    private lateinit var edtEmail: EditText
    private lateinit var edtPassword: EditText
    private lateinit var edtConfirmPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broker_register)
        stockRadarsAPI = StockRadarsAPI.INSTANCE

        val registerFrom = intent.getStringExtra("REGISTER_FROM") ?: "stockradars"
        findViewById<TypefaceTextView>(R.id.info_name).text =
                getString(if (registerFrom == "broker") R.string.REGISTER_BROKER_TITLE else R.string.REGISTER_STOCKRADARS_TITLE)

        edtFirstName = findViewById(R.id.edtFirstName)
        edtLastName = findViewById(R.id.edtLastName)
        edtEmail = findViewById(R.id.edtEmail)
        edtPassword = findViewById(R.id.edtPassword)
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword)

        loadingDialog = ProgressDialog(this, R.style.MyDialogTheme)
        loadingDialog.setCancelable(false)
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnRegister).setOnClickListener { register() }
    }

    private fun register() {
        val firstName = edtFirstName.text.toString()
        val lastName = edtLastName.text.toString()
        val email = edtEmail.text.toString()
        val password = edtPassword.text.toString()
        val confirmPassword = edtConfirmPassword.text.toString()
        // Every field is needed; the server checks the rest (format, matching passwords, taken
        // email) and answers with its reason.
        if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty() || confirmPassword.isEmpty()) {
            ErrorDialog.showDialog(this, getString(R.string.ERROR_TITLE), getString(R.string.REGISTER_FILL_ALL))
            return
        }
        loadingDialog.show()
        stockRadarsAPI.signUpToBroker(email, password, confirmPassword, firstName, lastName)
    }

    fun onEventMainThread(message: MessageLoginBroker) {
        loadingDialog.dismiss()
        if (message.isStatus) {
            stockRadarsAPI.userModel.username = edtEmail.text.toString()
            stockRadarsAPI.userModel.password = edtPassword.text.toString()
            setResult(RESULT_OK)
            finish()
        } else {
            val reason = if (message.getReason() != "") message.getReason() else message.getError()
            ErrorDialog.showDialog(this, getString(R.string.ERROR_TITLE), reason)
        }
    }

    override fun onResume() {
        super.onResume()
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
