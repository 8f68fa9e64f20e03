/*
 * Supplies a LibraryModel from AppModule. get() forwards the stored module to the static provide
 * method, which null-checks the result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.LibraryModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link LibraryModel}
 */
public final class LibraryModelFactory implements Factory<LibraryModel> {
    private final AppModule module;

    public LibraryModelFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public LibraryModel get() {
        return provideLibraryModel(module);
    }

    public static LibraryModelFactory create(AppModule module) {
        return new LibraryModelFactory(module);
    }

    public static LibraryModel provideLibraryModel(AppModule module) {
        // When the module returns null, checkNotNull throws a NullPointerException carrying this
        // message.
        return Preconditions.checkNotNull(module.provideLibraryModel(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
