/*
 * Turns the "items" array of a JSON response into Gallery objects appended to an internal list,
 * then keeps the full JSON through the superclass.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

public class GalleryList extends JsonDataObject {
    private List<Gallery> galleries;

    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseGalleries(json);
    }

    public GalleryList() {
        this(new ArrayList());
    }

    private GalleryList(List<Gallery> galleries) {
        this.galleries = galleries;
    }

    /**
     * Appends without clearing, so repeated parses accumulate. If "items" is missing or an element
     * fails, the warning is logged, galleries parsed before the failure stay, and super.setData
     * still stores json.
     */
    public GalleryList parseGalleries(String json) {
        try {
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                Gallery gallery = new Gallery().parseGallery(items.getJSONObject(i).toString());
                this.galleries.add(gallery);
            }
        } catch (JSONException unused) {
            Logger.warn("Error parsing the Gallery list");
        }
        return (GalleryList) super.setData(json);
    }

    @Override // com.ralsavia.reader.util.JsonDataObject
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // List equality depends on order and compares galleries by id.
        return this.galleries.equals(((GalleryList) obj).galleries);
    }

    public List<Gallery> getGalleries() {
        // Returns the live list, so changes made by callers affect this object.
        return this.galleries;
    }
}
