/*
 * A read-only view over one menu entry's JSON that exposes its URL, icon, tag, title, enabled flag
 * and nested entries, each read from the stored data on call.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Stores details about a specific menu item.
 *
 */
public class MenuItem extends JsonDataObject<MenuItem> {
    public String getUrl() {
        return getStringForKey("url");
    }

    public String getIconUrl() {
        return getStringForKey("iconUrl");
    }

    @Override
    public boolean isEnabled() {
        // The ternary binds looser than &&, so the result is false unless data exists and the key
        // is present; only then is the stored value cast to Boolean.
        return (hasData() && getObjectForKey("isEnabled") != null ? (Boolean) getObjectForKey("isEnabled") : false);
    }

    public String getTag() {
        return getStringForKey("tag");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    /**
     * The entries listed under this one ("subItems"); none when it has no such list.
     */
    public List<MenuItem> getSubItems() {
        // Builds a new list on every call, parsing each array element's JSON text into a new
        // MenuItem; a non-array value gives an empty list.
        List<MenuItem> subItems = new ArrayList<>();
        Object array = getObjectForKey("subItems");
        if (array instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) array).length(); i++) {
                subItems.add(new MenuItem().setData(((JSONArray) array).optJSONObject(i).toString()));
            }
        }
        return subItems;
    }
}
