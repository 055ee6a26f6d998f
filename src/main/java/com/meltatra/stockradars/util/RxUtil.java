package com.meltatra.stockradars.util;

import io.reactivex.disposables.Disposable;

public class RxUtil {

    /**
     * Disposes a subscription that is still running; null or already disposed is left alone.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
