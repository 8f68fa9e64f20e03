package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.IssueListByIdUseCase;
import com.ralsavia.paperlitsp.interactors.IssueListByIdUseCaseImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link IssueListByIdUseCase}
 */
public final class IssueListByIdUseCaseFactory implements Factory<IssueListByIdUseCase> {
    private AppModule module;
    private javax.inject.Provider<IssueListByIdUseCaseImpl> useCaseProvider;

    public IssueListByIdUseCaseFactory(AppModule module, javax.inject.Provider<IssueListByIdUseCaseImpl> useCaseProvider) {
        this.module = module;
        this.useCaseProvider = useCaseProvider;
    }

    /**
     * Resolves the implementation through its provider on every call, before the module wraps or
     * returns it as the interface.
     */
    @Override
    public IssueListByIdUseCase get() {
        return provideIssueListByIdUseCase(module, useCaseProvider.get());
    }

    /**
     * A null from the module throws NullPointerException with the message below.
     */
    public static IssueListByIdUseCase provideIssueListByIdUseCase(AppModule instance, IssueListByIdUseCaseImpl useCase) {
        return Preconditions.checkNotNull(instance.provideIssueListByIdUseCase(useCase), "Cannot return null from a non-@Nullable @Provides method");
    }
}
