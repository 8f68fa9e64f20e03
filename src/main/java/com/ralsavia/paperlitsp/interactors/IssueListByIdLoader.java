package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;

/**
 * Loads the user's issues from the content repository.
 */
class IssueListByIdLoader {

    private final ContentRepository repository;

    IssueListByIdLoader(ContentRepository repository) {
        this.repository = repository;
    }

    void load(ContentRepository.IssueListCallback callback) {
        repository.registerIssueListCallback(callback);
    }
}
