/*
 * Runs one issue search off the calling thread and reports the outcome through a scheduler. load
 * stores the callback, issue id and query in fields and hands this object to the thread executor.
 * run then calls the API synchronously and posts either the hits or an error to
 * postExecutionThread, so Callback methods run on that scheduler's thread. load and run share
 * these fields, so run uses whatever the most recent load stored.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.SearchHitList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import java.io.IOException;

public class IssueSearchInteractorImpl implements IssueSearchInteractor {

    // region properties

    private ThreadExecutor threadExecutor;
    private Scheduler postExecutionThread;

    private RalsaviaApi api;

    /**
     * Set by load and read later by the posted notifiers on the scheduler thread.
     */
    private IssueSearchInteractor.Callback callback;

    private int issueId;
    private String query;

    // endregion

    /**
     * Public constructor
     */
    public IssueSearchInteractorImpl(ThreadExecutor threadExecutor,
                                 Scheduler postExecutionThread,
                                 RalsaviaApi api) {

        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;

        this.api = api;
    }

    @Override
    public void load(Callback callback, int issueId, String query) {

        this.callback = callback;
        this.issueId = issueId;
        this.query = query;

        // The executor calls run later; load returns at once without waiting for the search.
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            SearchHitList hits = api.searchIssue(issueId, query);
            notifyHits(hits);
        }
        catch (IOException | ApiException ex) {
            // Only IOException and ApiException become onError. The wrapper's message is the
            // exception's message, which may be null.
            notifyError(new ContentResponse() {
                @Override
                public String getMessage() {
                    return ex.getMessage();
                }
            });
        }
    }

    /**
     * Runnable event that notifies the user of successful hits received from server
     * @param hits The hits received from server
     */
    void notifyHits(final SearchHitList hits) {
        // Hits are delivered through the scheduler rather than on the worker thread that ran the
        // search.
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSearchHits(hits);
            }
        });
    }

    /**
     * Runnable event that notifies the user of failure to retrieve issue hits
     * @param contentResponse The reason for the failure
     */
    void notifyError(final ContentResponse contentResponse) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(contentResponse);
            }
        });
    }

}
