package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;

/**
 * One way of loading the issue list of a publication into an archive callback.
 */
interface IssueListPageLoader {

    /**
     * The page and any error come back through the callback, not as a return value.
     */
    void load(String publicationId, ContentRepository.ArchiveCallback callback);
}
