/*
 * Wraps the quick menu entries for the card list, with TYPE_QUICK_MENU fixed by the constructor
 * and the entries supplied later through setQuickMenusList.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

import com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu.QuickMenu;
import java.util.List;

/**
 * The quick menu card: the menu entries shown as icons.
 */
public class QuickMenuDetailItems extends BaseDetailItem {

    /**
     * Stored by reference, so changes the caller makes to the list show through here.
     */
    private List<QuickMenu> quickMenusList;

    public QuickMenuDetailItems() {
        super(TYPE_QUICK_MENU);
    }

    public List<QuickMenu> getQuickMenusList() {
        return quickMenusList;
    }

    public void setQuickMenusList(List<QuickMenu> quickMenusList) {
        this.quickMenusList = quickMenusList;
    }
}
