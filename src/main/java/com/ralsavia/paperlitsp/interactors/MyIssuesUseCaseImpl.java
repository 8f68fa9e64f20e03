/*
 * Runs a MyIssuesLoader on the thread executor and forwards its outcome to one stored callback.
 * execute stores the callback and hands this instance to the executor; run passes the single
 * listener built in the constructor to the loader. Errors are posted through the scheduler when
 * there is one, while a loaded list goes to the callback directly on the thread that delivers it.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.threading.ThreadGuard;

import java.util.List;

public final class MyIssuesUseCaseImpl implements MyIssuesUseCase {

    private final ContentRepository repository;
    private final ThreadExecutor threadExecutor;
    private final Scheduler postExecutionThread;
    private MyIssuesUseCase.MyIssuesCallback callback;
    /**
     * Built once over the repository and reused by every run.
     */
    private MyIssuesLoader loader;
    private final ContentRepository.IssueListCallback listener;

    public MyIssuesUseCaseImpl(RalsaviaApi apiClient,
                                    ContentRepository repository,
                                    ThreadExecutor threadExecutor,
                                    Scheduler postExecutionThread) {
        this.repository = repository;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.loader = new MyIssuesLoader(repository);
        this.listener = new ContentRepository.IssueListCallback() {

            @Override
            public void onError(final ContentResponse errorBundle) {
                ThreadGuard.check(postExecutionThread);
                if (postExecutionThread != null) {
                    postExecutionThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // callback is read when the posted Runnable runs, so a callback
                            // replaced or cleared in between decides who gets the error.
                            ThreadGuard.check(callback);
                            if (callback == null) {
                                return;
                            }
                            callback.onError(errorBundle);
                        }
                    });
                }
            }

            @Override
            public void onLoaded(List<? extends IssueModel> issueList) {
                ThreadGuard.check(postExecutionThread);
                callback.onLoaded(issueList);
                // Dropping the callback keeps each one to a single onLoaded.
                callback = null;
            }
        };
    }

    @Override
    public void execute(MyIssuesCallback callback) {
        // No validation here: a null callback is stored as is.
        this.callback = callback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        loader.load(listener);
    }
}
