/*
 * Wraps one feed's JSON, exposing its channel id, title and enabled flag; two feeds are equal when
 * their channel ids are equal.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class Feed extends JsonDataObject {
    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseFeed(json);
    }

    public Feed parseFeed(String json) {
        return (Feed) super.setData(json);
    }

    public Integer getChannelId() {
        // The cast assumes "channelId" is stored as an integer.
        return (Integer) getObjectForKey("channelId");
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    @Override
    public boolean isEnabled() {
        // Assumes "isEnabled" is a JSON boolean; FeedList uses it to drop disabled feeds.
        return ((Boolean) getObjectForKey("isEnabled")).booleanValue();
    }

    @Override // com.ralsavia.reader.util.JsonDataObject
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // Integer.equals compares values, so separate boxed ids with the same number still match.
        return getChannelId().equals(((Feed) obj).getChannelId());
    }
}
