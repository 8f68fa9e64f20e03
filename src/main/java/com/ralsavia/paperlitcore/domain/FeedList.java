/*
 * Builds the list of enabled feeds from a JSON response. Each element of "items" becomes a Feed,
 * disabled ones are skipped, and the full JSON is then kept by the superclass.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedList extends JsonDataObject {
    private List<Feed> feeds;

    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseFeeds(json);
    }

    public FeedList() {
        this(new ArrayList<Feed>());
    }

    private FeedList(ArrayList<Feed> feeds) {
        this.feeds = feeds;
    }

    /**
     * Appends without clearing, so a second parse adds to the feeds already held. If the "items"
     * array is missing or an element is bad, the warning is logged, feeds added so far remain, and
     * super.setData still runs.
     */
    public FeedList parseFeeds(String json) {
        try {
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                Feed feed = new Feed().parseFeed(items.getJSONObject(i).toString());
                // Only enabled feeds are kept, so getFeeds may hold fewer entries than "items".
                if (feed.isEnabled()) {
                    this.feeds.add(feed);
                }
            }
        } catch (JSONException unused) {
            Logger.warn("Error parsing the feed list");
        }
        return (FeedList) super.setData(json);
    }

    public List<Feed> getFeeds() {
        return this.feeds;
    }

    @Override // com.ralsavia.reader.util.JsonDataObject
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // Equality depends on order and compares feeds by channel id.
        return this.feeds.equals(((FeedList) obj).feeds);
    }
}
