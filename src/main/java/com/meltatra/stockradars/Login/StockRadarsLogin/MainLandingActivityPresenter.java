/*
 * Keeps the extras, package name and picked country the landing activity hands in, and answers the
 * activity's clicks by calling back into its view. The activity calls setExtras once, then a click
 * on the broker or email button passes those extras to the login screen that opens. setFlags is
 * called with a country name and drives three view calls in turn: the flag image, the Thai or
 * international look, and the wording of the email button. Every method reaches the view through
 * getView() with no null check.
 */
package com.meltatra.stockradars.Login.StockRadarsLogin;

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

/**
 * Keeps the deep-link extras for the login screens and turns a picked country into the flag
 * and the Thai or international look.
 */
public class MainLandingActivityPresenter extends BaseMvpPresenter<MainLandingActivityInterface.View>
        implements MainLandingActivityInterface.Presenter {

    /**
     * Both stay null until setExtras is called, and are then passed on to the login screen as they
     * are.
     */
    private String quote;
    private String operation;
    private String packageName = "";

    public static MainLandingActivityInterface.Presenter create() {
        return new MainLandingActivityPresenter();
    }

    @Override
    public void setExtras(String quote, String operation) {
        this.quote = quote;
        this.operation = operation;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void setFlags(String countryName) {
        // Example: "Thailand (SET)" has " (" at index 8, so substring(8) is " (SET)"; removing it
        // and upper-casing gives "THAILAND".
        String flagName;
        // Same " (" suffix cut as the activity and the country adapter.
        try {
            flagName = countryName.replace(countryName.substring(countryName.indexOf(" (")), "").toUpperCase();
        } catch (IndexOutOfBoundsException e) {
            flagName = countryName.toUpperCase();
        }
        StockRadarsAPI stockRadarsAPI = StockRadarsAPI.INSTANCE;
        // Example: "THAILAND" loads getImageURL() + "/images/flag/THAILAND.png".
        getView().loadImageFlags(stockRadarsAPI.getImageURL() + "/images/flag/" + flagName + ".png");

        if (flagName.equals("THAILAND")) {
            getView().showThaiUiStyle();
        } else {
            getView().showInternationalUiStyle();
        }

        // The email button's wording follows the API's country code, not the picked flag, so a
        // picked "Japan" still shows the Thai wording while the code is "th".
        if (stockRadarsAPI.getCountryCode().equals("th")) {
            getView().showThaiWordEmailButton();
        } else {
            getView().showInternationWordEmailButton();
        }
    }

    @Override
    public void clickImageFlag() {
        getView().goToSelectCountryActivity();
    }

    @Override
    public void clickBrokerButton() {
        getView().goToBrokerLoginActivity(quote, operation);
    }

    @Override
    public void clickEmailButton() {
        getView().goToStockRadarsLoginActivity(quote, operation);
    }

    @Override
    public void clickDisclaimer() {
        getView().openDisclaimer();
    }
}
