package com.ralsavia.reader;

/**
 * A screen that passes its activity results on to registered listeners.
 */
public interface ActivityResultDispatcher {

    /**
     * A listener gets every result passed on until it is removed.
     */
    void addActivityResultListener(ActivityResultListener listener);

    void removeActivityResultListener(ActivityResultListener listener);
}
