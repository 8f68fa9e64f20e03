package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.IssueInteractor;
import com.ralsavia.paperlitsp.interactors.IssueInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link IssueInteractor} built by the {@link AppModule}
 */

public final class AaFactory implements Factory<IssueInteractor> {
    private final AppModule module;
    private final Provider<IssueInteractorImpl> sourceProvider;

    public AaFactory(AppModule module, Provider<IssueInteractorImpl> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public IssueInteractor get() {
        // The implementation is fetched from the provider on every call, so whether callers share
        // one instance depends on that provider's scoping.
        return provideInstance(module, sourceProvider.get());
    }

    public static AaFactory create(AppModule module, Provider<IssueInteractorImpl> sourceProvider) {
        return new AaFactory(module, sourceProvider);
    }

    /**
     * Static entry point that takes an already resolved implementation and skips the provider
     * lookup.
     */
    public static IssueInteractor provideInstance(AppModule module, IssueInteractorImpl sourceProvider) {
        // A null from the module is turned into a NullPointerException with this message, so
        // callers never receive null.
        return Preconditions.checkNotNull(module.provideIssueInteractor(sourceProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
