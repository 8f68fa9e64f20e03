/*
 * Turns a FeedListUseCaseImpl into the FeedListUseCase binding. get resolves the Impl, then
 * AppModule.provideModelKey returns the use case, which must not be null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.FeedListUseCase;
import com.ralsavia.paperlitsp.interactors.FeedListUseCaseImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds FeedListUseCase through FeedListUseCaseImpl. The constructor sets both fields.
 */
public final class FeedListUseCaseFactory implements Factory<FeedListUseCase> {
  private AppModule module;

  private Provider<FeedListUseCaseImpl> provider;

  public FeedListUseCaseFactory(AppModule module, Provider<FeedListUseCaseImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public FeedListUseCase get() {
    // The Impl comes from the provider on each call. If the provider fails, the call stops before
    // the module runs.
    return provideModelKey(module, provider.get());
  }

  /**
   * A null from provideModelKey throws NullPointerException.
   */
  public static FeedListUseCase provideModelKey(AppModule instance, FeedListUseCaseImpl useCase) {
    return Preconditions.checkNotNull(instance.provideModelKey(useCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
