/*
 * Holds the portfolio card's display values as ready-made text, apart from the int state; the
 * constructor tags the item TYPE_PORTFOLIO and every field starts null (state 0) until its setter
 * runs.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

/**
 * The portfolio card: investor name, account, market value and unrealized change; state is 1, -1 or 0 by the sign of the change.
 */
public class PortfolioDetailItems extends BaseDetailItem {

    private String name;
    private String accNum;
    /**
     * Text as it will be shown; nothing here formats, parses or checks it.
     */
    private String value;
    private String change;
    /**
     * Left at 0 when never set, which reads the same as no change.
     */
    private int state;

    public PortfolioDetailItems() {
        super(TYPE_PORTFOLIO);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccNum() {
        return accNum;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
