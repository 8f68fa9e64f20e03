package com.ralsavia.reader.domain.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts results back to the main (UI) thread.
 */
public class Scheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        // Always queued, even when called on the main thread.
        handler.post(runnable);
    }
}
