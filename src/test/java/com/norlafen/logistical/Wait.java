package com.norlafen.logistical;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper while the app's background work (timers, HTTP) goes on, until a condition holds.
 */
public final class Wait {

    /** @return whether the condition held within ten seconds. */
    public static boolean until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /**
     * Runs the main looper, then lets the app's repeat-tap guard (DateUtil.equalsTime: a tap within
     * 800 ms of the last one, on the wall clock, is dropped) pass, whichever test tapped last.
     */
    public static void pastClickGuard() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
