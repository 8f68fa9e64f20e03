/*
 * Reads the signed-in user's id and e-mail from its JSON data, under the keys userId and email.
 */
package com.ralsavia.reader.model;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The signed-in user of the reader.
 */
public class UserInfo extends JsonDataObject<UserInfo> {

    public String getUserId() {
        return getStringForKey("userId");
    }

    public String getEmail() {
        return getStringForKey("email");
    }
}
