/*
 * Dagger factory that builds IssueSearchInteractorImpl from three providers: thread executor,
 * scheduler and API.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueSearchInteractorImpl_Factory implements Factory<IssueSearchInteractorImpl> {
  private final Provider<ThreadExecutor> threadExecutorProvider;

  private final Provider<Scheduler> postExecutionThreadProvider;

  private final Provider<RalsaviaApi> apiProvider;

  public IssueSearchInteractorImpl_Factory(Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider,
      Provider<RalsaviaApi> apiProvider) {
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public IssueSearchInteractorImpl get() {
    // Each get asks every provider again and builds a new interactor. The provider order must
    // match the constructor's: thread executor, scheduler, then API.
    return new IssueSearchInteractorImpl(threadExecutorProvider.get(), postExecutionThreadProvider.get(), apiProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor with the three providers.
   */
  public static IssueSearchInteractorImpl_Factory create(
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider, Provider<RalsaviaApi> apiProvider) {
    return new IssueSearchInteractorImpl_Factory(threadExecutorProvider, postExecutionThreadProvider, apiProvider);
  }
}
