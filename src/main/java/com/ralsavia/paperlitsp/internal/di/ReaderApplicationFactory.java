/*
 * Hands Dagger the ReaderApplication that the AppModule's provideReaderApplication returns. Unlike
 * the other factories here it takes no provider, because that module method takes no argument.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.ReaderApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * This class provides the {@link ReaderApplication} held by the {@link AppModule}
 */
public final class ReaderApplicationFactory implements Factory<ReaderApplication> {
    private final AppModule module;

    public ReaderApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ReaderApplication get() {
        // The module is asked on every call, and this class keeps no reference to the result.
        return provideInstance(module);
    }

    public static ReaderApplicationFactory create(AppModule module) {
        return new ReaderApplicationFactory(module);
    }

    public static ReaderApplication provideInstance(AppModule module) {
        // A null application from the module raises a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideReaderApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
