package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * This wraps a JSON object whose only read field is "tokenUrl".
 */
class TokenConfiguration extends JsonDataObject<TokenConfiguration> {

    String getTokenUrl() {
        return getStringForKey("tokenUrl");
    }

}
