package com.meltatra.stockradars.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * Replaces one of Typeface's default static fields (e.g. "SERIF") with a font from the assets, so
 * views that ask for that default family get the app font.
 */
public class TypefaceUtil {

    /**
     * A missing asset or a field that cannot be written is logged and leaves the default font.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Timber.e("Can not set custom font %s instead of %s", customFontFileNameInAssets, defaultFontNameToOverride);
        }
    }
}
