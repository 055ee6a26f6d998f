package com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu;

/**
 * EventBus message asking MainActivity to open a menu by name; param1 carries the radar id when
 * the menu is a radar.
 */
public class QuickMenuMessage {
    private String menuName;
    private String param1;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }
}
