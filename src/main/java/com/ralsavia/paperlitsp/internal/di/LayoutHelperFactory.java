/*
 * Supplies a LayoutHelper from AppModule.provideView. create builds the factory, get delegates to
 * the static method, and a null result throws.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.LayoutHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutHelperFactory implements Factory<LayoutHelper> {
  private final AppModule module;

  public LayoutHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LayoutHelper get() {
    return provideView(module);
  }

  public static LayoutHelperFactory create(AppModule module) {
    return new LayoutHelperFactory(module);
  }

  public static LayoutHelper provideView(AppModule instance) {
    // checkNotNull throws NullPointerException with this message, and otherwise returns the
    // helper.
    return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
