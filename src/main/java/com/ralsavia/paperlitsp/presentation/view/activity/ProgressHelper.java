package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.view.View;

import com.ralsavia.paperlitsp.R;

/**
 * Drives the spinner of the home's loading overlay: it runs while the home waits (for content or
 * for a connection) and stops for good once the content is shown.
 */
public class ProgressHelper {

    private final Activity activity;
    private boolean finished;
    private boolean running;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    public void startProgress() {
        running = true;
        setSpinnerVisibility(View.VISIBLE);
    }

    /**
     * Stops a spinner started for a wait; the loading spinner itself runs until markFinished.
     */
    public void stopProgress() {
        // Before markFinished the spinner also stands for the first load, so only a wait started
        // after that may hide it.
        if (running && finished)
            setSpinnerVisibility(View.GONE);
        running = false;
    }

    public void markFinished() {
        finished = true;
        running = false;
        // finished is never reset, so every later stopProgress may hide what a later startProgress
        // showed.
        setSpinnerVisibility(View.GONE);
    }

    public void pause() {
        running = false;
    }

    private void setSpinnerVisibility(int visibility) {
        View spinner = activity.findViewById(R.id.native_home_activity_loading_progressbar);
        // Missing in a layout without the overlay's progress bar; then nothing changes.
        if (spinner != null)
            spinner.setVisibility(visibility);
    }
}
