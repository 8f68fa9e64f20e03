/*
 * Parses a paged list of publication categories. setData keeps the JSON in the superclass and then
 * appends one PublicationCategory for each element of "items". isUpdated compares against another
 * list using the inherited equals and the timestamps.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.Objects;

import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryList extends PagedResult {
    private final ArrayList<PublicationCategory> categories = new ArrayList<>();

    @Override
    public CategoryList setData(String jsonData) {
        // The JSON is stored before the items are parsed, so the raw data is kept even when
        // "items" is missing.
        super.setData(jsonData);
        try {
            JSONArray jsonItemsArray = new JSONObject(jsonData).getJSONArray("items");
            int length = jsonItemsArray.length();
            for (int i = 0; i < length; i++) {
                String item = jsonItemsArray.getJSONObject(i).toString();
                // Appends without clearing, so repeated setData calls accumulate categories.
                this.categories.add(new PublicationCategory().setData(item));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final ArrayList<PublicationCategory> getCategories() {
        return this.categories;
    }

    public final PublicationCategory getCategory(int index) {
        return this.categories.get(index);
    }

    public final int getCategoryCount() {
        return this.categories.size();
    }

    public final void addCategories(CategoryList list) {
        this.categories.addAll(list.getCategories());
    }

    /**
     * A list that differs by equals counts as updated. One that is equal and has the same
     * timestamp, with two nulls counting as the same, is not updated. One that is equal but has a
     * different timestamp is updated.
     */
    public final boolean isUpdated(CategoryList other) {
        if (!equals(other)) {
            Logger.debug(String.format("CategoriesList isUpdated() true, !equals \n %s \n %s", this, other));
            return true;
        } else if (Objects.equals(getTimestamp(), other.getTimestamp())) {
            return false;
        } else {
            Logger.debug(String.format("CategoriesList isUpdated() true, !different timestamps. \n This: %s - Other: %s", getTimestamp(), other.getTimestamp()));
            return true;
        }
    }
}
