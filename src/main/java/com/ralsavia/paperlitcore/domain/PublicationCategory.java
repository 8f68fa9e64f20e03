/*
 * Wraps one category's JSON and reads its id and name from the "categoryId" and "name" keys.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * A category publications are filed under.
 */
public final class PublicationCategory extends JsonDataObject<PublicationCategory> {

    public String getCategoryId() {
        return getStringForKey("categoryId");
    }

    public String getName() {
        return getStringForKey("name");
    }
}
