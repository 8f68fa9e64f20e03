/*
 * Checks whether a device and bundle pair appears in a paged whitelist response by scanning its
 * "items" for an entry whose deviceId and bundleId both match.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBundleWhitelist extends PagedResult<DeviceBundleWhitelist> {
    public boolean isWhitelisted(String deviceId, String bundleId) {
        // "totalItems" must be a numeric string; anything else throws NumberFormatException, which
        // is not caught here.
        int totalItems = Integer.parseInt(getStringForKey("totalItems"));
        boolean hasItems = totalItems > 0;
        boolean matches;
        // With totalItems of 0 the items are never read and the result is false.
        if (hasItems) {
            try {
                matches = hasMatchingEntry(deviceId, bundleId, getDataAsJsonObject().getJSONArray("items"));
            } catch (JSONException e) {
                Logger.error("Exception checking for whitelist " + e.getMessage());
                matches = false;
            }
        } else {
            matches = false;
        }
        return hasItems && matches;
    }

    /**
     * Stops at the first entry that matches both fields; returns false when entries is empty.
     */
    private boolean hasMatchingEntry(String deviceId, String bundleId, JSONArray entries) throws JSONException {
        boolean matches = false;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            matches = StringUtils.equals(deviceId, entry.getString("deviceId")) && StringUtils.equals(bundleId, entry.getString("bundleId"));
            if (matches) {
                break;
            }
        }
        return matches;
    }
}
