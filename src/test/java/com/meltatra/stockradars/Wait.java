package com.meltatra.stockradars;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The tests' one wait: the main looper runs (100 ms a step) while background work goes on, until the condition holds. */
public final class Wait {

    private Wait() {
    }

    /** True as soon as the condition holds, false after 20 seconds without it. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.yield();
        }
        return false;
    }
}
