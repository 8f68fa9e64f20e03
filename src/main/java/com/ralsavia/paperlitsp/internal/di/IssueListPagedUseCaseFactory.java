/*
 * Supplies IssueListPagedUseCase by resolving an IssueListPagedUseCaseImpl and passing it to
 * AppModule.provideModelState. A null return throws NullPointerException, and the Impl is looked
 * up on each get rather than held.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.IssueListPagedUseCase;
import com.ralsavia.paperlitsp.interactors.IssueListPagedUseCaseImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds IssueListPagedUseCase through IssueListPagedUseCaseImpl. The constructor sets module and
 * provider.
 */
public final class IssueListPagedUseCaseFactory implements Factory<IssueListPagedUseCase> {
  private AppModule module;

  /**
   * Not read until get runs, so an Impl that cannot be built fails at injection time.
   */
  private Provider<IssueListPagedUseCaseImpl> provider;

  public IssueListPagedUseCaseFactory(AppModule module, Provider<IssueListPagedUseCaseImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IssueListPagedUseCase get() {
    return provideModelState(module, provider.get());
  }

  public static IssueListPagedUseCase provideModelState(AppModule instance,
      IssueListPagedUseCaseImpl useCase) {
    // Returns the module's value unchanged when it is not null.
    return Preconditions.checkNotNull(instance.provideModelState(useCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
