package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.domain.executor.IssueRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory whose bound type is IssueRepository, supplied by
 * AppModule.provideReaderDataSource.
 */
public final class IssueRepositoryFactory implements Factory<IssueRepository> {
  private final AppModule module;

  public IssueRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IssueRepository get() {
    return provideReaderDataSource(module);
  }

  public static IssueRepositoryFactory create(AppModule module) {
    return new IssueRepositoryFactory(module);
  }

  public static IssueRepository provideReaderDataSource(AppModule instance) {
    // A null repository from the module throws instead of being injected.
    return Preconditions.checkNotNull(instance.provideReaderDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
