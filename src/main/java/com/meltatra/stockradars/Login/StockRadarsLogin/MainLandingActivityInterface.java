package com.meltatra.stockradars.Login.StockRadarsLogin;

import com.meltatra.stockradars.BaseClass.BaseMvpInterface;

/**
 * Contract of the landing screen. The presenter decides; the view navigates and shows.
 */
public class MainLandingActivityInterface {

    public interface View extends BaseMvpInterface.View {
        void goToSelectCountryActivity();

        void goToBrokerLoginActivity(String quote, String operation);

        void goToStockRadarsLoginActivity(String quote, String operation);

        void openDisclaimer();

        void loadImageFlags(String url);

        void showThaiUiStyle();

        void showInternationalUiStyle();

        void showThaiWordEmailButton();

        void showInternationWordEmailButton();

        void showVersion(String version);
    }

    public interface Presenter extends BaseMvpInterface.Presenter<View> {
        /**
         * The deep-link extras ("Quote", "OPERATION") handed on to whichever login screen opens.
         */
        void setExtras(String quote, String operation);

        void setPackageName(String packageName);

        /**
         * countryName is the name SelectCountryActivity returns, e.g. "Thailand (SET)".
         */
        void setFlags(String countryName);

        void clickImageFlag();

        void clickBrokerButton();

        void clickEmailButton();

        void clickDisclaimer();
    }
}
