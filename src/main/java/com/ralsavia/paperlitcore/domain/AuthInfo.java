/*
 * Holds the access token and its absolute expiry, filled from an auth response and mirrored into
 * the "Ralsavia" preferences so a later process can read them back lazily. parseAuthResponse
 * stores the JSON, then feeds the first item's accessToken and expiresInSeconds to the two
 * setters. Each setter updates its field and the preferences together.
 */
package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo extends JsonDataObject {
    /**
     * Created lazily without locking; the context of the first caller is kept.
     */
    private static AuthInfo instance;
    private String authToken = "";
    /**
     * Absolute expiry in epoch milliseconds; 0 until it is set or loaded.
     */
    private long expirationTime = 0;
    private Context context;

    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseAuthResponse(json);
    }

    private AuthInfo(Context context) {
        this.context = context;
    }

    public static AuthInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AuthInfo(context);
        }
        return instance;
    }

    public AuthInfo parseAuthResponse(String json) {
        AuthInfo authInfo = (AuthInfo) super.setData(json);
        JSONArray items = (JSONArray) authInfo.getObjectForKey("items");
        if (items.length() > 0) {
            try {
                JSONObject item = (JSONObject) items.get(0);
                // The token is written before the expiry, so a missing expiresInSeconds leaves the
                // new token saved with the old expiry.
                setAuthToken(item.getString("accessToken"));
                setExpiresInSeconds(item.getInt("expiresInSeconds"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authInfo;
    }

    public String setAuthToken(String token) {
        this.authToken = token;
        this.context.getApplicationContext().getSharedPreferences("Ralsavia", 0).edit().putString("AuthInfo.authToken", this.authToken).apply();
        return token;
    }

    public void setExpiresInSeconds(long seconds) {
        // Stores an absolute time in milliseconds: 3600 seconds at a current time of 1,000,000 ms
        // gives 4,600,000.
        this.expirationTime = System.currentTimeMillis() + (seconds * 1000);
        this.context.getApplicationContext().getSharedPreferences("Ralsavia", 0).edit().putLong("AuthInfo.expirationToken", this.expirationTime).apply();
    }

    public String getAuthToken() {
        if (StringUtils.isEmpty(this.authToken)) {
            // An empty field triggers a reload from preferences, which setAuthToken writes
            // straight back; with nothing stored the token stays "".
            this.authToken = setAuthToken(this.context.getSharedPreferences("Ralsavia", 0).getString("AuthInfo.authToken", ""));
        }
        return this.authToken;
    }

    public long getExpirationTime() {
        // Zero means the expiry is not yet loaded; it stays 0 if no expiry was ever saved.
        if (this.expirationTime == 0) {
            this.expirationTime = this.context.getSharedPreferences("Ralsavia", 0).getLong("AuthInfo.expirationToken", 0L);
        }
        return this.expirationTime;
    }
}
