/*
 * Supplies a FileStore from AppModule; get() forwards the stored module to the static provide
 * method, which rejects a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.storage.FileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link FileStore}
 */
public final class FileStoreFactory implements Factory<FileStore> {
    private final AppModule module;

    public FileStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public FileStore get() {
        return provideFileStore(module);
    }

    public static FileStoreFactory create(AppModule module) {
        return new FileStoreFactory(module);
    }

    public static FileStore provideFileStore(AppModule module) {
        // A null store from the module causes checkNotNull to throw a NullPointerException with
        // this message.
        return Preconditions.checkNotNull(module.provideFileStore(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
