package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.domain.AuthInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory whose bound type is AuthInfo, supplied by AppModule.provideDomain.
 */
public final class DomainFactory implements Factory<AuthInfo> {
  private final AppModule module;

  public DomainFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AuthInfo get() {
    return provideDomain(module);
  }

  public static DomainFactory create(AppModule module) {
    return new DomainFactory(module);
  }

  public static AuthInfo provideDomain(AppModule instance) {
    // A null AuthInfo from the module throws instead of being injected.
    return Preconditions.checkNotNull(instance.provideDomain(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
