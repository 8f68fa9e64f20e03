/*
 * Parses a page of publications from a reply's "items" array, can merge later pages in with
 * append, and looks publications up by id.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of publications of the newsstand, one page or several pages appended.
 */
public class Publications extends PagedResult {
    private final List<Publication> publications = new ArrayList<Publication>();

    /**
     * Routed through parsePublications, so any setData call also fills the publication list.
     */
    @Override
    public JsonDataObject setData(String json) {
        return parsePublications(json);
    }

    public Publications parsePublications(String json) {
        try {
            // Entries are appended, so publications from earlier parses stay; on a JSON error,
            // those read before it are kept.
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                publications.add(new Publication().setData(items.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            Logger.warn("Error parsing the publication list");
        }
        // The whole reply is also passed to the parent setData, and its result is returned cast to
        // Publications.
        return (Publications) super.setData(json);
    }

    public int size() {
        return publications.size();
    }

    public List<Publication> getItems() {
        return publications;
    }

    public List<String> getIds() {
        List<String> ids = new ArrayList<String>();
        for (Publication publication : publications) {
            ids.add(publication.getId());
        }
        return ids;
    }

    public void append(Publications more) {
        publications.addAll(more.publications);
    }

    /**
     * @return the index of the publication with this id, or -1
     */
    public int getPublicationIndex(String publicationId) {
        // The id list is built anew on each call, so every lookup walks all publications; a
        // duplicate id gives the first index.
        return getIds().indexOf(publicationId);
    }

    public Publication getPublicationAtIndex(int index) {
        return publications.get(index);
    }
}
