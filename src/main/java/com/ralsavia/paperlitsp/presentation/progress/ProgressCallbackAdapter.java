/*
 * Forwards billing progress events to a ProgressView: progress values pass through unchanged,
 * completion hides the view, and messages are shown with the flag set to true. With a null view,
 * every call does nothing.
 */
package com.ralsavia.paperlitsp.presentation.progress;

import com.ralsavia.billing.services.ProgressListener;
import com.ralsavia.paperlitsp.presentation.presenter.ProgressView;

public class ProgressCallbackAdapter implements ProgressListener {

    private final ProgressView view;

    public ProgressCallbackAdapter(ProgressView view) {
        this.view = view;
    }

    @Override
    public void updateProgress(int bytesRead, int contentLength) {
        if (view == null)
            return;

        view.updateProgress(bytesRead, contentLength);
    }

    @Override
    public void onFinished() {
        if (view == null)
            return;

        view.hide();
    }

    @Override
    public void showMessage(String message) {
        if (view == null)
            return;

        view.showMessage(message, true);
    }
}
