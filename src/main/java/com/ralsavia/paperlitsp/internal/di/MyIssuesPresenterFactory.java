/*
 * Supplies a MyIssuesPresenter from AppModule. get() forwards the stored module to the static
 * provide method. This class has no create method, so only its constructor builds it.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitsp.presentation.presenter.MyIssuesPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link MyIssuesPresenter}.
 */
public final class MyIssuesPresenterFactory implements Factory<MyIssuesPresenter> {
    private AppModule module;

    public MyIssuesPresenterFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public MyIssuesPresenter get() {
        return provideMyIssuesPresenter(this.module);
    }

    public static MyIssuesPresenter provideMyIssuesPresenter(AppModule instance) {
        // A null presenter causes checkNotNull to throw a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideMyIssuesPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
