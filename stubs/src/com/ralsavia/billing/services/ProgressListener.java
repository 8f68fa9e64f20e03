// Stand-in for the in-house billing library (com.ralsavia.billing), which can't be had here.
// It sells nothing: every check made through it answers "not paid".
package com.ralsavia.billing.services;

/**
 * Progress of a billing download (bytes read of the content length), its end and its messages.
 */
public interface ProgressListener {

    void updateProgress(int bytesRead, int contentLength);

    void onFinished();

    void showMessage(String message);
}
