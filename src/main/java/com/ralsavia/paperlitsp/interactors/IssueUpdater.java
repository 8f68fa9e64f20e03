package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * Asks the server for the issue's current first page and has the use case refresh when its
 * timestamp differs from the one shown.
 */
class IssueUpdater implements Runnable {

    private final IssueDownloadUseCaseImpl useCase;
    private final RalsaviaApi api;
    private final ThreadExecutor threadExecutor;

    IssueUpdater(IssueDownloadUseCaseImpl useCase, RalsaviaApi api, ThreadExecutor threadExecutor) {
        this.useCase = useCase;
        this.api = api;
        this.threadExecutor = threadExecutor;
    }

    void start() {
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        // Read before the request, so the comparison is made against what was shown when the check
        // started.
        String shown = useCase.getCurrentTimestamp();
        try {
            // Blocks on the executor thread, and a differing or null server timestamp triggers a
            // refresh.
            if (!shown.equals(api.loadEditionById(useCase.getIssueId()).getTimestamp())) {
                useCase.refresh();
            }
        } catch (IOException | ApiException e) {
            // Failures are only logged, so the shown issue is not refreshed and nothing is
            // retried.
            Logger.debug("Issue update failed: " + e.getMessage());
        }
    }
}
