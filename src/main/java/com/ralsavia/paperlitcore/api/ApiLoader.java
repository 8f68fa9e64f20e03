package com.ralsavia.paperlitcore.api;

import com.ralsavia.paperlitcore.api.loader.ApiLoaderCallback;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Loads every page of a paged API list on a background thread: page indexes are start indexes, and
 * loading goes on until they reach the reply's "totalItems" (a reply without counts is the only
 * page). Each page goes to onResult, then onComplete is called; a failure ends the loading with
 * onError.
 */
public class ApiLoader<T extends JsonDataObject> {

    private final ApiLoaderCallback callback;

    public ApiLoader(ApiLoaderCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAll();
            }
        }, "ApiLoader").start();
    }

    private void loadAll() {
        try {
            int page = 0;
            while (true) {
                final JsonDataObject result = callback.load(page);
                // flags and errors are always 0 here.
                callback.onResult(result, page, 0, 0);
                // Indexes advance by the items returned: itemsCount 20 with totalItems 45 loads
                // pages 0, 20 and 40.
                final int count = readInt(result, "itemsCount");
                page += count;
                // A page with no count ends the loading, so a reply without counts can't repeat
                // the same index.
                if (count <= 0 || page >= readInt(result, "totalItems")) {
                    break;
                }
            }
            callback.onComplete();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private static int readInt(JsonDataObject result, String key) {
        return result != null && result.hasKey(key) ? result.getIntForKey(key, 0) : 0;
    }
}
