/*
 * Reads ribbon and title styling from JSON. Each color falls back to a default when missing or
 * empty: white for the title, red for the ribbon and white for the ribbon text. Both nested
 * objects go through a lookup that treats a JSON null as absent.
 */
package com.ralsavia.paperlitcore.domain;

import android.graphics.Color;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONObject;

public class RibbonTitle extends JsonDataObject<RibbonTitle> {
    @Override
    public boolean isEnabled() {
        // Assumes "enabled" is a JSON boolean.
        return ((Boolean) getObjectForKey("enabled")).booleanValue();
    }

    public int getTitleColor() {
        JSONObject titleObject = getTitleObject();
        // A color that is present must be in a form Color.parseColor accepts, such as "#FF0000",
        // or it throws IllegalArgumentException.
        return (titleObject == null || !titleObject.has("color") || !isValidColor(titleObject.optString("color"))) ? Color.WHITE : Color.parseColor(titleObject.optString("color"));
    }

    public int getRibbonColor() {
        JSONObject ribbonObject = getRibbonObject();
        // Same fallback rules as the title color, with red as the default.
        return (ribbonObject == null || !ribbonObject.has("color") || !isValidColor(ribbonObject.optString("color"))) ? Color.RED : Color.parseColor(ribbonObject.optString("color"));
    }

    public int getRibbonTextColor() {
        JSONObject ribbonObject = getRibbonObject();
        // Same fallback rules as the title color, with white as the default.
        return (ribbonObject == null || !ribbonObject.has("textColor") || !isValidColor(ribbonObject.optString("textColor"))) ? Color.WHITE : Color.parseColor(ribbonObject.optString("textColor"));
    }

    private boolean isValidColor(String color) {
        // Only checks that the text is not empty; the format is left to Color.parseColor.
        return color != null && !StringUtils.isEmpty(color);
    }

    public String getRibbonText() {
        JSONObject ribbonObject = getRibbonObject();
        // Returns "" when the ribbon object or its "text" key is missing.
        return (ribbonObject == null || !ribbonObject.has("text")) ? "" : ribbonObject.optString("text");
    }

    private JSONObject getTitleObject() {
        Object objectForKey = getObjectForKey("title");
        // A JSON null prints as "null" and counts as absent; a value that is not an object would
        // fail the cast.
        if (objectForKey == null || StringUtils.equals("null", objectForKey.toString())) {
            return null;
        }
        return (JSONObject) objectForKey;
    }

    private JSONObject getRibbonObject() {
        Object objectForKey = getObjectForKey("ribbon");
        if (objectForKey == null || StringUtils.equals("null", objectForKey.toString())) {
            return null;
        }
        return (JSONObject) objectForKey;
    }
}
