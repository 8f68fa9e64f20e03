/*
 * Holds one publication as JSON data and crosses Parcel boundaries as its JSON string, which
 * setData turns back into a Publication on the other side.
 */
package com.ralsavia.paperlitcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One publication of the newsstand. It is parcelled as its JSON.
 */
public class Publication extends JsonDataObject<Publication> implements Parcelable {

    public static final Creator<Publication> CREATOR = new Creator<Publication>() {
        @Override
        public Publication createFromParcel(Parcel parcel) {
            // Reads the one string that writeToParcel wrote, so the two methods must stay in step.
            return new Publication().setData(parcel.readString());
        }

        @Override
        public Publication[] newArray(int size) {
            return new Publication[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(toString());
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries only a string and no file descriptors.
        return 0;
    }

    public String getId() {
        return getStringForKey("publicationId");
    }

    public String getName() {
        return getStringForKey("name");
    }
}
