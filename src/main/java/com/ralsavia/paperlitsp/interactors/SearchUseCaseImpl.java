/*
 * Runs one search through the API client on the thread executor and posts the results or the error
 * to a stored callback through the scheduler. execute copies the filter, query, publication ids,
 * categories and callback into fields, then hands this instance to the executor; run reads them
 * back. An IOException or ApiException becomes a ContentResponse carrying the exception's message.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.model.SearchFilter;
import com.ralsavia.paperlitcore.domain.SearchResultList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import java.io.IOException;

public class SearchUseCaseImpl implements SearchUseCase {

    private final ThreadExecutor threadExecutor;
    private final Scheduler postExecutionThread;
    private final RalsaviaApi api;

    /**
     * All five fields are replaced by each execute; a second call before run starts changes what
     * that run searches for.
     */
    private SearchCallback callback;
    private SearchFilter filter;
    private String query;
    private String publicationIds;
    private String categories;

    public SearchUseCaseImpl(ThreadExecutor threadExecutor,
                                  Scheduler postExecutionThread,
                                  RalsaviaApi api) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.api = api;
    }

    @Override
    public void execute(SearchFilter filter, String query,
                        String publicationIds, String categories, SearchCallback callback) {
        this.callback = callback;
        this.filter = filter;
        this.query = query;
        this.publicationIds = publicationIds;
        this.categories = categories;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            // The API takes the query last, after publicationIds and categories, unlike the order
            // execute takes them in.
            SearchResultList searchResultList = api.search(filter, publicationIds, categories, query);
            notifyResults(searchResultList);
        } catch (IOException | ApiException e) {
            // getMessage returns the exception's message as it is, which Throwable allows to be
            // null.
            ContentResponse errorBundle = new ContentResponse() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            notifyError(errorBundle);
        }
    }

    private void dispatchResults(final SearchResultList searchResultList) {
        callback.onResults(searchResultList);
    }

    /* package */    void notifyResults(final SearchResultList searchResultList) {
        // The Runnable moves the callback call onto the scheduler's thread.
        this.postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                dispatchResults(searchResultList);
            }
        });
    }

    private void dispatchError(final ContentResponse errorBundle) {
        callback.onError(errorBundle);
    }

    /* package */    void notifyError(final ContentResponse errorBundle) {
        // Errors take the same posted route as results.
        this.postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                dispatchError(errorBundle);
            }
        });
    }
}
