/*
 * Fetches publications page by page through the API as an ApiLoaderCallback and merges the pages
 * into one Publications object. load fetches a single page, onResult stores it, and onComplete
 * passes the merged result to the listener. onError forwards the exception unchanged.
 */
package com.ralsavia.paperlitsp.remote.publications;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.loader.ApiLoaderCallback;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;

/**
 * {@link ApiLoaderCallback} for publications loading.
 */
public class PublicationsLoader implements ApiLoaderCallback {

    /**
     * {@link PublicationsLoader} listener.
     */
    public interface Listener {
        void onPublications(Publications publications);
        void onError(Exception e);
    }

    /**
     * The {@link Listener}
     */
    private final Listener listener;

    /**
     * The {@link RalsaviaApi}
     */
    private final RalsaviaApi api;

    /**
     * The {@link Publications}
     */
    private Publications publications;

    /**
     * Public constructor.
     * @param listener {@link Listener}
     * @param api  {@link RalsaviaApi}
     */
    public PublicationsLoader(Listener listener, RalsaviaApi api) {
        this.listener = listener;
        this.api = api;
    }

    @Override
    public JsonDataObject load(int page) throws IOException, ApiException {
        return fetchPublications(page);
    }

    public Publications fetchPublications(int page) throws IOException, ApiException {
        return api.loadPublications(page);
    }

    @Override
    public void onResult(JsonDataObject result, int page, int flags, int errors) {
        storeResult((Publications) result, page, flags, errors);
    }

    public void storeResult(final Publications newPublications, final int page,
                            final int flags, final int errors) {
        // A null page is skipped. Example: if pages 0 and 1 both return data, page 0's object
        // becomes publications and page 1 is appended into it, so the listener receives that first
        // object holding both.
        if (newPublications != null) {
            if (publications == null) {
                publications = newPublications;
                return;
            }
            publications.append(newPublications);
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            // Null if no page returned data.
            listener.onPublications(publications);
        }
    }

    @Override
    public void onError(Exception exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }

}
