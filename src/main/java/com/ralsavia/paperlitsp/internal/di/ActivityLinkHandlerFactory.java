/*
 * Supplies an ActivityLinkHandler to Dagger through AppModule.provideReaderSettings. A null result
 * is rejected with a NullPointerException.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.links.ActivityLinkHandler;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityLinkHandlerFactory implements Factory<ActivityLinkHandler> {
  private final AppModule module;

  public ActivityLinkHandlerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActivityLinkHandler get() {
    // Each call goes back to the module, so the module, not this factory, decides whether callers
    // share one handler.
    return provideReaderSettings(module);
  }

  public static ActivityLinkHandlerFactory create(AppModule module) {
    return new ActivityLinkHandlerFactory(module);
  }

  public static ActivityLinkHandler provideReaderSettings(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideReaderSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
