/*
 * Holds analytics settings: parsing stores the JSON, then wraps each provider's sub-object
 * (Google, Flurry, Adobe, NetMetrix, Webtrekk, Accengage) in its own JsonDataObject and finally
 * builds the tracker settings from the parsed object. The package-private getters read enable
 * flags and keys from those provider objects, so parse, directly or through setData, must run
 * first, or the unguarded getters throw NullPointerException.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.configuration.analytics.AnalyticsTrackers;
import com.ralsavia.reader.util.JsonDataObject;

public class AnalyticsConfiguration extends JsonDataObject {

    @SuppressWarnings("unused")
    private class AnalyticsProvider extends JsonDataObject<AnalyticsProvider> {
        // Empty on purpose
    }

    private AnalyticsProvider googleAnalytics;
    private AnalyticsProvider flurry;
    /**
     * Keys looked up inside the provider sub-objects, not in the top-level data.
     */
    final private String flurryApiKeyKey = "apiKey";
    final private String googleTrackingIdKey = "trackingId";
    final private String netMetrixLanguageKey = "language";
    final private String netMetrixOfferNameKey = "offerName";
    @SuppressWarnings({"MismatchedReadAndWriteOfArray", "unused"})
    private AnalyticsTrackers sdkSettings;
    private AnalyticsProvider adobe;
    private AnalyticsProvider netMetrix;
    private WebtrekkConfiguration webtrekk;
    private AnalyticsProvider accengage;

    @SuppressWarnings("rawtypes")
    @Override
    public JsonDataObject setData(String data) {
        return this.parse(data);
    }

    public AnalyticsConfiguration parse(String data) {
        AnalyticsConfiguration tempAnalyticsConfiguration = (AnalyticsConfiguration) super.setData(data);

        googleAnalytics = new AnalyticsProvider().setData(getStringForKey("google"));
        flurry = new AnalyticsProvider().setData(getStringForKey("flurry"));
        adobe = new AnalyticsProvider().setData(getStringForKey("adobe"));
        netMetrix = new AnalyticsProvider().setData(getStringForKey("netMetrix"));
        webtrekk = new WebtrekkConfiguration().setData(getStringForKey("webtrekk"));
        accengage = new AnalyticsProvider().setData(getStringForKey("accengage"));

        // Runs last so it receives this object with every provider field already assigned.
        sdkSettings = AnalyticsTrackers.fromConfiguration(this);

        return tempAnalyticsConfiguration;
    }

    boolean isFlurryEnabled() {
        return flurry.isEnabled();
    }

    boolean isGoogleEnabled() {
        return googleAnalytics.isEnabled();
    }

    boolean isNetMetrixEnabled() {
        return netMetrix.isEnabled();
    }

    boolean isAccengageEnabled() {
        return accengage.isEnabled();
    }

    String getFlurryApiKey() {
        return flurry.getStringForKey(flurryApiKeyKey);
    }

    String getGoogleTrackingId() {
        return googleAnalytics.getStringForKey(googleTrackingIdKey);
    }

    String getNetMetrixLanguage() {
        return netMetrix.getStringForKey(netMetrixLanguageKey);
    }

    String getNetMetrixOfferName() {
        return netMetrix.getStringForKey(netMetrixOfferNameKey);
    }

    boolean isWebtrekkEnabled() {
        // The only provider check guarded against a null field, so it returns false before parsing
        // instead of throwing.
        return webtrekk != null && webtrekk.isEnabled();
    }

    public WebtrekkConfiguration getWebtrekk() {
        return webtrekk;
    }

}
