package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.Navigator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for Navigator. It has no constructor or create method, so get() relies on module
 * being set some other way.
 */
public final class NavigatorFactory implements Factory<Navigator> {
  private AppModule module;

  @Override
  public Navigator get() {
    return provideNavigator(module);
  }

  public static Navigator provideNavigator(AppModule instance) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
