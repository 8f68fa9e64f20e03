/*
 * Supplies an IssueStatusUpdater from AppModule.provideServiceData. The factory holds only the
 * module, and both get and the static method null-check the module's result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.services.IssueStatusUpdater;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IssueStatusUpdaterFactory implements Factory<IssueStatusUpdater> {
  private final AppModule module;

  public IssueStatusUpdaterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public IssueStatusUpdater get() {
    // Nothing is cached here, so whether repeated calls share an updater depends on the module.
    return provideServiceData(module);
  }

  public static IssueStatusUpdaterFactory create(AppModule module) {
    return new IssueStatusUpdaterFactory(module);
  }

  public static IssueStatusUpdater provideServiceData(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideServiceData(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
