/*
 * Defines the login screen's MVP contract inside a holder class. View lists what the presenter can
 * ask the activity to do: navigate, send a login request or show a dialog. Presenter lists what
 * the activity forwards to it: button clicks, the login reason string and the SSO code.
 */
package com.meltatra.stockradars.Login.ScbsLogin

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class ScbsLoginMvpActivityInterface {
    interface View : BaseMvpInterface.View {
        fun openRegisterPage()
        fun openForgetPage()
        fun callLogin(username: String, password: String)
        fun callLoginWithSSO(ssoCode: String)
        fun openMainActivity()
        fun showErrorDialog(text: String)
        fun showUpdateVersion(text: String)
    }

    interface Presenter : BaseMvpInterface.Presenter<ScbsLoginMvpActivityInterface.View> {
        fun onLoginButtonClick(username: String, password: String)
        fun onRegisterButtonClick()
        fun onForgetButtonClick()
        fun onLoginCallback(stat: String)
        fun onSettradeCallback(ssoCode: String)
    }
}
