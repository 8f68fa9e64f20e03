/*
 * Parses a JSON array of multimedia categories into MultimediaCategory objects in array order.
 * parse stores the text in the base class, clears the earlier categories, then parses the same
 * text again as an array. Any JSON error, including one rethrown by a category's parse, is
 * rethrown unchecked and leaves the list partly filled.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultimediaLabels extends JsonDataObject {
    private List<MultimediaCategory> categories = (List) (new ArrayList());

    @Override
    public JsonDataObject setData(String jsonData) {
        return (JsonDataObject) parse(jsonData);
    }

    public final List<MultimediaCategory> getCategories() {
        return this.categories;
    }

    public MultimediaLabels parse(String jsonData) {
        try {
            JsonDataObject data = super.setData(jsonData);
            MultimediaLabels labels = (MultimediaLabels) data;
            // Clearing first makes a new parse replace the categories instead of appending to
            // them.
            labels.categories.clear();
            // The input must be JSON array text; an object or other text throws JSONException
            // here.
            JSONArray array = new JSONArray(jsonData);
            int length = array.length();

            for (int i = 0; i < length; ++i) {
                JSONObject item = array.getJSONObject(i);
                List<MultimediaCategory> list = labels.categories;
                MultimediaCategory category = new MultimediaCategory();
                String itemData = item.toString();
                list.add(category.parse(itemData));
            }

            return labels;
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
