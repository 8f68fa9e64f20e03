/*
 * Dagger factory for the WebResourceInterceptor. get and the static provideWebResourceInterceptor
 * both reach the module's method of that name, once per get.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.WebResourceInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory whose bound type is WebResourceInterceptor, built by
 * AppModule.provideWebResourceInterceptor.
 */
public final class WebResourceInterceptorFactory implements Factory<WebResourceInterceptor> {
  private final AppModule module;

  public WebResourceInterceptorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WebResourceInterceptor get() {
    return provideWebResourceInterceptor(module);
  }

  /**
   * create only wraps the module. No interceptor is obtained until get is called.
   */
  public static WebResourceInterceptorFactory create(AppModule module) {
    return new WebResourceInterceptorFactory(module);
  }

  public static WebResourceInterceptor provideWebResourceInterceptor(AppModule instance) {
    // A null result fails here with a NullPointerException stating the non-@Nullable @Provides
    // rule.
    return Preconditions.checkNotNull(instance.provideWebResourceInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
