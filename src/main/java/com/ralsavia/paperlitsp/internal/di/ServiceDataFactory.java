package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.services.IssueStatusUpdater;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory whose bound type is IssueStatusUpdater, supplied by AppModule.provideServiceData.
 */
public final class ServiceDataFactory implements Factory<IssueStatusUpdater> {
  private final AppModule module;

  public ServiceDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IssueStatusUpdater get() {
    return provideServiceData(module);
  }

  public static ServiceDataFactory create(AppModule module) {
    return new ServiceDataFactory(module);
  }

  public static IssueStatusUpdater provideServiceData(AppModule instance) {
    // The module must return a non-null updater, or this throws.
    return Preconditions.checkNotNull(instance.provideServiceData(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
