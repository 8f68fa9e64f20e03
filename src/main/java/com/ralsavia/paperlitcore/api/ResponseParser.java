package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an API reply into a data object. An error reply has the form
 * {"error":{"code":"...","message":"..."}}.
 */
public final class ResponseParser {

    public static final String ERROR_SESSION_EXPIRED = "SESSION_EXPIRED";
    public static final String ERROR_INVALID_RALSAVIA_ID = "INVALID_RALSAVIA_ID";
    /**
     * Set by this parser itself when the reply can't be read.
     */
    public static final String ERROR_INVALID_RESPONSE = "INVALID_RESPONSE";

    private ResponseParser() {
    }

    /**
     * Fills the target with the reply and returns it.
     *
     * @throws ApiException when the reply is an error, is not a JSON object, or the target can't
     *                      read it
     */
    public static JsonDataObject parse(JsonDataObject target, String content) throws ApiException {
        final JSONObject json;
        try {
            // Null content is caught too, and reported as an invalid response.
            json = new JSONObject(content);
        } catch (JSONException | NullPointerException e) {
            throw new ApiException(ERROR_INVALID_RESPONSE, "Invalid response: " + content);
        }

        // An "error" object takes precedence over any data in the same reply. Its code and message
        // default to empty strings.
        final JSONObject error = json.optJSONObject("error");
        if (error != null) {
            throw new ApiException(error.optString("code"), error.optString("message"));
        }

        try {
            // Only runtime failures of setData are turned into an ApiException.
            return target.setData(content);
        } catch (RuntimeException e) {
            throw new ApiException(ERROR_INVALID_RESPONSE, "Unexpected response: " + e);
        }
    }

}
