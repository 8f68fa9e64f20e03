package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Configuration data for the privacy policy
 */
public class PrivacyPolicyConfiguration extends JsonDataObject<PrivacyPolicyConfiguration> {
    /**
     * This constant is never read, and getUrl uses the literal "url" instead.
     */
    private final String urlKey = "url";

    public PrivacyPolicyConfiguration() { /* Do nothing */ }

    /**
     * Returns true if a Privacy Policy url is specified
     */
    @SuppressWarnings("WeakerAccess")
    public boolean hasPrivacyPolicy() {
        String url = getPrivacyPolicyUrl();
        return !StringUtils.isEmpty(url);
    }

    /**
     * Returns the Privacy Policy url
     */
    public String getPrivacyPolicyUrl() {
        return getStringForKey("privacyPolicyUrl");
    }

    /**
     * Returns the url
     */
    public String getUrl() {
        return getStringForKey("url");
    }
}
