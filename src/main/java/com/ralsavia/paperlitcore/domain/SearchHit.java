/*
 * Reads one search hit from JSON and exposes its page id, its highlight text and its words, which
 * are built as PageBounds objects on request.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Models a single search hit of a search result. Example:
 * 
 * <pre>
 *   { 
 *     "highlight" : "ept of the &lt;em>trombenik&lt;/em>", 
 *     "words" : [ {...}, {...}, ..., {...} ],
 *     "pageId" : 506
 *   }
 *   </pre>
 * 
 */
public class SearchHit extends JsonDataObject {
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
  public SearchHit parse(String jsonData) {
    return (SearchHit) super.setData(jsonData);
  }


  /**
   * Each entry of "words" is turned into a new PageBounds through setData; a missing or JSON-null
   * "words" gives an empty list.
   */
  public List<PageBounds> getWordList() {
    List<PageBounds> list = new ArrayList<>();

    if(getWordsArray()!=null) {
      JSONArray wordsJ = getWordsArray();
      JSONObject wordJ;
      PageBounds word;

      for (int i = 0; i < wordsJ.length(); i++) {
        wordJ = wordsJ.optJSONObject(i);
        word = new PageBounds().setData(wordJ.toString());
        list.add(word);
      }
    }

    return list;
  }

  private JSONArray getWordsArray() {
    Object objectsJ = getObjectForKey("words");

    // A JSON null prints as "null", so it is treated like a missing key and returns null.
    return ((objectsJ != null) && !(StringUtils.areEqual("null", objectsJ.toString()))) ? (JSONArray)objectsJ: null;
  }

  public int getPageId() {

    // Returns 0 when "pageId" is missing.
    return getIntForKey("pageId", 0);
  }

  public String getHighlight() {

    return getStringForKey("highlight");
  }

}
