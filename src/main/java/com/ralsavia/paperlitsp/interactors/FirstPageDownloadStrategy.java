/*
 * Fetches the first article page of an issue from the API and reports each step to the use case:
 * start, then the loaded edition or an error, then finished.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;

import java.io.IOException;

/**
 * Fetches the first page of the issue's articles; a forced refresh skips the cached copy.
 */
class FirstPageDownloadStrategy implements DownloadStrategy {

    private final IssueDownloadUseCaseImpl useCase;
    private final RalsaviaApi api;

    FirstPageDownloadStrategy(IssueDownloadUseCaseImpl useCase, RalsaviaApi api) {
        this.useCase = useCase;
        this.api = api;
    }

    @Override
    public void load(int issueId, boolean forceRefresh) {
        useCase.notifyStart();
        try {
            // The API's second argument is the negation of forceRefresh, so a normal load passes
            // true and a forced one passes false. The result goes to notifyLoaded, while the
            // next-page strategy uses notifyUpdated.
            useCase.notifyLoaded(api.loadEdition(issueId, !forceRefresh));
        } catch (IOException e) {
            useCase.notifyError(new IoErrorBundle(e));
        } catch (ApiException e) {
            // An ApiException becomes an error bundle through a method reference to its message.
            useCase.notifyError(e::getMessage);
        }
        // Runs after a success and after either caught exception, so those outcomes all end with a
        // finish.
        useCase.notifyFinished();
    }
}
