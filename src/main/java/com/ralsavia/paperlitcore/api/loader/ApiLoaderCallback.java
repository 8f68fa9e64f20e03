package com.ralsavia.paperlitcore.api.loader;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;

/**
 * The work of an ApiLoader: loads each page and takes the results.
 */
public interface ApiLoaderCallback {

    /**
     * Loads the page starting at the given index.
     */
    JsonDataObject load(int page) throws IOException, ApiException;

    /**
     * Called on the loader's thread for every page. page is the start index.
     */
    void onResult(JsonDataObject result, int page, int flags, int errors);

    void onComplete();

    void onError(Exception exception);
}
