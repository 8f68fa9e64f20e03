/*
 * Loads one publication's issue list page by page on the thread executor and reports each page to
 * a callback through the post-execution scheduler. run hands the shared archiveCallback to the
 * current loader: the first page loader until a page arrives, the next page loader afterwards,
 * with the next page string kept in a field. The archive callback compares each incoming list with
 * the stored one by timestamp and first issue id; a changed list triggers refresh, which only
 * posts onLoading. The updater built here receives this instance and is started through start(). A
 * callback gets at most one onIssuesLoaded before it is dropped.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.threading.ThreadGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a use case implementation to show a list of issues in pages
 * for a certain publication.
 */
public class IssueListPagedUseCaseImpl implements IssueListPagedUseCase {

    private final ContentRepository repository;
    private final ThreadExecutor threadExecutor;
    private final Scheduler postExecutionThread;
    /**
     * Cleared after onIssuesLoaded; setCallback or loadIssueList supplies the next one, and every
     * dispatch skips a null callback.
     */
    private IssueListPagedCallback callback;
    private String publicationId;
    private IssueListPageLoader currentLoader;
    private IssueListPageLoader defaultLoader;
    private IssueListPageLoader nextPageLoader;
    private IssueListUpdater updater;
    /**
     * Last list kept by onArchiveSuccess; null before the first success and after reset, which
     * makes getCurrentTimestamp return null and isNewIssues false.
     */
    private IssueList issues;
    private String nextPage;
    /**
     * One instance serves every load, so its methods read the outer fields as they are when the
     * loader answers.
     */
    private ContentRepository.ArchiveCallback archiveCallback = new ContentRepository.ArchiveCallback() {

        @Override
        public void onArchiveSuccess(String publicationId, IssueList issueList,
                                     List<PPArchivedIssue> issues) {
            ThreadGuard.check(postExecutionThread);
            // Example: stored list with timestamp t1 and first issue A, incoming list with t2 and
            // first issue A: new, so refresh posts onLoading and the list is neither stored nor
            // delivered, and the loader does not advance.
            if (isNewIssues(issueList)) {
                refresh();
                return;
            }
            // The list is stored even when the scheduler is null, so getCurrentTimestamp and isNewIssues
            // see it.
            IssueListPagedUseCaseImpl.this.issues = issueList;
            if (postExecutionThread == null) {
                return;
            }
            // dispatchSuccess also drops the callback after delivering.
            postExecutionThread.post(() -> dispatchSuccess(publicationId, issueList, issues));
            // After the first success, later runs go through the next page loader with the stored
            // next page.
            switchToNextPage(issueList.getNextPage());
        }

        @Override
        public void onArchiveFailure(String publicationId, IssueList issueList,
                                     List<PPArchivedIssue> issues) {
            ThreadGuard.check(postExecutionThread);
            if (postExecutionThread == null) {
                return;
            }
            // A failing load whose list is new posts onLoading and then onEmpty; otherwise the
            // lists still go to onIssuesUpdated.
            if (isNewIssues(issueList)) {
                refresh();
                postExecutionThread.post(() -> dispatchEmptyUpdate());
            } else {
                postExecutionThread.post(() -> dispatchFailure(publicationId, issueList, issues));
                // The failure path advances the page but never stores issueList, so the timestamp
                // stays that of the last success.
                switchToNextPage(issueList.getNextPage());
            }
        }

        private void dispatchEmptyUpdate() {
            if (callback == null) {
                return;
            }
            callback.onEmpty();
        }

        private void dispatchFailure(final String publicationId, final IssueList issueList,
                                     final List<PPArchivedIssue> issues) {
            if (callback == null) {
                return;
            }
            callback.onIssuesUpdated(publicationId, issueList, issues);
        }

        @Override
        public void onError(final ContentResponse errorBundle) {
            ThreadGuard.check(postExecutionThread);
            if (postExecutionThread == null) {
                return;
            }
            postExecutionThread.post(() -> dispatchError(errorBundle));
        }

        private void dispatchError(final ContentResponse errorBundle) {
            if (callback == null) {
                return;
            }
            callback.onError(errorBundle);
        }

        @Override
        public void onStart() {
            ThreadGuard.check(postExecutionThread);
            if (postExecutionThread == null) {
                return;
            }
            // A load that starts shows the empty state through onEmpty.
            postExecutionThread.post(() -> dispatchEmpty());
        }

        private void dispatchEmpty() {
            if (callback == null) {
                return;
            }
            callback.onEmpty();
        }
    };

    /**
     * The loader starts on the default loader; switchToNextPage moves it to the next page loader,
     * and reset() moves it back.
     */
    IssueListPagedUseCaseImpl(RalsaviaApi apiClient, ContentRepository repository,
                              ThreadExecutor threadExecutor,
                              Scheduler postExecutionThread) {
        this.repository = repository;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.defaultLoader = new IssueListFirstPageLoader(repository);
        this.currentLoader = this.defaultLoader;
        this.nextPageLoader = new IssueListNextPageLoader(this, repository);
        // apiClient is passed only to the updater; this class keeps no reference to it.
        this.updater = new IssueListUpdater(this, apiClient, threadExecutor);
    }

    @Override
    public void reset() {
        this.currentLoader = defaultLoader;
        // nextPage is left as is: run only reads it while the next page loader is current, and the
        // next success overwrites it.
        this.issues = null;
    }

    @Override
    public void loadIssueList(String publicationId,
                              IssueListPagedCallback issueListPagedUseCaseCallback) {
        // Rejects a null callback or an empty publicationId before any field changes.
        if (issueListPagedUseCaseCallback == null || StringUtils.isEmpty(publicationId)) {
            throw new IllegalArgumentException("Interactor getIssueListUseCaseCallback cannot be " +
                    "null. PublicationId cannot be empty");
        }
        this.publicationId = publicationId;
        this.callback = issueListPagedUseCaseCallback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        // Past the last page there is nothing to load: an empty page has the callback show again
        // the issues it holds, as a view made again needs.
        if (currentLoader == nextPageLoader && nextPage == null) {
            IssueList emptyPage = new IssueList(null, null).parseIssues("{\"items\": [], \"nextPage\": null}");
            postExecutionThread.post(() -> dispatchSuccess(publicationId, emptyPage, new ArrayList<>()));
            return;
        }
        // Loaders answer through archiveCallback, which decides what the callback sees.
        currentLoader.load(this.publicationId, archiveCallback);
    }

    private void dispatchSuccess(final String publicationId, IssueList issueList, final List<PPArchivedIssue> issues) {
        if (callback == null) {
            return;
        }
        callback.onIssuesLoaded(publicationId, issueList, issues);
        // Later successes find no callback and are dropped until one is set again.
        callback = null;
    }

    @Override
    public void refreshRepository() {
        repository.refresh();
    }

    @Override
    public String getPublicationId() {
        return publicationId;
    }

    private boolean isNewIssues(IssueList issues) {
        // Both tests must pass: a changed timestamp alone, or the same first issue with an equal
        // timestamp, is not new.
        return !issues.getTimestamp().equals(getCurrentTimestamp()) && isSameFirstIssue(issues);
    }

    private void switchToNextPage(String nextPage) {
        this.nextPage = nextPage;
        // From here on run uses the next page loader, until reset puts the default loader back.
        this.currentLoader = nextPageLoader;
    }

    public String getNextPage() {
        return nextPage;
    }

    @Override
    public void setCallback(IssueListPagedCallback issueListPagedCallback) {
        this.callback = issueListPagedCallback;
    }

    @Override
    public void start() {
        updater.start();
    }

    @Override
    public void refresh() {
        // Only posts onLoading; it loads nothing, and with no scheduler it does nothing.
        if (this.postExecutionThread != null) {
            this.postExecutionThread.post(() -> dispatchLoading());
        }
    }

    private void dispatchLoading() {
        if (this.callback != null) {
            this.callback.onLoading();
        }
    }

    @Override
    public String getCurrentTimestamp() {
        return this.issues != null ? this.issues.getTimestamp() : null;
    }

    private boolean isSameFirstIssue(IssueList issues) {
        // An empty list has no first issue, so it is never the same as another list.
        return this.issues != null && issues.getCount() > 0 && this.issues.getCount() > 0
                && issues.getIssue(0).getIssueId().equals(this.issues.getIssue(0).getIssueId());
    }
}
