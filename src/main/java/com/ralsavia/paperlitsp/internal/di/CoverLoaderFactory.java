/*
 * Exposes a CoverLoaderImpl as a CoverLoader. get() takes an implementation from its provider and
 * hands it to AppModule.provideCoverLoader, then null-checks the value the module returns before
 * it reaches the caller.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.cover.CoverLoaderImpl;
import com.ralsavia.reader.cover.CoverLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link CoverLoader}
 */
public final class CoverLoaderFactory implements Factory<CoverLoader> {
    private final AppModule module;
    /**
     * Supplies the concrete implementation; it is queried only when get() runs.
     */
    private final javax.inject.Provider<CoverLoaderImpl> inputProvider;

    public CoverLoaderFactory(AppModule module, javax.inject.Provider<CoverLoaderImpl> input) {
        this.module = module;
        this.inputProvider = input;
    }

    @Override
    public CoverLoader get() {
        return provideCoverLoader(module, inputProvider.get());
    }

    public static CoverLoaderFactory create(AppModule module, javax.inject.Provider<CoverLoaderImpl> input) {
        return new CoverLoaderFactory(module, input);
    }

    public static CoverLoader provideCoverLoader(AppModule module,
                                                 CoverLoaderImpl input) {

        // Callers see whatever the module returns for the given implementation; a null result
        // throws a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideCoverLoader(input),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
