/*
 * Parses a menu configuration and keeps, in array order, only the entries whose "isEnabled" is
 * true, each as a MenuItem. parse stores the JSON in the base class first, then loadEnabledItems
 * reads the item array from it. hasArchiveItem searches the kept items for the "archive" tag.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration object that stores details about items to display in the menu.
 *
 */
public class MenuConfiguration extends JsonDataObject {
    /**
     * Final and never cleared, so a second parse appends to the items already kept.
     */
    private final ArrayList<MenuItem> items = new ArrayList<>();

    @Override
    public JsonDataObject setData(String jsonData) {
        return parse(jsonData);
    }

    public MenuConfiguration parse(String jsonData) {
        MenuConfiguration configuration = (MenuConfiguration) super.setData(jsonData);
        loadEnabledItems();
        return configuration;
    }

    /**
     * An entry that lacks a boolean "isEnabled" throws JSONException, which is logged; that entry
     * is skipped and the loop continues with the next one.
     */
    private void loadEnabledItems() {
        JSONObject object;
        MenuItem item;
        JSONArray array = getItemsJsonArray();
        if (array == null) return; // There are no menu items.
        boolean temp = false;
        for (int i = 0; i < array.length(); i++) {
            try {
                object = (JSONObject) array.get(i);
                temp = object.getBoolean("isEnabled");
                if (temp) {
                    item = (MenuItem) new MenuItem().setData(object.toString());
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<MenuItem> getItems() {
        return items;
    }

    /**
     * Returns true at the first item tagged "archive", and false for an empty list. Calling equals
     * on the literal also copes with items that have no tag.
     */
    public boolean hasArchiveItem() {
        boolean result = false;
        MenuItem temp;

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                temp = items.get(i);

                if ("archive".equals(temp.getTag())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
