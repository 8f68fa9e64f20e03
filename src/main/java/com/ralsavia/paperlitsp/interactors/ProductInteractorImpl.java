/*
 * Loads account billing info and modal state from the API on a worker thread and hands both to a
 * callback on the scheduler's thread. execute stores the callback and queues this object on the
 * thread executor. run makes the two API calls in order, keeps their results in fields, then posts
 * success or error. The notifiers read the shared fields and the callback when the posted task
 * runs.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.ModalState;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import java.io.IOException;

public class ProductInteractorImpl implements ProductInteractor {

    // region properties

    private RalsaviaApi api;

    private ThreadExecutor threadExecutor;
    private Scheduler postExecutionThread;

    private ProductInteractor.Callback callback;

    private BillingInfo productList;
    private ModalState productInfo;

    // endregion

    /**
     * Public constructor
     */
    public ProductInteractorImpl(RalsaviaApi api,
                               ThreadExecutor threadExecutor,
                               Scheduler postExecutionThread) {


        this.api = api;

        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public void execute(Callback callback) {
        this.callback = callback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void load() {

    }

    @Override
    public void run() {
        try {
            // If loadAccount throws, loadModalState is not attempted. Both calls must succeed
            // before onProductsLoaded is posted.
            productList = api.loadAccount();
            productInfo = api.loadModalState();
            notifySuccessAsync();
        }
        catch (IOException | ApiException ex) {
            // Only IOException and ApiException are turned into onError, carrying the exception's
            // message.
            notifyErrorAsync(new ContentResponse() {
                @Override
                public String getMessage() {
                    return ex.getMessage();
                }
            });
        }
    }

    private void notifySuccessAsync() {
        // notifySuccess runs on the scheduler and reads productList and productInfo at that
        // moment, not when the task is posted.
        postExecutionThread.post(this::notifySuccess);
    }

    private void notifySuccess() {
        callback.onProductsLoaded(productList, productInfo);
    }

    private void notifyErrorAsync(ContentResponse contentResponse) {
        postExecutionThread.post(() -> notifyError(contentResponse));
    }

    private void notifyError(ContentResponse contentResponse) {
        callback.onError(contentResponse);
    }

}
