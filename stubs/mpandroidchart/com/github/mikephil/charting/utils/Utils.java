// Stand-in for MPAndroidChart (not served by the registry): helpers (SDK level, dp conversion).
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public final class Utils {
    private static DisplayMetrics metrics;

    private Utils() {
    }

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Without init(Context) the value is returned unchanged. */
    public static float convertDpToPixel(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }
}
