/*
 * Both helpers sleep real time and then idle the paused main looper. until repeats idle(20) until
 * the Callable is true, so the test thread keeps running main-looper work while background threads
 * make progress.
 */
package testsupport;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the paused main looper while the app's network threads answer. */
public final class Wait {
    private Wait() {
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // The deadline is checked only after a false result, so a condition that is
                // already true returns without idling.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 10 s");
                }
                idle(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets real time pass for background threads, then runs what they posted to the main looper. */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
