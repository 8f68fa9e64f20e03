/*
 * Reads account URLs from a JSON configuration block.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class AccountConfig extends JsonDataObject<AccountConfig> {
    AccountConfig() {
    }

    String getAppAccountUrl() {
        // Checks hasKey first, so a config without appAccountUrl explicitly yields null.
        return this.hasKey("appAccountUrl") ? this.getStringForKey("appAccountUrl") : null;
    }

    public String getTransactionsUrl() {
        return this.getStringForKey("transactionsUrl");
    }
}
