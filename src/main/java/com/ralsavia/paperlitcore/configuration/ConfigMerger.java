package com.ralsavia.paperlitcore.configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepares a remote configuration for the merge into the bundled one. Remote data may carry whole
 * numbers as Long or Double (5.0), where the bundled settings parse them as Integer, and mergeAll
 * rejects a value whose type differs from the base: such numbers are turned into Integer, in place.
 */
class ConfigMerger {

    void merge(JSONObject jsonObject) {
        // names() is null for an empty object, which ends the loop at once.
        JSONArray names = jsonObject.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.optString(i);
            try {
                jsonObject.put(name, normalize(jsonObject.get(name)));
            } catch (JSONException e) {
                // A failing key is logged and left unchanged; the other keys are still normalized.
                e.printStackTrace();
            }
        }
    }

    private Object normalize(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            merge((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                // Arrays are normalized in place, element by element.
                array.put(i, normalize(array.get(i)));
            }
        } else if ((value instanceof Long || value instanceof Double)
                && ((Number) value).doubleValue() == ((Number) value).intValue()) {
            return ((Number) value).intValue();
        }
        return value;
    }
}
