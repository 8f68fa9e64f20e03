/*
 * Hands Dagger the AuthInfo built by AppModule.provideDomain. get and the static provideDomain
 * take the same path, and a null from the module throws.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.domain.AuthInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthInfoFactory implements Factory<AuthInfo> {
  private final AppModule module;

  public AuthInfoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AuthInfo get() {
    return provideDomain(module);
  }

  public static AuthInfoFactory create(AppModule module) {
    return new AuthInfoFactory(module);
  }

  /**
   * Being static, it can be called with only a module and no factory instance.
   */
  public static AuthInfo provideDomain(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDomain(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
