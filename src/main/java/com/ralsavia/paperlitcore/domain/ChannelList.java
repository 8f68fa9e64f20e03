package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The list of news channels.
 */
public class ChannelList extends JsonDataObject<ChannelList> {
}
