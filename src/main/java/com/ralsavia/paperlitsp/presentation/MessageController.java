package com.ralsavia.paperlitsp.presentation;

import android.widget.Toast;

import com.ralsavia.reader.ReaderApplication;

/**
 * Shows short messages to the user, one at a time.
 */
public class MessageController {

    /**
     * A screen whose messages go through the controller.
     */
    public interface ViewCallback {
    }

    private Toast toast;

    public void show(String message) {
        // Cancels the previous toast first, so only the latest message shows instead of long
        // toasts queueing.
        clear();
        toast = Toast.makeText(ReaderApplication.getInstance(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    public void clear() {
        if (toast != null)
            toast.cancel();
        toast = null;
    }
}
