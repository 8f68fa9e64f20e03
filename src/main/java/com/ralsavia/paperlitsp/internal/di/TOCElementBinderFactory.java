/*
 * Supplies a TOCElementBinder from AppModule.provideAdapter. The factory holds just the module,
 * and each get calls the module again and null-checks the binder.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.view.adapter.TOCElementBinder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for TOCElementBinder. The constructor sets module.
 */
public final class TOCElementBinderFactory implements Factory<TOCElementBinder> {
  private AppModule module;

  public TOCElementBinderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public TOCElementBinder get() {
    return provideAdapter(module);
  }

  public static TOCElementBinder provideAdapter(AppModule instance) {
    // Throws NullPointerException with the fixed message when the module returns null.
    return Preconditions.checkNotNull(instance.provideAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
