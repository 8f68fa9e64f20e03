/*
 * Returns the SPApplication that AppModule provides. get() forwards the stored module to the
 * static provide method, which rejects a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.SPApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SPApplicationFactory implements Factory<SPApplication> {

    private final AppModule module;

    public SPApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SPApplication get() {
        return provideSPApplication(module);
    }

    public static SPApplicationFactory create(AppModule module) {
        return new SPApplicationFactory(module);
    }

    public static SPApplication provideSPApplication(AppModule module) {

        // A null application from the module causes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.provideSPApplication(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
