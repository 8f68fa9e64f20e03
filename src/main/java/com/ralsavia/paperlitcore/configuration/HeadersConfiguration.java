/*
 * Both methods read the headers array from getItemsJsonArray. hasHeaders is true only for a
 * non-empty array. getHeaders builds one HeaderItem per element and returns an empty list when the
 * array is missing.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Configuration data for the headers: the enabled flag and the "items" list of headers.
 */
public class HeadersConfiguration extends JsonDataObject<HeadersConfiguration> {

    public boolean hasHeaders() {
        JSONArray items = getItemsJsonArray();
        return items != null && items.length() > 0;
    }

    public ArrayList<HeaderItem> getHeaders() {
        ArrayList<HeaderItem> headers = new ArrayList<>();
        JSONArray items = getItemsJsonArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each element is taken as its string form and parsed by setData into a new
            // HeaderItem.
            headers.add(new HeaderItem().setData(items.optString(i)));
        }
        return headers;
    }
}
