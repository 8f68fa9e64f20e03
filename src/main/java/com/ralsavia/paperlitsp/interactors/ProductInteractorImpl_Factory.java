/*
 * Dagger factory that builds ProductInteractorImpl from providers of the API, thread executor and
 * scheduler.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProductInteractorImpl_Factory implements Factory<ProductInteractorImpl> {
  private final Provider<RalsaviaApi> apiProvider;

  private final Provider<ThreadExecutor> threadExecutorProvider;

  private final Provider<Scheduler> postExecutionThreadProvider;

  public ProductInteractorImpl_Factory(Provider<RalsaviaApi> apiProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider) {
    this.apiProvider = apiProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
  }

  @Override
  public ProductInteractorImpl get() {
    // Each get asks every provider again and builds a new interactor. The order here is API first,
    // then executor, then scheduler, unlike the search factory.
    return new ProductInteractorImpl(apiProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor with the three providers.
   */
  public static ProductInteractorImpl_Factory create(Provider<RalsaviaApi> apiProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider) {
    return new ProductInteractorImpl_Factory(apiProvider, threadExecutorProvider, postExecutionThreadProvider);
  }
}
