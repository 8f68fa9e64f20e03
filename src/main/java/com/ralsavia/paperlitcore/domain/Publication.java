package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One publication of the newsstand.
 */
public class Publication extends JsonDataObject<Publication> {

    public String getId() {
        return getStringForKey("publicationId");
    }

    public String getName() {
        return getStringForKey("name");
    }
}
