package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * URLs for channels and channel items.
 */
public class ChannelsConfig extends JsonDataObject<ChannelsConfig> {
  public String getChannelsUrl() {
    return getStringForKey("channelsUrl");
  }

  public String getChannelItemsUrl() {
    return getStringForKey("channelItemsUrl");
  }
}
