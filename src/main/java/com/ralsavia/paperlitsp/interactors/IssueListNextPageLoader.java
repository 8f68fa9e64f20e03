/*
 * Loads a later issue page of a publication: the page to fetch comes from the paged use case, and
 * the repository answers through the archive callback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;

/**
 * Loads the page after the last one the use case received.
 */
class IssueListNextPageLoader implements IssueListPageLoader {

    private final IssueListPagedUseCaseImpl useCase;
    private final ContentRepository repository;

    IssueListNextPageLoader(IssueListPagedUseCaseImpl useCase, ContentRepository repository) {
        this.useCase = useCase;
        this.repository = repository;
    }

    @Override
    public void load(String publicationId, ContentRepository.ArchiveCallback callback) {
        // getNextPage is read again on every call, so consecutive loads follow the use case's own
        // page tracking.
        repository.loadArchiveForPublication(publicationId, useCase.getNextPage(), callback);
    }
}
