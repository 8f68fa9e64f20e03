/*
 * Supplies TableOfContentsUseCase. get resolves a TableOfContentsUseCaseImpl and passes it to
 * AppModule.provideModel, whose result must not be null. The Impl is looked up on each call rather
 * than at construction.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.TableOfContentsUseCase;
import com.ralsavia.paperlitsp.interactors.TableOfContentsUseCaseImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds TableOfContentsUseCase through its Impl. The constructor sets both fields.
 */
public final class TableOfContentsUseCaseFactory implements Factory<TableOfContentsUseCase> {
  private AppModule module;

  private Provider<TableOfContentsUseCaseImpl> provider;

  public TableOfContentsUseCaseFactory(AppModule module, Provider<TableOfContentsUseCaseImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TableOfContentsUseCase get() {
    // The provider runs first and the module second. If the provider throws, provideModel never
    // runs.
    return provideModel(module, provider.get());
  }

  public static TableOfContentsUseCase provideModel(AppModule instance,
      TableOfContentsUseCaseImpl useCase) {
    // Returns the module's value unchanged when it is not null.
    return Preconditions.checkNotNull(instance.provideModel(useCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
