/*
 * Answers Dagger's request for a ReaderUtil by calling the module on every get.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.common.ReaderUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This class provides the {@link ReaderUtil} built by the {@link AppModule}
 */

public final class ReaderUtilFactory implements Factory<ReaderUtil> {
    private AppModule module;

    public ReaderUtilFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ReaderUtil get() {
        return provideInstance(module);
    }

    public static ReaderUtil provideInstance(AppModule module) {
        // The module method is provideReaderUtil even though this wrapper is named
        // provideInstance. A null return throws NullPointerException.
        return Preconditions.checkNotNull(module.provideReaderUtil(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
