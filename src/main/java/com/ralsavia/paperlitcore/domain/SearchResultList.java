/*
 * Parses the "items" array of a JSON object into SearchResult objects, each built with the current
 * display metrics and device type from ActivityHelper. It appends them to a growable list before
 * storing the raw JSON through the base class.
 */
package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

public class SearchResultList extends JsonDataObject {

  @Override
  public JsonDataObject setData(String jsonData) {
    return parse(jsonData);
  }

  public SearchResultList() {
    this(new ArrayList<SearchResult>());
  }

  private SearchResultList(ArrayList<SearchResult> results) {
    this.results = results;
  }

  /**
   * @param jsonData JSON object holding the search results in its "items" array
   */
  public SearchResultList parse(String jsonData) {
    try {
      JSONArray jsonTransactoins = new JSONObject(jsonData).getJSONArray("items");

      for (int i = 0; i < jsonTransactoins.length(); i++) {
        String trnsJson = jsonTransactoins.getJSONObject(i).toString();

        // Metrics are fetched again for each item, and every result is constructed with them and
        // the device type before parsing.
        DisplayMetrics size = ActivityHelper.getInstance().getDisplayMetrics();

        SearchResult searchResult = new SearchResult(size, ActivityHelper.getDeviceType()).parse(trnsJson);

        // Results are appended, so a second parse adds to the first; a JSON error keeps the
        // earlier results.
        results.add(searchResult);
      }
    } catch (JSONException e) {
      Logger.log("Error parsing the Purchased Transaction list");
    }

    return (SearchResultList) super.setData(jsonData);
  }

  public List<SearchResult> getResults() {

    return results;
  }

  private List<SearchResult> results;

}
