package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * One item of a featured content section; the web templates find it by its hash.
 */
public final class FeaturedArticleContentItem extends JsonDataObject<FeaturedArticleContentItem> {

    /**
     * The sections of a featured content: the key of the section in "content" and the media type
     * the media template is opened with.
     */
    public enum ItemType {
        /**
         * The key names the section under "content"; the media type is the one the media template
         * is opened with.
         */
        Article("articles", "article"),
        Gallery("galleries", "gallery"),
        Video("videos", "video"),
        Audio("audios", "audio");

        private final String key;
        private final String mediaType;

        ItemType(String key, String mediaType) {
            this.key = key;
            this.mediaType = mediaType;
        }

        public String getKey() {
            return key;
        }

        public String getMediaType() {
            return mediaType;
        }
    }

    /**
     * Known only from the constructor; nothing in the item's data sets it.
     */
    private final ItemType itemType;

    public FeaturedArticleContentItem(ItemType itemType) {
        this.itemType = itemType;
    }

    public FeaturedArticleContentItem parse(String jsonData) {
        return setData(jsonData);
    }

    public String getHash() {
        return getStringForKey("hash");
    }
}
