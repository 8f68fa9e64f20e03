package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Reply to the registration of a push token.
 */
public class PushTokenResult extends JsonDataObject<PushTokenResult> {

    /**
     * The "registered" flag of the reply, read through getBooleanForKey.
     */
    public boolean isRegistered() {
        return getBooleanForKey("registered");
    }
}
