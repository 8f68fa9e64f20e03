/*
 * Supplies a ToolbarManager built from AppUtils. get resolves AppUtils from its provider and
 * passes it to AppModule.provideAppUtils, whose result is null-checked.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.utils.AppUtils;
import com.ralsavia.paperlitsp.internal.utils.ToolbarManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ToolbarManagerFactory implements Factory<ToolbarManager> {
  private final AppModule module;

  /**
   * Yields the AppUtils input, not the ToolbarManager output, even though the module method is
   * named provideAppUtils.
   */
  private final Provider<AppUtils> provider;

  public ToolbarManagerFactory(AppModule module, Provider<AppUtils> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ToolbarManager get() {
    // AppUtils is resolved on each call, and nothing is cached.
    return provideAppUtils(module, provider.get());
  }

  public static ToolbarManagerFactory create(AppModule module, Provider<AppUtils> provider) {
    return new ToolbarManagerFactory(module, provider);
  }

  public static ToolbarManager provideAppUtils(AppModule instance, AppUtils appUtils) {
    return Preconditions.checkNotNull(instance.provideAppUtils(appUtils), "Cannot return null from a non-@Nullable @Provides method");
  }
}
