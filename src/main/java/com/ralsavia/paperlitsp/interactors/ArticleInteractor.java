package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.SearchHitList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

public interface ArticleInteractor extends Interactor {

    /**
     * pageNumber and articleId are sent to the server as they are.
     */
    void load(ArticleInteractor.Callback callback, int pageNumber, String articleId);

    interface Callback {

        /**
         * The hits have been loaded successfully
         * @param hits Hits received from server
         */
        void onSearchHits(SearchHitList hits);

        /**
         * Article list could not be loaded
         * @param contentResponse Error indicating reason
         */
        void onError(ContentResponse contentResponse);
    }

}
