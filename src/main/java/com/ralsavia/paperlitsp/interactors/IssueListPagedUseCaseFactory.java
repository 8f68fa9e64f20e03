/*
 * Builds IssueListPagedUseCaseImpl instances for Dagger, which can call this class because it
 * implements Dagger's Factory interface. The four providers are stored at construction, and each
 * get() or create() asks every provider for a value and builds a new use case, so nothing is
 * cached between calls. The static create skips the providers and builds a use case from values
 * the caller passes.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * This class is used as a Factory to retrieve instances of
 * {@link com.ralsavia.paperlitsp.interactors.IssueListPagedUseCase}
 */
public final class IssueListPagedUseCaseFactory implements Factory<IssueListPagedUseCaseImpl> {

    /**
     * Set once in the constructor and read on each create() call.
     */
    private Provider<RalsaviaApi> apiProvider;
    private Provider<ContentRepository> repositoryProvider;
    private Provider<ThreadExecutor> threadExecutorProvider;
    private Provider<Scheduler> postExecutionThreadProvider;

    public IssueListPagedUseCaseFactory(Provider<RalsaviaApi> apiProvider,
                                        Provider<ContentRepository> repositoryProvider,
                                        Provider<ThreadExecutor> threadExecutorProvider,
                                        Provider<Scheduler> postExecutionThreadProvider) {
        this.apiProvider = apiProvider;
        this.repositoryProvider = repositoryProvider;
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
    }

    @Override
    public IssueListPagedUseCaseImpl get() {
        return create();
    }

    /**
     * Builds the use case from the values the providers give now.
     */
    public IssueListPagedUseCaseImpl create() {
        return new IssueListPagedUseCaseImpl(apiProvider.get(), repositoryProvider.get(),
                threadExecutorProvider.get(), postExecutionThreadProvider.get());
    }

    /**
     * Same constructor call as the instance create(), for callers that already hold the four
     * dependencies.
     */
    public static IssueListPagedUseCaseImpl create(RalsaviaApi apiClient,
                                                                 ContentRepository repository,
                                                                 ThreadExecutor threadExecutor,
                                                                 Scheduler postExecutionThread) {
        return new IssueListPagedUseCaseImpl(apiClient, repository, threadExecutor,
                postExecutionThread);
    }
}
