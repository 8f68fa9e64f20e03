/*
 * Exposes a MyIssuesUseCaseImpl as a MyIssuesUseCase. get() takes an implementation from the
 * provider, passes it to AppModule.provideIssueListByIdUseCase, and null-checks the result. Only
 * the constructor builds this factory.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.MyIssuesUseCase;
import com.ralsavia.paperlitsp.interactors.MyIssuesUseCaseImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link MyIssuesUseCase}
 */
public final class MyIssuesUseCaseFactory implements Factory<MyIssuesUseCase> {
    private AppModule module;
    /**
     * Queried on every get(), so no implementation is built before it is needed.
     */
    private javax.inject.Provider<MyIssuesUseCaseImpl> useCaseProvider;

    public MyIssuesUseCaseFactory(AppModule module, javax.inject.Provider<MyIssuesUseCaseImpl> useCaseProvider) {
        this.module = module;
        this.useCaseProvider = useCaseProvider;
    }

    @Override
    public MyIssuesUseCase get() {
        return provideIssueListByIdUseCase(module, useCaseProvider.get());
    }

    public static MyIssuesUseCase provideIssueListByIdUseCase(AppModule instance, MyIssuesUseCaseImpl useCase) {
        // A null use case from the module throws a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideIssueListByIdUseCase(useCase), "Cannot return null from a non-@Nullable @Provides method");
    }
}
