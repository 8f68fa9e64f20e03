package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.model.SearchFilter;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Runs a search for an issue's details and reports the results asynchronously.
 */
public interface SearchUseCase extends Interactor {

    /**
     * The strings are the user's query, the publication ids and the categories to search in.
     */
    void execute(SearchFilter filter, String query, String publicationIds,
                 String categories, SearchCallback callback);

    /**
     * SearchUseCaseImpl calls exactly one of these per run, on the post-execution thread, but only
     * for IOException and ApiException; any other exception reaches neither.
     */
    interface SearchCallback {
        void onError(ContentResponse errorBundle);
        void onResults(SearchResultList searchResultList);
    }
}
