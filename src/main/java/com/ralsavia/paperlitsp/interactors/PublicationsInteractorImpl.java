/*
 * Loads publications and then their categories from a content repository and reports both to a
 * callback on the scheduler's thread. execute rejects a null callback, stores it and queues this
 * object, and run registers publicationsListener with the repository. Each added or removed
 * publications event stores the list in a field and registers categoriesListener. Each categories
 * event then posts the stored publications with the categories, without them, or with null
 * categories on error. All callback calls go through postExecutionThread and read the publications
 * field when the posted task runs.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

public class PublicationsInteractorImpl implements PublicationsInteractor {

    // region properties

    private ThreadExecutor threadExecutor;
    private Scheduler postExecutionThread;

    private ContentRepository repository;

    private PublicationsInteractor.Callback callback;

    /**
     * Latest list from an added or removed event. Every publications-delivering notifier reads it,
     * and it stays null until the first such event.
     */
    private Publications publications;

    // endregion

    /**
     * Public constructor
     */
    public PublicationsInteractorImpl(ContentRepository repository,
                              ThreadExecutor threadExecutor,
                              Scheduler postExecutionThread) {

        this.repository = repository;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public void execute(Callback callback) {
        // A null callback fails here, on the caller's thread, instead of later on the scheduler
        // thread.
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
        repository.registerPublicationsCallback(publicationsListener);
    }

    /**
     * Field initialisers run before the constructor body, so both listeners exist before run can
     * register them.
     */
    private ContentRepository.PublicationsCallback publicationsListener = new ContentRepository.PublicationsCallback() {
        @Override
        public void onPublicationsAdded(Publications publications) {
            PublicationsInteractorImpl.this.onPublicationsAdded(publications);
        }

        @Override
        public void onPublicationsRemoved(Publications publications) {
            PublicationsInteractorImpl.this.onPublicationsRemoved(publications);
        }

        @Override
        public void onError(ContentResponse contentResponse) {
            // A publications error is reported as an error, and no category lookup starts.
            notifyErrorAsync(contentResponse);
        }
    };

    private void onPublicationsAdded(Publications publications) {
        // Stored before the category lookup so that the category notifiers can pair it with the
        // categories.
        this.publications = publications;
        loadCategories();
    }

    /**
     * A removed item also starts the category lookup, in the same way as an added one.
     */
    private void onPublicationsRemoved(Publications publications) {
        this.publications = publications;
        loadCategories();
    }

    // endregion

    // region notifiers

    private void notifyErrorAsync(ContentResponse contentResponse) {
        postExecutionThread.post(() -> notifyError(contentResponse));
    }

    private void notifyError(ContentResponse contentResponse) {
        callback.onError(contentResponse);
    }

    // endregion

    private void loadCategories() {
        // Each stored publication list triggers another registration of the same listener.
        repository.registerCategoriesCallback(categoriesListener);
    }

    /**
     * Each of its three events posts a notification that delivers the stored publications.
     */
    private ContentRepository.CategoriesCallback categoriesListener = new ContentRepository.CategoriesCallback() {
        @Override
        public void onCategoriesAdded(CategoryList categories) {
            notifyCategoriesAddedAsync(categories);
        }

        @Override
        public void onCategoriesRemoved(CategoryList categories) {
            notifyCategoriesRemovedAsync(categories);
        }

        @Override
        public void onError(ContentResponse contentResponse) {
            // A failed category lookup still delivers the publications, with null categories, rather than
            // an error.
            notifyPublicationsWithoutCategoriesAsync(contentResponse);
        }
    };

    private void notifyCategoriesAddedAsync(CategoryList categories) {
        // If another publications event arrives before this task runs, the newer list is the one
        // paired with these categories.
        postExecutionThread.post(() -> notifyPublicationsWithCategories(categories));
    }

    private void notifyPublicationsWithCategories(CategoryList categories) {
        callback.onPublicationsWithCategories(publications, categories);
    }

    private void notifyCategoriesRemovedAsync(CategoryList categories) {
        // The removed category list is not used; only the publications are delivered.
        postExecutionThread.post(this::notifyPublications);
    }

    private void notifyPublications() {
        callback.onPublications(publications);
    }

    private void notifyPublicationsWithoutCategoriesAsync(ContentResponse contentResponse) {
        // The error itself is not passed on; only the publications reach the callback.
        postExecutionThread.post(this::notifyPublicationsWithoutCategories);
    }

    private void notifyPublicationsWithoutCategories() {
        callback.onPublicationsWithCategories(publications, null);
    }

}
