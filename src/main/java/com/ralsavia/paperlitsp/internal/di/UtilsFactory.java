/*
 * Exposes a UtilsImpl as Utils. get() takes an implementation from its provider, passes it to
 * AppModule.provideUtils, and null-checks what the module returns. The static provide method
 * accepts an implementation obtained elsewhere.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.internal.utils.common.Utils;
import com.ralsavia.paperlitsp.internal.utils.common.UtilsImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link Utils}
 */
public final class UtilsFactory implements Factory<Utils> {
    private final AppModule module;
    /**
     * Supplies the concrete implementation; it is queried only when get() runs.
     */
    private final javax.inject.Provider<UtilsImpl> inputProvider;

    public UtilsFactory(AppModule module, javax.inject.Provider<UtilsImpl> input) {
        this.module = module;
        this.inputProvider = input;
    }

    @Override
    public Utils get() {
        return provideUtils(module, inputProvider.get());
    }

    public static UtilsFactory create(AppModule module, javax.inject.Provider<UtilsImpl> input) {
        return new UtilsFactory(module, input);
    }

    public static Utils provideUtils(AppModule module,
                                     UtilsImpl input) {

        // Callers receive whatever the module returns for the given implementation; a null result
        // throws a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideUtils(input),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
