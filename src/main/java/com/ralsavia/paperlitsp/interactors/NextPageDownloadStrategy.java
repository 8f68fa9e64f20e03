package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.util.StringUtils;

import java.io.IOException;

/**
 * Fetches the page after the ones shown, from the next page URL of the last one; with none left
 * there is nothing to fetch.
 */
class NextPageDownloadStrategy implements DownloadStrategy {

    private final IssueDownloadUseCaseImpl useCase;
    private final RalsaviaApi api;

    NextPageDownloadStrategy(IssueDownloadUseCaseImpl useCase, RalsaviaApi api) {
        this.useCase = useCase;
        this.api = api;
    }

    @Override
    public void load(int issueId, boolean forceRefresh) {
        // An empty or null next page skips notifyStart and any update or error, but notifyFinished
        // below still runs.
        String nextPage = useCase.getNextPage();
        if (!StringUtils.isEmpty(nextPage)) {
            useCase.notifyStart();
            try {
                useCase.notifyUpdated(api.loadEditionByName(nextPage, !forceRefresh));
            } catch (IOException e) {
                useCase.notifyError(new IoErrorBundle(e));
            } catch (ApiException e) {
                useCase.notifyError(e::getMessage);
            }
        }
        // Reached after success, after either caught exception, and when nothing was fetched; any
        // unchecked exception escapes load() and skips this call.
        useCase.notifyFinished();
    }
}
