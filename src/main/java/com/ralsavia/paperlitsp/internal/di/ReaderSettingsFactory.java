package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.links.ActivityLinkHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for ActivityLinkHandler, built by AppModule.provideReaderSettings with no
 * dependencies.
 */
public final class ReaderSettingsFactory implements Factory<ActivityLinkHandler> {
  private final AppModule module;

  public ReaderSettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActivityLinkHandler get() {
    return provideReaderSettings(module);
  }

  public static ReaderSettingsFactory create(AppModule module) {
    return new ReaderSettingsFactory(module);
  }

  public static ActivityLinkHandler provideReaderSettings(AppModule instance) {
    // A null return from the module fails at once with NullPointerException.
    return Preconditions.checkNotNull(instance.provideReaderSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
