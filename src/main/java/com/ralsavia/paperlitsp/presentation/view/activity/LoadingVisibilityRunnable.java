package com.ralsavia.paperlitsp.presentation.view.activity;

import android.view.View;

/**
 * Shows or hides the loading overlay on the UI thread, unless the activity is already finishing.
 */
public class LoadingVisibilityRunnable implements Runnable {

    private final View view;
    private final PPNativeHomeActivity activity;
    private final int visibility;

    public LoadingVisibilityRunnable(View view, PPNativeHomeActivity activity, int visibility) {
        this.view = view;
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, so a late post never changes the overlay of a
        // screen being closed.
        if (!activity.isFinishing())
            view.setVisibility(visibility);
    }
}
