package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.interactors.ArticleInteractor;
import com.ralsavia.paperlitsp.interactors.ArticleInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link ArticleInteractor} built by the {@link AppModule}
 */

public final class AdFactory implements Factory<ArticleInteractor> {
    private final AppModule module;
    private final Provider<ArticleInteractorImpl> sourceProvider;

    public AdFactory(AppModule module, Provider<ArticleInteractorImpl> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public ArticleInteractor get() {
        // The implementation is fetched from the provider on every call, so whether callers share
        // one instance depends on that provider's scoping.
        return provideInstance(module, sourceProvider.get());
    }

    public static AdFactory create(AppModule module, Provider<ArticleInteractorImpl> sourceProvider) {
        return new AdFactory(module, sourceProvider);
    }

    /**
     * Static entry point that takes an already resolved implementation and skips the provider
     * lookup.
     */
    public static ArticleInteractor provideInstance(AppModule module, ArticleInteractorImpl sourceProvider) {
        // A null from the module is turned into a NullPointerException with this message, so
        // callers never receive null.
        return Preconditions.checkNotNull(module.provideArticleInteractor(sourceProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
