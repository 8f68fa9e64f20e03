/*
 * Reads an issue's title, enabled flag and numeric id from JSON, deriving the id from the url
 * path.
 */
package com.ralsavia.paperlitcore.configuration;

import java.net.URI;
import java.util.Objects;

import com.ralsavia.reader.util.JsonDataObject;

public final class IssueConfig extends JsonDataObject<IssueConfig> {
  public final int getIssueId() {
    URI uri = URI.create(this.getStringForKey("url"));
    String path = uri.getPath();
    Objects.requireNonNull(path, "path");
    String[] pathSegments = path.split("/", -1);
    return Integer.parseInt(pathSegments[pathSegments.length - 1]);
  }

  public final String getTitle() {
    String title = this.getStringForKey("title");
    Objects.requireNonNull(title, "getStringForKey(\"title\")");
    return title;
  }

  @Override
  public boolean isEnabled() {
    boolean enabled;
    if(this.hasData()) {
      Object enabledValue = this.getObjectForKey("isEnabled");
      if(enabledValue != null) {
        enabled = ((Boolean)enabledValue).booleanValue();
        return enabled;
      }
    }

    enabled = false;
    return enabled;
  }
}
