package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * A feed as the server sends it: its fields and the "items" array of its articles.
 */
public class RalsaviaFeeds extends JsonDataObject<RalsaviaFeeds> {
}
