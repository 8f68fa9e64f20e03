package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.util.WebResourceInterceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory whose bound type is WebResourceInterceptor, built by AppModule.provideReaderUtil.
 */
public final class ReaderUtilFactory implements Factory<WebResourceInterceptor> {
  private final AppModule module;

  public ReaderUtilFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WebResourceInterceptor get() {
    return provideReaderUtil(module);
  }

  public static ReaderUtilFactory create(AppModule module) {
    return new ReaderUtilFactory(module);
  }

  public static WebResourceInterceptor provideReaderUtil(AppModule instance) {
    // A null interceptor from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideReaderUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
