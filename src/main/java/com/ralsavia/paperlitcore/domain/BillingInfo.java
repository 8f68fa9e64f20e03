/*
 * Parses a billing response and extracts the billingToken of the first element of its "items"
 * array. setData is routed to parse, so either entry point sets the token.
 */
package com.ralsavia.paperlitcore.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;

public class BillingInfo extends JsonDataObject {

  private String billingToken;

  @Override public JsonDataObject setData(final String jsonData) {
    return parse(jsonData);
  }

  public BillingInfo parse(final String jsonData) {
    BillingInfo billingInfo = (BillingInfo) super.setData(jsonData);
    JSONArray objectsJ = (JSONArray) billingInfo.getObjectForKey("items");

    // With an empty "items" array the token stays null; optString gives an empty string when the
    // first item has no billingToken.
    if(objectsJ.length() > 0){
     try {
        setBillingToken(((JSONObject)objectsJ.get(0)).optString("billingToken"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return billingInfo;
  }

  private void setBillingToken(String value) {
    this.billingToken = value;
  }

  public String getBillingToken() {
    return billingToken;
  }
}
