/*
 * Wraps one gallery's JSON with its id, URL and name; equality compares the integer gallery ids.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class Gallery extends JsonDataObject {
    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseGallery(json);
    }

    public Gallery parseGallery(String json) {
        return (Gallery) super.setData(json);
    }

    public int getGalleryId() {
        // Unboxing assumes "galleryId" is present as an integer.
        return ((Integer) getObjectForKey("galleryId")).intValue();
    }

    public String getGalleryUrl() {
        return (String) getObjectForKey("galleryUrl");
    }

    public String getGalleryName() {
        return (String) getObjectForKey("galleryName");
    }

    @Override // com.ralsavia.reader.util.JsonDataObject
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equal when the class is the same and the galleryIds, compared as ints, match.
        return obj != null && obj.getClass() == getClass() && getGalleryId() == ((Gallery) obj).getGalleryId();
    }
}
