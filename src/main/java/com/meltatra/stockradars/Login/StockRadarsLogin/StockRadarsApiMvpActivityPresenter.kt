/*
 * Drives the broker-selection login screen. callBrokerList fetches the broker list from the radar
 * service, falls back to the JSON bundled with the app if that fails, and pushes the list to the
 * view's adapter. onBrokerChange stores the chosen index and broker name in fields, which
 * onDownloadClick, onEmailLoginClick and onRegisterClick later read. brokerList, selectedPosition
 * and brokerName are the shared state, so the click handlers depend on a list having been loaded
 * and a broker selected first.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltatra.stockradars.BaseClass.BaseMvpPresenter
import com.meltatra.stockradars.BuildConfig
import com.meltatra.stockradars.HttpManager.HttpManager
import com.meltatra.stockradars.Model.BrokerDetail
import com.meltatra.stockradars.R
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI
import com.meltatra.stockradars.util.RxUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StockRadarsApiMvpActivityPresenter(
        val stockRadarsAPI: StockRadarsAPI
) : BaseMvpPresenter< StockRadarsApiMvpActivityInterface.View>(), StockRadarsApiMvpActivityInterface.Presenter {

    /**
     * Held so a repeated callBrokerList or unRegister can cancel the pending request.
     */
    private var disposableBrokerList: Disposable? = null
    /**
     * Index into brokerList after the wrapping in onBrokerChange; starts at 0.
     */
    var selectedPosition = 0
    var brokerList: List<BrokerDetail> = emptyList()
    /**
     * Broker key passed to callLoginService; stays empty until onBrokerChange meets one of the
     * four recognised names.
     */
    var brokerName = ""

    override fun callBrokerList(){
        val url = stockRadarsAPI.urlRadarService() + BROKER_LIST_URL
        // Cancels any earlier request first, so two responses cannot race to replace brokerList.
        RxUtil.dispose(disposableBrokerList)
        // Network work runs on the IO scheduler, and both callbacks run on the main thread, so
        // they can touch the view directly.
        disposableBrokerList =
                HttpManager.getInstance()
                        .getServices().requestBrokerList(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { brokerListRespond ->
                                    brokerList = brokerListRespond
                                    // The adapter is filled before loadUserConfig and
                                    // checkCountry, in the same order on the success and fallback
                                    // paths.
                                    setBrokerAdapter(brokerList)
                                    view.loadUserConfig()
                                    view.checkCountry()
                                },
                                {
                                    // fall back to the bundled broker list
                                    parseJsonBrokerList(view.getBrokerListFromAsset())
                                    view.loadUserConfig()
                                    view.checkCountry()
                                }

                        )
    }

    /**
     * Deserialises a JSON array of BrokerDetail using a Gson TypeToken, then replaces brokerList
     * and the adapter contents; malformed JSON makes Gson throw.
     */
    fun parseJsonBrokerList(jsonText: String) {
        val listType = object : TypeToken<List<BrokerDetail>>() {}.type
        brokerList= Gson().fromJson(jsonText, listType)
        setBrokerAdapter(brokerList)
    }
    fun setBrokerAdapter( brokerList: List<BrokerDetail>){
        view.setBrokerListAdapter(brokerList)
    }

    override fun checkDebugOrProduction(){
        // Compared case-insensitively: a build type of Debug or debug counts as debug, and any
        // other type counts as production.
        view.showDebugOrProduction(BuildConfig.BUILD_TYPE.toLowerCase() == "debug")
    }

    override fun unRegister() {
        disposableBrokerList?.dispose()
    }

    override fun onBrokerChange(position: Int) {
        // Wraps the position so a looping list can pass any non-negative index: position 7 with 3
        // brokers gives index 1. brokerList must be non-empty, since its size is the divisor.
        val index = position%(brokerList.size)
        // Names outside these four leave brokerName as the previous selection set it.
        when(brokerList[index].brokerName.toUpperCase()) {
            "YUANTA" -> brokerName = "yuanta"
            "KSS" -> brokerName = "krungsri"
            "GLOBLEX" -> brokerName = "Globlex"
            "STOCKRADARS" -> brokerName = "StockRadars"
        }
        selectedPosition = index
        val isStockRadars = brokerList[index].isStockRadars
        val isRegister = brokerList[index].isRegister
        val isSelectBroker = brokerList[index].isSelectBroker

        view.setBrokerName(brokerName)
        view.setLastedBrokerName(brokerName)
        view.setBrokerIndex(selectedPosition)
        view.setUsernameHint(if (isStockRadars) "Email" else "Username")
        // The credential fields, the remember checkbox and the email button share one rule: shown
        // if any of the three flags is set.
        view.setUsernameVisible(isStockRadars || isRegister || isSelectBroker)
        view.setPasswordVisible(isStockRadars || isRegister || isSelectBroker)
        view.setAnotherApiVisible(isStockRadars)
        view.setCheckboxRememberVisible(isStockRadars || isRegister || isSelectBroker)
        view.setForgotPasswordVisible(isStockRadars)
        view.setEmailBtnVisible(isStockRadars || isRegister || isSelectBroker)

        // Branches are tried in order, so a StockRadars broker takes the first one whatever its
        // other flags are.
        if(isStockRadars) {
            view.setDownloadBtnVisible(false)
            view.setSignupBtnVisible(true)
            view.changeWordingSignUp(R.string.DONT_HAVE_ACC_SINGUP)
            view.showLastLogin()
        } else if(!isStockRadars && isRegister && isSelectBroker) {
            view.setDownloadBtnVisible(false)
            view.setSignupBtnVisible(true)
            view.changeWordingSignUp(R.string.DONT_HAVE_BROKER_ACC_SINGUP)
            view.hideLastLogin()
        } else if(!isStockRadars && isSelectBroker) {
            view.setDownloadBtnVisible(false)
            view.setSignupBtnVisible(false)
            view.hideLastLogin()
        } else {
            view.setDownloadBtnVisible(true)
            view.setSignupBtnVisible(false)
            view.hideLastLogin()
        }
    }

    override fun onDownloadClick() {
        // A broker with an empty store_android value opens nothing.
        if(brokerList[selectedPosition].store_android != "") view.openAppStore(brokerList[selectedPosition].store_android)
    }

    override fun onEmailLoginClick() {
        when {
            // An empty username or password is rejected with a prompt; otherwise the login call
            // goes out with the current brokerName.
            view.getUsername().isEmpty() || view.getPassword().isEmpty() -> view.invalidPassword(view.getStringResource(R.string.PLEASE_ENTER_EMAIL_PASSWORD))
            view.getUsername().length > 0 -> view.callLoginService(view.getUsername(), view.getPassword(), brokerName)
            else -> view.invalidPassword(view.getStringResource(R.string.INVALID_USERNAME_PASSWORD))
        }
    }

    override fun onRegisterClick() {
        // The guard prevents indexing an empty list; the KSS broker opens a web page in a custom
        // tab instead of in-app registration.
        if(brokerList.isNotEmpty())
        when(brokerList[selectedPosition].brokerName.toUpperCase()) {
            "STOCKRADARS" -> view.openRegisterActivity("stockradars")
            "KSS" -> view.openChromeCustomTab("https://openaccount.example/kss-open-account/?ref=REFERRAL_CODE")
            else -> view.openRegisterActivity("broker")
        }
    }

    override fun onForgotClick() {
        view.openForgotPassword()
    }

    override fun onFlagClick() {
        view.openFlagActivity()
    }

    override fun onDisclaimerClick() {
        view.openDisclaimerActivity()
    }

    override fun setBrokerNational() {
        // Shows only the first broker and selects it; needs at least one broker loaded.
        setBrokerAdapter(brokerList.subList(0,1))
        onBrokerChange(0)
    }

    override fun setBrokerThailand() {
        // Restores the full list and leaves the view's initailBroker to pick the starting
        // position.
        setBrokerAdapter(brokerList)
        view.initailBroker()
    }

    companion object {
        fun create(stockRadarsAPI: StockRadarsAPI):StockRadarsApiMvpActivityInterface.Presenter {
            return StockRadarsApiMvpActivityPresenter(stockRadarsAPI)
        }
        /**
         * Appended in callBrokerList to the radar service base URL from stockRadarsAPI.
         */
        const val BROKER_LIST_URL = "/broker/list_trade_broker3"
    }
}
