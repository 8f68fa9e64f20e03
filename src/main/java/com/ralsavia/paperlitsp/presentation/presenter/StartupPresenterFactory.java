/*
 * Dagger-style factory that builds a StartupPresenter from three providers for the context, the
 * configuration and the navigator.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.reader.navigation.Navigator;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StartupPresenterFactory implements Factory<StartupPresenter> {

    /* (non-Javadoc)
     * @see Provider#get()
     */
    @Override
    public StartupPresenter get() {
        // Each get builds a new presenter rather than reusing an earlier one.
        return createPresenter();
    }

    private final Provider<Context> contextProvider;

    private final Provider<SPConfiguration> configurationProvider;

    private final Provider<Navigator> navigatorProvider;

    public StartupPresenterFactory(Provider<Context> contextProvider,
                                   Provider<SPConfiguration> configurationProvider,
                                   Provider<Navigator> navigatorProvider) {
        this.contextProvider = contextProvider;
        this.configurationProvider = configurationProvider;
        this.navigatorProvider = navigatorProvider;
    }

    /**
     * Asks every provider for its value at call time, so the presenter receives whatever the
     * providers return at that moment.
     */
    public StartupPresenter createPresenter() {
        return new StartupPresenter(
                contextProvider.get(),
                configurationProvider.get(),
                navigatorProvider.get());
    }

    /**
     * Static entry point that matches the constructor; it only stores the providers and creates no
     * presenter.
     */
    public static StartupPresenterFactory create(Provider<Context> contextProvider,
                                                 Provider<SPConfiguration> configurationProvider,
                                                 Provider<Navigator> navigatorProvider) {
        return new StartupPresenterFactory(
                contextProvider,
                configurationProvider,
                navigatorProvider);
    }
}
