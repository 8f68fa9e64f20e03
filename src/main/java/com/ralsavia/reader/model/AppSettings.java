package com.ralsavia.reader.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's key/value settings, set from the app configuration (merged.json with the billing
 * and advertising values).
 */
public final class AppSettings {

    private static final AppSettings instance = new AppSettings();

    private JSONObject values = new JSONObject();

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public synchronized void setConfiguration(String json) throws JSONException {
        // Replaced wholesale. On invalid JSON the exception leaves the old values in place.
        values = new JSONObject(json);
    }

    /**
     * The value as text, or null when the key is not set.
     */
    public synchronized String getValue(String key) {
        // isNull is true for absent keys too, so a missing key and a JSON null both give null.
        return values.isNull(key) ? null : values.optString(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public boolean getBoolean(String key, String defaultValue) {
        String value = getValue(key);
        // Only "true", in any case, parses as true. "TRUE" gives true, while "1" or "yes" give
        // false.
        return Boolean.parseBoolean(value == null ? defaultValue : value);
    }
}
