/*
 * Stand-in for the app's analytics service, which can't be had: it records nothing remotely and
 * only writes each event to the log.
 */
package com.ralsavia.reader.analytics;

import android.util.Log;

import com.ralsavia.reader.model.issue.PPIssue;

public class Analytics {

    public void trackEvent(String category, String value) {
        Log.i("Ralsavia", "Analytics - " + category + ": " + value);
    }

    public void trackTextCopied(PPIssue issue, int pageNumber) {
        trackEvent("textcopied", issue + " page " + pageNumber);
    }
}
