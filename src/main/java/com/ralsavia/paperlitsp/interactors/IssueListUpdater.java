/*
 * Checks in the background whether a publication's issue list changed. start queues this runnable
 * on the thread executor, and run compares timestamps and calls refresh on the paged use case when
 * they differ. Failures are only logged.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * Asks the server for the publication's current first page and has the use case refresh when its
 * timestamp differs from the one shown.
 */
class IssueListUpdater implements Runnable {

    private final IssueListPagedUseCaseImpl useCase;
    private final RalsaviaApi api;
    private final ThreadExecutor threadExecutor;

    IssueListUpdater(IssueListPagedUseCaseImpl useCase, RalsaviaApi api, ThreadExecutor threadExecutor) {
        this.useCase = useCase;
        this.api = api;
        this.threadExecutor = threadExecutor;
    }

    void start() {
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        String shown = useCase.getCurrentTimestamp();
        // Without a shown timestamp or a publication id there is nothing to compare, so no request
        // is made.
        if (shown == null || useCase.getPublicationId() == null) {
            return;
        }
        try {
            IssueList latest = api.loadAndStoreIssues(useCase.getPublicationId());
            // The shown timestamp is known to be non-null here. A null server timestamp therefore
            // counts as a change and triggers a refresh.
            if (!shown.equals(latest.getTimestamp())) {
                useCase.refresh();
            }
        } catch (IOException | ApiException e) {
            // A network or API failure leaves the shown list untouched.
            Logger.debug("Issue list update failed: " + e.getMessage());
        }
    }
}
