/*
 * Test helper for asynchronous SDK work under Robolectric's paused main looper. It repeatedly
 * drains queued main-thread tasks, such as the callbacks SdkToServerService posts, and sleeps
 * briefly so worker threads can progress. It fails the test if the condition still does not hold
 * after ten seconds.
 */
package com.lormetra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until the condition holds or ten seconds pass. */
public final class Await {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Replies from worker threads sit in the main looper until it is idled here; without
            // this call the condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A 10 ms pause gives the network threads time between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last drain after the loop means a reply posted just before the deadline is still
        // seen before the final assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
