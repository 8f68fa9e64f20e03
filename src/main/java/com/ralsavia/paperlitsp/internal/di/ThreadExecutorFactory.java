/*
 * Dagger factory for the ThreadExecutor. get delegates to the static provideReaderDataSource,
 * which calls the module method of that name on each get.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.domain.executor.ThreadExecutor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory whose bound type is ThreadExecutor, supplied by
 * AppModule.provideReaderDataSource.
 */
public final class ThreadExecutorFactory implements Factory<ThreadExecutor> {
  private final AppModule module;

  public ThreadExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ThreadExecutor get() {
    return provideReaderDataSource(module);
  }

  public static ThreadExecutorFactory create(AppModule module) {
    return new ThreadExecutorFactory(module);
  }

  public static ThreadExecutor provideReaderDataSource(AppModule instance) {
    // A null from the module ends in a NullPointerException carrying this message rather than in a
    // null executor.
    return Preconditions.checkNotNull(instance.provideReaderDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
