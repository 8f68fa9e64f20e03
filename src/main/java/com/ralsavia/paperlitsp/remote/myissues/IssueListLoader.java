package com.ralsavia.paperlitsp.remote.myissues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.api.loader.ApiLoaderCallback;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;

/**
 * {@link ApiLoaderCallback} for issue list loading.
 */
public class IssueListLoader implements ApiLoaderCallback {

    /**
     * {@link IssueListLoader} listener.
     */
    public interface Listener {
        void onIssueList(IssueList issueList);
        void onError(Exception e);
    }

    /**
     * The {@link Listener}
     */
    private final Listener listener;

    /**
     * The {@link RalsaviaApi}
     */
    private final RalsaviaApi api;

    /**
     * The {@link IssueList}
     */
    private IssueList issueList;

    /**
     * Public constructor.
     * @param listener {@link Listener}
     * @param api  {@link RalsaviaApi}
     */
    public IssueListLoader(Listener listener, RalsaviaApi api) {
        this.listener = listener;
        this.api = api;
    }

    /**
     * Called by the loader for each page; the page number is passed on but the fetch itself
     * ignores it.
     */
    @Override
    public JsonDataObject load(int page) throws IOException, ApiException {
        return fetchIssueList(page);
    }

    /**
     * Always asks the server for the user's issue list, whatever page is requested.
     */
    public IssueList fetchIssueList(int page) throws IOException, ApiException {
        return api.loadMyIssues();
    }

    @Override
    public void onResult(JsonDataObject result, int page, int flags, int errors) {
        storeResult((IssueList) result, page, flags, errors);
    }

    /**
     * A null result leaves the earlier list in place, so a failed page does not wipe out a list
     * already received. A later non-null page replaces the list rather than adding to it.
     */
    public void storeResult(final IssueList newIssueList, final int page,
                            final int flags, final int errors) {
        if (newIssueList != null) {
            issueList = newIssueList;
        }
    }

    /**
     * Hands the listener the last non-null list stored, or null if no page returned one.
     */
    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onIssueList(issueList);
        }
    }

    @Override
    public void onError(Exception exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }

}
