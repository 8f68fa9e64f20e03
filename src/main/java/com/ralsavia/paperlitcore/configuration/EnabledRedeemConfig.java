/*
 * Reads a redeem URL and an enabled flag from JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class EnabledRedeemConfig extends JsonDataObject<EnabledRedeemConfig> {
    public final String getRedeemUrl() {
        return this.getStringForKey("redeemUrl");
    }

    @Override
    public boolean isEnabled() {
        // parseBoolean is true only for "true", ignoring case; null or any other text gives false.
        return Boolean.parseBoolean(this.getStringForKey("enabled"));
    }
}
