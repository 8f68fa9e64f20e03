/*
 * Holds publication settings: mostly endpoint URLs, read from the stored JSON on each call, plus a
 * template list copied out during parse and a few flags with their own defaults. setData routes to
 * parse, which stores the JSON in the base class before reading "templates". The other getters
 * read the base data each time they are called, so they reflect the latest parse.
 * getMultimediaContentsLabels builds and parses a new MultimediaLabels on every call.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Configuration object that stores urls to content-related resources.
 *
 */

public class PublicationConfiguration extends JsonDataObject {
    /**
     * Filled only by parse; getTemplates hands out this same list, not a copy.
     */
    private ArrayList<String> templates = new ArrayList<>();

    @Override
    public JsonDataObject setData(String jsonData) {
        return parse(jsonData);
    }

    /**
     * Templates replace those of earlier data; non-array values are ignored, and unreadable
     * entries are skipped.
     */
    public PublicationConfiguration parse(String jsonData) {
        PublicationConfiguration configuration = (PublicationConfiguration) super.setData(jsonData);
        Object tempTemplates = getObjectForKey("templates");
        // Cleared after the new data is stored, so when "templates" is absent the list ends up
        // empty.
        templates.clear();

        if (tempTemplates != null && !StringUtils.isEmpty(tempTemplates.toString())
                && tempTemplates instanceof JSONArray) {
            JSONArray array = (JSONArray) tempTemplates;
            for (int i = 0; i < array.length(); i++) {
                try {
                    String t = array.getString(i);
                    templates.add(t);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return configuration;
    }

    public List<String> getTemplates() {
        return templates;
    }

    /**
     * Defaults to true when the key is missing or holds anything but a Boolean; for example, the
     * string "false" still gives true.
     */
    public boolean isIssuePreviewEnabled() {
        Object temp = getObjectForKey("issuePreviewEnabled");
        return (temp != null && temp instanceof Boolean ? (Boolean) temp : true);
    }

    public String getIssuesUrl() {
        return getStringForKey("issuesUrl");
    }

    public String getPublicationsUrl() {
        return getStringForKey("publicationsUrl");
    }

    public String getPublicationsCategoriesUrl() {
        return getStringForKey("publicationsCategoriesUrl");
    }

    public String getIssuesPagesUrl() {
        return getStringForKey("issuesPagesUrl");
    }

    public String getIssueVariantPagesUrl() {
        return getStringForKey("issueVariantPagesUrl");
    }

    public String getVariantAssetsUrl() {
        return getStringForKey("variantAssetsUrl");
    }

    public boolean isPriceHidden() {
        Object temp = getObjectForKey("hidesIssuePrice");
        // Defaults to false when the key is missing or holds anything but a Boolean.
        return (temp != null && temp instanceof Boolean ? (Boolean) temp : false);
    }

    public String getSearchUrl() {
        return getStringForKey("searchUrl");
    }

    public boolean hasIssueDownloadAuthorization() {
        // True only when the key is present and its string value is non-empty;
        // getIssueDownloadAuthorization returns the raw value either way.
        return hasKey("issueDownloadAuthorization") && !StringUtils.isEmpty(getStringForKey("issueDownloadAuthorization"));
    }

    public String getIssueDownloadAuthorization() {
        return getStringForKey("issueDownloadAuthorization");
    }

    public String getMyIssuesUrl() {
        return getStringForKey("myIssuesUrl");
    }

    public String getWebStoreUrl() {
        return getStringForKey("webStoreUrl");
    }

    /**
     * Returns null when the key is absent. Otherwise it builds and parses a new MultimediaLabels
     * on each call, and malformed array text surfaces as an unchecked JSONException from that
     * parse.
     */
    public MultimediaLabels getMultimediaContentsLabels() {
        MultimediaLabels labels = null;

        if (hasKey("multimediaContentsLabels")) {
            labels = new MultimediaLabels();
            labels.parse(getStringForKey("multimediaContentsLabels"));
        }

        return labels;
    }

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getUrl() {
        return getStringForKey("url");
    }

    public boolean isUnlocked() {
        return getBooleanForKey("unlocked");
    }

    public boolean showsUnpublished() {
        return getBooleanForKey("showsUnpublished");
    }

    public String getIssueSearchUrl() {
        return getStringForKey("issueSearchUrl");
    }

    /**
     * The codes of the publications the app shows, in their configured order; empty when the key
     * is absent.
     */
    public List<String> getPublicationCodes() {
        List<String> codes = new ArrayList<>();
        Object tempCodes = hasKey("publicationCodes") ? getObjectForKey("publicationCodes") : null;
        if (tempCodes instanceof JSONArray) {
            JSONArray array = (JSONArray) tempCodes;
            for (int i = 0; i < array.length(); i++) {
                // optString does not throw, so each index yields a string and the result has as
                // many entries as the array.
                codes.add(array.optString(i));
            }
        }
        return codes;
    }
}
