/*
 * Produces a CoreEngine in two steps: it pulls a ContentRepository from repositoryProvider, then
 * hands it to AppModule.provideCoreEngine, whose result must not be null. Nothing is built at
 * construction, and both steps run again on each get.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.callback.ContentRepository;
import com.ralsavia.paperlitcore.engine.CoreEngine;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for CoreEngine, built from a ContentRepository. It sits downstream of the
 * ContentRepository binding, such as ContentRepositoryFactory.
 */
public final class CoreEngineFactory implements Factory<CoreEngine> {
  private final AppModule module;

  /**
   * This provider yields whatever is bound to ContentRepository, so changing that binding changes
   * the repository the engine receives.
   */
  private final Provider<ContentRepository> repositoryProvider;

  public CoreEngineFactory(AppModule module, Provider<ContentRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CoreEngine get() {
    return provideCoreEngine(module, repositoryProvider.get());
  }

  public static CoreEngineFactory create(AppModule module,
      Provider<ContentRepository> repositoryProvider) {
    return new CoreEngineFactory(module, repositoryProvider);
  }

  public static CoreEngine provideCoreEngine(AppModule instance, ContentRepository repository) {
    // Throws NullPointerException with the fixed message if the module returns null.
    return Preconditions.checkNotNull(instance.provideCoreEngine(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
