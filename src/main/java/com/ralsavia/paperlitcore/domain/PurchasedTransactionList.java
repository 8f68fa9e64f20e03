/*
 * Holds a list of purchased transactions, built either by parsing a JSON object's "items" array or
 * by reading a parcel. parse appends each parsed item to the current list and then stores the raw
 * JSON through the base class, so parsing twice accumulates entries. The parcel path reads and
 * writes only the transactions, each through its own Parcelable code.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of {@link PurchasedTransaction} parsed from an "items" array
 */
public class PurchasedTransactionList extends JsonDataObject implements Parcelable {

  @Override
  public JsonDataObject setData(String jsonData) {
    return parse(jsonData);
  }

  public PurchasedTransactionList() {

    // Starts with a growable ArrayList, which parse and appendAll add to.
    this(new ArrayList<PurchasedTransaction>());
  }

  public PurchasedTransactionList(List<PurchasedTransaction> transactions) {

    this.transactions = transactions;
  }

  /**
   * @param jsonData JSON object holding the transactions in its "items" array
   */
  public PurchasedTransactionList parse(String jsonData) {
    try {
      JSONArray jsonTransactoins = new JSONObject(jsonData).getJSONArray("items");

      for (int i = 0; i < jsonTransactoins.length(); i++) {
        String trnsJson = jsonTransactoins.getJSONObject(i).toString();
        PurchasedTransaction purchasedTransaction = new PurchasedTransaction().parse(trnsJson);

        transactions.add(purchasedTransaction);
      }
    } catch (JSONException e) {
      Logger.log("Error parsing the Purchased Transaction list");
    }

    return (PurchasedTransactionList) super.setData(jsonData);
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
    PurchasedTransactionList inList = (PurchasedTransactionList) obj;

    // Compares the lists element by element, which uses PurchasedTransaction.equals on product id
    // and date.
    return transactions.equals(inList.transactions);
  }

  public int getCount() {

    return transactions.size();
  }

  public List<PurchasedTransaction> getTransactions() {

    return transactions;
  }

  private List<PurchasedTransaction> transactions;

  /**
   * Appends the {@link PurchasedTransaction}s in another list to the current transaction list.
   *
   * @param inList List which {@link PurchasedTransaction}s will be appended to those of this list
   */
  public void appendAll(PurchasedTransactionList inList) {

    this.transactions.addAll(inList.transactions);
  }

  public static final Creator<PurchasedTransactionList> CREATOR =
      new Creator<PurchasedTransactionList>() {

        @Override
        public PurchasedTransactionList createFromParcel(Parcel source) {

          return new PurchasedTransactionList(source);
        }

        @Override
        public PurchasedTransactionList[] newArray(int size) {

          return new PurchasedTransactionList[size];
        }

      };

  public PurchasedTransactionList(Parcel source) {

    readFromParcel(source);
  }

  private void readFromParcel(Parcel source) {

    // readParcelableArray returns a Parcelable array, so it is copied into a PurchasedTransaction
    // array before wrapping; Arrays.asList then gives a fixed-size list backed by that array.
    Parcelable[] transParcels = source.readParcelableArray(PurchasedTransaction.class
        .getClassLoader());
    transactions = Arrays.asList(
        Arrays.copyOf(transParcels, transParcels.length, PurchasedTransaction[].class));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    // Passes flags 0; each element is written by its own writeToParcel.
    dest.writeParcelableArray(transactions.toArray(new PurchasedTransaction[0]), 0);
  }
}
