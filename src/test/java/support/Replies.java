/*
 * Polls a condition, idling the main looper every 20 ms, and fails after 15 seconds of wall time.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the replies that the app's sender hands to the main thread. */
public final class Replies {
    private Replies() {
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before the first idle, so one that already holds returns at
        // once without running the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
