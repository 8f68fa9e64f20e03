/*
 * Holds startup settings: parsing stores the JSON and, when an "onboarding" object is present,
 * builds an OnboardingConfiguration from it, which getOnboarding returns. The other getters read
 * URLs and display values straight from the stored data.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Data configuration for the onboarding default view
 */
public final class StartupConfiguration extends JsonDataObject {

    private OnboardingConfiguration onboarding;

    public StartupConfiguration() { /* Do nothing */ }

    @SuppressWarnings("rawtypes")
    @Override
    public JsonDataObject setData(String data) {
        // Routes the inherited entry point through parse so onboarding is built whichever method
        // is called.
        return parse(data);
    }

    public final OnboardingConfiguration getOnboarding() {
        return onboarding;
    }

    public final String getShouldShowModalUrl() {
        return getStringForKey("shouldShowModalUrl");
    }

    public final String getModalDismissUrl() {
        return getStringForKey("modalDismissUrl");
    }

    public final String getSetupUrl() {
        return getStringForKey("setupUrl");
    }

    public final String getUploadStoreTransactionsUrl() {
        return getStringForKey("uploadStoreTransactionsUrl");
    }

    public StartupConfiguration parse(String data) {
        StartupConfiguration startupConfigurationData = (StartupConfiguration) super.setData(data);

        // Without this key onboarding is left as it was, null on a fresh object, so callers of
        // getOnboarding must handle null.
        if (hasKey("onboarding")) {
            final String startupData = getStringForKey("onboarding");
            onboarding = new OnboardingConfiguration().parse(startupData);
        }

        return startupConfigurationData;
    }

    public final String getUrl() {
        return getStringForKey("url");
    }

    public final String getTitle() {
        return getStringForKey("title");
    }

    public final String getImage() {
        return getStringForKey("image");
    }

    public final String getLink() {
        return getStringForKey("link");
    }
}
