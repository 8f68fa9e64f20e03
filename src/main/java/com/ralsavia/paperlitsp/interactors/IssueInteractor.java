package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.Issue2;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Interactor that loads an issue and the related category
 */

public interface IssueInteractor extends Interactor {

    /**
     * Runs the load on a background executor; results arrive through the callback.
     */
    void execute(Callback callback);

    interface Callback {

        /**
         * An issue has been loaded successfully
         * @param issue Issue received from server
         */
        void onIssue(Issue2 issue);

        /**
         * An issue has been loaded successfully
         * @param issue Issue received from server
         * @param handle Category related to the issue, or null
         */
        void onIssueWithSection(Issue2 issue, CategoryList handle);

        /**
         * Issue could not be loaded
         * @param contentResponse Error indicating reason
         */
        void onError(ContentResponse contentResponse);
    }
}
