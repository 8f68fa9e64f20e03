package com.ralsavia.reader.util;

import java.io.File;
import java.util.Iterator;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************************************************************************************
 * Class to wrap a JSONObject as data object in order to manage different logical object parameters types
 * by just hide the JSONObject implementation complexity.
 */
public abstract class JsonDataObject<T extends JsonDataObject> {

    protected static final String KEY_HIDDEN = "hidden";
    protected static final String KEY_ENABLED = "enabled";
    // contains the raw json data
    private JSONObject mData;

    /**************************************************************************************************************
     * Set the data for this object
     *
     * @param data the raw json data in a String object that will be used to create a JSONObject
     * @return the object with data it is setteed, in order to load the data directly inside the constructor
     * call.
     * @example UserInfo userInfo = new UserInfo().setData( data );
     */
    @SuppressWarnings("unchecked") public T setData(String data) {
        try {
            // Invalid or null input leaves the previous data in place (or none) and only logs a
            // warning.
            mData = new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            Logger.warn("PPJsonDataObject.setData - the data provided is not valid" + e);
        }

        return (T) this;
    }

    /**************************************************************************************************************
     * Set the data for this object
     *
     * @param jsonFile the filetha contains the raw json data
     * @return the object with data it is setteed, in order to load the data directly inside the constructor
     * call.
     * @example UserInfo userInfo = new UserInfo().setData( file );
     */
    public T setData(File jsonFile) {
        return setData(UrlUtils.readFile(jsonFile.getAbsolutePath()));
    }

    /**
     * Checks if there is data for this object
     *
     * @return true is any data to read froj this object. False otherwise.
     */
    public boolean hasData() {
        // Empty JSON "{}" counts as having no data.
        return (mData != null) && (mData.keys() != null) && mData.keys().hasNext();
    }

    //region popular data access
    protected JSONArray getItemsJsonArray() {
        if (!hasKey("items")) return null;

        JSONArray jsonArray = null;
        // The items value goes through toString and is parsed again; a non-array value gives null
        // after a printed error.
        String itemsString = getStringForKey("items");
        if (!StringUtils.isEmpty(itemsString)) {
            try {
                jsonArray = new JSONArray(itemsString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    protected String[] getItemsStringsArray() {
        JSONArray jsonArray = getItemsJsonArray();
        String[] stringsArray = new String[0];
        if (jsonArray != null) {
            try {
                stringsArray = new String[jsonArray.length()];
                for (int i = 0; i < stringsArray.length; i++) {
                    stringsArray[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return stringsArray;
    }

    public String getStringForKey(String key) {
        Object value = getObjectForKey(key);
        // A JSON null is returned as Java null. A missing key logs an error and also gives null.
        return ((value != null) && !JSONObject.NULL.equals(value)) ? value.toString() : null;
    }
    //endregion

    /**************************************************************************************************************
     * Retrieves a string value for a specific key. If null return default value
     *
     * @param key          any Key available on the data object
     * @param defaultValue the string value if the key retrieved is null
     * @return the string value for the key passed. If the value for the key is null, returns
     * the defaultValue parameter value
     */
    public String getStringForKey(String key, String defaultValue) {
        try {
            Object value = mData.get(key);
            // Only actual String values are used; numbers or booleans fall back to the default.
            if (value instanceof String) {
                defaultValue = (String) value;
            }
        } catch (JSONException e) {
            Logger.error("Error trying to retrieve the String value for key [" + key + "] - "
                + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
        return defaultValue;
    }

    /**************************************************************************************************************
     * Retrieves an integer value for a specific key. If null return default value
     *
     * @param key          any Key available on the data object
     * @param defaultValue the integer value if the key retrieved is null
     * @return the integer value for the key passed. If the value for the key is null, returns
     * the defaultValue parameter value
     */
    public int getIntForKey(String key, int defaultValue) {
        try {
            Object value = mData.get(key);
            // Only values stored as Integer count; a Long or Double value returns the default.
            if (value instanceof Integer) {
                defaultValue = (int) value;
            }
        } catch (JSONException e) {
            Logger.error("Error trying to retrieve the integer value for key [" + key + "] - "
                + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
        return defaultValue;
    }

    /**
     * Checks if the fields exists on the datafile
     *
     * @param key any key string
     * @return true if the key is available
     */
    public boolean hasKey(String key) {
        return (mData != null) && mData.has(key);
    }

    /**************************************************************************************************************
     * Retrieve a Object
     *
     * @param key any key that must be available at the data object
     * @return Object with the value for the key
     */
    public Object getObjectForKey(String key) {
        Object value = null;
        try {
            value = mData.get(key);
        } catch (JSONException e) {
            Logger.error("Error trying to retrieve the value for key [" + key + "] - "
                + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
        return value;
    }

    //region popular data access
    public boolean getBooleanForKey(String key) {
        boolean value = false;

        if (hasKey(key)) {
            Object returnValue = getObjectForKey(key);
            // Values stored as the text "null" and non-Boolean values give false.
            if ((returnValue != null) && !StringUtils.areEqual("null", returnValue.toString())) {
                value = (returnValue instanceof Boolean) ? (Boolean) returnValue : value;
            }
        }

        return value;
    }

    /**************************************************************************************************************
     * Set the value for a specific key
     *
     * @param key   any key
     * @param value the value to store for the key
     */
    public void put(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (JSONException e) {
            Logger.error("Error trying to setting the value for key [" + key + "] - "
                + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
    }

    /**
     * Place all the data from the Json object passed into the current data
     *
     * @param jsonData a j.o.s.n. object
     */
    public void putAll(String jsonData) {
        String key = "";
        try {
            JSONObject newData = new JSONObject(jsonData);
            Iterator<String> it = newData.keys();
            while (it.hasNext()) {
                key = it.next();
                // Top-level keys overwrite existing ones without merging nested objects, unlike
                // mergeAll.
                mData.put(key, newData.get(key));
            }
        } catch (JSONException e) {
            Logger.error("Error trying to setting the value for key [" + key + "] - "
                + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
    }

    /**
     * Merge all the data from the Json object passed with the current data
     *
     * @param jsonData a j.o.s.n. object
     */
    public void mergeAll(String jsonData) {
        String key = "";
        try {
            // The merge works on a copy and is assigned only on success, so a type conflict thrown
            // by merge leaves mData unchanged.
            JSONObject newData = new JSONObject(mData.toString());
            JSONObject otherData = new JSONObject(jsonData);
            Iterator<String> it = otherData.keys();
            while (it.hasNext()) {
                key = it.next();
                merge(key, newData, otherData);
            }
            mData = newData;
        } catch (JSONException e) {
            Logger.error("Error trying to setting the value for key [" + key + "] - "
                + e.getMessage());
        } catch (NullPointerException e) {
            throw new IllegalStateException("The object has no data assigned");
        }
    }

    /**
     * Recursively merges source[key] into target. Nested objects merge key by key, other values
     * replace the old one, and JSON nulls may replace or be replaced by any type.
     */
    private void merge(String key, JSONObject target, JSONObject source) {
        try {
            if (target.has(key)) {
                //existing element
                Object o = target.get(key);
                Object n = source.get(key);
                if (!n.getClass().equals(o.getClass())
                    && !n.equals(JSONObject.NULL)
                    && !o.equals(JSONObject.NULL)) {
                    throw new IllegalArgumentException("Provided data for key [" + key
                        + "] has different value types compared to the base");
                }
                if (o instanceof JSONObject && n instanceof JSONObject) {
                    JSONObject originalChild = (JSONObject) o;
                    JSONObject newChild = (JSONObject) n;
                    Iterator<String> it = newChild.keys();

                    while (it.hasNext()) {
                        merge(it.next(), originalChild, newChild);
                    }
                } else {
                    // Arrays are replaced whole, not merged.
                    target.put(key, n);
                }

            } else {
                //new element
                target.put(key, source.get(key));
            }
        } catch (JSONException e) {
            Logger.info("Error merging the data for key: " + key);
        }
    }
    //endregion

    @Override
    public String toString() {
        return mData.toString();
    }

    public JSONObject getDataAsJsonObject() {
        return mData;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality compares serialized JSON, so the same data with a different key order may not
        // be equal. hashCode is not overridden to match.
        return (obj != null)
            && (obj instanceof JsonDataObject)
            && obj.toString().equals(toString());
    }

    public boolean isEnabled() {
        Object enabled;
        return hasData()
            && (enabled = getObjectForKey(KEY_ENABLED)) instanceof Boolean
            && (boolean) enabled;
    }

    protected boolean isEmptyOrNullString(String string) {
        return StringUtils.isEmpty(string) || string.equals("null");
    }
}
