/*
 * Passes a publication's first-page request straight to the repository, which answers through the
 * given archive callback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;

/**
 * Loads the first page of a publication's issues.
 */
class IssueListFirstPageLoader implements IssueListPageLoader {

    private final ContentRepository repository;

    IssueListFirstPageLoader(ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public void load(String publicationId, ContentRepository.ArchiveCallback callback) {
        // No page number is passed here. The next-page loader uses a different repository method
        // that takes one.
        repository.loadArchive(publicationId, callback);
    }
}
