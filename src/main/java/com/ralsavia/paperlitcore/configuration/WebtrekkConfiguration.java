package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Configuration data for the Webtrekk settings
 */
public final class WebtrekkConfiguration extends JsonDataObject<WebtrekkConfiguration> {

    public final String getTrackingClient() {
        return getStringForKey("trackingClient");
    }

    public final String getAnalyticsTypeCode() {
        // This key and the other webtrekk keys below end with a trailing space, which is part of
        // the lookup. A JSON key without that space will not match.
        return getStringForKey("webtrekkAnalyticsTypeCode ");
    }

    /**
     * Name of list related to the publication
     */
    public final String getAnalyticsPublicationList() {
        return getStringForKey("webtrekkAnalyticsPublicationList ");
    }

    public final String getAnalyticsPublicationDescription() {
        return getStringForKey("webtrekkAnalyticsPublicationDescription ");
    }

    /**
     * Code of corresponding publication
     */
    public final String getAnalyticsPublicationCode() {
        return getStringForKey("webtrekkAnalyticsPublicationCode ");
    }

    /**
     * Name of Editor corresponding to Publication
     */
    public final String getAnalyticsEditor() {
        return getStringForKey("webtrekkAnalyticsEditor ");
    }

}
