/*
 * Parses one multimedia category: its "categoryLabel" and an "items" array whose objects become
 * MultimediaItem entries. setData routes to parse. parse stores the JSON in the base class, then
 * reads both keys back from it. An absent key leaves the label or items as they were, and any JSON
 * error is rethrown unchecked.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultimediaCategory extends JsonDataObject {
    private String label = "";
    /**
     * Not cleared by parse, so items from repeated parse calls accumulate.
     */
    private List<MultimediaItem> items = (List<MultimediaItem>) (new ArrayList());

    @Override
    public JsonDataObject setData(String jsonData) {
        return (JsonDataObject) parse(jsonData);
    }

    public final String getLabel() {
        return this.label;
    }

    public final List<MultimediaItem> getItems() {
        return this.items;
    }

    public MultimediaCategory parse(String jsonData) {
        try {
            JsonDataObject data = super.setData(jsonData);
            // Assumes super.setData returns this same kind of object, since the fields are set
            // through the cast result.
            MultimediaCategory category = (MultimediaCategory) data;
            String value;
            if (category.hasKey("categoryLabel")) {
                value = category.getStringForKey("categoryLabel");
                category.label = value;
            }

            if (category.hasKey("items")) {
                // The "items" value is read back as a string and parsed again as a JSONArray. Text
                // that is not an array throws JSONException, and items added before an element
                // fails stay in the list.
                JSONArray array = new JSONArray(category.getStringForKey("items"));
                int length = array.length();

                for (int i = 0; i < length; ++i) {
                    JSONObject item = array.getJSONObject(i);
                    List<MultimediaItem> list = category.items;
                    MultimediaItem multimediaItem = new MultimediaItem();
                    value = item.toString();
                    list.add(multimediaItem.parse(value));
                }
            }

            return category;
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate with its own type, and the
        // RuntimeException return type lets callers write "throw".
        throw (T) thrown;
    }
}
