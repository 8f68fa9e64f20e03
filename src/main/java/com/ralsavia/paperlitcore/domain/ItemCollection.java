/*
 * Reads the "items" array of a JSON reply and turns each entry into a ListItem, appending to the
 * same list on every call.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entries of the "items" array of a list reply.
 */
public class ItemCollection {
    private final List<ListItem> items = new ArrayList<ListItem>();

    public ItemCollection parseItems(String json) {
        // A parse error is only logged: entries read before it stay, and this collection is still
        // returned.
        try {
            JSONArray jsonItems = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < jsonItems.length(); i++) {
                items.add(new ListItem().setData(jsonItems.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            Logger.warn("Error parsing the item list");
        }
        return this;
    }

    public List<ListItem> getItems() {
        return items;
    }
}
