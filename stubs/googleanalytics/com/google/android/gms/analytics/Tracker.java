// Stand-in for Google Analytics, com.google.android.gms.analytics (not served by the registry): a tracker that records nothing and sends nothing (only 8.4.0 resolves, and it clashes with Firebase).
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
