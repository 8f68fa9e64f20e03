/*
 * Builds a ContentRepository from an IssueManager. get first resolves the IssueManager from its
 * provider, then passes it to AppModule.provideCoreRepository and null-checks the result. The
 * dependency is fetched on each get, not at construction.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitsp.data.issue.IssueManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentRepositoryFactory implements Factory<ContentRepository> {
  private final AppModule module;

  /**
   * Held as a Provider rather than an instance, so no IssueManager is obtained until get runs.
   */
  private final Provider<IssueManager> issueManagerProvider;

  public ContentRepositoryFactory(AppModule module, Provider<IssueManager> issueManagerProvider) {
    this.module = module;
    this.issueManagerProvider = issueManagerProvider;
  }

  @Override
  public ContentRepository get() {
    // The provider is resolved before the module method runs. If it throws, the module is never
    // called.
    return provideCoreRepository(module, issueManagerProvider.get());
  }

  public static ContentRepositoryFactory create(AppModule module,
      Provider<IssueManager> issueManagerProvider) {
    return new ContentRepositoryFactory(module, issueManagerProvider);
  }

  public static ContentRepository provideCoreRepository(AppModule instance,
      IssueManager issueManager) {
    return Preconditions.checkNotNull(instance.provideCoreRepository(issueManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
