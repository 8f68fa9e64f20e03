package com.ralsavia.paperlitsp.presentation.presenter;

/**
 * A view that shows the progress of a billing download, hides it at the end and shows messages.
 */
public interface ProgressView {

    /**
     * Byte counts so far and in total for the download.
     */
    void updateProgress(int bytesRead, int contentLength);

    void hide();

    void showMessage(String message, boolean important);
}
