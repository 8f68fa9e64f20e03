package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;

/**
 * A call to the API whose reply is parsed into a data object.
 */
interface Request {

    JsonDataObject execute() throws ApiException, IOException;

    /**
     * Fills the default placeholders of the URL.
     */
    void encodeUrl();

    /**
     * The URL as it stands; its placeholders are filled only after encodeUrl.
     */
    String getUrl();
}
