package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.SearchUseCase;
import com.ralsavia.paperlitsp.interactors.SearchUseCaseImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds SearchUseCase by passing a SearchUseCaseImpl to the module, so injection sites
 * depend only on the interface.
 */
public final class SearchUseCaseFactory implements Factory<SearchUseCase> {
  /**
   * Final, so the factory always hands the Impl to this same module.
   */
  private final AppModule module;

  /**
   * Kept unresolved; get() asks it for an Impl each time.
   */
  private final Provider<SearchUseCaseImpl> useCaseProvider;

  public SearchUseCaseFactory(AppModule module, Provider<SearchUseCaseImpl> useCaseProvider) {
    this.module = module;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public SearchUseCase get() {
    // A new Impl is requested from the provider each time get() runs.
    return provideModelWrapper(module, useCaseProvider.get());
  }

  /**
   * Static creation mirrors the constructor. Each call returns a new factory that shares the given
   * module and provider.
   */
  public static SearchUseCaseFactory create(AppModule module,
      Provider<SearchUseCaseImpl> useCaseProvider) {
    return new SearchUseCaseFactory(module, useCaseProvider);
  }

  public static SearchUseCase provideModelWrapper(AppModule instance,
      SearchUseCaseImpl useCase) {
    // The module exposes the Impl as SearchUseCase. A null return throws.
    return Preconditions.checkNotNull(instance.provideModelWrapper(useCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
