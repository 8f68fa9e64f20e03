/*
 * Supplies a ReaderModel from AppModule. get() forwards the stored module to the static provide
 * method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.reader.ReaderModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link ReaderModel}
 */
public final class ReaderModelFactory implements Factory<ReaderModel> {
    private final AppModule module;

    public ReaderModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ReaderModel get() {
        return provideReaderModel(module);
    }

    public static ReaderModelFactory create(AppModule module) {
        return new ReaderModelFactory(module);
    }

    public static ReaderModel provideReaderModel(AppModule module) {
        // If the module returns null, checkNotNull throws a NullPointerException with this
        // message, so get() never returns null.
        return Preconditions.checkNotNull(module.provideReaderModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
