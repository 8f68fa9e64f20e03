package com.ralsavia.reader.util.threading;

import com.ralsavia.reader.util.log.Logger;

/**
 * Reports, on the thread that runs a callback, an object the callback needs and doesn't have.
 */
public final class ThreadGuard {

    private ThreadGuard() {
    }

    /**
     * Only logs and never throws, so the caller goes on with the null.
     */
    public static void check(Object required) {
        if (required == null) {
            Logger.warn("ThreadGuard - missing object on thread " + Thread.currentThread().getName());
        }
    }
}
