package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.SearchHitList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Runs a server search within one issue and reports either hits or an error to the callback.
 */
public interface IssueSearchInteractor extends Interactor {

    /**
     * issueId and query are sent to the server as they are.
     */
    void load(IssueSearchInteractor.Callback callback, int issueId, String query);

    /**
     * Each load ends in exactly one of these two calls.
     */
    interface Callback {

        /**
         * The hits have been loaded successfully
         * @param hits Hits received from server
         */
        void onSearchHits(SearchHitList hits);

        /**
         * Hits could not be loaded
         * @param contentResponse Error indicating reason
         */
        void onError(ContentResponse contentResponse);
    }

}
