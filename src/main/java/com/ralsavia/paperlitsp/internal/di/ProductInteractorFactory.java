/*
 * Supplies a ProductInteractor to Dagger: get takes a ProductInteractorImpl from the stored
 * provider, and the AppModule's provideProductInteractor returns it as the interface type. The
 * static create builds the factory, and the static provideInstance runs the same module call on an
 * implementation the caller has already obtained.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.ProductInteractor;
import com.ralsavia.paperlitsp.interactors.ProductInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link ProductInteractor} built by the {@link AppModule}
 */

public final class ProductInteractorFactory implements Factory<ProductInteractor> {
    private final AppModule module;
    private final Provider<ProductInteractorImpl> sourceProvider;

    public ProductInteractorFactory(AppModule module, Provider<ProductInteractorImpl> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public ProductInteractor get() {
        // Nothing is cached, so each call goes through the provider and the module again.
        return provideInstance(module, sourceProvider.get());
    }

    public static ProductInteractorFactory create(AppModule module, Provider<ProductInteractorImpl> sourceProvider) {
        return new ProductInteractorFactory(module, sourceProvider);
    }

    public static ProductInteractor provideInstance(AppModule module, ProductInteractorImpl interactor) {
        // A null from the module is refused with a NullPointerException.
        return Preconditions.checkNotNull(module.provideProductInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
