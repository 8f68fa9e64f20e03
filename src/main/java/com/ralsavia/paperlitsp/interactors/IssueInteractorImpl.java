package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.Issue2;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

public class IssueInteractorImpl implements IssueInteractor {

    // region properties

    private ThreadExecutor threadExecutor;
    private Scheduler postExecutionThread;

    private ContentRepository repository;

    private IssueInteractor.Callback callback;

    private Issue2 issue;

    // endregion

    /**
     * Public constructor
     */
    public IssueInteractorImpl(ContentRepository repository,
                              ThreadExecutor threadExecutor,
                              Scheduler postExecutionThread) {

        this.repository = repository;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    /**
     * A null callback is rejected here because every notifier calls it without a check.
     */
    @Override
    public void execute(Callback callback) {
        if (callback == null)
            throw new IllegalArgumentException("Interactor callback cannot be null!!!");

        this.callback = callback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        loadIssue();
    }

    // region loaders

    private void loadIssue() {
        // Only registers a listener; results come back later through issueListener.
        repository.registerItemCallback(issueListener);
    }

    private ContentRepository.ItemCallback issueListener = new ContentRepository.ItemCallback() {
        @Override
        public void onItemAdded(Issue2 issue) {
            IssueInteractorImpl.this.onItemAdded(issue);
        }

        @Override
        public void onItemRemoved(Issue2 issue) {
            IssueInteractorImpl.this.onItemRemoved(issue);
        }

        @Override
        public void onError(ContentResponse contentResponse) {
            notifyErrorAsync(contentResponse);
        }
    };

    private void onItemAdded(Issue2 issue) {
        this.issue = issue;
        loadSubscriptionInfo();
    }

    /**
     * A removed item also starts the subscription lookup, in the same way as an added one.
     */
    private void onItemRemoved(Issue2 issue) {
        this.issue = issue;
        loadSubscriptionInfo();
    }

    // endregion

    // region notifiers

    private void notifyErrorAsync(ContentResponse contentResponse) {
        // Posted to the post-execution thread so the callback runs there, not on the worker.
        postExecutionThread.post(() -> notifyError(contentResponse));
    }

    private void notifyError(ContentResponse contentResponse) {
        callback.onError(contentResponse);
    }

    // endregion

    private void loadSubscriptionInfo() {
        // Each stored issue triggers another registration of the same listener.
        repository.registerHandleCallback(subscriptionListener);
    }

    private ContentRepository.HandleCallback subscriptionListener = new ContentRepository.HandleCallback() {
        @Override
        public void onHandleAdded(CategoryList handle) {
            notifyHandleAddedAsync(handle);
        }

        @Override
        public void onHandleRemoved(CategoryList handle) {
            notifyHandleRemovedAsync(handle);
        }

        @Override
        public void onError(ContentResponse contentResponse) {
            // A failed category lookup still delivers the issue, with a null section, rather than
            // an error.
            notifyIssueWithoutSectionAsync(contentResponse);
        }
    };

    private void notifyHandleAddedAsync(CategoryList handle) {
        postExecutionThread.post(() -> notifyIssueWithSection(handle));
    }

    private void notifyIssueWithSection(CategoryList handle) {
        callback.onIssueWithSection(issue, handle);
    }

    private void notifyHandleRemovedAsync(CategoryList handle) {
        // The removed handle is not used; only the issue is delivered.
        postExecutionThread.post(this::notifyIssue);
    }

    private void notifyIssue() {
        callback.onIssue(issue);
    }

    private void notifyIssueWithoutSectionAsync(ContentResponse contentResponse) {
        postExecutionThread.post(this::notifyIssueWithoutSection);
    }

    private void notifyIssueWithoutSection() {
        callback.onIssueWithSection(issue, null);
    }

}
