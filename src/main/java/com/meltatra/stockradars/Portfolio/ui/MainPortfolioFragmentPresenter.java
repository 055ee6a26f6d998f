/*
 * Presenter for a portfolio screen with four radio tabs: setUpSegment labels or hides each radio
 * by broker mode and stores a key string per slot, and each radio click passes that slot's key to
 * selectRadioByCondition, which picks the content view to show. It also shows the account holder's
 * name, fills in the account number and money figures, and toggles a cash layout. onViewCreate
 * must run first because it sets stockRadarsAPI, which setUpSegment, showAccountName and
 * updateAccountInfo all read. setUpSegment must run before any click, or every key is still empty
 * and each radio shows the portfolio.
 */
package com.meltatra.stockradars.Portfolio.ui;

import com.meltatra.stockradars.BaseClass.BaseMvpPresenter;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;

public class MainPortfolioFragmentPresenter extends BaseMvpPresenter<MainPortfolioFragmentInterface.View>
        implements MainPortfolioFragmentInterface.Presenter {

    /**
     * Slot index 0 to 3 for radios 1 to 4, written by onResume and by each click handler.
     */
    private int selectingTapPosition = 0;

    /**
     * Whether the cash layout is open; onResume resets it to false, so the next credit-line click
     * calls showCashLayout.
     */
    private boolean isOpenCash = false;
    private StockRadarsAPI stockRadarsAPI;

    /**
     * Content key for each radio slot; an empty key marks a hidden slot, and
     * selectRadioByCondition treats it as the portfolio.
     */
    private String position1 = "";
    private String position2 = "";
    private String position3 = "";
    private String position4 = "";

    public static MainPortfolioFragmentInterface.Presenter create() {
        return new MainPortfolioFragmentPresenter();
    }

    @Override
    public void onViewCreate() {
        super.onViewCreate();
        // Assigned here rather than in the constructor, so create() alone leaves it null until the
        // view is created.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public void setUpSegment() {
        // Plug-in broker whose user-model broker name matches the first name: three tabs, radio 3
        // hidden, and slot 4 opens order status.
        if (Util.isPlugInBroker() && stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta")) {
            getView().showTextRadio1(R.string.MENU_PORTFOLIO);
            getView().showTextRadio2(R.string.TAB_CLINIC);
            getView().hideRadio3();
            getView().showTextRadio4(R.string.ORDER_STATUS);

            this.position1 = "Port";
            this.position2 = "Clinic";
            this.position3 = "";
            this.position4 = "Order";
        } else if (Util.isPlugInBroker()) {
            // This branch reads the broker name from the singleton itself, not from the user model
            // as the first branch does.
            if (StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("keitrade") || StockRadarsAPI.INSTANCE.getBrokerName().equalsIgnoreCase("krungsri")){
                getView().showTextRadio1(R.string.MENU_PORTFOLIO);
                getView().showTextRadio2(R.string.TAB_CLINIC);
                getView().hideRadio3();
                getView().showTextRadio4(R.string.ORDER_STATUS);

                this.position1 = "Port";
                this.position2 = "Clinic";
                this.position3 = "";
                this.position4 = "Order";
            }else {
                // Any other plug-in broker gets all four tabs, with slot 3 as orders and slot 4 as
                // the deal summary.
                getView().showTextRadio1(R.string.MENU_PORTFOLIO);
                getView().showTextRadio2(R.string.TAB_CLINIC);
                getView().showTextRadio3(R.string.TAB_ORDER);
                getView().showTextRadio4(R.string.TAB_DEALSUM);

                this.position1 = "Port";
                this.position2 = "Clinic";
                this.position3 = "Order";
                this.position4 = "Deal";
            }

        }else if (Util.isWhiteLabelBroker()) {
            getView().showTextRadio1(R.string.MENU_PORTFOLIO);
            getView().hideRadio2();
            getView().hideRadio3();
            getView().showTextRadio4(R.string.ORDER_STATUS);

            this.position1 = "Port";
            this.position2 = "";
            this.position3 = "";
            this.position4 = "Order";
        }else {
            // Neither plug-in nor white-label: only two tabs, and slot 4 is labelled and keyed as
            // clinic, not order status.
            getView().showTextRadio1(R.string.MENU_PORTFOLIO);
            getView().hideRadio2();
            getView().hideRadio3();
            getView().showTextRadio4(R.string.PORTFOLIO_CLINIC);

            this.position1 = "Port";
            this.position2 = "";
            this.position3 = "";
            this.position4 = "Clinic";

        }
    }

    @Override
    public void showAccountName() {

        // A plug-in broker whose name matches none of the listed names gets no showAccountName
        // call, so the view keeps its earlier text.
        if (Util.isPlugInBroker()) {
            if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("rhb") || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("globlex")) {
                getView().showAccountName(stockRadarsAPI.getUserModel().fullName);
            } else if (stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("yuanta") || stockRadarsAPI.getUserModel().getBrokerName().equalsIgnoreCase("keitrade") || stockRadarsAPI.getBrokerName().equalsIgnoreCase("krungsri")) {
                getView().showAccountName(stockRadarsAPI.getUserModel().getInvestorName());
            }
        } else if(Util.isBroker() && stockRadarsAPI.getUserModel().getInvestorName() != null) {
            // A broker with a null investor name falls through to the first-plus-last-name branch,
            // and nothing is shown if either part is null.
            getView().showAccountName(stockRadarsAPI.getUserModel().getInvestorName());
        }else if (stockRadarsAPI.getUserModel().firstName != null && stockRadarsAPI.getUserModel().lastName != null) {
            getView().showAccountName(stockRadarsAPI.getUserModel().firstName + " " + stockRadarsAPI.getUserModel().lastName);
        }
    }

    @Override
    public void onResume(int selectingTapPosition) {
        isOpenCash = false;
        this.selectingTapPosition = selectingTapPosition;
        // Any position outside 0 to 3 selects radio 1, the same as 0.
        switch (this.selectingTapPosition) {
            case 0:
                getView().clickRadio1();
                break;

            case 1:
                getView().clickRadio2();
                break;
            case 3:
                getView().clickRadio4();
                break;
            case 2:
                getView().clickRadio3();
                break;
            default:
                getView().clickRadio1();
                break;
        }
    }

    @Override
    public void onClickRadio1() {
        this.selectingTapPosition = 0;
        this.selectRadioByCondition(this.position1);
    }

    @Override
    public void onClickRadio2() {
        this.selectingTapPosition = 1;
        this.selectRadioByCondition(this.position2);
    }

    @Override
    public void onClickRadio3() {
        this.selectingTapPosition = 2;
        this.selectRadioByCondition(this.position3);
    }

    @Override
    public void onClickRadio4() {
        this.selectingTapPosition = 3;
        this.selectRadioByCondition(this.position4);
    }

    private void selectRadioByCondition(String position) {

        // Keys with no match, including the empty key of a hidden slot, leave -1, so the second
        // switch falls to its default and shows the portfolio. For example, in the last
        // setUpSegment branch, slot 4 holds "Clinic", which maps to 2 and calls showClinic.
        int tabIndex = -1;

        switch (position) {
            case "Port":
                tabIndex = 0;
                break;
            case "Order":
                tabIndex = 1;
                break;
            case "Clinic":
                tabIndex = 2;
                break;
            case "AlgoOrder":
                tabIndex = 3;
                break;
            case "Deal":
                tabIndex = 4;
                break;
            default:
                break;
        }

        switch (tabIndex) {
            case 0:
                getView().showPortfolio();
                break;
            case 1:
                getView().showOrderStatus();
                break;
            case 2:
                getView().showClinic();
                break;
            case 3:
                getView().showAlgoOrderStatus();
                break;
            case 4:
                getView().showDealSummary();
                break;
            default:
                getView().showPortfolio();
                break;
        }

    }

    @Override
    public void onClickAccountName() {
        getView().showDialogAccountList();
    }

    @Override
    public void onClickCreditLine() {
        // Each click flips the flag and the layout together, so they stay in step unless onResume
        // resets the flag alone.
        if (this.isOpenCash) {
            getView().hideCashLayout();
            this.isOpenCash = false;
        } else {
            getView().showCashLayout();
            this.isOpenCash = true;
        }
    }

    @Override
    public void updateAccountInfo() {

        // A null investor number skips the call, leaving whatever number the view already shows.
        if (stockRadarsAPI.getUserModel().getInvestorNumber() != null) {
            getView().showAccountNumber(stockRadarsAPI.getUserModel().getInvestorNumber());
        }

        // Commas are removed before parsing, so "1,234,567.50" becomes 1234567.5 before
        // formatting. A string that is still not a number makes Double.valueOf throw
        // NumberFormatException, while null or empty shows "N/A".
        if (stockRadarsAPI.getUserModel().buyingLimit != null
                && !stockRadarsAPI.getUserModel().buyingLimit.equals(""))
            getView().showBuyingLimit(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().buyingLimit.replace(",", ""))));
        else
            getView().showBuyingLimit("N/A");

        // Same null, empty and comma handling as buying limit, applied to the credit line.
        if (stockRadarsAPI.getUserModel().creditLine != null
                && !stockRadarsAPI.getUserModel().creditLine.equals(""))
            getView().showCreditLine(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().creditLine.replace(",", ""))));
        else
            getView().showCreditLine("N/A");

        // Same null, empty and comma handling again, for the cash amount.
        if (stockRadarsAPI.getUserModel().cashAmount != null
                && !stockRadarsAPI.getUserModel().cashAmount.equals(""))
            getView().showCash(UtilFormater.formatValueNotMillion(Double.valueOf(stockRadarsAPI.getUserModel().cashAmount.replace(",", ""))));
        else
            getView().showCash("N/A");
    }
}
