/*
 * Immutable id-and-name value that can travel in intents as a Parcelable, as in the
 * publication-selected broadcast extra.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A publication as the screens show and pass it: its id and name.
 */
public class PublicationModel implements Parcelable {

    private final String id;
    private final String name;

    public PublicationModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, id then name. Changing one order
     * without the other would swap the two values.
     */
    private PublicationModel(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are written.
        return 0;
    }

    /**
     * Android rebuilds Parcelables through this public static field named CREATOR. Renaming it or
     * making it non-static breaks unparcelling.
     */
    public static final Creator<PublicationModel> CREATOR = new Creator<PublicationModel>() {
        @Override
        public PublicationModel createFromParcel(Parcel in) {
            return new PublicationModel(in);
        }

        @Override
        public PublicationModel[] newArray(int size) {
            return new PublicationModel[size];
        }
    };
}
