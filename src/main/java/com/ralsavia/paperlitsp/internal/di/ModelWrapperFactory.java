package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.IssueDetailUseCase;
import com.ralsavia.paperlitsp.interactors.IssueDetailUseCaseImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds IssueDetailUseCase by passing an IssueDetailUseCaseImpl to the module, so injection sites
 * depend only on the interface.
 */
public final class ModelWrapperFactory implements Factory<IssueDetailUseCase> {
  private final AppModule module;

  private final Provider<IssueDetailUseCaseImpl> providerProvider;

  public ModelWrapperFactory(AppModule module, Provider<IssueDetailUseCaseImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public IssueDetailUseCase get() {
    // A new Impl is requested from the provider each time get() runs.
    return provideModelWrapper(module, providerProvider.get());
  }

  public static ModelWrapperFactory create(AppModule module,
      Provider<IssueDetailUseCaseImpl> providerProvider) {
    return new ModelWrapperFactory(module, providerProvider);
  }

  public static IssueDetailUseCase provideModelWrapper(AppModule instance,
      IssueDetailUseCaseImpl provider) {
    // The module exposes the Impl as IssueDetailUseCase. A null return throws.
    return Preconditions.checkNotNull(instance.provideModelWrapper(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
