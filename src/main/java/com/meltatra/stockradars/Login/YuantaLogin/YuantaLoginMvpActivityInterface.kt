/*
 * Defines the contract between the login screen and its presenter: View holds the UI actions the
 * presenter triggers, and Presenter holds the clicks and the login result the view forwards to it.
 */
package com.meltatra.stockradars.Login.YuantaLogin

import com.meltatra.stockradars.BaseClass.BaseMvpInterface

class YuantaLoginMvpActivityInterface {
    interface View : BaseMvpInterface.View {
        fun openRegisterPage()
        fun openForgetPage()
        fun callLogin(username: String, password: String)
        fun openMainActivity()
        fun showErrorDialog(text: String)
        fun showUpdateVersion(text: String)
    }

    interface Presenter : BaseMvpInterface.Presenter<YuantaLoginMvpActivityInterface.View> {
        fun onLoginButtonClick(username: String, password: String)
        fun onRegisterButtonClick()
        fun onForgetButtonClick()
        fun onLoginCallback(stat: String)
    }
}
