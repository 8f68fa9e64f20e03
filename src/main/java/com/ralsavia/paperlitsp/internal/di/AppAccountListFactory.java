/*
 * Supplies the AppAccountList from AppModule. get() calls the static provide method, which can
 * also be used without creating a factory.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.domain.AppAccountList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link AppAccountList}
 */
public final class AppAccountListFactory implements Factory<AppAccountList> {
    private final AppModule module;

    public AppAccountListFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public AppAccountList get() {
        return provideAppAccountList(module);
    }

    public static AppAccountListFactory create(AppModule module) {
        return new AppAccountListFactory(module);
    }

    public static AppAccountList provideAppAccountList(AppModule module) {
        // If the module returns null, checkNotNull throws a NullPointerException with the given
        // message, so callers of get() never receive null.
        return Preconditions.checkNotNull(module.provideAppAccountList(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
