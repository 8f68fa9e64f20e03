/*
 * Read-only view of one article's JSON: identifiers come from the top level and display fields
 * from the nested "data" object. Each display getter fetches "data" through getDataObject. It
 * returns null when "data" or the field is absent, or "" in the case of content, so a missing
 * field does not throw. Two articles are equal when their itemIds match, ignoring case.
 */
package com.ralsavia.paperlitcore.domain;

import android.net.Uri;
import android.text.Html;

import java.nio.charset.Charset;

import org.json.JSONObject;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class Article extends JsonDataObject {
    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseArticle(json);
    }

    public Article parseArticle(String json) {
        return (Article) super.setData(json);
    }

    public String getItemId() {
        return getStringForKey("itemId");
    }

    public String getTitle() {
        return getHtmlText(getDataObject(), "title");
    }

    public String getAbstract() {
        return getHtmlText(getDataObject(), "abstract");
    }

    public String getContent() {
        String content;
        JSONObject data = getDataObject();
        // Absent data or a rejected content value gives "" rather than null; otherwise the text
        // goes through a UTF-8 encode and decode.
        return (data == null || isEmptyOrNullString(content = data.optString("content"))) ? "" : new String(content.getBytes(Charset.forName("UTF-8")), Charset.forName("UTF-8"));
    }

    /**
     * Html.fromHtml strips tags and decodes entities, so "<b>A &amp; B</b>" becomes "A & B". Null
     * is returned for absent data or for a value that isEmptyOrNullString rejects.
     */
    private String getHtmlText(JSONObject jsonObject, String key) {
        String html;
        if (jsonObject == null || isEmptyOrNullString(html = jsonObject.optString(key))) {
            return null;
        }
        return Html.fromHtml(html).toString();
    }

    public Uri getImageUri() {
        JSONObject data = getDataObject();
        if (data == null) {
            return null;
        }
        String imageUrl = data.optString("imageUrl");
        // optString turns a JSON null into the text "null", which is mapped to null here.
        if (imageUrl == null || StringUtils.equals("null", imageUrl)) {
            return null;
        }
        return Uri.parse(imageUrl);
    }

    public String getSourceName() {
        return getStringForKey("sourceName");
    }

    private JSONObject getDataObject() {
        Object objectForKey = getObjectForKey("data");
        // A JSON null for "data" prints as "null" and counts as absent; any other value that is
        // not an object would fail the cast.
        if (objectForKey == null || StringUtils.equals("null", objectForKey.toString())) {
            return null;
        }
        return (JSONObject) objectForKey;
    }

    public String getAuthor() {
        JSONObject data = getDataObject();
        // isNull covers both a missing key and a JSON null, which optString would otherwise turn
        // into "null".
        if (data == null || data.isNull("author")) {
            return null;
        }
        String author = data.optString("author");
        if (StringUtils.isEmpty(author)) {
            return null;
        }
        return author;
    }

    public Uri getUrl() {
        JSONObject data = getDataObject();
        if (data == null) {
            return null;
        }
        String url = data.optString("url");
        if (isEmptyOrNullString(url)) {
            return null;
        }
        return Uri.parse(url);
    }

    public String getDate() {
        JSONObject data = getDataObject();
        if (data == null) {
            return null;
        }
        String date = data.optString("date");
        if (isEmptyOrNullString(date)) {
            return null;
        }
        return date;
    }

    @Override // com.ralsavia.reader.util.JsonDataObject
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // Matches on itemId ignoring case, so "A1" and "a1" count as the same article; getItemId
        // on this side must return non-null.
        return getItemId().equalsIgnoreCase(((Article) obj).getItemId());
    }

    public String getDisplayTitle() {
        return getTitle();
    }

    public String getShareText() {
        String title = getTitle();
        Uri url = getUrl();
        // Returns null only when both title and url are unusable; otherwise the result has the
        // form "title - url".
        if (isEmptyOrNullString(title) && (url == null || StringUtils.isEmpty(url.toString()))) {
            return null;
        }
        return String.format("%s - %s", title, url);
    }

    public boolean hasUrl() {
        return getUrl() != null;
    }
}
