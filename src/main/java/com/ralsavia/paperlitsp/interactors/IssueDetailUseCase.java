package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.model.SearchFilter;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;

/**
 * Runs a search for an issue's details and reports the results asynchronously.
 */
public interface IssueDetailUseCase extends BaseOnboardingFragment {

    /**
     * Despite the parameter names, the implementation passes these strings to the API as query,
     * sort order and language.
     */
    void execute(SearchFilter filter, String publicationId, String issueId,
                 String productId, IssueDetailCallback callback);

    interface IssueDetailCallback {
        void onError(ContentResponse errorBundle);
        void onResults(SearchResultList searchResultList);
    }
}
