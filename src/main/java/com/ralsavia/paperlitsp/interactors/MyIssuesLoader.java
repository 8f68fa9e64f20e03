/*
 * Registers the caller's issue list callback with the content repository. No fetch is made here;
 * only the registration is.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;

/**
 * Loads the user's issues from the content repository.
 */
class MyIssuesLoader {

    private final ContentRepository repository;

    MyIssuesLoader(ContentRepository repository) {
        this.repository = repository;
    }

    void load(ContentRepository.IssueListCallback callback) {
        repository.registerIssueListCallback(callback);
    }
}
