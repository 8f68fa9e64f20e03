/*
 * Reads launch settings from a JSON object, substituting defaults when a value can't be read: the
 * start URL falls back to a fixed URL, the resume URL to null, and the publication-list flag to
 * false.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class LaunchConfiguration extends JsonDataObject<LaunchConfiguration> {

    public LaunchConfiguration() { /* Empty on purpose */ }

    public String getStartUrl() {
        String result;
        try {
            result = getStringForKey("startUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = getDefaultStartUrl();
        }
        return result;
    }

    public String getResumeFromBackgroundUrl() {
        String result;
        try {
            result = getStringForKey("resumeFromBackgroundUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public boolean shouldShowPublicationListAtStartUp() {
        // Stays false when no data is loaded or the key is absent.
        boolean shouldShow = false;
        if (hasData()) {
            Object value = getObjectForKey("showsPublicationListAtStartUp");
            if (value != null) {
                shouldShow = (boolean) value;
            }
        }
        return shouldShow;
    }

    private String getDefaultStartUrl() {
        return "ralsavia://opennewsstand";
    }
}
