package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * URLs for channels and channel items, and the configured feeds.
 */
public class ChannelsConfig extends JsonDataObject<ChannelsConfig> {
  public String getChannelsUrl() {
    return getStringForKey("channelsUrl");
  }

  public String getChannelItemsUrl() {
    return getStringForKey("channelItemsUrl");
  }

  /**
   * One IssueConfig per element of "items"; empty when there are none.
   */
  public List<IssueConfig> getIssueConfigs() {
    List<IssueConfig> configs = new ArrayList<>();
    JSONArray items = getItemsJsonArray();
    for (int i = 0; items != null && i < items.length(); i++) {
      configs.add(new IssueConfig().setData(items.optString(i)));
    }
    return configs;
  }
}
