package com.meltatra.stockradars.util;

import io.reactivex.disposables.Disposable;

/**
 * Small Rx helpers.
 */
public class RxUtil {

    /**
     * Disposes a subscription that may be null or already disposed.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
