/*
 * Wraps a JSON object and returns its url value as a string.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class WhitelistConfiguration extends JsonDataObject<WhitelistConfiguration> {

    String getUrl() {
        return getStringForKey("url");
    }

}
