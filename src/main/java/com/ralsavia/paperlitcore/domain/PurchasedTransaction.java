/*
 * Represents one purchase read from JSON and derives its subscription product, consumed issue ids,
 * parsed date and tags on demand instead of storing them in fields. Identity comes from
 * getUniqueKey, built from the product id and the raw date string, and it drives both equals and
 * hashCode. Ordering comes from the parsed date. Parcelling writes toString() and the parcel
 * constructor parses it back.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.UrlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchased transaction: its product, consumed issues, date and tags
 */
public class PurchasedTransaction extends JsonDataObject implements Parcelable, Comparable {



  @Override
  public JsonDataObject setData(String jsonData) {
    return parse(jsonData);
  }

  public PurchasedTransaction parse(String jsonData) {
    return (PurchasedTransaction) super.setData(jsonData);
  }

  /**
   * @return The subscription this transaction is for, if any
   */
  public Product getSubscription() {
    // Builds a new Product from the "product" JSON on every call; returns null when the key is
    // absent or JSON null.
    Product product = null;

    JSONObject productJson = getProductJson();

    if (productJson != null) {
      product = new Product().parseProduct(productJson.toString());
    }

    return product;
  }

  private JSONObject getProductJson() {
    Object p = getObjectForKey("product");
    JSONObject productJson = null;

    // A JSON null prints as "null", so this check treats it the same as a missing key.
    if ((p != null) && !StringUtils.areEqual("null", p.toString())) {
      productJson = (JSONObject) p;
    }

    return productJson;
  }

  private JSONObject getConsumptionsJson() {
    // Starts empty so that getIssueIds finds no "issues" key, and returns an empty list, when
    // consumptions is missing, JSON null or unparsable.
    JSONObject consJson = new JSONObject();
    Object c = getObjectForKey("consumptions");

    if ((c != null) && !StringUtils.areEqual("null", c.toString())) {

      try {
        consJson = new JSONObject(c.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return consJson;
  }

  public List<String> getIssueIds() {
    List<String> issueIds = new ArrayList<>();
    JSONObject cons = getConsumptionsJson();

    if (cons.has("issues")) {
      JSONArray ids = cons.optJSONArray("issues");

      for (int i = 0; i < ids.length(); i++) {
        issueIds.add(ids.optString(i));
      }
    }

    return issueIds;
  }

  public String getReason() {
    return getStringForKey("reason");
  }

  /**
   * @return A key made of the product id and the date of this transaction
   */
  public String getUniqueKey() {

    // Joins the product id, a dot and the date string exactly as stored, so two transactions with
    // the same product and date compare equal.
    return getSubscription().getProductId() + "." + getDate();
  }

  public String getStoreTransactionId() {
    return getStringForKey("storeTransactionId");
  }

  public Date getDateTime() {
    // The date must be a string in exactly this pattern; a non-string value or a parse failure is
    // printed and yields null.
    final String PATTERN  = "yyyy-MM-dd HH:mm:ss";
    SimpleDateFormat sdf = new SimpleDateFormat(PATTERN);
    Date date = null;

    try {
      date = sdf.parse((String) getObjectForKey("date"));
    }  catch (ClassCastException | ParseException e) {
      e.printStackTrace();
    }

    return date;
  }

  public boolean isWithinPeriod() {
    Product sub = getSubscription();

    // Passes the parsed purchase date and the subscription's duration in days to UrlUtils.
    return UrlUtils.isWithinPeriod(getDateTime(), sub.getDurationInDays());
  }

  public long getPeriodDuration() {
    Product sub = getSubscription();

    return UrlUtils.daysBetween(getDateTime(), sub.getDurationInDays());
  }

  public String getDate() {
    return getStringForKey("date");
  }

  @Override
  public boolean equals(Object obj) {

    if (obj == this) {
      return true;
    }

    if ((obj == null) || (obj.getClass() != this.getClass())) {
      return false;
    }

    // Safe to do now: guaranteed object is of same class
    PurchasedTransaction inTrans = (PurchasedTransaction) obj;

    // Consistent with hashCode, which hashes the same key.
    return StringUtils.areEqual(getUniqueKey(), inTrans.getUniqueKey());
  }

  @Override
  public int hashCode() {

    return getUniqueKey().hashCode();
  }

  public static final Creator<PurchasedTransaction> CREATOR = new Creator<PurchasedTransaction>() {

    @Override
    public PurchasedTransaction createFromParcel(Parcel source) {

      return new PurchasedTransaction(source);
    }

    @Override
    public PurchasedTransaction[] newArray(int size) {

      return new PurchasedTransaction[size];
    }

  };

  public PurchasedTransaction(Parcel source) {

    readFromParcel(source);
  }

  private void readFromParcel(Parcel source) {

    parse(source.readString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    // readFromParcel passes this string to parse, so toString() must produce the transaction's
    // JSON text.
    dest.writeString(this.toString());
  }

  /**
   * Used together with parse, as PurchasedTransactionList does, to build a transaction from a JSON
   * string.
   */
  public PurchasedTransaction() {

  }

  public int compareByDate(PurchasedTransaction that) {

    // Orders by the parsed date, so compareTo and sorting follow time rather than the raw string.
    return this.getDateTime().compareTo(that.getDateTime());
  }

  @Override
  public int compareTo(Object another) {

    return compareByDate((PurchasedTransaction) another);
  }

  public int[] getTags() {
    int[] tags = null;
    // Tags are read as a string and parsed as a JSON array; a missing or empty value gives null,
    // and each entry is cast to Integer.
    String tagsStr = getStringForKey("tags");

    if (!StringUtils.isEmpty(tagsStr)) {
      try {
        JSONArray tagsJ = new JSONArray(tagsStr);
        tags = new int[tagsJ.length()];

        for (int i = 0; i < tags.length; i++) {
          tags[i] = (Integer) tagsJ.get(i);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return tags;
  }
}
