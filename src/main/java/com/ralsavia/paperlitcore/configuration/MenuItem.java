package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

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
        // Defaults to false when there is no data or no flag; a non-Boolean value throws
        // ClassCastException.
        return (hasData() && getObjectForKey("isEnabled") != null ? (Boolean) getObjectForKey("isEnabled") : false);
    }

    public String getTag() {
        return getStringForKey("tag");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

}
