/*
 * Treats a search result item as an Issue. load, setData and parse all lead to Issue.load, and
 * updateProduct reads the integer "resultFound", returning 0 when it is missing.
 */
package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * This class represents a search result item.
 */
public class SearchResult extends Issue {

  public SearchResult(final DisplayMetrics size, final DisplayType ah) {
    super(size, ah);
  }

  @Override
  public Issue load(final String data) {
    return parse(data);
  }

  @Override
  public JsonDataObject setData(String jsonData) {
    return parse(jsonData);
  }

  /**
   * The parsing method
   * 
   * @param jsonData
   * @return this
   */
  public SearchResult parse(String jsonData) {
    // Calls Issue.load directly, because this class's load calls parse and would otherwise loop.
    super.load(jsonData);

    return this;
  }

  public int updateProduct() {
    return getIntForKey("resultFound", 0);
  }

}
