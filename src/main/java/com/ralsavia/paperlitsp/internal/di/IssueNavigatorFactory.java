/*
 * Supplies an IssueNavigator to Dagger: get pulls a CoverLoader from the stored provider and
 * passes it to the AppModule's provideIssueNavigator, which does the construction.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.IssueNavigator;
import com.ralsavia.reader.cover.CoverLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * This class provides the {@link IssueNavigator} built by the {@link AppModule}
 */

public final class IssueNavigatorFactory implements Factory<IssueNavigator> {

    private AppModule module;
    private Provider<CoverLoader> sourceProvider;

    public IssueNavigatorFactory(AppModule module, Provider<CoverLoader> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public IssueNavigator get() {
        // A CoverLoader is requested from the provider on every call, and this class caches
        // neither it nor the navigator.
        return provideInstance(module, sourceProvider.get());
    }

    public static IssueNavigator provideInstance(AppModule module, CoverLoader coverLoader) {
        // Throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.provideIssueNavigator(coverLoader), "Cannot return null from a non-@Nullable @Provides method");
    }
}
