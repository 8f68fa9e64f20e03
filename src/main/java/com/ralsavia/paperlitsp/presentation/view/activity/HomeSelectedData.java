/*
 * Snapshot of the home activity's feed, page position, selection ids, url and view mode, read in
 * the constructor and written back with applyTo, which hands position and selection over as
 * pending values. It travels as a Parcelable, so writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the home screen shows (feed, page, selection, view mode, url), kept across a recreation.
 */
public class HomeSelectedData implements Parcelable {

    private final int currentFeed;
    private final int currentPosition;
    private final int[] selectionIds;
    private final String currentUrl;
    private final HomeView.FragmentType viewMode;

    public HomeSelectedData(PPNativeHomeActivity activity) {
        currentFeed = activity.getCurrentFeed();
        currentPosition = activity.getCurrentPosition();
        selectionIds = activity.getSelectionIds();
        currentUrl = activity.getCurrentUrl();
        viewMode = activity.getViewMode();
    }

    private HomeSelectedData(Parcel in) {
        currentFeed = in.readInt();
        currentPosition = in.readInt();
        // createIntArray returns null when a null array was written, so a missing selection comes
        // back as null.
        selectionIds = in.createIntArray();
        currentUrl = in.readString();
        int mode = in.readInt();
        // The mode travels as its ordinal, with -1 for none; reordering FragmentType would map a
        // stored ordinal to another mode.
        viewMode = mode < 0 ? null : HomeView.FragmentType.values()[mode];
    }

    public void applyTo(PPNativeHomeActivity activity) {
        activity.setCurrentFeed(currentFeed);
        activity.setPendingPageIndex(currentPosition);
        activity.setPendingSelection(selectionIds);
        activity.setCurrentUrl(currentUrl);
        activity.setViewMode(viewMode);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentFeed);
        dest.writeInt(currentPosition);
        dest.writeIntArray(selectionIds);
        dest.writeString(currentUrl);
        dest.writeInt(viewMode == null ? -1 : viewMode.ordinal());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<HomeSelectedData> CREATOR = new Creator<HomeSelectedData>() {
        @Override
        public HomeSelectedData createFromParcel(Parcel in) {
            return new HomeSelectedData(in);
        }

        @Override
        public HomeSelectedData[] newArray(int size) {
            return new HomeSelectedData[size];
        }
    };
}
