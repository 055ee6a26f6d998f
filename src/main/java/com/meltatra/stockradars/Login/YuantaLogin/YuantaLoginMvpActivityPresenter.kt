/*
 * Holds the login screen's decisions and no state of its own. It checks input before any request
 * is sent, and it maps the asynchronous login reason string to a View action.
 */
package com.meltatra.stockradars.Login.YuantaLogin

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter

class YuantaLoginMvpActivityPresenter : BaseMvpPresenter<YuantaLoginMvpActivityInterface.View>(), YuantaLoginMvpActivityInterface.Presenter {

    companion object {
        fun create(): YuantaLoginMvpActivityInterface.Presenter {
            return YuantaLoginMvpActivityPresenter()
        }
    }

    override fun onLoginButtonClick(username: String, password: String) {
        // isNotBlank also rejects whitespace-only input such as "  ".
        if (username.isNotBlank() && password.isNotBlank()) {
            getView().callLogin(username, password)
        } else {
            getView().showErrorDialog("Please enter email or password.")
        }
    }

    override fun onRegisterButtonClick() {
        getView().openRegisterPage()
    }

    override fun onForgetButtonClick() {
        getView().openForgetPage()
    }

    override fun onLoginCallback(stat: String) {
        // The comparison ignores case, so a reason of "SUCCESS" or "Success" also opens the main
        // screen.
        when (stat.toLowerCase()) {
            "success" -> {
                getView().openMainActivity()
            }
            else -> {
                // A reason such as "Please Update Version now" is lower-cased, contains the phrase
                // and shows the update prompt; any other reason is shown as error text.
                if(stat.toLowerCase().contains("please update version"))
                    getView().showUpdateVersion(stat)
                else
                    getView().showErrorDialog(stat)
            }
        }
    }
}
