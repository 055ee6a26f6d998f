package com.meltatra.stockradars.MarketOverView.LandingPage.QuickMenu;

/**
 * One quick-menu entry (Gson, from the quick-menu feed and assets json/quick_menu.json): its name,
 * icon path under the storage server, and deep link.
 */
public class QuickMenu {
    private String name;
    private String image_url;
    private String deeplink_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getDeeplink_url() {
        return deeplink_url;
    }

    public void setDeeplink_url(String deeplink_url) {
        this.deeplink_url = deeplink_url;
    }
}
