/*
 * Supplies a DigiContentPresenter from AppModule.providePresenter. get and the static
 * providePresenter take the same path, and a null presenter throws NullPointerException.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.digicontent.DigiContentPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for DigiContentPresenter. The constructor sets module.
 */
public final class DigiContentPresenterFactory implements Factory<DigiContentPresenter> {
  private AppModule module;

  public DigiContentPresenterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DigiContentPresenter get() {
    // The module is asked again on each call, so any guarantee of a single presenter lies in the
    // module.
    return providePresenter(module);
  }

  public static DigiContentPresenter providePresenter(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
