/*
 * Builds a SearchController around a SearchPresenter. get() takes a presenter from its provider
 * and passes it to AppModule.provideSearch, then rejects a null result. This class has no create
 * method.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.SearchPresenter;
import com.ralsavia.readers.search.SearchController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link SearchController}
 */
public final class SearchControllerFactory implements Factory<SearchController> {
    private AppModule module;
    /**
     * Asked for a presenter only inside get(), once per call.
     */
    private javax.inject.Provider<SearchPresenter> presenterProvider;

    public SearchControllerFactory(AppModule module, javax.inject.Provider<SearchPresenter> presenterProvider) {
        this.module = module;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public SearchController get() {
        return provideSearch(module, presenterProvider.get());
    }

    public static SearchController provideSearch(AppModule instance, SearchPresenter presenter) {
        // A null controller from the module throws a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideSearch(presenter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
