/*
 * Loads the home feed list through the API client on a worker and reports the outcome to one
 * callback through the post-execution scheduler. execute stores the callback and refresh flag in
 * fields and hands this instance to the thread executor; run reads those fields back, calls
 * loadHome, and picks one of three outcomes: empty, loaded or error. Each outcome is posted as a
 * Runnable, so the callback runs on the scheduler's thread, not on the worker. The last non-empty
 * list is kept in a field that the loaded notification reads.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.FeedList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import java.io.IOException;

public class FeedListUseCaseImpl implements FeedListUseCase {

    private final RalsaviaApi apiClient;
    private final ThreadExecutor threadExecutor;
    private final Scheduler postExecutionThread;
    /**
     * Set by execute and read by run; a second execute before run starts replaces the first call's
     * flag and callback.
     */
    private boolean forceRefresh;
    private FeedListUseCase.FeedListCallback callback;
    private FeedList feedList;

    public FeedListUseCaseImpl(RalsaviaApi apiClient, ThreadExecutor threadExecutor,
                                Scheduler postExecutionThread) {
        this.apiClient = apiClient;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public void execute(FeedListCallback feedListCallback,
                        boolean forceRefresh) {
        this.callback = feedListCallback;
        this.forceRefresh = forceRefresh;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            final FeedList feedList = apiClient.loadHome(forceRefresh);
            // An empty feed list is reported through onEmpty and leaves feedList holding any
            // earlier result.
            if (feedList.getFeeds().size() == 0) {
                notifyEmpty();
            } else {
                this.feedList = feedList;
                notifyLoaded();
            }
        } catch (final IOException | ApiException e) {
            // Wraps the caught exception so the callback gets its message; Throwable.getMessage
            // may return null, and that value is passed through unchanged.
            notifyError(new ContentResponse() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            });
        }
    }

    private void notifyEmpty() {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onEmpty();
            }
        });
    }

    /**
     * Reads the feedList field when the posted runnable runs, not when it is posted.
     */
    private void notifyLoaded() {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(feedList);
            }
        });
    }

    private void notifyError(final ContentResponse errorBundle) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorBundle);
            }
        });
    }
}
