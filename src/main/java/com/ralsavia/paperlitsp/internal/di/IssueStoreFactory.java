/*
 * Exposes an IssueStoreImpl as an IssueStore. get() obtains the implementation from its provider,
 * passes it to AppModule.provideIssue, then rejects a null result. create() builds the same
 * factory as the constructor.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.issue.IssueStore;
import com.ralsavia.reader.model.issue.IssueStoreImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link IssueStore}
 */
public final class IssueStoreFactory implements Factory<IssueStore> {
    private final AppModule module;
    /**
     * Read once per get() call, not at construction, so no implementation is made until a store is
     * requested.
     */
    private final javax.inject.Provider<IssueStoreImpl> issueProvider;

    public IssueStoreFactory(AppModule module, javax.inject.Provider<IssueStoreImpl> issue) {
        this.module = module;
        this.issueProvider = issue;
    }

    @Override
    public IssueStore get() {
        return provideIssue(module, issueProvider.get());
    }

    public static IssueStoreFactory create(AppModule module, javax.inject.Provider<IssueStoreImpl> issue) {
        return new IssueStoreFactory(module, issue);
    }

    public static IssueStore provideIssue(AppModule module,
                                          IssueStoreImpl issue) {

        // A null store from the module throws a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideIssue(issue),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
