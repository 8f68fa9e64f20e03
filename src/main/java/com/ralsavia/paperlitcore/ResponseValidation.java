package com.ralsavia.paperlitcore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's verdict on purchase data: valid only when the reply says {"valid":true}.
 */
public class ResponseValidation {

    private boolean valid;

    public void setResponse(String response) {
        try {
            // A missing key, unparsable text or a null response all leave valid false.
            valid = new JSONObject(response).optBoolean("valid", false);
        } catch (JSONException | NullPointerException e) {
            valid = false;
        }
    }

    public boolean isValid() {
        return valid;
    }
}
