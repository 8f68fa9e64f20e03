package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One entry of an item list.
 */
public class ListItem extends JsonDataObject<ListItem> {

    /**
     * The value of the "mediaUrl" key, as getStringForKey returns it.
     */
    public String getMediaUrl() {
        return getStringForKey("mediaUrl");
    }
}
