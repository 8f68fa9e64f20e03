package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.FeedList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Loads the home feed list (the channels the home shows as feeds).
 */
public interface FeedListUseCase extends Interactor {

    /**
     * forceRefresh goes to the server load, and each run reports through exactly one callback
     * method.
     */
    void execute(FeedListCallback feedListCallback, boolean forceRefresh);

    interface FeedListCallback {
        /**
         * Called when the load worked but held no feeds.
         */
        void onEmpty();
        void onLoaded(FeedList feedList);
        void onError(ContentResponse errorBundle);
    }
}
