/*
 * Parses a featured-content entry whose "content" object holds article, gallery, video and audio
 * groups, each with an "items" array. Each group becomes a list of FeaturedArticleContentItem, and
 * non-empty groups are also indexed in a map sorted by ItemType. buildArticleIntent and
 * buildMediaIntent use that data to make broadcast Intents that open a local HTML template with a
 * query string and a hash. Parcelling writes only the raw JSON, and the parcel constructor parses
 * it again, so the lists are rebuilt on read.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.PagedResult;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacerHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturedArticleContent extends PagedResult implements Parcelable {

    /**
     * Android's Parcelable contract requires this public static field named CREATOR.
     */
    public static final FeaturedArticleContentCreator CREATOR = new FeaturedArticleContentCreator();
    private ArrayList<FeaturedArticleContentItem> articles = new ArrayList<>();
    private ArrayList<FeaturedArticleContentItem> galleries = new ArrayList<>();
    private ArrayList<FeaturedArticleContentItem> videos = new ArrayList<>();
    private ArrayList<FeaturedArticleContentItem> audios = new ArrayList<>();
    /**
     * Holds only the types that had at least one item. A TreeMap keyed by the enum iterates in the
     * enum's declaration order.
     */
    private SortedMap<FeaturedArticleContentItem.ItemType, ArrayList<FeaturedArticleContentItem>> itemsByType;

    @Override
    public JsonDataObject setData(String jsonData) {
        return parse(jsonData);
    }

    public final ArrayList<FeaturedArticleContentItem> getArticles() {
        return this.articles;
    }

    public final SortedMap<FeaturedArticleContentItem.ItemType, ArrayList<FeaturedArticleContentItem>> getItemsByType() {
        return this.itemsByType;
    }

    public final String getIssueUniqueId() {
        return this.getStringForKey("issueUniqueId");
    }

    public FeaturedArticleContent() {
        this.itemsByType = new TreeMap<>();
    }

    /**
     * Reads back the single string that writeToParcel wrote.
     */
    public FeaturedArticleContent(Parcel parcel) {
        this();
        this.parse(parcel.readString());
    }

    /**
     * A null input returns null and leaves the object unchanged. A missing "content" object, group
     * or "items" array throws JSONException, which is rethrown unchecked.
     */
    public FeaturedArticleContent parse(String jsonData) {
        try {
            if (jsonData == null) {
                return null;
            }
            JSONObject content = new JSONObject(jsonData).getJSONObject("content");
            this.articles = this.parseItems(content, FeaturedArticleContentItem.ItemType.Article);
            this.galleries = this.parseItems(content, FeaturedArticleContentItem.ItemType.Gallery);
            this.videos = this.parseItems(content, FeaturedArticleContentItem.ItemType.Video);
            this.audios = this.parseItems(content, FeaturedArticleContentItem.ItemType.Audio);
            // The base data is stored only after all four groups parse, so a failure part-way
            // leaves the base JSON as it was.
            return (FeaturedArticleContent) super.setData(jsonData);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Each array element becomes an item tagged with itemType and parsed from its own JSON text.
     * The list is returned even when it is empty, but it goes into itemsByType only when it has
     * entries.
     */
    private final ArrayList<FeaturedArticleContentItem> parseItems(JSONObject content, FeaturedArticleContentItem.ItemType itemType) throws JSONException {
        ArrayList<FeaturedArticleContentItem> items = new ArrayList<>();
        JSONArray array = content.getJSONObject(itemType.getKey()).getJSONArray("items");
        int length = array.length();

        for (int i = 0; i < length; ++i) {
            JSONObject item = array.getJSONObject(i);
            FeaturedArticleContentItem contentItem = new FeaturedArticleContentItem(itemType);
            String itemData = item.toString();
            items.add(contentItem.parse(itemData));
        }

        if (!items.isEmpty()) {
            this.itemsByType.put(itemType, items);
        }

        return items;
    }

    private final String getArticleId() {
        return this.getStringForKey("articleId");
    }

    /**
     * Needs at least one article; with an empty list, get(0) throws IndexOutOfBoundsException.
     */
    private final String getFirstItemHash() {
        return this.articles.get(0).getHash();
    }

    /**
     * Starts from a query that carries only advUrl. When home UI is enabled, it uses the fuller
     * template: the one-argument replaceParams fills the other placeholders, and {homeUI} is
     * filled next. {advUserSettings} is always filled last, with null when configuration is null.
     * The first article's hash is appended, and the article id travels in the local data extra.
     */
    public final Intent buildArticleIntent(String prefKey, PlatformConfiguration configuration) {
        String params = "?advUrl={advUserSettings}";
        if (configuration != null && configuration.isHomeUiEnabled()) {

            String template = "?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}";
            String replaced = ParamsReplacerHelper.replaceParams(template);
            // Fails at once with NullPointerException if the placeholder replacement returned
            // null, before it is used as input again.
            Objects.requireNonNull(replaced);
            params = ParamsReplacerHelper.replaceParams(replaced, "{homeUI}", configuration.getHomeUi(), false);
        }

        params = ParamsReplacerHelper.replaceParams(params, "{advUserSettings}", configuration != null ? configuration.getAdvUserSettingsUrl() : null, true);
        String url = "file:///android_asset/webtemplate/articolo.html" + params + "&hash=" + this.getFirstItemHash();
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "header");
        OpenBrowserLocalParams localParams = new OpenBrowserLocalParams(prefKey, "article");
        localParams.setArticleId(this.getArticleId());
        intent.putExtra("BrowserUrlBroadcastReceiver.localData", (Parcelable) localParams);
        return intent;
    }

    /**
     * Unlike buildArticleIntent, this method dereferences configuration without a check, so the
     * caller must pass a non-null one. For example, Video with mediaIndex 2 gives the kind
     * "mediaVideo" and the hash of the third video item.
     */
    public final Intent buildMediaIntent(String prefKey, PlatformConfiguration configuration, FeaturedArticleContentItem.ItemType itemType, int mediaIndex) {
        String params = "?advUrl={advUserSettings}";
        if (configuration.isHomeUiEnabled()) {
            String template = "?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}";
            template = ParamsReplacerHelper.replaceParams(template);
            Objects.requireNonNull(template);
            params = ParamsReplacerHelper.replaceParams(template, "{homeUI}", configuration.getHomeUi(), false);
        }

        String query = ParamsReplacerHelper.replaceParams(params, "{advUserSettings}", configuration.getAdvUserSettingsUrl(), true);
        // Article and any other type fall through to "generic".
        String kind;
        switch (itemType) {
            case Gallery:
                kind = "mediaGallery";
                break;
            case Video:
                kind = "mediaVideo";
                break;
            case Audio:
                kind = "mediaAudio";
                break;
            default:
                kind = "generic";
        }

        ArrayList<FeaturedArticleContentItem> items = this.itemsByType.get(itemType);
        FeaturedArticleContentItem item;
        String hash;
        // When the type has no group, hash stays null, and string concatenation writes it into the
        // URL as the text "null". An index past the list's end throws IndexOutOfBoundsException.
        if (items != null && (item = items.get(mediaIndex)) != null) {
            hash = item.getHash();
        } else {
            hash = null;
        }

        // The query starts with "?"; it follows the URL's own parameters, so its "?" is left out.
        String url = "file:///android_asset/webtemplate/media.html?fromMagazine=true&mediaType=" + itemType.getMediaType() + "&hash=" + hash + "&mediaIndex=" + mediaIndex + "&" + query.substring(1);
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "header");
        OpenBrowserLocalParams localParams = new OpenBrowserLocalParams(prefKey, kind);
        localParams.setArticleId(this.getArticleId());
        localParams.setMediaIndex(mediaIndex);
        intent.putExtra("BrowserUrlBroadcastReceiver.localData", (Parcelable) localParams);
        return intent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the raw JSON is written; the item lists and the map are rebuilt by parse in the
        // parcel constructor.
        String data = this.getDataAsJsonObject().toString();
        parcel.writeString(data);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate with its own type, and the
        // RuntimeException return type lets callers write "throw".
        throw (T) thrown;
    }

    /**
     * Implements the raw Creator interface, so the typed fromParcel and createArray are wrapped by
     * the two interface methods.
     */
    public static final class FeaturedArticleContentCreator implements Creator {

        private FeaturedArticleContentCreator() {
        }

        public FeaturedArticleContent fromParcel(Parcel parcel) {
            return new FeaturedArticleContent(parcel);
        }

        public FeaturedArticleContent[] createArray(int size) {
            return new FeaturedArticleContent[size];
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
