package com.ralsavia.paperlitsp.interactors;

/**
 * How IssueDownloadUseCaseImpl fetches the next page of an issue's articles.
 */
interface DownloadStrategy {

    /**
     * forceRefresh asks for a fresh copy instead of a cached one where the strategy uses a cache.
     */
    void load(int issueId, boolean forceRefresh);
}
