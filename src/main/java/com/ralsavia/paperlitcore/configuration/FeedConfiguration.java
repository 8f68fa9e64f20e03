/*
 * Wraps a feed configuration JSON object and exposes its "feedUrl" value.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class FeedConfiguration extends JsonDataObject<FeedConfiguration> {
    public final String getFeedUrl() {
        return this.getStringForKey("feedUrl");
    }
}
