/*
 * Holds the application's platform settings, mostly URLs and flags read straight from the JSON; a
 * project id set in code takes precedence over the configured one.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Configuration data for the application
 */
public class PlatformConfiguration extends JsonDataObject<PlatformConfiguration> {

    private String projectId;
    private String sessionToken;

    public PlatformConfiguration() {
        super();
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Get the project id, falling back to the one in the configuration
     */
    public String getProjectId() {
        // An id set through setProjectId wins; a null or empty one falls back to the "projectId"
        // key.
        String temp = this.projectId;
        if (StringUtils.isEmpty(temp)) {
            temp = this.getStringForKey("projectId");
        }
        return temp;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    String getSessionTokenRevokeUrl() {
        return getStringForKey("sessionTokenRevokeUrl");
    }

    String getApiTokens() {
        return getStringForKey("apiTokens");
    }

    boolean isAppPreviewer() {
        Object data = getObjectForKey("isAppPreviewer");
        // A missing key gives false; any other non-null value is cast to Boolean.
        return data != null && (Boolean) data;
    }

    String getSessionTokenRequestUrl() {
        return getStringForKey("sessionTokenRequestUrl");
    }

    String getConfigurationUrl() {
        return getStringForKey("configurationUrl");
    }

    String getBundleDisplayName() {
        return getStringForKey("bundleDisplayName");
    }

    boolean isCredentialsDisabled() {
        return getBooleanForKey("credentialsDisabled");
    }

    boolean isHomeUiEnabled() {
        // Enabled only when homeUi exists and is neither null nor an empty string, as judged by
        // the inherited check.
        return !isEmptyOrNullString(getHomeUi());
    }

    String getHomeUi() {
        // Returns null rather than looking up a key that is absent.
        return hasKey("homeUi") ? getStringForKey("homeUi") : null;
    }

    String getAdvUserSettingsUrl() {
        return hasKey("advUserSettingsUrl") ? getStringForKey("advUserSettingsUrl") : null;
    }
}
