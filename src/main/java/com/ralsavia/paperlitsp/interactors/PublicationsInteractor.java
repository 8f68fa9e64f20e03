package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Interactor that loads the publications and their categories
 */

public interface PublicationsInteractor extends Interactor {

    /**
     * Runs the load on a background executor; results arrive through the callback.
     */
    void execute(Callback callback);

    /**
     * One execute() can lead to several calls here: in PublicationsInteractorImpl each category
     * update or category error reported by the repository posts one call, always on the
     * post-execution thread.
     */
    interface Callback {

        /**
         * The publications have been loaded successfully
         * @param publications Publications received from server
         */
        void onPublications(Publications publications);

        /**
         * The publications have been loaded successfully
         * @param publications Publications received from server
         * @param categories Categories of the publications, or null
         */
        void onPublicationsWithCategories(Publications publications, CategoryList categories);

        /**
         * Publications could not be loaded
         * @param contentResponse Error indicating reason
         */
        void onError(ContentResponse contentResponse);
    }
}
