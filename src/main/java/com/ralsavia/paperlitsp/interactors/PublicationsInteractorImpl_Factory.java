/*
 * Dagger factory that builds PublicationsInteractorImpl from providers of the content repository,
 * thread executor and scheduler.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.Scheduler;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PublicationsInteractorImpl_Factory implements Factory<PublicationsInteractorImpl> {
  private final Provider<ContentRepository> repositoryProvider;

  private final Provider<ThreadExecutor> threadExecutorProvider;

  private final Provider<Scheduler> postExecutionThreadProvider;

  public PublicationsInteractorImpl_Factory(Provider<ContentRepository> repositoryProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider) {
    this.repositoryProvider = repositoryProvider;
    this.threadExecutorProvider = threadExecutorProvider;
    this.postExecutionThreadProvider = postExecutionThreadProvider;
  }

  @Override
  public PublicationsInteractorImpl get() {
    // Each get asks every provider again and builds a new interactor. The order must match the
    // constructor: repository, executor, scheduler.
    return new PublicationsInteractorImpl(repositoryProvider.get(), threadExecutorProvider.get(), postExecutionThreadProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor with the three providers.
   */
  public static PublicationsInteractorImpl_Factory create(
      Provider<ContentRepository> repositoryProvider,
      Provider<ThreadExecutor> threadExecutorProvider,
      Provider<Scheduler> postExecutionThreadProvider) {
    return new PublicationsInteractorImpl_Factory(repositoryProvider, threadExecutorProvider, postExecutionThreadProvider);
  }
}
