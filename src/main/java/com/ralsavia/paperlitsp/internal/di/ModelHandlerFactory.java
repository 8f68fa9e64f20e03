/*
 * Exposes ModelHandler by way of ModelHandlerImpl. get resolves an Impl from modelHandlerProvider
 * and hands it to AppModule.provideModelHandler, whose result is null-checked. The Impl is fetched
 * again on each get, so the factory itself keeps no handler.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.domain.interactors.ModelHandler;
import com.ralsavia.paperlitsp.domain.interactors.ModelHandlerImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModelHandlerFactory implements Factory<ModelHandler> {
  private final AppModule module;

  private final Provider<ModelHandlerImpl> modelHandlerProvider;

  public ModelHandlerFactory(AppModule module, Provider<ModelHandlerImpl> modelHandlerProvider) {
    this.module = module;
    this.modelHandlerProvider = modelHandlerProvider;
  }

  @Override
  public ModelHandler get() {
    // The Impl is resolved first, so an exception from its provider means the module is never
    // called.
    return provideModelHandler(module, modelHandlerProvider.get());
  }

  public static ModelHandlerFactory create(AppModule module,
      Provider<ModelHandlerImpl> modelHandlerProvider) {
    return new ModelHandlerFactory(module, modelHandlerProvider);
  }

  /**
   * Can be used without a factory instance when the Impl is already available.
   */
  public static ModelHandler provideModelHandler(AppModule instance, ModelHandlerImpl modelHandler) {
    return Preconditions.checkNotNull(instance.provideModelHandler(modelHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
