/*
 * Keeps per-user state in Android shared preferences: the constructor loads a JSON object stored
 * under a fixed preferences key, setLastIssue edits it in memory and save writes it back. Layout
 * specs are kept separately, one preferences entry per display type and screen size.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.LayoutSpec;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.util.JsonDataObject;

public class UserDataConfiguration extends JsonDataObject<UserDataConfiguration> {

    /**
     * Assigned in readUserData during construction; save and getLayoutSpec depend on it.
     */
    private SharedPreferences preferences;

    public UserDataConfiguration(Context context) {
        setData(readUserData(context));
    }

    private String readUserData(Context context) {
        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        // A first run with nothing stored starts from an empty JSON object.
        return preferences.getString("SPConfiguration.configurationUserData", "{}");
    }

    public Issue getLastIssue(DisplayMetrics tempDisplayMetrics, DisplayType appType) {
        // With no saved last issue, an Issue is loaded from an empty object.
        String tempIssueJsonData = "{}";
        if (hasKey("LastIssue")) {
            tempIssueJsonData = this.getStringForKey("LastIssue");
        }

        return new Issue(tempDisplayMetrics, appType).load(tempIssueJsonData);
    }

    public UserDataConfiguration setLastIssue(String publicationId, String issueId, DisplayMetrics displayMetrics, DisplayType appType) {
        Issue lastIssue = createEmptyIssue(displayMetrics, appType);
        lastIssue.put("issueId", issueId);
        lastIssue.put("publicationId", publicationId);
        // Held in memory only until save is called.
        this.put("LastIssue", lastIssue);
        return this;
    }

    private Issue createEmptyIssue(DisplayMetrics displayMetrics, DisplayType type) {
        return new Issue(displayMetrics, type).load("{}");
    }

    /**
     * The layout spec of the screen with the name set to the value; saving it is left to the caller.
     */
    public LayoutSpec createLayoutSpec(String name, String value, DisplayMetrics metrics, DisplayType type) {
        LayoutSpec layoutSpec = getLayoutSpec(metrics, type);
        layoutSpec.put(name, value);
        return layoutSpec;
    }

    /**
     * Each display type and screen size has its own layout spec, empty until one is saved.
     */
    public LayoutSpec getLayoutSpec(DisplayMetrics metrics, DisplayType type) {
        // A 1080x1920 screen gives the key "SPConfiguration.layoutSpec." + type + ".1080x1920", so
        // rotating the screen to 1920x1080 uses a different spec.
        return new LayoutSpec(preferences, "SPConfiguration.layoutSpec." + type + "." + metrics.widthPixels + "x" + metrics.heightPixels);
    }

    public void save() {
        // apply queues the write in the background rather than blocking the caller.
        preferences.edit().putString("SPConfiguration.configurationUserData", this.toString()).apply();
    }
}
