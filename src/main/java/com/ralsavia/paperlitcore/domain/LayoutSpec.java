package com.ralsavia.paperlitcore.domain;

import android.content.SharedPreferences;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The saved newsstand layout for one screen: name/value pairs kept in the preferences under the
 * screen's key.
 */
public class LayoutSpec extends JsonDataObject<LayoutSpec> {
    private final SharedPreferences preferences;
    private final String key;

    public LayoutSpec(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
        // With nothing saved under the key, the spec starts as an empty object.
        setData(preferences.getString(key, "{}"));
    }

    public void save() {
        // apply writes in the background. What is saved is the current JSON text under the same
        // key.
        preferences.edit().putString(key, toString()).apply();
    }
}
