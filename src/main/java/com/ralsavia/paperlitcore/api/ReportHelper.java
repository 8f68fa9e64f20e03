package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.ApplicationState;

import org.json.JSONObject;

/**
 * Gathers the app and device details sent along with a feedback report.
 */
class ReportHelper {

    private final ApplicationState state;

    ReportHelper(ApplicationState state) {
        this.state = state;
    }

    JSONObject getDetails() {
        // The details are whatever the application state reports.
        return state.getValues();
    }
}
