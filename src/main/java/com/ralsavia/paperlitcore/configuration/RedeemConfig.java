/*
 * Reads a redeem URL and a boxed onlyForLoggedUser flag from a redeem JSON block.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class RedeemConfig extends JsonDataObject<RedeemConfig> {
    public RedeemConfig() {
    }

    public String getRedeemUrl() {
        return this.getStringForKey("redeemUrl");
    }

    public Boolean getOnlyForLoggedUser() {
        return this.getBooleanForKey("onlyForLoggedUser");
    }
}
