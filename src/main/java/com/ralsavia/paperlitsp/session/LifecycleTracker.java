package com.ralsavia.paperlitsp.session;

import android.os.SystemClock;

import com.ralsavia.reader.util.log.Logger;

/**
 * Tracks how long the home screen stays in the foreground.
 */
public class LifecycleTracker {

    /**
     * -1 means no session is running, and stop then logs nothing.
     */
    private long startTime = -1;

    public void start() {
        // A monotonic clock, so changing the device time cannot skew the duration.
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime < 0)
            return;
        Logger.log("LifecycleTracker - session of " + (SystemClock.elapsedRealtime() - startTime) + " ms");
        startTime = -1;
    }
}
