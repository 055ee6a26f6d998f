/*
 * Makes the login screen's decisions without Android calls. It validates credentials, turns an SSO
 * code into a login request, and maps the login reason string to one of three view outcomes, all
 * through the view inherited from BaseMvpPresenter.
 */
package com.meltatra.stockradars.Login.ScbsLogin

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter

class ScbsLoginMvpActivityPresenter : BaseMvpPresenter<ScbsLoginMvpActivityInterface.View>(), ScbsLoginMvpActivityInterface.Presenter {
    override fun onLoginButtonClick(username: String, password: String) {
        // isBlank also rejects whitespace-only input, for example "  ".
        if (username.isBlank() || password.isBlank()) {
            view.showErrorDialog("Please enter email or password.")
        } else {
            view.callLogin(username, password)
        }
    }

    override fun onRegisterButtonClick() {
        view.openRegisterPage()
    }

    override fun onForgetButtonClick() {
        view.openForgetPage()
    }

    override fun onLoginCallback(stat: String) {
        // An exact case-insensitive "Success" opens the main screen. Any reason containing "please
        // update version" in any case, such as "Please Update Version now", shows the update
        // dialog. Everything else is shown as an error.
        if (stat.equals("Success", true)) {
            view.openMainActivity()
        } else if (stat.toLowerCase().contains("please update version")) {
            view.showUpdateVersion(stat)
        } else {
            view.showErrorDialog(stat)
        }
    }

    override fun onSettradeCallback(ssoCode: String) {
        // An empty code is dropped silently, so no spinner appears; a whitespace-only code still
        // goes through.
        if (ssoCode != "") {
            view.callLoginWithSSO(ssoCode)
        }
    }

    companion object {
        fun create(): ScbsLoginMvpActivityInterface.Presenter {
            return ScbsLoginMvpActivityPresenter()
        }
    }
}
