/*
 * Parses the "hits" array of a JSON object into SearchHit objects, appends them to a growable
 * list, then stores the raw JSON through the base class.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

public class SearchHitList extends JsonDataObject {

  @Override
  public JsonDataObject setData(String jsonData) {
    return parse(jsonData);
  }

  public SearchHitList() {
    this(new ArrayList<SearchHit>());
  }

  private SearchHitList(ArrayList<SearchHit> hits) {
    this.hits = hits;
  }

  public SearchHitList parse(String jsonData) {
    try {
      JSONArray sHitsJ = new JSONObject(jsonData).getJSONArray("hits");
      SearchHit sHit;

      for (int i = 0; i < sHitsJ.length(); i++) {
        String sHitJ = sHitsJ.getJSONObject(i).toString();
        sHit = new SearchHit().parse(sHitJ);

        // Hits are appended, so a second parse adds to the first; a JSON error keeps the hits
        // parsed before it.
        hits.add(sHit);
      }
    } catch (JSONException e) {
      Logger.log("Error parsing the Purchased Transaction list");
    }

    return (SearchHitList) super.setData(jsonData);
  }

  public List<SearchHit> getHits() {

    return hits;
  }

  private List<SearchHit> hits;

}
