package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.IssueListUseCase;
import com.ralsavia.paperlitsp.interactors.IssueListUseCaseImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds IssueListUseCase through IssueListUseCaseImpl. The constructor sets both fields.
 */
public final class ModelKeyFactory implements Factory<IssueListUseCase> {
  private AppModule module;

  private Provider<IssueListUseCaseImpl> provider;

  public ModelKeyFactory(AppModule module, Provider<IssueListUseCaseImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IssueListUseCase get() {
    return provideModelKey(module, provider.get());
  }

  public static IssueListUseCase provideModelKey(AppModule instance, IssueListUseCaseImpl provider) {
    // A null use case from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideModelKey(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
