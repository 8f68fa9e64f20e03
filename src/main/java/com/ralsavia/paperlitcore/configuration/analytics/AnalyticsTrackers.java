/*
 * Collects, in the fixed order of TRACKER_KEYS, the key of each tracker whose block in the
 * configuration's JSON has "enabled" set to true, and holds those keys as a read-only list.
 */
package com.ralsavia.paperlitcore.configuration.analytics;

import com.ralsavia.paperlitcore.configuration.AnalyticsConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The analytics trackers an analytics configuration turns on, by their key in that configuration.
 */
public final class AnalyticsTrackers {

    private static final String[] TRACKER_KEYS = {"google", "flurry", "adobe", "netMetrix", "webtrekk", "accengage"};

    private final List<String> enabledTrackers;

    private AnalyticsTrackers(List<String> enabledTrackers) {
        this.enabledTrackers = Collections.unmodifiableList(enabledTrackers);
    }

    public static AnalyticsTrackers fromConfiguration(AnalyticsConfiguration configuration) {
        List<String> enabled = new ArrayList<>();
        JSONObject data = configuration.getDataAsJsonObject();
        for (String key : TRACKER_KEYS) {
            // A missing data object or tracker block counts as off, and optBoolean gives false
            // when "enabled" is absent, so {"google":{"enabled":true},"adobe":{}} yields only
            // "google".
            JSONObject tracker = (data != null) ? data.optJSONObject(key) : null;
            if (tracker != null && tracker.optBoolean("enabled")) {
                enabled.add(key);
            }
        }
        return new AnalyticsTrackers(enabled);
    }
}
