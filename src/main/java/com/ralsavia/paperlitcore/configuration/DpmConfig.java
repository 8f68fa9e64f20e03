/*
 * Holds the dpm JSON block and reads its token under updateToken.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class DpmConfig extends JsonDataObject<DpmConfig> {
    public DpmConfig() {
    }

    public String getUpdateToken() {
        return this.getStringForKey("updateToken");
    }
}
