/*
 * Loads the user's subscriptions through a content repository and reports them to a callback on
 * the scheduler's thread. execute stores the callback and context and queues this object on the
 * thread executor. run only registers subscriptionListener with the repository, which later
 * reports subscriptions or an error. Each report is posted to postExecutionThread, and the
 * notifiers check the callback there.
 */
package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.callback.SubscriptionsCallback;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsInteractorImpl implements SubscriptionsInteractor {

    // region properties

    private ThreadExecutor threadExecutor;
    private Scheduler postExecutionThread;

    private ContentRepository repository;

    private Context context;

    private Callback callback;

    // endregion

    /**
     * Public constructor
     */
    public SubscriptionsInteractorImpl(ThreadExecutor threadExecutor,
                              Scheduler postExecutionThread,
                              ContentRepository repository) {

        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;

        this.repository = repository;
    }

    @Override
    public void execute(Callback callback, Context context) {
        this.callback = callback;
        this.context = context;
        // execute does not check the callback, so a null one is accepted here.
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        // Results arrive later through subscriptionListener, not from this call.
        repository.registerSubscriptionsCallback(subscriptionListener);
    }

    private SubscriptionsCallback subscriptionListener = new SubscriptionsCallback() {
        @Override
        public void onSubscriptions(ArrayList<Product> subscriptions) {
            // The repository's ArrayList is passed on as it is, typed as a List.
            notifySubscriptionsAsync(subscriptions);
        }

        @Override
        public void onError(ContentResponse contentResponse) {
            notifyErrorAsync(contentResponse);
        }
    };

    private void notifySubscriptionsAsync(List<Product> subscriptions) {
        postExecutionThread.post(() -> notifySubscriptions(subscriptions));
    }

    private void notifySubscriptions(List<Product> subscriptions) {
        // With a null callback, posted results are dropped here instead of failing.
        if (callback != null) {
            callback.onSubscriptionsLoaded(subscriptions);
        }
    }

    private void notifyErrorAsync(ContentResponse err) {
        postExecutionThread.post(() -> notifyError(err));
    }

    private void notifyError(ContentResponse err) {
        if (callback != null) {
            callback.onError(err);
        }
    }

}
