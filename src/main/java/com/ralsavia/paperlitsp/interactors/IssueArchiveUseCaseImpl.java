/*
 * Loads a publication's archived issues and then one issue from the catalog, and reports the
 * archive only once that issue has loaded. execute checks and stores the ids and callback, then
 * hands this instance to the thread executor; run asks the issue manager for the archive, and a
 * successful archive load starts the catalog request. Every result reaches the callback through
 * the post-execution scheduler, so callback methods run on that scheduler's thread. A failure of
 * either the archive load or the issue load ends in the same detail-free onError.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.IssueLoadCallback;
import com.ralsavia.reader.model.issue.IssueCatalog;
import com.ralsavia.paperlitsp.data.manager.IssueManager;

import java.util.List;

public class IssueArchiveUseCaseImpl implements IssueArchiveUseCase {

    private ContentRepository contentRepository;
    private final ThreadExecutor threadExecutor;
    private final Scheduler postExecutionThread;
    private IssueArchiveCallback callback;
    private String publicationId;
    private String issueId;
    private IssueManager issueManager;
    private IssueCatalog catalog;

    public IssueArchiveUseCaseImpl(ContentRepository repository, ThreadExecutor threadExecutor,
                                   Scheduler postExecutionThread, IssueCatalog catalog,
                                   IssueManager issueManager) {
        this.contentRepository = repository;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.catalog = catalog;
        this.issueManager = issueManager;
    }

    public void execute(String publicationId,  String issueId, IssueArchiveCallback callback) {
        // Only the callback and publicationId are checked; a null or empty issueId is passed on as
        // is.
        if (callback == null || StringUtils.isEmpty(publicationId)) {
            throw new IllegalArgumentException("Interactor callback cannot be null. " +
                    "PublicationId cannot be empty");
        }
        // These fields are read later on the executor thread by run and loadIssueAndNotify, so a
        // second execute before then replaces them.
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.callback = callback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        issueManager.loadArchivedIssues(publicationId, issueId, new ContentRepository.ArchivedIssuesCallback() {
            @Override
            public void onArchivedIssues(String publicationId, IssueList issueList,
                                         List<PPArchivedIssue> issues) {
                // The archive result travels through this call chain, not through fields, until
                // the issue load finishes.
                loadIssueAndNotify(publicationId, issueList, issues);
            }

            @Override
            public void onError(ContentResponse errorBundle) {
                notifyError();
            }
        });
    }

    private void loadIssueAndNotify(final String publicationId, final IssueList issueList,
                                    final List<PPArchivedIssue> ppArchivedIssueList) {
        // The request uses the ids given to execute, while the notification forwards the
        // publicationId reported by the archive callback.
        catalog.requestIssue(this.publicationId, this.issueId, null);
        catalog.setIssueLoadCallback(new IssueLoadCallback() {
            @Override
            public void onIssueLoaded(final PPIssue issue) {
                // The base class handling runs first, then the archive result is posted.
                super.onIssueLoaded(issue);
                notifyArchived(publicationId, issueList, ppArchivedIssueList);
            }

            @Override
            public void onError(final Exception e) {
                super.onError(e);
                notifyError();
            }
        });
    }

    private void notifyArchived(final String publicationId, final IssueList issueList, final List<PPArchivedIssue> ppArchivedIssueList) {
        // Posting moves the callback call from the loader's thread to the scheduler's thread.
        this.postExecutionThread.post(() -> dispatchArchived(publicationId, issueList, ppArchivedIssueList));
    }

    private void dispatchArchived(final String publicationId, final IssueList issueList, final List<PPArchivedIssue> ppArchivedIssueList) {
        this.callback.onArchiveLoaded(publicationId, issueList, ppArchivedIssueList);
    }

    private void notifyError() {
        this.postExecutionThread.post(() -> dispatchError());
    }

    private void dispatchError() {
        this.callback.onError();
    }
}
