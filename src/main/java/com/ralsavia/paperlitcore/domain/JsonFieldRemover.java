/*
 * Removes one top-level key from the held JSON and stores the result back through setData; a
 * missing key leaves the data unchanged.
 */
package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;

public class JsonFieldRemover extends JsonDataObject<JsonFieldRemover> {
    public void removeField(String key) {
        JSONObject dataAsJsonObject = getDataAsJsonObject();
        dataAsJsonObject.remove(key);
        setData(dataAsJsonObject.toString());
    }
}
