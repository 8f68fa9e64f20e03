package com.ralsavia.paperlitcore;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * A reply of the form {"success":true|false}.
 */
public class SimpleResult extends JsonDataObject<SimpleResult> {

    public boolean isSuccess() {
        // Reads "success" from the data given to setData.
        return getBooleanForKey("success");
    }
}
