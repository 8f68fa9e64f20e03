package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each get() builds a new interactor from the current provider values.
 */
public final class ArticleInteractorImpl_Factory implements Factory<ArticleInteractorImpl> {
  private final Provider<ThreadExecutor> threadExecutorProvider;

  private final Provider<Scheduler> postExecutionThreadProvider;

  private final Provider<RalsaviaApi> apiProvider;

  public ArticleInteractorImpl_Factory(Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider,
      Provider<RalsaviaApi> apiProvider) {
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ArticleInteractorImpl get() {
    // Arguments are passed in constructor order: executor, scheduler, api.
    return new ArticleInteractorImpl(threadExecutorProvider.get(), postExecutionThreadProvider.get(), apiProvider.get());
  }

  /**
   * Static helper that wraps the three providers in a new factory.
   */
  public static ArticleInteractorImpl_Factory create(
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider, Provider<RalsaviaApi> apiProvider) {
    return new ArticleInteractorImpl_Factory(threadExecutorProvider, postExecutionThreadProvider, apiProvider);
  }
}
