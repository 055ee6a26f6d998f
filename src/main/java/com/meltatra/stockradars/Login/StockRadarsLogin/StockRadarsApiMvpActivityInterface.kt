/*
 * Declares the login screen's MVP contract: View is implemented by the activity, and Presenter
 * drives it. The presenter gets the broker list from the network or the bundled asset and hands it
 * to the view as an adapter list. It then reacts to a broker choice by calling many individual
 * visibility and wording setters, and routes button clicks to the view's open methods. In the
 * other direction, the view returns typed credentials and string resources when asked.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin

import com.meltatra.stockradars.BaseClass.BaseMvpInterface
import com.meltatra.stockradars.Model.BrokerDetail

import java.lang.reflect.InvocationTargetException

class StockRadarsApiMvpActivityInterface {
    interface View : BaseMvpInterface.View {
    fun loadUserConfig()
    /**
     * Declared to throw reflection exceptions; Kotlin callers are not forced to catch them.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getBrokerListFromAsset() : String
    fun saveUserdata()
    fun setBrokerListAdapter(brokerList: List<BrokerDetail>)
    fun setBrokerIndex(index: Int)
    fun setBrokerName(name: String)
    fun setLastedBrokerName(name: String)
    fun showLastLogin()
    fun hideLastLogin()
    fun setUsernameHint(name: String)
    fun setUsernameVisible(isVisible : Boolean)
    fun setPasswordVisible(isVisible : Boolean)
    fun setAnotherApiVisible(isVisible : Boolean)
    fun setCheckboxRememberVisible(isVisible : Boolean)
    fun setForgotPasswordVisible(isVisible : Boolean)
    fun setEmailBtnVisible(isVisible : Boolean)
    fun setDownloadBtnVisible(isVisible : Boolean)
    fun setSignupBtnVisible(isVisible : Boolean)
    fun changeWordingSignUp(resId : Int)
    fun getStringResource(resId : Int) :String
    fun getUsername() : String
    fun getPassword() : String
    fun callLoginService(username: String, password: String, broker: String)
    fun invalidPassword(reason: String)
    fun openRegisterActivity(type: String)
    fun openForgotPassword()
    fun openFlagActivity()
    fun openDisclaimerActivity()
    fun setCountryFlagVisible(isVisible:Boolean)
    fun checkCountry()
    fun initailBroker()
    fun openAppStore(store:String)
    fun openChromeCustomTab(url: String)
    fun showDebugOrProduction(isDebug : Boolean)
}
    /**
     * Typed on this contract's View, so a presenter reaches the activity only through the methods
     * listed above.
     */
    interface Presenter : BaseMvpInterface.Presenter< View>{
    fun onBrokerChange(position:Int)
    fun onDownloadClick()
    fun onEmailLoginClick()
    fun onRegisterClick()
    fun onForgotClick()
    fun onFlagClick()
    fun onDisclaimerClick()
    fun callBrokerList()
    fun setBrokerNational()
    fun setBrokerThailand()
    fun checkDebugOrProduction()
    fun unRegister()
}
}
