package com.ralsavia.paperlitcore.configuration;

import java.net.URI;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

public final class IssueConfig extends JsonDataObject<IssueConfig> {
  /**
   * The id is the last path segment of the URL; for ".../issues/42" this returns 42. A trailing
   * slash or a non-numeric segment makes parseInt throw.
   */
  public final int getIssueId() {
    URI createdUri = URI.create(this.getStringForKey("url"));
    // Non-null checks on the parsed URI and its path.
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(createdUri, "URI.create(getStringForKey(\"url\"))");
    URI uri = createdUri;
    String path = uri.getPath();
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(path, "path");
    String[] separators = new String[]{"/"};
    List pathSegments = kotlin.text.StringsKt.split((CharSequence)path, separators, false, 0);
    return Integer.parseInt((String)pathSegments.get(pathSegments.size() - 1));
  }

  public final String getTitle() {
    String title = this.getStringForKey("title");
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getStringForKey(\"title\")");
    return title;
  }

  @Override
  public boolean isEnabled() {
    boolean enabled;
    if(this.hasData()) {
      // A missing key or empty data gives false; a non-Boolean value throws ClassCastException.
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
