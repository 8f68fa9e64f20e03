/*
 * Supplies a PublicationsInteractor to Dagger by fetching a PublicationsInteractorImpl from the
 * stored provider and letting the AppModule's providePublicationsInteractor return the
 * interface-typed value. The factory is built through create or the constructor. Both need a
 * non-null module and provider, since get dereferences each.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.PublicationsInteractor;
import com.ralsavia.paperlitsp.interactors.PublicationsInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link PublicationsInteractor} built by the {@link AppModule}
 */

public final class PublicationsInteractorFactory implements Factory<PublicationsInteractor> {
    private final AppModule module;
    private final Provider<PublicationsInteractorImpl> sourceProvider;

    public PublicationsInteractorFactory(AppModule module, Provider<PublicationsInteractorImpl> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public PublicationsInteractor get() {
        // Every call re-runs the provider and the module method, and this class holds no instance
        // of its own.
        return provideInstance(module, sourceProvider.get());
    }

    public static PublicationsInteractorFactory create(AppModule module, Provider<PublicationsInteractorImpl> sourceProvider) {
        return new PublicationsInteractorFactory(module, sourceProvider);
    }

    public static PublicationsInteractor provideInstance(AppModule module, PublicationsInteractorImpl interactor) {
        // checkNotNull throws a NullPointerException with this message if the module yields null.
        return Preconditions.checkNotNull(module.providePublicationsInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
