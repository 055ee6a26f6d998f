/*
 * Defines the two contracts of the portfolio screen. The presenter receives tab clicks, header
 * clicks and resume cues, and changes the screen only through the view methods, which number the
 * tabs 1 to 4.
 */
package com.meltatra.stockradars.Portfolio.ui;

import com.meltatra.stockradars.BaseClass.BaseMvpInterface;

public class MainPortfolioFragmentInterface {

    public interface View extends BaseMvpInterface.View {

        void showRadio1();
        void hideRadio1();
        void showRadio2();
        void hideRadio2();
        void showRadio3();
        void hideRadio3();
        void showRadio4();
        void hideRadio4();
        void clickRadio1();
        void clickRadio2();
        void clickRadio3();
        void clickRadio4();
        /**
         * The int arguments are string resource ids.
         */
        void showTextRadio1(int text);
        void showTextRadio2(int text);
        void showTextRadio3(int text);
        void showTextRadio4(int text);
        void showPortfolio();
        void showOrderStatus();
        void showAlgoOrderStatus();
        void showClinic();
        void showDealSummary();
        void showDialogAccountList();
        void goToPortfolio();
        void showAccountName(String name);
        void showAccountNumber(String accountNumber);
        void showBuyingLimit(String buyingLimit);
        void showCreditLine(String creditLine);
        void showCash(String cash);
        void showCashLayout();
        void hideCashLayout();

    }

    /**
     * setUpSegment and updateAccountInfo are called from the view's initialize.
     */
    public interface Presenter extends BaseMvpInterface.Presenter<View> {

        void setUpSegment();
        void onClickRadio1();
        void onClickRadio2();
        void onClickRadio3();
        void onClickRadio4();
        void onClickAccountName();
        void onClickCreditLine();
        void showAccountName();
        /**
         * radioIndex is 0 to 3 for the checked tab, and 0 when no tab is checked.
         */
        void onResume(int radioIndex);
        void updateAccountInfo();
    }
}
