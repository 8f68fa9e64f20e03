package com.ralsavia.reader.receiver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a browser request sent to the BrowserUrlBroadcastReceiver is about: the preferences key of
 * its web template, the kind of content, and the article and media shown.
 */
public class OpenBrowserLocalParams implements Parcelable {

    public static final Creator<OpenBrowserLocalParams> CREATOR = new Creator<OpenBrowserLocalParams>() {
        @Override
        public OpenBrowserLocalParams createFromParcel(Parcel parcel) {
            OpenBrowserLocalParams params = new OpenBrowserLocalParams(parcel.readString(), parcel.readString());
            params.setArticleId(parcel.readString());
            params.setMediaIndex(parcel.readInt());
            return params;
        }

        @Override
        public OpenBrowserLocalParams[] newArray(int size) {
            return new OpenBrowserLocalParams[size];
        }
    };

    private final String prefKey;
    private final String kind;
    private String articleId;
    private int mediaIndex = -1;

    public OpenBrowserLocalParams(String prefKey, String kind) {
        this.prefKey = prefKey;
        this.kind = kind;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setMediaIndex(int mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(prefKey);
        parcel.writeString(kind);
        parcel.writeString(articleId);
        parcel.writeInt(mediaIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
