package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.IssueRepository;
import com.ralsavia.reader.domain.executor.Scheduler;

public class PublicationsInteractorImpl implements PublicationsInteractor {

    // region properties

    private IssueRepository threadExecutor;
    private Scheduler postExecutionThread;

    private ContentRepository repository;

    private PublicationsInteractor.Callback callback;

    private Publications publications;

    // endregion

    /**
     * Public constructor
     */
    public PublicationsInteractorImpl(ContentRepository repository,
                              IssueRepository threadExecutor,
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
        loadPublications();
    }

    // region loaders

    private void loadPublications() {
        // Only registers a listener; results come back later through publicationsListener.
        repository.registerItemCallback(publicationsListener);
    }

    private ContentRepository.ItemCallback publicationsListener = new ContentRepository.ItemCallback() {
        @Override
        public void onItemAdded(Publications publications) {
            PublicationsInteractorImpl.this.onItemAdded(publications);
        }

        @Override
        public void onItemRemoved(Publications publications) {
            PublicationsInteractorImpl.this.onItemRemoved(publications);
        }

        @Override
        public void onError(ContentResponse contentResponse) {
            notifyErrorAsync(contentResponse);
        }
    };

    private void onItemAdded(Publications publications) {
        this.publications = publications;
        loadCategories();
    }

    /**
     * A removed item also starts the category lookup, in the same way as an added one.
     */
    private void onItemRemoved(Publications publications) {
        this.publications = publications;
        loadCategories();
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

    private void loadCategories() {
        // Each stored publication list triggers another registration of the same listener.
        repository.registerHandleCallback(categoriesListener);
    }

    private ContentRepository.HandleCallback categoriesListener = new ContentRepository.HandleCallback() {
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
            // A failed category lookup still delivers the publications, with null categories, rather than
            // an error.
            notifyPublicationsWithoutCategoriesAsync(contentResponse);
        }
    };

    private void notifyHandleAddedAsync(CategoryList handle) {
        postExecutionThread.post(() -> notifyPublicationsWithCategories(handle));
    }

    private void notifyPublicationsWithCategories(CategoryList handle) {
        callback.onPublicationsWithCategories(publications, handle);
    }

    private void notifyHandleRemovedAsync(CategoryList handle) {
        // The removed handle is not used; only the publications are delivered.
        postExecutionThread.post(this::notifyPublications);
    }

    private void notifyPublications() {
        callback.onPublications(publications);
    }

    private void notifyPublicationsWithoutCategoriesAsync(ContentResponse contentResponse) {
        postExecutionThread.post(this::notifyPublicationsWithoutCategories);
    }

    private void notifyPublicationsWithoutCategories() {
        callback.onPublicationsWithCategories(publications, null);
    }

}
