package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.domain.interactors.ModelHandler;
import com.ralsavia.paperlitsp.domain.interactors.ModelHandlerImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Binds the ModelHandler interface by passing a ModelHandlerImpl to the module, so callers see
 * only the interface.
 */
public final class ModelHandlerFactory implements Factory<ModelHandler> {
  private final AppModule module;

  private final Provider<ModelHandlerImpl> providerProvider;

  public ModelHandlerFactory(AppModule module, Provider<ModelHandlerImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ModelHandler get() {
    // The implementation comes from its provider on each get() call.
    return provideModelHandler(module, providerProvider.get());
  }

  public static ModelHandlerFactory create(AppModule module,
      Provider<ModelHandlerImpl> providerProvider) {
    return new ModelHandlerFactory(module, providerProvider);
  }

  public static ModelHandler provideModelHandler(AppModule instance, ModelHandlerImpl provider) {
    // The module exposes the Impl as ModelHandler and must not return null.
    return Preconditions.checkNotNull(instance.provideModelHandler(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
