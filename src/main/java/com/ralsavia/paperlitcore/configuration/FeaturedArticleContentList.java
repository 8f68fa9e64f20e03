/*
 * Parses a JSON object whose "items" array holds featured-content entries, and turns each entry
 * into a FeaturedArticleContent in array order. setData routes to parse. Parcelling writes the raw
 * JSON as one string, and the parcel constructor parses it again.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.PagedResult;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturedArticleContentList extends PagedResult implements Parcelable {

    public static final FeaturedArticleContentListCreator CREATOR = new FeaturedArticleContentListCreator();
    /**
     * Never cleared, so each parse call appends its entries after any from an earlier call.
     */
    private ArrayList<FeaturedArticleContent> contents = new ArrayList<>();

    public FeaturedArticleContentList() {
    }

    @Override
    public JsonDataObject setData(String jsonData) {
        return parse(jsonData);
    }

    public final ArrayList<FeaturedArticleContent> getContents() {
        return this.contents;
    }

    public FeaturedArticleContentList(Parcel parcel) {
        this();
        this.parse(parcel.readString());
    }

    /**
     * A null input returns null. A JSONException from the outer array, or one that an entry's
     * parse rethrows unchecked, is caught here by its runtime type and logged. That stops the
     * loop, and entries parsed before the failure are kept.
     */
    public FeaturedArticleContentList parse(String jsonData) {
        if (jsonData == null) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(jsonData).getJSONArray("items");
            int length = array.length();

            for (int i = 0; i < length; ++i) {
                Object item = array.get(i);
                FeaturedArticleContent content = new FeaturedArticleContent().parse(item.toString());
                this.contents.add(content);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the featured articles list");
        }

        // Reached even after a logged parse failure, so the raw JSON is stored whatever the
        // entries did.
        return (FeaturedArticleContentList) super.setData(jsonData);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The contents list is not written; the parcel constructor rebuilds it from this string.
        String data = this.getDataAsJsonObject().toString();
        parcel.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class FeaturedArticleContentListCreator implements Creator {

        private FeaturedArticleContentListCreator() {
        }

        public FeaturedArticleContentList fromParcel(Parcel parcel) {
            return new FeaturedArticleContentList(parcel);
        }

        public FeaturedArticleContentList[] createArray(int size) {
            return new FeaturedArticleContentList[size];
        }

        @Override
        public  Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public  Object[] newArray(int size) {
            return createArray(size);
        }
    }
}
