/*
 * Supplies IssueDownloadUseCase. get draws an IssueDownloadUseCaseImpl from its provider and
 * passes it to AppModule.provideModelOptions, whose result must not be null. Nothing is resolved
 * at construction.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.IssueDownloadUseCase;
import com.ralsavia.paperlitsp.interactors.IssueDownloadUseCaseImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds IssueDownloadUseCase through IssueDownloadUseCaseImpl. The constructor sets module and
 * provider.
 */
public final class IssueDownloadUseCaseFactory implements Factory<IssueDownloadUseCase> {
  private AppModule module;

  private Provider<IssueDownloadUseCaseImpl> provider;

  public IssueDownloadUseCaseFactory(AppModule module, Provider<IssueDownloadUseCaseImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IssueDownloadUseCase get() {
    // The provider runs before the module method, once per get.
    return provideModelOptions(module, provider.get());
  }

  /**
   * A static entry point for callers that already hold an Impl. It applies the same null check.
   */
  public static IssueDownloadUseCase provideModelOptions(AppModule instance,
      IssueDownloadUseCaseImpl useCase) {
    return Preconditions.checkNotNull(instance.provideModelOptions(useCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
