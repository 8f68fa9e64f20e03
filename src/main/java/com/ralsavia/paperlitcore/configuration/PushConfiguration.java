package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * This wraps the "push" JSON object: the push token and push settings URLs.
 */
class PushConfiguration extends JsonDataObject<PushConfiguration> {

    String getTokenUrl() {
        return getStringForKey("tokenUrl");
    }

    String getSettingsUrl() {
        return getStringForKey("settingsUrl");
    }

    /**
     * loginType lives in the push section; SPConfiguration.getLoginType reads it from here.
     */
    String getLoginType() {
        return getStringForKey("loginType");
    }
}
