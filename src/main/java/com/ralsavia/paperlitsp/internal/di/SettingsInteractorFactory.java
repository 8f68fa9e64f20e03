/*
 * Supplies a SettingsInteractor to Dagger: get obtains a SettingsInteractorImpl from the stored
 * provider and passes it to the AppModule's provideSettingsInteractor, which returns the
 * interface-typed value. The static provideInstance runs the same module call on an implementation
 * the caller already has.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.domain.interactors.SettingsInteractor;
import com.ralsavia.paperlitsp.domain.interactors.SettingsInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link SettingsInteractor} built by the {@link AppModule}
 */

public final class SettingsInteractorFactory implements Factory<SettingsInteractor> {
    private final AppModule module;
    private final Provider<SettingsInteractorImpl> sourceProvider;

    public SettingsInteractorFactory(AppModule module, Provider<SettingsInteractorImpl> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public SettingsInteractor get() {
        // The provider and the module are invoked on each call, and nothing is cached here.
        return provideInstance(module, sourceProvider.get());
    }

    public static SettingsInteractorFactory create(AppModule module, Provider<SettingsInteractorImpl> sourceProvider) {
        return new SettingsInteractorFactory(module, sourceProvider);
    }

    public static SettingsInteractor provideInstance(AppModule module, SettingsInteractorImpl interactor) {
        // Rejects a null return from the module with a NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.provideSettingsInteractor(interactor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
