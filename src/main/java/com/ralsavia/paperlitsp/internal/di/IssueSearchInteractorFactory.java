/*
 * Supplies an IssueSearchInteractor to Dagger by taking an IssueSearchInteractorImpl from the
 * stored provider and letting the AppModule's provideIssueSearchInteractor turn it into the
 * interface-typed result. The static create builds the factory. The static provideInstance can be
 * called directly when the implementation is already at hand, which skips the provider.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.IssueSearchInteractor;
import com.ralsavia.paperlitsp.interactors.IssueSearchInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link IssueSearchInteractor} built by the {@link AppModule}
 */

public final class IssueSearchInteractorFactory implements Factory<IssueSearchInteractor> {
    private final AppModule module;
    private final Provider<IssueSearchInteractorImpl> sourceProvider;

    public IssueSearchInteractorFactory(AppModule module, Provider<IssueSearchInteractorImpl> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public IssueSearchInteractor get() {
        // The provider is consulted on every call, and nothing is cached here.
        return provideInstance(module, sourceProvider.get());
    }

    public static IssueSearchInteractorFactory create(AppModule module, Provider<IssueSearchInteractorImpl> sourceProvider) {
        return new IssueSearchInteractorFactory(module, sourceProvider);
    }

    public static IssueSearchInteractor provideInstance(AppModule module, IssueSearchInteractorImpl interactor) {
        return Preconditions.checkNotNull(module.provideIssueSearchInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
