/*
 * Supplies a SubscriptionsInteractor to Dagger by taking a SubscriptionsInteractorImpl from the
 * stored provider and passing it through the AppModule's provideSubscriptionsInteractor. The
 * module and provider are fixed at construction, via the constructor or create. Because get
 * dereferences both, neither may be null.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractor;
import com.ralsavia.paperlitsp.interactors.SubscriptionsInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link SubscriptionsInteractor} built by the {@link AppModule}
 */

public final class SubscriptionsInteractorFactory implements Factory<SubscriptionsInteractor> {
    private final AppModule module;
    private final Provider<SubscriptionsInteractorImpl> sourceProvider;

    public SubscriptionsInteractorFactory(AppModule module, Provider<SubscriptionsInteractorImpl> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public SubscriptionsInteractor get() {
        // Each call goes to the provider again, so that provider decides whether the
        // implementation is shared.
        return provideInstance(module, sourceProvider.get());
    }

    public static SubscriptionsInteractorFactory create(AppModule module, Provider<SubscriptionsInteractorImpl> sourceProvider) {
        return new SubscriptionsInteractorFactory(module, sourceProvider);
    }

    public static SubscriptionsInteractor provideInstance(AppModule module, SubscriptionsInteractorImpl interactor) {
        // A null from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideSubscriptionsInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
