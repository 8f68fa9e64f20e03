/*
 * Wraps the onboarding settings: an enabled flag, a header logo URL and an optional "contents"
 * object parsed into OnboardingContent. setData routes to parse, which stores the JSON first so
 * that hasKey and getStringForKey see the new data.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class OnboardingConfiguration extends JsonDataObject {

    /**
     * Null until a parse finds "contents". A later parse without that key keeps the earlier value.
     */
    private OnboardingContent contents;

    @Override
    public JsonDataObject setData(String jsonData) {
        return (JsonDataObject) parse(jsonData);
    }

    public final OnboardingContent getContents() {
        return this.contents;
    }

    public final boolean isOnboardingEnabled() {
        return getBooleanForKey("enabled");
    }

    public final String getHeaderLogoUrl() {
        return getStringForKey("headerLogoUrl");
    }

    public OnboardingConfiguration parse(String jsonData) {
        OnboardingConfiguration onboardingConfigurationData = (OnboardingConfiguration) super.setData(jsonData);

        if (hasKey("contents")) {
            this.contents = (OnboardingContent) new OnboardingContent().setData(getStringForKey("contents"));
        }

        return onboardingConfigurationData;
    }
}
